/*
 * Abstract base for flow-step handlers: subclasses implement action and get access by name to a
 * form's Swing components and to the step's context map. init must run first. It takes the panel,
 * the cLabels map and the memo out of the map and keeps the map itself, so reads of "from" and
 * "to" and writes of "new_to", "transaction" and "prepend" all go to the caller's own Hashtable.
 * Most lookups resolve a name through ppanel and return null, or do nothing, when the name is
 * unknown. getcLabel, getValue and setValue use the cLabels map instead, and showForm repoints
 * ppanel.
 */
package jcx.jform;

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

public abstract class bProcFlow extends bBase
{

    public void message(String msg)
    {
        // Writes straight to the shared status label on performer, so the text replaces whatever
        // status was shown and nothing is kept here.
        performer.status.setText(msg);
    }

     public JTabbedPane getTabbedPane(String name)
    {
        // An unknown name gives null rather than an exception; every ppanel-based accessor below
        // repeats this guard and throws NullPointerException while ppanel is null.
        cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
        return cl.getTabbedPane();
    }

    public JComponent getRunningComponent(String name)
    {
        cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
        return cl.getRunningComponent();
    }

   	public JCheckBox getCheckBox(String name)
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
		return cl.getCheckBox();
	}

    public cLabel getcLabel(String name)
    {
        // Uses the map handed to init, not ppanel, so after showForm this still resolves names
        // from the init map; it throws NullPointerException if init has not run.
        cLabel cl = (cLabel)cLabels.get(name);
        return cl;
    }

	/**
	 * Set by init; ppanel is also replaced by showForm.
	 */
	pPanel ppanel = null;
	Hashtable cLabels = null;
	String memo = null;
    public String getUser()
    {
        return performer.user_id;
    }
    public String getSourceState()
    {
        // Source state of the transition, read from the "from" key of the init map; null if the
        // caller did not supply it.
        return (String)init.get("from");
    }
    public String [][] getTableDataSorted(String name)
    {
        cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
        return cl.getTableDataSorted();
    }
    public JFrame showForm(String name)
    {
        return showForm(name, null);
    }
    public JFrame showForm(String name, String tab)
    {
        JFrame f = super.showForm(name, tab);
        // After the parent shows the form, ppanel is switched to performer.current.new_pp1, so
        // later ppanel-based lookups, getTalk and the flow result set go there, while cLabels,
        // init and memo stay unchanged.
        ppanel = performer.current.new_pp1;
        return f;
    }
    public talk getTalk()
    {
        return ppanel.getTalk();
    }
    public String getTalkName()
    {
        return ppanel.getTalkName();
    }
    public void setErrorMessage(String errmsg)
    {
        performer.errorMessage = errmsg;
    }
    public JComboBox getComboBox(String name)
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
		return cl.getComboBox();
	}

	public JTable getTable(String name)
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
		return cl.getTable();
	}

    public JTextField getTextField(String name)
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
		return cl.getTextField();
	}
    public String getInputUser()
    {
        // Reads the F_INP_ID column of the panel's flow result set; null when the panel has no
        // such result set.
        unnamed.pResultSet r = ppanel.getFlowResultSet();
        if (r == null)
            return null;
        return r.getString("F_INP_ID");
    }

    public JTextArea getTextArea(String name)
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
		return cl.getTextArea();
	}

    public JRadioButton [] getRadioButton(String name)
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
		return cl.getRadioButton();
	}

    public String [][] getTableData(String name)
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
		return cl.getTableData();
	}

    public void setTableData(String name, String [][] data)
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return;
		cl.setTableData(data);
	}
    public void setTableData(String name, String [][] data, String [][] row_id)
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return;
		cl.setTableData(data, row_id);
	}

    public String getValue(String name)
	{
		// Like getcLabel, this goes through the init map rather than ppanel.
		cLabel cl = (cLabel)cLabels.get(name);
		if (cl == null)
			return null;
		return cl.getValue();
	}
     public String getDisplayValue(String name)
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
		return cl.getDisplayValue();
    }

    public void setReference(String name, Vector data1, Vector data2)
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return;
		cl.setReference(data1, data2);
	}

    public void setValue(String name, String value)
	{
		cLabel cl = (cLabel)cLabels.get(name);
		if (cl == null)
			return;
		cl.setValue(value);
	}

    Hashtable init = null;

    public String getDestState()
    {
        // Reads "to" only; setDestState writes "new_to", so this keeps returning the original
        // target after a change.
        return (String)init.get("to");
    }
    public void setDestState(String new_state)
    {
        // Stored under its own key so the original "to" stays readable; nothing in this class
        // reads "new_to" back, only whoever holds the map.
        init.put("new_to", new_state);
    }

    public void setValueAt(String name, Object value, int row, String ColumnName) throws Exception
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return;
		cl.setValueAt(value, row, ColumnName);
	}
	public Object getValueAt(String name, int row, String ColumnName) throws Exception
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
		return cl.getValueAt(row, ColumnName);
	}
    public void setTableHeader(String name, String [] Header)
    {
        cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return;
        cl.setTableHeader(Header);
    }
    /**
     * Implemented by each concrete flow step; it may throw any Throwable, so calling code must
     * handle errors as well as exceptions.
     */
    public abstract boolean action(String inner_name) throws Throwable;

    public JButton getButton(String name)
    {
        cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
        return cl.getButton();
    }

    public void setTableReference(String name, int col, Vector sKey, Vector dKey)
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return;
		cl.setTableReference(col, sKey, dKey);
	}

    
    public void addToTransaction(String sql)
    {
        // Statements collect in a Vector under "transaction" in the init map, created on first
        // use; call order is kept and duplicates are not filtered, so calls with A then B leave
        // [A, B].
        Vector v = (Vector)init.get("transaction");
        if (v == null)
        {
            v = new Vector();
            init.put("transaction", v);
        }
        v.addElement(sql);
    }


    public void addToTransaction(String sql, boolean firstBool)
    {
        // True sends the statement to a separate "prepend" Vector, also created lazily; false
        // behaves exactly like the one-argument form.
        if (firstBool)
        {
            Vector v = (Vector)init.get("prepend");
            if (v == null)
            {
                v = new Vector();
                init.put("prepend", v);
            }
            v.addElement(sql);    
        }
        else
            addToTransaction(sql);
    }
    public final void init(Hashtable h)
    {
        // A key holding another type throws ClassCastException; a missing key leaves the field
        // null, which later shows up as NullPointerException in accessors that use it.
        ppanel = (pPanel)h.get("pPanel");
        cLabels = (Hashtable)h.get("cLabels");
        memo = (String)h.get("memo");
        // The map is kept by reference, so later state and transaction changes are visible to the
        // caller that passed it.
        init = h;
    }

    public JLabel getLabel(String name)
    {
        cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
        return cl.getLabel();
    }

    public String getMemo()
    {
        // Value captured by init; setMemo does not change it.
        return memo;
    }
    public void setMemo(String s)
    {
        // Writes through performer.current.pp rather than ppanel or the memo field, so getMemo
        // still returns the init value.
        performer.current.pp.setMemo(s);
    }

    
    public String getInputTime()
    {
        unnamed.pResultSet r = ppanel.getFlowResultSet();
        if (r == null)
            return null;
        // Same pattern as getInputUser, reading F_INP_TIME instead.
        return r.getString("F_INP_TIME");
    }

}
