package jcx.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import example.web;

/** ctalk (D2) and talk1 (D3) through the web host's server_talk; their fixed hosts go to the host as a proxy. */
class remoteTest {
	@BeforeAll
	static void proxy() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + new java.net.URL(web.url("/")).getPort());
	}

	@AfterAll
	static void noProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	void d2() throws Exception {
		ctalk c = new ctalk("mariadb", "127.0.0.1,3306", "root", "", "test");
		c.execFromPool("drop table if exists i7_remote");
		c.execFromPool("create table i7_remote(id int, name varchar(20))");
		assertArrayEquals(new int[] { 1, 1, 1, 1, 1 }, c.execFromPool(new String[] { "insert into i7_remote values(1,'甲')", "insert into i7_remote values(2,'乙')",
				"insert into i7_remote values(3,'丙')", "insert into i7_remote values(4,'丁')", "insert into i7_remote values(5,'戊')" }));
		assertEquals("1", c.execFromPool("update i7_remote set name='甲甲' where id=1"));
		assertArrayEquals(new String[][] { { "甲甲" } }, c.queryFromPool("select name from i7_remote where id=1"));
		assertThrows(SQLException.class, () -> c.queryFromPool("select nothing from i7_remote"));
		ctalk.compress = false;
		try {
			assertEquals("5", c.queryFromPool("select count(*) from i7_remote")[0][0]);
		} finally {
			ctalk.compress = true;
		}
		Vector datav = new Vector(), rowv = new Vector();
		Hashtable more = new Hashtable();
		more.put("loading", "1");
		Hashtable h = c.queryFromPoolHB("select id from i7_remote order by id", datav, rowv, 2, more, new Object(), 0);
		assertEquals("id", ((String[]) h.get("head"))[0]);
		for (int i = 0; i < 200 && !more.isEmpty(); i++)
			Thread.sleep(50);
		assertTrue(more.isEmpty(), "the caller sees the background load finish");
		assertEquals("[2, 2, 1]", rowv.toString());
		assertEquals("5", ((String[][]) datav.lastElement())[0][0]);
		c.close();
	}

	@Test
	void d3() throws Exception {
		talk root = new talk("mariadb", "127.0.0.1,3306", "root", "", "test");
		root.execFromPool("create user if not exists 'i7_user'@'%' identified by 'jcx~1'");
		root.execFromPool("grant select on test.* to 'i7_user'@'%'");
		root.close();
		// 此密碼的 base64 含 '+'；查詢字串含中文
		talk1 t = new talk1("mariadb", "127.0.0.1,3306", "i7_user", "jcx~1", "test");
		assertArrayEquals(new String[][] { { "中文" } }, t.queryFromPool("select '中文'"));
		assertArrayEquals(new String[] { "c" }, new String[] { t.getColumnsFromPool("select 1 as c")[0][0] });
	}
}
