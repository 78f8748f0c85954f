package example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The forum and its paged search through the running host, with Chinese text posted as UTF-8 */
public class forumTest {
	static String q(String... kv) throws Exception {
		String s = "";
		for (int i = 0; i < kv.length; i += 2)
			s += (i == 0 ? "" : "&") + kv[i] + "=" + URLEncoder.encode(kv[i + 1], "UTF-8");
		return s;
	}

	static String get(String... kv) throws Exception {
		return web.get("/forum?" + q(kv)).text();
	}

	static String post(String... kv) throws Exception {
		return web.post("/forum", q(kv)).text();
	}

	/** a forum owned by 版主甲 with a topic by 乙 and replies to it, each text holding word */
	static String forum(String name, String word, int replies) throws Exception {
		assertTrue(post("step", "61", "id", "版主甲", "forum_name", name, "forum_owner", "版主甲", "owner_message", "說明").contains(name + "</FONT>版新增完成"));
		assertTrue(post("step", "32", "id", "乙", "key", name, "subtitle", "主題", "article", "你好 " + word).contains("新增留言完成"));
		for (int i = 1; i <= replies; i++)
			post("step", "32", "id", "乙", "key", name, "subtitle", "主題", "replytitle", "回覆" + i, "article", "回覆內容 " + word);
		return name;
	}

	/** the page links of a search result, each of which must be served */
	static String[] search(String word, int pages) throws Exception {
		String page = post("step", "91", "search", word);
		Matcher m = Pattern.compile("href='(/multipage/[0-9]+/([0-9]+)\\.html)'").matcher(page);
		String[] links = new String[pages];
		int n = 0;
		while (m.find()) {
			assertEquals("" + (n + 1), m.group(2));
			links[n++] = m.group(1);
		}
		assertEquals(pages, n, page);
		for (String link : links)
			assertEquals(200, web.get(link).status, link);
		return links;
	}

	@Test
	void postAndRead() throws Exception {
		String name = forum("閒聊區" + System.nanoTime() % 100000, "世界", 0);
		assertTrue(get("step", "1", "id", "乙").contains(">" + name + "</a>"));
		assertTrue(get("step", "3", "id", "乙", "key", name).contains("&akey=主題' target='right1'>主題</a>"));
		String read = get("step", "4", "id", "乙", "key", name, "akey", "主題");
		assertTrue(read.contains("<pre>你好 世界</pre>"), read);
		assertTrue(post("step", "32", "id", "丙", "key", name, "subtitle", "主題", "replytitle", "同意", "article", "我也這麼想").contains("<pre>我也這麼想</pre>"));
		read = get("step", "4", "id", "乙", "key", name, "akey", "主題");
		assertTrue(read.contains("帳號：丙") && read.contains("標題：同意") && read.contains("<pre>我也這麼想</pre>"), read);
		// a second topic of the same title keeps the first
		assertTrue(post("step", "32", "id", "丁", "key", name, "subtitle", "主題", "article", "另一篇").contains("新增留言完成"));
		read = get("step", "4", "id", "乙", "key", name, "akey", "主題");
		assertTrue(read.contains("<pre>你好 世界</pre>") && read.contains("<pre>另一篇</pre>"), read);
		assertTrue(post("step", "81", "id", "版主甲", "forum_name", name).contains(name + "</FONT>版已刪除"));
		assertFalse(get("step", "1").contains(name));
	}

	@Test
	void searchPaging() throws Exception {
		String word = "詞" + System.nanoTime();
		String name = forum("搜尋區" + System.nanoTime() % 100000, word, 6);
		String[] links = search(word, 3);
		String all = "";
		for (String link : links)
			all += web.get(link).text();
		assertEquals(7, all.split("FF0000'>" + word + "</font>").length - 1);
		assertTrue(all.contains("第壹頁") && all.contains("第參頁"));
		post("step", "81", "id", "版主甲", "forum_name", name);
	}

