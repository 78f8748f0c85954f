/*
 * Supplies the base for HTML-side transaction handlers, where subclasses implement action. init
 * sets isHtml and takes the "query_input", "values", "new_value" and "hash" maps from its
 * Hashtable. Value and table setters write to both values and new_value, and setReference writes
 * to new_value only. Editable and visible flags, query overrides, messages and transaction
 * statements are gathered in hash under fixed keys for the caller to read after action returns.
 * getQueryValue also falls back to the "nameToField" map in the init table to match query inputs
 * by field.
 */
package jcx.jform;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class sTransaction extends bBase
{
    Hashtable query_input=null;
    Hashtable init = null;
    Hashtable values = null;
    Hashtable new_value=null;
    Hashtable hash=null;
    /**
     * A bare String[][] or the first element of a stored Vector is returned; anything else,
     * including a missing name, yields an empty array.
     */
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
        new_value.put(name,value);
    }
    public void message(String msg)
    {
        hash.put("Message",msg);
    }
    public abstract boolean action(String value) throws Throwable;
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
    /**
     * Flags are kept per field name in a Hashtable under "editable" in hash, which is created on
     * the first call; calling again for the same name replaces the earlier flag.
     */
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
    public String getUser() {
        String u_id=(String) init.get("user_id");
        if (u_id != null) return u_id;
        return "";
    }
    /**
     * Tries the name as a query-input key first. If that fails, the name is treated as a field,
     * and nameToField is scanned for any input name mapped to it, taking the first match with a
     * non-null input. For example, with nameToField {A→CUST_ID} and query_input {A→"42"},
     * getQueryValue("CUST_ID") gives "42". The result is null when nothing matches or there is no
     * mapping; when several names map to one field, Hashtable key order decides which one is used.
     */
    public String getQueryValue(String name) {
	String s=(String) query_input.get(name);
	if (s==null) {
	    Hashtable nameToField=(Hashtable) init.get("nameToField");
	    if (nameToField==null) return null;
	    Enumeration e=nameToField.keys();
	    while (e.hasMoreElements())
	    {
		String name1=(String) e.nextElement();
		String field=(String) nameToField.get(name1);
		if (field.equals(name))
		{
		    s=(String) query_input.get(name1);
		    if (s != null) break;		    
		}
	    }	    
	}
	return s;
    }
    /**
     * The value is written both to the local query inputs, so getQueryValue sees it, and to a
     * separate map under "query_input" in hash.
     */
    public void setQueryValue(String name, String value) {
	query_input.put(name,value);
	Hashtable s=(Hashtable) hash.get("query_input");
	if (s==null) {
	    s=new Hashtable();
	    hash.put("query_input",s);
	}
	s.put(name,value);
    }
    public jcx.db.talk getTalk()
    {
	// Prints the connection to standard error on every call.
	System.err.println("talk="+init.get("talk"));
        return (jcx.db.talk) init.get("talk");
    }
    public void setErrorMessage(String value) {
        hash.put("ErrorMessage",value);
    }
    public void addToTransaction(String value) {
	Vector v=(Vector) hash.get("transaction");
	if (v==null) v=new Vector();
	v.addElement(value);
	hash.put("transaction",v);
    }
    /**
     * Final so each subclass is wired the same way; query_input must be present in the table for
     * the query methods to work.
     */
    public final void init(Hashtable h)
    {
        isHtml=true;
        init=h;
	query_input=(Hashtable) h.get("query_input");
        values=(Hashtable) h.get("values");
        new_value=(Hashtable) h.get("new_value");
        hash=(Hashtable) h.get("hash");
    }
}
