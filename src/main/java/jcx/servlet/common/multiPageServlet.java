package jcx.servlet.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Properties;

/**
 *  <p>用法<ol>
 *  <li>implement getPageHead() & getPageTail() method to create a head/tail for page design
 *  <li>implement action(PrintStream out) method
 *  <li>use newPage() method in action(PrintStream out) to create a new html page
 *  <li>pages are written into [document_path]/multipage/[timestamp]/ with numeric names, like 1.html, 2.html
 *  <li>directories in multipage are deleted automatically (temp files) once they are more than one hour old.
 *  </ol>
 */
public abstract class multiPageServlet extends htmlServlet
{
  /**
   * Set only by newPage(), so it is null until the first page is opened.
   */
  private FileOutputStream fileOut;
  private PrintStream out;
  
  /* page amount */
  protected int PAGE_AMOUNT = 0;
  /* 網頁暫存位置 */
  protected String PAGE_TEMP = "";
  protected final String PAGE_TEMP_PATH = "multipage/";
  private String DOCUMENT_PATH = "";
  
  /* setting the path of document */
  public void run1()
  {
    /* 取得檔案根位置 */
    Properties prop = new Properties();
    try
    {
      // Read relative to the working directory. document_path is joined to "multipage/" with no
      // separator, so it must end in one.
      prop.load(new FileInputStream("config/main.cfg"));
      DOCUMENT_PATH = ""+prop.getProperty("document_path");
      File temp_path = new File(DOCUMENT_PATH+PAGE_TEMP_PATH);
      /* 判斷暫存目錄是否存在 */
      if(temp_path.exists() == false)
        temp_path.mkdirs();
      /* 判斷暫存目錄是否有需刪除的檔案 */
      delFile(temp_path, temp_path.list());
      /* 建立暫存目錄 */
      File PAGE_TEMP_DIR;
      // Directory name is the 8-digit yyyymmdd date followed by hour*10^7 + minute*10^5 +
      // second*1000 + ms, with hour 0..23. For example, 14:05:09.123 gives 140509123. The fields
      // never overlap, since 59 minutes is only 5,900,000.
      long hour = 0;
      long date;
      long rel_amount = 0;
      Calendar aCalendar = Calendar.getInstance();
      hour = aCalendar.get(Calendar.AM_PM);
      if(hour == Calendar.PM)
        hour = 12;
      date = (aCalendar.get(Calendar.YEAR)*10000)+((aCalendar.get(Calendar.MONTH)+1)*100)+
                       aCalendar.get(Calendar.DATE);
      rel_amount = rel_amount + ((aCalendar.get(Calendar.HOUR)+hour)*10000000);
      rel_amount = rel_amount + (aCalendar.get(Calendar.MINUTE)*100000);
      rel_amount = rel_amount + (aCalendar.get(Calendar.SECOND)*1000);
      rel_amount = rel_amount + (aCalendar.get(Calendar.MILLISECOND));
      PAGE_TEMP_DIR = new File(temp_path, date+""+rel_amount);
      // If a directory already has this millisecond's name, the name is rebuilt until the clock
      // moves on.
      while(PAGE_TEMP_DIR.exists())
      {
        aCalendar = Calendar.getInstance();
        long hour1 = aCalendar.get(Calendar.AM_PM);
        if(hour1 == Calendar.PM)
          hour1 = 12;
        date = (aCalendar.get(Calendar.YEAR)*10000)+((aCalendar.get(Calendar.MONTH)+1)*100)+
                         aCalendar.get(Calendar.DATE);
        rel_amount = (aCalendar.get(Calendar.HOUR)+hour1)*10000000;
        rel_amount = rel_amount + (aCalendar.get(Calendar.MINUTE)*100000);
        rel_amount = rel_amount + (aCalendar.get(Calendar.SECOND)*1000);
        rel_amount = rel_amount + (aCalendar.get(Calendar.MILLISECOND));
        PAGE_TEMP_DIR = new File(temp_path, date+""+rel_amount);    
      }
      PAGE_TEMP_DIR.mkdirs();
      PAGE_TEMP = "" + date + rel_amount + "/";
      // Reset so the first newPage() writes 1.html. action receives out before any page exists, so
      // it must call newPage() to get a stream.
      PAGE_AMOUNT = 0;
    }
    catch(Exception e)
    {
      // ignore
    }
    /* 將要求分派給implement的action method */
    action(out);
    // Ends the last page with its tail. If action opened none, out is null and the exception is
    // swallowed.
    try
    {
      out.print(getPageTail());
      out.close();
      fileOut.close();
    }
    catch(Exception e)
    {
      //ignore
    }
  }
  
