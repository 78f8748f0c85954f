/*
 * Base for field procedures that run in one of two modes chosen by init. When the Hashtable given
 * to init holds an "others" table, the code runs server side: getValue reads from others, setValue
 * and setTableData write into both others and new_value, setReference writes only to new_value,
 * and many panel-only calls return null or "" or do nothing. Otherwise calls go to the Swing panel
 * and its cLabels, found by field name. Whenever POSITION equals 3, the value, table, reference,
 * color and header setters that check it return at once in either mode. Subclasses implement
 * getDefaultValue.
 */
package jcx.jform;

import java.awt.Component;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jcx.db.talk;

import unnamed.cLabel;
import unnamed.pPanel;
import unnamed.pResultSet;
import unnamed.performer;

public abstract class bproc extends bBase {

  /**
   * Resolves field names in panel mode; getSummary, getRecordCount and getRecordIndex also read
   * its result set.
   */
  pPanel ppanel = null;
  cLabel clabel = null;
  /**
   * Non-null only in server mode; it holds the field values that getValue reads and setValue
   * overwrites, plus the "Message" entry that message writes.
   */
  Hashtable     	others = null; 		//此proc是定義在BProcServer種,且這個變數不為null
  /**
   * The whole Hashtable given to init, kept so that getUser and getTalk can read "user_id" and
   * "talk" from it in server mode.
   */
  Hashtable init = null;
  /**
   * Collects the fields set during a server-mode run: setValue stores strings, while setTableData
   * and setReference store a Vector of what they were given. It must be supplied whenever others
   * is, because those setters write to it without a check.
   */
  Hashtable  new_value = null;     // 此程式執行完後要更新的資料

  Hashtable values = null;

  int     row = 0;
  int 	  column = 0;

//本類別使用到的欄位
	public int POSITION = 0;
// 搜尋
	int 	pageNumber = -1;	//第幾頁
	/**
	 * Paging state from init: pageNumber comes from the "pageIndex" key, -1 in pageNumber or
	 * pageCount means init got no value, and recPerPage defaults to 1.
	 */
	int	recPerPage =  1;	//每頁有幾筆
	int 	pageCount = -1;		//有幾頁
	/**
	 * init assigns these three directly from the Hashtable, so they become null when the keys are
	 * absent.
	 */
	String tablename = "";
	String fieldname = "";
	String fieldtype = "";

	public String getFieldType(){
		return fieldtype;
	}

	/**
	 * In server mode the text is stored under "Message" in others and the status bar is left
	 * alone.
	 */
	public void message(String m){
		if (others != null){
			others.put ("Message",m);
			return;
		}
		performer.status.setText(m);
	}

//////////////////////////////////////////////////////////////////////////////////////////////////////////
//以下為給使用者使用的Fucntion
//////////////////////////////////////////////////////////////////////////////////////////////////////////

   public JTabbedPane getTabbedPane(String fieldname) {
          cLabel cl = ppanel.getcLabel(fieldname);
          if (cl == null) return null;
          return cl.getTabbedPane();
   }

   public JComponent getRunningComponent(String fieldname) {
          cLabel cl = ppanel.getcLabel(fieldname);
          if (cl == null) return null;
          return cl.getRunningComponent();
   }

   public JCheckBox getCheckBox(String fieldname) {
          cLabel cl = ppanel.getcLabel(fieldname);
	  if (cl == null) return null;
          return cl.getCheckBox();
   }

   public cLabel getcLabel(String fieldname) {
	// Server mode has no labels, so null comes back whatever the name.
	if (others!=null) return null;
	cLabel out = ppanel.getcLabel(fieldname);
	return out;
   }

   public cLabel getcLabel(){
	if (others!=null) return null;
	return clabel;
   }

   /**
    * Passes the name only to the panel; the tablename field, which getTableName returns, keeps the
    * value init read.
    */
   public void setTableName(String tn){
	if (ppanel !=null) ppanel.setTableName(tn);
   }

   public String getTableName(){
	return tablename;
   }

   public String getUser(){
	// Server mode reads "user_id" from the init table and turns a missing entry into an empty
	// string.
	if (others!=null){
		String u_id = (String) init.get("user_id");
		if (u_id!=null) return u_id;
		return "";
	}
	return performer.user_id;
   }

