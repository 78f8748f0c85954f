/*
 * Supplies the base for field validators in a Swing form, where subclasses implement check and use
 * the helpers to read and change other fields. init receives a Hashtable holding the panel, the
 * label being checked, an optional position and optional "bqLabel", "row" and "col" entries, and
 * it must run before any other method because ppanel and init_h stay null until then. Most helpers
 * look up a named cLabel on the panel and delegate to it, returning null or doing nothing when the
 * name is unknown. When init's table has a "bqLabel" entry, getValue, setValue and setReference go
 * through the static bqLabel.names map instead of the panel.
 */
package jcx.jform;

import java.awt.Frame;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import unnamed.bqLabel;
import unnamed.cLabel;
import unnamed.pPanel;
import unnamed.performer;

public abstract class bvalidate extends bBase
{
    /**
     * Panel that all name lookups search; showForm replaces it with the newly opened form's panel.
     */
    pPanel ppanel = null;
    /**
     * The label this validator is attached to; getName, isShowForm and setValue(String) act on it.
     */
    cLabel clabel = null;
    /**
     * Stays 1 when init's table has no "position" entry.
     */
    int position = 1;
    /**
     * Kept from init so each value call can test for the "bqLabel", "row" and "col" entries at
     * call time.
     */
    Hashtable init_h;
    public void message(String msg)
    {
	performer.status.setText(msg);
    }
    public javax.swing.JTabbedPane getTabbedPane(String name)
    {
        cLabel c1 = ppanel.getcLabel(name);
        if (c1 == null) return null;
	return c1.getTabbedPane();
    }
    public javax.swing.JComponent getRunningComponent(String name)
    {
        cLabel c1 = ppanel.getcLabel(name);
        if (c1 == null) return null;
	return c1.getRunningComponent();
    }
    public javax.swing.JCheckBox getCheckBox(String name)
    {
        cLabel c1 = ppanel.getcLabel(name);
        if (c1 == null) return null;
        return c1.getCheckBox();
    }
    public cLabel getcLabel(String name)
    {
	cLabel c1 = ppanel.getcLabel(name);
	return c1;
    }	
    public cLabel getcLabel()
    {
	return clabel;
    }
    public String getUser()
    {
        return performer.user_id;
    }
    /**
     * Returns true only when the attached label sits in a frame that exists, is not
     * performer.current and is not the embedded browser-plugin frame named below, meaning a
     * separately shown window; with no attached label it returns false.
     */
    public boolean isShowForm() {
	cLabel c1 = getcLabel();
	if (c1 != null) {
	    Frame f=JOptionPane.getFrameForComponent(c1);
	    if (f== null) return false;
	    if (f.equals(performer.current)) return false;
	    if (f.getClass().getName().equalsIgnoreCase("sun.plugin.viewer.frame.IExplorerEmbeddedFrame")) return false;
	    return true;
	}
	return false;
    }
    public void setNextFocus(String name)
    {        
        cLabel c1 = ppanel.getcLabel(name);
        if (c1 != null) c1.requestFocus();
    }
    public String[][] getTableDataSorted(String name) {
        cLabel c1 = ppanel.getcLabel(name);
        if (c1 == null) return null;
        return c1.getTableDataSorted();
    }
    public void setUploadPath(String name,String path) {
        cLabel c1 = ppanel.getcLabel(name);
        if (c1 != null) c1.setUploadPath(path);
    }
    public javax.swing.JFrame showForm(String name)
    {
        return showForm(name,null);
    }
    public javax.swing.JFrame showForm(String name,String tab)
    {        
        javax.swing.JFrame f= super.showForm(name,tab);
	// After the base class opens the form, lookups are pointed at performer.current.new_pp1, so
	// every later name-based call reaches the new form and no longer reaches the panel given to
	// init.
	ppanel=performer.current.new_pp1;
        return f;
    }    
    public String getName()
    {
	return clabel.getName();
    }
    public jcx.db.talk getTalk()
    {        
        return ppanel.getTalk();
    }
    public String getTalkName()
    {
	return ppanel.getTalkName();
    }
    /**
     * Subclasses judge the field's value here; the caller decides what the boolean result or a
     * thrown Throwable means.
     */
    public abstract boolean check(String value) throws Throwable;
    public javax.swing.JComboBox getComboBox(String name)
    {
	cLabel c1 = ppanel.getcLabel(name);
	if (c1 == null) return null;
	return c1.getComboBox();
    }
    public javax.swing.JTextField getTextField(String name)
    {
	cLabel c1 = ppanel.getcLabel(name);
	if (c1 == null) return null;
	return c1.getTextField();
    }
    public javax.swing.JTable getTable(String name)
    {
        cLabel c1 = ppanel.getcLabel(name);
        if (c1 == null) return null;
        return c1.getTable();
    }
    public javax.swing.JButton getTableButton(String name,int ncolumn) {
        cLabel c1 = ppanel.getcLabel(name);
        if (c1 != null) return c1.getTableButton(ncolumn);	
        return null;
    }
    public javax.swing.JTextArea getTextArea(String name)
    {
        cLabel c1 = ppanel.getcLabel(name);
        if (c1 == null) return null;
        return c1.getTextArea();
    }
    public javax.swing.JRadioButton[] getRadioButton(String name) {        
	cLabel c1 = ppanel.getcLabel(name);
	if (c1 == null) return null;
	return c1.getRadioButton();
    }    
    public String[][] getTableData(String name) {	
        cLabel c1 = ppanel.getcLabel(name);
        if (c1 == null) return null;
        return c1.getTableData();
    }  
    public void setTableData(String name,String[][] value)
    {
        cLabel c1 = ppanel.getcLabel(name);
	if (c1==null) return ;
        c1.setTableData(value);
    }
    /**
     * In bqLabel mode the name is resolved in the static bqLabel.names map, otherwise on the
     * panel; either way an unknown name gives null.
     */
    public String getValue(String name)
    {	
	if (init_h.get("bqLabel") != null) {
	    Object o=bqLabel.names.get(name);
	    if (o == null) return null;
	    bqLabel bq=(bqLabel) o;
	    return bq.getValue();
	}
        cLabel c1 = ppanel.getcLabel(name);
        if (c1 == null) return null;        
        return c1.getValue();
    }
    public String getDisplayValue(String name)
    {
        // bqLabel mode has no display text, so this returns an empty string rather than null.
        if (init_h.get("bqLabel") != null) return "";
        cLabel c1 = ppanel.getcLabel(name);
        if (c1 == null) return null;
        return c1.getDisplayValue();
    }
    public void setValue(String name,String value)
    {
	if (init_h.get("bqLabel") != null) {
	    Object o=bqLabel.names.get(name);
	    if (o == null) return;
	    bqLabel bq=(bqLabel) o;
	    bq.setValue(value);
	    return ;
	}
        cLabel c1 = ppanel.getcLabel(name);
	if (c1 != null) c1.setValue(value);
    }
    /**
     * Writes the value of the field under validation, choosing the first case that applies: the
     * bqLabel stored in init's table, then the attached label when there is no "row", then a
     * single cell of the label's table. For example, row=2 and col=3 set cell (2,3) and record the
     * value under "setValue" in init's table, where the caller can read it back.
     */
    public void setValue(String value) {
	if (init_h.get("bqLabel") != null) {
	    bqLabel bq=(bqLabel) init_h.get("bqLabel");
	    bq.setValue(value);
	    return ;
	}
	else if (init_h.get("row") == null) clabel.setValue(value);
	else {
	    Integer row=(Integer) init_h.get("row");
	    Integer col=(Integer) init_h.get("col");
	    if (row==null) return;
	    // A "row" given without a "col" leaves both the cell and init's table unchanged.
	    if (col==null) return;
	    JTable t = clabel.getTable();
	    t.setValueAt(value,row.intValue(),col.intValue());
	    init_h.put("setValue",value);
	}
    }
    public void setTableData(String name,String[][] value,String[][] row_id)
    {
	cLabel c1=ppanel.getcLabel(name);
	if (c1==null) return ;
	c1.setTableData(value,row_id);
    }
    public void setReference(String name,java.util.Vector key_value,java.util.Vector display_value)
    {
        // Like the value methods, references follow the bqLabel map when that mode is on; an
        // unknown name is ignored.
        if (init_h.get("bqLabel") != null) {
	    Object o=bqLabel.names.get(name);
            if (o == null) return;
            bqLabel bq=(bqLabel) o;
	    bq.setReference(key_value,display_value);
            return ;
        }

	cLabel c1=ppanel.getcLabel(name);
	if (c1==null) return ;
	c1.setReference(key_value,display_value);
    }    
    public void setColor(String name,java.awt.Color color)
    {
	cLabel c1=ppanel.getcLabel(name);
	if (c1 != null) c1.setColor(color);
    }
    public void setVisible(String name,boolean v)
    {
        cLabel c1=ppanel.getcLabel(name);
        if (c1 != null) c1.setVisible(v);
    }
    public void setEditable(String name,boolean editable)
    {
        cLabel c1=ppanel.getcLabel(name);
	if (c1 != null) c1.setEditable(editable);	
    }
    public void setEditable(String name,int col,boolean editable)
    {
        cLabel c1=ppanel.getcLabel(name);
	if (c1 != null) c1.setEditable(col,editable);
    }
    /**
     * Resolves fieldname to a column index through the label and then applies the column-level
     * setting.
     */
    public void setEditable(String name,String fieldname,boolean editable) {
	cLabel c1=ppanel.getcLabel(name);
        if (c1 != null)
	{
	    int p=c1.getColumnIndexByName(fieldname);
	    c1.setEditable(p,editable);
	}
    }
    public void setEditable(String name,int row,int col,boolean editable)
    {
        cLabel c1=ppanel.getcLabel(name);
	if (c1 != null) c1.setEditable(row,col,editable);
    }
    public void setEditable(String name,int row,String fieldname,boolean editable)
    {
	cLabel c1=ppanel.getcLabel(name);
        if (c1 != null)
	{
	    int p=c1.getColumnIndexByName(fieldname);
	    c1.setEditable(row,p,editable);
	}
    }
    public void setValueAt(String name,Object s,int row,String fieldname) throws Exception {
        cLabel c1 = ppanel.getcLabel(name);
        if (c1 == null) return ;
        c1.setValueAt(s,row,fieldname);
    }
    public Object getValueAt(String name,int row,String fieldname) throws Exception {
        cLabel c1 = ppanel.getcLabel(name);
        if (c1 == null) return null;
        return c1.getValueAt(row,fieldname);
    } 
    public void setTableHeader(String name,String[] values)
    {
        cLabel c1=ppanel.getcLabel(name);
        if (c1 == null) return ;
        c1.setTableHeader(values);
    }
    /**
     * Starts editing the cell at the given row and named column, selects it, then focuses the
     * editor and selects its text. Any exception in the last step is swallowed, for example when
     * there is no editor or the editor is not a JTextField, which leaves the cell selected but its
     * text not highlighted.
     */
    public void setFocus(String name,int row,String field) {
        cLabel c1=ppanel.getcLabel(name);
        if (c1 == null) return;
	else {
	    int p=c1.getColumnIndexByName(field);
	    // Looks the same name up again to get the label's JTable; a label without a table ends the
	    // call here.
	    javax.swing.JTable table = getTable(name);
	    if (table == null) return;
	    table.editCellAt(row,p);
	    table.changeSelection(row,p,false,false);
	    java.awt.Component c = table.getEditorComponent();
	    try {
		c.requestFocus();
		((javax.swing.JTextField) c).selectAll();
	    }
	    catch (Exception e) {}
	}
    }
    public int getPosition()
    {
	return position;
    }
    public javax.swing.JButton getButton(String name)
    {
	cLabel c1 = ppanel.getcLabel(name);
	if (c1 == null) return null;
	return c1.getButton();
    }
    public void setTableReference(String tablename,int column,java.util.Vector key_value,java.util.Vector display_value)
    {
        cLabel c1=ppanel.getcLabel(tablename);
        if (c1==null) return ;
        c1.setTableReference(column,key_value,display_value);
    }  
    public void setTableReference(String tablename,String fieldname,java.util.Vector key_value,java.util.Vector display_value)
    {
        cLabel c1=ppanel.getcLabel(tablename);
        if (c1 == null) return ;
	int p=c1.getColumnIndexByName(fieldname);
	// A field name the label does not know maps to -1, and the call ends without changing
	// anything.
	if (p == -1) return;
	c1.setTableReference(p,key_value,display_value);
    }
    /**
     * Moves the panel's JS component to the row only when that component exists and is visible.
     */
    public void changeRow(int row)  {
	if (ppanel.getJS() == null) return;
	if (ppanel.getJS().isVisible()) ppanel.getJS().setValue(row);
    }
    /**
     * Final so that every subclass gets the same setup: the table is stored and "pPanel", "cLabel"
     * and the optional "position" are taken from it. Name-based helpers call ppanel directly, so
     * the table needs a "pPanel" entry for them to work.
     */
    public final void init(Hashtable h)
    {
	init_h=h;
	ppanel=(pPanel) h.get("pPanel");
	clabel=(cLabel) h.get("cLabel");
	Integer i=(Integer) h.get("position");
	if (i != null) position=i.intValue();
    }
    public JLabel getLabel(String name)
    {
        cLabel c1 = ppanel.getcLabel(name);
        if (c1 == null) return null;
        return c1.getLabel();
    }
    public void setPrintable(String name,boolean isprintable)
    {
        cLabel c1 = ppanel.getcLabel(name);
        if (c1 != null) c1.setPrintable(isprintable);
    }
}