	@Test
	void pageHeadAndTail() throws Exception {
		Matcher m = Pattern.compile("href='(/multipage/[0-9]+/[0-9]+\\.html)'").matcher(web.get("/pages").text());
		int n = 0;
		for (; m.find(); n++) {
			String page = web.get(m.group(1)).text();
			assertTrue(page.startsWith("<html><body><h3>JCX 分頁</h3>") && page.endsWith("<hr></body></html>"), page);
		}
		assertEquals(3, n);
	}

	@Test
	void laterDayKept() throws Exception {
		// the cleanup keeps a folder of a later day than its cutoff (an hour ago), whatever the folder's time of day
		File fresh = new File("web/multipage/" + LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "0", "1.html");
		assertTrue(fresh.getParentFile().mkdirs() && fresh.createNewFile());
		web.get("/pages");
		assertTrue(fresh.delete() && fresh.getParentFile().delete());
	}

	@Test
	void moderatorDeleteForm() throws Exception {
		String name = "Rose garden " + System.nanoTime() % 100000;
		assertTrue(post("step", "61", "id", "版主 甲", "forum_name", name, "forum_owner", "版主 甲", "owner_message", "說明").contains("版新增完成"));
		post("step", "32", "id", "乙", "key", name, "subtitle", "Rose care", "article", "water");
		post("step", "32", "id", "乙", "key", name, "subtitle", "Rose care", "replytitle", "re 1", "article", "sun");
		String read = get("step", "4", "id", "版主 甲", "key", name, "akey", "Rose care");
		// the delete form's fields as a browser sends them: an unquoted value ends at a space
		Matcher m = Pattern.compile("name='(\\w+)' value=('[^']*'|[^ >]*)").matcher(read.substring(read.indexOf("name='step' value=41"), read.indexOf("刪除這篇文章")));
		String form = "";
		while (m.find())
			form += "&" + m.group(1) + "=" + URLEncoder.encode(m.group(2).replaceAll("^'|'$", ""), "UTF-8");
		assertTrue(web.post("/forum", form.substring(1)).text().contains("已刪除"), form);
		post("step", "81", "id", "版主 甲", "forum_name", name);
	}

	@Test
	void onlyTheModerator() throws Exception {
		String name = forum("版主區" + System.nanoTime() % 100000, "字", 1);
		// the server steps check what the pages show: a reader deletes no reply and edits no description, the topic post stays
		assertFalse(post("step", "41", "id", "乙", "key", name, "akey", "主題", "atitle", "回覆1").contains("已刪除"));
		assertFalse(post("step", "41", "id", "版主甲", "key", name, "akey", "主題", "atitle", "主題").contains("已刪除"));
		post("step", "72", "id", "乙", "key", name, "owner_message", "改了");
		assertTrue(get("step", "3", "id", "乙", "key", name).contains("<pre>說明</pre>"));
		String read = get("step", "4", "id", "乙", "key", name, "akey", "主題");
		assertTrue(read.contains("標題：回覆1") && read.contains("標題：主題"), read);
		assertTrue(post("step", "72", "id", "版主甲", "key", name, "owner_message", "新說明").contains("版修改完成"));
		assertTrue(get("step", "3", "id", "乙", "key", name).contains("<pre>新說明</pre>"));
		post("step", "81", "id", "版主甲", "forum_name", name);
	}

	@Test
	void namesStayInTheForum() throws Exception {
		File outside = new File("target/forum-" + System.nanoTime());
		String up = "../" + outside.getPath();
		assertTrue(post("step", "61", "id", "版主甲", "forum_name", up, "forum_owner", "版主甲", "owner_message", "x").contains("版建立時發生錯誤"));
		assertFalse(outside.exists());
		assertTrue(outside.createNewFile());
		post("step", "81", "id", "版主甲", "forum_name", up);
		String name = forum("路徑區" + System.nanoTime() % 100000, "字", 0);
		post("step", "41", "id", "版主甲", "key", name, "akey", "主題", "atitle", "../../../" + up);
		assertTrue(outside.exists());
		assertTrue(post("step", "32", "id", "乙", "key", name, "subtitle", "../" + outside.getName(), "article", "x").contains("請勿輸入"));
		assertFalse(new File("forum/subtitle/" + outside.getName()).exists());
		outside.delete();
		post("step", "81", "id", "版主甲", "forum_name", name);
	}

