/*
 * Abstract base for value formatters, where subclasses implement format. A caller must run init
 * first, which stores its table and pulls out the values, hash and talk entries; the getters and
 * setters then read or write those entries.
 */
package jcx.jform;

import java.util.Hashtable;

public abstract class rformat extends bBase
{
    int row=0;
    int column=0;
    Hashtable init = null;
    Hashtable hash = null;
    Hashtable values = null;
    jcx.db.talk t = null;
    public abstract String format(String value) throws Throwable;

    public String getValue(String name)
    {
	// An absent name yields an empty string, not null.
	String v=(String) values.get(name);
	if (v == null) return "";
	return v;
    }
    public void setValue(String name,String value)
    {
	values.put(name,value);
    }
    public void setColor(java.awt.Color color) {
	java.awt.Graphics g=(java.awt.Graphics) init.get("g");
	if (g != null) g.setColor(color);
    }
    public String getUser()
    {
	String u_id=(String) init.get("user_id");
	if (u_id != null) return u_id;
	return "";
    }
    public void setBackgroundColor(java.awt.Color color)
    {
	java.awt.Graphics g=(java.awt.Graphics) init.get("g");
    }
    public jcx.db.talk getTalk()
    {	
	return t;
    }
    public String getName()
    {
	return (String) init.get("name");
    }
    public int getRow() {
	// Reads the row from the init table rather than the row field, and returns -1 when the table
	// has none.
	Integer row=(Integer) init.get("row");
	if (row == null) return -1;
	return row.intValue();
    }
    public final void init(Hashtable h)
    {        
	// Keys missing from h leave the matching fields null.
	init=h;
	values=(Hashtable) h.get("values");
	hash=(Hashtable) h.get("hash");
	t= (jcx.db.talk) h.get("talk");
    }
}
