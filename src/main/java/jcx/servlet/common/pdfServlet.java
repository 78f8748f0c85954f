/*
 * Builds a PDF response for a servlet request. service keeps the response, and run1 then uses it:
 * run1 takes the page size, makes a pdf object and lets the subclass's paint draw on it. It writes
 * the result to a temporary file named after the current time, streams that file back as
 * application/pdf with its length, and deletes it. For subclasses, getHtmlTable turns HTML table
 * text into a grid of strings, and drawTable lays such a grid out with a title, a column header,
 * wrapped cells and page breaks. Both rely on the shared layout settings (font sizes, gap, margin,
 * border) that the setters change.
 */
package jcx.servlet.common;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jcx.servlet.Servlet;
import jcx.util.convert;
import jcx.util.pdf;

/**
 * 此類別為 jcx.util.pdf 之應用程式，繼承 Servlet；子類別實作 paint() 畫出 PDF 內容，
 * 產生的 PDF 檔會以 application/pdf 回傳。
 */

public abstract class pdfServlet extends Servlet
{
  /**
   * Target handed to writePdf: a String is used as a file name and anything else as an
   * OutputStream. run1 replaces it with its own timestamped file name on every run, so a value set
   * earlier with setOutput is overwritten there.
   */
  private  Object                OUTPUT = "pdffile.pdf";
   private  int                   BORDER = 1;
   /**
    * Text unit in points: column widths are kept as whole multiples of this value, and a row line
    * is FONT_SIZE plus twice GAP high.
    */
   private  int                   FONT_SIZE = 12;
   private  int                   GAP = 2; // padding around cell text
   private  int                   MARGE = 10; // page margin
   private  int                   TITLE_FONT_SIZE = 16;
   /**
    * Start point of the last horizontal table line handled by drawTable, read back through getX
    * and getY.
    */
   private  int                   X = 0;
   private  int                   Y = 0;
   /**
    * Font name passed to pdf.setFontName for cell and header text; TITLE_FONT_STYLE does the same
    * for the title.
    */
   private  String                FONT_STYLE = "\u6a19\u6977\u9ad4";
   private  String                TITLE_FONT_STYLE = "\u6a19\u6977\u9ad4";
   private  String                COL_STYLE = "0"; // "0" draws the vertical grid lines

  /**
   * Page size of the generated PDF.
   */
  public Dimension getPageSize() {return new Dimension(612, 792);}

  /**
   * Called by run1 when paint returns false; it does nothing here, so no PDF is written unless a
   * subclass overrides it.
   */
  public void showerr(){}

  /**
   * Kept because run1 takes no parameters but must set the Content-length header on the current
   * response.
   */
  private HttpServletResponse response = null;
  protected void service(HttpServletRequest req,HttpServletResponse resp) throws ServletException,IOException
  {
    // Stored before super.service so that anything it dispatches, run1 included, finds this
    // request's response.
    response = resp;
    super.service(req,resp);
  }

  /**
   * Final, so the order stays fixed: paint, then write the file, then send it, then delete it.
   */
  public final void run1()throws Exception
  {
    Dimension d = getPageSize();
    pdf pdf = new pdf(d.width , d.height);
    // A false result from paint stops here, before any file is created or any header is set.
    if ( ! paint(pdf) )
    {
        showerr();
        return;
    }
    // Milliseconds since the epoch make the name differ between calls; it is a relative path, so
    // it resolves against the working directory.
    String pdfname = "pdf"+(new Date()).getTime()+".pdf";
    setOutput(pdfname);
    writePdf(pdf,OUTPUT);
    File pdffile = new File(pdfname);
    // Called with the content type before the length header and the body are written.
    returnNormalResponse( "application/pdf" );
    // The length is read from the file on disk, so it matches the bytes copied below.
    response.setHeader( "Content-length", ""+pdffile.length() );
    FileInputStream fis = new FileInputStream(pdffile);
    byte bu[]=new byte[1024];
    int rval;
    PrintStream prt = getOutputStream();
    while ((rval=fis.read(bu))!=-1) prt.write(bu,0,rval);
    fis.close();
    // Removed after sending, so the working directory does not keep one file per request.
    pdffile.delete();
  }