  /**
   *  create a new page
   */
  public final PrintStream newPage()
  {
    /* page amount plus 1 */
    PAGE_AMOUNT++;
    // The previous page gets its tail and is closed before the next file opens.
    if(PAGE_AMOUNT > 1)
    {
      try
      {
        out.print(getPageTail());
        out.close();
        fileOut.close();
      }
      catch(Exception e)
      {
        //ignore
      }
    }
    try
    {
      fileOut = new FileOutputStream(new File(DOCUMENT_PATH+PAGE_TEMP_PATH+PAGE_TEMP, PAGE_AMOUNT+".html"));
      out = new PrintStream(fileOut);
      out.print(getPageHead());
    }
    catch(Exception ex)
    {
      // ignore
    }
    return out;
  }
  
  /**
   *  刪除過期的暫存檔
   */
  private final void delFile(File addr, String[] nameArr) throws Exception
  {
    // Files directly under addr are always deleted. File.delete fails on a non-empty directory, so
    // a recent page directory survives.
    for(int i=0; i<nameArr.length; i++)
    {
      File dir = new File(addr.toString()+'/'+nameArr[i]);
      /* 如為目錄 */
      if(dir.isDirectory() == true)
      {
        /* check the file if it's expired */
        try
        {
          // The first 8 chars are the date and the rest the time number built as in run1. The
          // cutoff uses the same encoding one hour back; Calendar.add also rolls the date back
          // across midnight.
          long dir_date = Long.parseLong(String.valueOf(nameArr[i]).substring(0, 8));
          long dir_amount = Long.parseLong(String.valueOf(nameArr[i]).substring(8, String.valueOf(nameArr[i]).length()));
          long hour = 0;
          Calendar aCalendar = Calendar.getInstance();
          aCalendar.add(Calendar.HOUR, -1);
          hour = aCalendar.get(Calendar.AM_PM);
          if(hour == Calendar.PM)
            hour = 12;
          long now_date = (aCalendar.get(Calendar.YEAR)*10000)+((aCalendar.get(Calendar.MONTH)+1)*100)+
                           aCalendar.get(Calendar.DATE);
          long now_amount = (aCalendar.get(Calendar.HOUR)+hour)*10000000;
          now_amount = now_amount + (aCalendar.get(Calendar.MINUTE)*100000);
          now_amount = now_amount + (aCalendar.get(Calendar.SECOND)*1000);
          now_amount = now_amount + (aCalendar.get(Calendar.MILLISECOND));
          // Older directories are emptied recursively so the delete below can remove them.
          if(dir_date < now_date) {
            File file = new File(dir.toString()+"/");
            delFile(file, file.list());
          }
          else if(dir_date == now_date) {
            if(dir_amount < now_amount) {
              File file = new File(dir.toString()+"/");
              delFile(file, file.list());
            }
          }
        }
        catch(Exception e)
        {
          // Directory names that do not parse are emptied and removed as well.
          File file = new File(dir.toString()+"/");
          delFile(file, file.list());
        }
      }
      /* delete the file or the emptied directory */
      dir.delete();
    }
  }
  
  /**
   *  get head information for page
   */
  protected abstract String getPageHead();
  
  /**
   *  get tail information for page
   */
  protected abstract String getPageTail();
  
  /**
   *  implement action method
   */
  protected abstract void action(PrintStream out);

}
