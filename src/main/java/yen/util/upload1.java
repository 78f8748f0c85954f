/*
 * Receives a multipart form upload through an HttpApplet, saves the uploaded file to disk and
 * returns its content as text or as lines. SaveBinaryFile reads the request. Plain fields go into
 * the shared Hashtable, followed by filename, upload_type and save_name. The body is then copied
 * to ROOT_PATH plus the save name until the boundary line appears. The getUploadFile overloads
 * call it first and then read the saved file back, and the line form can drop marked lines with
 * clearMark. Most failures come back as marker strings such as "!-1!", "!0!" and "!-2!".
 */
package yen.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Hashtable;

import jcx.util.convert;
import jcx.util.file;

import netscape.server.applet.HttpApplet;

import unnamed.kydan_path;

import yen.html.path;

public class upload1
{

	/**
	 * Takes the piece after filename=, passes it through convert.cleanVar with the quote
	 * character, and keeps only the last backslash-separated piece, so C:\docs\a.txt gives a.txt;
	 * with no filename= piece the index fails and "!-1!" is returned.
	 */
	private static String getFileName(String s)
	{
		String tmp = "!-1!";		
		String[] s_v = convert.separStr(s,"filename=");
		String r = "";


			try
			{
				s_v[1] = convert.cleanVar(s_v[1],"\"");		
				r = s_v[1];
				if( s_v[1].indexOf("\\") != -1)
				{
					s_v = convert.separStr(s_v[1],"\\");			
					r = s_v[s_v.length - 1];
				}
				return r;
			}
			catch (Exception e)
			{
				return tmp;
			}
	
	}

	/**
	 * An empty line returns false before any comparison; otherwise it is true only for an exact
	 * trimmed match.
	 */
	static private boolean check_binary(String str)
	{
		if (str.length() == 0)
			return false;		
		String[] check = { "Content-Type: application/x-compressed" };
		boolean r = false;
		for (int i = 0; i < check.length; i++)
		{
			if (str.trim().equals(check[i]))
			{
				r = true;
				break;
			}
		}

		return r;
	}

