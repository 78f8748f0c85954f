/*
 * Base for field formatters: subclasses implement format, which takes a new value as a string and
 * returns a string, while the rest of the class lets them reach other fields on the form. init
 * must run first, because it supplies the panel, the formatter's own cLabel and its row and
 * column, and ppanel is null before that. Most helpers resolve a field name to a cLabel through
 * ppanel.getcLabel and delegate to it, returning null or doing nothing when no label comes back.
 * showForm replaces ppanel, so field lookups after it go to the panel that performer.current then
 * exposes.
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
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jcx.db.talk;

import unnamed.cLabel;
import unnamed.pPanel;
import unnamed.performer;

public abstract class bformat extends bBase {

  /**
   * Panel used to resolve field names; set by init and replaced by showForm.
   */
  pPanel ppanel = null;
  /**
   * The cLabel this formatter is attached to; the no-argument getcLabel, setColor and
   * setBackgroundColor act on it, and getName needs it to be set.
   */
  cLabel clabel = null;

  /**
   * Row and column of the cell being formatted, copied from init; they stay 0 when the Hashtable
   * has no entry for them.
   */
  int     row = 0;
  int     column = 0;

  /**
   * Writes to the shared status component on performer, so performer.status must already exist.
   */
  public void message ( String message ) {
    performer.status.setText( message );
  }

