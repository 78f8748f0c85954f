/*
 * Abstract base for query handlers: subclasses implement getFilter and get access by name to a
 * form's Swing components, table data and database talk object. init must run first. It takes the
 * panel from the context map, plus row and column numbers that stay -1 when absent. Every name
 * lookup, including getValue and setValue, goes through ppanel and yields null or does nothing for
 * an unknown name; showForm repoints ppanel so later lookups go to the panel it switches to.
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

public abstract class bQuery extends bBase
{
    public JTextField getTextField(String name)
	{
		// An unknown name gives null rather than an exception; every accessor below repeats this
		// guard and throws NullPointerException while ppanel is null.
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
		return cl.getTextField();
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

    public void setValue(String name, String value)
	{
		cLabel cl = ppanel.getcLabel(name);
        // Resolves the name through ppanel, so after showForm it sets values on the panel switched
        // in there.
        if (cl != null)
            cl.setValue(value);
	}

    public String getValue(String name)
	{
		cLabel cl = ppanel.getcLabel(name);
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

    public cLabel getcLabel(String name)
    {
        cLabel cl = ppanel.getcLabel(name);
        return cl;
    }
    
    public JTabbedPane getTabbedPane(String name)
    {
        cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
        return cl.getTabbedPane();
    }

    public JCheckBox getCheckBox(String name)
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
		return cl.getCheckBox();
	}

    public JComponent getRunningComponent(String name)
    {
        cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
        return cl.getRunningComponent();
    }

    public void setReference(String name, Vector data1, Vector data2)
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return;
		cl.setReference(data1, data2);
	}
    
	/**
	 * Set by init and replaced by showForm.
	 */
	pPanel ppanel = null;

    public void message(String msg)
    {
        performer.status.setText(msg);
    }

    /**
     * Implemented by each concrete query; it may throw any Throwable, so calling code must handle
     * errors as well as exceptions.
     */
    public abstract String getFilter() throws Throwable;
    public String getUser()
    {
        return performer.user_id;
    }
    public String [][] getTableDataSorted(String name)
    {
        cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
        return cl.getTableDataSorted();
    }
	/**
	 * -1 means init was given no row or column; the value stays -1 if the map lacks the key.
	 */
	int row = -1;
    int column = -1;
    public void setTableHeader(String name, String [] Header)
    {
        cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return;
        cl.setTableHeader(Header);
    }

    public JFrame showForm(String name)
    {
        return showForm(name, null);
    }
    public JFrame showForm(String name, String tab)
    {
        JFrame f = super.showForm(name, tab);
        // After the parent shows the form, lookups, getTalk and getTalkName go to
        // performer.current.new_pp1 instead of the panel from init.
        ppanel = performer.current.new_pp1;
        return f;
    }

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

    public talk getTalk()
    {
        // Delegates to whatever ppanel currently is, so the result changes after showForm.
        return ppanel.getTalk();
    }
    public String getTalkName()
    {
        return ppanel.getTalkName();
    }

    public int getRow()
    {
        // Returns -1 when init got no row, so check it before using it as an index into table
        // data.
        return row;
    }
    public final void init(Hashtable h)
    {
        ppanel = (pPanel)h.get("pPanel");
        // A missing key keeps the previous value, -1 on a fresh instance; a non-Integer value
        // throws ClassCastException. For example, a map holding only row 3 gives getRow() 3, and
        // column stays -1.
        Integer i = (Integer)h.get("row");
        if (i != null)
            row = i.intValue();
        i = (Integer)h.get("column");
        if (i != null)
            column = i.intValue();
    }

    public JComboBox getComboBox(String name)
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
		return cl.getComboBox();
	}
    public JLabel getLabel(String name)
    {
        cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
        return cl.getLabel();
    }
    public JTable getTable(String name)
	{
		cLabel cl = ppanel.getcLabel(name);
        if (cl == null)
            return null;
		return cl.getTable();
	}
}
