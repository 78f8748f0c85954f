package unnamed;

import java.util.Hashtable;

import jcx.db.talk;

/**
 * Stand-in for the JCX form runtime's form loader on the server (unnamed.jform).
 * Written from its caller jcx.jform.sproc.
 */
public class jform {
	/** the talk of database class bclass for the form file dat_name: the runtime's talk of that name */
	public static talk getTalk(String dat_name, String bclass) {
		return performer.getTalk(bclass);
	}

	/** the runtime's web part (no window) hands the loader its talks by name */
	public static void setTalks(Hashtable talks) { performer.talks = talks; }
}
