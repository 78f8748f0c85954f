/*
 * Renders subclass-supplied titles and rows as one HTML page holding a single table, written to
 * the servlet's output stream. runServlet reads the titles and rows once, builds the table tag
 * from the overridable attribute getters, then writes one header cell per title and one data cell
 * per row entry, each passed through escapeHtml.
 */
package jcx.servlet.common;

import java.io.DataOutputStream;
import java.io.PrintStream;

import jcx.servlet.Servlet;

public abstract class tableServlet extends singleStepServlet 
{
	private PrintStream out=null;
	abstract protected String[][] getData();
	abstract protected String[] getTitle();
	protected String getTableWidth()
	{
		return "";
	}
	protected String getTableAlign()
	{
		return "";
	}
	protected int getTableBorder()
	{
		// Border defaults to 2; the other getters return empty strings, which still appear in the
		// tag as empty attributes.
		return 2;
	}
	protected String getTableBackground()
	{
		return "";
	}
	protected String getTableBgcolor()
	{
		return "";
	}
	public void runServlet()throws Exception
	{
		out=getOutputStream();
		DataOutputStream dos=new DataOutputStream(out);
		String[] st1=getTitle();
		String[][] s=getData();
		dos.writeBytes("<html>");
		dos.writeBytes("<body>");
		dos.writeBytes("<table border='"+getTableBorder()+"' align='"+getTableAlign()+"' background='"+getTableBackground()+"' bgcolor='"+getTableBgcolor()+"' width='"+getTableWidth()+"' >");
		dos.writeBytes("<tr>");
		for(int i=0;i<st1.length;i++)
		{
			out.println("<th>"+escapeHtml(st1[i])+"</th>");	
		}
		dos.writeBytes("</tr>");
		for(int i=0;i<s.length;i++)
		{
			dos.writeBytes("<tr>");
			// Rows need not match the title count; each row gets exactly as many cells as it has
			// entries.
			for(int j=0;j<s[i].length;j++)
			{
				out.println("<td>"+escapeHtml(s[i][j])+"</td>");
			}
			dos.writeBytes("</tr>");
		}
		dos.writeBytes("</table>");
		dos.writeBytes("</body>");
		dos.writeBytes("</html>");
	}
	private static String escapeHtml(String value)
	{
		// String.valueOf turns a null cell into the text null instead of failing; for example a<b
		// becomes a&lt;b.
		String text=String.valueOf(value);
		StringBuffer sb=new StringBuffer(text.length());
		for(int i=0;i<text.length();i++)
		{
			char c=text.charAt(i);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