  /**
   * After drawTable, these give the position of the last horizontal line it handled on the last
   * page. Callers can use them to place content below the table.
   */
  protected int getX() { return X; }
  protected int getY() { return Y; }
  protected void setBORDER(int i) { BORDER = i;}
  protected void setMARGE(int i)  { MARGE = i;}
  protected void setTITLE_FONT_SIZE(int i) { TITLE_FONT_SIZE = i; }
  protected void setCOL_STYLE(String str) { COL_STYLE = str;}
  /**
   * Sizes under 8 are raised to 8; for example, 6 becomes 8.
   */
  protected void setFONT_SIZE(int i)
  {
    if (i < 8) FONT_SIZE = 8;
    else FONT_SIZE = i;
  }
  protected void setFONT_STYLE(String str) {FONT_STYLE = str; }
  protected void setTITLE_FONT_STYLE(String str) {TITLE_FONT_STYLE = str; }
  protected void setGAP(int i)    { GAP = i;}
  /**
   * Draws the whole document; returning false makes run1 call showerr and send nothing.
   */
  protected abstract boolean paint(pdf pdf);
  protected void setOutput(Object str) {OUTPUT = str;}

  // Writes to a file when the output is a file name, otherwise to an OutputStream.
  private boolean writePdf(pdf pdf,Object out)
  {
    try
    {
        // When out is an OutputStream, this cast throws and control moves to the stream branch. A
        // failed file write lands there as well.
        pdf.writeToFile((String) out);
    }
    catch(Exception e)
    {
       try
       {
           // When out is neither a String nor a stream, this cast fails too, the message is
           // printed and false is returned.
           OutputStream os = (OutputStream) out;
           pdf.writeToStream(os);
           // The stream is closed here, so the caller cannot write to it afterwards.
           os.close();
       }
       catch(Exception ee)
       {
           System.out.println(" pdfServlet output format error ");
           return false;
       }
    }
    return true;
  }
  /**
   * Splits an HTML table into rows of cell texts; text of &lt;TH&gt; cells gets a leading "#".
   */
  protected String[][] getHtmlTable(String str)
  {
      // The lower-case split is tried only when no upper-case "<TR>" was found. strs[0] is the
      // text before the first row, which holds the table tag.
      String [] strs = convert.separStr(str,"<TR>");
      if ( strs.length == 1 )
      {
          strs = convert.separStr(str,"<tr>");
      }
      String s = "";
      int border = 1;
      try
      {
          // Reads the text between "border=" (7 characters long) and the first ">"; for example,
          // "<table border=2>" yields "2". A parse failure is printed and does not stop the split.
          s = strs[0].substring(strs[0].indexOf("border=")+7,strs[0].indexOf(">")).trim();
          border = Integer.parseInt(s);
      }
      catch(Exception e){ System.out.println(s+" numberFormat error : "+e.toString());}
      // One grid row for each piece after the first.
      String [][] st = new String[strs.length-1][0];
      try
      {
          for(int i=0;i<st.length;i++)
          {
              // Upper-case tags are made lower case before splitting on "<t". Each piece then
              // starts with the rest of a cell tag; for example, "<th>Name</th>" gives
              // "h>Name</th>".
              st[i] = convert.separStr(strs[i+1].replace("<T","<t"),"<t");
              for(int j=0;j<st[i].length;j++)
              {
                  // The first letter tells a header cell ("h") from a data cell. The kept text
                  // runs from after the first ">" up to the next "<", or to the end.
                  String iidx = st[i][j].trim().substring(0,1);
                  int index  = st[i][j].indexOf(">");
                  int index1 = st[i][j].indexOf("<");
                  if ( index1 == -1 ) index1 = st[i][j].length();
                  // The case conversions make the test case-insensitive; "h>Name</th>" becomes
                  // "#Name".
                  if ( iidx.toUpperCase().toLowerCase().equals("h") ) st[i][j] = "#"+st[i][j].substring(index+1,index1).trim();
                  else st[i][j] = st[i][j].substring(index+1,index1).trim();
              }
          }
      }
      catch(Exception e){  st = new String[0][0]; }
      return st;
  }

