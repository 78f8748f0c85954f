/*
 * Gives form action handlers a base class, where subclasses implement actionPerformed and reach
 * on-screen components by string Id. init copies the form panel, the label map, the caption, the
 * input values, any exception, the SQL texts and the whole parameter table into fields, so it must
 * run before any other method. Every lookup resolves an Id through getcLabel (or the same steps
 * inline) and then forwards the read or write to the resulting cLabel. showForm and changeForm
 * later rebind the panel or reset the label map, which changes where later lookups land.
 */
package jcx.jform;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jcx.db.talk;

import unnamed.cLabel;
import unnamed.pPanel;
import unnamed.performer;

public abstract class bNotify extends bBase {
  pPanel ppanel = null;
  /**
   * Maps Id to cLabel for the current form and is consulted before the panel; changeForm replaces
   * it with an empty table.
   */
  Hashtable cLabels = null;
  String caption = "";
  /**
   * Holds the submitted input values keyed by Id; getData reads it and getEngagedPeople passes it
   * to the panel together with caption.
   */
  Hashtable inputs = null;
  Exception exception = null;
  String[] sqls = null;
  /**
   * Keeps the entire table given to init, so getSourceState and getDestState can read its "from"
   * and "to" entries later.
   */
  Hashtable init = null;

public Vector getEngagedPeople() { return ppanel.getEngagedPeople(inputs, caption); }

public void message(String msg){ performer.status.setText(msg); }

public JTabbedPane getTabbedPane(String Id) {
  cLabel cl = getcLabel(Id);
  // An Id starting with "." is always resolved by the panel, even when the local map has an entry
  // for it.
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  // The panel is also the fallback when the local map has no entry, so an Id is reported missing
  // only if both sources lack it.
  if (cl == null) cl = ppanel.getcLabel(Id);
  if (cl == null) return null;

  return cl.getTabbedPane();
  }

public JComponent getRunningComponent(String Id) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return null;

  return cl.getRunningComponent();
  }

public JCheckBox getCheckBox(String Id) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return null;

  return cl.getCheckBox();
  }

/**
 * Resolution order shared by the accessors: look up Id in cLabels, let a leading "." override that
 * with the panel's result, then fall back to the panel on a miss. For example "name" found locally
 * returns the local label, while ".name" always comes from the panel.
 */
public cLabel getcLabel(String Id) {
  // Throws NullPointerException if init has not yet supplied cLabels.
  cLabel cl = (cLabel)cLabels.get(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) cl = ppanel.getcLabel(Id);
  return cl;
  }

public String getUser() { return performer.user_id; }
  
public String[] getSQL() { return sqls; }
  
public String getData(String Id) { return (String) inputs.get(Id); }

/**
 * Returns the "from" entry of the init table, or null when init was given none.
 */
public String getSourceState() { return (String) init.get("from"); }

public abstract void actionPerformed(String action) throws Throwable;

public String[][] getTableDataSorted(String Id) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return null;

  return cl.getTableDataSorted();
  }

public JFrame showForm(String className) { return showForm(className, null); }
  
public JFrame showForm(String className, String tableId) {
  // The base class opens the window first; ppanel is then pointed at the performer's current
  // new_pp1, so later "." and fallback lookups go to the panel of the form just shown.
  JFrame jj = super.showForm(className, tableId);
  ppanel = performer.current.new_pp1;    
  return jj;
  }  

public talk getTalk() { return ppanel.getTalk(); }

public String getTalkName() { return ppanel.getTalkName();  }
  
public void changeForm(String className) {
  super.changeForm(className);
  // Starts the new form with an empty local map, so every Id is resolved through ppanel until
  // entries are added.
  cLabels = new Hashtable();
  }
  
public void setErrorMessage(String msg) { performer.errorMessage = msg; }
  
public JComboBox getComboBox(String Id) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) cl = ppanel.getcLabel(Id);
  if (cl == null) return null; 

  return cl.getComboBox();
  }

public JTable getTable(String Id) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) cl = ppanel.getcLabel(Id);
  if (cl == null) return null; 

  return cl.getTable(); 
  }

public JTextField getTextField(String Id) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) cl = ppanel.getcLabel(Id);
  if (cl == null) return null; 

  return cl.getTextField();
  }