	/**
	 * The comparison is case-sensitive, so PHOTO.JPG is rejected, and a.b.txt is judged by b.
	 */
	private static boolean check_file_type(String file)
	{
			if (file.indexOf(".") == -1)
				return false;
		             String[] tmp = convert.separStr(file, ".");
		
	// allowed extensions, compared with the part after the first dot
	String[] web_word = { "txt", "htm", "html", "zip", "doc", "rar", "bin", "asd", "asn", "lcc", "jar", "ser",
			"class", "hqx", "sit", "mbd", "doc", "dot", "wiz", "rtf", "oda", "pdf", "ai", "eps", "ps", "smp", "tbt",
			"xls", "xlw", "xla", "xlc", "xlm", "xlt", "ppt", "pps", "pot", "mpp", "hlp", "js", "jsu", "aim", "asp",
			"csh", "dvi", "etc", "evy", "gtar", "cpio", "hdf", "latex", "jsc", "fm", "mif", "mi", "mocha", "moc",
			"mdb", "crd", "clp", "m13", "m14", "wmf", "mny", "pub", "scd", "trm", "wri", "ins", "nc", "cdf",
			"proxy", "css", "slc", "sh", "shar", "spr", "sprite", "tar", "tcl", "pl", "tex", "texinfo", "texi",
			"tbp", "tki", "tkined", "man", "me", "ms", "t", "tr", "roff", "src", "zip", "enc", "crl", "ckl", "au",
			"snd", "es", "esl", "midi", "mid", "aif", "aiff", "aifc", "wav", "ra", "ram", "pac", "pae", "lam", "fif",
			"gif", "ief", "ifs", "jpeg", "jpg", "jpe", "jfif", "pjpeg", "pjp", "png", "tiff", "tif", "dwg", "svf",
			"wi", "bmp", "pcd", "ras", "pnm", "pbm", "pgm", "ppm", "rgb", "xbm", "xpm", "xwd", "htm", "html", "txt",
			"rtx", "tsv", "etx", "talk", "fvi", "mpeg", "mpg", "mpe", "mpv", "vbs", "mpegv", "mpv2", "mp2v", "avi",
			"qt", "mov", "moov", "viv", "vivo", "wv", "movie", "svr", "wrl", "vrt", "ice", "gz", "z", "uu", "uue",
			"map", "shtml", "cgi", "exe", "bat", "cacert", "scert", "ucert", "ecert" };

							
	boolean r = false;


	for( int   i = 0; i < web_word.length; i++ )
	{
		if( tmp[1].equals(web_word[i]) )
		{
				r = true;
				break;
		}
	}
	return r;
	 
}

/**
 * Drops blank lines and lines whose first character equals mark, so mark "#" turns {"#x", "a", ""}
 * into {"a"}. Only one character is compared, so a longer mark matches nothing. If no line would
 * survive, the input is returned unchanged.
 */
public static String[] clearMark(String[] line, String mark)
	{
		String[] tmp = { "!-1!" };
		int size = 0;
		size = line.length;
		if (size == 0)
			return line;
		if (mark.trim().length() == 0)
			return line;
		int j = 0;
		for (int i = 0; i < size; i++)
		{
			if (line[i].trim().length() != 0)
			{
				if (!line[i].substring(0, 1).equals(mark))
					j++;
			}
		}
		if (j == 0)
			return line;
		String[] r = new String[j];
		try
		{
			j = 0;
			for (int i = 0; i < size; i++)
			{
				if (line[i].trim().length() != 0)
				{
					if (!line[i].substring(0, 1).equals(mark))
						r[j++] = line[i];
				}
			}
			return r;
		}
		catch (Exception e)
		{
			return tmp;
		}
	}

	
	public static boolean SaveBinaryFile(HttpApplet ap, String ROOT_PATH, String app_home_path, Hashtable ht)
			throws IOException
	{
	int debugmode = 0;
		byte[] data = new byte[2048];
		String t = "";
		String file_name = "";
		
		String u_t = "";
		
		String end = "";
		String end_s = "-----------------------------";
		
		int len = 0, j = 0;
		boolean end_while = false;
		try
		{
			PrintStream out = ap.getOutputStream();
			DataOutputStream out_file = new DataOutputStream(out);
			InputStream in = ap.getInputStream();

		DataInputStream dis = new DataInputStream(in);
			// The first line is the boundary, later searched for in the raw bytes to find the end
			// of the file body.
			end = dis.readLine();

			// read the plain form fields until the file part header is reached
			while (true)
			{
				out.print("<h3> </h3>");
				t = dis.readLine();
				if (t.trim().equals(""))
					continue;
				if (t.indexOf(end_s) != -1)
					continue;
				if (t.indexOf("filename") != -1)
					break;
				if (t.indexOf("name") != -1)
				{
					// A field header is followed by a blank line and then the value, so one line
					// is skipped before storing.
					dis.readLine();
					ht.put(getName(t), dis.readLine());
				}
			}

		      file_name = getFileName(t);	
		      file_name =convert.ByteToStr(file_name);
		if(debugmode!=0)
		      System.out.println("<br>filename="+file_name);

			ht.put("filename",file_name);		      
		if(debugmode!=0)
		System.out.println("<br>check_file_type(filename)="+check_file_type(file_name));
		
	// For an allowed extension the next line is the part's Content-Type; otherwise upload_type
	// stays empty and that line is left for t1.
	if(check_file_type(file_name))
			u_t = dis.readLine();
		
		ht.put("upload_type",u_t);					
			

if(debugmode!=0)
System.out.println("<br>type="+u_t);
		
			// If t1 is the unread Content-Type line, one more line is read so the stream stands at
			// the first body byte.
			String t1 = dis.readLine();
			if (!t1.trim().equals(""))
			{
				dis.readLine();	
			}
	
			
	   if(debugmode!=0)
		System.out.println("<br>t1="+t1);

			String kind = "";
			// Appending "" makes kind never null; a missing path_id gives "null", which selects
			// path.
			kind = ht.get("path_id") + "";
			
			try
		      {
			if(kind!=null && kind.equals("kydan"))
				file_name = kydan_path.get_filename(app_home_path, (String)ht.get("id"),file_name,ht);
			else
			   file_name = path.get_filename(app_home_path, (String)ht.get("id"),file_name,ht);
		      }
			catch (Exception e)
			{
				String cls = "path";
				if(kind!=null && kind.equals("kydan")) cls = "kydan_path";
			
				System.out.println(cls+".get_filename() have error : "+e);				
				return false;
			}


		   if(debugmode!=0)
			System.out.println("<br>save_name="+file_name);		
			ht.put("save_name",file_name);												

		    // The relative name was stored first, so getUploadFile can join it to its own path
		    // argument.
		    file_name = ROOT_PATH + file_name;		  

			PrintStream P_S = new PrintStream(new FileOutputStream(file_name));
			DataOutputStream D_S = new DataOutputStream(P_S);

		if(debugmode!=0)
		System.out.println("<br>first="+end);

			// copy the raw body until the boundary line shows up
			while (true)
			{
				out.print("<h3> </h3>");

				// j bytes kept from the last read: the boundary may start there
				len = in.read(data, j, data.length - j);
				if (len >= 0) len += j;

				// With hibyte 0 each byte becomes one char, so indexes in s1 are byte offsets into
				// data.
				String s1 = new String(data, 0, 0, Math.max(len, 0));

			if(debugmode!=0)
				System.out.println("<br>s1="+s1);
			
				if(debugmode!=0)
				System.out.println("<br>len="+len);
				if (s1.indexOf(end) != -1)
				{
					// Minus two drops the CRLF that precedes the boundary line.
					len = s1.indexOf(end) - 2;
					end_while = true;
				};

					// read returns -1 at end of stream without adding j, so a body that ends
					// before the boundary gives false.
					if (len < 0)
					{
						System.out.println("<br>upload1.SaveBinaryFile(): len<0 ");
						D_S.close();
						P_S.close();
						return false;
					}					

				// Keeping end.length()+2 bytes lets a boundary split across two reads still match.
				// Example: a 40-character boundary keeps 42 bytes, so a full 2048-byte read writes
				// 2006 of them.
				int keep = end_while ? 0 : Math.min(len, end.length() + 2);
				D_S.write(data, 0, len - keep);
					
				if (end_while)
					break;
				System.arraycopy(data, len - keep, data, 0, keep);
				j = keep;
			}

			D_S.close();
			P_S.close();

			return true;
		}
		catch (Exception e)
		{
			System.out.println("<br>upload1.SaveBinaryFile():"+e.toString());
			return false;
		}

	}