  /**
   * Draws a table with a title, optional column headers and the rows of tbstr,
   * breaking onto new pages when needed. Cells starting with "#" are drawn centered.
   * size gives fixed column widths in points; align is "center", "left" or "right"; border draws the grid lines.
   */
   protected boolean drawTable(pdf pdf,int x , int y , String [][] tbstr,String p_style , String title , String [] cols,int [] size ,String align, boolean border)
   {
       String align1 = align.toLowerCase();
       int c_len[] = new int[0]; // column widths in characters
       int clen[] = new int[0];  // column widths in points
       // The smallest allowed table top: room for the margin, the title and a gap above the first
       // line.
       int max_line = MARGE + TITLE_FONT_SIZE + GAP;
       int [] len_a = new int[tbstr.length]; // text lines of each row
       int [] len_i = new int[tbstr.length]; // text lines of each row with the given sizes

       int pagewidth = getPageSize().width;
       if ( x < MARGE )  x = MARGE;
       if ( y < max_line ) y = max_line;
       pdf.setFontSize( FONT_SIZE );
       pdf.setFontName( FONT_STYLE );
       pdf.setLineWidth(BORDER);
       int row_count = tbstr.length;
       int s1_len = 0;
       boolean size_seq = true;
       if ( row_count > 0 )
       {
               c_len = new int[tbstr[0].length];
               clen  = new int[tbstr[0].length];
               // The header is drawn only when cols has exactly one entry for each column of the
               // first row.
               if ( cols.length == tbstr[0].length ) s1_len = 1;
               // Fixed widths apply only when size has one entry for each column.
               if ( size.length != tbstr[0].length ) size_seq = false;
       }

       int s1[] = new int[0];
       if ( size_seq )
       {
               s1 = new int[size.length];
               // Each width is rounded down to whole characters, and the caller's size array is
               // rewritten in place. With FONT_SIZE 12, a width of 50 gives 4 characters and 48
               // points. Any width under FONT_SIZE drops fixed widths altogether.
               for(int i=0;i<size.length;i++) { if ( size[i] < FONT_SIZE ) size_seq=false; else { s1[i]=size[i]/FONT_SIZE;size[i] = s1[i]*FONT_SIZE;} }
       }
       int sum = 0;
       if ( size_seq )
       { for(int i=0;i<size.length;i++) sum += size[i];}
       else sum = (pagewidth - MARGE*2-c_len.length*(GAP*2))/FONT_SIZE*FONT_SIZE;
       for(int i=0;i<row_count;i++)
       {
               int line_len = 0;
               for(int j=0;j<tbstr[i].length;j++)
               {
                       int len_b = 0;
                       int len_j;
                       int len_k;
                       try
                       {
                               len_j = tbstr[i][j].length();
                               // Empty cells still count as one character and FONT_SIZE points, so
                               // no column or row ends up with zero width.
                               if ( len_j == 0 ) len_j = 1;
                               len_k = getPdfStringLength(tbstr[i][j].trim(),FONT_SIZE);
                               if ( len_k ==0 ) len_k = FONT_SIZE;
                       }
                       catch(Exception e) { return false; }
                       if ( len_j > c_len[j] ) c_len[j] = len_j;
                       if ( len_k > clen[j] ) clen[j] = len_k;
                       line_len += len_k;
                       if ( size_seq )
                       {
                               // Lines needed in a fixed column are the text width divided by the
                               // column width, rounded up. For example, 100 points in 48 gives 3.
                               len_b = len_k/size[j];
                               if ( len_k % size[j] > 0 ) len_b++;
                               if ( len_b == 0 ) len_b = 1;
                               if ( len_b > len_i[i] ) len_i[i] = len_b;
                       }
               }

               // Without fixed widths, a row's line count is its total text width divided by the
               // usable width, rounded up, with a minimum of 1.
               len_a[i] = line_len/sum;
               if ( line_len % sum > 0 ) len_a[i]++;
               if ( len_a[i]==0) len_a[i] = 1;
       }
       Vector vc = new Vector();
       int table_width = 0;
       int shrink = 0;
       int tries = 0;
       if ( size_seq )
       {
           // Fixed widths replace the measured character widths, and the per-column line counts
           // replace the row estimates.
           c_len = s1;
           table_width = totalBig(c_len);
           len_a = len_i;
       }
       else
       {
           int tt = 0;
           // getlen rounds each measured point width up to whole characters and overwrites c_len
           // with those counts; len is the natural table width.
           int len = getlen(clen,c_len);
           tt = len % sum;
           // The shrink factor is the natural width divided by the usable width, rounded up. For
           // example, 1200 over 576 gives 3.
           shrink = len/sum;
           if ( tt != 0) shrink++;
           if ( shrink == 0 ) shrink = 1;
           int maxwidth = sum + c_len.length*(GAP*2);
           // narrow the widest columns until the table fits, at most 100 times
           while( (table_width = totalBig(c_len)) > maxwidth )
           {
               // change narrows each column at most once, so the loop ends once every column has
               // been narrowed or after 100 passes.
               if ( ! change(c_len,shrink,vc) )  break;
               tries++;
               if ( tries == 100 ) break;
           }
       }
       int head_lines = 0; // text lines of the column header
       if ( s1_len == 1 )
       {
               for(int i=0;i<c_len.length;i++)
               {
                       // Header lines are the header text width divided by the column width,
                       // rounded up, at least 1; the tallest column sets head_lines.
                       int len = getPdfFontLength(cols[i]);
                       int j = len/(c_len[i]*FONT_SIZE);
                       if ( len % (c_len[i]*FONT_SIZE) != 0 ) j++;
                       if ( j == 0 ) j = 1;
                       if ( j > head_lines ) head_lines = j;
               }
       }
       // One entry per page: the table height including the header, and the line count.
       int pass_y[][] = getPAGE_HEI(y,len_a,head_lines,max_line);
       if ( align1.equals("center") )
       {
               // Centering never starts left of the margin; an unknown align value keeps the x
               // passed in, after the margin clamp.
               int cx = (pagewidth - table_width)/2;
               if ( cx > MARGE ) x = cx;
               else x = MARGE;
       }
       else if ( align1.equals("left") ) x = MARGE;
       else if ( align1.equals("right") )
       {
               x = pagewidth - table_width - MARGE;
               if ( x < MARGE ) x = MARGE;
       }

       int title_len = getPdfStringLength(title,TITLE_FONT_SIZE);
       int title_x = x + (table_width -title_len)/2;
       // A title wider than the usable width starts at the margin. A title that would stick out is
       // placed again according to align; otherwise it stays centered over the table.
       if ( title_len > pagewidth-MARGE*2 )
       {
               title_x = MARGE;
       }
       else if ( title_x + title_len > pagewidth || title_x < MARGE )
       {
               if ( align1.equals("center") ) title_x = (pagewidth - title_len)/2;
               else if ( align1.equals("left") ) title_x = MARGE;
               else if ( align1.equals("right") ) title_x = pagewidth - MARGE - title_len;
       }
       // Zero when there is no header, so the header adds no height.
       int col_h = (FONT_SIZE+GAP*2)*head_lines; // height of the column header
       int [][] row_y = new int[pass_y.length][1];              // text y of each row, per page
       int [][] linecols = new int[pass_y.length][c_len.length]; // text x of each column, per page
       int [][][] linepoints = new int[pass_y.length][1][1];     // horizontal lines, per page
       int [][][] linegrids  = new int[pass_y.length][1][1];     // vertical lines, per page
       int zz = 0;
       for(int i=0;i<row_y.length;i++)
       {
               int y_i = 0;
               int y_l = 0;
               // Only the first page starts at the requested y; later pages start at max_line.
               if ( i == 0 ) y_l = y;
               else y_l = max_line;
               int y_k = pass_y[i][0];
               int line_i = 1;
               int LEN_J1 = pass_y[i][1];
               // The page's count includes the header as one entry, so it is moved from the row
               // count to line_i. line_i also covers the line below the header.
               if ( head_lines > 0 ) {line_i++;LEN_J1--;}
               int [][] pp = new int[LEN_J1+line_i][4];
               int [] pp1 = new int[LEN_J1];
               for(int k=0;k<line_i;k++)
               {
                 pp[k][0] = x;
                 // Rows are stacked with growing y, so y grows down the page here; k=0 is the
                 // table top and k=1 the line under the header.
                 pp[k][1] = col_h*k+y_l;
                 pp[k][2] = x+table_width;
                 pp[k][3] = col_h*k+y_l;
               }
               for(int k=0;k<LEN_J1;k++)
               {
                 // Row height is its line count times one text line. pp1 gets the row's top plus
                 // GAP, and pp gets the line below the row.
                 int len_k = len_a[zz]*(FONT_SIZE+GAP*2);
                 y_i += len_k;
                 pp1[k] = y_l + y_i + GAP + col_h - len_k;
                 pp[k+line_i][0] = x;
                 pp[k+line_i][1] = y_l + y_i + col_h;
                 pp[k+line_i][2] = x+table_width;
                 pp[k+line_i][3] = y_l + y_i + col_h;
                 // zz runs over all rows across pages, so each page continues where the previous
                 // one stopped.
                 zz++;
               }
               row_y[i] = pp1;
               linepoints[i] = pp;
               int row_x = 0;
               int [] cx = new int[c_len.length];
               int [][] grid = new int[c_len.length+1][4];
               // The first vertical line is the left edge; each further one sits after a column of
               // c_len*FONT_SIZE plus padding. Every vertical line spans the page's full table
               // height.
               grid[0][0] = x;
               grid[0][1] = y_l;
               grid[0][2] = x;
               grid[0][3] = y_l+y_k;
               for(int j=0;j<c_len.length;j++)
               {
                 // Text starts GAP inside the column's left line.
                 cx[j] = x + row_x + GAP;
                 row_x += (c_len[j]*FONT_SIZE+GAP*2);
                 grid[j+1][0] = x + row_x;
                 grid[j+1][1] = y_l;
                 grid[j+1][2] = x + row_x;
                 grid[j+1][3] = y_l+y_k;
               }
               linecols[i] = cx;
               linegrids[i] = grid;
       }
       int ii_count = 0;
       int iidx = 0;
       for(int i1=0;i1<row_y.length;i1++)
       {
               // title
               if ( row_y[i1].length >0 )
               {
                       pdf.setFontName(TITLE_FONT_STYLE); pdf.setFontSize(TITLE_FONT_SIZE);
                       pdf.drawString(title_x,linepoints[i1][0][1]-GAP-TITLE_FONT_SIZE,title);
                       pdf.drawString(title_x + 1,linepoints[i1][0][1]-GAP-TITLE_FONT_SIZE,title);
               }
               // Vertical lines need both border and COL_STYLE "0"; the horizontal lines need only
               // border.
               if ( border && COL_STYLE.equals("0"))
               {
                 for(int i2=0;i2<linegrids[i1].length;i2++)
                 {
                         pdf.drawLine(linegrids[i1][i2][0],linegrids[i1][i2][1],linegrids[i1][i2][2],linegrids[i1][i2][3]);
                 }
               }

               for(int i2=0;i2<linepoints[i1].length;i2++)
               {
                   if (border) pdf.drawLine(linepoints[i1][i2][0],linepoints[i1][i2][1],linepoints[i1][i2][2],linepoints[i1][i2][3]);
                   // Updated even when border is false, so getX and getY still report the last
                   // line's position.
                   X = linepoints[i1][i2][0];
                   Y = linepoints[i1][i2][1];
               }
               // Restores the body font after the title font was set.
               pdf.setFontName(FONT_STYLE);
               pdf.setFontSize(FONT_SIZE);

               // column header
               if ( head_lines > 0 )
               {
                       for(int j=0;j<linegrids[i1].length-1;j++)
                       {
                               drawChangLineWord(pdf,linegrids[i1][j][0]+GAP,linepoints[i1][0][1]+GAP,cols[j],head_lines,c_len[j],true);
                       }
               }
               // cells
               {
                 int i2 = 0;
                 // ii_count and iidx both index the global row; they advance together across
                 // pages.
                 while ( i2 < row_y[i1].length )
                 {
                    for(int i3=0;i3<linecols[i1].length;i3++)
                    {
                       try
                       {
                           String head = "";
                           try
                           {
                               // An empty cell throws here and keeps head empty, so it is drawn as
                               // plain text.
                               head = tbstr[ii_count][i3].substring(0,1);
                           }
                           catch(Exception e){}
                           // A "#" mark from getHtmlTable makes the cell centered, and the mark
                           // itself is not drawn.
                           if ( head.equals("#") )
                           {
                               String ss = tbstr[ii_count][i3].substring(1);
                               drawChangLineWord(pdf,linecols[i1][i3],row_y[i1][i2],ss,len_a[iidx],c_len[i3],true);
                           }
                           else
                           {
                               String ss = tbstr[ii_count][i3];
                               drawChangLineWord(pdf,linecols[i1][i3],row_y[i1][i2],ss,len_a[iidx],c_len[i3],false);
                           }
                       }
                       catch(Exception e)
                       {
                           System.out.println("error in position : i="+i2+" and j="+i3+" and iidx="+iidx);
                           System.out.println(e.toString());
                           // Any drawing failure returns false; pages already drawn stay in the
                           // pdf.
                           return false;
                       }
                    }
                    iidx++;
                    i2++;
                    ii_count++;
                 }
               }
               // No new page follows the last page.
               if (i1 == row_y.length-1 ) return true;
               pdf.newPage();
       }
       return true;
  }

