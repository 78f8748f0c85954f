/*
 * Tests jcx.util's static helpers (convert, datetime, format, check, file, fzip) and the bmp
 * reader and writer with fixed inputs and exact expected outputs. Files go into a per-test
 * temporary directory and are read back with Files or ImageIO. datetimeJob changes the JVM's
 * default time zone and restores it in a finally block. fzipJob counts open descriptors through
 * Linux /proc and creates a symbolic link, so it needs a Linux file system.
 */
package jcx.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** convert, datetime, format, file, fzip and bmp, and the date, number and picture rules they rest on */
public class utilTest {
	/**
	 * JUnit makes a fresh directory for each test and deletes it afterwards.
	 */
	@TempDir
	File dir;

	@Test
	void convertJob() throws Exception {
		assertEquals("中文", convert.ByteToStr(convert.StrToByte("中文")));
		// The separator also opens and closes the string, and no empty pieces come back for those
		// ends.
		assertArrayEquals(new String[] { "aa", "bb", "cc" }, convert.separStr("!aa!bb!cc!", "!"));
		assertEquals("&lt;a&gt;&amp;&#039;", convert.ToHtml("<a>&'"));
		assertEquals("00042", convert.add0("42", "5"));
		assertEquals("壹仟零伍拾", convert.NumToTranum("1050"));
		// A seven-digit ROC date: year 101 is written 一百零一, with its inner zero.
		assertEquals("一百零一年一月一日", convert.FormatedDate("1010101", "民國年月日"));
		assertEquals("一百年十月十日", convert.FormatedDate("1001010", "民國年月日"));
		// An eight-digit AD date is turned into the ROC year first: 2024 - 1911 = 113.
		assertEquals("一百一十三年二月二十九日", convert.FormatedDate("20240229", "民國年月日"));
		// ffffffff is 2^32 - 1, past int's range, hence a long.
		assertEquals(4294967295L, convert.HexToDec("ffffffff"));
		// The separator is the whole string "<br>", so "<b>" is not a split point.
		assertArrayEquals(new String[] { "a<b>c", "d" }, convert.StringToken("a<b>c<br>d", "<br>"));
		assertArrayEquals(new String[] { "a<b" }, convert.StringToken("a<b", "<br>"));
		// The last two digits become decimals: 5 gives 0.05, and a minus sign stays in front.
		assertEquals("0.05", convert.ToNumeric("5", "10.2"));
		assertEquals("-0.05", convert.ToNumeric("-5", "10.2"));
	}

	@Test
	void datetimeJob() {
		assertEquals("113", datetime.getYear("1130229"));
		assertEquals(2, datetime.getMonth(1130229));
		assertEquals("29", datetime.getDate("20240229"));
		// Mixed ROC and AD inputs: 1130228 is 2024-02-28, and through the leap day it is two days
		// before 2024-03-01, so first minus second is -2.
		assertEquals(-2, datetime.subDays1("1130228", "20240301"));
		// GMT-16:00 is 24 hours behind UTC+8, so the local date is always the previous day and
		// only the UTC+8 date can pass.
		TimeZone zone = TimeZone.getDefault(); // a server a day behind UTC+8: the date too is the one at UTC+8
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-16:00"));
		try {
			String day = LocalDate.now(ZoneOffset.ofHours(8)).format(DateTimeFormatter.BASIC_ISO_DATE), t = datetime.getTime("YYYYmmdd hms");
			// The expected date is taken before and after the call, so a midnight roll during the
			// call still passes.
			assertTrue(t.startsWith(day) || t.startsWith(LocalDate.now(ZoneOffset.ofHours(8)).format(DateTimeFormatter.BASIC_ISO_DATE)), t);
			// UTC+8 and GMT+05:30 differ by 2.5 hours, so minutes taken from the default zone
			// would be off by 30.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30")); // a half-hour zone: the minutes too are those at UTC+8
			DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
			String m = ZonedDateTime.now(ZoneOffset.ofHours(8)).format(f);
			t = datetime.getTime("YYYY/mm/dd h:m:s");
			assertTrue(t.startsWith(m) || t.startsWith(ZonedDateTime.now(ZoneOffset.ofHours(8)).format(f)), m + " " + t);
		} finally {
			// Restored so later tests see the real zone.
			TimeZone.setDefault(zone);
		}
		int h = ZonedDateTime.now(ZoneOffset.ofHours(8)).getHour(); // getTime gives the time at UTC+8
		String t = datetime.getTime("pm/am h點m分s秒");
		// The hour is read again after the call; if it changed, t may belong to either hour and no
		// check is made.
		if (h != ZonedDateTime.now(ZoneOffset.ofHours(8)).getHour())
			return; // the hour turned meanwhile
		// A 12-hour clock with two digits: 13:00 gives "PM 01點", and noon gives "PM 00點".
		assertTrue(t.startsWith((h < 12 ? "AM " : "PM ") + String.format("%02d點", h % 12)), h + " " + t);
	}

