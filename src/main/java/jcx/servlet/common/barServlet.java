/*
 * Draws a bar chart into the given Graphics from the data that getData returns. It first scales
 * the largest value to a round axis top and picks a grid step. It then draws the frame, the title,
 * the axis names and the labelled grid lines. A one-dimensional String[] gives one randomly
 * coloured bar per value. A two-dimensional String[][] is read per row as value, series name and
 * group name. Consecutive rows with the same group name become one cluster of bars, and each
 * series keeps one colour that is shown in a legend on the right.
 */
package jcx.servlet.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import jcx.util.format;

/* 程式說明:
 *  本program為EISServlet 之進一步擴充圖表統計
 *
 */

public abstract class barServlet extends EISServlet {


    /**
     * Returns false after sending an HTML error text when checkData fails, and true otherwise;
     * SHOW_TYPE records which data shape was found and selects the drawing branch below.
     */
    public final boolean paint(Graphics g) {
        this.setEIS();              //先將EIS system 物件設定

        String[] DATA = null;       //  0.1, 0.2, 0.3, ......

        String[][] Data2 = null;    //  5.1(1)

        if (!this.checkData()){     //判斷傳遞的參數是否正確
            this.returnNormalResponse("text/html");
            this.getOutputStream().println("傳遞參數錯誤");
            return false;
        }

        try{
            // Whichever of the two casts succeeds sets SHOW_TYPE; a failed cast is swallowed, so a
            // String[] result falls through to the second try.
            Data2 = (String[][])this.getData();
            super.SHOW_TYPE = 2;
        }
        catch(Exception e){}

        try{
            DATA =  (String[])this.getData();
            super.SHOW_TYPE = 1;
        }
        catch(Exception e){}

        Dimension ImageSize = this.getImageSize();
        int ImageWidth   = ImageSize.width;
        int ImageHeight  = ImageSize.height;
        // The plot area is two thirds of the image with a one-sixth margin on each side; for
        // example, 600x450 gives a 400x300 plot with gaps of 100 and 75.
        int BarWidth     = ImageWidth*2/3;
        int BarHeight    = ImageHeight*2/3;
        int Left_Gap     = ImageWidth/6;
        int Top_Gap      = ImageHeight/6;

        //將最大的拿出來比較大小
        double MAX = 0;
        // MAX starts at 0, so negative values never raise it; for 2D data only column 0 counts.
        if ( super.SHOW_TYPE == 1){         //判斷1D or 2D
          for (int i=0;i<DATA.length;i++) {
            if( Double.valueOf(DATA[i]).doubleValue() > MAX ){
                MAX = Double.valueOf(DATA[i]).doubleValue();
            }
          }
        }
        else {                              //2D
          for (int i=0;i<Data2.length;i++) {
            if( Double.valueOf(Data2[i][0]).doubleValue() > MAX ){
                MAX = Double.valueOf(Data2[i][0]).doubleValue();
            }
          }
        }

        long Max_data=0;                //存放max_data (area * 10^? )   -> long
        long Due_time=0;                //存放max_data 的次方.

        String MAX_s = MAX+"";

        long multi=0;                   //for show the rear digital.

        multi = 1;

        // Below 10, multi is 10 to the number of digits after the point in MAX's text, which turns
        // MAX into a whole number: 3.25 gives multi 100 and Max_data 325; at 10 or more the
        // fraction is simply truncated.
        if (MAX < 10){
        multi = (long)Math.pow(10,((MAX_s.length()-(MAX_s.indexOf(".")+1)))) ;
        }

        Max_data = (long)((MAX)*multi);

        // Due_time becomes the leading digit plus one, padded with zeros to Max_data's digit
        // count: 325 gives 400, 7250 gives 8000.
        String zeros="";
        for (int i=1;i<(Max_data+"").length();i++) {
            zeros += "0";
        }

        String Max_Digital = (Max_data+"").substring(0,1);
        String Max_area    = (Integer.parseInt(Max_Digital)+1)+"";
        Due_time   = Long.parseLong(Max_area+zeros);

        long Avg_data=0;
        // For a leading digit of 5 or more the step is one unit of the leading digit (800/8=100);
        // otherwise it is half a unit (400/8=50). The max(1, ...) keeps single-digit tops such as
        // 4/8=0 at 1, which the grid loop divides by.
        if (Integer.parseInt(Max_area) > 5){
                  Avg_data = Due_time/(Integer.parseInt(""+((Max_data+"")).substring(0,1))+1);
        }
        else {
                  Avg_data = Math.max(1, Due_time/(Integer.parseInt(""+((Max_data+"")).substring(0,1))*2+2)); //一位數的 Due_time 分不出半格
        }


        g.setColor(this.getBackColor());
        g.fill3DRect(0, 0, ImageWidth-2, ImageHeight-2, true);

        g.setColor(new Color(0,0,0));
        g.drawRect(0,0,ImageWidth-1,ImageHeight-1); //img Pic

        g.drawPolygon(new int[]{Left_Gap,Left_Gap,Left_Gap+BarWidth,Left_Gap+BarWidth},new int[]{Top_Gap,Top_Gap+BarHeight,Top_Gap+BarHeight,Top_Gap},4); //BarRec

        Font f = new Font(g.getFont().getName(),Font.PLAIN,17);
        FontMetrics fm = g.getFontMetrics(f);
        g.setFont(f);
        g.setColor(this.getFrontColor());
        // The title is centred horizontally at half the top gap, then drawn again one pixel
        // higher.
        g.drawString(this.getTitle(),ImageWidth/2-(fm.stringWidth(this.getTitle()))/2,Top_Gap/2);

        g.drawString(this.getTitle(),ImageWidth/2-(fm.stringWidth(this.getTitle()))/2,Top_Gap/2-1); //偏移一點重畫, 使標題加粗

        //**************  IMG V Line.  ***************

        f = new Font(g.getFont().getName(),Font.PLAIN,15);
        fm = g.getFontMetrics(f);
        g.setColor(this.getFrontColor());

        if (!this.getYName().trim().equals("")){
        g.drawString("Y( "+this.getYName()+" )",Left_Gap-(fm.stringWidth("Y( "+this.getYName()+" )"))-12,Top_Gap-16);
        }

        if (!this.getXName().trim().equals("")){
        g.drawString("X( "+this.getXName()+" )",Left_Gap+BarWidth,Top_Gap+BarHeight+16);
        }


        // Draws Due_time/Avg_data lines from the top value downward; with 400/50 and a 300-pixel
        // plot they fall at offsets 0, 37, 75 and so on, and the zero line is the rectangle's
        // bottom edge.
        for (int i=0;i<(int)(Due_time/Avg_data);i++) {
             g.drawLine(Left_Gap,Top_Gap+(int)(BarHeight*i*Avg_data/Due_time),Left_Gap+BarWidth,Top_Gap+(int)(BarHeight*i*Avg_data/Due_time));
             g.setFont(f);
             int minu=0; //for best show.
             if (MAX < 10) {
                String format_=""+"9.99";
                // Labels are divided back by multi so that they show the original decimal scale,
                // and they are right-aligned 8 pixels left of the axis.
                minu = fm.stringWidth(format.format(""+((double)Due_time/multi-(double)Avg_data*i/multi),format_));
                g.drawString(format.format(""+((double)Due_time/multi-(double)Avg_data*i/multi),format_),Left_Gap-minu-8,Top_Gap+(int)(BarHeight*i*Avg_data/Due_time));

             }
             else {
                String format_="999";
                // One "999," group is added per three digits of Due_time: 4000 gives "999,999".
                for (int k=0;k<(Due_time+"").length()/3;k++) {
                  format_ = "999,"+format_;
                }

                // The width is measured from the top value only, so every label in this column
                // starts at the same x.
                minu = fm.stringWidth(format.format(""+(Due_time/multi),format_).trim());
                g.drawString(format.format(""+(Due_time/multi-i*Avg_data/multi),format_),Left_Gap-minu-16,Top_Gap+(int)(BarHeight*i*Avg_data/Due_time));
             }
        }

//************************* Y axis ****************************

        int Bar_Gap=1;
        int Rec_Width  = (BarWidth);
        int Next_Next=0;
        int Next_Next_Next=0;
        int x=1;

        java.util.Vector v = new java.util.Vector();

        // Builds v as the run lengths of consecutive rows sharing column 2; the last row's
        // look-ahead throws and is caught, which closes the final run. Column 2 values A, A, B
        // give ["2","1"].
        if ( super.SHOW_TYPE == 2 ){
          for (int i=0;i<Data2.length;i++) {
             try {
               if (Data2[i][2].equals(Data2[i+1][2])){
                   x++;
                   continue;
               }
             }
             catch(ArrayIndexOutOfBoundsException e){
             }
             v.addElement(x+"");
             x=1;
          }

          int tt=v.size();                                         //判斷tt是否==1??
          // With a single group, each row becomes its own group of size 1, labelled by its series
          // name from column 1.
          if (tt==1) {
               v.setSize(0);
            for (int i=0;i<Data2.length;i++) {
                Data2[i][2] = Data2[i][1];
                v.addElement(x+"");
                x=1;
            }
          }

          tt = v.size();

          Rec_Width  = (BarWidth)/(tt);
          int Z=0;
          // Z is the running total of run lengths, so Data2[Z-1] is the last row of group i; its
          // label is centred in the group's slot above the plot.
          for (int i=0;i<tt;i++) {
              Z+=Integer.parseInt(v.elementAt(i)+"");
              int Center=Rec_Width-fm.stringWidth(Data2[Z-1][2]);
              Center=Center/2;
           try {
              if (super.IS_BYTES_STRING){
                  drawBytesString(g, Data2[Z-1][2], Left_Gap+Next_Next+Center, Top_Gap-16);
              }
              else{
                  g.drawString(Data2[Z-1][2], Left_Gap+Next_Next+Center, Top_Gap-16);
              }
           }
           catch (ArrayIndexOutOfBoundsException e){
           }

              // Advancing by the label width plus two halves of the leftover space moves to the
              // slot's end, where an 8-pixel tick is drawn on the bottom axis.
              Next_Next+=fm.stringWidth(Data2[Z-1][2])+Center;
              Next_Next+=Center;
              g.drawLine(Left_Gap+Next_Next,Top_Gap+BarHeight,Left_Gap+Next_Next,Top_Gap+BarHeight-8);
          }

//***********************  X axis  *******************************
//***********************  X axis  *******************************

          Next_Next=Left_Gap;

          int h=0;

          Random random = new Random();
          // Maps a series name to its 9-digit colour text, so a series keeps the same colour in
          // every group.
          java.util.Hashtable hs = new java.util.Hashtable();

          int legend_count=0;

          double Add=0;
          int z=0;

          for (int i=0;i<Data2.length;i++) {
              // Bar width is Rec_Width/(n+2) for n bars in the group, leaving one bar width before
              // the first bar: Rec_Width 200 with n=2 puts 50-pixel bars at 50 and 100 within the
              // slot.
              Next_Next_Next=Left_Gap+(Rec_Width*h+Rec_Width/(Integer.parseInt(v.elementAt(z)+"")+2));

              int tt_a=0;

              tt_a=Integer.parseInt(v.elementAt(z)+"");

              // The inner loop consumes the group's rows by advancing i itself.
              for (int j=0;j<tt_a;j++) {

                if ( hs.get(Data2[i][1]) == null ){  //如果沒有相同的..

                 String r="";
                 // Each component is 0 to 254, zero-padded to three digits and concatenated, so
                 // that the colour can be rebuilt from fixed substrings: 7, 120, 254 give
                 // "007120254".
                 for (int q=0;q<3;q++) {
                    String part=""+Math.abs(random.nextInt()%255);

                    int part_len=part.length();

                    for (int mm=0;mm<3-part_len;mm++) {
                        part="0"+part;                                     //爲了0
                    }
                         r += part;
                 }

                 //-- Right Mark Part.

                 if (legend_count !=0 && legend_count%30==0) {
                      Add=0.5*(legend_count/30);
                      legend_count=0;
                 }

                 legend_count++;
                 g.setColor(new Color(Integer.parseInt(r.substring(0,3)),Integer.parseInt(r.substring(3,6)),Integer.parseInt(r.substring(6,9)))); //Right mark--color.
                 g.fill3DRect((ImageWidth-Left_Gap)+(int)(Left_Gap*Add)+10,Top_Gap+12*(legend_count)-10,10,10, true);
                 g.setColor(this.getFrontColor());

                 if ( super.IS_BYTES_STRING ){
                     drawBytesString(g, Data2[i][1], (ImageWidth-Left_Gap)+(int)(Left_Gap*Add)+22, Top_Gap+12*(legend_count));
                 }
                 else{
                     g.drawString(Data2[i][1], (ImageWidth-Left_Gap)+(int)(Left_Gap*Add)+22, Top_Gap+12*(legend_count));
                 }

                 hs.put(Data2[i][1],r);
              }


                 String rgb=hs.get(Data2[i][1])+"";

                 //-- Sign Part......

                 g.setColor(new Color(Integer.parseInt(rgb.substring(0,3)),Integer.parseInt(rgb.substring(3,6)),Integer.parseInt(rgb.substring(6,9))));


                 // Bar height is BarHeight*value*multi/Due_time: 3.25 with multi 100, a top of 400
                 // and a 300-pixel plot gives 243 pixels, drawn up from the bottom edge, with the
                 // value text 16 pixels above the bar.
                 g.fill3DRect(Next_Next_Next,Top_Gap+BarHeight-(int)(BarHeight*((Double.valueOf(Data2[i][0]).doubleValue()*multi)/Due_time)),Rec_Width/(Integer.parseInt(v.elementAt(z)+"")+2),(int)(BarHeight*((Double.valueOf(Data2[i][0]).doubleValue()*multi)/Due_time)),true); //灌入已有的顏色
                 g.drawString(Data2[i][0],Next_Next_Next+Rec_Width/(Integer.parseInt(v.elementAt(z)+"")+2)/2-fm.stringWidth(Data2[i][0])/2,Top_Gap+BarHeight-(int)(BarHeight*((Double.valueOf(Data2[i][0]).doubleValue()*multi)/Due_time))-16); //($1 * X) / X_MAX.

                 Next_Next_Next+=Rec_Width/(Integer.parseInt(v.elementAt(z)+"")+2);
                 i++;
              }
              i--; // 抵銷外層迴圈的 i++

              // If z is past the end of v, elementAt throws and painting ends early with true.
              try {
               Next_Next=(Next_Next_Next + Rec_Width / (Integer.parseInt(v.elementAt(z)+"") + 2));
               z++;
              }
              catch(ArrayIndexOutOfBoundsException e){
                  return true;
              }
              h++;
          }

        }
        else {

          // Each value gets an equal slot, and its bar fills the middle third, with its own random
          // colour.
          Rec_Width=BarWidth/DATA.length;

          Next_Next=Left_Gap;

          Random random = new Random();

          for (int i=0;i<DATA.length;i++) {
              Next_Next_Next=Next_Next+Rec_Width/3;

                 g.setColor(new Color(Math.abs(random.nextInt()%255),Math.abs(random.nextInt()%255),Math.abs(random.nextInt()%255)));
                 g.fill3DRect(Next_Next_Next,Top_Gap+BarHeight-(int)(BarHeight*((Double.valueOf(DATA[i]).doubleValue()*multi)/Due_time)),Rec_Width/3,(int)(BarHeight*((Double.valueOf(DATA[i]).doubleValue()*multi)/Due_time)),true); //灌入已有的顏色.
                 g.drawString(DATA[i],Next_Next_Next+Rec_Width/3/2-fm.stringWidth(DATA[i])/2,Top_Gap+BarHeight-(int)(BarHeight*((Double.valueOf(DATA[i]).doubleValue()*multi)/Due_time))-12); //($1 * X) / X_MAX.

              Next_Next_Next += Rec_Width/3;
              Next_Next=Next_Next_Next + Rec_Width/3;
          }
        }

        return true;
    }



    /**
     * Takes the text's ISO-8859-1 bytes and decodes them with the platform default charset, for
     * text whose bytes were read as Latin-1; an unsupported charset is only printed.
     */
    private void drawBytesString(Graphics g, String str, int x, int y)
    {
        try{
            g.drawString(new String(str.getBytes("8859_1")), x, y);
        }
        catch (UnsupportedEncodingException e){
            System.out.println(e);
        }
    }
}
