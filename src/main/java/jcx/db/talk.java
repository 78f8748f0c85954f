/*
 * Runs SQL over JDBC through a bounded set of connections. Each public query method borrows a
 * connection with getConnection and hands it back with release in a finally block, and the two
 * share pool and opened under the object's monitor. The constructor builds the JDBC URL and opens
 * one connection up front. close shuts idle connections, and run drops idle ones that no longer
 * answer.
 */
package jcx.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * talk: 經 JDBC 對資料庫下 SQL，帶 f_max_connections 條連線的連線池。
 * 資料格一律以字串傳回 (null 為 "")。
 */
public class talk implements Runnable {
	/**
	 * Upper bound on opened, counting idle and borrowed connections together; getConnection blocks
	 * once it is reached and nothing is idle.
	 */
	int f_max_connections = 3;
	String url = "", uid = "", pwd = "";
	/**
	 * Idle connections only; getConnection takes from the end, so the most recently released one
	 * is reused first.
	 */
	Vector pool = new Vector(); // 閒置的連線
	/**
	 * Counts live connections, idle or borrowed; raised after each successful open and lowered
	 * whenever a connection is closed or dropped.
	 */
	int opened = 0; // 已開的連線數

	/**
	 * Leaves url, uid and pwd empty and opens nothing.
	 */
	public talk() throws SQLException, ClassNotFoundException {
	}

	public talk(String db_type, String ip, String UID, String PWD, String sid) throws SQLException, ClassNotFoundException {
		// Same as the full constructor with a cap of three connections.
		this(db_type, ip, UID, PWD, sid, 3);
	}

	// ip 可為 "host,port"；預設埠 sybase 5000, mssql 1433, oracle 1521
	public talk(String db_type, String ip, String UID, String PWD, String sid, int max_connections) throws SQLException, ClassNotFoundException {
		f_max_connections = max_connections;
		uid = UID;
		pwd = PWD;
		String port = "";
		// A comma after the first character splits host from port, e.g. host,5001 gives port 5001
		// whatever db_type is; otherwise the port comes from db_type, and other types get none.
		if (ip.indexOf(",") > 0) {
			port = ip.substring(ip.indexOf(",") + 1);
			ip = ip.substring(0, ip.indexOf(","));
		} else if (db_type.equals("sybase"))
			port = "5000";
		else if (db_type.equals("mssql"))
			port = "1433";
		else if (db_type.equals("oracle"))
			port = "1521";
		String hp = ip + (port.equals("") ? "" : ":" + port);
		if (db_type.equals("sybase"))
			url = "jdbc:sybase:Tds:" + hp + "/" + sid;
		else if (db_type.equals("mssql"))
			url = "jdbc:sqlserver://" + hp + ";databaseName=" + sid;
		else if (db_type.equals("oracle"))
			url = "jdbc:oracle:thin:@" + hp + ":" + sid;
		else
			url = "jdbc:" + db_type + "://" + hp + "/" + sid;
		// Opening one connection here makes a wrong URL or login fail at construction; it is then
		// parked in pool, so opened starts at 1.
		release(getConnection());
	}

	// 自池中取一條連線，滿了就等
	synchronized Connection getConnection() throws SQLException {
		// Waits only while nothing is idle and the cap is reached; release's notifyAll wakes it,
		// and the loop rechecks because another waiter may take the connection first. An interrupt
		// becomes an SQLException.
		while (pool.size() == 0 && opened >= f_max_connections) {
			try {
				wait();
			} catch (InterruptedException e) {
				throw new SQLException(e.toString());
			}
		}
		if (pool.size() > 0) {
			Connection c = (Connection) pool.remove(pool.size() - 1);
			if (!c.isClosed())
				return c;
			// A connection found closed is discarded and uncounted, and a fresh one is opened in
			// its place.
			opened--;
		}
		Connection c = DriverManager.getConnection(url, uid, pwd);
		// Counted only after DriverManager succeeds, so a failed open leaves opened unchanged.
		opened++;
		return c;
	}

	// 連線還回池中
	synchronized void release(Connection c) {
		// Each pool method calls this in finally, so the connection returns even after an
		// exception; notifyAll wakes every thread blocked in getConnection.
		pool.addElement(c);
		notifyAll();
	}

	static String[][] rows(ResultSet rs, int start, int count) throws SQLException {
		int n = rs.getMetaData().getColumnCount();
		Vector v = new Vector();
		// count < 0 means all rows; otherwise rows before start are read and skipped, and reading
		// stops once r reaches start + count, e.g. start 10, count 5 returns rows 10 to 14. The
		// limit is tested before rs.next, so no extra row is fetched.
		for (int r = 0; (count < 0 || r < start + count) && rs.next(); r++) {
			if (r < start)
				continue;
			String[] row = new String[n];
			for (int i = 0; i < n; i++) {
				row[i] = rs.getString(i + 1);
				if (row[i] == null)
					row[i] = "";
			}
			v.addElement(row);
		}
		// The result set is closed here, so callers cannot read it afterwards.
		rs.close();
		String[][] ret = new String[v.size()][];
		v.copyInto(ret);
		return ret;
	}

	public String[][] queryFromPool(String SQL) throws SQLException, Exception {
		// Drops the column labels and returns only the rows.
		return (String[][]) queryFromPoolH(SQL).get("data");
	}

	// head: 欄名, data: 資料
	public Hashtable queryFromPoolH(String SQL) throws SQLException, Exception {
		return queryFromPoolH(SQL, 0, -1);
	}