	@Test
	void renameKeepsData() throws Exception {
		String a = forum("甲區" + System.nanoTime() % 100000, "字", 0), b = forum("乙區" + System.nanoTime() % 100000, "字", 0);
		// a name that can't be written, or that another forum has, changes nothing
		for (String to : new String[] {"subtitle", b})
			assertTrue(post("step", "71", "id", "版主甲", "old_name", a, "forum_name", to, "forum_owner", "版主甲", "owner_message", "x").contains("版修改時發生錯誤"));
		assertTrue(get("step", "1").contains(">" + a + "</a>"));
		assertTrue(get("step", "3", "id", "乙", "key", b).contains("<pre>說明</pre>"));
		post("step", "81", "id", "版主甲", "forum_name", a);
		post("step", "81", "id", "版主甲", "forum_name", b);
	}

	@Test
	void textIsEscaped() throws Exception {
		String name = forum("標記區" + System.nanoTime() % 100000, "字", 0);
		post("step", "32", "id", "乙", "key", name, "subtitle", "主題", "replytitle", "<i>", "article", "<b>粗</b>");
		String read = get("step", "4", "id", "乙", "key", name, "akey", "主題");
		assertTrue(read.contains("<pre>&lt;b&gt;粗&lt;/b&gt;</pre>") && read.contains("標題：&lt;i&gt;") && !read.contains("<b>"), read);
		String page = get("step", "3", "id", "<b>乙</b>", "key", name);
		assertTrue(page.contains("使用者：&lt;b&gt;乙&lt;/b&gt;") && !page.contains("<b>"), page);
		post("step", "81", "id", "版主甲", "forum_name", name);
	}

	@Test
	void rules() throws Exception {
		String word = "則" + System.nanoTime();
		String name = forum("規則區" + System.nanoTime() % 100000, word, 5);
		// only the moderator gets delete buttons, on the replies, never on the topic post
		assertFalse(get("step", "4", "id", "乙", "key", name, "akey", "主題").contains("刪除這篇文章"));
		String read = get("step", "4", "id", "版主甲", "key", name, "akey", "主題");
		assertEquals(5, read.split("刪除這篇文章").length - 1, read);
		assertFalse(read.contains("name='atitle' value='主題'"));
		assertEquals(6, read.split("'#1432BE'>主題</font>").length - 1);
		assertTrue(read.contains("name=subtitle value='主題'"));
		// each search, the second too, pages into its own folder
		assertNotEquals(search(word, 2)[0], search(word, 2)[0]);
		// a word that the highlight's own markup holds is marked, and the search ends
		post("step", "32", "id", "乙", "key", name, "subtitle", "主題", "replytitle", "字型", "article", "SIZE=4");
		String marked = assertTimeoutPreemptively(java.time.Duration.ofSeconds(20), () -> web.get(search("SIZE=4", 1)[0]).text());
		assertTrue(marked.contains("'#FF0000'>SIZE=4</font>"), marked);
		assertTrue(post("step", "41", "id", "版主甲", "key", name, "akey", "主題", "atitle", "回覆2").contains("回覆2</font><FONT SIZE=6 COLOR='#1432BE'>已刪除"));
		assertFalse(get("step", "4", "id", "版主甲", "key", name, "akey", "主題").contains("回覆2"));
		// editing a forum keeps its founding date and time
		assertTrue(post("step", "71", "id", "版主甲", "old_name", name, "forum_name", name, "forum_owner", "版主甲", "owner_message", "新說明").contains("新說明"));
		String gone = post("step", "81", "id", "版主甲", "forum_name", name);
		assertTrue(gone.contains("版已刪除") && !gone.contains("null"), gone);
	}
}
