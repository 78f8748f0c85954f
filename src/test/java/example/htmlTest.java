/*
 * Checks the HTML helpers' output by exact markup. It covers the /form page's elements and what it
 * shows of posted fields, markup escaping in the form, card and upload pages, and the /menu tree
 * as a branch opens. It also covers /save uploads of binary, Big5 and zip content, comparing each
 * saved file in the temp folder and deleting it in finally.
 */
package example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jcx.util.convert;
import jcx.util.file;

import org.junit.jupiter.api.Test;

/** jcx.html.input, jcx.html.extend and yen.util.upload1 through the running host */
public class htmlTest {
	@Test
	void formElements() throws Exception {
		String page = web.get("/form").text();
		assertTrue(page.contains("<INPUT TYPE='text' NAME='name' VALUE='' SIZE=20 MAXLENGTH=40>"), page);
		assertTrue(page.contains("<SELECT NAME='size' SIZE='1'><OPTION VALUE='S'>small<OPTION VALUE='L'>large</SELECT>"));
		assertTrue(page.contains("<SELECT NAME='city' SIZE='1'><OPTION VALUE='TP' >台北<OPTION VALUE='KH' >高雄</SELECT>"), page);
		assertTrue(page.contains("<INPUT TYPE='radio' NAME='pay' VALUE='cash' CHECKED>cash<INPUT TYPE='radio' NAME='pay' VALUE='card'>card"));
		assertTrue(page.contains("<INPUT TYPE='checkbox' NAME='gift' VALUE='yes'>gift wrap"));
		assertTrue(page.contains("<TEXTAREA NAME='memo' ROWS=3 COLS=40></TEXTAREA>"));
		assertTrue(page.contains("<INPUT TYPE='hidden' NAME='id' VALUE='A001'>") && page.contains("<INPUT TYPE='submit' VALUE='send'>"));
		page = web.post("/form", "name=ann&size=L&pay=card&memo=hi&id=A001").text();
		// gift is not posted, so the page shows not_found for it.
		assertTrue(page.contains("name=ann size=L pay=card gift=not_found memo=hi id=A001"), page);
	}

	@Test
	void markupEscaped() throws Exception {
		// %3Cb%3E%E9%99%B3 is <b> followed by 陳 in UTF-8; the single quote in O'Brien must come
		// back as &#039;.
		String page = web.post("/form", "name=%3Cb%3E%E9%99%B3&memo=O'Brien").text();
		assertTrue(page.contains("name=&lt;b&gt;陳 size=not_found pay=not_found gift=not_found memo=O&#039;Brien"), page);
		page = web.get("/card?name=%3Cb%3E%E9%99%B3&order=7").text();
		assertTrue(page.contains("<h2>Dear &lt;b&gt;陳,</h2>"), page);
		File saved = new File(System.getProperty("java.io.tmpdir"), "upload_mark.txt");
		try {
			page = web.request("/save", "POST", "multipart/form-data; boundary=XyZ", servletTest.multipart("XyZ", "id", "<b>", "file", "@upload_mark.txt:<i>")).text();
			assertTrue(page.contains("id=&lt;b&gt; lines=1</p>\n<br>&lt;i&gt;"), page);
		} finally {
			saved.delete();
		}
	}

	@Test
	void treeMenu() throws Exception {
		String page = web.get("/menu").text();
		assertTrue(page.contains("<a href='/menu?m=00'>Sales</a>") && page.contains("<a href='/menu?m=01'>Stock</a>"), page);
		assertFalse(page.contains("Orders"));
		// m=00 opens the Sales branch and shows its children indented by two non-breaking spaces,
		// while its own link turns to m=-1.
		page = web.get("/menu?m=00").text();
		assertTrue(page.contains("<a href='/menu?m=-1'>Sales</a>") && page.contains("&nbsp;&nbsp;Orders</TD>"), page);
		assertTrue(page.contains("&nbsp;&nbsp;Invoices</TD>") && page.contains("<a href='/menu?m=01'>Stock</a>"));
	}

	/**
	 * Posts the field id=7 and one file. The bytes pass through ISO-8859-1, so each byte stays one
	 * char and multipart turns it back into the same byte.
	 */
	static web.answer upload(String name, byte[] content) throws Exception {
		return web.request("/save", "POST", "multipart/form-data; boundary=---------------------------7d41b838504d8",
			servletTest.multipart("---------------------------7d41b838504d8", "id", "7", "file", "@" + name + ":" + new String(content, "ISO-8859-1")));
	}

	@Test
	void saveUpload() throws Exception {
		// the closing boundary falls across two reads of 2048 bytes
		byte[] data = new byte[4091];
		// A fixed seed gives the same content on every run.
		new Random(9).nextBytes(data);
		File saved = new File(System.getProperty("java.io.tmpdir"), "upload_test.bin");
		try {
			assertTrue(upload("upload_test.bin", data).text().contains("saved=upload_test.bin id=7"));
			assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
		} finally {
			saved.delete();
		}
		data = new byte[] { (byte) 0xA4, (byte) 0xA4, (byte) 0xA4, (byte) 0xE5 }; // Big5 text, not text in the JVM's charset: its lines are its bytes
		saved = new File(System.getProperty("java.io.tmpdir"), "upload_big5.txt");
		try {
			String page = upload("upload_big5.txt", data).text();
			assertTrue(page.contains("lines=1</p>\n<br>" + new String(data, "ISO-8859-1")), page);
		} finally {
			saved.delete();
		}
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			z.putNextEntry(new ZipEntry("lines.txt"));
			z.write("one\ntwo\n三\n".getBytes());
		}
		saved = new File(System.getProperty("java.io.tmpdir"), "upload_test.zip");
		try {
			String page = upload("upload_test.zip", zip.toByteArray()).text();
			// The zip's one entry is unzipped: three lines, the non-ASCII one shown as
			// convert.StrToByte renders it, while the saved file holds the text itself.
			assertTrue(page.contains("lines=3</p>\n<br>one\n<br>two\n<br>" + convert.StrToByte("三") + "\n"), page);
			assertEquals("one\ntwo\n三\n", file.getFileStr(saved.getPath()), "the unzipped text is saved");
		} finally {
			saved.delete();
		}
	}
}