  // 判斷此欄位目前所在的Frame和現在按面板的Frame是否相同
  // 若不同則代表需要開啟新的form
  public boolean isShowForm() {
	  // Server mode never reports a form to open; otherwise the same frame test applies as in the
	  // formatter base.
	  if (this.others != null) return false;
	  cLabel cl = this.getcLabel();
	  if (cl != null) {
		  Frame f = JOptionPane.getFrameForComponent(cl);
		  if (f == null) return false;
		  if (f.equals(performer.current)) {
			  return false;
		  }
		  if (f.getClass().getName().equalsIgnoreCase("sun.plugin.viewer.frame.IExplorerEmbeddedFrame")) return false;
		  return true;
	  }
	  return false;
  }

   public String [][] getTableDataSorted(String fieldname){
	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl ==null) return null;
	return cl.getTableDataSorted();
   }

    public void setUploadPath(String fieldname,String up_path){
	if (others != null) return;
	cLabel cl=ppanel.getcLabel(fieldname);
	if (cl!=null) cl.setUploadPath(up_path);
  }

   public JFrame showForm ( String form_name ){
   	return showForm(form_name,null);
  }

   public JFrame showForm ( String form_name, String sql){
	// super.showForm runs first, then ppanel is rebound to performer.current.new_pp1, so later
	// lookups use that panel.
	JFrame f = super.showForm(form_name,sql);
	this.ppanel = performer.current.new_pp1;
	return f;
   }

    public String getName() {
    	if (others != null) return null;
	return clabel.getName();
    }

    public talk getTalk() {
    	// In server mode the talk object comes from the "talk" key of the init table, and
    	// getTalkName below gives "".
    	if (others != null)  return (talk) init.get("talk");
	return ppanel.getTalk();
    }

	public String getTalkName() {
		if (others != null)  return "";
		return ppanel.getTalkName();
	}

  public int getRecordPerPage() {
	   return this.recPerPage;
  }


    public JComboBox getComboBox(String fieldname) {
    	  cLabel cl = ppanel.getcLabel(fieldname);
          if (cl == null) return null;
          return cl.getComboBox();
    }

    /**
     * Passes op to the panel's result set; "-1" means there was no result set, not a computed
     * summary.
     */
    public String getSummary (String op){
		pResultSet rs = ppanel.getResultSet();
		if (rs ==null) return "-1";
		return rs.getSummary(op);
	}

   public JTextField getTextField(String fieldname) {
          cLabel cl = ppanel.getcLabel(fieldname);
	  if (cl == null) return null;
          return cl.getTextField();
   }

   public JTable getTable(String fieldname) {
          cLabel cl = ppanel.getcLabel(fieldname);
	  if (cl == null) return null;
          return cl.getTable();
   }

   public JButton getTableButton( String name, int col_index ) {
	// Null in server mode, and also when the field is unknown.
	if (others != null) return null;

        cLabel cl = ppanel.getcLabel(name);
	if (cl != null)
         return cl.getTableButton(col_index);

	return null;
   }

   public JTextArea getTextArea(String fieldname) {
          cLabel cl = ppanel.getcLabel(fieldname);
	  if (cl == null) return null;
          return cl.getTextArea();
   }

   public JRadioButton[] getRadioButton(String fieldname) {
          cLabel cl = ppanel.getcLabel(fieldname);
	  if (cl == null) return null;
          return cl.getRadioButton();
   }

    public void setTableData(String fieldname, String[][] data) {
   	// The POSITION check comes before the mode check. In server mode the array is wrapped in a
   	// one-element Vector, and the same Vector object goes into others and new_value under the
   	// field name.
   	if (this.POSITION == 3) return;

	if (others != null) {
		// 將值放再others中
		Vector v = new Vector();
		v.addElement(data);
		others.put(fieldname,v);

		this.new_value.put( fieldname, v );

		return;
	}
    	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl ==null ) return;
	cl.setTableData( data );
   }


  public String [][] getTableData(String fieldname) {
	if (others != null) return null;      // 若在BProcServer側呼叫,則回傳null
	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl ==null) return null;
        return cl.getTableData();
   }

    public abstract String getDefaultValue(String fieldtype) throws Throwable;

   /**
    * Server mode returns the stored string, or "" when none is stored. In panel mode a missing own
    * label gives "", while an unknown field name gives null.
    */
   public String getValue(String fieldname) {
   	// 如果是在BPROCServer側執行，且要讀取此欄的值
	if (others != null) {
		// Anything other than a String stored under this name, such as the Vector that
		// setTableData puts, makes this cast throw ClassCastException.
		String fd_value = (String) others.get(fieldname);
		if (fd_value == null) return "";
		else return fd_value;
	}

	if (this.clabel == null) return "";

	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl ==null) return null;
	return cl.getValue();
   }

   public String getDisplayValue(String fieldname){
	if (others != null) return null;
	if (this.clabel == null) return "";
	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl ==null) return null;
	return cl.getDisplayValue();
   }


    /**
     * In server mode the value goes into both tables, so a later getValue in the same run returns
     * it.
     */
    public void setValue(String fieldname,String newvalue) {
   	if (this.POSITION == 3) return;

	if (others != null) {
		others.put(fieldname,newvalue);

		this.new_value.put( fieldname, newvalue );
		return;
	}
	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl !=null) cl.setValue( newvalue );
    }

    /**
     * In server mode a two-element Vector, data1 then data2, is stored in both tables.
     */
    public void setTableData(String fieldname, String[][] data1, String[][] data2) {
   	if (this.POSITION == 3) return;

	if (others != null) {
		// 將值放再others中
		Vector v = new Vector();
		v.addElement(data1);
		v.addElement(data2);
		others.put(fieldname,v);

		this.new_value.put( fieldname,v );

		return;
	}
	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl ==null) return;
	cl.setTableData(data1,data2);
   }

    public void setReference (String fieldname, Vector key_value, Vector display_value ) {
   	if (this.POSITION == 3) return;

	// Only new_value records the pair, so getValue on this field still returns whatever others
	// holds.
	if (others != null) {
		Vector v = new Vector();
		v.addElement(key_value);
		v.addElement(display_value);
		this.new_value.put( fieldname, v );
		return;
	}

	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl == null) return;
	cl.setReference( key_value, display_value );
    }

	/**
	 * -1 means there is no result set.
	 */
	public int getRecordCount() {
		pResultSet rs = ppanel.getResultSet();
		if (rs == null) return -1;
		return rs.getRowCount();
	}

 	public void setColor (java.awt.Color c) {
	   	if (this.POSITION == 3) return;
		// 若在BProcServer,則不執行
		if (others != null) return;

		// Acts on this procedure's own label through getcLabel.
		cLabel cl = this.getcLabel();
		if (cl != null)
			cl.setColor(c);
	}

	public void setColor (String fieldname, java.awt.Color c) {
	   	if (this.POSITION == 3) return;
		// 若在BProcServer,則不執行
		if (others != null) return;

		cLabel cl = ppanel.getcLabel(fieldname);
		if (cl == null) return;
		cl.setColor(c);
	}

	public int getPageCount(){
	  return this.pageCount;
	}

 	public void setEditable( String field, boolean editable) {
		if (others != null) return;

		cLabel cl = ppanel.getcLabel(field);

		if (cl!= null )
			cl.setEditable(editable);
	}

	public void setVisible( String field, boolean visible) {
		if (others != null) return;
		cLabel cl = ppanel.getcLabel(field);
		if (cl!=null )
			cl.setVisible( visible );
	}

 	public void setEditable( String field, int col_index, boolean editable) {
		if (others != null) return;

		cLabel cl = ppanel.getcLabel(field);

		if (cl!=null )
			cl.setEditable(col_index, editable);
	}

 	/**
 	 * The column is found by name, and the index is passed to the label without further checks.
 	 */
 	public void setEditable( String field, String col_name, boolean editable) {
		if (others != null) return;

		cLabel cl = ppanel.getcLabel(field);

        if (cl == null ) return;

        int col_index = cl.getColumnIndexByName(col_name);

		if (cl!=null )
			cl.setEditable(col_index, editable);
	}

        public void setEditable( String field, int row, int col_index, boolean editable) {
		if (others != null) return;

		cLabel cl = ppanel.getcLabel(field);

		if (cl!=null )
			cl.setEditable(row,col_index, editable);
	}

 	public void setEditable( String field, int row, String col_name, boolean editable) {
		if (others != null) return;

		cLabel cl = ppanel.getcLabel(field);

        if (cl == null ) return;

        int col_index = cl.getColumnIndexByName(col_name);

		if (cl!=null )
			cl.setEditable(row,col_index, editable);
	}

    public int getPageNumber(){
      	return this.pageNumber;
    }

   /**
    * Works through ppanel in either mode and lets exceptions from the label reach the caller.
    */
   public void setValueAt (String fieldname,Object value,int row, String col_name) throws Exception {
	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl == null ) return;

	cl.setValueAt(value,row, col_name);
   }

   /*********************************************************
    * 使用ColumnName的getValueAt
    *********************************************************/
   public Object getValueAt (String fieldname,int row, String col_name) throws Exception {
	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl == null ) return null;

	return cl.getValueAt(row, col_name);
   }

    public void setTableHeader( String fieldname, String[] header) {
	if (this.POSITION == 3) return;
	if (others != null) return;
	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl == null) return;
	cl.setTableHeader( header );
    }

    public int getRecordIndex(){
    		pResultSet rs = ppanel.getResultSet();

		if (rs ==null) return -1;
		return rs.getRow();
   }


   	/**
   	 * Same cell editing and focus steps as in the formatter base, skipped in server mode; the
   	 * catch below drops the failure when the editor is not a text field.
   	 */
   	public void setFocus(String field, int row, String col_name) {
		if (others != null) return;

   		cLabel cl = ppanel.getcLabel(field);

        if (cl == null ) return;

        int col_index = cl.getColumnIndexByName(col_name);

		JTable t=getTable(field);
		if (t == null) return;
		t.editCellAt(row,col_index);
		t.changeSelection(row,col_index,false,false);
		Component c = t.getEditorComponent();
		if (c != null) c.requestFocus();

		try {  //若為JCheckBox等，則會丟Exception
		( (JTextField) c ).selectAll();
		}catch (Exception e ){}
	}

    public JButton getButton(String fieldname){
          cLabel cl = ppanel.getcLabel(fieldname);
	  if (cl == null) return null;
          return cl.getButton();
    }

	public void setTableReference(String field, int col_index, Vector key_value, Vector display_value){
		cLabel cl = ppanel.getcLabel(field);
		if (cl ==null) return;
		cl.setTableReference(col_index,key_value,display_value);
	}

   /**
    * An unknown column name, reported as index -1, is skipped here instead of being passed on as
    * the int overload does.
    */
   public  void setTableReference(String field, String colname, Vector key_value, Vector display_value){
   		cLabel cl = ppanel.getcLabel(field);
   		if (cl==null) return;

   		int index = cl.getColumnIndexByName(colname);
   		if (index == -1) return;
		cl.setTableReference(index,key_value,display_value);
   }

	public int getRow(){
		return this.row;
	}


   	/**
   	 * Moves the component returned by getJS to row only in panel mode and only while it is
   	 * visible; a hidden one keeps its position.
   	 */
   	public void changeRow(int row){
   	    if (others != null) return;
   		if (ppanel.getJS() == null) return;
   		if (ppanel.getJS().isVisible())
   			ppanel.getJS().setValue(row);
   	}

	/**
	 * Stores the whole table, then reads "others" to pick the mode; server mode also sets the
	 * inherited isHtml flag. The Integer keys "pageIndex", "pageCount", "recPerPage", "row" and
	 * "column" are unboxed only when present, so absent ones keep their defaults. The string keys
	 * overwrite their fields even with null.
	 */
	public final void init(Hashtable h){
		this.ppanel = (pPanel) h.get( "pPanel" );
		this.clabel = (cLabel) h.get ("cLabel");
		this.init = h;
		this.others = (Hashtable) h.get("others");
		if (others != null) isHtml = true;

		this.new_value = (Hashtable) h.get( "new_value" );
		this.values = (Hashtable) h.get("values");


		Integer pageIndex = (Integer) h.get("pageIndex");

		Integer pageCount = (Integer) h.get("pageCount");

		Integer recPerPage = (Integer) h.get("recPerPage");

		if (pageIndex != null) this.pageNumber = pageIndex;
		if (pageCount != null) this.pageCount = pageCount;
		if (recPerPage != null) this.recPerPage = recPerPage;

		this.tablename = (String) h.get("tablename");
		this.fieldname = (String) h.get("fieldname");
		this.fieldtype = (String) h.get("fieldtype");

		Integer row = (Integer) h.get("row");
		Integer column = (Integer) h.get("column");

		if (row != null) this.row = row;
		if (column != null) this.column = column;

	}


     /**
      * Returns the bp member of the panel, so ppanel must be set.
      */
     public JPanel getPanel () {
	return this.ppanel.bp;
     }

 	public JLabel getLabel ( String fieldname ) {
		cLabel cl = ppanel.getcLabel(fieldname);
		if (cl == null) return null;
		return cl.getLabel();
     	}

	public void setPrintable(String field, boolean printable) {
		if (others != null) return;

		cLabel cl = ppanel.getcLabel(field);

		if (cl != null)
			cl.setPrintable(printable);
	}


	/**
	 * The field name that init read from the "fieldname" key, or null if there was none.
	 */
	public String getFieldName(){
		return fieldname;
	}

}