	@Test
	void formatJob() {
		// The picture is 10 characters wide; "1,234.50" has 8, so two spaces pad it on the left.
		assertEquals("  1,234.50", format.format("1234.5", "999,999.00"));
		// The deprecated constructor counts years from 1900 and months from 0, so this is
		// 2024-02-29.
		Date d = new Date(124, 1, 29);
		// The pattern is a string built at run time rather than a literal, and must give the same
		// result.
		String pattern = "YYYY/mm/" + "dd".trim();
		assertEquals("2024/02/29", format.format(d, pattern));
		// yy gives the ROC year in full: 2025 - 1911 = 114, three digits.
		assertEquals("114/11/07", format.format(new Date(125, 10, 7), "yy/mm/dd"));
		// 2010 - 1911 = 99, two digits.
		assertEquals("99/12/31", format.format(new Date(110, 11, 31), "yy/mm/dd"));
	}

	@Test
	void formatPictures() {
		// The minus sign takes one of the padding positions: 9 characters plus one space.
		assertEquals(" -1,234.50", format.format("-1234.5", "999,999.00"));
		assertEquals("  -12.5", format.format("-12.5", "9,999.9"));
		// A 0 before the point forces the leading zero that the sign then precedes.
		assertEquals("-0.50", format.format("-.5", "0.00"));
		assertEquals("0.50", format.format(".5", "9.99"));
		// The dropped third decimal does not round up: 0.125 gives 0.12, not 0.13.
		assertEquals("0.12", format.format("0.125", "0.00"));
		assertEquals("12.300", format.format("12.3", "99.999"));
		assertEquals("007", format.format(7, "000"));
	}

