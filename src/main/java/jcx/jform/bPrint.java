/*
 * Gives print routines a base class, where subclasses implement paint and place output using the
 * on-screen layout of components. init receives the form panel, a map of Id to bounding Rectangle,
 * a map of per-table paging counters and a shared page-number table. Component lookups go straight
 * to the panel's cLabel by Id. Cell placement combines the component's rectangle, the table's
 * header and row heights, its column widths and the current page's row range.
 */
package jcx.jform;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jcx.db.talk;

import unnamed.cLabel;
import unnamed.pPanel;
import unnamed.performer;

public abstract class bPrint extends bBase {
  pPanel ppanel = null;
  Hashtable objects = null;
  Hashtable table_row = null;
  int beginRow = 0, endRow = 0, rows = 0;
  Hashtable pageNumber = null;
  JTable table = null;

/**
 * Finds where a table cell lands on the printed page. x is the table's x plus the widths of all
 * earlier columns; y is the table's y plus the header height plus rowHeight times the row's offset
 * within the page. Example: table at (10,20), header 18, row height 16, page starting at row 30,
 * columns 50 and 60 wide before column 2 (70 wide): row 32 gives (120, 70, 70, 16).
 */
public Rectangle getRect(String Id, int row, int col){
  cLabel cl = getcLabel(Id);
  if (cl == null) return null;
  JTable table = cl.getTable();
  if (table == null) return null;
  int nHeight = table.getTableHeader().getHeight();
  int rowHeight = table.getRowHeight();
  // Needs objects to hold a Rectangle for Id; otherwise s is null and reading s.x throws.
  Rectangle s = getRect(Id);
  int x = s.x;
  int y = s.y;
  int nWidth=0;
  TableColumnModel columnModel = table.getColumnModel();
  int nColumns = columnModel.getColumnCount();
  // Out-of-range columns and rows outside [beginRow, endRow) produce an empty rectangle rather
  // than null, so callers can draw without a null check.
  if (col<0 || col>=nColumns) return new Rectangle(0,0,0,0);
  if (row<getBeginRow(Id) || row>=getEndRow(Id)) 
    return new Rectangle(0,0,0,0);  // row is not on the current page
   for(int nCol = 0; nCol < col; nCol++) {
    TableColumn tableColumn = columnModel.getColumn(nCol);
    int nColWidth = tableColumn.getWidth();
    x += nColWidth;
  }
  TableColumn tableColumn = columnModel.getColumn(col); 
  nWidth = tableColumn.getWidth();
  y+=nHeight;
  y+=rowHeight * (row - getBeginRow(Id));
  return new Rectangle(x,y,nWidth, rowHeight);  
}

public JTable getTable(String Id) {
  cLabel cl = ppanel.getcLabel(Id);
  if (cl == null) return null;
  return cl.getTable(); 
}

public JTextField getTextField(String Id) {
  cLabel cl = ppanel.getcLabel(Id);
  if (cl == null) return null;
  return cl.getTextField();
}

public JTextArea getTextArea(String Id) {
  cLabel cl = ppanel.getcLabel(Id);
  if (cl == null) return null; 
  return cl.getTextArea();
}

public JRadioButton[] getRadioButton(String Id) {
  cLabel cl = ppanel.getcLabel(Id);
  if (cl == null) return null; 
  return cl.getRadioButton();
}

public void setTableData(String Id, String[][] data) {
  cLabel cl = ppanel.getcLabel(Id);
  if (cl == null) return;  
  cl.setTableData(data); 
}
 
/**
 * Exclusive end of the page's rows: beginRow + rows, e.g. begin 30 and 20 rows give 50. A stored
 * value of -1 in either counter is passed through as -1.
 */
public int getEndRow(String Id){
  int begin_row = getBeginRow(Id);
  if (begin_row==-1) return -1;
  int rows = getRows(Id);
  if (rows==-1) return -1;
  return rows+begin_row;
}

public void setTableData(String Id, String[][] data, String[][] row_id) {
  cLabel cl = ppanel.getcLabel(Id);
  if (cl == null) return; 
  cl.setTableData(data, row_id); 
}

public String getValue(String Id) {
  cLabel cl = ppanel.getcLabel(Id);
  if (cl == null) return null; 
  return cl.getValue();
}

public void setValue(String Id, String value) {
  cLabel cl = ppanel.getcLabel(Id);
  if (cl == null) return;
  cl.setValue(value);
}
  
public JTabbedPane getTabbedPane(String Id) {
  cLabel cl = ppanel.getcLabel(Id);
  if (cl == null) return null;
  return cl.getTabbedPane();
}

public cLabel getcLabel(String Id) {
  cLabel cl = ppanel.getcLabel(Id);
  return cl;
}

public JCheckBox getCheckBox(String Id) {
  cLabel cl = ppanel.getcLabel(Id);
  if (cl == null) return null;
  return cl.getCheckBox();
}
  
public abstract void paint(Graphics g) throws Throwable;
  
public JComponent getRunningComponent(String Id) {
  cLabel cl = ppanel.getcLabel(Id);
  if (cl == null) return null;
  return cl.getRunningComponent();
}

public void setReference(String Id, Vector code, Vector desc) {
  cLabel cl = ppanel.getcLabel(Id);
  if (cl == null) return;
  cl.setReference(code, desc); 
}

public void message(String msg){ performer.status.setText(msg); }

/**
 * Uses toString so any stored object works; throws if no "page" entry exists.
 */
public String getPageNumber(){ return pageNumber.get("page").toString(); }

/**
 * Writes into the table passed to init, so the caller holding that table sees the new page value.
 */
public void setPageNumber(String page){ pageNumber.put("page", page); }

public String getUser(){ return performer.user_id; }

/**
 * Counters are stored under Id + "_beginRow" and Id + "_rows"; a missing entry counts as 0, so an
 * unpaged table starts at row 0 with no rows.
 */
public int getBeginRow(String Id){
  Integer begin_row = (Integer) table_row.get(Id+"_beginRow");
  if (begin_row==null) return 0;
  return begin_row.intValue();
}

public JButton getButton(String Id) {
  cLabel cl = ppanel.getcLabel(Id);
  if (cl == null) return null;
  return cl.getButton();
}

public void setTableReference(String Id, int col, Vector code, Vector desc) {
  cLabel cl = ppanel.getcLabel(Id);
  if (cl == null) return;
  cl.setTableReference(col, code, desc); 
}

public talk getTalk(){ return ppanel.getTalk(); }

public String getTalkName(){ return ppanel.getTalkName(); }
  
/**
 * Final so subclasses cannot bypass it; all four tables must be set before getRect, the row
 * counters or the page number are used.
 */
public final void init(Hashtable h) {
  ppanel = (pPanel) h.get("pPanel");
  objects = (Hashtable) h.get("objects");
  table_row = (Hashtable) h.get("table_row");
  pageNumber = (Hashtable) h.get("pageNumber");
}
 
public JComboBox getComboBox(String Id) {
  cLabel cl = ppanel.getcLabel(Id);
  if (cl == null) return null;
  return cl.getComboBox();
}

public JLabel getLabel(String Id) {
  cLabel cl = ppanel.getcLabel(Id);
  if (cl == null) return null;
  return cl.getLabel();
}

public int getRows(String Id){
  Integer rows = (Integer) table_row.get(Id+"_rows");
  if (rows==null) return 0;
  return rows.intValue();
}

public Rectangle getRect(String Id) { return (Rectangle) objects.get(Id); }
}
