/*
 * Supplies the base for HTML-side state-transition steps, where subclasses implement action and
 * read and write form data through shared maps. init sets isHtml and takes the "values",
 * "new_value" and "hash" maps from its Hashtable, while getSourceState, getDestState, getUser,
 * getTalk and getMemo read further entries of that table directly. Every value and table setter
 * writes to both values and new_value, so later reads in the same step see the change;
 * setReference writes to new_value only. Messages, error text and transaction statements are
 * stored in hash under fixed keys.
 */
package jcx.jform;

import java.util.Hashtable;
import java.util.Vector;

public abstract class sProcFlow extends bBase
{
    String memo=null;
    Hashtable init = null;
    Hashtable values = null;
    Hashtable new_value=null;
    Hashtable hash=null;
    /**
     * Table data may be stored either as a bare String[][] or as a Vector whose first element is
     * the data, which is how setTableData stores it; a missing name or any other type yields an
     * empty 0x0 array and never null.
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
	// A name with no entry reads as an empty string rather than null.
	String v=(String) values.get(name);
	if (v == null) return "";
	return v;
    }
    public void setValue(String name,String value)
    {
	values.put(name,value);
	new_value.put(name,value);
    }
    public String getDestState() {
	return (String) init.get("to");
    }
    public String getUser() {
	String u_id=(String) init.get("user_id");
	if (u_id != null) return u_id;
	return "";
    }
    public String getSourceState() {
	return (String) init.get("from");
    }
    public jcx.db.talk getTalk()
    {
	return (jcx.db.talk) init.get("talk");
    }
    public void setErrorMessage(String value) {
	hash.put("ErrorMessage",value);
    }
    /**
     * Appends to the Vector under "transaction" in hash, creating the Vector on first use, so
     * statements are kept in call order.
     */
    public void addToTransaction(String value) {
	Vector v=(Vector) hash.get("transaction");
	if (v==null) v=new Vector();
	v.addElement(value);
	hash.put("transaction",v);	
    }
    public final void init(Hashtable h)
    {
	isHtml=true;
	init=h;
	values=(Hashtable) h.get("values");
	new_value=(Hashtable) h.get("new_value");
	hash=(Hashtable) h.get("hash");	    
    }
    public String getMemo()
    {
	return (String) init.get("memo");
    }
}
