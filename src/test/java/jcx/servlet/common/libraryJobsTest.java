/*
 * Calls calendarServlet, treeServlet and organizationServlet as plain libraries. The calendar
 * formats and the tree are held in static state, so the order of calls matters. GetInstance sets
 * the calendar's output types before the getters run. makeTree or GetInstance builds the one
 * shared tree that the other tree calls read and change. The organisation is saved to and reloaded
 * from a temp directory, and /proc shows that no file under it stays open.
 */
package jcx.servlet.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Vector;

import jcx.util.convert;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** calendar, tree and organisation, called as a library */
public class libraryJobsTest {
	@Test
	void calendar() throws Exception {
		// With these types, the header row gives the year and the month name, and each day row
		// gives a two-digit day and a weekday name.
		calendarServlet.GetInstance(3, 1, 3, 2);
		String[][] feb = calendarServlet.getCalender("2024", "2");
		// One header row plus one row per day: 1 + 29 = 30 for February of a leap year.
		assertEquals(30, feb.length);
		assertArrayEquals(new String[] { "2024", "Feb" }, feb[0]);
		assertArrayEquals(new String[] { "01", "Thu" }, feb[1]);
		assertArrayEquals(new String[] { "29", "Thu" }, feb[29]);
		assertEquals("2024/03/01", calendarServlet.CalculateDate("20240228", 2));
		// The first date minus the second in days: March 1 minus February 28 is 2 in a leap year,
		// and a year later as the second date gives -366.
		assertEquals(2, calendarServlet.CalculateDays("20240301", "20240228"));
		assertEquals(-366, calendarServlet.CalculateDays("20240101", "20250101"));
		Calendar now = Calendar.getInstance();
		assertEquals(String.format("%d/%02d/%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE)), calendarServlet.getToday());
		calendarServlet.GetInstance(2, 2, 2, 8);
		// These types return bytes, turned into a string with convert.ByteToStr before comparing.
		assertEquals("二０二四年０二月二九日", convert.ByteToStr(calendarServlet.formatedTime("20240229", "date")));
		assertEquals("０二", convert.ByteToStr(calendarServlet.getCalender("2024", "2")[0][1]));
		calendarServlet.GetInstance(1, 1, 1, 1); // the types are static: back to the defaults the charts use
	}

	@Test
	void tree() throws Exception {
		// Rows are id, parent id and label; the empty parent marks the root.
		treeServlet.GetInstance(new String[][] { { "1", "", "root" }, { "2", "1", "a" }, { "3", "1", "b" }, { "4", "2", "c" } });
		// Three levels: the root, its children 2 and 3, and 4 under 2.
		assertEquals(3, treeServlet.getHight());
		assertEquals("2", treeServlet.getChilden("1")[0][0]);
		assertEquals("3", treeServlet.getChilden("1")[1][0]);
		// Counts every child of 3's parent, 3 itself included.
		assertEquals(2, treeServlet.NumberOfSiblings("3"));
		assertEquals(2, treeServlet.NumberOfLevelNode(2));
		// Ancestors come root first: 1, then 2.
		String[][] up = treeServlet.getAncestors("4");
		assertEquals("1", up[0][0]);
		assertEquals("2", up[1][0]);
		assertTrue(treeServlet.addNode(new String[] { "5", "3", "d" }));
		// A node whose parent is not in the tree is refused.
		assertFalse(treeServlet.addNode(new String[] { "6", "9", "x" }));
		treeServlet.updateNode(new String[] { "3", "1", "B" });
		assertEquals("B", treeServlet.getNode("3")[2]);
		// Deleting 2 also drops its child 4: the nodes 1 to 5 go down to 1, 3 and 5.
		assertTrue(treeServlet.delNode("2"));
		assertEquals(3, treeServlet.getTreeData().length);
		assertEquals(0, treeServlet.getNode("4").length);
		assertEquals("5", treeServlet.getChilden("3")[0][0]);
		// a parent that isn't there leaves the node out of the tree, which goes on working; data without a root changes nothing
		treeServlet.updateNode(new String[] { "5", "9", "d" });
		assertEquals(2, treeServlet.getTreeData().length);
		assertTrue(treeServlet.addNode(new String[] { "6", "3", "e" }));
		// The tree keeps 1, 3 and 6.
		assertFalse(treeServlet.makeTree(new String[][] { { "7", "6", "f" } }));
		assertEquals(3, treeServlet.getTreeData().length);
	}

	@Test
	void treeThreads() throws Exception {
		// the tree is one for all: each call sees it whole while another thread builds it anew
		String[][] a = { { "1", "", "r" }, { "2", "1", "a" }, { "3", "1", "b" } }, b = { { "1", "", "r" } };
		// Rebuilds the tree again and again, with three nodes and with one; exceptions are ignored
		// so only the reader's view is tested.
		Thread t = new Thread(() -> {
			for (int i = 0; i < 100000; i++)
				try { treeServlet.makeTree(i % 2 == 0 ? a : b); } catch (Exception e) { }
		});
		t.start();
		try {
			// A null row here would mean a half-built tree was seen.
			for (int i = 0; i < 100000; i++)
				for (String[] n : treeServlet.getTreeData())
					assertNotNull(n);
		} finally {
			// Joined in finally, so the writer ends before another test uses the shared tree.
			t.join();
		}
	}

	@Test
	void organisation(@TempDir File dir) throws Exception {
		organizationServlet org = organizationServlet.getOrgInstance();
		// putNode maps a person to rows of subordinate and role; carl is under both ann and bob,
		// so boss reaches him by two paths.
		org.putNode("boss", new Object[][] { { "ann", "manager" }, { "bob", "manager" } });
		org.putNode("ann", new Object[][] { { "carl", "staff" } });
		org.putNode("bob", new Object[][] { { "carl", "staff" }, { "dan", "" } });
		org.putNode("carl", new Object[0][0]);
		org.putNode("dan", new Object[0][0]);
		assertEquals(2, org.getPath("boss", "carl").size());
		assertTrue(org.orgSave(dir.getPath()));
		// Saving, and loading below, must leave no file under dir open.
		assertEquals(0, open(dir));
		organizationServlet back = organizationServlet.getOrgInstance();
		assertTrue(back.orgLoad(dir.getPath()));
		assertEquals(0, open(dir));
		assertEquals(org.getOrg(), back.getOrg());
		Vector paths = back.getPath("boss", "carl");
		assertEquals(2, paths.size());
		// Each path is a list of rows of node, parent and role; sorted as text, the path through
		// ann comes first.
		assertEquals("[[ann, boss, manager], [carl, ann, staff]]", sorted(paths).get(0).toString());
		Vector graph = back.makeGraph("boss");
		assertEquals(2, graph.size());
		assertEquals(3, ((java.util.List) graph.get(1)).size());
		// getNode lists bob's subordinates for the role asked; dan, whose role is empty, is listed
		// too.
		Vector staff = back.getNode("bob", "staff");
		assertEquals(2, staff.size());
		assertTrue(staff.contains("carl") && staff.contains("dan"));
		// An unknown target gives an empty Vector, and loading from a missing directory returns
		// false.
		assertEquals(0, back.getPath("boss", "eve").size());
		assertFalse(back.orgLoad(dir + "/none"));
	}

	/** files under dir that this process holds open (Linux /proc) */
	private static int open(File dir) throws Exception {
		int n = 0;
		// Counts descriptors in /proc/self/fd whose link target lies under dir's canonical path.
		// Links that can't be read are skipped, and without /proc the listing is null and the
		// count is 0.
		File[] fds = new File("/proc/self/fd").listFiles();
		for (File fd : fds == null ? new File[0] : fds)
			try {
				n += Files.readSymbolicLink(fd.toPath()).startsWith(dir.getCanonicalPath()) ? 1 : 0;
			} catch (Exception e) {
			}
		return n;
	}

	private static Vector sorted(Vector v) {
		// Sorts in place by toString and returns the same Vector, so the checked index does not
		// depend on the order getPath produced.
		v.sort((a, b) -> a.toString().compareTo(b.toString()));
		return v;
	}
}