	// 自第 start 筆 (0 起算) 起取 count 筆
	public Hashtable queryFromPoolH(String SQL, int start, int count) throws SQLException, Exception {
		Connection c = getConnection();
		try {
			Statement st = c.createStatement();
			ResultSet rs = st.executeQuery(SQL);
			ResultSetMetaData md = rs.getMetaData();
			// getColumnLabel gives an AS alias where one is set, so head follows the query's
			// aliases.
			String[] head = new String[md.getColumnCount()];
			for (int i = 0; i < head.length; i++)
				head[i] = md.getColumnLabel(i + 1);
			Hashtable h = new Hashtable();
			h.put("head", head);
			h.put("data", rows(rs, start, count));
			st.close();
			return h;
		} finally {
			release(c);
		}
	}

	// 傳回異動筆數
	public String execFromPool(String SQL) throws SQLException, Exception {
		Connection c = getConnection();
		try {
			Statement st = c.createStatement();
			int n = st.executeUpdate(SQL);
			st.close();
			return "" + n;
		} finally {
			release(c);
		}
	}

	// 整批在同一交易中執行，任一句失敗則整批復原
	public int[] execFromPool(String SQL[]) throws SQLException, Exception {
		Connection c = getConnection();
		try {
			// Auto-commit is off so the batch commits once, after executeBatch succeeds; an
			// SQLException rolls back everything sent.
			c.setAutoCommit(false);
			Statement st = c.createStatement();
			for (int i = 0; i < SQL.length; i++)
				st.addBatch(SQL[i]);
			int[] ret = st.executeBatch();
			c.commit();
			st.close();
			return ret;
		} catch (SQLException e) {
			c.rollback();
			throw e;
		} finally {
			// Auto-commit is restored before release, so the next borrower of this connection is
			// not left inside a transaction.
			c.setAutoCommit(true);
			release(c);
		}
	}

	public String[] getTablesFromPool(String SQL) throws SQLException, ClassNotFoundException {
		// The argument is used as a table name pattern, not run as SQL.
		return getObjectsFromPool(SQL, "TABLE");
	}

	// type: TABLE, VIEW ...
	public String[] getObjectsFromPool(String pattern, String type) throws SQLException, ClassNotFoundException {
		Connection c = getConnection();
		try {
			// A null or empty pattern becomes %, listing every object of the type in the current
			// catalog across all schemas.
			ResultSet rs = c.getMetaData().getTables(c.getCatalog(), null, pattern == null || pattern.equals("") ? "%" : pattern, new String[] { type });
			Vector v = new Vector();
			while (rs.next())
				v.addElement(rs.getString("TABLE_NAME"));
			rs.close();
			String[] ret = new String[v.size()];
			v.copyInto(ret);
			return ret;
		} finally {
			release(c);
		}
	}

	// SQL 結果的欄位: {欄名, 型別, 長度}
	public String[][] getColumnsFromPool(String SQL) throws SQLException, ClassNotFoundException {
		Connection c = getConnection();
		try {
			Statement st = c.createStatement();
			// Only the metadata is read, so at most one row is fetched.
			st.setMaxRows(1);
			ResultSetMetaData md = st.executeQuery(SQL).getMetaData();
			String[][] ret = new String[md.getColumnCount()][];
			for (int i = 0; i < ret.length; i++)
				ret[i] = new String[] { md.getColumnName(i + 1), md.getColumnTypeName(i + 1), "" + md.getColumnDisplaySize(i + 1) };
			st.close();
			return ret;
		} finally {
			release(c);
		}
	}

	// 資料庫的型別: {型別名, java.sql.Types 值}
	public String[][] getSqlTypes() throws SQLException, Exception {
		Connection c = getConnection();
		try {
			DatabaseMetaData md = c.getMetaData();
			// Every column of getTypeInfo is returned; by JDBC the first two are TYPE_NAME and
			// DATA_TYPE.
			return rows(md.getTypeInfo(), 0, -1);
		} finally {
			release(c);
		}
	}

	// 呼叫預存程序，v 為其參數；傳回各結果集的每一列 (String[])
	public Vector callFromPool(String SQL, Vector v) throws SQLException, Exception {
		Connection c = getConnection();
		try {
			CallableStatement cs = c.prepareCall(SQL);
			for (int i = 0; i < v.size(); i++)
				cs.setObject(i + 1, v.elementAt(i));
			Vector ret = new Vector();
			// Walks the results until there is no result set and the update count is -1, the JDBC
			// end marker; update counts are skipped, and rows of all result sets go into one
			// Vector with no boundaries between sets.
			for (boolean isRs = cs.execute(); isRs || cs.getUpdateCount() != -1; isRs = cs.getMoreResults()) {
				if (isRs) {
					String[][] r = rows(cs.getResultSet(), 0, -1);
					for (int i = 0; i < r.length; i++)
						ret.addElement(r[i]);
				}
			}
			cs.close();
			return ret;
		} finally {
			release(c);
		}
	}

	public boolean pingServerFromPool() throws SQLException, ClassNotFoundException {
		Connection c = getConnection();
		try {
			return c.isValid(10);
		} finally {
			release(c);
		}
	}

	// 關閉池中所有閒置連線
	public synchronized void close() throws SQLException {
		// Only idle connections are closed; borrowed ones come back into pool through release
		// afterwards.
		while (pool.size() > 0) {
			((Connection) pool.remove(0)).close();
			opened--;
		}
	}

	// 丟掉池中已失效的連線
	public synchronized void run() {
		// Walks backwards so removeElementAt does not shift entries not yet checked; a connection
		// that fails isValid within 5 seconds, or throws, is removed and uncounted, freeing a slot
		// under the cap.
		for (int i = pool.size() - 1; i >= 0; i--) {
			try {
				if (((Connection) pool.elementAt(i)).isValid(5))
					continue;
			} catch (SQLException e) {
			}
			pool.removeElementAt(i);
			opened--;
		}
	}
}
