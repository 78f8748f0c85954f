/*
 * Draws a line chart onto a Graphics area from data returned by getData, which is either a
 * one-dimensional array of numeric strings or a two-dimensional array whose rows hold a value, a
 * series name and a group label. paint first sets SHOW_TYPE according to which array shape the
 * data has, then validates it with checkData. It rounds the largest value up to a tidy axis top
 * and chooses a gridline step. It then draws the frame, title, axis names and labelled gridlines,
 * and plots points joined by black lines. If checkData rejects the data, an HTML error text is
 * written to the response instead of a chart.
 */
package jcx.servlet.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import jcx.util.format;

public abstract class lineServlet extends EISServlet
{
  
  /**
   * Returns true after drawing and false after sending the error response; setEIS runs first,
   * before getData and the field-based checks.
   */
  public final boolean paint(Graphics g)
  {
    setEIS();
    /* check attributes setting of servlet and count data amount */
    /* 如果設有欄位資料,會以兩含一陣列為賦值 */
    String[] value = null;
    String[][] datas = null;
    // Both casts are attempted and one fails with a caught ClassCastException, so a String[][]
    // leaves value null with SHOW_TYPE 2, and a String[] leaves datas null with SHOW_TYPE 1.
    try
    {
      /* 三陣列賦植 */
      datas = (String[][])getData();
      SHOW_TYPE = 2;
    }
    catch(Exception e)
    {
    }
    try
    {
      /* 一陣列賦植 */
      value = (String[])getData();
      SHOW_TYPE = 1;
    }
    catch(Exception e)
    {
    }
    
    /* attributes and data of servlet are correct */
    if(checkData() == true)
    {
      /* get size of painting area */
      Dimension imgSize = getImageSize();
      int width = imgSize.width;
      int height = imgSize.height;
      
      /* 把欄位資料推到選定值範圍 */
      int x_length = width*2/3;
      int y_length = height*2/3;
      int x = width/6;
      int y = height/6;
      
      /* find the maximum */
      double max = 0;
      // max starts at 0, so negative values never raise it, and a non-numeric entry throws
      // NumberFormatException out of paint.
      if(SHOW_TYPE == 1)
      {
        for(int i=0; i<value.length; i++)
        {
          if(Double.valueOf(value[i]).doubleValue() > max)
            max = Double.valueOf(value[i]).doubleValue();
        }
      }
      else
      {
        for(int i=0; i<datas.length; i++)
        {
          if(Double.valueOf(datas[i][0]).doubleValue() > max)
            max = Double.valueOf(datas[i][0]).doubleValue();
        }
      }
      
      /* 取得資料最高值 */
      long calculation = 0;
      long tmp = 0;
      tmp = (long)max;
      String amount = "";
      long factor = 1;
      // Below 10, fractional digits are shifted into an integer. For max 2.5, the string "2.5"
      // gives cal = 1, factor = 10 and tmp = 25.
      if(max < 10)
      {
        int digit = String.valueOf(max).length();
        int dot_pos = String.valueOf(max).indexOf(".");
        int cal = digit-(dot_pos+1);
        factor = (long)Math.pow(10, cal);
        tmp = (long)(max * factor);
      }
      // amount gets one zero for each digit of tmp after the first; 25 gives "0" and 4370 gives
      // "000".
      for(int i=1; i<String.valueOf(tmp).length(); i++)
        amount = amount + "0";
      int front = Integer.parseInt(String.valueOf(tmp).substring(0, 1));
    
      /* 多一格預留空間 */
      front = front + 1;
      
      // The axis top is the leading digit plus one, followed by the zeros. Thus 4370 becomes 5000,
      // and 25 becomes 30, which is 3.0 after dividing by factor.
      calculation = Long.parseLong(front+amount);
      
      /* get interval between marker lines */
      long marker_difference = 0;
      // A leading digit above 5 gives one step per unit (8200 leads to 9000/9 = 1000). Otherwise
      // the step is a half unit, so 5000 becomes 5000/10 = 500 and 30 becomes 30/6 = 5.
      if(front > 5)
        marker_difference = calculation/(Integer.parseInt(String.valueOf(tmp).substring(0, 1))+1);
      else
        marker_difference = Math.max(1, calculation/((Integer.parseInt(String.valueOf(tmp).substring(0, 1))+1)*2)); /* 一位數的 calculation 分不出半格 */
      
      /* fill 3D-rectangle */
      g.setColor(getBackColor());
      // The background is filled first and the black border and plot box are drawn over it.
      g.fill3DRect(0, 0, width-2, height-2, true);
      g.setColor(new Color(0, 0, 0));
      g.drawRect(0, 0, width-1, height-1);
      /* drawing the rectangle of drawing area */
      g.drawPolygon(new int[]{x, x, x+x_length, x+x_length},
                    new int[]{y, y+y_length, y+y_length, y},
                    4);
      /* 圖型標題 */
      g.setFont(new Font(g.getFont().getName(), Font.PLAIN, 17));
      FontMetrics title_font = g.getFontMetrics(g.getFont());
      g.setColor(getFrontColor());
      // The title is drawn twice, one pixel apart, to thicken it, centred horizontally with its
      // baseline at y/2.
      g.drawString(getTitle(), width/2-title_font.stringWidth(getTitle())/2, y/2);
      g.drawString(getTitle(), width/2-title_font.stringWidth(getTitle())/2, y/2-1);
      Font label_font = new Font(g.getFont().getName(), Font.PLAIN, 15);
      /* 各軸說明 */
      FontMetrics y_name_length = g.getFontMetrics(label_font);
      g.setColor(getFrontColor());
      // Axis names are drawn only when non-blank: the Y name goes above and left of the plot's
      // top-left corner, and the X name goes past its bottom-right corner.
      if(!getYName().trim().equals(""))
        g.drawString("Y( "+getYName()+" )", x-y_name_length.stringWidth("Y( "+getYName()+" )")-12, y-16);
      if(!getXName().trim().equals(""))
        g.drawString("X( "+getXName()+" )", x+x_length, y+y_length+16);
      /* drawing marker lines in particular interval for each amount marker */
      for(int i=0; i<(int)(calculation/marker_difference); i++)
      {
        /* create marker line at amount below */
        g.drawLine(x, y+(int)(y_length*i*marker_difference/calculation), x+x_length, y+(int)(y_length*i*marker_difference/calculation));
        // Gridline i lies i*step/calculation of the way down from the top and is labelled
        // calculation minus i steps. The loop never reaches the zero line, so the box's bottom
        // edge stands in for it.
        g.setFont(label_font);
        /* mark the amount on each marker */
        if(!(max < 10))
        {
          // The mask passed to format.format gains a "999," group for every three digits of
          // calculation, so 5000 gives "999,999". Every label's x uses the width of the top label,
          // so all labels share one left edge.
          String output_format = "999";
          for(int j=0; j<String.valueOf(calculation).length()/3; j++)
            output_format = "999,"+output_format;
          FontMetrics y_string_length = g.getFontMetrics(g.getFont());
          g.drawString(format.format(String.valueOf(calculation/factor-(marker_difference*i)/factor), output_format), 
                       x-y_string_length.stringWidth(format.format(String.valueOf(calculation/factor), output_format).trim())-12, 
                       y+(int)(y_length*i*marker_difference/calculation));
        }
        else
        {
          FontMetrics y_string_length = g.getFontMetrics(g.getFont());
          // For small maxima, labels are divided back by factor as doubles; with calculation 30,
          // factor 10 and step 5, row 1 reads 2.5. Each label is right-aligned against x by its
          // own width.
          g.drawString(format.format(String.valueOf((double)calculation/factor-(double)(marker_difference*i)/factor), "9.99"), 
                       x-y_string_length.stringWidth(format.format(String.valueOf((double)calculation/factor-(double)(marker_difference*i)/factor), "9.99")), 
                       y+(int)(y_length*i*marker_difference/calculation));
        }
      }
      
      int position_x = 0;
      int offset = 0;
      int amount1 = 1;
      // Holds the length of each run of consecutive rows that share the same group label in column
      // 2.
      Vector x_amount = new Vector();
      /* 三陣列繪圖 */
      if(SHOW_TYPE == 2)
      {
        /***********************************************/
        for(int i=0; i<datas.length; i++)
        {
          try
          {
            // Each row is compared with the next. On the last row, i+1 overflows and the catch
            // closes the final run, so the labels A, A, B give runs 2 and 1.
            if(datas[i][2].equals(datas[i+1][2]))
              amount1 = amount1 + 1;
            else
            {
              x_amount.addElement(amount1+"");
              amount1 = 1;
            }
          }
          catch(ArrayIndexOutOfBoundsException aaobe)
          {
            x_amount.addElement(amount1+"");
            amount1 = 1;
          }
        }
        int x_amount_length = x_amount.size();
        /* if all position names are identical, use the marker names instead */
        if(x_amount_length == 1)
        {
          /* init amount vector */
          x_amount.setSize(0);
          // When every row shares one group label, column 1 (the series name) is copied into
          // column 2, which overwrites the caller's array, and each row becomes its own group of
          // size 1.
          for(int i=0; i<datas.length; i++)
          {
            datas[i][2] = datas[i][1];
            x_amount.addElement(amount1+"");
            amount1 = 1;
          }
          x_amount_length = x_amount.size();
        }
        /* get interval of calculation */
        int blank_interval = x_length/x_amount_length;
        int index = 0;
        for(int j=0; j<x_amount_length; j++)
        {
          // index is the running end of the runs, so datas[index-1][2] is the label of group j's
          // last row. The label is centred in its slot above the plot, and offset moves to the
          // slot's right end, where an 8-pixel tick is drawn up from the bottom edge.
          index = index + Integer.parseInt(x_amount.elementAt(j)+"");
          /* 推位置名稱 */
          position_x = offset + (blank_interval - g.getFontMetrics(g.getFont()).
                                 stringWidth(datas[index-1][2]))/2;
          // IS_BYTES_STRING selects re-decoding of the label bytes through drawBytesString instead
          // of a direct drawString.
          if(IS_BYTES_STRING == true)
          {
            try
            {
              drawBytesString(g, datas[index-1][2], x+position_x, y-6);
            }
            catch(ArrayIndexOutOfBoundsException aaobe)
            {
              // ignore
            }
          }
          else
          {
            try
            {
              g.drawString(datas[index-1][2], x+position_x, y-6);
            }
            catch(ArrayIndexOutOfBoundsException aaobe)
            {
              // ignore
            }
          }
          offset = position_x + g.getFontMetrics(g.getFont()).
                                 stringWidth(datas[index-1][2]) + (blank_interval - g.getFontMetrics(g.getFont()).
                                 stringWidth(datas[index-1][2]))/2;
          g.drawLine(x+offset, y+y_length, x+offset, y+y_length-8);
        }
        /***********************************************/
        
        /***********************************************/
        /* draw points and connecting lines */
        int start = x;
        int go = 0;
        Random rndColor = new Random();
        Hashtable usedColorStore = new Hashtable();
        int k = 0;
        int legend_count = 0;
        int later_x = 0;
        int later_y = 0;
        Hashtable laterStore = new Hashtable();
        double move_downward = 0;
        int i = 0;
        while(i < datas.length)
        {
          // Each group slot of width blank_interval is split into run-size-plus-2 sub-steps. With
          // a slot of 100 and a run of 3, the sub-step is 20, and the points land at 30, 50 and 70
          // past the slot's left edge.
          start = x + go*blank_interval + (blank_interval/
                  (Integer.parseInt(x_amount.elementAt(k)+"")+2));
          go = go + 1;
          String main_color = "";
          for(int j=0; j<Integer.parseInt(x_amount.elementAt(k)+""); j++)
          {
            // A series name seen for the first time gets a random colour of three components from
            // 0 to 254, each zero-padded to three digits, such as "007130045". It also gets a
            // legend box in the right margin, 12 pixels per row; after 30 entries the count
            // restarts and the legend shifts right by half of x.
            if(usedColorStore.get(datas[i][1]) == null)
            {
              main_color = "";
              for(int a=0; a<3; a++)
              {
                String tmp_color = Math.abs(rndColor.nextInt()%255)+"";
                int string_len = tmp_color.length();
                for(int rep=0; rep<(3-string_len); rep++)
                  tmp_color = "0"+tmp_color;
                main_color = main_color + tmp_color;
              }
              /* legend color box, shifted to a new column every 30 entries */
              if(legend_count!=0 && legend_count%30==0)
              {
                move_downward = 0.5*(legend_count/30);
                legend_count = 0;
              }
              legend_count = legend_count + 1;
              g.setColor(new Color(Integer.parseInt(main_color.substring(0, 3)), 
                                    Integer.parseInt(main_color.substring(3, 6)), 
                                    Integer.parseInt(main_color.substring(6, 9))));
              g.fill3DRect(width-x+(int)(x*move_downward)+10, y+12*legend_count-10, 10, 10, true);
              g.setColor(getFrontColor());
              if(IS_BYTES_STRING == true)
                drawBytesString(g, datas[i][1], width-x+(int)(x*move_downward)+12+10, y+12*legend_count);
              else
                g.drawString(datas[i][1], width-x+(int)(x*move_downward)+12+10, y+12*legend_count);
              usedColorStore.put(datas[i][1], main_color);
            }
            main_color = usedColorStore.get(datas[i][1])+"";
            g.setColor(new Color(Integer.parseInt(main_color.substring(0, 3)), 
                                 Integer.parseInt(main_color.substring(3, 6)), 
                                 Integer.parseInt(main_color.substring(6, 9))));
            // Point height is y_length*value*factor/calculation above the bottom. Value 2.5 with
            // factor 10, calculation 30 and y_length 400 gives 333 pixels up; the 6-pixel dot is
            // centred there and the value text sits 12 pixels higher.
            g.fillRoundRect(start+(blank_interval/(Integer.parseInt(x_amount.elementAt(k)+"")+2))/2-3, 
                            y+y_length-(int)(y_length*(Double.valueOf(datas[i][0]).doubleValue()*factor/(calculation)))-3, 
                            6, 6, 180, 180);
            g.drawString(datas[i][0], start+(blank_interval/(Integer.parseInt(x_amount.elementAt(k)+"")+2))/2-
                         g.getFontMetrics(g.getFont()).stringWidth(datas[i][0])/2, 
                         y+y_length-(int)(y_length*(Double.valueOf(datas[i][0]).doubleValue()*factor/(calculation)))-12);
            // laterStore maps each series name to its last point, so the black line joins that
            // series' points across groups rather than joining neighbouring rows.
            if(laterStore.get(datas[i][1]) != null)
            {
              later_x = ((int[])laterStore.get(datas[i][1]))[0];
              later_y = ((int[])laterStore.get(datas[i][1]))[1];
              g.setColor(new Color(0, 0, 0));
              g.drawLine(later_x, later_y, start+(blank_interval/(Integer.parseInt(x_amount.elementAt(k)+"")+2))/2, 
                         y+y_length-(int)(y_length*(Double.valueOf(datas[i][0]).doubleValue()*factor/(calculation))));
            }
            later_x = start+(blank_interval/(Integer.parseInt(x_amount.elementAt(k)+"")+2))/2;
            later_y = y+y_length-(int)(y_length*(Double.valueOf(datas[i][0]).doubleValue()*factor/(calculation)));
            laterStore.put(datas[i][1], new int[]{later_x, later_y});
            start = start + (blank_interval/(Integer.parseInt(x_amount.elementAt(k)+"")+2));
            i = i + 1;
          }
          try
          {
            start = start + (blank_interval/(Integer.parseInt(x_amount.elementAt(k)+"")+2));
            k++;
          }
          catch(ArrayIndexOutOfBoundsException aaobe)
          {
            break;
          }
        }
        /***********************************************/
      }
      /* 一陣列繪圖 */
      else
      {
        // In one-array mode, each value owns a slot of blank_interval. The start steps of a third
        // plus a sixth put each point at the slot centre, then start moves two thirds further to
        // the next slot. Each point gets a random colour, there is no legend, and consecutive
        // points are joined.
        int blank_interval = x_length/value.length;
        int start = x;
        Random rndColor = new Random();
        int later_x = 0;
        int later_y = 0;
        for(int i=0; i<value.length; i++)
        {
          start = start + (blank_interval/3);
          g.setColor(new Color(Math.abs(rndColor.nextInt()%255), 
                                Math.abs(rndColor.nextInt()%255), 
                                Math.abs(rndColor.nextInt()%255)));
          g.fillRoundRect(start+(blank_interval/3)/2-3, 
                          y+y_length-(int)(y_length*(Double.valueOf(value[i]).doubleValue()*factor/(calculation)))-3, 
                          6, 6, 180, 180);
          g.drawString(value[i], start+(blank_interval/3)/2-
                       g.getFontMetrics(g.getFont()).stringWidth(value[i])/2, 
                       y+y_length-(int)(y_length*(Double.valueOf(value[i]).doubleValue()*factor/(calculation)))-12);
          if(i != 0)
          {
            g.setColor(new Color(0, 0, 0));
            g.drawLine(later_x, later_y, start+(blank_interval/3)/2, 
                       y+y_length-(int)(y_length*(Double.valueOf(value[i]).doubleValue()*factor/(calculation))));
          }
          later_x = start+(blank_interval/3)/2;
          later_y = y+y_length-(int)(y_length*(Double.valueOf(value[i]).doubleValue()*factor/(calculation)));
          start = start + (blank_interval/3) + (blank_interval/3);
        }
      }
      return true;
    }
    // Reached only when checkData fails: an HTML response carrying an error message replaces the
    // image.
    returnNormalResponse("text/html");
    getOutputStream().println("傳遞參數錯誤");
    return false;
  }
  
  /**
   *  繪製中文字串
   */
  private void drawBytesString(Graphics g, String str, int x, int y)
  {
    try
    {
      // The string's chars are turned back into ISO-8859-1 bytes and decoded with the platform
      // charset, so text that arrived with multibyte bytes stored as Latin-1 chars is drawn as the
      // intended characters. If the encoding is unsupported, the exception is printed and nothing
      // is drawn.
      g.drawString(new String(str.getBytes("8859_1")), x, y);
    }
    catch(UnsupportedEncodingException uee)
    {
      System.out.println(uee);
    }
  }
  
}