public JTextArea getTextArea(String Id) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return null; 

  return cl.getTextArea();
  }

public JRadioButton[] getRadioButton(String Id) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return null; 

  return cl.getRadioButton();
  }
  
public String[][] getTableData(String Id) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return null; 

  return cl.getTableData(); 
  }

public void setTableData(String Id, String[][] data) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return;

  cl.setTableData(data); 
  }
 
public void setTableData(String Id, String[][] data, String[][] row_id) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return; 

  cl.setTableData(data, row_id); 
  }

public String getValue(String Id) {
  // Reads cLabels directly instead of calling getcLabel, but applies the same order: local entry,
  // "." override, panel fallback.
  cLabel cl = (cLabel)cLabels.get(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) cl = ppanel.getcLabel(Id);
  if (cl == null) return null; 

  return cl.getValue();
  }

public String getDisplayValue(String Id) {
  cLabel cl = (cLabel)cLabels.get(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) cl = ppanel.getcLabel(Id);
  if (cl == null) return null;

  return cl.getDisplayValue();
  }

public void setReference(String Id, Vector code, Vector desc) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return;

  cl.setReference(code, desc); 
  }

public void setValue(String Id, String value) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return;

  cl.setValue(value);
  }

/**
 * Returns the "to" entry of the init table, paired with getSourceState's "from".
 */
public String getDestState() { return (String) init.get("to"); }
  
public void setColor(String Id, Color c) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return;
  cl.setColor(c);
  }
  
public void setEditable(String Id, int col, boolean edit) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return; cl.setEditable(col, edit);
  }
  
public void setEditable(String Id, String name, boolean edit) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return;
  // Converts the column name to an index with the label's own lookup before applying the flag to
  // that whole column.
  int col = cl.getColumnIndexByName(name);
  cl.setEditable(col, edit); 
  }
  
public void setEditable(String Id, int row, int col, boolean edit) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return; 

  cl.setEditable(row, col, edit);  
  }

public void setEditable(String Id, int row, String col, boolean edit) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return; 

  // Same name-to-index conversion as the column form, but the flag applies to a single cell at row
  // and that column.
  int nCol = cl.getColumnIndexByName(col);

  cl.setEditable(row, nCol, edit);  
  }

public void setTableHeader(String Id, String[] data) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return;

  cl.setTableHeader(data);
  }
  
public void setFocus(String Id, int row, String name) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return; 

  // Column index is taken from the cLabel, while the JTable comes from a second getTable lookup
  // with the same Id.
  int col = cl.getColumnIndexByName(name);

  JTable table = getTable(Id); 
  if (table == null) return;
  // Starting the edit first creates the editor component, which is then focused; changeSelection
  // also moves the selection to that cell.
  table.editCellAt(row, col); 
  table.changeSelection(row, col, false, false);

  Component com = table.getEditorComponent();
  if (com != null) com.requestFocus();

  // Selects the editor's existing text so typing replaces it; if the editor is not a JTextField
  // the cast fails and the exception is ignored.
  try { ((JTextField) com).selectAll(); } catch (Exception x) {} 
  }
  
public JButton getButton(String Id) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return null;
 
  return cl.getButton();
  }
  
public void setTableReference(String Id, int col, Vector code, Vector desc) {
  cLabel cl = getcLabel(Id);
  if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
  if (cl == null) return;  

  cl.setTableReference(col, code, desc); 
  }
   
  /**
   * Final so subclasses cannot skip the field setup; values missing from h leave the fields null.
   */
  public final void init(Hashtable h) {
    init=h;
    ppanel = (pPanel) h.get("pPanel");
    cLabels = (Hashtable) h.get("cLabels");
    caption = (String) h.get("caption");
    inputs = (Hashtable) h.get("inputs");
    exception = (Exception) h.get("exception");
    sqls = (String[]) h.get("sqls");
    }

    public JLabel getLabel(String Id) {
      cLabel cl = getcLabel(Id);
      if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
      if (cl == null) return null;

      return cl.getLabel();
      }
 
    public void setPrintable(String Id, boolean b) {
      cLabel cl = getcLabel(Id);
      if (Id.startsWith(".")) cl = ppanel.getcLabel(Id);
      if (cl == null) return;
      cl.setPrintable(b);
      }

    public Exception getException() { return exception; }
}
