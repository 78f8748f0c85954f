/*
 * Builds and prints an HTML frameset page from two subclass hooks: getFrames supplies the frame
 * URLs in order and getFramesMode supplies the layout string. runServlet reads both on each call,
 * turns the mode into a ROWS or COLS attribute, adds one FRAME per URL and prints the page with a
 * single println.
 */
package jcx.servlet.common;

import java.io.DataOutputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public abstract class frameServlet extends singleStepServlet {
    private PrintStream out;
    private int FRAME_COUNT=0;
    private String[] FRAMES;
    private String FRAMES_MODE;
    protected abstract String[] getFrames();
    protected abstract String getFramesMode();

    public void runServlet() throws Exception {
        out = this.getOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        FRAMES=getFrames();
        FRAMES_MODE=getFramesMode();

        FRAME_COUNT=FRAMES.length;
        int i;
        String showframe="",modetime="";

        // first character selects rows (R) or columns (C); the comma-separated sizes start at the third character
        try {
          // The mode's first character picks R (rows) or C (columns); substring(2) skips it and
          // the character after it, so "R,20%,*" yields the sizes "20%,*".
          if(FRAMES_MODE.substring(0,1).equals("R")){
               showframe=showframe+"<FRAMESET ROWS='";
               FRAMES_MODE=FRAMES_MODE.substring(2);
               // Joining the tokens again drops empty entries between commas; modetime starts with
               // a comma that substring(1) removes, and if no sizes follow, that substring throws.
               StringTokenizer st =new StringTokenizer(FRAMES_MODE,",");
               while(st.hasMoreElements()){
                   modetime=modetime+","+st.nextToken();
               }
               showframe=showframe+modetime.substring(1)+"'>";
          } else if(FRAMES_MODE.substring(0,1).equals("C")){
               showframe=showframe+"<FRAMESET COLS='";
               FRAMES_MODE=FRAMES_MODE.substring(2);
               StringTokenizer st =new StringTokenizer(FRAMES_MODE,",");
               while(st.hasMoreElements()){
                   modetime=modetime+","+st.nextToken();
               }
               showframe=showframe+modetime.substring(1)+"'>";
           }

           // A mode other than R or C skips the FRAMESET opening tag but still writes the frames
           // and the closing tag.
           for(i=0;i<FRAME_COUNT;i++){
               showframe=showframe+"<FRAME SRC='"+FRAMES[i]+"' NAME=''>";
           }
           showframe=showframe+"</frameset>";
           // The page is printed only once it is fully built, so an exception anywhere above
           // leaves the response empty and is only logged to System.out.
           out.println(showframe);
          }catch(Exception ee){System.out.println("frame mode does'nt match!=>"+ee);}

    }


}
