package jcx.jform;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;

import unnamed.pPanel;
import unnamed.performer;

/**
 *  <p>Description: Base class for classes implementing
 *  Transaction Actions on forms.</p>
 */
public abstract class bTransaction
    extends bBase {
  /**
   * Form panel whose controls every lookup below resolves against. init sets it from the "pPanel"
   * entry and showForm replaces it.
   */
  pPanel ppanel = null;
  /**The table with the query input data*/
  Hashtable query_input = null;
  /** if running in Web or not*/
  boolean html = false;
  /** Other itmes if running in Web*/
  Hashtable others = null;
  /** The init table*/
  Hashtable init = null;

  public bTransaction() {}

  /**
   * Display a message in the status bar of the window running the action.
   * In case that the action is running in web, the message must be set
   * in others hashtable (to show it before next call, on the transaction.)
   * @param s
   */
  public void message(String s) {
    // In web mode the text goes to the "Message" entry of others and the status bar is left alone.
    // others must then be non-null.
    if (html) {
      others.put("Message", s);
      return;
    }
    performer.status.setText(s);
  }

  /**
   * Return the JTabbed pane associated with specific cLbel identified by talk
   * @param s String identefying the Jlabel
   * @return The JTabbedpane found
   */
  public javax.swing.JTabbedPane getTabbedPane(String s) {
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return null;
    }
    return c.getTabbedPane();
  }

  /**
   * Return the JComponent associated with specific cLbel identified by talk.
   * @param s String identefying the Jlabel
   * @return The JComponent found
   */
  public javax.swing.JComponent getRunningComponent(String s) {
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return null;
    }
    return c.getRunningComponent();
  }

  /**
   * Return the JCheckbox associated with specific cLbel identified by talk.
   * @param s String identefying the Jlabel
   * @return The JCheckbox found
   */
  public javax.swing.JCheckBox getCheckBox(String s) {
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return null;
    }
    return c.getCheckBox();
  }

  /**
   * Return the current cLabel identefied by the given talk
   * @param s String talk to identefy the cLabel
   * @return The cLable
   */
  public unnamed.cLabel getcLabel(String s) {
    if (html)
      return null;
    unnamed.cLabel c = ppanel.getcLabel(s);
    return c;
  }

  /**
   * Return logged user
   * @return String
   */
  public String getUser() {
    // In web mode the user comes from the "user_id" entry of init, or "" when it is absent. On the
    // desktop the user is performer.user_id.
    if (html)
      return init.get("user_id") == null ? "" : (String) init.get("user_id");
    return performer.user_id;
  }

  /**
   * Set the SQL command to run in transaction.
   * @param sql The named SQL transaction to run.
   */
  public void setSQL(String sql) {
    // The statement shares the query_input map with field values under this reserved key. A field
    // with the same name would overwrite it, and the other way round.
    query_input.put("!@#SQL#@!", sql);
  }

  /**
   * Get the query value identefied by the given talk. If not found directly,
   * the value is searched through the names mapped to the given field in
   * the "nameToField" table.
   * @param s String The name of the fiels to search.
   * @return String The value Found
   */
  public String getQueryValue(String s) {
    // A direct hit on the field name wins. On a miss, every name mapped to s in "nameToField" is
    // tried until one has a non-null value. Hashtable enumeration order is unspecified, so if
    // several such names hold values, which one is returned is not fixed.
    String ret = (String) query_input.get(s);
    if (ret == null) {
      Hashtable h = (Hashtable) init.get("nameToField");
      if (h == null)
        return null;
      Enumeration e = h.keys();
      while (e.hasMoreElements()) {
        String name = (String) e.nextElement();
        // Hashtable holds no null values, so fs is never null here.
        String fs = (String) h.get(name);
        if (fs.equals(s)) {
          ret = (String) query_input.get(name);
          if (ret != null)
            return ret;
        }

      }
    }
    // null when neither the direct key nor any mapped name has a value, or when init has no
    // "nameToField" table.
    return ret;
  }

  /**Set other field value in the search list include name and table column and row number
   * @param s String name of field
   * @param value String the value
   */
  public void setQueryValue(String s, String value) {
    query_input.put(s, value);
  }

  public String[][] getTableDataSorted(String s) {
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return null;
    }
    return c.getTableDataSorted();
  }

  /**
   * Set the upload path, for saving uploaded file to given path
   * @param name
   * @param path
   */
  public void setUploadPath(String name, String path) {
    // Upload paths exist only on the desktop. In web mode the call has no effect.
    if(html) return ; //NOT ON WWW VERSION
    unnamed.cLabel label = ppanel.getcLabel(name);
    if (label != null)
      label.setUploadPath(path);

  }

  /**
   * Set the SQL where to run in transaction. The "WHERE" keyword is not needed
   * in this string
   * @param sql The SQL where contition
   */
  public void setWhere(String sql) {
    // Stored under its own reserved key, separate from the SQL statement, so both can be set in
    // any order.
    query_input.put("!@#WHERE#@!", sql);
  }

  /**Show the Form identefied by given name.
   * @param s The form code
   * @return JFrame The form frame created.
   */
  public javax.swing.JFrame showForm(String s) {
    return showForm(s, null);
  }

  /**Show the Form identefied by given name.
   * @param s Opened form code.
   * @param parent Tab or parent form code
   * @return JFrame the newly opned form.
   */
  public javax.swing.JFrame showForm(String s, String parent) {
    javax.swing.JFrame frame = super.showForm(s, parent);
    // From here on, every lookup addresses the newly opened form's panel, not the form that ran
    // the action.
    ppanel = performer.current.new_pp1;

    return frame;
  }

  /**
   * Return the talk from form given. When run at Web it is taken from the
   * init table
   * @return talk object
   */
  public jcx.db.talk getTalk() {
    // In web mode the talk comes from the "talk" entry of init. getTalkName below has no such
    // branch and always reads ppanel.
    if (html)
      return (jcx.db.talk) init.get("talk");
    else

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
   * Set the error message
   * @param errorMessage String
   */
  public void setErrorMessage(String errorMessage) {
    // In web mode the error is kept in the "ErrorMessage" entry of others, next to "Message". On
    // the desktop it goes to performer.errorMessage.
    if (html) {
      others.put("ErrorMessage", errorMessage);
      return;
    }

    performer.errorMessage = errorMessage;
  }

  /**
   * Return the combobox component identefied by given talk
   * @param s String The talk name
   * @return JComboBox The JcmboBox found
   */
  public javax.swing.JComboBox getComboBox(String s) {
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return null;
    }
    return c.getComboBox();
  }

  /**
   * Return the TextField componenet identefied by the given talk
   * @param s String The talk name
   * @return JtextField
   */
  public javax.swing.JTextField getTextField(String s) {
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return null;
    }
    return c.getTextField();
  }

  /**
   * Return the JTable componenet identefied by the given talk (First column
   * containing talk name) .
   * @param s String The talk name
   * @return JTable
   */
  public javax.swing.JTable getTable(String s) {
    //NOT ON WWW VERSION
    if (html) return null;
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return null;
    }
    return c.getTable();
  }

  /**
   * Get the table Button at the given index
   * @param s String: the name of the table (Aleast one value in the talk column)
   * @param col int
   * @return javax.swing.JButton the JButton of the table
   */
  public javax.swing.JButton getTableButton(String s, int col) {
    //NOT ON WWW VERSION
    if (html)
      return null;
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c != null)
      return c.getTableButton(col);
    else
      return null;
  }

  /**
   * Return the JTextArea identefied by the given talk
   * @param s String
   * @return JTextArea
   */
  public javax.swing.JTextArea getTextArea(String s) {
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return null;
    }
    return c.getTextArea();
  }

  /**
   * Get the radio button component identefied by given talk
   * @param s String The identefycation talk
   * @return JRadioButton The JRadioButton found
   */
  public javax.swing.JRadioButton[] getRadioButton(String s) {
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return null;
    }
    return c.getRadioButton();
  }

  /**
   * Get the table data (matrix of strings) identefied by the given talk.
   * @param s String The identefycation talk.
   * @return String [] [] Table data found
   */
  public String[][] getTableData(String s) {
    //NOT ON WWW VERSION
    if (html) return null;
    unnamed.cLabel c = ppanel.getcLabel(s);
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
    // In web mode the data is stored in others under the control name, wrapped in a one-element
    // Vector. The three-argument overload stores a two-element Vector with the format second, so
    // the Vector size tells the two cases apart.
    if (html) {
      Vector v=new Vector();
      v.addElement(tableData);
      others.put(s, v);
      return;
    }

    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return;
    }
    c.setTableData(tableData);
  }

  /**
   * Return the value for a given control identefied by the given talk. If
   * the cLabel does not have any value an empty string must be returned. When
   * running in web this value is taken from others Hashtable
   * @param s String The identefycation talk
   * @return String
   */
  public String getValue(String s) {
    // In web mode this reads the same others map that setValue writes, and a missing entry gives
    // "". On the desktop an unknown control gives null instead.
    if (html) {
      String ret=(String)others.get(s);
      if(ret==null)return "";
      return ret;
    }

    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null)
      return null;
    return c.getValue();
  }

  /**
   * Return the Diusplay value for a given control identefied by the  talk
   * @param s String The identefycation talk
   * @return String
   */
  public String getDisplayValue(String s) {
    // Display values are not kept in web mode, so this is always "" there.
    if (html) return "";
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null)
      return null;
    return c.getDisplayValue();
  }

  /**
   * Set the Text field talk value to given Vlaue
   * @param s String The identefycation talk
   * @param st String The value for  the grid
   */
  public void setValue(String s, String st) {
    if (html) {
      others.put(s, st);
      return;
    }
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c != null) {
      c.setValue(st);
    }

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
    if (html) {
      Vector v=new Vector();
      v.addElement(tableData);
      v.addElement(tableFormat);
      others.put(s, v);
      return;
    }
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return;
    }
    c.setTableData(tableData, tableFormat);
  }

  /**
   * Set the reference data (Vector of vectors) identefied by the given talk
   * first column will countian the talks)
   * @param s String  The identefycation talk
   * @param v The reference Vector to set
   * @param titles Vector to set
   */
  public void setReference(String s, Vector v, Vector titles) {
    //NOT ON WWW VERSION
    if (html)
      return;
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return;
    }
    c.setReference(v, titles);
  }

  /**Set the talk visible or false, not visible */
  public void setVisible(String s, boolean b) {
    // The check here is others!=null, not html. Whenever init supplied an "others" table, this
    // call and the table-editing and setFocus calls below do nothing, whatever html says.
    if(others!=null)return; //NOT ON WWW VERSION
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c != null) {
      c.setVisible(b);
    }
  }

  /**
   * Set the table editable for the given column index
   * @param s
   * @param col
   * @param c
   */
  public void setEditable(String s, int col, boolean c) {
    //NOT ON WWW VERSION
    if(others!=null)return;
    unnamed.cLabel cl = ppanel.getcLabel(s);
    if (cl != null) {
      cl.setEditable(col, c);
    }
  }

  /**
   * Set the table editable for the column defined by the given column name
   * @param s String talk
   * @param col String the column name
   * @param c boolean True for allowing editing and false to not allow
   */
  public void setEditable(String s, String col, boolean c) {
    //NOT ON WWW VERSION
    if(others!=null)return;
     unnamed.cLabel cl = ppanel.getcLabel(s);
    if (cl != null) {
      // The column name is turned into an index first, then the same cLabel call as the int
      // overload is made.
      int col_index=cl.getColumnIndexByName(col);
      cl.setEditable(col_index, c);
    }
   }

  /**
   * Set One cell of the table defined by the given row-col index editable
   * @param s String talk
   * @param x int rowIndex
   * @param y int colIndex
   * @param c boolean True for allowing editing and false to not allow
   */
  public void setEditable(String s,int x, int y, boolean c) {
    //NOT ON WWW VERSION
    if(others!=null)return;
     unnamed.cLabel cl = ppanel.getcLabel(s);
    if (cl != null) {
      cl.setEditable(x, y,c);
    }
   }

  /**
   * Set One cell of the table defined by the given row index and column
   * name editable
   * @param s String
   * @param x int
   * @param y String
   * @param c boolean True for allowing editing and false to not allow
   */
  public void setEditable(String s,int x, String y, boolean c) {
    //NOT ON WWW VERSION
    if(others!=null)return;
     unnamed.cLabel cl = ppanel.getcLabel(s);
    if (cl != null) {
      int col_index=cl.getColumnIndexByName(y);
      cl.setEditable(x, col_index, c);
    }
   }

  /**
   * Set The Text field editable, to allow input
   * @param s String The id of the control
   * @param c boolean True for allowing editing and false to not allow
   */
  public void setEditable(String s, boolean c) {
    if (html)
      return;
    unnamed.cLabel cl = ppanel.getcLabel(s);
    if (cl != null) {
      cl.setEditable(c);
    }
  }

  /**
   * Set the value for the given row and named column to talk
   * @param s String talk
   * @param obj Object the oblject value
   * @param index index of the row
   * @param col_name String the column
   * @throws Exception
   */

  public void setValueAt(String s, Object obj, int index, String col_name) throws
      Exception {
    unnamed.cLabel cl = ppanel.getcLabel(s);
    if (cl == null) {
      return;
    }
    cl.setValueAt(obj, index, col_name);
  }


  /**
   * Get The value of cell [index], of column col_name Identefied by the given
   * talk
   * @param loc_name String The identefycation talk
   * @param index int The index of the Row
   * @param col_name String the name of the Column
   * @return Object
   * @throws Exception
   */
  public Object getValueAt(String loc_name, int index, String col_name) throws
      Exception {
    unnamed.cLabel cl = ppanel.getcLabel(loc_name);
    if (cl == null) {
      return null;
    }
    return cl.getValueAt(index, col_name);
  }

  /**
   * Set the Header for the given table
   * @param s String talk
   * @param header String[] The list of Header rows
   */
  public void setTableHeader(String s, String[] header) {
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return;
    }
    c.setTableHeader(header);
  }

  /**
   * Set the focus at requested position
   * @param name String
   * @param row int
   * @param col String
   */
  public void setFocus(String name, int row, String col) {
     //NOT ON WWW VERSION
    if(others!=null)return;
    // editCellAt must run before getEditorComponent, which only returns a component while a cell
    // is being edited. changeSelection moves the selection and scrolling to that cell.
    unnamed.cLabel cl = ppanel.getcLabel(name);
    if (cl != null) {
      int col_index=cl.getColumnIndexByName(col);
      JTable jt=getTable(name);
      if (jt == null) return;
      jt.editCellAt(row,col_index);
      jt.changeSelection(row,col_index,false,false);
      java.awt.Component c = jt.getEditorComponent();
      if (c != null) c.requestFocus();
      // selectAll applies only to text-field editors. Any other editor, or none at all, makes the
      // cast fail, and that exception is ignored.
      try{
        JTextField tf=(JTextField)c;
        tf.selectAll();
      }catch(Exception e){
       }

    }

  }

  /**
   * Is addinitionaly implemented in client transactions
   * @param s String
   * @return boolean
   */
  public abstract boolean action(String s) throws Throwable;

  /**
   * The button identefied by the given talk
   * @param s String The identefycation talk
   * @return JButton
   */
  public javax.swing.JButton getButton(String s) {
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return null;
    }
    return c.getButton();
  }

  /**
   * Set the reference data (Vector of vectors) identefied by the given talk
   * first column will contain the talks, for a given column
   * @param s String The identefycation talk
   * @param r Vector to set
   * @param t titles Vector to set
   * @param index int
   */
  public void setTableReference(String s, int index, Vector r, Vector t) {
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c == null) {
      return;
    }
    c.setTableReference(index, r, t);
  }

  /**
   * Add any additional transaction to run on Display when storing action form.
   * @param transaction
   */
  public void addToTransaction(String transaction) {
    if (html) {
      // A newly created Vector is not yet in others, so it is put back on every call. Entries keep
      // call order.
      java.util.Vector v = (java.util.Vector) others.get("transaction");
      if (v == null) {
        v = new Vector();
      }
      v.addElement(transaction);
      others.put("transaction", v);
      return;
    }
    // On the desktop the list lives in init. It is registered once when created and then appended
    // in place.
    java.util.Vector v = (java.util.Vector) init.get("transaction");
    if (v == null) {
      v = new Vector();
      init.put("transaction", v);
    }
    v.addElement(transaction);
  }

  /**
   * Add any additional transaction to run on Display when storing action form.
   * if preced is true, transaction  will precede before others
   * @param transaction
   */
  public void addToTransaction(String transaction, boolean preced) {
    // Prepended transactions go to a separate "prepend" list, with the same web/desktop split as
    // addToTransaction. preced false is the same as the one-argument call.
    if (preced) {
      if (html) {
        java.util.Vector v = (java.util.Vector) others.get("prepend");
        if (v == null) {
          v = new Vector();
        }
        v.addElement(transaction);
        others.put("prepend", v);
        return;
      }
      java.util.Vector v = (java.util.Vector) init.get("prepend");
      if (v == null) {
        v = new Vector();
        init.put("prepend", v);
      }
      v.addElement(transaction);

    }
    else
      addToTransaction(transaction);
  }

  /**
   * This is internal
   * @param h Hashtable
   */
  public final void init(Hashtable h) {
    // The whole table is kept so later lookups ("user_id", "talk", "nameToField", "transaction")
    // can reach it.
    init = h;
    ppanel = (pPanel) h.get("pPanel");
    query_input = (Hashtable) h.get("query_input");
    others = (Hashtable) h.get("others");
    Boolean b = (Boolean) h.get("html");
    // Without an "html" entry, html keeps its current value, false on a fresh instance.
    if (b != null) {
      html = b.booleanValue();
    }
    // Copies the mode into the base class field so code there sees the same mode.
    isHtml = html;

  }

  /**
   * Return the JLabel identefied by the given talk
   * @param s the name the cLabel
   * @return JLabel the JLabel found
   */
  public javax.swing.JLabel getLabel(String s) {
    unnamed.cLabel c = ppanel.getcLabel(s);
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
    if(html)return;
    unnamed.cLabel c = ppanel.getcLabel(s);
    if (c != null) {
      c.setPrintable(b);
    }

  }

}
