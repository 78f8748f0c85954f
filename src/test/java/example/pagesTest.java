package example;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The step and table pages through the running host */
public class pagesTest {
	@Test
	void stepPages() throws Exception {
		assertTrue(web.get("/steps?step=1&name=ann").text().contains("step one for ann"));
		assertTrue(web.get("/steps").text().contains("?step=1"));
		assertTrue(web.get("/steps?step=9").text().contains("step9 not defined"));
		assertTrue(web.get("/steps?step=1&name=%3Cb%3E%E9%99%B3").text().contains("step one for &lt;b&gt;陳</body>"));
	}

	@Test
	void charset() throws Exception {
		assertEquals("text/html;charset=utf-8", web.get("/table").type);
		assertTrue(web.get("/steps?step=1&name=%E9%99%B3").text().contains("step one for 陳"));
	}

	@Test
	void tablePage() throws Exception {
		String page = web.get("/table").text();
		assertTrue(page.contains("<th>品名</th>"), page);
		assertTrue(page.contains("<td>A002</td>"));
		assertTrue(page.contains("<td>螺絲 &lt;M3&gt;</td>"));
		assertTrue(page.contains("<td>Nuts &amp; Bolts</td>"));
	}
}
