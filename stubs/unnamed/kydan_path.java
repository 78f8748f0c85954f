package unnamed;

import java.util.Hashtable;

/**
 * Stand-in for the JCX form runtime's upload path (unnamed.kydan_path), used by yen.util.upload1
 * when the form sends path_id=kydan: the runtime keeps a record's uploads apart by the record's id.
 */
public class kydan_path {
	/** the name, relative to the upload root, under which the file is saved: app_home_path + id + "_" + file_name */
	public static String get_filename(String app_home_path, String id, String file_name, Hashtable ht) {
		return app_home_path + (id == null ? "" : id + "_") + file_name;
	}
}
