/*
 * Supplies the base for HTML-side default-value providers, where subclasses implement
 * getDefaultValue for a named field. init sets isHtml, takes the "values", "new_value" and "hash"
 * maps and copies table, field, field type, dat_name, row and column details from its Hashtable.
 * Setters write to both values and new_value, and setReference writes only to new_value. Flags and
 * messages go into hash under fixed keys. getTalk() reads a connection placed in the init table,
 * while getTalk(String) resolves one through jform using the stored dat_name.
 */
package jcx.jform;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.jform;

public abstract class sproc extends bBase
{
    Hashtable values = null;
    Hashtable new_value = null;
    int row=0;
    int column=0;
    /**
     * Public and not set by init, so it stays 0 unless set from outside.
     */
    public int POSITION=0;
    Hashtable init = null;
    Hashtable hash = null;
    /**
     * These start as empty strings but are overwritten by init with whatever the table holds,
     * which is null for a missing key.
     */
    String tablename = "";
    String fieldname = "";
    String fieldtype = "";
    String dat_name = "";
    
    public String[][] getTableData(String name) {	
	    Object o=values.get(name);
	    if (o==null) return new String[0][0];
	    if (o instanceof String[][]) return (String[][]) o;
	    if (o instanceof Vector) return (String[][]) ((Vector) o).elementAt(0);
	    return new String[0][0];
    }  
    public void setTableData(String name,String[][] value)
    {
	java.util.Vector v=new Vector();
	v.addElement(value);
	values.put(name,v);
	new_value.put(name,v);
    }
    public void setTableData(String name,String[][] value,String[][] row_id)
    {
	Vector v=new Vector();
	v.addElement(value);
	v.addElement(row_id);
	values.put(name,v);
	new_value.put(name,v);
    }
    public void setReference(String name,java.util.Vector key_value,java.util.Vector display_value)
    {
	Vector value=new Vector();
	value.addElement(key_value);
	value.addElement(display_value);
	new_value.put(name, value);
    }    
    public void message(String msg)
    {
	hash.put("Message",msg);
    }
    /**
     * Subclasses return the default text for the named field; a thrown Throwable is left to the
     * caller.
     */
    public abstract String getDefaultValue(String name) throws Throwable;

    public String getValue(String name)
    {
	String v=(String) values.get(name);
	if (v == null) return "";
	return v;
    }

    public void setValue(String name,String value)
    {
	values.put(name,value);
	new_value.put(name,value);
    }
    public void setEditable(String name,boolean editable) {
	Hashtable s=(Hashtable) hash.get("editable");
	if (s==null) {
	    s=new Hashtable();
	    hash.put("editable",s);
	}
	s.put(name,new Boolean(editable));
    }
    public void setVisible(String name,boolean visible) {
	Hashtable s=(Hashtable) hash.get("visible");
	if (s==null) {
	    s=new Hashtable();
	    hash.put("visible",s);
	}
	s.put(name,new Boolean(visible));
    }
    public String getUser()
    {
	String u_id=(String) init.get("user_id");
	if (u_id != null) return u_id;
	return "";
    }
    public jcx.db.talk getTalk()
    {	
	return (jcx.db.talk) init.get("talk");
    }
    /**
     * Resolves a connection through jform from the dat_name captured by init plus the given class
     * name, so it depends on init having run.
     */
    public jcx.db.talk getTalk(String bclass)
    {
	return jform.getTalk(dat_name,bclass);
    }
    public int getRow() {
	return row;
    }
    /**
     * Final so every subclass is set up the same way; row and column keep 0 when absent.
     */
    public final void init(Hashtable h)
    {
	init=h;
        isHtml = true;        
        new_value=(Hashtable) h.get("new_value");
        values = (Hashtable) h.get("values");
        hash = (Hashtable) h.get("hash");
	tablename = (String) h.get("tablename");
	fieldname = (String) h.get("fieldname");
	fieldtype = (String) h.get("fieldtype");
	dat_name = (String) h.get("dat_name");
	Integer r=(Integer) h.get("row");
        Integer c=(Integer) h.get("column");
        if (r != null) row=r.intValue();
        if (c != null) column=c.intValue();
    }
}
