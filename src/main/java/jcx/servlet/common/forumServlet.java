/*
 * Serves a discussion board kept in files and written out as HTML pages; the request parameter
 * step picks one handler for each request. Each handler reads its parameters, passes them through
 * convert.ByteToStr, then calls a get method for the data and a show or action method that writes
 * the page to the shared out field. A forum is a properties file under forum/, each topic is a
 * directory under forum/subtitle/<forum>/, and each article is a properties file in that topic
 * directory whose file name is its title. Most generated forms post step, id and key back to
 * getPath(), which chains frameset, forum list, forum page, topic page and the create, edit and
 * delete actions. Subclasses supply run2, which action runs before dispatching, and may set the
 * title and the search page size.
 */
package jcx.servlet.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Vector;

import jcx.servlet.Servlet;
import jcx.util.convert;
import jcx.util.datetime;

/**
 * Abstract because run2 must come from a subclass; every other page, file operation and the search
 * paging live here and use the request and output helpers inherited from multiPageServlet.
 */
public abstract class forumServlet extends multiPageServlet{
	private String FORUM_TITLE="",DB_TYPE="file",ID="",CLASS_NAME="";
	/**
	 * Number of search results per page; showSearchResult divides by it and takes the remainder
	 * with it, so it must be positive or an ArithmeticException is thrown.
	 */
	private int COUNT=10;
	/**
	 * Written as given into the TITLE element of every page and shown as the heading of the forum
	 * list, so setTitle must run before the page is produced, for example in run2.
	 */
	private String TITLE="";
    /**
     * Protected so subclasses can change the page colours; BGCOLOR is also used as a table border
     * colour, and MARK_COLOR only colours search hits in showSearchResult.
     */
    protected String BGCOLOR="#96D8FC",FONTCOLOR="#1432BE",SUBTITLE_BGCOLOR="#1CA2C8",
    				DIAG_BGCOLOR="#69A092",DIAG_FONTCOLOR="#FFFFFF",MARK_COLOR="#FF0000";
    /**
     * Shared by all page writers: each one reassigns it from getOutputStream before printing, and
     * showSearchResult moves it to the streams returned by newPage while building extra pages, so
     * its value is only meaningful within the current request.
     */
    protected PrintStream out;
    public abstract void run2() throws Exception;
	/**
	 * Entry point for a request: run2 runs first, then the step parameter picks exactly one
	 * handler. For example step=41 reaches step41 and deletes a reply, while a missing, empty or
	 * unknown value such as "01" falls to step0 and redraws the frameset.
	 */
	protected void action(PrintStream out)
    {
		String step;
		try
		{
			// Any exception from the subclass hook is dropped here so that the page is still
			// dispatched even when run2 fails.
			run2();
		}catch(Exception e){}
		// Matched as exact strings, so numeric forms with leading zeros or spaces are not treated
		// as the same step.
		step=getParameter("step");
		if(step==null)
			step0();
		else if(step.equals("0"))
			step0();
		else if(step.equals("1"))
				step1();
		else if(step.equals("3"))
			step3();
		else if(step.equals("31"))
			step31();
		else if(step.equals("32"))
			step32();
		else if(step.equals("4"))
			step4();
		else if(step.equals("41"))
			step41();
		else if(step.equals("5"))
			step5();
		else if(step.equals("6"))
			step6();
		else if(step.equals("61"))
			step61();
		else if(step.equals("7"))
			step7();
		else if(step.equals("71"))
			step71();
		else if(step.equals("72"))
			step72();
		else if(step.equals("8"))
			step8();
		else if(step.equals("81"))
			step81();
		else if(step.equals("9"))
			step9();
		else if(step.equals("91"))
			step91();
		else
			step0();
    }
	/**
	 * Sets how many search results go on each generated page; see COUNT for the allowed range.
	 */
	public void setPageCount(int count){
		COUNT=count;
	}
	public void setTitle(String str){
		TITLE=str;
	}
	public String getTitle(){
		return TITLE;
	}
	/**
	 * Default step: response header first, then the three-frame layout whose frames request steps
	 * 9, 1 and 3.
	 */
	public void step0(){
		returnNormalResponse("text/html");
		showFrameset();
	}
	/**
	 * Fills the left forum-list frame with the names that getForum finds on disk.
	 */
	public void step1(){
		returnNormalResponse("text/html");
		showForum(getForum());
	}
	/**
	 * Forum page for the right frame; key is the forum name, and the value "0" sent by the
	 * frameset shows only the "choose a forum" prompt.
	 */
	public void step3(){
		returnNormalResponse("text/html");
		String key=getParameter("key");
		try{
			// If conversion throws, the raw parameter value is kept and used as the forum name.
			key=convert.ByteToStr(key);
		}catch(Exception e){
			
		}
		showForumSubTitle(key,getForumSubTitle(key));
	}
	/**
	 * Shows the form for opening a new topic in the forum named by key; that form posts to step 32
	 * without a replytitle field.
	 */
	public void step31(){
		returnNormalResponse("text/html");
		String key=getParameter("key");
		try{
			key=convert.ByteToStr(key);
		}catch(Exception e){
			
		}		
		showNewArticle(key);
	}
	/**
	 * Stores a new topic or a reply; subtitle is the topic title, article the body and replytitle
	 * the reply title.
	 */
	public void step32(){
		returnNormalResponse("text/html");
		String key=getParameter("key");
		String id=getParameter("id");
		String ak=getParameter("subtitle");
		String a=getParameter("article");
		String re=getParameter("replytitle");
		// The reply form on the topic page sends replytitle but the new-topic form does not, so
		// the marker "not_found" is how newArticle tells a new topic from a reply.
		if(re==null)re="not_found";
		try{
			key=convert.ByteToStr(key);
			id=convert.ByteToStr(id);
			ak=convert.ByteToStr(ak);
			a=convert.ByteToStr(a);
			re=convert.ByteToStr(re);
		}catch(IOException e){
			System.out.println("step32 fail=>"+e);
			return ;
		}
		
		newArticle(key,id,ak,a,re);
			
	}
	/**
	 * Topic page: key is the forum and akey the topic directory, whose articles getArticles loads
	 * with the opening post first.
	 */
	public void step4(){
		returnNormalResponse("text/html");
		String key=getParameter("key");
		String akey=getParameter("akey");
		try{
			key=convert.ByteToStr(key);
			akey=convert.ByteToStr(akey);
		}catch(Exception e){
			
		}		
		showArticles(getArticles(key,akey));
	}
	/**
	 * Deletes one reply; atitle is the article file name, and deleteArticle repeats the owner
	 * check that decided whether the button was shown.
	 */
	public void step41(){
		returnNormalResponse("text/html");
		String key=getParameter("key");
		String akey=getParameter("akey");
		String atitle=getParameter("atitle");
		try{
			key=convert.ByteToStr(key);
			akey=convert.ByteToStr(akey);
			atitle=convert.ByteToStr(atitle);
		}catch(Exception e){
			
		}		
		deleteArticle(key,akey,atitle);
	}
	/**
	 * Forum maintenance page, with an add button and an edit and a delete form for each existing
	 * forum.
	 */
	public void step5(){
		returnNormalResponse("text/html");
		showForumSetup();
	}
	public void step6(){
		returnNormalResponse("text/html");
		showInsertForum();
	}
	/**
	 * Builds the forum from the three fields of the step 6 form, in the order [name, owner,
	 * description].
	 */
	public void step61(){
		returnNormalResponse("text/html");
		newForum(getInsertForum());
	}
	/**
	 * Edit form for one forum; key is its current file name, which showUpdateForum puts into the
	 * hidden old_name field.
	 */
	public void step7(){
		returnNormalResponse("text/html");
		String key=getParameter("key");
		try{
			key=convert.ByteToStr(key);
		}catch(IOException e){}
		showUpdateForum(key);
	}
	/**
	 * Full edit from the step 7 form; getUpdateForum returns four values, which sends updateForum
	 * down its rename-capable branch.
	 */
	public void step71(){
		returnNormalResponse("text/html");
		updateForum(getUpdateForum());
	}
	/**
	 * Description-only edit posted by a forum owner from the forum page; the two-element array is
	 * what makes updateForum take its owner-checked branch instead of the full edit.
	 */
	public void step72(){
		returnNormalResponse("text/html");
		String key=getParameter("key");
		String message=getParameter("owner_message");
		try{
			key=convert.ByteToStr(key);
			message=convert.ByteToStr(message);
		}catch(Exception e){
			// A conversion failure ends the request without output so that a raw value is never
			// written over the description.
			return ;
		}
		updateForum(new String[]{key,message});
	}
	/**
	 * Confirmation page for deleting the forum named by key; its form carries the name on to step
	 * 81.
	 */
	public void step8(){
		returnNormalResponse("text/html");
		String key=getParameter("key");
		try{
			key=convert.ByteToStr(key);
		}catch(IOException e){}
		showDeleteForum(key);
	}
	/**
	 * Deletes the forum file and its whole topic tree, using the name sent from the step 8
	 * confirmation.
	 */
	public void step81(){
		returnNormalResponse("text/html");
		deleteForum(getDeleteForum());
	}
	/**
	 * Search box shown in the small upper-left frame; it posts to step 91 with the right-hand
	 * frame as target.
	 */
	public void step9(){
		returnNormalResponse("text/html");
		showSearchForm();	
	}
	/**
	 * Runs the full-text search and renders the paged results.
	 */
	public void step91(){
		returnNormalResponse("text/html");
		showSearchResult(searchResult());
	}
	/**
	 * Writes a frameset: the left column holds the search frame (step 9) above the forum list
	 * (step 1), and the right frame, named right1, starts on the placeholder forum page (step 3,
	 * key=0). The other pages target right1 by that name, so it must not be renamed on its own.
	 */
	public void showFrameset() 
	{
		out=getOutputStream();
	    out.println("<HEAD>");
	    out.println("<TITLE>"+TITLE+"</TITLE>");
	    out.println("</HEAD>");
		out.println("<frameset cols='*,80%' border=1>");
		String id=getParameter("id");
		try{
			// The escaped user id is put into every frame URL so that each frame keeps knowing who
			// is browsing.
			id=html(convert.ByteToStr(id));
		}catch(Exception e){
			
		}
		out.println(
				"<frameset rows='*,80%' border=1>");
		
		out.println(
			"<frame src='"+
			getPath()+
			"?step=9"+
			"&id="+id+
			"' name='search'>");
		out.println(
				"<frame src='"+
				getPath()+
				"?step=1"+
				"&id="+id+
				"' name='left1'>");
		out.println("</frameset>");
		out.println(
				"<FRAME SRC='"+
				getPath()+"?step=3&id="+
				id+"&key=0' NAME='right1'>");
		out.println("</FRAMESET>");
	}
	/**
	 * Lists forum names by reading the forum directory, where each forum is a plain file; the
	 * subtitle entry holds the topic trees and is skipped. On the first call the two directories
	 * are created and an empty list is returned. The order is whatever File.list gives.
	 */
	public String[] getForum()
	{
		File forum=new File("forum");
		if(!forum.exists())
		{
			forum.mkdir();
			(new File("forum/subtitle")).mkdir();
			return new String[0];
		}
			
		
		String[] forumStr=forum.list();
		Vector v=new Vector();
		for(int ind=0;ind<forumStr.length;ind++)
		{
			if(forumStr[ind].equals("subtitle"))
				continue;
			v.addElement(forumStr[ind]);
		}
		// The Vector holds Objects, so each entry is turned back into a String by concatenating it
		// with "".
		String[] tempStr=new String[v.size()];
		for(int ind=0;ind<tempStr.length;ind++)
		{
			tempStr[ind]=""+v.elementAt(ind);
		}
		return tempStr;
	}
	/**
	 * Reads one forum's properties file and returns exactly five values in fixed order: name,
	 * owner, description, creation date, creation time. A key missing from the file gives null in
	 * its slot. A name that is not a plain file name, or a file that cannot be read, gives an
	 * empty array. showForumSubTitle and showArticles index the result directly, so they expect
	 * the forum file to exist; deleteArticle checks the length first.
	 */
	public String[] getForumDec(String forum_name)
	{
		String[] forumDec=new String[5];
		Properties dec;
		// Rejecting names with path parts keeps the read inside the forum directory.
		if(!plain(forum_name))return new String[0];
		try
		{
			dec=new Properties();
			FileInputStream in=new FileInputStream("forum/"+forum_name);
			dec.load(in);
			in.close();
			forumDec[0]=dec.getProperty("討論區名稱");
			forumDec[1]=dec.getProperty("版主");
			forumDec[2]=dec.getProperty("討論區說明");
			forumDec[3]=dec.getProperty("成立日期");
			forumDec[4]=dec.getProperty("成立時間");
			return forumDec;
		}catch(Exception e){
			System.out.println("getForumDec fail=>"+e);
		}
		return new String[0];
	}
	/**
	 * Maintenance page: one form posts step 6 to add a forum, and each forum gets two forms, step
	 * 7 to edit and step 8 to delete, that send its name as key and the user id along with it.
	 */
	public void showForumSetup()
	{
		out=getOutputStream();
	    out.println("<html>");
	    out.println("<HEAD>");
	    out.println("<TITLE>"+TITLE+"</TITLE>");
	    out.println("</HEAD>");
		out.println("<body bgcolor='"+BGCOLOR+"' ><center>");
		out.println("<br><FONT SIZE=6 COLOR='"+FONTCOLOR+"'>討論區維護</FONT>");
		out.println("<table >");
		out.println("<form"+" action='"+getPath()+"' method='post'>");
		out.println("<input type=hidden name='step' value='6'>");
		// The id is converted and escaped once here and then reused in every hidden field below.
		String id=getParameter("id");
		try{
			id=html(convert.ByteToStr(id));
		}catch(Exception e){
			
		}
		out.println("<input type=hidden name='id' value='"+id+"'>");
		out.println("<tr><th>"+"<input type=submit value='新增討論區'></th></form>");
		out.println("</table>");
		// Any failure while listing forums is dropped so that the page still gets its closing
		// tags.
		try
		{
			String[] forumStr=getForum();
			out.println("<table border=3  bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
			out.println("<tr><th colspan=3><FONT SIZE='4' COLOR='#FFFF00'>現有討論區</FONT></th></tr>");
			for(int ind=0;ind<forumStr.length;ind++)
			{
				out.println("<tr><th><FONT SIZE='4' COLOR='"+DIAG_FONTCOLOR+"'>"+forumStr[ind]+"</FONT></th>");
				out.println("<form action='"+getPath()+"'  method='post'>");
				out.println("<input type=hidden name='step' value='7'>");
				out.println("<input type=hidden name='id' value='"+id+"'>");
				out.println("<input type=hidden name='key' value='"+forumStr[ind]+"'>");
				out.println("<th><input type=submit value='修改討論區'></th></form>");
				out.println("<form action='"+getPath()+"'  method='post'>");
				out.println("<input type=hidden name='step' value='8'>");
				out.println("<input type=hidden name='id' value='"+id+"'>");
				out.println("<input type=hidden name='key' value='"+forumStr[ind]+"'>");
				out.println("<th><input type=submit value='刪除討論區'></th></form></tr>");
			}
			out.println("</table>");
		}catch(Exception e){}
		out.println("</body></html>");
		out.println("");
		
	}
	/**
	 * Left forum-list frame: each name becomes a step 3 link that opens the forum page in the
	 * right1 frame and carries the user id.
	 */
	public void showForum(String[] forum)
	{
		out=getOutputStream();
	    out.println("<html>");
	    out.println("<HEAD>");
	    out.println("<TITLE>"+TITLE+"</TITLE>");
	    out.println("</HEAD>");
		out.println("<body bgcolor='"+BGCOLOR+"'>");
		out.println("<table  bgcolor='#007FBF' align=center border='0' cellpadding='0' cellspacing='0' width=100%>");
		out.println("<tr>");
		out.println("<td bgcolor='#007FBF' valign='top' align='center'>");
		out.println("<table  cellpadding='5' cellspacing='0'  align=center border=0 td width='94%' bgcolor='#D0F0FF'>");
		out.println("<FONT SIZE='4' COLOR='"+DIAG_FONTCOLOR+"'>"+TITLE+"</FONT>");
		out.println("<tr><TD>\u3000<tr><TD>");
		// If conversion throws, the id is used as received but is still escaped, because the whole
		// expression is inside the try.
		String id=getParameter("id");
		try{
			id=html(convert.ByteToStr(id));
		}catch(Exception e){
			
		}
		for(int ind=0;ind<forum.length;ind++)
		{
			out.println(
					"★"+
					"<a href='"+
					getPath()+
					"?id="+id+
					"&step=3&key="+
					html(forum[ind])+
					"' target='right1'>"+
					html(forum[ind])+
					"</a><tr><TD>");
		}
		out.println("</table><br><br><TR><TD></table></ul>");
		out.println("</body></html>");
	}
	/**
	 * Forum page: key "0" shows only the prompt and returns before the body is closed. Otherwise
	 * it shows the forum description, a button that posts step 31 for a new topic, and one step 4
	 * link per topic. The id here is kept unescaped because it is compared with the stored owner
	 * and escaped only when written.
	 */
	public void showForumSubTitle(String key,String[] subtitle)
	{
		out=getOutputStream();
		String id=getParameter("id");
		try{
			id=convert.ByteToStr(id);
		}catch(Exception e){}
	    out.println("<html>");
	    out.println("<HEAD>");
	    out.println("<TITLE>"+TITLE+"</TITLE>");
	    out.println("</HEAD>");
		out.println("<body bgcolor='"+BGCOLOR+"' "+" link='#66FFCC' vlink='#00CC66' ><br><center>");
		out.println("<FONT SIZE='4' COLOR='"+FONTCOLOR+"'>使用者："+html(id)+"</FONT><br>");
		if(key.equals("0")){
			out.println("<br><br><br><FONT SIZE='6' COLOR='"+FONTCOLOR+"'>討論區，請選擇版別</FONT>");
			return;
	    }else{
			out.println("<FONT SIZE='6' COLOR='"+FONTCOLOR+"'>討論區："+html(key)+"</FONT>");
			String[] forumDec=getForumDec(key);
			out.println("<table border=3 bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399' width='100%'>");
			out.println("<tr><th><FONT SIZE='4' COLOR='#FFFF00'>討論區說明</FONT></th></tr>");
			// Only the stored owner gets an editable description that posts step 72; everyone else
			// sees it read-only. updateForum repeats the same comparison on the server side.
			if(forumDec[1].equals(id)){
				out.println("<tr>");
				out.println("<form action='"+getPath()+"' method='post'>");
				out.println("<input type='hidden' name='step' value='72'>");
				out.println("<input type='hidden' name='id' value='"+html(id)+"'>");
				out.println("<input type='hidden' name='key' value='"+html(key)+"'>");
				out.println("<th>"+"<textarea name='owner_message' rows='10' cols='40'  wrap=OFF>"+html(forumDec[2])+"</textarea></th></tr>");
				out.println("<tr><th>"+"<input type='submit' value='修改討論區說明'>");
				out.println("</th></form>");
				out.println("</tr>");
			}else{
				out.println("<tr><td bgcolor='#FFFFCC'><pre>"+html(forumDec[2])+"</pre></td></tr>");
			}
			out.println("<tr>");
			out.println("<form action='"+getPath()+"' method='post'>");
			out.println("<input type='hidden' name='step' value='31'>");
			out.println("<input type='hidden' name='id' value='"+html(id)+"'>");
			out.println("<input type='hidden' name='key' value='"+html(key)+"'>");
			out.println("<th><input type='submit' value='我也要留言'>");
			out.println("</th></form>");
			out.println("</tr>");
			out.println("</table>");
			// Each entry of subtitle is a topic directory name, used both as the link text and as
			// the akey of the step 4 topic page.
			out.println("<table width='100%' border='2' bordercolor='"+BGCOLOR+"' bgcolor='"+SUBTITLE_BGCOLOR+"'>");
			for(int ind=0;ind<subtitle.length;ind++)
			{
				out.println(
						"<tr><th align=left>▼<a href='"+
						getPath()+"?id="+html(id)+
						"&step=4"+"&key="+
						html(key)+"&akey="+
						html(subtitle[ind])+
						"' target='right1'>"+
						html(subtitle[ind])+
						"</a></th></tr>");
			}
			out.println("</table>");
		}
		out.println("</body></html>");
	}
	/**
	 * Topic titles of a forum are the names of the directories under forum/subtitle/<forum>. The
	 * placeholder key "0" and names that are not plain give an empty list. Missing directories are
	 * created on demand, and a forum seen for the first time returns empty after its directory is
	 * made.
	 */
	public String[] getForumSubTitle(String key)
	{
		if (key.equals("0")||!plain(key)) return new String[0];
		if (!(new File("forum/subtitle/")).exists())
			(new File("forum/subtitle/")).mkdir();
		File dir=new File("forum/subtitle/"+key);
		if(!dir.exists())
		{
			dir.mkdir();
			return new String[0];
		}
		return dir.list();
	}
	/**
	 * Loads every article file of one topic into rows of five: [file name, account, date, time,
	 * body]. Non-plain forum or topic names give an empty array. A file that fails to load leaves
	 * its row filled with nulls and is only logged.
	 */
	public String[][] getArticles(String forum,String key)
	{
		File file=new File("forum/subtitle/"+forum+"/"+key);
		if(!plain(forum)||!plain(key))return new String[0][5];
		String[] filenames=file.list();
		// The opening post is the file named exactly like the topic, so it is swapped to index 0;
		// showArticles uses data[0][0] as the topic title and never offers a delete button for row
		// 0. Example: list [re_A, A, B] with key A swaps at index 1 and gives [A, re_A, B].
		for(int ind=1;ind<filenames.length;ind++)if(filenames[ind].equals(key)){filenames[ind]=filenames[0];filenames[0]=key;}//主題文章排第一
		String[][] contents=new String[filenames.length][5];
		for(int ind=0;ind<filenames.length;ind++)
		{
			File articleFile=new File("forum/subtitle/"+forum+"/"+key+"/"+filenames[ind]);
			Properties dec=new Properties();
			try
			{
				FileInputStream in=new FileInputStream(articleFile);
				dec.load(in);
				in.close();
				contents[ind][0]=filenames[ind];
				contents[ind][1]=dec.getProperty("帳號");
				contents[ind][2]=dec.getProperty("日期");
				contents[ind][3]=dec.getProperty("時間");
				contents[ind][4]=dec.getProperty("內文");
			}catch(Exception e){
				System.out.println("getArticles fail=>"+e);
			}
			
		}
		return contents;
	}
	/**
	 * Blank form for a new forum that posts step 61; the field names forum_name, forum_owner and
	 * owner_message are the ones getInsertForum reads.
	 */
	public void showInsertForum()
	{
		out=getOutputStream();
		String id=getParameter("id");
		try{
			id=html(convert.ByteToStr(id));
		}catch(Exception e){}
		out.println("<html>");
	    out.println("<HEAD>");
	    out.println("<TITLE>"+TITLE+"</TITLE>");
	    out.println("</HEAD>");
		out.println("<body bgcolor='"+BGCOLOR+"' ><center>");
		out.println("<form action='"+getPath()+"' method=post>");
		out.println("<input type='hidden' name='step' value='61'>");
		out.println("<input type='hidden' name='id' value='"+id+"'>");
		out.println("<br><FONT SIZE=6 COLOR='"+FONTCOLOR+"'>新增討論區</FONT>");
		out.println("<table border=3  bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399' >");
		out.println("<tr><th><FONT SIZE='4' COLOR='"+DIAG_FONTCOLOR+"'>討論區名稱：</FONT></th><td><input type=text name=forum_name size=30 maxlength=40></td></tr>");
		out.println("<tr><th><FONT SIZE='4' COLOR='"+DIAG_FONTCOLOR+"'>版主：</FONT></th><td><input type=text name=forum_owner size=20 maxlength=20></td></tr>");
		out.println("<tr><th><FONT SIZE='4' COLOR='"+DIAG_FONTCOLOR+"'>討論區說明：</FONT></th><td><TEXTAREA NAME='owner_message' ROWS=3 COLS='30' size=30  wrap=OFF></TEXTAREA></td></tr>");
		out.println("</table>");
		out.println("<input type=submit value=' 新增 '>");
		out.println("</form>");
		out.println("</body></html>");
		out.println("");
	}
	/**
	 * Edit form filled from the forum file. The hidden old_name keeps the current name so that
	 * updateForum can still find the old file when the visible name is changed. out is fetched
	 * inside the try after the id conversion, so if the conversion throws, nothing is written.
	 */
	public void showUpdateForum(String forum_name)
	{
		String id=getParameter("id");
		try{
			id=html(convert.ByteToStr(id));
			out=getOutputStream();
			String[] forumDec=getForumDec(forum_name);
			out.println("<html>");
		    out.println("<HEAD>");
		    out.println("<TITLE>"+TITLE+"</TITLE>");
		    out.println("</HEAD>");
			out.println("<body bgcolor='"+BGCOLOR+"' ><center>");
			out.println("<form action='"+getPath()+"' method=post>");
			out.println("<input type='hidden' name='old_name' value='"+forumDec[0]+"'>");
			out.println("<input type='hidden' name='step' value='71'>");
			out.println("<input type='hidden' name='id' value='"+id+"'>");
			out.println("<br><FONT SIZE=6 COLOR='"+FONTCOLOR+"'>修改討論區</FONT>");
			out.println("<table border=3  bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
			out.println("<tr><th><FONT SIZE='4' COLOR='"+DIAG_FONTCOLOR+"'>討論區名稱：</FONT></th><td><input type=text name=forum_name value='"+forumDec[0]+"' size=30 maxlength=40></td></tr>");
			out.println("<tr><th><FONT SIZE='4' COLOR='"+DIAG_FONTCOLOR+"'>版主：</FONT></th><td><input type=text name=forum_owner value='"+forumDec[1]+"' size=20 maxlength=20></td></tr>");
			out.println("<tr><th><FONT SIZE='4' COLOR='"+DIAG_FONTCOLOR+"'>討論區說明：</FONT></th><td><TEXTAREA NAME='owner_message' ROWS=10 COLS='30' size='30'  wrap=OFF>"+forumDec[2]+"</TEXTAREA></td></tr>");
			out.println("</table>");
			out.println("<input type=submit value=' 修改 '>");
			out.println("</form>");
			out.println("</body></html>");
		}catch(Exception e){System.out.println(e);}
		
	}
	/**
	 * Read-only confirmation page; the hidden forum_name is the only value getDeleteForum reads
	 * when step 81 is posted.
	 */
	public void showDeleteForum(String forum_name)
	{
		String id=getParameter("id");
		try{
			id=html(convert.ByteToStr(id));
			out=getOutputStream();
			String[] forumDec=getForumDec(forum_name);
			out.println("<html>");
		    out.println("<HEAD>");
		    out.println("<TITLE>"+TITLE+"</TITLE>");
		    out.println("</HEAD>");
			out.println("<body bgcolor='"+BGCOLOR+"' ><center>");
			out.println("<form action='"+getPath()+"' method=post>");
			out.println("<input type='hidden' name='forum_name' value='"+forumDec[0]+"'>");
			out.println("<input type='hidden' name='step' value='81'>");
			out.println("<input type='hidden' name='id' value='"+id+"'>");
			out.println("<br><FONT SIZE=6 COLOR='"+FONTCOLOR+"'>刪除討論區</FONT>");
			out.println("<table border=3  bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
			out.println("<tr><th><FONT SIZE='4' COLOR='"+DIAG_FONTCOLOR+"'>討論區名稱：</FONT></th><td><FONT SIZE='4' COLOR='"+DIAG_FONTCOLOR+"'>"+forumDec[0]+"</font></td></tr>");
			out.println("<tr><th><FONT SIZE='4' COLOR='"+DIAG_FONTCOLOR+"'>版主：</FONT></th><td><FONT SIZE='4' COLOR='"+DIAG_FONTCOLOR+"'>"+forumDec[1]+"</font></td></tr>");
			out.println("<tr><th><FONT SIZE='4' COLOR='"+DIAG_FONTCOLOR+"'>討論區說明：</FONT></th><td><FONT SIZE='4' COLOR='"+DIAG_FONTCOLOR+"'><pre>"+forumDec[2]+"</pre></font></td></tr>");
			out.println("</table>");
			out.println("<input type=submit value=' 刪除 '>");
			out.println("</form>");
			out.println("</body></html>");
			out.println("");
		}catch(Exception e){System.out.println(e);}
		
	}
	/**
	 * Returns [name, owner, description] for newForum. Each variable keeps its raw value if its
	 * own conversion or an earlier one throws, so a slot is never left null by a failed
	 * conversion.
	 */
	public String[] getInsertForum()
	{
		String[] str=new String[3];
		String s1=getParameter("forum_name");
		String s2=getParameter("forum_owner");
		String s3=getParameter("owner_message");
		try{
			s1=convert.ByteToStr(s1);
			s2=convert.ByteToStr(s2);
			s3=convert.ByteToStr(s3);
		}catch(Exception e){}
		str[0]=s1;
		str[1]=s2;
		str[2]=s3;
		return str;
	}
	
	/**
	 * Returns [new name, owner, description, old name]; the length of four is what puts
	 * updateForum into its full-edit branch. If a conversion throws, that slot and every later one
	 * stay null.
	 */
	public String[] getUpdateForum()
	{
		String[] str=new String[4];
		String s1=getParameter("forum_name");
		String s2=getParameter("forum_owner");
		String s3=getParameter("owner_message");
		String s4=getParameter("old_name");
		try
		{
			str[0]=convert.ByteToStr(s1);
			str[1]=convert.ByteToStr(s2);
			str[2]=convert.ByteToStr(s3);
			str[3]=convert.ByteToStr(s4);
		}catch(IOException e){}
		
		return str;
	}
	/**
	 * Single-element array holding the forum name for deleteForum; the slot stays null if
	 * conversion throws.
	 */
	public String[] getDeleteForum()
	{
		String[] str=new String[1];
		String s1=getParameter("forum_name");
		
		try
		{
			str[0]=convert.ByteToStr(s1);
		}catch(IOException e){}
		
		return str;
	}
	
	/**
	 * Creates a forum: the root directories are made if absent, the name must be a plain file
	 * name, and an existing forum is refused with its own page and false. On success it writes the
	 * properties file with the creation date and time from datetime, creates the topic directory
	 * and shows a summary with a link back to step 5. Any exception, including a rejected name,
	 * ends in the generic error page and false.
	 */
	public boolean newForum(String[] data)
	{
		out=getOutputStream();
		String id=getParameter("id");
		
		try
		{
		id=html(convert.ByteToStr(id));
		File checkPoint=new File("forum");
		if(!checkPoint.exists())
		{
			checkPoint.mkdir();
			(new File("forum/subtitle")).mkdir();
		}
		
		if(!plain(data[0]))throw new IOException(data[0]);
		File forum=new File("forum/"+data[0]);
		// Creating the file of an existing forum would replace its owner and description, so the
		// edit step must be used instead.
		if(forum.exists())
		{
			out.println("<html>");
		    out.println("<HEAD>");
		    out.println("<TITLE>"+TITLE+"</TITLE>");
		    out.println("</HEAD>");
			out.println("<body bgcolor='"+BGCOLOR+"' >");
			out.println("<br><br><center>");
			out.println("<table border=3 bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
			out.println("<tr><th><FONT SIZE='4' COLOR='#FFFF00'>討論區<FONT SIZE='4' COLOR='#FF0000'>"+data[0]+"</FONT>版已存在，請以修改作業修改之</FONT></th></tr></table>");
			out.println("</body></html>");
			return false;
		}
		Properties dec=new Properties();
		dec.setProperty("討論區名稱",data[0]);
		dec.setProperty("版主",data[1]);
		dec.setProperty("討論區說明",data[2]);
		dec.setProperty("成立日期",""+datetime.getToday());
		dec.setProperty("成立時間",""+datetime.getTime("hms"));
		
		// Properties.save is the older form of store and does not report I/O errors, so the write
		// may fail silently while success is still shown.
		FileOutputStream fout=new FileOutputStream(forum);
		dec.save(fout,data[0]);
		(new File("forum/subtitle/"+data[0])).mkdir();
		out.println("<html>");
	    out.println("<HEAD>");
	    out.println("<TITLE>"+TITLE+"</TITLE>");
	    out.println("</HEAD>");
		out.println("<body bgcolor='"+BGCOLOR+"' >");
		out.println("<br><br><center>");
		out.println("<table border=3  bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
		out.println("<tr><th colspan=2><FONT SIZE='4' COLOR='#FFFF00'>討論區<FONT SIZE='4' COLOR='#FF0000'>"+data[0]+"</FONT>版新增完成</FONT></th></tr>");
		out.println("<tr><th><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>討論區名稱：</font></th><th align=left><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>"+dec.getProperty("討論區名稱")+"</font></th></tr>");
		out.println("<tr><th><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>版主：      </font></th><th align=left><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>"+dec.getProperty("版主")+"</font></th></tr>");
		out.println("<tr><th><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>討論區說明：</font></th><th align=left><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'><pre>"+dec.getProperty("討論區說明")+"</pre></font></th></tr>");
		out.println("<tr><th><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>成立日期：  </font></th><th align=left><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>"+dec.getProperty("成立日期")+"</font></th></tr>");
		out.println("<tr><th><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>成立時間：  </font></th><th align=left><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>"+dec.getProperty("成立時間")+"</font></th></tr>");
		
		out.println("</table>");
		out.println("<form action='"+getPath()+"' method=post>");
		out.println("<input type='hidden' name='step' value='5'>");
		out.println("<input type='hidden' name='id' value='"+id+"'>");
		out.println("<input type='submit' value=' 回討論區維護 '>");
		out.println("</form>");
		out.println("</body></html>");
		return true;
		}catch(Exception e){System.out.println("file not found"+e);}
		// Reached only after an exception in the try; it shows data[0] as entered.
		out.println("<html>");
	    out.println("<HEAD>");
	    out.println("<TITLE>"+TITLE+"</TITLE>");
	    out.println("</HEAD>");
		out.println("<body bgcolor='"+BGCOLOR+"' >");
		out.println("<br><br><center>");
		out.println("<table border=3 bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
		out.println("<tr><th><FONT SIZE='4' COLOR='#FFFF00'>討論區");
		out.println("<FONT SIZE='4' COLOR='#FF0000'>"+data[0]+"</FONT>");
		out.println("版建立時發生錯誤</FONT></th></tr></table>");
		out.println("</body></html>");
		return false;
	}
	
	/**
	 * Updates a forum in one of two modes chosen by the array length. With two values [name,
	 * description] only the description changes, and only when the current id matches the stored
	 * owner. With four values [new name, owner, description, old name] the name, owner and
	 * description are rewritten, and on a rename the forum file and the topic directory are moved.
	 * It returns true after a success page and false otherwise.
	 */
	public boolean updateForum(String[] data)
	{
		out=getOutputStream();
		String id=getParameter("id");
		
		out.println("<html>");
	    out.println("<HEAD>");
	    out.println("<TITLE>"+TITLE+"</TITLE>");
	    out.println("</HEAD>");
		out.println("<body bgcolor='"+BGCOLOR+"' >");
		out.println("<br><br><center>");
		try
		{
			id=convert.ByteToStr(id);
		}catch(IOException e){}
		// The two-value array comes only from step72.
		if (data.length==2 ){
			Properties dec=new Properties();
			try
			{
				if(!plain(data[0]))throw new IOException(data[0]);
				// The file is loaded and closed before the output stream is opened on the same
				// path below, because opening a FileOutputStream empties the file.
				FileInputStream fin=new FileInputStream("forum/"+data[0]);
				dec.load(fin);
				fin.close();
				// Throwing here sends a non-owner to the catch, which returns false without
				// writing the page tail, so the file is never opened for writing.
				if(!id.equals(dec.getProperty("版主")))throw new IOException(id+"非版主");//同 showForumSubTitle：只有版主可修改說明
				dec.setProperty("討論區說明",data[1]);
				
				// The stream is opened only after the owner check, and the save happens after the
				// summary is printed, so the summary shows the new description taken from the same
				// Properties object.
				FileOutputStream out2=new FileOutputStream("forum/"+data[0]);
				out.println("<table border=3  bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
				out.println("<tr><th colspan=2><FONT SIZE='4' COLOR='#FFFF00'>討論區<FONT SIZE='4' COLOR='#FF0000'>"+data[0]+"</FONT>版修改完成</FONT></th></tr>");
				out.println("<tr><th><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>討論區名稱：</font></th><th align=left><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>"+dec.getProperty("討論區名稱")+"</font></th></tr>");
				out.println("<tr><th><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>版主：      </font></th><th align=left><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>"+dec.getProperty("版主")+"</font></th></tr>");
				out.println("<tr><th><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>討論區說明：</font></th><th align=left><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'><pre>"+dec.getProperty("討論區說明")+"</pre></font></th></tr>");
				out.println("</table>");
				dec.save(out2,data[0]);
				out2.close();
			}catch(Exception e){
				System.out.println(e);
				return false;
			}
			out.println("<form action='"+getPath()+"' method='post'>");
			out.println("<input type=hidden name='step' value='3'>");
			out.println("<input type=hidden name='key' value='"+data[0]+"'>");
			out.println("<input type=hidden name='id' value='"+html(id)+"'>");
			out.println("<input type=submit  value='回"+data[0]+"版'>");
			out.println("</form>");		
			out.println("</body></html>");
			return true;
		}
		
		try
		{
			if(!plain(data[0])||!plain(data[3]))throw new IOException(data[0]);
			Properties dec=new Properties();
			// Loading the old file first keeps the creation date and time, since only the name,
			// owner and description keys are replaced below.
			FileInputStream fin=new FileInputStream("forum/"+data[3]);//保留成立日期與成立時間
			dec.load(fin);
			fin.close();
			File forum=new File("forum/"+data[0]+"");
			// A rename to a name that another forum already has is refused, so that forum's file
			// is never overwritten. Example: renaming A to B throws when forum/B exists, while
			// saving A as A passes.
			if(!data[0].trim().equals(data[3])&&forum.exists())throw new IOException(data[0]+" exists");
			dec.setProperty("討論區名稱",data[0]);
			dec.setProperty("版主",data[1]);
			dec.setProperty("討論區說明",data[2]);
			FileOutputStream fout=null;
			
			fout=new FileOutputStream(forum);
			
			dec.save(fout,data[0]);
			fout.close();
			// The old file is deleted only when the name changed; otherwise the save above has
			// already replaced it in place.
			if (!data[0].trim().equals(data[3]))
			{
				File oldfile=new File("forum/"+data[3]);
				oldfile.delete();
			}
			// The topic tree follows the forum name: forum/subtitle/A becomes forum/subtitle/B.
			// When the name is unchanged, the directory is renamed to itself.
			File olddir=new File("forum/subtitle/"+data[3]);
			olddir.renameTo(new File("forum/subtitle/"+data[0]));
			out.println("<table border=3  bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
			out.println("<tr><th colspan=2><FONT SIZE='4' COLOR='#FFFF00'>討論區<FONT SIZE='4' COLOR='#FF0000'>"+data[0]+"</FONT>版修改完成</FONT></th></tr>");
			out.println("<tr><th><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>討論區名稱：</font></th><th align=left><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>"+dec.getProperty("討論區名稱")+"</font></th></tr>");
			out.println("<tr><th><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>版主：      </font></th><th align=left><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>"+dec.getProperty("版主")+"</font></th></tr>");
			out.println("<tr><th><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>討論區說明：</font></th><th align=left><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'><pre>"+dec.getProperty("討論區說明")+"</pre></font></th></tr>");
			out.println("</table>");
			out.println("<form action='"+getPath()+"' method=post>");
			out.println("<input type='hidden' name='step' value='5'>");
			out.println("<input type='hidden' name='id' value='"+html(id)+"'>");
			out.println("<input type='submit' value=' 回討論區維護 '>");
			out.println("</form>");
			out.println("</body></html>");
			
			return true;
		}catch(Exception e){System.out.println("file not found"+e);}
		out.println("<table border=3 bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
		out.println("<tr><th><FONT SIZE='4' COLOR='#FFFF00'>討論區");
		out.println("<FONT SIZE='4' COLOR='#FF0000'>"+data[0]+"</FONT>");
		out.println("版修改時發生錯誤</FONT></th></tr></table>");
		
		out.println("</body></html>");
		return false;
	}
	/**
	 * Deletes a forum and everything under it. The properties are loaded first so that the
	 * confirmation can still show them after the file is gone. The forum file goes first, then
	 * every article, each topic directory and finally the forum's topic directory. File.delete
	 * cannot remove a non-empty directory, hence this innermost-first order. The numbers 1 to 4 in
	 * the error pages say which of these stages failed.
	 */
	public boolean deleteForum(String[] data){
		out=getOutputStream();
		String id=getParameter("id");
		
			try
			{
				id=html(convert.ByteToStr(id));
				if(!plain(data[0]))throw new IOException(data[0]);
				Properties dec=new Properties();
				FileInputStream fin=new FileInputStream("forum/"+data[0]);
				dec.load(fin);
				fin.close();
				File forum=new File("forum/"+data[0]);
				// Stage 1: if the forum file cannot be deleted, nothing else is touched and
				// message 1 is shown.
				if(forum.delete()){
					System.out.println("true");
					File dir=new File("forum/subtitle/"+data[0]);
					// Each directory is listed again after its emptiness check; an empty topic
					// skips straight to deleting its directory.
					if(!( dir.list().length==0)){
						String[] subdir=dir.list();
						for(int d1=0;d1<subdir.length;d1++){
							File sub=new File("forum/subtitle/"+data[0]+"/"+subdir[d1]);
							if(!( sub.list().length==0)){
								String[] article=sub.list();
								for(int a=0;a<article.length;a++){
									File art=new File("forum/subtitle/"+data[0]+"/"+subdir[d1]+"/"+article[a]);
									// Stage 2: the first article that cannot be deleted stops the
									// whole operation; everything deleted before it, including the
									// forum file, stays deleted.
									if(!art.delete()){
										System.out.println("false");
										out.println("<html>");
									    out.println("<HEAD>");
									    out.println("<TITLE>"+TITLE+"</TITLE>");
									    out.println("</HEAD>");
										out.println("<body bgcolor='"+BGCOLOR+"' >");
										out.println("<br><br><center>");
										out.println("<FONT SIZE='4' COLOR='#FFFF00'>2:刪除時發生錯誤</font>");
										return false;
									}
								}
							}
							// Stage 3: a topic directory is removed only after its articles are
							// gone.
							if(!sub.delete()){
								System.out.println("false");
								out.println("<html>");
							    out.println("<HEAD>");
							    out.println("<TITLE>"+TITLE+"</TITLE>");
							    out.println("</HEAD>");
								out.println("<body bgcolor='"+BGCOLOR+"' >");
								out.println("<br><br><center>");
								out.println("<FONT SIZE='4' COLOR='#FFFF00'>3:刪除時發生錯誤</font>");
								return false;
							}
						}
					}
					// Stage 4: removing the forum's own topic directory is the last step, and only
					// its success produces the confirmation page and true.
					if(dir.delete()){
						System.out.println("true");
						out.println("<html>");
					    out.println("<HEAD>");
					    out.println("<TITLE>"+TITLE+"</TITLE>");
					    out.println("</HEAD>");
						out.println("<body bgcolor='"+BGCOLOR+"' >");
						out.println("<br><br><center>");
						out.println("<table border=3  bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
						out.println("<tr><th colspan=2><FONT SIZE='4' COLOR='#FFFF00'>討論區<FONT SIZE='4' COLOR='#FF0000'>"+data[0]+"</FONT>版已刪除</FONT></th></tr>");
						out.println("<tr><th><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>討論區名稱：</font></th><th align=left><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>"+dec.getProperty("討論區名稱")+"</font></th></tr>");
						out.println("<tr><th><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>版主：      </font></th><th align=left><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>"+dec.getProperty("版主")+"</font></th></tr>");
						out.println("<tr><th><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>討論區說明：</font></th><th align=left><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'><pre>"+dec.getProperty("討論區說明")+"</pre></font></th></tr>");
						out.println("<tr><th><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>成立日期：  </font></th><th align=left><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>"+dec.getProperty("成立日期")+"</font></th></tr>");
						out.println("<tr><th><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>成立時間：  </font></th><th align=left><FONT SIZE='' COLOR='"+DIAG_FONTCOLOR+"'>"+dec.getProperty("成立時間")+"</font></th></tr>");
						out.println("</table>");
						out.println("<form action='"+getPath()+"' method=post>");
						out.println("<input type='hidden' name='step' value='5'>");
						out.println("<input type='hidden' name='id' value='"+id+"'>");
						out.println("<input type='submit' value=' 回討論區維護 '>");
						out.println("</form>");
						out.println("</body></html>");
						return true;
					}
					System.out.println("false");
					out.println("<html>");
				    out.println("<HEAD>");
				    out.println("<TITLE>"+TITLE+"</TITLE>");
				    out.println("</HEAD>");
					out.println("<body bgcolor='"+BGCOLOR+"' >");
					out.println("<br><br><center>");
					out.println("<FONT SIZE='4' COLOR='#FFFF00'>4:刪除時發生錯誤</font>");
					return false;
				}
				System.out.println("false");
				out.println("<html>");
			    out.println("<HEAD>");
			    out.println("<TITLE>"+TITLE+"</TITLE>");
			    out.println("</HEAD>");
				out.println("<body bgcolor='"+BGCOLOR+"' >");
				out.println("<br><br><center>");
				out.println("<FONT SIZE='4' COLOR='#FFFF00'>1:刪除時發生錯誤</font>");
				return false;
				
			}catch(Exception e){System.out.println("file not found"+e);}
			out.println("<html>");
		    out.println("<HEAD>");
		    out.println("<TITLE>"+TITLE+"</TITLE>");
		    out.println("</HEAD>");
			out.println("<body bgcolor='"+BGCOLOR+"' >");
			out.println("<br><br><center>");
			out.println("<table border=3 bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
			out.println("<tr><th><FONT SIZE='4' COLOR='#FFFF00'>討論區");
			out.println("<FONT SIZE='4' COLOR='#FF0000'>"+data[0]+"</FONT>");
			out.println("版刪除時發生錯誤</FONT></th></tr></table>");
			
			out.println("</body></html>");
			return false;
		
	}
	/**
	 * Topic page: one table per article row from getArticles, whose row 0 is the opening post. The
	 * heading of each table is the topic title data[0][0], so an empty data array cannot be shown.
	 * A delete button that posts step 41 appears only for the forum owner and never on row 0. At
	 * the end a reply form posts step 32 with the topic as subtitle and the new title as
	 * replytitle.
	 */
	public void showArticles(String[][] data)
	{
		out=getOutputStream();
		// The forum name is read again from the request instead of being passed in, because the
		// delete and reply forms need it as key.
		String forum=getParameter("key");
		String id=getParameter("id");
		try{
			forum=convert.ByteToStr(forum);
			id=convert.ByteToStr(id);
		}catch(Exception e){}
		String[] forumDec=getForumDec(forum);
		out.println("<html>");
	    out.println("<HEAD>");
	    out.println("<TITLE>"+TITLE+"</TITLE>");
	    out.println("</HEAD>");
		out.println("<body bgcolor='"+BGCOLOR+"'>");
		out.println("<br><br>");
		for(int ind=0;ind<data.length;ind++)
		{
			out.println("<table border=2 bordercolor="+BGCOLOR+" bgcolor='"+
						DIAG_BGCOLOR+"' bordercolor='#FF3399' width='100%'>");
			out.println("<tr><th colspan=2 align='left'><FONT SIZE=4 COLOR='"+FONTCOLOR+"'>"+html(data[0][0])+"</font></th><tr>");
			out.println("<tr><th  align='left' nowrap ><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"' >帳號："+html(data[ind][1])+"</font></th>");
			// The stored date is formatted by convert.FormatedDate with "/" as the separator; the
			// time in column 3 is not shown.
			out.println("<th><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"' >日期："+convert.FormatedDate(data[ind][2],"/")+"</font></th></tr>");
			out.println("<tr><th colspan=2 align='left'><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>標題："+html(data[ind][0])+"</font></th></tr>");
			out.println("<tr><td colspan=2><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'><pre>"+html(data[ind][4])+"</pre></font></td></tr>");
			// id is the unescaped converted value, compared with the stored owner; a missing owner
			// property makes this comparison false.
			if(id.equals(forumDec[1])&&ind!=0){
				out.println("<tr><form action='"+getPath()+"' method='post'>");
				out.println("<input type='hidden' name='step' value=41>");
				out.println("<input type='hidden' name='id' value='"+html(id)+"'>");
				out.println("<input type='hidden' name='key' value='"+html(forum)+"'>");
				out.println("<input type='hidden' name='akey' value='"+html(data[0][0])+"'>");
				out.println("<input type='hidden' name='atitle' value='"+html(data[ind][0])+"'>");
				out.println("<th colspan=2 align='left'><input type=submit value='刪除這篇文章'></th></form></tr>");
			}
			out.println("</table><br><hr>");
		}
		out.println("<center><table border=3 bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
		out.println("<tr><th colspan=2><FONT SIZE=4 COLOR='"+FONTCOLOR+"'>我要Reply『"+html(data[0][0])+"』標題</font></th><tr>");
		out.println("<tr><th colspan=2 nowrap><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>帳號："+html(id)+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		out.println("日期："+datetime.getToday("yy/mm/dd")+"</font></th></tr>");
		out.println("<form action='"+getPath()+"' method='post'>");
		out.println("<input type=hidden name=id value='"+html(id)+"'>");
		out.println("<input type=hidden name=step value='32'>");
		out.println("<input type=hidden name=subtitle value='"+html(data[0][0])+"'>");
		out.println("<input type=hidden name=key value='"+html(forum)+"'>");
		out.println("<tr><th><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>標題</font></th><td><input type=text name=replytitle size=40 maxlength=60></td></tr>");
		out.println("<tr><th><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>內文</font></th><td><textarea name='article' rows='10' cols='40'  wrap=OFF></textarea></tr>");
		out.println("<tr><th colspan='4'><input type=submit value='送出留言'></th></tr>");
		out.println("</table>");
		out.println("</form>");
		out.println("</body></html>");
	}
	/**
	 * Form for opening a topic: its subtitle text field becomes the new topic directory and the
	 * opening post's file name. Because it sends no replytitle, step32 supplies "not_found" and
	 * newArticle treats the post as a new topic. It returns false without writing anything if the
	 * id cannot be converted.
	 */
	public boolean showNewArticle(String forum){
		out=getOutputStream();
		String id=getParameter("id");
		try{
			id=html(convert.ByteToStr(id));
		}catch(IOException e){
			System.out.println("showNewArticle fail"+e);
			return false;
		}
		

		out.println("<html>");
	    out.println("<HEAD>");
	    out.println("<TITLE>"+TITLE+"</TITLE>");
	    out.println("</HEAD>");
		out.println("<body bgcolor='"+BGCOLOR+"'><br><br><center>");
		out.println("<table border=3 bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
		
		out.println("<tr><th colspan=2><FONT SIZE=6 COLOR='"+FONTCOLOR+"'>新增留言</font></th><tr>");
		out.println("<tr><th colspan=2 nowrap><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>帳號："+id+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		out.println("日期："+datetime.getToday("yy/mm/dd")+"</font></th></tr>");
		out.println("<form action='"+getPath()+"' method='post'>");
		out.println("<input type=hidden name=id value='"+id+"'>");
		out.println("<input type=hidden name=step value='32'>");
		out.println("<input type=hidden name=key value='"+html(forum)+"'>");
		out.println("<tr><th><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>標題</font></th><td><input type=text name=subtitle size=40 maxlength=60></td></tr>");
		out.println("<tr><th><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>內文</font></th><td><textarea name='article' rows='10' cols='40' wrap=OFF></textarea></tr>");
		out.println("<tr><th colspan='4'><input type=submit value='送出留言'></th></tr>");	
		out.println("</table>");
		out.println("</form>");
		out.println("</body></html>");
		
		return true;
	}
	/**
	 * Stores one article. Blank topic title, body or reply title gives a message page and false. A
	 * new topic (re is "not_found") gets its directory, and its opening post is named after the
	 * topic; a reply is named after its reply title. The article file holds account, date, time
	 * and body. Names that are not plain cause an exception, which shows the page about forbidden
	 * symbols and returns false.
	 */
	public boolean newArticle(String forum,String id,String ak,String a,String re){
		out=getOutputStream();
		
		if ((ak.trim().equals(""))||(a.trim().equals(""))||(re.trim().equals(""))){
			out.println("<html>");
		    out.println("<HEAD>");
		    out.println("<TITLE>"+TITLE+"</TITLE>");
		    out.println("</HEAD>");
			out.println("<body bgcolor='"+BGCOLOR+"'><br><br><center>");
			out.println("<table border=3 bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
			out.println("<tr><th colspan=2><FONT SIZE=6 COLOR='"+FONTCOLOR+"'>標題與內文皆必須輸入，請檢查</font></th><tr>");
			out.println("<form action='"+getPath()+"' method='post'>");
			out.println("<input type=hidden name=id value='"+html(id)+"'>");
			out.println("<input type=hidden name=key value='"+html(forum)+"'>");
			out.println("<input type='hidden' name=step value=3>");
			out.println("<tr><th colspan='2'><input type=submit value='回討論區'></th></tr>");		
			out.println("</table>");
			out.println("</form>");
			out.println("</body></html>");
			return false;
		}
		// The directory is made only for a new topic and only for plain names; for a reply it must
		// already exist or the write below fails.
		if (re.trim().equals("not_found")&&plain(forum)&&plain(ak))
			(new File("forum/subtitle/"+forum+"/"+ak)).mkdir();	
		Properties dec=new Properties();
		dec.setProperty("帳號",id);
		dec.setProperty("日期",""+datetime.getToday());
		dec.setProperty("時間",""+datetime.getTime("hms"));
		dec.setProperty("內文",a);
		
		try
		{
			FileOutputStream fout=null;
			if(!plain(forum)||!plain(ak)||!plain(re))throw new IOException(ak);
			if(re.trim().equals("not_found")){
				// unUsedTitle returns the topic name itself when it is free, which is what lets
				// getArticles find the opening post by matching the file name to the topic.
				fout=new FileOutputStream(unUsedTitle("forum/subtitle/"+forum+"/"+ak+"/",ak));
				dec.save(fout,forum);
				fout.close();
			}else{
				
				// Reply files live in the topic directory beside the opening post; a taken title
				// gets "re_" prefixes, so a second reply titled Hi becomes re_Hi.
				File file=new File(unUsedTitle("forum/subtitle/"+forum+"/"+ak+"/",re));
				fout=new FileOutputStream(file);
				dec.save(fout,forum);
				fout.close();
			}
			
			out.println("<html>");
		    out.println("<HEAD>");
		    out.println("<TITLE>"+TITLE+"</TITLE>");
		    out.println("</HEAD>");
			out.println("<body bgcolor='"+BGCOLOR+"'><br><br><center>");
			out.println("<table border=3 bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
			out.println("<tr><th colspan=2><FONT SIZE=6 COLOR='"+FONTCOLOR+"'>新增留言完成</font></th><tr>");
			out.println("<tr><th colspan=2 nowrap><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>帳號："+html(id)+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			out.println("日期："+datetime.getToday("yy/mm/dd")+"</font></th></tr>");
			out.println("<form action='"+getPath()+"' method='post'>");
			out.println("<input type=hidden name=id value='"+html(id)+"'>");
			out.println("<input type=hidden name=key value='"+html(forum)+"'>");
			// A new topic links back to the forum page (step 3); a reply links back to its topic
			// page (step 4) with akey set.
			if (re.trim().equals("not_found")){
			out.println("<input type=hidden name=step value='3'>");
			out.println("<tr><th><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>標題</font></th><td ><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>"+html(ak)+"</font></td></tr>");
			out.println("<tr><th><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>內文</font></th><td ><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'><pre>"+html(a)+"</pre></font></tr>");
			out.println("<tr><th colspan='2'><input type=submit value='回討論區'></th></tr>");
			}else{
				out.println("<input type=hidden name=step value='4'>");
				out.println("<input type=hidden name=akey value='"+html(ak)+"'>");
				out.println("<tr><th><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>標題</font></th><td ><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>"+html(re)+"</font></td></tr>");
				out.println("<tr><th><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>內文</font></th><td ><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'><pre>"+html(a)+"</pre></font></tr>");
				out.println("<tr><th colspan='2'><input type=submit value='回標題『"+html(ak)+"』'></th></tr>");
			}
			
			out.println("</table>");
			out.println("</form>");
			out.println("</body></html>");
			return true;
		
		}catch(Exception e){
			System.out.println("2:newArticle fail=>"+e);
			out.println("<html>");
		    out.println("<HEAD>");
		    out.println("<TITLE>"+TITLE+"</TITLE>");
		    out.println("</HEAD>");
			out.println("<body bgcolor='"+BGCOLOR+"'><br><br><center>");
			out.println("<table border=3 bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
			out.println("<tr><th colspan=2><FONT SIZE=4 COLOR='"+FONTCOLOR+"'>標題中請勿輸入\\ / : * ? \" &gt; &lt; | 等符號</font></th><tr>");
			out.println("<form action='"+getPath()+"' method='post'>");
			out.println("<input type='hidden' name=id value='"+html(id)+"'>");
			out.println("<input type='hidden' name=key value='"+html(forum)+"'>");
			out.println("<input type='hidden' name=step value=3>");
			out.println("<tr><th colspan='2'><input type=submit value='回討論區'></th></tr>");		
			out.println("</table>");
			out.println("</form>");
			out.println("</body></html>");
			return false;
		}
			
	}
	/**
	 * Deletes one reply file, and reports success only when every condition holds. The forum must
	 * load, the id must equal its owner, the file must not be the opening post (same name as the
	 * topic), both names must be plain, and the file must actually be deleted. Because && stops at
	 * the first false test, delete runs only after all checks pass. A forum name that is not plain
	 * makes getForumDec return an empty array, so the length test stops it.
	 */
	public boolean deleteArticle(String forum,String ak,String a){
		out=getOutputStream();
		String id=getParameter("id");
		try{
			id=convert.ByteToStr(id);
		}catch(Exception e){}
		File delFile=new File("forum/subtitle/"+forum+"/"+ak+"/"+a);
		String[] forumDec=getForumDec(forum);//同 showArticles：只有版主可刪除回覆，主題文章不刪
		if (forumDec.length>1&&forumDec[1].equals(id)&&!a.equals(ak)&&plain(ak)&&plain(a)&&delFile.delete()){
			out.println("<html>");
		    out.println("<HEAD>");
		    out.println("<TITLE>"+TITLE+"</TITLE>");
		    out.println("</HEAD>");
			out.println("<body bgcolor='"+BGCOLOR+"'><br><br><center>");
			out.println("<table border=3 bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
			out.println("<tr><th colspan=2><FONT SIZE=6 COLOR='"+FONTCOLOR+"'>文章</font><FONT SIZE=6 COLOR='#FF0000'>"+html(a)+"</font><FONT SIZE=6 COLOR='"+FONTCOLOR+"'>已刪除</font></th><tr>");
			
			out.println("</table>");
			out.println("<form action='"+getPath()+"' method='post'>");
			out.println("<input type=hidden name=id value='"+html(id)+"'>");
			out.println("<input type=hidden name=key value='"+html(forum)+"'>");
			out.println("<input type=hidden name=step value='4'>");
			out.println("<input type=hidden name=akey value='"+html(ak)+"'>");
			out.println("<input type=submit value='回標題"+html(ak)+"'>");
			out.println("</form></body></html>");
			
			return true;
		}
		
		out.println("<html>");
	    out.println("<HEAD>");
	    out.println("<TITLE>"+TITLE+"</TITLE>");
	    out.println("</HEAD>");
		out.println("<body bgcolor='"+BGCOLOR+"'><br><br><center>");
		out.println("<table border=3 bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
		out.println("<tr><th colspan=2><FONT SIZE=6 COLOR='"+FONTCOLOR+"'>文章</font><FONT SIZE=6 COLOR='#FF0000'>"+html(a)+"</font><FONT SIZE=6 COLOR='"+FONTCOLOR+"'>刪除發生錯誤</font></th><tr>");
		
		out.println("</table>");
		out.println("<form action='"+getPath()+"' method='post'>");
		out.println("<input type=hidden name=id value='"+html(id)+"'>");
		out.println("<input type=hidden name=key value='"+html(forum)+"'>");
		out.println("<input type=hidden name=step value='4'>");
		out.println("<input type=hidden name=akey value='"+html(ak)+"'>");
		out.println("<input type=submit value='回標題『"+html(ak)+"』'>");
		out.println("</form></body></html>");	
		return false;
	}
	/********************************************************************
	 * 以下是全文檢索部分
	 *******************************************************************/
	protected void showSearchForm(){
		// Search box only; it sends no id or key, so the step 91 page gets neither value from this
		// form.
		out=getOutputStream();
		String id=getParameter("id");
		try{
			id=convert.ByteToStr(id);
		}catch(Exception e){}
		out.println("<html>");
	    out.println("<HEAD>");
	    out.println("<TITLE>"+TITLE+"</TITLE>");
	    out.println("</HEAD>");
		out.println("<body bgcolor='"+BGCOLOR+"'><center>");
		
		out.println("<FONT SIZE='3' COLOR='"+FONTCOLOR+"'>全文檢索</FONT>");
		out.println("<table border=3 bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399'>");
		out.println("<form action='"+getPath()+"' method='post' target=right1>");
		out.println("<input type='hidden' name='step' value='91'>");
		out.println("<tr><td>"+"<input type='text' name='search' size=8 maxlength=50></td><td><input type='submit' value='搜尋'></td></tr>");
		out.println("</table>");
		out.println("</form>");
		out.println("</body>");
		out.println("</html>");
		
	}
	/**
	 * Full-text search over every article. The word is upper-cased and escaped in the same way as
	 * the fields it is compared with. Account, file name (the title) and body are each checked,
	 * and only the first occurrence in each field is wrapped in font tags. Each hit gives six
	 * values: [forum, topic, marked account, date, marked title, marked body]. A blank word or a
	 * failed conversion gives an empty result.
	 */
	protected String[][] searchResult(){
		String searchWord=getParameter("search");
		
		// The blank check runs on the raw parameter, before conversion.
		if(searchWord.trim().equals(""))return new String[0][0];
		try{
			searchWord=html(convert.ByteToStr(searchWord)).toUpperCase();
		}catch(Exception e){
			return new String[0][0];
		}
		File forumRoot=new File("forum/subtitle/");
		//每筆結果依序存放：討論區、主題、帳號、日期、標題、內文
		Vector sResult=new Vector();
		// A single Properties object is reloaded for every article.
		Properties article=new Properties();
		String[] forumArray=forumRoot.list();
		//搜尋與儲存程序
		for(int ind1=0;ind1<forumArray.length;ind1++){
			File forumDir=new File("forum/subtitle/"+forumArray[ind1]);
			String[] subtitleArray=forumDir.list();
			for(int ind2=0;ind2<subtitleArray.length;ind2++){
				File subtitleDir=new File("forum/subtitle/"+forumArray[ind1]+"/"+subtitleArray[ind2]);
				String[] articleArray=subtitleDir.list();
				for(int ind3=0;ind3<articleArray.length;ind3++){
					File articleFile=new File("forum/subtitle/"+forumArray[ind1]+"/"+subtitleArray[ind2]+"/"+articleArray[ind3]);
					try{
						FileInputStream ain=new FileInputStream(articleFile);
						article.load(ain);
						
						ain.close();
						boolean searched = false;
						String mark=html(article.getProperty("帳號"));
						String temp=html(articleArray[ind3]);
						String temp2=html(article.getProperty("內文"));
						// The match is found in the upper-cased copy, but the pieces are cut from
						// the escaped original, so the highlighted text keeps its own case.
						if(mark.toUpperCase().indexOf(searchWord)!=-1){
							searched = true;
							
							int index = mark.toUpperCase().indexOf(searchWord);
							mark = "<FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>" + 
							mark.substring(0,index) + "</FONT><FONT SIZE=4 COLOR='#0000FF'>" +
							mark.substring(index,index + searchWord.length()) + "</FONT><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>" +
							mark.substring(index + searchWord.length()) + "</font>";
						}
						
						if(temp.toUpperCase().indexOf(searchWord)!=-1){
							searched = true;
							int index = temp.toUpperCase().indexOf(searchWord);
							temp = "<FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>" + 
							temp.substring(0,index) + "</FONT><FONT SIZE=4 COLOR='#0000FF'>" +
							temp.substring(index,index + searchWord.length()) + "</FONT><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>" +
							temp.substring(index + searchWord.length()) + "</font>";
						
						}
						
						if(temp2.toUpperCase().indexOf(searchWord)!=-1){
							searched = true;
							int index = temp2.toUpperCase().indexOf(searchWord);
							temp2 =  "<FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>" + 
							temp2.substring(0,index) + "</FONT><FONT SIZE=4 COLOR='#0000FF'>" +
							temp2.substring(index,index + searchWord.length()) + "</FONT><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>" +
							temp2.substring(index + searchWord.length()) + "</font>";
						}
						if(searched){
		
							sResult.addElement(forumArray[ind1]);
							sResult.addElement(html(subtitleArray[ind2]));
							sResult.addElement(mark);
							sResult.addElement(article.getProperty("日期"));
							sResult.addElement(temp);
							sResult.addElement(temp2);
							searched = false;
							
						}
					}catch(Exception e){System.out.println(e+" forum/subtitle/"+forumArray[ind1]+"/"+subtitleArray[ind2]+"/"+articleArray[ind3]);}
				}
			}
		}
		// The flat Vector is regrouped six values at a time: two hits give twelve elements, and
		// row 1 takes elements 6 to 11.
		if(sResult.size()==0)return new String[0][0];
		String[][] tempS=new String[sResult.size()/6][6];
		for(int ind=0;ind<tempS.length;ind++){
			tempS[ind][0]=""+sResult.elementAt(ind*6);
			tempS[ind][1]=""+sResult.elementAt(ind*6+1);
			tempS[ind][2]=""+sResult.elementAt(ind*6+2);
			tempS[ind][3]=""+sResult.elementAt(ind*6+3);
			tempS[ind][4]=""+sResult.elementAt(ind*6+4);
			tempS[ind][5]=""+sResult.elementAt(ind*6+5);
		}
		return tempS;
	}
	/**
	 * Renders the search results in pages of COUNT. Each COUNT-th row starts a new page from
	 * newPage, with a header, links to every page and its own page number, and the rows are
	 * appended to it. Afterwards the directly returned response gets links to PAGE_AMOUNT pages
	 * and the first COUNT rows. An empty result gives only a "nothing found" message.
	 */
	protected void showSearchResult(String[][] result){
		out=getOutputStream();
		if(result.length==0){
			out.println("<html>");
		    out.println("<HEAD>");
		    out.println("<TITLE>"+TITLE+"</TITLE>");
		    out.println("</HEAD>");
			out.println("<body bgcolor='"+BGCOLOR+"'><center><br><br>");
			out.println("<FONT SIZE='4' COLOR='"+FONTCOLOR+"'>查無資料或未輸入檢索字串<br>請檢查</FONT>");
			out.println("</body></html>");
			return;
		}
		String id=""+getParameter("id");
		// The search word is fetched again, escaped but not upper-cased, so the marking below
		// matches only its exact case. Concatenation with "" keeps a missing parameter from being
		// null.
		String search=""+getParameter("search");
		try{
			id=convert.ByteToStr(id);
			search=html(convert.ByteToStr(search));
		}catch(Exception e){
			System.out.println("convert fail==>"+e);
		}
		out.println("<html>");
	    out.println("<HEAD>");
	    out.println("<TITLE>"+TITLE+"</TITLE>");
	    out.println("</HEAD>");
		out.println("<body bgcolor='"+BGCOLOR+"'><center><br><br>");
		out.println("<FONT SIZE='3' COLOR='"+FONTCOLOR+"'>檢索結果共"+result.length+"筆</FONT>");
		// Page count is rounded up: 23 results with COUNT 10 give 23/10 = 2 plus 1 for the
		// remainder of 3, so 3 pages.
		int numberPages=result.length/COUNT;
		if(result.length%COUNT!=0)numberPages++;
		for(int ind=0;ind<result.length;ind++){
			// Rows 0, 10, 20 and so on (with COUNT 10) switch out to a fresh page and write its
			// header before the row.
			if ((ind%COUNT)==0){
			out=newPage();
			out.println("<html>");
		    out.println("<HEAD>");
		    out.println("<TITLE>"+TITLE+"</TITLE>");
		    out.println("</HEAD>");
			out.println("<body bgcolor='"+BGCOLOR+"'><center><br><br>");
			out.println("<FONT SIZE='3' COLOR='"+FONTCOLOR+"'>檢索結果共"+result.length+"筆</FONT>");
			// Page numbers shown in the links go through convert.NumToTranum; the link targets use
			// PAGE_TEMP followed by the plain number and .html.
			for(int c=1;c<=numberPages;c++)out.println("<a href='/multipage/"+PAGE_TEMP+c+".html'>["+convert.NumToTranum(""+c)+"]</a>");
			out.println("<br><FONT SIZE='3' COLOR='"+FONTCOLOR+"'>第"+convert.NumToTranum(""+((ind/COUNT)+1))+"頁</FONT>");
			}
			out.println("<table border=3 bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399' width=60%>");
			out.println("<tr><th colspan=2><FONT SIZE=4 COLOR='"+FONTCOLOR+"'>"+result[ind][1]+"</font></th><tr>");
			out.println("<tr><th colspan=2 nowrap><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>帳號："+result[ind][2]+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			out.println("日期："+convert.FormatedDate(result[ind][3],"/")+"</font></th></tr>");
			int index=0;
			// Marks every occurrence in the title and writes the result back into the row. After
			// each wrap the search resumes just past the inserted text: start + opening tag length
			// + word length + 7, where 7 is the length of "</font>". Example with word ab in "ab
			// ab": the first hit at 0 makes the next search start right after its closing tag, so
			// the same text is never wrapped twice.
			while(result[ind][4].indexOf(search,index)!=-1){
				int at=result[ind][4].indexOf(search,index);
				result[ind][4] = result[ind][4].substring(0,result[ind][4].indexOf(search,index)) +
				 "<FONT SIZE=4 COLOR='"+MARK_COLOR+"'>"+ result[ind][4].substring(result[ind][4].indexOf(search,index),result[ind][4].indexOf(search,index) + search.length()) + "</font>" +
				result[ind][4].substring(result[ind][4].indexOf(search,index) + search.length());
				index =at + ("<FONT SIZE=4 COLOR='"+MARK_COLOR+"'>").length() + search.length() + 7;//略過剛標示的字串
			}
			index=0;
			
			while(result[ind][5].indexOf(search,index)!=-1){
				int at=result[ind][5].indexOf(search,index);
				result[ind][5] = result[ind][5].substring(0,result[ind][5].indexOf(search,index)) +
				"<FONT SIZE=4 COLOR='"+MARK_COLOR+"'>"+result[ind][5].substring(result[ind][5].indexOf(search,index),result[ind][5].indexOf(search,index) + search.length()) + "</font>" +
				result[ind][5].substring(result[ind][5].indexOf(search,index) + search.length());
				index =at + ("<FONT SIZE=4 COLOR='"+MARK_COLOR+"'>").length() + search.length() + 7;//略過剛標示的字串
			}
			
			out.println("<tr><th><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>標題</font></th><td><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>"+result[ind][4]+"</font></td></tr>");
			out.println("<tr><th><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>內文</font></th><td><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'><pre>"+result[ind][5]+"</pre></font></td></tr>");
			out.println("</table><br>");
		
		}

		// Back to the direct response: the first COUNT rows are written again here for the page
		// returned to the browser, after the links to all generated pages.
		out=getOutputStream();
		for(int c=1;c<=PAGE_AMOUNT;c++)out.println("<a href='/multipage/"+PAGE_TEMP+c+".html'>["+convert.NumToTranum(""+c)+"]</a>");
		for(int ind=0;ind<result.length;ind++){
			// Stops after COUNT rows, so the direct response holds only the first page of results.
			if ((ind==COUNT))break;
			out.println("<table border=3 bgcolor='"+DIAG_BGCOLOR+"' bordercolor='#FF3399' width=60%>");
			out.println("<tr><th colspan=2><FONT SIZE=4 COLOR='"+FONTCOLOR+"'>"+result[ind][1]+"</font></th><tr>");
			out.println("<tr><th colspan=2 nowrap><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>帳號："+result[ind][2]+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			out.println("日期："+convert.FormatedDate(result[ind][3],"/")+"</font></th></tr>");
			int index=0;
			while(result[ind][4].indexOf(search,index)!=-1){
				int at=result[ind][4].indexOf(search,index);
				result[ind][4] = result[ind][4].substring(0,result[ind][4].indexOf(search,index)) +
				 "<FONT SIZE=4 COLOR='"+MARK_COLOR+"'>"+ result[ind][4].substring(result[ind][4].indexOf(search,index),result[ind][4].indexOf(search,index) + search.length()) + "</font>" +
				result[ind][4].substring(result[ind][4].indexOf(search,index) + search.length());
				index =at + ("<FONT SIZE=4 COLOR='"+MARK_COLOR+"'>").length() + search.length() + 7;//略過剛標示的字串
			}
			index=0;
			
			while(result[ind][5].indexOf(search,index)!=-1){
				int at=result[ind][5].indexOf(search,index);
				result[ind][5] = result[ind][5].substring(0,result[ind][5].indexOf(search,index)) +
				"<FONT SIZE=4 COLOR='"+MARK_COLOR+"'>"+result[ind][5].substring(result[ind][5].indexOf(search,index),result[ind][5].indexOf(search,index) + search.length()) + "</font>" +
				result[ind][5].substring(result[ind][5].indexOf(search,index) + search.length());
				index =at + ("<FONT SIZE=4 COLOR='"+MARK_COLOR+"'>").length() + search.length() + 7;//略過剛標示的字串
			}
			
			out.println("<tr><th><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>標題</font></th><td><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>"+result[ind][4]+"</font></td></tr>");
			out.println("<tr><th><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'>內文</font></th><td><FONT SIZE=4 COLOR='"+DIAG_FONTCOLOR+"'><pre>"+result[ind][5]+"</pre></font></td></tr>");
			out.println("</table><br>");
			
		}
		
		out.println("</body></html>");
	}

	//寫進網頁的文字先轉成 HTML（null 仍寫成 null）
	private static String html(Object text){
		// Accepting Object lets callers pass Properties lookups and array cells directly;
		// concatenating with "" makes a String of any value before convert.ToHtml.
		return convert.ToHtml(""+text);
	}
	//討論區、主題與文章名稱須是其資料夾內的單一名稱，不得含路徑
	private static boolean plain(String name){
		// A name is plain when it is a single path element: "a/b" gives getName() "b", which
		// differs, so it is rejected. "." and ".." are their own getName(), so they are rejected
		// explicitly, and null is rejected first. Every forum, topic and article name passes here
		// before it is used to build a path.
		return name!=null&&!name.equals(".")&&!name.equals("..")&&new File(name).getName().equals(name);
	}
	/**
	 * Returns the full path of the first free name, prefixing "re_" until none exists. Example:
	 * with T and re_T taken it returns dir + "re_re_T". The existence check and the later file
	 * creation are separate steps.
	 */
	private String unUsedTitle(String dir,String titlename){
		File passfile=new File(dir+titlename);
		if (passfile.exists()){
			titlename="re_"+titlename;
			return unUsedTitle(dir,titlename);
		}else{
			return dir+titlename;
		}
	}
	/**
	 * Both are final and return empty strings, so subclasses cannot add a page head or tail
	 * through these hooks.
	 */
	protected final String getPageHead() {
		return "";
	}
	protected final String getPageTail() {
		return "";
	}
}