//////////////////////////////////////////////////////////////////////////////////////////////////////////
//以下為給使用者使用的Fucntion
//////////////////////////////////////////////////////////////////////////////////////////////////////////

   public JTabbedPane getTabbedPane(String fieldname) {
          // A field name the panel does not know yields null here, as it does in the other getters
          // below.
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
	cLabel out = ppanel.getcLabel(fieldname);
	return out;
   }

   public cLabel getcLabel(){
	return clabel;
   }

   public String getUser() {
	return performer.user_id;
   }

  // 判斷此欄位目前所在的Frame和現在按面板的Frame是否相同
  // 若不同則代表需要開啟新的form
  public boolean isShowForm() {
	  // Returns true only when the label sits in a frame that is neither performer.current nor of
	  // the frame class named below; no label or no frame gives false.
	  cLabel cl = this.getcLabel();
	  if (cl != null) {
		  Frame f = JOptionPane.getFrameForComponent(cl);
		  if (f == null) return false;
		  if (f.equals(performer.current)) {
			  return false;
		  }
		  // The class name match ignores case, and a match is treated as the same form.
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


   public void setBackgroundColor( java.awt.Color c ) {
   	if (clabel == null) return;
	clabel.setBackColor(c);
   }

   public void setBackgroundColor( String fieldname, java.awt.Color c ) {
	cLabel cl = ppanel.getcLabel(fieldname);
   	if (cl == null) return;
	cl.setBackColor(c);
   }

   public JFrame showForm ( String form_name ) {
	   // Same as the two-argument form with a null sql.
	   return showForm( form_name , null );
   }

   public JFrame showForm ( String form_name, String sql) {

	  // Order matters: super.showForm runs first, then ppanel is taken from
	  // performer.current.new_pp1, so field lookups after this call go through that panel instead
	  // of the one init supplied.
	  JFrame f = super.showForm(form_name,sql);
	  this.ppanel = performer.current.new_pp1;
	  return f;
   }

    public String getName() {
	return clabel.getName();
    }

	public talk getTalk() {
		return ppanel.getTalk();
	}

	public String getTalkName() {
		return ppanel.getTalkName();
	}

    public JComboBox getComboBox(String fieldname) {
          cLabel cl = ppanel.getcLabel(fieldname);
	  if (cl == null) return null;
          return cl.getComboBox();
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

   public String [][] getTableData(String fieldname) {
	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl ==null) return null;
        return cl.getTableData();
   }

   public void setTableData(String fieldname, String[][] data1) {
	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl ==null) return;
	cl.setTableData(data1);
   }

   /**
    * Both arrays are passed to the label unchanged; how the second one is used is up to cLabel.
    */
   public void setTableData(String fieldname, String[][] data1, String[][] data2) {
	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl ==null) return;
	cl.setTableData(data1,data2);
   }

    /**
     * Hook each subclass implements; it receives the new value as a string, returns the string to
     * use, and may throw any Throwable to its caller.
     */
    public abstract String format(String newvalue) throws Throwable;

     public String getDisplayValue(String fieldname){
	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl ==null) return null;
	return cl.getDisplayValue();
   }

   public String getValue(String fieldname) {
	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl ==null) return null;
	return cl.getValue();
   }


    public void setValue(String fieldname,String newvalue) {
	cLabel cl = ppanel.getcLabel(fieldname);
	// An unknown field name is ignored without any error.
	if (cl !=null) cl.setValue( newvalue );
    }

    public void setReference (String fieldname, Vector key_value, Vector display_value ) {
	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl == null) return;
	cl.setReference( key_value, display_value );
    }

 	public void setColor (java.awt.Color c) {
   		if (clabel == null) return;
		clabel.setColor(c);
	}

	public void setColor (String fieldname, java.awt.Color c) {
		cLabel cl = ppanel.getcLabel(fieldname);
		if (cl == null) return;
		cl.setColor(c);
	}

 	public void setEditable( String field, boolean editable) {
		cLabel cl = ppanel.getcLabel(field);
		if (cl==null) return;
		cl.setEditable(editable);
	}

	public void setVisible( String field, boolean visible) {
		cLabel cl = ppanel.getcLabel(field);
		if (cl==null) return;
		cl.setVisible( visible );
	}

 	public void setEditable( String field, int col_index, boolean editable) {
		cLabel cl = ppanel.getcLabel(field);
		if (cl==null) return;

		cl.setEditable(col_index, editable);
	}

 	public void setEditable( String field, String col_name, boolean editable) {
		cLabel cl = ppanel.getcLabel(field);
		if (cl==null) return;
        // The column is found by name through the label, and whatever index getColumnIndexByName
        // returns is passed straight to setEditable.
        int col_index = cl.getColumnIndexByName(col_name);

		cl.setEditable(col_index, editable);
	}


        public void setEditable( String field, int row, int col_index, boolean editable) {
		cLabel cl = ppanel.getcLabel(field);
		if (cl==null) return;

		cl.setEditable(row,col_index, editable);
	}

 	public void setEditable( String field, int row, String col_name, boolean editable) {
		cLabel cl = ppanel.getcLabel(field);
		if (cl==null) return;
        int col_index = cl.getColumnIndexByName(col_name);

		cl.setEditable(row,col_index, editable);
	}


    public void setTableHeader( String fieldname, String[] header) {
		cLabel cl = ppanel.getcLabel(fieldname);
		if (cl == null) return;
		cl.setTableHeader( header );
    }

   	/**
   	 * Starts editing the cell at row and the named column, selects that cell, then gives focus to
   	 * the editor component; the table is fetched a second time through getTable on the same field
   	 * name.
   	 */
   	public void setFocus(String field, int row, String col_name) {
   		cLabel cl = ppanel.getcLabel(field);
		if (cl==null) return;

        int col_index = cl.getColumnIndexByName(col_name);

		JTable t=getTable(field);
		if (t == null) return;
		t.editCellAt(row,col_index);
		t.changeSelection(row,col_index,false,false);
		Component c = t.getEditorComponent();
		if (c != null) c.requestFocus();

		// When the editor is not a JTextField, or there is no editor, the cast or call throws and
		// the empty catch drops it, so only text editors get their content selected.
		try {
		 ( (JTextField) c ).selectAll();
		}catch(Exception e){}
	}

    public JButton getButton(String fieldname){
          cLabel cl = ppanel.getcLabel(fieldname);
	  if (cl == null) return null;
          return cl.getButton();
    }

   public void setTableReference (String fieldname, int col_index, Vector key_value, Vector display_value ) {
	cLabel cl = ppanel.getcLabel(fieldname);
	if (cl == null) return;
	cl.setTableReference( col_index, key_value, display_value );
    }

	public int getRow(){
		return row;
	}

	/**
	 * Reads the keys "pPanel", "cLabel", "row" and "column". Missing panel or label keys leave
	 * those fields null. row and column are unboxed only when present, so missing ones keep their
	 * current values. A value of another type under any of these keys throws ClassCastException.
	 */
	public final void init(Hashtable h){
		this.ppanel = (pPanel) h.get( "pPanel" );
		this.clabel = (cLabel) h.get ("cLabel");

		Integer row = (Integer) h.get("row");
		Integer column = (Integer) h.get("column");

		if (row != null) this.row = row;
		if (column != null) this.column = column;
	}

 	public JLabel getLabel ( String fieldname ) {
		cLabel cl = ppanel.getcLabel(fieldname);
		if (cl == null) return null;
		return cl.getLabel();
     	}


	public void setPrintable(String field, boolean printable) {
		cLabel cl = ppanel.getcLabel(field);
		if (cl == null) return;
		cl.setPrintable(printable);
	}

}