  /**
   * Estimated width of the string in points for the given font size.
   */
  private int getPdfStringLength(String str,int font_size)
  {
    byte [] b = str.getBytes();
    int size = 0;
    for(int i=0;i<b.length;i++)
    {
      if ( isChinese(b[i]) )
      {
        size+=font_size;
      }
      else size+=(font_size/2);
    }
    if ( font_size%2 == 1 ) size+=b.length/2;
    return size;
  }

  // Rounds the point widths in c1 up to whole characters and stores the character counts in c2.
  private int getlen(int [] c1 , int [] c2)
  {
        int sum = 0;
        int num = 0;
        for(int i=0;i<c1.length;i++)
        {
                int j = c1[i]/FONT_SIZE;
                if ( c1[i] % FONT_SIZE != 0 ) j++;
                c1[i] = j*FONT_SIZE;
                c2[i] = j;
                sum += c1[i];
        }
        return sum;
  }

  // Splits the rows into pages: each entry holds the height of the page's table and its line count.
  private int [][] getPAGE_HEI(int y , int [] len_a, int head_lines , int max_line)
  {
        int [][] pass_y = new int[1][2];
        int PAGE_GAP = FONT_SIZE+GAP*2;
        int len1 = (getPageSize().height - y - MARGE)/PAGE_GAP - head_lines;
        int len2 = (getPageSize().height - MARGE - max_line)/PAGE_GAP - head_lines;
        int len = 0;
        for(int i=0;i<len_a.length;i++) len += len_a[i];
        int iidx = 0;
        int iidx1 = 0;
        int sum = 0;
        boolean status = false;
        try
        {
          // Adds rows until the total passes len1. Running past the end of len_a throws, and that
          // ends the loop with everything on one page.
          for(;;)
          {
                  sum += len_a[iidx];
                  if ( sum > len1 )
                  {
                          // The overflowing row is left out of this page, and iidx stays on it, so
                          // the next loop counts it first. With len1 = 3 and four one-line rows,
                          // page one gets 3 rows and page two 1.
                          sum = sum - len_a[iidx];
                          pass_y[0][0] = sum *(PAGE_GAP);
                          pass_y[0][1] = iidx1;
                          status = true;
                          sum = 0;
                          break;
                  }
                  iidx++;
                  iidx1++;
          }
        }
        catch(Exception e)
        {
          pass_y[0][0] = sum *(PAGE_GAP);
          pass_y[0][1] = iidx1;
        }
        int count = 0;
        if ( status )
        {
          try
          {
            for(;;)
            {
                    sum += len_a[iidx];
                    if ( sum > len2 )
                    {
                            // A full page is recorded; the overflowing row starts the next sum,
                            // and count restarts at 1 once the increment below runs.
                            pass_y = getRecI(pass_y,(sum-len_a[iidx])*PAGE_GAP,count);
                            sum = len_a[iidx];
                            count = 0;
                    }
                    iidx++;
                    count++;
            }
          }
          catch(Exception e)
          {
            // The end of len_a ends this loop too, recording the last partial page.
            pass_y = getRecI(pass_y,sum*(PAGE_GAP),count);
          }
        }
        for(int i=0;i<pass_y.length;i++)
        {
          // Every page is made taller by the header and counts the header as one line; drawTable
          // takes that line back out of the row count.
          pass_y[i][0] = pass_y[i][0] + head_lines*PAGE_GAP;
          if ( head_lines > 0 ) pass_y[i][1]++;
        }
        return pass_y;
  }

