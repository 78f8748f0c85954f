package jcx.jform;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import unnamed.cLabel;
import unnamed.pPanel;
import unnamed.performer;

/**
 *  <p>Description: Base class for classes implementing
 *  dispaly Actions on forms.</p>
 */
public abstract class bdisplay
    extends bBase {
  /**
   * Panel used for every control lookup. init sets it from "pPanel" and showForm replaces it.
   */
  pPanel ppanel = null;
  /**Start position used for the actionPEformed method*/
  static public int START = 1;
  /**Row change position used for the actionPEformed method*/
  static public int ROW_CHANGE = 2;
  /**Odisplay action position*/
  public int POSITION = START;
  /**The Control raising the event*/
  public cLabel c1 = null;
  Hashtable init_h = null;

  public bdisplay() {}

  /**Display a message in the application status bar*/
  public void message(String s) {
    // No web branch here: the text always goes to the desktop status bar.
    performer.status.setText(s);
  }

  /**
   * Return the column of the row that the event raise
   * for instance for double click on a row of the table
   * @return column -1 for not defined
   */
  public int getCol() {
    // -1 when the event carried no column. A value that is present must be an Integer.
    Object obj = init_h.get("col");
    if (obj != null)
      return ( (Integer) obj).intValue();
    else
      return -1;
  }

  /**
   * Return the JTabbed pane associated with specific cLbel
   * @param s String Identefying the Jlabel
   * @return The JTabbedpane found
   */
  public javax.swing.JTabbedPane getTabbedPane(String s) {
    cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return null;
    }
    return c.getTabbedPane();
  }

  /**
   * Return the JComponent associated with specific cLbel
   * @param s String Identefying the Jlabel
   * @return The JComponent found
   */
  public javax.swing.JComponent getRunningComponent(String s) {
    cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return null;
    }
    return c.getRunningComponent();
  }

  /**
   * Return the JCheckbox associated with specific cLbel
   * @param s String Identefying the Jlabel
   * @return The JCheckbox found
   */
  public javax.swing.JCheckBox getCheckBox(String s) {
    cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return null;
    }
    return c.getCheckBox();
  }

  /**
   * The abstract method to implement to perform the action
   * for the given position
   * @param position The position of the display
   * @throws Throwable
   */
  abstract public void actionPerformed(int position) throws Throwable;

  /**
   * Return the current cLabel identefied by the given talk
   * @param s String talk to identefy the cLabel
   * @return The cLable
   */
  public cLabel getcLabel(String s) {
    cLabel c = ppanel.getcLabel(s);
    return c;
  }

  /**
   * Return the Current cLabel
   * @return cLabel
   */
  public cLabel getcLabel() {
    return c1;
  }

  /**
   * Return the current Logged User name
   * @return String
   */
  public String getUser() {
    return performer.user_id;
  }

  /**
   * Return true if the current label is shown in a separate form, not in the
   * main window nor in an embedded browser frame.
   * @return boolean
   */
  public boolean isShowForm() {
	    // false when there is no raising control, or when its frame is the main window or the
	    // embedded browser frame. That frame class is matched by name, ignoring case. Any other
	    // frame counts as a separate form.
	    javax.swing.JLabel cl = getLabel();
	    if(cl!=null){
		    Frame ff=JOptionPane.getFrameForComponent(cl);
		    if(ff==null)return false;
	    	if(ff.equals(performer.current))return false;
	      if(ff.getClass().getName().equalsIgnoreCase("sun.plugin.viewer.frame.IExplorerEmbeddedFrame"))return false;
	      return true;
  	  }
    return false;
  }

  public String[][] getTableDataSorted(String s) {
    cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return null;
    }
    return c.getTableDataSorted();
  }

  /**Show the Form identefied by given name.
   * @param fname The form code
   * @return JFrame The form frame created.
   */

  public javax.swing.JFrame showForm(String fname) {
      return showForm(fname, null);
  }

  /**Show the Form identefied by given name.
   * @param fname Opened form code.
   * @param parent Tab or parent form code
   * @return JFrame the newly opned form.
   */
  public javax.swing.JFrame showForm(String fname, String parent) {
    javax.swing.JFrame frame = super.showForm(fname, parent);
    // Later lookups address the new form's panel, not the form whose control raised the event.
    ppanel = performer.current.new_pp1;

    return frame;
  }

  /**Return the talk value of the current control. The talk is the id of the
   * control*/
  public String getName() {
    // Reads the raising control set by init, so it needs a "cLabel" entry to have been supplied.
    return c1.getName();
  }

  /**
   * Return the talk from form given
   * @return talk object
   */
  public jcx.db.talk getTalk() {
    return ppanel.getTalk();
  }

  /**
   * Return talk Name
   * @return String
   */
  public String getTalkName() {
    return ppanel.getTalkName();
  }

  /**
   * Return the combobox component identefied by given talk
   * @param nomen String The talk name
   * @return JComboBox The JcmboBox found
   */
  public javax.swing.JComboBox getComboBox(String nomen) {
    cLabel c = ppanel.getcLabel(nomen);
    if (c == null) {
      return null;
    }
    return c.getComboBox();
  }

  /**
   * Return the TextField componenet identefied by the given talk
   * @param nomen String The talk name
   * @return JtextField
   */
  public javax.swing.JTextField getTextField(String nomen) {
    cLabel c = ppanel.getcLabel(nomen);
    if (c == null) {
      return null;
    }
    return c.getTextField();
  }

  /**
   * Return the JTable componenet identefied by the given talk (First column
   * containing talk name) .
   * @param nomen String The talk name
   * @return JTable
   */
  public javax.swing.JTable getTable(String nomen) {
    cLabel c = ppanel.getcLabel(nomen);
    if (c == null) {
      return null;
    }
    return c.getTable();
  }

  /**
   * Return the JTextArea identefied by the given talk
   * @param nomen String
   * @return JTextArea
   */
  public javax.swing.JTextArea getTextArea(String nomen) {
    cLabel c = ppanel.getcLabel(nomen);
    if (c == null) {
      return null;
    }
    return c.getTextArea();
  }

  /**
   * Get the radio button component identefied by given talk
   * @param nomen String The identefycation talk
   * @return JRadioButton The JRadioButton found
   */
  public javax.swing.JRadioButton[] getRadioButton(String nomen) {
    cLabel c = ppanel.getcLabel(nomen);
    if (c == null) {
      return null;
    }
    return c.getRadioButton();
  }

  /**
   * Get the table data (matrix of strings) identefied by the given talk.
   * @param nomen String The identefycation talk.
   * @return String [] [] Table data found
   */
  public String[][] getTableData(String nomen) {
    cLabel c = ppanel.getcLabel(nomen);
    if (c == null) {
      return null;
    }
    return c.getTableData();
  }

  /**
   * Set table data identefied by talks values to given matrix of strings.
   * The first column contain matrix talks.
   * @param s String The identefycation talk
   * @param tableData String [] [] The matrix of strings to initialize the table
   */
  public void setTableData(String s, String[][] tableData) {
    cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return;
    }
    c.setTableData(tableData);
  }

  /**
   * Set table data identefied by talks values to given matrix of strings.
   * The first column contain matrix talks.
   * @param s String The identefycation talk
   * @param tableData String [] [] The matrix of strings to initialize the table
   * @param tableFormat
   */
  public void setTableData(String s, String[][] tableData,
                           String[][] tableFormat) {
    cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return;
    }

    c.setTableData(tableData, tableFormat);
  }

  /**Set the Text field talk to given Vlaue */
  public void setValue(String nomen, String st) {
    cLabel c = ppanel.getcLabel(nomen);
    if (c != null) {
      c.setValue(st);
    }

  }

  /**
   * Return the value for a given control identefied by the given talk.
   * @param nomen String The identefycation talk
   * @return String
   */
  public String getValue(String nomen) {
    cLabel c = ppanel.getcLabel(nomen);
    if (c == null)
      return null;
    return c.getValue();
  }

  /**
   * Return the Display value for a given control identefied by the given talk
   * the getDisplayValue is different to getValue
   * @param nomen String The identefycation talk
   * @return String
   */
  public String getDisplayValue(String nomen) {
    cLabel c = ppanel.getcLabel(nomen);
    if (c == null)
      return null;
    return c.getDisplayValue();
  }

  /**
   * Set the reference data (Vector of vectors) identefied by the given talk
   * first column will countian the talks)
   * @param nomen String  The identefycation talk
   * @param v The reference Vector to set
   * @param titles Vector to set
   */

  public void setReference(String nomen, Vector v, Vector titles) {
    cLabel c = ppanel.getcLabel(nomen);

    if (c == null) {
      return;
    }
    c.setReference(v, titles);
  }

  /**Return the value of the code control if executed from grid*/
  public String getValue() {
    // Value of the raising grid cell, or "" when none was passed. getValue(String) returns null
    // instead for an unknown control.
    Object obj = init_h.get("value");
    if (obj != null)
      return (String) obj;
    else
      return "";
  }

  /**
   * The table button at the given index for the given talk
   * @param s String The identefycation talk
   * @return JButton
   */
  public javax.swing.JButton getTableButton(String s, int index) {
    cLabel c = ppanel.getcLabel(s);
    if (c != null)
      return c.getTableButton(index);
    else
      return null;
  }

  /**
   * Set the Text field, color to given Vlaue */
  public void setColor(String nomen, java.awt.Color color) {
    cLabel c = ppanel.getcLabel(nomen);
    if (c != null) {
      c.setColor(color);
    }

  }

  /**Set The Text field editable, to allow input  */
  public void setEditable(String nomen, boolean c) {
    cLabel cl = ppanel.getcLabel(nomen);
    if (cl != null) {
      cl.setEditable(c);
    }
  }

  /**Set the talk visible or false, not visible */
  public void setVisible(String nomen, boolean c) {
    cLabel cl = ppanel.getcLabel(nomen);
    if (cl != null) {
      cl.setVisible(c);
    }
  }

  /**
   * Forwards its int to the two-argument cLabel.setEditable, the same call the column-name
   * overload below makes after resolving the name.
   */
  public void setEditable(String s, int row, boolean c) {
    cLabel cl = ppanel.getcLabel(s);
    if (cl != null) {
      cl.setEditable(row, c);
    }
  }

  public void setEditable(String s, String col, boolean c) {
    cLabel cl = ppanel.getcLabel(s);
    if (cl != null) {
      // The column name is resolved to an index before the call.
      int col_index=cl.getColumnIndexByName(col);
      cl.setEditable(col_index, c);
    }
  }

  /**
   * Set the table editable OR One cell of the table defined by the given
   * col-row index
   * @param s String talk
   * @param x int row
   * @param y int colIndex
   * @param c boolean True for allowing editing and false to not allow
   */
  public void setEditable(String s,int x, int y, boolean c) {
    cLabel cl = ppanel.getcLabel(s);
    if (cl != null) {
      cl.setEditable(x, y, c);
    }
   }

  /**
   * Set the table editable OR One cell of the table defined by the given
   * col-row index (column Name)
   * @param s String talk
   * @param x int row
   * @param y String
   * @param c boolean True for allowing editing and false to not allow
   */
  public void setEditable(String s, int x, String y, boolean c) {
    cLabel cl = ppanel.getcLabel(s);
    if (cl != null) {
      // The column name is resolved to an index, then the row/column call is made.
      int col_index=cl.getColumnIndexByName(y);
      cl.setEditable(x, col_index, c);
    }
   }

  /**
   * Set the Header for the given table
   * @param s String table talk
   * @param header String[] The list of Header rows
   */
  public void setTableHeader(String s,String[] header){
  cLabel c = ppanel.getcLabel(s);
   if (c == null) {
     return;
   }
   c.setTableHeader(header);
  }

  /**
   * Set the focus at requested position
   * @param name String talk
   * @param row int row index
   * @param col_name String
   */
  public void setFocus(String name, int row, String col_name) {
    // Unlike the transaction version, this runs without any web-mode check.
    cLabel cl = ppanel.getcLabel(name);
    if (cl != null) {
      int col_index=cl.getColumnIndexByName(col_name);
      JTable jt=getTable(name);
      if (jt == null) return;
      // editCellAt has to start editing before getEditorComponent returns anything.
      // changeSelection selects and scrolls to the cell.
      jt.editCellAt(row,col_index);
      jt.changeSelection(row,col_index,false,false);
      java.awt.Component c = jt.getEditorComponent();
      if (c != null) c.requestFocus();
      // Only text-field editors get their contents selected. A failed cast, or a missing editor,
      // is silently ignored.
      try{
        JTextField tf=(JTextField)c;
        tf.selectAll();
      }catch(Exception e){
       }

    }

  }

  /**
   * The button identefied by the given talk
   * @param nomen String The identefycation talk
   * @return JButton
   */
  public javax.swing.JButton getButton(String nomen) {
    cLabel c = ppanel.getcLabel(nomen);
    if (c == null) {
      return null;
    }
    return c.getButton();
  }

  /**
   * Set the reference data (Vector of vectors) identefied by the given talk
   * first column will countian the talks)
   * @param s String The identefycation talk
   * @param v Vector to set
   * @param titles Vector to set)
   * @param index ind the column
   */
  public void setTableReference(String s, int index, Vector v, Vector titles) {
    cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return;
    }
    c.setTableReference(index, v, titles);

  }

  /**
   * Return the last row selected by user, in case of code_grid action
   * @return j int -1 in case of not defined
   */
  public int getRow() {
    // -1 when the event carried no row, as in getCol.
    Object obj = init_h.get("row");
    if (obj != null)
      return ( (Integer) obj).intValue();
    else
      return -1;
  }

  /**
   * Unlike the transaction base, this does not set isHtml, and ppanel and c1 are overwritten even
   * when their entries are missing.
   */
  public final void init(Hashtable h) {
    ppanel = (pPanel) h.get("pPanel");
    c1 = (cLabel) h.get("cLabel");
    // A missing "POSITION" entry keeps the current value, START on a fresh instance.
    Object obj = h.get("POSITION");
    if (obj != null)
      POSITION = ( (Integer) obj).intValue();
    init_h = h;
  }

  /**
   * Return the current label
   * @return JLabel
   */
  public javax.swing.JLabel getLabel() {
    // null when no control raised the event.
    if (c1 == null)
      return null;
    return c1.getLabel();
  }

  /**
   * Return the JLabel identefied by the given talk
   * @param s the name the cLabel
   * @return JLabel the JLabel found
   */
  public javax.swing.JLabel getLabel(String s) {
    cLabel c = ppanel.getcLabel(s);
    if (c == null)
      return null;
    return c.getLabel();
  }

  /**
   * Set the islabesl gettable to given boolean value
   * @param s the name the cLabel
   * @param b boolean
   */
  public void setPrintable(String s,boolean b){
      cLabel c = ppanel.getcLabel(s);
      if (c != null) {
        c.setPrintable(b);
      }

  }

}
