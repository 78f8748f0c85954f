/*
 * Draws a Gantt chart into the supplied Graphics from rows that getData() returns: column 0 is a
 * label and columns 1 and 2 are start and end dates as integer text. paint first checks every row
 * and swaps reversed dates. It then finds the earliest start and latest end, and maps days between
 * them onto the plot width through calendarServlet. After that it draws the frame, title, six date
 * ticks, a full-span bar and one bar per row. Any failure prints a message and returns false, so
 * run1 sends no image.
 */
package jcx.servlet.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.UnsupportedEncodingException;

import jcx.servlet.Servlet;
import jcx.util.convert;

/**
 * Draws a Gantt chart from the rows returned by getData().
 */
public abstract class GunterServlet extends EISServlet {

    /**
     * Each row of getData() holds a label, a start date and an end date.
     */
    public final boolean paint(Graphics g_pic) {	
    	/**
    	 * the rows returned by getData()
    	 */
		String[][] value = null;    	
    	setEIS();
    	try {
			// A result that is not a String[][] lands in the catch and gets a text/html error
			// page; SHOW_TYPE is set to 2 only after the cast succeeds.
			value = (String[][])getData();
			SHOW_TYPE = 2;
		} catch (Exception eeee) {
			returnNormalResponse("text/html");
			getOutputStream().println("傳遞參數錯誤"); return false;
		} /**
		   * 檢查格式
		   */
		for (int i=0 ; i < value.length ; i++) {
			int k=0,m=0;
			try {
				// Both dates must parse as integers. One bad row stops painting with the same
				// error page and returns false.
				k = (new Integer(value[i][1])).intValue();
				m = (new Integer(value[i][2])).intValue();
			} catch (Exception eee) {
			    System.out.println("value含有非數字資料：" + i);
				returnNormalResponse("text/html");
				getOutputStream().println("傳遞參數錯誤"); return false;
			} /**
			   * 起始日大於結束日時互換
			   */
			if (k > m) {
				// Swapping the strings lets later loops treat column 1 as start and column 2 as
				// end; a row holding 1200 and 1100 becomes 1100 and 1200.
				String kk="";
				kk = value[i][1];
				value[i][1] = value[i][2];
				value[i][2] = kk;
			}
		}

		Dimension dim = getImageSize();
		int ImgWidth = dim.width;
		int ImgHeight = dim.height;
		
	
		// The plot takes the central two thirds, leaving a sixth margin on each side; a 600x300
		// image gives a 400x200 plot with its origin at (100,50).
		int PlotWidth = ImgWidth*2/3;
		int PlotHeight = ImgHeight*2/3;
		
		int x0=ImgWidth/6	;	 /*繪圖區原點的x座標*/
		int y0=ImgHeight/6;	 /*繪圖區原點的y座標*/
		// minint starts at a large sentinel so the first start replaces it; after the loop the
		// axis spans earliest start to latest end.
		int maxint=0,minint = 999999999;
		
		/**
		 * 查value裡最大值與最小值
		 */
		for (int i =0 ; i<value.length ; i++) {
			if ((new Integer(value[i][2])).intValue() > maxint)
				maxint = (new Integer(value[i][2])).intValue();
			if ((new Integer(value[i][1])).intValue() < minint)
				minint = (new Integer(value[i][1])).intValue();
		}	
		
		setYName("時期");
		setXName("日期");
		
		g_pic.setColor(getBackColor());
		// Paints the background, then a one-pixel black border around the image and the outline of
		// the plot box.
		g_pic.fill3DRect(0,0,ImgWidth-2,ImgHeight-2,true);
		g_pic.setColor(new Color(0, 0, 0));
		g_pic.drawRect(0,0,ImgWidth-1,ImgHeight-1);
		g_pic.drawPolygon(new int[]{x0, x0, x0+PlotWidth, x0+PlotWidth} , new int[]{y0, y0+PlotHeight, y0+PlotHeight, y0} , 4);

		// title
		Font title_font = new Font(g_pic.getFont().getName(), Font.PLAIN , 17);
		FontMetrics title_font_metrics = g_pic.getFontMetrics(title_font);		
		g_pic.setFont(title_font);
		g_pic.setColor(getFrontColor());
		g_pic.drawString(getTitle(), (ImgWidth / 2)-(title_font_metrics.stringWidth(
		getTitle()) / 2) , y0/2);
		
		// Drawing the centred title a second time one pixel higher thickens its strokes.
		g_pic.drawString(getTitle(), (ImgWidth / 2)-(title_font_metrics.stringWidth(
		getTitle()) / 2) , y0/2 -1);

		// y and x name 
		Font axe_font = new Font(g_pic.getFont().getName(), Font.PLAIN , 15);
		FontMetrics axe_font_metrics = g_pic.getFontMetrics(axe_font);		
		g_pic.setColor(getFrontColor());
		// y name
		if (!getYName().trim().equals("")) 
			g_pic.drawString("( "+getYName()+" )",x0-axe_font_metrics.stringWidth("( "+getYName()+" )")-12,y0-16);		
		// x name
		if (!getXName().trim().equals("")) 
			g_pic.drawString("( "+getXName()+" )",x0+PlotWidth,y0+PlotHeight+16);		

	
		int total_days = 0;
		/**
		 * 取得相差日數
		 */
		try {
			// Every date handed to calendarServlet has 19110000 added, and the same offset is
			// removed when dates come back; a failure returns false.
			total_days = calendarServlet.CalculateDays(""+(19110000+maxint), ""+(19110000+minint)); /**總日數*/
		} catch (Exception ee ) {
			System.out.println("calendar fail1=>"+ee+(19110000+minint)+(19110000+maxint));
			return false;
		}
		
		// Integer division splits the axis into five steps, giving ticks u=0..5. With 100 total
		// days each step is 20 days, and tick u=2 sits at 100+400*40/100=260 px. With 103 days the
		// last tick stops at day 100, short of the right edge.
		int week_days = total_days / 5;
        int day_title_width = axe_font_metrics.stringWidth(convert.FormatedDate(""+minint , "/"));
        g_pic.setFont(axe_font);
        /**
         * 畫日期
         */              
		for (int u =0 ; u <= 5 ; u++) {
            try {                
                // Each label is centred using the width of the first label, and odd ticks drop 16
                // px so neighbouring dates do not overlap.
                g_pic.drawString(convert.FormatedDate(""+ (Integer.parseInt(calendarServlet.CalculateDate(""+(19110000+minint) , week_days*u))-19110000) , "/") ,   
                    x0-day_title_width/2+ (int)((double)PlotWidth*(week_days*u)/total_days) ,    ImgHeight-ImgHeight/6+14+(u%2)*16);               
                g_pic.drawLine(x0+(int)((double)PlotWidth*(week_days*u)/total_days) ,  ImgHeight-ImgHeight/6 , x0+(int)((double)PlotWidth*(week_days*u)/total_days), ImgHeight - ImgHeight/6 - 5);
            } catch (Exception e2) {
                System.out.println("calendar fail2=>"+e2);
                return false;
            }
		}
        // The plot height is split into value.length+1 slots, one for the top full-span bar and
        // one per row; 3 rows in 200 px gives 50 px each.
        double YDIV =(double) PlotHeight/(value.length + 1)  ;

		// yy is the top of the current slot relative to y0 and advances by YDIV after each slot.
		double yy = 0;
		
		/* 
		 * 最上面的時期 
		 */
		g_pic.fillRect(x0,  
						 y0 + (int)(yy+YDIV*1/3),    
						 PlotWidth , 
	 (int)YDIV*1/3);       
	 
		/* 
		 * 左右兩邊的 mark
		 */
		g_pic.fillRect(x0,  
						 y0+(int)(yy+(YDIV*1/6)),    
						 2 , 
	 (int)YDIV*2/3);         
	 
		// Starting at PlotWidth-1 makes the 2 px end mark straddle the right border.
		g_pic.fillRect(x0+PlotWidth-1,
						 y0+(int)(yy+(YDIV*1/6)),
						 2,
	 (int)YDIV*2/3);  
	 
		yy += YDIV;  // y up distance
		// Only the bar fill uses this colour; outline, markers and labels switch back to black.
		Color c_bar = new Color(30,255,255);

		// start draw 
		for (int i =0; i < value.length ; i++) {
			try {   
				int k = (new Integer(value[i][1])).intValue();   /*起始日*/
				int m = (new Integer(value[i][2])).intValue();   /*結束日 */
				
				// A bar's x is the day count from minint to its start scaled by
				// PlotWidth/total_days, and its width is start-to-end days scaled the same way, so
				// bars line up with the ticks.
				g_pic.setColor(c_bar);
                /**
                 * 畫長條圖
                 */
				g_pic.fillRect(x0 +   (int)((PlotWidth) *     calendarServlet.CalculateDays(""+(19110000+k), ""+(19110000+minint)) / total_days ) ,    
								y0 + (int)(yy+YDIV*1/3),    
                (int)((PlotWidth) *   calendarServlet.CalculateDays(""+(19110000+m), ""+(19110000+k)) / total_days) , 
	          (int)YDIV*1/3);     
				
                g_pic.setColor(new Color(0,0,0));
                int subtract_create_rect = 0;

				/**
				 * 畫標籤
				 */
				if (IS_BYTES_STRING) {
                    // Labels are right-aligned against the plot's left edge by subtracting their
                    // width, with the baseline 14 px below the bar top. When IS_BYTES_STRING is
                    // set, the text first goes through convert.ByteToStr.
                    subtract_create_rect =axe_font_metrics.stringWidth(convert.ByteToStr(value[i][0]));
                    g_pic.drawString(convert.ByteToStr(value[i][0]) , x0-subtract_create_rect	-0 ,y0+(int)(yy+YDIV*1/3)+14);
                } else {
                    subtract_create_rect = axe_font_metrics.stringWidth((value[i][0]));
                    g_pic.drawString((value[i][0]) , x0-subtract_create_rect	-0 ,y0+(int)(yy+YDIV*1/3)+14);
				}                                            			 
                /**
                 * 長條圖的框
                 */
				g_pic.drawRect(x0+(int)((PlotWidth) *   calendarServlet.CalculateDays(""+(19110000+k), ""+(19110000+minint)) / total_days) ,    
								y0+(int)(yy+YDIV*1/3),    
	(int)((PlotWidth) *   calendarServlet.CalculateDays(""+(19110000+m), ""+(19110000+k)) / total_days) , (int)YDIV/3);         
                /**
                 * start >
                 */                            
				g_pic.fillRect(x0+  (int)((PlotWidth) *   calendarServlet.CalculateDays(""+(19110000+k), ""+(19110000+minint)) / total_days) ,    
								y0 + (int)(yy+YDIV*1/6),    
		                        2 , 
			 (int)YDIV*2/3);         
				/**
				 * end <
				 */
				g_pic.fillRect(
					x0+  (int)((PlotWidth) *   calendarServlet.CalculateDays(""+(19110000+k), ""+(19110000+minint)) / total_days) +   
					(int)((PlotWidth) *   calendarServlet.CalculateDays(""+(19110000+m), ""+(19110000+k)) / total_days)-1 , 
					y0+(int)(yy+YDIV*1/6),    
			        2 , 
		                (int)YDIV*2/3);      
			} catch (Exception e4) {
				// An exception on any row returns false; run1 then writes nothing for the partly
				// drawn image.
				System.out.println("draw fail==>"+e4);
				return false;
			}
			yy += (YDIV);  // y up distance
		}
		return true;
    }
    


    private void drawBytesString(Graphics g , String bytes , int pos_x , int pos_y) {        
        try {
            // Re-reads the string's chars as ISO-8859-1 bytes and decodes them with the platform
            // charset before drawing.
            g.drawString(new String(bytes.getBytes("8859_1")),pos_x,pos_y);
        } catch (UnsupportedEncodingException e) { System.out.println(e); }
    } 

    
    /**
     * Must return a String[][]; paint reads columns 0 to 2 of every row.
     */
    public abstract Object getData(); 

}