  /**
   * Returns a copy of pa that is one entry longer, with [sum, iidx1] appended as the last page.
   */
  private int [][] getRecI(int [][] pa,int sum, int iidx1)
  {
        int pa1[][] = new int[pa.length+1][2];
        for(int i=0;i<pa.length;i++)
        {
                pa1[i][0] = pa[i][0];
                pa1[i][1] = pa[i][1];
        }

        pa1[pa1.length-1][0] = sum;
        pa1[pa1.length-1][1] = iidx1;
        return pa1;
  }

  /**
   * Table width in points with padding; for example, {3,4} at size 12 with GAP 2 gives 40 + 52 =
   * 92.
   */
  private int totalBig(int [] c1)
  {
    int sum = 0;
    for(int i=0;i<c1.length;i++)
    {
        sum += (c1[i]*FONT_SIZE+GAP*2);
    }
    return sum;
  }

  // Divides the widest column not yet narrowed by small; false when every column was narrowed.
  private boolean change(int [] c1,int small,Vector v)
  {
        int first = -1;
        int b = 0;
        for(int i=0;i<c1.length;i++)
        {
                if ( ! v.contains(i+"") )
                {
                  if ( c1[i] >= b )
                  {
                        b = c1[i];
                        first = i;
                  }
                }
        }
        if ( first == -1 ) return false;
        else
        {
                if ( c1[first] % small > 0 ) c1[first] = c1[first]/small+1;
                else c1[first] /= small;
                v.addElement( first + "" );
        }
        return true;
  }

