/*
 * Exercises the talk connection pool against a local MariaDB. open sets how many connections the
 * pool may hold. calls covers statements, batches, queries, table and column lookups, a stored
 * procedure and ping. rules checks that a failing batch is rolled back. With a pool of one, it
 * also checks that every call, failed ones included, hands its connection back; otherwise the
 * insert loop would block until the timeout.
 */
package jcx.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.time.Duration;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class talkTest {
	static talk open(int max) throws Exception {
		return new talk("mariadb", "127.0.0.1,3306", "root", "", "test", max);
	}

	@Test
	void calls() throws Exception {
		talk t = open(3);
		t.execFromPool("drop table if exists db_talk");
		t.execFromPool("create table db_talk(id int primary key, name varchar(20))");
		assertArrayEquals(new int[] { 1, 1 }, t.execFromPool(new String[] { "insert into db_talk values(1,'甲')", "insert into db_talk values(2,null)" }));
		// A null column comes back as an empty string.
		assertArrayEquals(new String[][] { { "1", "甲" }, { "2", "" } }, t.queryFromPool("select * from db_talk order by id"));
		assertArrayEquals(new String[] { "db_talk" }, t.getTablesFromPool("db_talk"));
		// Row 1 describes the second column as name, type name and size.
		assertArrayEquals(new String[] { "name", "VARCHAR", "20" }, t.getColumnsFromPool("select * from db_talk")[1]);
		t.execFromPool("create or replace procedure db_names(n int) select name from db_talk where id <= n");
		Vector v = new Vector();
		v.addElement(Integer.valueOf(1));
		assertEquals("甲", ((String[]) t.callFromPool("{call db_names(?)}", v).elementAt(0))[0]);
		assertTrue(t.pingServerFromPool());
		t.close();
	}

	@Test
	void rules() throws Exception {
		talk t = open(1);
		t.execFromPool("drop table if exists db_rules");
		t.execFromPool("create table db_rules(id int primary key)");
		// 一句失敗，整批復原
		assertThrows(SQLException.class, () -> t.execFromPool(new String[] { "insert into db_rules values(1)", "insert into db_rules values(1)" }));
		assertEquals("0", t.queryFromPool("select count(*) from db_rules")[0][0]);
		assertThrows(SQLException.class, () -> t.queryFromPool("select x from db_none"));
		// 只有一條連線：每次呼叫 (含出錯的) 都要還回池中，下一次才拿得到
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
			for (int i = 0; i < 5; i++)
				t.execFromPool("insert into db_rules values(" + i + ")");
		});
		// Rows 0 to 4 are in the table; the arguments 2, 2 give back the rows holding 2 and 3,
		// with the header under "head".
		Hashtable h = t.queryFromPoolH("select id from db_rules order by id", 2, 2);
		assertEquals("id", ((String[]) h.get("head"))[0]);
		assertArrayEquals(new String[][] { { "2" }, { "3" } }, (String[][]) h.get("data"));
		t.close();
	}
}
