/*
 * Base for rules that get their record, user and database connections from the Hashtable passed to
 * init, which must run before any other method here. A table holding "others" puts the rule in
 * HTML mode: messages go into that table and user and talks come from the init table, otherwise
 * from performer and the panel. Record getters mark the table "dynamic" unless setStatic(true) was
 * called.
 */
package jcx.jform;

import java.util.Hashtable;
import java.util.Vector;

import jcx.db.talk;

import unnamed.pPanel;
import unnamed.pResultSet;
import unnamed.performer;

public abstract class bRule extends bBase
{
	pPanel ppanel = null;
	talk t = null;
	pResultSet resultset = null;

	Hashtable init_h = null;

    /**
     * The "dynamic" marker is written even when no pResultSet was given and null is returned.
     */
    public String getInputUser()
    {
        if (!set_static)
            init_h.put("dynamic", "");

        if (resultset == null)
            return null;
        return resultset.getString("F_INP_ID");
    }
    public abstract Vector getIDs(String command) throws Throwable;
	Hashtable others = null;
    public void message(String msg)
    {
		if (others != null)
		{
			others.put("Message", msg);
		}
		else
		    performer.status.setText(msg);
    }

    /**
     * In HTML mode this returns "" rather than null when the table has no user_id.
     */
    public String getUser()
    {
		if (others != null)
		{
			String u_id = (String)init_h.get("user_id");
			if (u_id != null)
				return u_id;
			else
				return "";
		}
        return performer.user_id;
    }

    public String getData(String name)
    {
        if (!set_static)
            init_h.put("dynamic", "");

        if (resultset == null)
            return null;
        String s = resultset.getString(name);
        // The pResultSet's "not found!" text for an unknown column is turned into null for
        // callers.
        if (s.equals("not found!"))
            return null;
        return s;
    }
    
    /**
     * In HTML mode the table's talk is returned even if null; otherwise the talk given to init
     * wins over the panel's.
     */
    public talk getTalk()
    {
		if (others != null)
		{
			return (talk)init_h.get("talk");
		}
        if (t != null)
            return t;
        return ppanel.getTalk();
    }
    public String getTalkName()
    {
		if (others != null)
		{
			return "";
		}
        return ppanel.getTalkName();
    }
	public talk getLoginTalk()
	{
		if (others != null)
		{
			return (talk)init_h.get("logintalk");
		}
	    return ppanel.getLoginTalk();
	}

    boolean set_static = false;
    /**
     * Passing false writes the marker at once, so init must have run first or this throws
     * NullPointerException.
     */
    public void setStatic(boolean flag)
    {
        set_static = flag;
        if (flag)
            set_static = true;
        else
            init_h.put("dynamic", "");
    }

    public final void init(Hashtable h)
    {
		init_h = h;
		others = (Hashtable)h.get("others");
        ppanel = (pPanel)h.get("pPanel");
        t = (talk)h.get("talk");
        resultset = (pResultSet)h.get("pResultSet");
		// isHtml is declared outside this class and is only set, never cleared, here.
		if (others != null)
			isHtml = true;
    }


    public String getInputTime()
    {
        if (!set_static)
            init_h.put("dynamic", "");

        if (resultset == null)
            return null;
        return resultset.getString("F_INP_TIME");
    }

}