  // Draws s wrapped to lenc characters per line, at most max_lines lines.
  private void drawChangLineWord(pdf pdf,int x,int y,String s,int max_lines,int lenc,boolean center)
  {
        Vector v = new Vector();
        String ss = "";
        int len = 0;
        int maxlen = lenc*FONT_SIZE;
        try
        {
          for(;;)
          {
                int idx = getIdx(s,maxlen);
                if ( idx==0 ) break;
                v.addElement(s.substring(0,idx));
                s = s.substring(idx);
          }
        }
        catch(Exception e){}
        int count = v.size();
        if ( max_lines<v.size() ) count = max_lines;
        len = 0;
        for(int i=0;i<count;i++)
        {
                len = 0;
                ss = (String) v.elementAt(i);
                if ( center )
                {
                        len = getPdfFontLength(ss);
                        len = x+(maxlen-len)/2;
                        pdf.drawString(len,y,ss);
                        pdf.drawString(len+1,y,ss);
                }
                else pdf.drawString(x,y,ss);
                y += (FONT_SIZE+GAP*2);
        }
  }
  // Number of leading characters of s that fit into maxlen points.
  private int getIdx(String s , int maxlen)
  {
        int s_len = 0;
        int idx = 0;
        int cc = 0;
        int ee = 0;
        String s1 = "";
        try
        {
          for(;;)
          {
                s1 = s.substring(idx,idx+1);
                if ( s1.getBytes().length == 2 ) cc++;
                else ee++;
                s_len = (cc+ee/2)*FONT_SIZE + (ee%2)*(FONT_SIZE/2);
                if ( s_len > maxlen ) return idx;
                idx++;
          }
        }
        catch(Exception e)
        {
          return idx;
        }
  }

  /**
   * The same per-byte measure as getPdfStringLength, always at FONT_SIZE.
   */
  private int getPdfFontLength(String str)
  {
    byte [] b = str.getBytes();
    int size = 0;
    for(int i=0;i<b.length;i++)
    {
      if ( isChinese(b[i]) )
      {
        size+=FONT_SIZE;
      }
      else
      {
        size+=(FONT_SIZE/2);
      }
    }
    if ( FONT_SIZE%2 == 1 ) size+=b.length/2;
    return size;
  }

  private boolean isChinese(byte b)
  {
      // Reads the byte as unsigned, 0 to 255, before comparing.
      int v = b;
      if ( v < 0 ) { v+=256; }
      if ( v >= 164 ) return true;
      return false;
  }

  private static boolean getJVMVersion()
  {
      // Returns false when java.version starts with "1.1" or "1.0", or is missing, since "1.1" is
      // the default; otherwise it returns true.
      String version = System.getProperty("java.version", "1.1");
      if ( !version.startsWith("1.1") && !version.startsWith("1.0") ) return true;
      return false;
  }
}