	@Test
	void fileJob() throws Exception {
		String path = dir.getPath() + "/";
		assertEquals("1", file.writeFile1(path, "a.txt", new String[] { "one", "two" }));
		assertArrayEquals(new String[] { "one", "two" }, file.getFile(path, "a.txt"));
		assertEquals("1", file.writeFile(path, "b.txt", "x=1"));
		assertEquals("x=1", file.getFileStr(path + "b.txt"));
		// A missing file gives "-1" rather than an exception.
		assertEquals("-1", file.getFileStr(path + "none.txt"));
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(path + "t.zip"))) {
			z.putNextEntry(new ZipEntry("t.txt"));
			z.write("first\nsecond".getBytes());
		}
		assertEquals("first\nsecond", file.getZipFile(path + "t.zip", 4).toString());
		// text is written in the JVM's charset and round-trips
		assertEquals("1", file.writeFile(path, "c.txt", "中文"));
		assertEquals("中文", file.getFileStr(path + "c.txt"));
		assertEquals("1", file.writeFile(path, "c.txt", "café"));
		assertEquals("café", file.getFileStr(path + "c.txt"));
		assertEquals("1", file.writeFile(path + "c.txt", new String[] { "café", "文" }));
		// Lines are written ending in \r\n and getFile splits at \n, so each line keeps its \r.
		assertArrayEquals(new String[] { "café\r", "文\r" }, file.getFile(path + "c.txt"));
		// The cells of a row are joined with no separator, and the row ends in \r\n.
		assertEquals("1", file.writeFile(path + "c.txt", new String[][] { { "中", "文" } }));
		assertEquals("中文\r\n", file.getFileStr(path + "c.txt"));
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(path + "u.zip"))) {
			z.putNextEntry(new ZipEntry("u.txt"));
			// getBytes uses the JVM charset, the same one getZipFile must decode with for CJK to
			// round-trip.
			z.write("中文".getBytes());
		}
		assertEquals("中文", file.getZipFile(path + "u.zip", 4).toString());
	}

	@Test
	void fzipJob() throws Exception {
		File src = new File(dir, "src/sub");
		src.mkdirs();
		Files.writeString(new File(src, "b.txt").toPath(), "bee");
		Files.writeString(new File(dir, "src/a.txt").toPath(), "ay");
		// An empty string means success; the archive keeps the top folder name, so files unzip
		// under out/src.
		assertEquals("", fzip.filesZip(new String[] { dir + "/src" }, dir + "/s.zip"));
		assertEquals("", fzip.filesUnzip(dir + "/s.zip", dir + "/out"));
		assertEquals("bee", Files.readString(new File(dir, "out/src/sub/b.txt").toPath()));
		assertEquals("ay", Files.readString(new File(dir, "out/src/a.txt").toPath()));
		// No descriptor under dir may still be open after zipping and unzipping.
		assertEquals(0, open(dir)); // each file zipped or unzipped is closed again
		// an entry whose folder has no entry of its own, then one more entry
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(dir + "/n.zip"))) {
			z.putNextEntry(new ZipEntry("sub/b.txt"));
			z.write("bee".getBytes());
			z.putNextEntry(new ZipEntry("c.txt"));
			z.write("sea".getBytes());
		}
		// Unzip must create sub/ itself, since the archive has no entry for that folder.
		assertEquals("", fzip.filesUnzip(dir + "/n.zip", dir + "/n"));
		assertEquals("bee", Files.readString(new File(dir, "n/sub/b.txt").toPath()));
		assertEquals("sea", Files.readString(new File(dir, "n/c.txt").toPath()));
		assertTrue(fzip.filesUnzip(dir + "/none.zip", dir + "/n").startsWith("source path not found"));
		new File(dir, "f").createNewFile();
		// The target is a plain file, so unzipping into it must fail; the message begins with a
		// space.
		assertTrue(fzip.filesUnzip(dir + "/n.zip", dir + "/f").startsWith(" IOException"));
		// a name taken twice or a file that can't be read is an error, not a smaller archive
		assertTrue(fzip.filesZip(new String[] { dir + "/src/a.txt", dir + "/out/src/a.txt" }, dir + "/d.zip").startsWith(" IOException"));
		// A link to a file that does not exist makes the folder unreadable in full.
		Files.createSymbolicLink(new File(src, "gone").toPath(), new File(dir, "none").toPath());
		assertTrue(fzip.filesZip(new String[] { dir + "/src" }, dir + "/s.zip").startsWith(" File not found"));
	}

	@Test
	void bmpJob() throws Exception {
		BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_INDEXED);
		img.setRGB(0, 0, 0xff0000);
		img.setRGB(2, 1, 0x0000ff);
		ImageIO.write(img, "bmp", new File(dir, "8.bmp"));
		bmp b = new bmp();
		assertTrue(b.open(dir + "/8.bmp"));
		b.trans_To_24bits();
		// convert inverts each colour: red gives cyan, blue gives yellow, and the untouched black
		// pixel gives white.
		b.convert();
		b.writeBitmap(dir + "/24.bmp");
		BufferedImage back = ImageIO.read(new File(dir, "24.bmp"));
		assertEquals(0x00ffff, back.getRGB(0, 0) & 0xffffff);
		assertEquals(0xffff00, back.getRGB(2, 1) & 0xffffff);
		assertEquals(0xffffff, back.getRGB(1, 0) & 0xffffff);
		bmp g = new bmp();
		assertTrue(g.open(dir + "/24.bmp"));
		// Pixel (0,0) is cyan (0x00ffff), whose gray value is 255 * 70 / 100 = 178.
		assertEquals(255 * 70 / 100, g.getGrayBody()[0][0] & 0xff);
		g.convertToGray(); // an 8-bit image with a gray palette
		g.writeBitmap(dir + "/gray.bmp");
		assertEquals(255 * 70 / 100, ImageIO.read(new File(dir, "gray.bmp")).getRaster().getSample(0, 0, 0));
		bmp g8 = new bmp();
		assertTrue(g8.open(dir + "/8.bmp"));
		g8.convertToGray();
		// On the 8-bit original, pure red shows as 0x4c4c4c, 76 per channel.
		assertEquals(0x4c4c4c, shown(g8, 0, 0));
		// A missing file makes open return false rather than throw.
		assertFalse(new bmp().open(dir + "/none.bmp"));
	}

	/**
	 * Draws the bmp's image into an RGB buffer just large enough to hold (x, y) and reads that
	 * pixel back.
	 */
	private static int shown(bmp b, int x, int y) {
		BufferedImage img = new BufferedImage(x + 1, y + 1, BufferedImage.TYPE_INT_RGB);
		img.getGraphics().drawImage(b.getImage(), 0, 0, null);
		return img.getRGB(x, y) & 0xffffff;
	}

	@Test
	void bmpOneBit() throws Exception {
		// TYPE_BYTE_BINARY stores one bit per pixel, so a 10-pixel row spills into a second byte.
		BufferedImage img = new BufferedImage(10, 2, BufferedImage.TYPE_BYTE_BINARY); // palette: 0 black, 1 white
		img.setRGB(9, 0, 0xffffff);
		img.setRGB(1, 1, 0xffffff);
		ImageIO.write(img, "bmp", new File(dir, "1.bmp"));
		bmp b = new bmp();
		assertTrue(b.open(dir + "/1.bmp"));
		// getBody holds palette indices, one per pixel, with row 0 as the top row.
		assertEquals(1, b.getBody()[0][9]);
		assertEquals(0x000000, shown(b, 0, 0));
		assertEquals(0xffffff, shown(b, 9, 0));
		b.writeBitmap(dir + "/1w.bmp");
		// An unchanged 1-bit image must be written back byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(dir, "1.bmp").toPath()), Files.readAllBytes(new File(dir, "1w.bmp").toPath()));
		assertEquals(255, b.getGrayBody()[0][9] & 0xff);
		b.convert();
		b.writeBitmap(dir + "/1c.bmp");
		BufferedImage back = ImageIO.read(new File(dir, "1c.bmp"));
		assertEquals(0xffffff, back.getRGB(0, 0) & 0xffffff);
		// convert swaps black and white.
		assertEquals(0x000000, back.getRGB(9, 0) & 0xffffff);
		b.trans_To_24bits();
		// After conversion a row holds three bytes per pixel: 10 pixels give 30.
		assertEquals(30, b.getBody()[0].length);
		b.convertToGray();
		b.writeBitmap(dir + "/1g.bmp");
		// Pixel (0,0), black and then inverted by convert, is white, so its gray is 255.
		assertEquals(255, ImageIO.read(new File(dir, "1g.bmp")).getRaster().getSample(0, 0, 0));
	}

	@Test
	void bmpHeaders() throws Exception {
		byte[] red = new byte[20], none = new byte[20];
		red[1] = (byte) 255;
		// A 20-entry palette with red at index 1, so ImageIO writes a 20-colour table rather than
		// 256.
		BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_INDEXED, new java.awt.image.IndexColorModel(8, 20, red, none, none));
		img.setRGB(0, 0, 0xff0000);
		ImageIO.write(img, "bmp", new File(dir, "short.bmp")); // a palette of 20 colours
		// 108 is the BITMAPV4HEADER size; the reader must skip the longer header to find palette
		// and pixels.
		Files.write(new File(dir, "v4.bmp").toPath(), grown(Files.readAllBytes(new File(dir, "short.bmp").toPath()), 108));
		for (String f : new String[] { "short", "v4" }) {
			bmp b = new bmp();
			assertTrue(b.open(dir + "/" + f + ".bmp"));
			b.trans_To_24bits();
			b.writeBitmap(dir + "/" + f + "24.bmp");
			assertEquals(0xff0000, ImageIO.read(new File(dir, f + "24.bmp")).getRGB(0, 0) & 0xffffff);
		}
		byte[] t = Files.readAllBytes(new File(dir, "short24.bmp").toPath());
		// The header still says 40 bytes, so the 68 inserted bytes count as a colour table
		// instead.
		byte[] table = grown(t, 40); // 24 bits with a colour table of 17
		// Byte 46 is the colour-used count: 17 entries of 4 bytes fill the 68 bytes.
		table[46] = 17;
		Files.write(new File(dir, "table.bmp").toPath(), table);
		bmp b = new bmp();
		assertTrue(b.open(dir + "/table.bmp"));
		b.writeBitmap(dir + "/tablew.bmp");
		// The table is skipped on reading and not written, so the output equals the plain 24-bit
		// file.
		assertArrayEquals(t, Files.readAllBytes(new File(dir, "tablew.bmp").toPath()));
	}

	/** the bitmap with 68 more bytes after its 40-byte info header, which says it is info bytes long */
	private static byte[] grown(byte[] bm, int info) {
		// Copies the 14-byte file header and 40-byte info header, leaves 68 zero bytes, then moves
		// the rest after them; the file size at byte 2 and the pixel offset at byte 10 grow by 68.
		byte[] v = new byte[bm.length + 68];
		System.arraycopy(bm, 0, v, 0, 54);
		System.arraycopy(bm, 54, v, 122, bm.length - 54);
		v[2] += 68;
		v[10] += 68;
		v[14] = (byte) info;
		return v;
	}

	@Test
	void checkRules() {
		assertFalse(check.isNum(""));
		assertFalse(check.isNum("12a"));
		// A sign is not accepted, only digits.
		assertFalse(check.isNum("-1"));
		assertTrue(check.isNum("007"));
		// ROC dates of five, six or seven digits are accepted; year 1 is 10101.
		assertTrue(check.isRocDay("10101"));
		assertTrue(check.isRocDay("990101"));
		assertTrue(check.isRocDay("1130229"));
		// ROC 112 is 2023, which has no February 29.
		assertFalse(check.isRocDay("1120229"));
		assertFalse(check.isRocDay("20240229"));
		assertTrue(check.isACDay("20240229"));
		assertFalse(check.isACDay("20230229"));
		assertFalse(check.isACDay("20241301"));
		assertFalse(check.isACDay("1130229"));
		assertTrue(check.isDate("2024/02/29", "YYYY/mm/dd"));
		assertTrue(check.isDate("113/02/29", "yy/mm/dd"));
		assertFalse(check.isDate("112/02/29", "yy/mm/dd"));
		assertFalse(check.isDate("2024-02-29", "YYYY/mm/dd"));
		assertFalse(check.isDate("02/30/24", "mm/dd/YY"));
		// A pattern without a day checks only year and month.
		assertTrue(check.isDate("9302", "yymm"));
	}

	@Test
	void rocAcAcrossLeapDay() {
		assertEquals("1130229", convert.ac2roc("20240229"));
		assertEquals("20240229", convert.roc2ac("1130229"));
		assertEquals("2024", convert.roc2ac("113"));
		assertEquals("1130229", datetime.dateAdd("1130228", "d", 1));
		// 2023 is not a leap year, so February 28 is followed by March 1.
		assertEquals("1120301", datetime.dateAdd("1120228", "d", 1));
		// Adding a year to February 29 lands on February 28.
		assertEquals("20250228", datetime.dateAdd("20240229", "y", 1));
		assertEquals(2, datetime.subDays1("1130301", "20240228"));
		assertEquals(366, datetime.subDays1("20250101", "1130101"));
	}

	@Test
	void dateAddOverMonthEnds() {
		// Month arithmetic keeps the day within the target month: January 31 plus a month is
		// February 29 in 2024 and February 28 in 2023.
		assertEquals("20240229", datetime.dateAdd("20240131", "m", 1));
		assertEquals("20230228", datetime.dateAdd("20230131", "m", 1));
		assertEquals("20240229", datetime.dateAdd("20240331", "m", -1));
		assertEquals("1140101", datetime.dateAdd("1131231", "d", 1));
		assertEquals("20240131", datetime.dateAdd("20240201", "d", -1));
		// w adds seven days: January 31 plus 7 is February 7.
		assertEquals("1130207", datetime.dateAdd("1130131", "w", 1));
		// An invalid input date or an unknown unit, such as q, gives "0".
		assertEquals("0", datetime.dateAdd("20240230", "d", 1));
		assertEquals("0", datetime.dateAdd("20240131", "q", 1));
	}

	/** files under dir that this process holds open (Linux /proc) */
	private static int open(File dir) throws Exception {
		int n = 0;
		// Each entry in /proc/self/fd is a link to a file the process holds open; the canonical
		// path is needed because the links name real paths.
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				// Entries closed or unreadable by the time they are read are skipped.
				n += Files.readSymbolicLink(fd.toPath()).startsWith(dir.getCanonicalPath()) ? 1 : 0;
			} catch (Exception e) {
			}
		return n;
	}
}
