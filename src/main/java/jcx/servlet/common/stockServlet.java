/*
 * Draws a candlestick-style price chart onto a Graphics from the String rows a subclass returns
 * through getData. paint loads the rows into data2, and checkData validates each date and turns
 * the four price columns into integer cents in place. paint then derives a rounded vertical scale
 * from the largest column-1 and smallest column-2 values, and draws the frame, title, gridlines,
 * date labels and one candle per row. Any failure writes a plain-text message to the response and
 * makes paint return false.
 */
package jcx.servlet.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.UnsupportedEncodingException;

import jcx.servlet.Servlet;
import jcx.util.check;
import jcx.util.convert;

public abstract class stockServlet extends EISServlet
{
	String data1[]=null;
	/**
	 * Chart rows: column 0 is a yyyyMMdd date and columns 1 to 4 are prices, which checkData
	 * replaces with cent strings.
	 */
	String data2[][]=null;
	/**
	 * Returns false after writing a message when there are no rows, a date has non-digits or is
	 * not a valid date, or a price does not parse. On success every row's columns 1 to 4 hold
	 * whole cents, e.g. "12.5" becomes "1250". Because it rewrites data2 in place, paint calls it
	 * once, right after getData fills data2.
	 */
	public final boolean checkData()
	{
		if (data2.length==0)
		{
			returnNormalResponse("text/html");
			getOutputStream().println("傳遞資料為空白");
			return false;
		}
		for (int i=0;i<data2.length;i++)
		{
			try
			{
				// Rejects dates with non-digit characters before the calendar check; the
				// NumberFormatException this throws lands in the catch below.
				Integer.parseInt(data2[i][0]);
				if (!check.isDate(data2[i][0],"YYYYmmdd"))
				{
					returnNormalResponse("text/html");
					getOutputStream().println("傳遞資料日期格式錯誤");
					return false;
				}
				// prices are kept as integer cents
				data2[i][1]=""+(int)(Double.valueOf(data2[i][1]).doubleValue()*100);
				data2[i][2]=""+(int)(Double.valueOf(data2[i][2]).doubleValue()*100);
				data2[i][3]=""+(int)(Double.valueOf(data2[i][3]).doubleValue()*100);
				data2[i][4]=""+(int)(Double.valueOf(data2[i][4]).doubleValue()*100);
			}catch(NumberFormatException nfe)
			{
				returnNormalResponse("text/html");
				getOutputStream().println("傳遞資料格式錯誤");
				System.out.println("stockServlet checkData() error=>"+i+" "+nfe);
				return false;
			}
		}
		return true;
	}
	public abstract Object getData();
	/**
	 * Returns false after writing an error message when getData throws or its result is not a
	 * String[][], since the failed cast also lands in the catch. In the checkData case both
	 * checkData's message and a second one are written.
	 */
	public final boolean paint(Graphics g)
	{
		setEIS();
		try
		{
			data2=(String[][])getData();
			SHOW_TYPE=2;
		}catch(Exception e)
		{
			returnNormalResponse("text/html");
			getOutputStream().println("傳遞資料格式錯誤");
			return false;
		}
		if (!checkData())
		{
			returnNormalResponse("text/html");
			getOutputStream().println("傳遞參數錯誤");
			System.out.println("stockServlet checkData() error");
			return false;
		}

		// The plot box takes the middle three quarters of the image, leaving an eighth as margin
		// on each side; e.g. 800x600 gives a 600x450 box at (100,75).
		Dimension dim=getImageSize();
		int boardwidth=dim.width;
		int boardheight=dim.height;
		int boxwidth=(boardwidth*3)/4;
		int boxheight=(boardheight*3)/4;
		int lowx=boardwidth/8;
		int lowy=boardheight/8;
		int max=0;
		int min=1000000;
		// The top of the scale comes from column 1 and the bottom from column 2, across all rows.
		for (int i=0;i<data2.length;i++)
		{
			if (Integer.parseInt(data2[i][1])>max)
				max=Integer.parseInt(data2[i][1]);
			if (Integer.parseInt(data2[i][2])<min)
				min=Integer.parseInt(data2[i][2]);
		}
		String s1="";
		String s2="";
		// s1 and s2 hold one zero per digit past the first two, so appending them restores the
		// magnitude; e.g. max 12345 gives "000" and min 9876 gives "00".
		for (int i=2;i<(""+max).length();i++)
		{
			s1+="0";
		}
		for (int i=2;i<(""+min).length();i++)
		{
			s2+="0";
		}
		// round the scale to the two leading digits of max and min
		int max10=0;
		int min10=0;
		try
		{
			max10=Integer.parseInt((max+"").substring(0,2))+1;
			min10=Integer.parseInt((min+"").substring(0,2));
		}catch(Exception e){}
		// Continuing the example, max becomes 13000 (leading 12 rounded up to 13) and min becomes
		// 9800, so k is 640.
		max=Integer.parseInt(max10+s1);
		min=Integer.parseInt(min10+s2);
		int k=(max-min)/5;
		g.setColor(new Color(0,0,0));
		g.fill3DRect(0,0,boardwidth-2,boardheight-2,true);
		g.setColor(new Color(255,255,255));
		g.drawRect(0,0,boardwidth-1,boardheight-1);
		g.drawPolygon(new int[]{lowx,lowx,lowx+boxwidth,lowx+boxwidth},new int[]{lowy,lowy+boxheight,lowy+boxheight,lowy},4);
		Font stFont=new Font(g.getFont().getName(),Font.PLAIN,17);
		FontMetrics fm=g.getFontMetrics(stFont);
		g.setFont(stFont);
		// The title is drawn twice, one pixel apart, to thicken the text.
		g.drawString(getTitle(),boardwidth/2-fm.stringWidth(getTitle())/2,lowy/2);
		g.drawString(getTitle(),boardwidth/2-fm.stringWidth(getTitle())/2,lowy/2-1);
		stFont=new Font(g.getFont().getName(),Font.PLAIN,15);
		fm=g.getFontMetrics(stFont);
		g.setColor(new Color(255,255,255));
		g.setFont(stFont);
		g.drawString("(元)",lowx-fm.stringWidth("(元)")-12,lowy-16);
		// One gridline and price label per step of k, counting down from the top; for 13000 and
		// 9800 that is 20-15+1 = 6 lines, with labels shown by dividing cents by 100.
		for (int i=0;i<max/k-min/k+1;i++)
		{
			g.drawLine(lowx,lowy+boxheight*i*k/(max-min),lowx+boxwidth,lowy+boxheight*i*k/(max-min));
			g.drawString((max-k*i)/100.0+"",lowx-fm.stringWidth((max-k*i)/100.0+"")-3,lowy+boxheight*i*k/(max-min));	
			g.drawLine(lowx-4,lowy+boxheight*i*k/(max-min)+1,lowx-17,lowy+boxheight*i*k/(max-min)+1);
		}
		// Each row gets an equal slot, with one spare slot of width; e.g. a 600-pixel box and 11
		// rows give 50-pixel slots, and dfline below is the slot's centre.
		double linewidth=boxwidth/(data2.length+1.0);
		double fline=lowx;
		double base=lowx;
		// label only about every quarter of the dates
		int drawseq=data2.length/4;		
		// With fewer than four rows the division gives zero, so every date is labelled.
		if (drawseq==0) drawseq=1;
		for (int i=0;i<data2.length;i++)
		{
			double dfline=fline+(linewidth/2);
			if (i%drawseq==0)
			{
				g.setColor(new Color(255,255,255));
				g.drawLine((int)dfline,lowy+boxheight,(int)dfline,lowy+boxheight-2);
				g.drawString(convert.FormatedDate(data2[i][0],"/"),(int)dfline,lowy+boxheight+14);
			}
			// When column 3 exceeds column 4 the candle is a black box with a red outline, when it
			// is lower a solid green box, and when equal a single white line at that level. Each
			// case first draws the vertical line between columns 1 and 2 in the same colour.
			if (Integer.parseInt(data2[i][3])>Integer.parseInt(data2[i][4]))
			{
				g.setColor(new Color(255,0,0));
				// A value maps to y by its share of max-min, measured up from the bottom edge of
				// the box.
				g.drawLine((int)dfline,lowy+boxheight-(boxheight*(Integer.parseInt(data2[i][1])-min)/(max-min)),(int)dfline,lowy+boxheight-(boxheight*(Integer.parseInt(data2[i][2])-min)/(max-min)));
				g.setColor(new Color(0,0,0));
				g.fillRect((int)base,lowy+boxheight-(boxheight*(Integer.parseInt(data2[i][3])-min)/(max-min)),(int)linewidth,(boxheight*(Integer.parseInt(data2[i][3])-Integer.parseInt(data2[i][4]))/(max-min)));
				g.setColor(new Color(255,0,0));
				g.drawRect((int)base,lowy+boxheight-(boxheight*(Integer.parseInt(data2[i][3])-min)/(max-min)),(int)linewidth,(boxheight*(Integer.parseInt(data2[i][3])-Integer.parseInt(data2[i][4]))/(max-min)));
			}else
			if (Integer.parseInt(data2[i][3])<Integer.parseInt(data2[i][4]))
			{
				g.setColor(new Color(0,255,0));
				g.drawLine((int)dfline,lowy+boxheight-(boxheight*(Integer.parseInt(data2[i][1])-min)/(max-min)),(int)dfline,lowy+boxheight-(boxheight*(Integer.parseInt(data2[i][2])-min)/(max-min)));
				g.fillRect((int)base,lowy+boxheight-(boxheight*(Integer.parseInt(data2[i][4])-min)/(max-min)),(int)linewidth,(boxheight*(Integer.parseInt(data2[i][4])-Integer.parseInt(data2[i][3]))/(max-min)));
			}else
			{
				g.setColor(new Color(255,255,255));
				g.drawLine((int)dfline,lowy+boxheight-(boxheight*(Integer.parseInt(data2[i][1])-min)/(max-min)),(int)dfline,lowy+boxheight-(boxheight*(Integer.parseInt(data2[i][2])-min)/(max-min)));
				g.drawLine((int)base,lowy+boxheight-(boxheight*(Integer.parseInt(data2[i][3])-min)/(max-min)),(int)(base+linewidth),lowy+boxheight-(boxheight*(Integer.parseInt(data2[i][3])-min)/(max-min)));
			}
			// fline and base both advance one slot, keeping the line centre and the box's left
			// edge aligned.
			fline=dfline+(linewidth/2);
			base+=linewidth;
		}
		return true;
	}
	/**
	 * Re-decodes the string's ISO-8859-1 bytes with the platform default charset before drawing;
	 * an unsupported charset is only printed.
	 */
	private void drawBytesString(Graphics g,String s,int x,int y)
	{
		try
		{
			g.drawString((new String(s.getBytes("8859_1"))),x,y);
		}catch(UnsupportedEncodingException uee)
		{
			System.out.println(uee);
		}
	}
}