	/**
	 * Returns the piece after the first = without its first and last character, so name="user"
	 * gives user.
	 */
	private static String getName(String s)
	{
		String tmp = "!-1!";		
		String[] s_v = convert.separStr(s,"=");
		
			try
			{
				s = s_v[1].substring(1, s_v[1].length() - 1);
				return s;
			}
			catch (Exception e)
			{
				return tmp;
			}
	
	}

	private static String[] clean_space(String[] tmp)
	{
		int j = 0;
		for (int i = 0; i < tmp.length; i++)
		{
			if (tmp[i].trim().length() != 0)
				j++;
		}
		if (j == tmp.length)
			return tmp;
		String[] r = new String[j];
		j = 0;
		for (int i = 0; i < tmp.length; i++)
		{
			if (tmp[i].trim().length() != 0)
				r[j++] = tmp[i];
		}
		return r;
	}

	
	/**
	 * path is SaveBinaryFile's ROOT_PATH. A name containing .ZIP in any case has its saved file
	 * rewritten with the converted file.getZipFile text, which is returned. Other files are read
	 * as ISO-8859-1, one char per byte.
	 */
	public static String getUploadFile(HttpApplet ap, String app_home_path, String path, Hashtable ht)
			throws IOException
	{

		String r = "!-2!";
		PrintStream out = ap.getOutputStream();
		DataOutputStream out_file = new DataOutputStream(out);

		if (!SaveBinaryFile(ap, path, app_home_path, ht)) {
		return r;
		    }

		String fileName = ""+ht.get("filename");
		String save_name = ""+ht.get("save_name");
		fileName = fileName.toUpperCase();
		
		if (fileName.indexOf(".ZIP") != -1)
		{
			r = file.getZipFile(path + save_name).toString();
			r = convert.StrToByte(r);
			file.writeFile(path, save_name, convert.ByteToStr(r));
		}
		else
		{
			r = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path + save_name)), "8859_1");
		}
		return r;
	}

	
	/**
	 * Returns "!0!" for empty or all-blank content, "!-2!" when saving failed, and "!-1!" when the
	 * first line is that marker; an empty clearLine skips clearMark.
	 */
	public static String[] getUploadFile(HttpApplet ap, String app_home_path, String path, String clearLine, Hashtable ht)
			throws IOException
	{
		String[] t = { "!-1!" };
		String[] t2 = { "!0!" };		
		String[] t3 = { "!-2!" };		
		String r = getUploadFile(ap, app_home_path, path,ht);
  	  
		if (r.trim().length() == 0)
			return t2;
		
		if (r.equals(t3[0]) )
			return t3;			
		String[] line = convert.separStr(r,"\n");
		if (line[0].equals(t[0]))
			return t;			
		
		if (!clearLine.equals("")) 
			line = clearMark(line, clearLine);

		boolean chk = false;
		for (int i = 0; i < line.length; i++)
		{
			if (line[i].trim().length() != 0)
			{
				chk = true;
				break;
			}
		}
	
		if(chk==false) return t2;
		return line;
	}
	

}
