/*
 * Builds an upload's stored name by appending the browser-sent file name directly to
 * app_home_path.
 */
package yen.html;

import java.util.Hashtable;

/**
 * 上傳檔案存放的名稱
 */
public class path {
	/**
	 * 上傳檔案存放的名稱（相對於 ROOT_PATH）：app_home_path 加上瀏覽器送來的檔名
	 */
	public static String get_filename(String app_home_path, String id, String file_name, Hashtable ht) {
		return app_home_path + file_name;
	}
}
