/*
 * Loads, edits, renders and saves uncompressed bitmap images of 1, 8 or 24 bits per pixel, keeping
 * the 14-byte file header, the 40-byte info header, the palette and the pixel rows in instance
 * fields. Either open overload hands a byte buffer to init, which checks the 'BM' signature and
 * declared size, reads the palette, and stores rows top-down in body with row padding removed and
 * 1-bit pixels expanded to one byte each. convert, convertToGray and trans_To_24bits change body
 * in place, and the last two also rewrite the header fields so that writeBitmap, which flips rows
 * back to bottom-up and re-pads them to 4 bytes, emits a consistent file. getImage and show draw
 * the pixels through AWT.
 */
package jcx.util;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
Bitmap Class
*/

public class bmp
implements java.awt.image.ImageObserver
{
  /**
   * File header: bytes 2-5 hold the file size and bytes 10-13 the pixel-data offset, both
   * little-endian.
   */
  byte[] bhead = new byte[14];
  /**
   * Info header: bytes 4-7 width, 8-11 height, 14 bits per pixel, 20-23 image data size, 32-35
   * colours used.
   */
  byte[] bheadinfo = new byte[40];
  /**
   * Indexed [row][byte] with row 0 at the top; 24-bit rows hold width*3 bytes in B,G,R order,
   * other depths one byte per pixel (0 or 1 for 1-bit).
   */
  byte[][] body= new byte[0][0];
  /**
   * Four bytes per entry in B,G,R,reserved order: 8 bytes for 1-bit, 1024 for 8-bit, empty for
   * 24-bit.
   */
  byte[] pallete = new byte[0];
  int width =0,height=0,filesize=0;
  short bits = 0;
  int show_x=0,show_y=0,WIDTH=0;
  int high,low;
  double ratio = 1.0 ; //缩小比例
   /**
    * For 8 bits this returns the raw palette index; otherwise w is a byte column and the result is
    * the weighted average 0.299R+0.587G+0.114B, e.g. R=G=B=200 gives 200.
    */
   private int getBrightness(int h,int w){
  //这里在从内存中取值
   int R=0,G=0,B=0;
  if(bits==8){
     int A=body[h][w];
     if(A<0)A+=256;
     return A;
    }else{
     B=body[h][w];
     if(B<0)B+=256;
     G=body[h][w+1];
     if(G<0)G+=256;
     R=body[h][w+2];
     if(R<0)R+=256;
     return ((R*299)+(G*587)+(B*114))/1000;
    }
  }

  public void writeBitmap(String filename) throws IOException{
    FileOutputStream out=new FileOutputStream(filename);
    out.write(bhead);
    out.write(bheadinfo);
    out.write(pallete);
    // Padding completes each row to a multiple of 4 bytes; e.g. a 24-bit row of width 10 is 30
    // bytes, 30%4=2, so 2 zero bytes follow it.
    int addbytes=(bits==1?(width+7)/8:body[0].length)%4;
    if(addbytes!=0)addbytes=4-addbytes;
    byte[] addall=new byte[addbytes];
    for(int i=0;i<height;i++){
      // Rows go out bottom-up, the reverse of body's top-down order.
      byte[] row=body[height-i-1];
      //1 bits 每 8 点合成一个 byte
      if(bits==1){row=new byte[(width+7)/8];for(int j=0;j<width;j++)if(body[height-i-1][j]!=0)row[j/8]|=(byte)(0x80>>(j%8));}
      out.write(row);
      out.write(addall);
    }
    out.close();
  }


  public boolean open(String sfile){
    try{
      File file = new File(sfile);
      // Taken before the existence check; a missing file gives 0 and then returns false below.
      filesize=(int)file.length();
      if (!file.exists()) {
        System.out.println(sfile + " not exists !");
        return false;
      }
      FileInputStream is=new FileInputStream(file);
      byte[] buf = new byte[filesize];
      is.read(buf);
      is.close();
      return init(buf);
    }catch(Exception e){
      return false;
    }
  }

    public boolean open(byte[] buffer) {
        return(init(buffer));
    }

  public byte[][] getBody(){
    // Returns the live array, so writes through it change this image.
    return body;
  }

  public void setBody(byte[][] abody){
    body=abody;
  }

  /**
   * Inverts each stored value: 8-bit indices become 255-c, 1-bit values swap 0 and 1, and 24-bit
   * channels become 255-c.
   */
  public void convert(){
    int c;
    if(bits!=24){
      for(int i=0;i<height;i++){
        for(int j=0;j<width;j++){
          c=0;
          c=body[i][j];
          if(c<0)c+=256;
          body[i][j]=(byte)((bits==8?255:1)-c);
        }
      }
    }else{
      for(int i=0;i<height;i++){
        for(int j=0;j<width*3;j++){
          c=0;
          c=body[i][j];
          if(c<0)c+=256;
          body[i][j]=(byte)(255-c);
        }
      }
    }
  }

  /**
   * getGrayBody still reads the old bits and palette, so it must run before they are replaced
   * below.
   */
  public void convertToGray(){
    setBody(getGrayBody());
    //档头也改为8 bits、灰阶调色盘
    bits=8;
    pallete=new byte[1024];
    // Entry n becomes (n,n,n,0): k/4 is the entry index and every fourth byte stays 0.
    for(int k=0;k<1024;k++)if(k%4!=3)pallete[k]=(byte)(k/4);
    // 1078 is 14+40+1024 header and palette bytes; e.g. width 10, height 2 pads rows to 12 bytes,
    // giving 1102.
    int size=1078+height*((width+3)/4*4);
    for(int k=0;k<4;k++){bhead[2+k]=(byte)(size>>(8*k));bhead[10+k]=(byte)(1078>>(8*k));bheadinfo[20+k]=(byte)((size-1078)>>(8*k));bheadinfo[32+k]=0;}
    bheadinfo[14]=8;
  }



  public boolean imageUpdate(Image img,
                          int infoflags,
                          int x, int y, int w, int h){
    // Returning false once ALLBITS is set asks for no further updates.
    if((infoflags&ImageObserver.ALLBITS)!=0)return false;
    else return true;
  }

  /**
   * Transposes to [x][y] with y counted from the bottom; for height 3, rb[0][0] is body[2][0], the
   * bottom-left pixel.
   */
  public byte[][] convert_body(){
    byte[][] rb=new byte[width][height];
    for(int i=0;i<height;i++){
      for(int j=0;j<width;j++){
        rb[j][i]=body[height-i-1][j];
      }
    }
    return rb;
  }

  /**
   * Reads a byte as unsigned, e.g. -1 becomes 255.
   */
  int getvalue(byte b){
    int x=b;
    if(x<0)x+=256;
    return x;
  }

  public static void main(String[] args)throws IOException{
    String sfile;
      sfile="/temp/1.bmp";
        File file = new File(sfile);
        int i=(int)file.length();
        if (!file.exists()) {
           System.out.println(" file not exists !");
           return ;
        }
        FileInputStream is=new FileInputStream(file);
        byte[] buf = new byte[i];
        is.read(buf);
        is.close();
      bmp bf=new bmp();
      bf.open(buf);
      bf.show();
  }

  private int get1(int a,int b){
    int c=body[a][b];
    if(c<0)c+=256;
    return c;
  }

  public void trans_To_8bits(){
    if(bits==8)return ;
  }

  public Image getImage(){
    Frame fr=new Frame();
    // addNotify creates the frame's peer so createImage returns an off-screen image rather than
    // null.
    fr.addNotify();
    Image imgx=fr.createImage(width,height);
    Graphics gs=imgx.getGraphics();
    int c1,c2,c3;
    gs.setColor(new Color(255,0,0));
    if(bits==8){
      for(int i=0;i<height;i++){
        for(int j=0;j<width;j++){
          c1=0;
          c1=body[i][j];
          if(c1<0)c1+=256;
          int idx=c1;
          // Palette bytes at idx*4+2, +1, +0 are red, green and blue.
          c1=pallete[idx*4+2];
          c2=pallete[idx*4+1];
        c3=pallete[idx*4+0];
          if(c1<0)c1+=256;
          if(c2<0)c2+=256;
          if(c3<0)c3+=256;
          gs.setColor(new Color(c1,c2,c3));
          gs.drawLine(j,i,j,i);
        }
      }
    }else{
      if(bits==1){
        for(int i=0;i<height;i++){
          for(int j=0;j<width;j++){
            if(body[i][j]!=0){
              // Set pixels take palette entry 1 (bytes 4-6), clear ones entry 0 (bytes 0-2).
              gs.setColor(new Color(getvalue(pallete[6]),getvalue(pallete[5]),getvalue(pallete[4])));
            }else{
              gs.setColor(new Color(getvalue(pallete[2]),getvalue(pallete[1]),getvalue(pallete[0])));
            }
            gs.drawLine(j,i,j,i);
          }
        }
      }else{
        for(int i=0;i<height;i++){
          for(int j=0;j<width;j++){
            c1=body[i][j*3+2];
            c2=body[i][j*3+1];
            c3=body[i][j*3+0];
            if(c1<0)c1+=256;
            if(c2<0)c2+=256;
            if(c3<0)c3+=256;
            gs.setColor(new Color(c1,c2,c3));
            gs.drawLine(j,i,j,i);
          }
        }
      }
    }
    return imgx;
  }

    public void show() {
        Frame fr = new Frame();
        fr.addNotify();
        Graphics g = fr.getGraphics();
        fr.setBounds(0, 0, width, height);
        fr.setTitle("Drawing image ....");
        fr.show();
        // The frame is passed as observer; drawing is a single pass onto the frame's graphics.
        g.drawImage(getImage(), 0, 0, width, height, fr);
        fr.setTitle("" + width + " X " + height + "  " + bits +
                    " bits image");
    }

  /**
   * Replaces each index with its palette's B,G,R bytes; for 1-bit the 0/1 values select the two
   * entries of the 8-byte palette.
   */
  public void trans_To_24bits(){
    if(bits!=24){
      byte[][] nb=new byte[height][width*3];
      for(int i=0;i<height;i++){
        for(int j=0;j<width;j++){
          nb[i][j*3]=pallete[getvalue(body[i][j])*4+0];
          nb[i][j*3+1]=pallete[getvalue(body[i][j])*4+1];
          nb[i][j*3+2]=pallete[getvalue(body[i][j])*4+2];
        }
      }
      bits=24;
      //档头也改为24 bits、无调色盘
      int size=54+height*((width*3+3)/4*4);
      for(int k=0;k<4;k++){bhead[2+k]=(byte)(size>>(8*k));bhead[10+k]=(byte)(54>>(8*k));bheadinfo[20+k]=(byte)((size-54)>>(8*k));bheadinfo[32+k]=0;}
      bheadinfo[14]=24;
      pallete=new byte[0];
      setBody(nb);
      return ;
    }
    return ;
  }

    private boolean init(byte[] bbuffer) {
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(bbuffer);
            is.read(bhead);
            int b1 = bhead[2];
            int b2 = bhead[3];
            int b3 = bhead[4];
            int b4 = bhead[5];

            if (b1 < 0)b1 += 256;
            if (b2 < 0)b2 += 256;
            if (b3 < 0)b3 += 256;
            if (b4 < 0)b4 += 256;

            // 66 and 77 are 'B' and 'M'; the little-endian size at bytes 2-5 must equal the buffer
            // length exactly.
            if (bhead[0] != 66 || bhead[1] != 77 ||
                b1 + b2 * 256 + b3 * 256 * 256 + b4 * 256 * 256 * 256 != bbuffer.length){
                System.out.println(" not startsWith 'BM' or size error !");
                return false;
            }
            is.read(bheadinfo);
            // 档头可长于 40 bytes, 调色盘可较短; 点阵由 offset 起
            int hsize = getvalue(bheadinfo[0]) + getvalue(bheadinfo[1]) * 256;
            int offset = getvalue(bhead[10]) + getvalue(bhead[11]) * 256 + getvalue(bhead[12]) * 256 * 256 + getvalue(bhead[13]) * 256 * 256 * 256;
            is.skip(hsize - 40);

            bits = bheadinfo[14];

            if (bits != 1 && bits != 8 && bits != 24) {
                System.out.println("Bit level " + bits + " not surport !");
                return false;
            }

            if (bits == 1) {
                // A 1-bit palette is always read as two entries; the skip to offset below realigns
                // the stream.
                pallete = new byte[8];
                is.read(pallete);
            }

            if (bits == 8) {
                pallete = new byte[1024];
                // Only the bytes between the headers and the pixel offset are read, capped at
                // 1024; e.g. offset 118 with a 40-byte header gives 64 bytes, 16 entries, the rest
                // staying zero.
                is.read(pallete, 0, Math.min(1024, Math.max(0, offset - 14 - hsize)));
            }

            b1 = bheadinfo[4];
            b2 = bheadinfo[5];
            b3 = bheadinfo[6];
            b4 = bheadinfo[7];

            if (b1 < 0)b1 += 256;
            if (b2 < 0)b2 += 256;
            if (b3 < 0)b3 += 256;
            if (b4 < 0)b4 += 256;
            width = b1 + b2 * 256 + b3 * 256 * 256 + b4 * 256 * 256 * 256;

            b1 = bheadinfo[8];
            b2 = bheadinfo[9];
            b3 = bheadinfo[10];
            b4 = bheadinfo[11];

            if (b1 < 0)b1 += 256;
            if (b2 < 0)b2 += 256;
            if (b3 < 0)b3 += 256;
            if (b4 < 0)b4 += 256;
            height = b1 + b2 * 256 + b3 * 256 * 256 + b4 * 256 * 256 * 256;

            // Padded stored row length; long keeps width*3 from overflowing int. 1-bit rows round
            // width up to 32 bits.
            long rowBytes;
            if (bits == 8) {
                rowBytes = ((long) width + 3) / 4 * 4;
            } else if (bits == 1) {
                rowBytes = ((long) width + 31) / 32 * 4;
            } else {
                rowBytes = ((long) width * 3 + 3) / 4 * 4;
            }
            // Rejects negative sizes and any height whose rows could not fit in the buffer;
            // Math.max makes width 0 still require height ≤ buffer length.
            if (width < 0 || height < 0 ||
                (height != 0 && Math.max(rowBytes, 1) > bbuffer.length / height)) {
                System.out.println(" image size error !");
                return false;
            }
            // Bytes already consumed are length minus available, so this moves to the pixel
            // offset.
            is.skip(offset - (bbuffer.length - is.available()));
            //写回时档头为 40 bytes, 点阵紧接完整的调色盘
            offset = 54 + pallete.length;
            for (int k = 0; k < 4; k++) {bhead[2 + k] = (byte) ((offset + height * rowBytes) >> (8 * k)); bhead[10 + k] = (byte) (offset >> (8 * k)); bheadinfo[k] = (byte) (40 >> (8 * k)); bheadinfo[32 + k] = 0;}

            int tmp;
            if (bits == 8) {
                tmp = width % 4;
                if (tmp != 0) {
                    tmp = 4 - tmp;
                }
                body = new byte[height][width];
                byte[] da = new byte[tmp];
                for (int i = 0; i < height; i++) {
                    // Stored rows are bottom-up, so file row i fills body[height-1-i].
                    is.read(body[height - i - 1]);
                    is.read(da);
                }
            } else if (bits == 1) {
                tmp = width % 8;
                if (tmp != 0) {
                    tmp = 8 - tmp;
                }
                // tmp2 is bytes per packed row and addt pads it to 4; width 10 gives tmp=6,
                // tmp2=2, addt=2.
                int tmp2 = (width + tmp) / 8;
                int addt = tmp2 % 4;
                if (addt != 0) {
                    addt = 4 - addt;
                }
                body = new byte[height][width];
                byte[] cb = new byte[tmp2];
                byte[] da = new byte[addt];
                for (int i = 0; i < height; i++) {
                    is.read(cb);
                    for (int k = 0; k < cb.length; k++) {
                        b1 = cb[k];
                        if (b1 < 0)b1 += 256;
                        // padding bits past the row width fall outside body and are skipped
                        try {
                            for (int j = 0; j < 8; j++) {
                                // Bits are taken low first, so j=0 fills pixel k*8+7 and the high
                                // bit becomes the leftmost pixel.
                                if (k * 8 + (7 - j) < width) body[height - i - 1][k * 8 + (7 - j)] = (byte)
                                        (b1 % 2);
                                b1 = b1 / 2;
                            }
                        } catch (Exception ex) {}
                    }
                    is.read(da);
                }
            } else {
                // Pad bytes after each width*3-byte row; width 10 gives 2.
                tmp = (width * 3) % 4;
                if (tmp != 0) {
                    tmp = 4 - tmp;
                }
                body = new byte[height][width * 3];
                byte[] da = new byte[tmp];
                for (int i = 0; i < height; i++) {
                    is.read(body[height - i - 1]);
                    is.read(da);
                }
            }
            is.close();
            return true;
        } catch (IOException ex1) {
            return false;
        }
    }

  /**
   * Returns a new array of gray levels (30R+59G+11B)/100, looked up through the palette for
   * non-24-bit images; pure red 255,0,0 gives 76.
   */
  public byte[][] getGrayBody(){
    byte[][] rb;
    rb=new byte[height][width];
    int r,g,b;
    if(bits!=24){
      for(int i=0;i<height;i++){
        for(int j=0;j<width;j++){
           r=0;
           g=0;
           b=0;
            int idx=body[i][j];
            if(idx<0)idx+=256;
            r=pallete[idx*4+2];
            if(r<0)r+=256;
            g=pallete[idx*4+1];
            if(g<0)g+=256;
            b=pallete[idx*4+0];
            if(b<0)b+=256;
            rb[i][j]=(byte)((r*30+g*59+b*11)/100);
        }
      }
    }else{
      for(int i=0;i<height;i++){
        for(int j=0;j<width;j++){
          r=0;
          g=0;
          b=0;
          b=body[i][j*3];
          g=body[i][j*3+1];
          r=body[i][j*3+2];
          if(r<0)r+=256;
          if(g<0)g+=256;
          if(b<0)b+=256;
          rb[i][j]=(byte)((r*30+g*59+b*11)/100);
        }
      }
    }
    return rb;
  }

  /**
   * Inverse of convert_body, writing cb[x][y-from-bottom] back into the existing body rows.
   */
  public void set_convert_body(byte[][] cb){
    for(int i=0;i<height;i++){
      for(int j=0;j<width;j++){
        body[height-i-1][j]=cb[j][i];
      }
    }
  }
}
