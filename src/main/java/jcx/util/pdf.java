/*
 * Builds a PDF document page by page through a com.pdf Pdf object, adding a small content stream
 * to the current page for each piece of text, line, rectangle, image or matrix change. The
 * constructors call init, which registers a Helvetica font as F1 and a composite CID font as F2 in
 * a resources object that every page references; setFontName registers further composite fonts
 * under numbered F names. Callers give coordinates with the origin at the top left, and each
 * drawing call flips them using PAGE_HEIGHT, which scale divides so that later flips land in the
 * scaled space. Images are read by the class itself acting as ImageConsumer and ImageObserver:
 * getPixel starts production and blocks until imageComplete ends encoding, while setPixels fills
 * an RGB byte array that becomes a compressed image XObject. newPage, writeToFile and
 * writeToStream each call endPage, which registers the current page and appends it to the
 * document.
 */
package jcx.util;

import com.pdf.Pdf;
import com.pdf.exception.PjException;
import com.pdf.object.PjArray;
import com.pdf.object.PjCIDFontType0;
import com.pdf.object.PjDictionary;
import com.pdf.object.PjFont;
import com.pdf.object.PjFontDescriptor;
import com.pdf.object.PjFontType0;
import com.pdf.object.PjFontType1;
import com.pdf.object.PjName;
import com.pdf.object.PjNumber;
import com.pdf.object.PjPage;
import com.pdf.object.PjProcSet;
import com.pdf.object.PjRectangle;
import com.pdf.object.PjReference;
import com.pdf.object.PjResources;
import com.pdf.object.PjStream;
import com.pdf.object.PjStreamDictionary;
import com.pdf.object.PjString;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * 主要功能, 將文字或圖形放進pdf 檔案.
 * 可以記錄中文字型
 */
public class pdf implements java.awt.image.ImageConsumer , ImageObserver{
	/**
	 * Page size in PDF points, passed to the Pdf constructor; PAGE_HEIGHT also flips every y
	 * coordinate and is changed by scale.
	 */
	private int PAGE_WIDTH = 612;
	private int PAGE_HEIGHT = 792;
	/**
	 * Default font name for F2, held in the "#hex" byte form produced by getFontName.
	 */
	private static String font_name = getFontName("標楷體");
	private Pdf pdf = null;
	private Hashtable resource = new Hashtable();
	/**
	 * Shared by every page; newPage points each new page at this same object.
	 */
	private PjResources resources = null;
	private int fontsize = 12;
	/**
	 * Resource name written before Tf; it starts at the F2 font created in init.
	 */
	private String current_font = "F2";
	private int width = 612,height = 792;
	private PjPage page = null;
	/**
	 * Number that addFont gives the next registered font.
	 */
	private int font_number = 2;
	/**
	 * Maps an encoded font name to its F resource name, so setFontName registers each name only
	 * once.
	 */
	private Hashtable fontlist = new Hashtable();
	/**
	 * Font name to object reference table that init wraps into the font dictionary and addFont
	 * adds to.
	 */
	private Hashtable fontResHt = new Hashtable();
	/**
	 * vertical governs characters above 128 and English_vertical governs characters of 128 or
	 * below, as drawString chooses.
	 */
	private boolean vertical = false;
	private boolean English_vertical = false;
	/**
	 * Image names mapped to stream references; regImage rebuilds the XObject dictionary from all
	 * of it, so earlier images stay listed.
	 */
	private Hashtable XObject_hash = new Hashtable();
        /**
         * Font for private-use characters, loaded once and then resized on each use; it is static,
         * so all instances share it.
         */
        public static Font eudc=null; 
        JFrame jf=null;
	/**
	 * 目前繪圖時的寬度.
	 */
	int lineWidth = 1;
	/**
	 * 目前繪圖時的線條顏色
	 */
	String rgb = "0 0 0";
	/**
	 * 目前繪圖時的塗色
	 */
	String fillrgb = "0 0 0";
	/**
	 * Last color set, returned by getColor.
	 */
	int red = 0;
	int green = 0;
	int blue = 0;
	Hashtable old_line = new Hashtable();
	/**
	 * Unscaled page height saved by the first scale call; 0 means no scale has happened, and
	 * newPage restores it.
	 */
	int old_PAGE_HEIGHT = 0;
	/**
	 * Set while the int setPixels writes; a second call sleeps in 10 ms steps until it is cleared.
	 */
	boolean lock1 = false;

	/**
	 * Synchronized so notifyAll holds the monitor that encode waits on; clearing encoding lets
	 * encode return.
	 */
	private synchronized void stop() {
		encoding = false;
		notifyAll();
	}

	/**
	 * 將 rgbPixels 中第 y 列的 w 個值寫入 image_array.
	 */
	private void encodePixelsWrapper(int x, int y, int w, int h, byte rgbPixels[], int off, int scansize) throws IOException {
		// Each pixel takes three bytes in image_array at ((y*image_width)+x+i)*3, in red, green,
		// blue order.
		for (int i=0;i<w;i++) {
			int p = rgbPixels[y*w+i];
			int b1 = p%256;
			int g1 = (p/256)%256;
			int r1 = ((p/256)/256)%256;
			image_array[((y*image_width)+(x+i))*3] = (byte)r1;
			image_array[((y*image_width)+(x+i))*3+1] = (byte)g1;
			image_array[((y*image_width)+(x+i))*3+2] = (byte)b1;
		}
	}
	private ImageProducer producer;
	private int image_width =-1,image_height =-1;
	private int hintflags = 0;
	public void setHints(int hintflags) {
		this.hintflags = hintflags;
	}
	private boolean started = false;
	/**
	 * True from the start of encode until imageComplete or stop clears it.
	 */
	private boolean encoding;
	/**
	 * Width*height*3 bytes, allocated anew by setDimensions for each image.
	 */
	private byte[] image_array=null;
	/**
	 * Reset by encode and set by imageComplete when loading is aborted.
	 */
	private IOException iox;
	/**
	 * Default ARGB model; the int setPixels compares the incoming model to it by identity to pick
	 * a path.
	 */
	private static final ColorModel rgbModel = ColorModel.getRGBdefault();

	/**
	 * Records width and height as the toolkit reports them, which ends the wait loops in regImage;
	 * returning true asks for more updates until ALLBITS or ERROR arrives.
	 */
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		if ((infoflags & ImageObserver.HEIGHT) != 0) {
			image_height =height;
		}
		if ((infoflags & ImageObserver.WIDTH) != 0) {
			image_width= width;
		}
		if ((infoflags & (ALLBITS | ERROR)) == 0) {
			return true;
		} else {
			// On completion or error both sizes take the reported values at once.
			image_width =width;
			image_height =height;
			return false;
		}
	}

	/**
	 * 測試用的, 無用途.
	 */
	public static void main(String args[]) throws Exception {
		pdf p1 = new pdf(792,612);
		Image img = p1.getImage("c:\\jb\\jb.jpg");
		p1.drawImage(img, 0,-20);
		int size = 60;
		// Scaling by 0.4 turns the page height 612 into 1530, so later top-left coordinates are in
		// scaled units.
		p1.scale(0.4);
		p1.setFontName("細明體");
		p1.setFontSize(size);
		p1.setRotate(true,true);
		String s = "    \ue005\ue004\ue004一二三四五六七八九\n壹貳參肆伍陸柒捌玖\n第456789一頁";
		p1.drawString(60, 140, s);
		for (int i=0;i<s.length();i++) p1.drawRect(60+i*size,140, size, size);
		p1.newPage();
		Image img3 = p1.getImage("/jb/jb.jpg");
		p1.drawImage(img3, 60, 60);
		p1.writeToFile("a.pdf");
		System.exit(0);
	}

	/**
	 * 接收圖片的像素資料, 轉成 RGB 存入 image_array.
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
			// Each byte is an index masked to 0..255 into the color model; masking getRGB with
			// 0xffffff drops alpha. With image_width 10, x 2, y 1, row 0, col 0 the write starts
			// at (10+2)*3 = 36.
			for (int row=0;row < h;row++) {
				int rowOff = off+row*scansize;
				for (int col=0;col <w;col++) {
					int p = model.getRGB(pixels[rowOff+col] & 0xff);
					p = p & 0xffffff;
					int b1 = (p)&0xff;
					int g1 = (p/256)&0xff;
					int r1 = (p/256/256)&0xff;
					int off1 = (((y+row)*image_width)+x+col)*3;
					image_array[off1]=(byte)r1;
					image_array[off1+1]=(byte)g1;
					image_array[off1+2]=(byte)b1;
				}
			}
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
		// Waits while another call is filling the array.
		while (lock1) {
			try {
				Thread.sleep(10);
			} catch (Exception er) {
			}
		}
		lock1 = true;
		// For the default model the pixel already holds RGB; any other model is asked for each
		// component.
		if(model == rgbModel) {
			for (int row=0;row < h;row++) {
				int rowOff = off+row*scansize;
				for (int col=0;col <w;col++) {
					int p = model.getRGB(pixels[rowOff+col] & 0xffffff);
					p = p & 0xffffff;
					int b1 = (p)&0xff;
					int g1 = (p/256)&0xff;
					int r1 = (p/256/256)&0xff;
					int off1 = (((y+row)*image_width)+x+col)*3;
					image_array[off1]=(byte)r1;
					image_array[off1+1]=(byte)g1;
					image_array[off1+2]=(byte)b1;
				}
			}
		} else {
			for (int row=0;row < h;row++) {
				int rowOff = off+row*scansize;
				for (int col=0;col <w;col++) {
					int p = pixels[rowOff+col];
					int b1 = model.getBlue(p);
					int g1 = model.getGreen(p);
					int r1 = model.getRed(p);
					int off1 = (((y+row)*image_width)+x+col)*3;
					image_array[off1]=(byte)r1;
					image_array[off1+1]=(byte)g1;
					image_array[off1+2]=(byte)b1;
				}
			}
		}
		lock1 = false;
	}

	/**
	 * 設定後面的塗色為 red,green,blue 三原色組成.
	 */
	public void setFillColor(int red,int green,int blue) {
		// Values above 256 are clamped and each is divided by 256 for the rg operator: 128 gives
		// 0.5.
		if (red > 256) red = 256;
		if (green > 256) green = 256;
		if (blue > 256) blue = 256;
		this.red=red;
		this.green=green;
		this.blue=blue;
		double r1 = (double)red/(double)256;
		double g1 = (double)green/(double)256;
		double b1 = (double)blue/(double)256;
		fillrgb = ""+r1+ " "+g1+" "+b1;
	}

	/**
	 * The unscaled height is restored before the page is closed, so the new page starts without
	 * the previous scale.
	 */
	public void newPage() {
		if (old_PAGE_HEIGHT != 0) PAGE_HEIGHT = old_PAGE_HEIGHT;
		endPage();
		page = new PjPage();
		// The new page references the shared resources object through a registerObject call.
		page.setResources(new PjReference(new PjNumber(pdf.registerObject(resources)), PjNumber.ZERO));
	}


	/**
	 * 登記一個中文字型, 並給予下一個 F 編號.
	 *
	 */
	private void addFont(String fontname) {
		// Builds the same chain as init: a Type0 font with the ETenms-B5-H encoding, its
		// descendant CID font, a font descriptor and a CIDSystemInfo dictionary, each registered
		// to get the object number its parent refers to.
		try {
			PjFontType0 font0 = new PjFontType0();
			// Reading the name's bytes as 8859_1 keeps every byte as one char.
			font0.setBaseFont(new PjName(new String(
					(fontname+",CHINESEBIG5_CHARSET,NEED_CONVERTED").getBytes(),
					"8859_1")));
			font0.setEncoding(new PjName("ETenms-B5-H"));
			PjFontDescriptor fde = new PjFontDescriptor();

			fde.setFlags(new PjNumber(4));
			fde.setFontName(new PjString(new String(fontname.getBytes(),"8859_1")));
			fde.setStemV(new PjNumber(100));
			fde.setAscent(new PjNumber(1000));
			fde.setMissingWidth(new PjNumber(1000));
			fde.setDescent(new PjNumber(-200));

			Vector vv = new Vector();
			vv.addElement(new PjNumber(0));
			vv.addElement(new PjNumber(-200));
			vv.addElement(new PjNumber(1000));
			vv.addElement(new PjNumber(1000));
			PjRectangle reangle = new PjRectangle(vv);
			fde.setFontBBox(reangle);
			PjCIDFontType0 cidfont0 = new PjCIDFontType0();
			fde.setCapHeight(new PjNumber(1000));
			fde.setItalicAngle(new PjNumber(-10));
			PjReference pr1 = new PjReference(new PjNumber(pdf.registerObject(fde)));
			Hashtable h = new Hashtable();
			h.put(new PjName("Registry"), new PjString("Adobe"));
			h.put(new PjName("Ordering"), new PjString("CNS1"));
			h.put(new PjName("Supplement"), new PjNumber(0));
			PjDictionary info = new PjDictionary(h);
			PjReference pr3 = new PjReference(new PjNumber(pdf.registerObject(info)));
			cidfont0.setCIDSystemInfo(pr3);
			cidfont0.setFontDescriptor(pr1);
			cidfont0.setBaseFont(new PjName(new String(fontname.getBytes(),"8859_1")));
			PjReference pr2 = new PjReference(new PjNumber(pdf.registerObject(cidfont0)));
			Vector vv1 = new Vector();
			vv1.addElement(pr2);
			PjArray array = new PjArray(vv1);
			font0.setDescendantFonts(array);
			int fontId0 = pdf.registerObject(font0);

			if (resources == null) {
				resources = new PjResources();
			}
			// The new font is listed under F plus font_number and remembered in fontlist for
			// setFontName.
			fontResHt.put(new PjName("F" + font_number), new PjReference(
					new PjNumber(fontId0)));
			fontlist.put(fontname, "F" + font_number);
			font_number++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以後加上的文字是否是直行, 否則本行印完後就換列 fontsize 的行高.
	 */
	public void setRotate(boolean rotate) {
		// Only characters above 128 follow this flag; use the two-argument form to turn ASCII
		// characters as well.
		vertical = rotate;
	}

	public void setRotate(boolean rotate,boolean e_rotate) {
		vertical = rotate;
		English_vertical = e_rotate;
	}

	/**
	 * 以目前的顏色, 目前的線條長度, 從 x1,y1 畫到 x2,y2 成直線.
	 */
	public void drawLine(int x1,int y1,int x2,int y2) {
		// Flips to PDF bottom-left coordinates: with PAGE_HEIGHT 792, y 100 becomes 692.
		y1 = PAGE_HEIGHT - y1;
		y2 = PAGE_HEIGHT - y2;
		// RG sets the stroke color, w the width, m and l the path, and S strokes it; each call
		// adds its own stream to the page.
		String s1 = "\n"+rgb+
                " RG\n"+
                lineWidth+" w\n"+
         	x1 + " " + y1 + " m\n" +
         	x2+ " " + y2 + " l\n"+
             "S\n";
             byte[] data = s1.getBytes();
			PjStream stream = new PjStream(data);
			int streamId = pdf.registerObject(stream);
		  		// A failure is printed and drawing goes on.
		  		try {
		  			pdf.addToPage(page, streamId);
		  		} catch (Exception e) {
		  			System.err.println(e);
		  		}

	}

	/**
	 * Sets the current transformation matrix with the cm operator.
	 */
	public void setCTM(double a, double b, double c, double d, double e, double f) {
		 // No q or Q surrounds the cm, so the matrix carries into every later stream on the same
		 // page.
		 String s1 = "\n"+a+" "+b+" "+c+" "+d+" "+e+" "+f+" cm\n";
		 byte[] data = s1.getBytes();
			PjStream stream = new PjStream(data);
    		int streamId = pdf.registerObject(stream);
	  		try {
	  			pdf.addToPage(page, streamId);
	  		} catch (Exception e1) {
	  			System.err.println(e1);
	  		}
	}

	public void drawString(String s ,int x,int y) {
		drawString(x,y,s);
	}

	/**
	 * 由此程式判斷是否是中文字中的英數(中文英數字佔一個中文字的 1/2 )
	 */
	public void drawString(int x,int y,String s) {
		// Lines come from splitting on CR and LF, where StringTokenizer skips empty lines; each
		// line is cut into runs by cutString. ASCII runs are drawn one character every fontsize/2,
		// and other runs one character every fontsize when vertical, or else as one string.
		int offset = 0;
		String data = "";
		int type = 0;
	    String s1;
	    StringTokenizer st = new StringTokenizer(s, "\r\n");
		while(st.hasMoreTokens()) {
			s1 = st.nextToken();
		    String[] sn = cutString(s1);
		    offset = 0;
		    for (int i=0;i<sn.length;i++) {
		    	if (sn[i].length() ==0) continue;
		    	if (sn[i].charAt(0) <= 128) {
		    		for (int j=0;j<sn[i].length();j++) drawString1(x+offset+j*fontsize/2,y,""+sn[i].charAt(j),English_vertical);
		    	} else {
				    if (vertical) {
					    for (int j=0;j<sn[i].length();j++) drawString1(x+offset+j*fontsize,y,""+sn[i].charAt(j),vertical);
				    } else {
				    	drawString1(x+offset,y,sn[i],vertical);
				    }
		    	}
		    	try {
		    		// The run's MS950 byte count advances x by half a font size per byte: with
		    		// fontsize 12, "AB" adds 12 and three two-byte characters add 36.
		    		int len1 = new String(sn[i].getBytes("MS950"),"8859_1").length();
		    		offset += len1 * fontsize / 2;
		    	} catch(Exception exx) {}
			}
		    // The next line starts one font size lower, since caller y grows downward.
		    y+=fontsize;
		}
	}

	/**
	 * Each byte of the platform encoding becomes "#" plus unpadded hex, so byte 0x41 gives "#41"
	 * and byte 0x0a gives "#a".
	 */
	private static String getFontName(String s) {
		byte[] bb = s.getBytes();
		String so = "";
		boolean had_chinese_code = false;
		for (int i=0;i<bb.length;i++) {
			int ii = bb[i];
			if (ii < 0) {
				ii += 256;
				had_chinese_code = true;
			}
			so +="#"+Integer.toHexString(ii).trim();
		}
		return(so);
	}

	/**
	 * 設定目前使用的字型名稱.
	 */
	public void setFontName(String fontName) {
		// Lookup uses the encoded form, so names given as plain text and names already in # form
		// are stored under different keys.
		fontName = getFontName(fontName);
		if(fontlist.get(fontName) == null) addFont(fontName);
		current_font = (String)fontlist.get(fontName);
	}

	/**
	 * 向 PDF 登記自訂圖型資料
	 */
	private void regImage(Image img,Color mask_color) {
		// The name is taken before the image is added to resource, so the first image is I1.
		String name = "I"+(resource.size()+1);
		Hashtable info = new Hashtable();
		image_height =-1;
		image_width = -1;
		// getHeight returns -1 until imageUpdate reports the size from the loading thread.
		image_height =img.getHeight(this);
		while(image_height == -1) {
			System.err.println("-1");
			try {
				Thread.sleep(10);
			} catch(Exception er) {}
		}
		image_width=img.getWidth(this);
		while(image_width == -1) {
			System.err.println("-1");
			try {
				Thread.sleep(10);
			} catch(Exception er) {}
		}
		info.put("name",name);
		info.put("height",""+image_height);
		info.put("width",""+image_width);
		resource.put(img,info);
		Hashtable h = new Hashtable();
		Vector vv = new Vector();
		vv.addElement(new PjNumber(0));
		vv.addElement(new PjNumber(1));
		vv.addElement(new PjNumber(0));
		vv.addElement(new PjNumber(1));
		vv.addElement(new PjNumber(0));
		vv.addElement(new PjNumber(1));
		h.put(PjName.NAME,new PjName(name));
		h.put(PjName.HEIGHT,new PjNumber(image_height));
		h.put(PjName.WIDTH,new PjNumber(image_width));
		h.put(PjName.SUBTYPE,PjName.IMAGE);
		h.put(PjName.TYPE,PjName.XOBJECT);
		// DeviceRGB with 8 bits per component means the stream must hold width*height*3 bytes,
		// which getPixel supplies.
		h.put(PjName.COLORSPACE,PjName.DEVICERGB);
		h.put(PjName.BITSPERCOMPONENT,new PjNumber(8));
        if(mask_color == null) {
        } else {
			// A color-key mask gives a min and max per component; equal pairs hide only that exact
			// color.
			Vector vv1 = new Vector();
			vv1.addElement(new PjNumber(mask_color.getRed()));
			vv1.addElement(new PjNumber(mask_color.getRed()));
			vv1.addElement(new PjNumber(mask_color.getGreen()));
			vv1.addElement(new PjNumber(mask_color.getGreen()));
			vv1.addElement(new PjNumber(mask_color.getBlue()));
			vv1.addElement(new PjNumber(mask_color.getBlue()));
			PjArray array = new PjArray(vv1);
			h.put(PjName.MASK, array);
        }

		String s1 = "";
		PjStreamDictionary pd = new PjStreamDictionary(h);
		byte[] pixel_data = getPixel(img);
		PjStream stream = new PjStream(pd,pixel_data);
		try {
			// If compression fails, the uncompressed stream is kept.
			stream = stream.flateCompress();
		} catch(Exception e) {
		}
		int streamId = pdf.registerObject(stream);
		XObject_hash.put(new PjName( name), new PjReference(new PjNumber(streamId)));
		resources.setXObject(new PjDictionary(XObject_hash));
	}

	/**
	 * 將圖片畫在 x,y (左上角).
	 */
	public void drawImage(Image img,int x,int y) {
		drawImage(img,x,y,null);
	}

	/**
	 * 將圖片畫在 x,y (左上角), mask_color 的顏色為透明; 同一張圖片只向 PDF 登記一次.
	 */
	public void drawImage(Image img,int x,int y,Color mask_color) {
		// Registration is cached per Image object; q and Q keep the cm scaling from reaching later
		// streams.
		if (resource.get(img) == null) regImage(img,mask_color);
		Hashtable info = (Hashtable)resource.get(img);
		int h = Integer.parseInt((String)info.get("height"));
		// The cm maps the unit image square to width by height with its bottom edge at
		// PAGE_HEIGHT-y-h: with PAGE_HEIGHT 792, y 60 and h 100 that is 632.
		String s1 = "\nq "+info.get("width")+" 0 0 "+h+" "+x+" "+(PAGE_HEIGHT-y-h)+" cm /"+info.get("name")+" Do Q\n";
		PjStream stream = new PjStream(s1.getBytes());
		int streamId = pdf.registerObject(stream);
		try {
			pdf.addToPage(page, streamId);
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	/**
	 * 從檔案讀入圖片, 必需是 .gif, .jpg 或 .jpeg 檔; 讀不到或無法解碼時傳回 null
	 */
	public Image getImage(String filename) {
		// The extension check is case-sensitive.
		if (!filename.endsWith(".gif") && !filename.endsWith(".jpg") && !filename.endsWith(".jpeg")) return(null);
		Toolkit tk = Toolkit.getDefaultToolkit();
		Image i1 = tk.getImage(filename);
		if (i1 == null) return(null);
		// Sizes of -1 ask for the natural size; the loop polls every 100 ms and gives up on ERROR
		// or ABORT.
		while(!tk.prepareImage(i1,-1,-1,this)) {
			if ((tk.checkImage(i1,-1,-1,null) & (ERROR | ABORT)) != 0) return(null);
			try {
				Thread.sleep(100);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		image_height =i1.getHeight(this);
		image_width=i1.getWidth(this);
		 return(i1);
	}

	/**
	 * 設定線條繪圖寬度
	 */
	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}


	/**
	 * 將圖檔的 pixel 值取出來, 存至 byte[] 內.
	 */
	private synchronized byte[] getPixel(Image img) {
		// Synchronized so that encode can wait on this monitor; the returned array is the one
		// setDimensions allocated for this image.
		producer = img.getSource();
		try {
			encode();
		} catch(Exception e) {}
		return(image_array);
	}

	public void scale(double scale) {
		// The original height is saved only once; dividing it makes later flips agree with the cm.
		// With 792 and scale 0.5, height 1584 turns y 100 into 1484, which the matrix maps to 742,
		// or 50 points down.
		if (old_PAGE_HEIGHT == 0) old_PAGE_HEIGHT = PAGE_HEIGHT;
		PAGE_HEIGHT = (int)((double)PAGE_HEIGHT/scale);
		setCTM(scale, 0, 0, scale, 0, 0);
	}
	public void scale(double sx,double sy) {
		if (old_PAGE_HEIGHT == 0) old_PAGE_HEIGHT = PAGE_HEIGHT;
		// Only the vertical factor changes the height used for flipping.
		PAGE_HEIGHT = (int)((double)PAGE_HEIGHT/sy);
		setCTM(sx, 0, 0, sy, 0, 0);
	}

	/**
	 * 畫一個目前的顏色, 塗色, 寬度的單線矩型.
	 */
	public void fillRect(int x1,int y1,int width,int height) {
		int x2 = x1+width;
		int y2 = y1+height;
		// The rectangle's bottom edge is flipped; B fills with the rg color and strokes with the
		// RG color.
		y1 = PAGE_HEIGHT - y1 - height;
		String s1 = "\n"+rgb+
     	             " RG\n"+
     	             fillrgb+
   	            	 " rg\n"+
        lineWidth+" w\n"+
        x1 + " " + y1 + " "+width+" "+height+" re\n"+
        "B\n";
	         byte[] data = s1.getBytes();
				PjStream stream = new PjStream(data);
				int streamId = pdf.registerObject(stream);
			  		try {
			  			pdf.addToPage(page, streamId);
			  		} catch (Exception e) {
			  			System.err.println(e);
			  		}
	}

	/**
	 * Splits a line into runs: each private-use character from U+E000 to U+EFFF stands alone, and
	 * a new run starts whenever text switches between codes up to 128 and codes above. "ab一二c"
	 * gives "ab", "一二", "c"; old_c 0 means no run is open.
	 */
	private String[] cutString(String s) {
		char c;
		Vector v = new Vector();
		char old_c = 0;
		String s1 = "";
		for (int i=0;i<s.length();i++) {
			c = s.charAt(i);
			if (c >= '\uE000' && c <= '\uEFFF') {
				if (old_c != 0) v.addElement(s1);
				s1 = ""+c;
				v.addElement(s1);
				s1 = "";
				old_c = 0;
				continue;
			}
			if (c > 128) { // 可能是中文字, 中英數, 符號都切開
				if (old_c <= 128 && old_c != 0) { // 是英數
		  			v.addElement(s1);
					s1 = ""+c;
					old_c = c;
					continue;
				}
			} else { // 可能是英文字
				// An ASCII character after ASCII, or at the start, stays in the current run.
				if ((old_c < 128 && old_c > 0) || old_c == 0)  {
					// 是中文字中英數字或空字串
				} else { // 是英數將之切開
		  			v.addElement(s1);
					s1 = ""+c;
					old_c = c;
					continue;
				}
			}
			s1 += c;
			old_c = c;
		}
		if (s1.length() != 0) {
			v.addElement(s1);
		}
		String[] ret = new String[v.size()];
		for (int i=0;i<ret.length;i++) {
			ret[i] = v.elementAt(i).toString();
		}
		return(ret);
	}
	/**
	 * Uses the default 612 by 792 page.
	 */
	public pdf() {
		init();
	}

	/**
	 * 以指定的頁面寬度及高度建立文件.
	 */
	public pdf(int Width,int Height) {
		PAGE_WIDTH=Width;
		PAGE_HEIGHT=Height;
		init();
	}

	/**
	 * 傳回目前的顏色.
	 */
	public Color getColor() {
		return(new Color(red,green,blue));
	}
	/**
	 * Sets the stroke color and the fill color together.
	 */
	public void setColor(Color c) {
		int red = c.getRed();
		int green = c.getGreen();
		int blue = c.getBlue();
		setColor(red,green,blue);
		setFillColor(red,green,blue);
	}
	/**
	 * Private-use characters are drawn into a fontsize square image on white with a hidden JFrame,
	 * whose addNotify lets createImage work, and are then placed with white as the mask color so
	 * the background is transparent. A new Image is made each call, so each such character is
	 * registered as a new XObject.
	 */
	private void drawString1(int x,int y,String s,boolean vertical) {
		String s1 = "";
		if (s.charAt(0) >= '\uE000' && s.charAt(0) <= '\uEFFF') {
			if(jf == null) {
				jf = new JFrame();
				jf.addNotify();
			}
			Image buffer = jf.createImage(fontsize, fontsize);
			Graphics2D g2d=(Graphics2D)buffer.getGraphics();
		    g2d.setBackground(Color.white);
		        g2d.clearRect(0,0,fontsize,fontsize);
			if(eudc == null) {
				try {
					// EUDC.TTE is read from the working directory; if that fails, the graphics
					// context's default font is used.
					java.io.InputStream in =new	FileInputStream("EUDC.TTE");
					Font f = Font.createFont(Font.TRUETYPE_FONT ,in);
					System.err.println("EUDC font loaded from Disk!");
					eudc=f;
				} catch(Exception e) {
					eudc = g2d.getFont();
				}
			}
			// Resized on every call to the current font size.
			eudc = eudc.deriveFont(Font.PLAIN,(float)fontsize);
			g2d.setFont(eudc);
			FontMetrics fm2=g2d.getFontMetrics();
			if (vertical) {
				double angle = Math.PI / 2; // 單位是弧度, 3.14159 是 180 度
			    // Turns the glyph a quarter turn counterclockwise about the image's bottom-left
			    // corner.
			    g2d.rotate(-angle,0,fontsize);
				g2d.drawString(s,0,fontsize+fm2.getAscent());
			} else {
				g2d.drawString(s,0,fm2.getAscent()-2);
			}
			drawImage(buffer,x,y,g2d.getBackground());
            return;
		}
		// Moves from the caller's top to a baseline 5/6 of a font size lower: 10 for fontsize 12.
		y += fontsize*5/6;
		byte[] bb=null;
		try {
			// The MS950 bytes become a hex string for the <...> Tj operand.
			bb=s.getBytes("MS950");
		} catch (Exception e) {
		}
		String so="";
		boolean had_chinese_code=false;
		for(int i=0; i< bb.length; i++){
			int ii=bb[i];
			if(ii<0){ ii+=256; had_chinese_code=true; }
			so+=Integer.toHexString(ii).trim();
		}
		s=so;
		// Tm sets the text matrix outright, rotating the glyphs a quarter turn at the shifted x,y.
		if (vertical) {
			y+=fontsize/6;
			x+=fontsize*5/6;
			s1 = "BT\n"+
	         "/"+current_font+" "+fontsize+" Tf\n"+
	         rgb + " RG\n"+
	         fillrgb+ " rg\n"+
	         x + " " + (PAGE_HEIGHT - y)+ " Td\n"+
	         "0 1 -1 0 "+x+" "+(PAGE_HEIGHT - y)+" Tm\n"+
	         "<" +s+"> Tj\nET\n";
		}  else {
			s1 = "BT\n"+
         "/"+current_font+" "+fontsize+" Tf\n"+
         rgb + " RG\n"+
         fillrgb+ " rg\n"+
         x + " " + (PAGE_HEIGHT - y)+ " Td\n<" +s+"> Tj\nET\n";
		}
		try {
			// The stream text is ASCII apart from the font name, and is encoded as MS950.
			byte[] data = s1.getBytes("MS950");
			PjStream stream = new PjStream(data);
			int streamId = pdf.registerObject(stream);
			pdf.addToPage(page, streamId);
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	/**
	 * 設定目前 繪圖線條時的 red,green,blue 三原色組成
	 */
	public void setColor(int red,int green,int blue) {
		// Same clamping and division as setFillColor, but for the stroke color.
		if (red > 256) red = 256;
		if (green > 256) green = 256;
		if (blue > 256) blue = 256;
		this.red=red;
		this.green=green;
		this.blue=blue;
		double r1 = (double)red/(double)256;
		double g1 = (double)green/(double)256;
		double b1 = (double)blue/(double)256;
		rgb = ""+r1+ " "+g1+" "+b1;
	}

	/**
	 * 產生 PDF 檔案, filename 檔案名稱.
	 */
	public void writeToFile(String filename) throws java.io.IOException {
		// The current page is appended before the document is written.
		endPage();
		pdf.writeToFile(filename);
	}

	/**
	 * startProduction makes this object the consumer; waiting in 200 ms slices releases the
	 * monitor so stop can notify, and the loop ends when encoding is false.
	 */
	private synchronized void encode() throws java.io.IOException {
		old_line.clear();
		encoding= true;
		iox = null;
		producer.startProduction(this);
		while (encoding) {
			try {
				wait(200);
			} catch (InterruptedException e) {
			}
		}
	}

	public void setFontSize(int fontsize) {
		this.fontsize = fontsize;
	}
	/**
	 * 若字型為 Dialog 或 Serif, 改用細明體.
	 */
	public void setFont(Font f) {
		// DIALOG and SERIF map to a fixed Chinese font name; the size comes from the Font.
		String fname=f.getName().toUpperCase();
		if(fname.equals("DIALOG") || fname.equals("SERIF")) {
			setFontName("細明體");
		} else {
			setFontName(f.getName());
		}
		setFontSize(f.getSize());
	}

	/**
	 * 從這裡接收圖片長度及寬度的資料
	 */
	public void setDimensions(int width,int height) {
		image_width= width;
		image_height = height;
		// Three bytes per pixel: 100 by 50 gives 15000 bytes.
		image_array = new byte[width*height*3];
	}

	private Hashtable props = null;
	public void setProperties(Hashtable props) {
		this.props = props;
	}

	public void imageComplete(int status) {
		// Either way the consumer is removed, and stop then clears encoding, so encode returns
		// after an abort too.
		if (status == ImageConsumer.IMAGEABORTED) {
			producer.removeConsumer(this);
			iox = new IOException("image aborted");
			iox.printStackTrace();
		} else {
			producer.removeConsumer(this);
			encoding = false;
		}
		stop();
	}

	public void setColorModel(ColorModel model) {
	}

	/**
	 * 輸出成文件流
	 */
	public void writeToStream(java.io.OutputStream os) throws java.io.IOException {
		endPage();
		pdf.writeToStream(os);
	}

	/**
	 * 畫一個目前的顏色, 線條, 寬度的 長度 * 寬度的矩型.
	 */
	public void drawRect(int x1,int y1,int width,int height) {
		int x2 = x1+width;
		int y2 = y1+height;
		// Same flip as fillRect, but S only strokes the outline.
		y1 = PAGE_HEIGHT - y1 - height;
		String s1 = "\n"+rgb+
         	             " RG\n"+
         lineWidth+" w\n"+
         x1 + " " + y1 + " "+width+" "+height+" re\n"+
         "S\n";
	         byte[] data = s1.getBytes();
				PjStream stream = new PjStream(data);
				int streamId = pdf.registerObject(stream);
			  		try {
			  			pdf.addToPage(page, streamId);
			  		} catch (Exception e) {
			  			System.err.println(e);
			  		}

	}

	private void init() {
		try {
			// Page 1 is deleted before any page from endPage is appended.
			pdf = new Pdf(PAGE_WIDTH,PAGE_HEIGHT);
			pdf.deletePage(1);
			/* Create PjFonts */
			PjFontType1 font = new PjFontType1();
			font.setBaseFont(new PjName("Helvetica"));
			font.setEncoding(new PjName("PDFDocEncoding"));

			PjFontType0 font0 = new PjFontType0();
			font0.setBaseFont(new PjName(new String((font_name+",CHINESEBIG5_CHARSET,NEED_CONVERTED").getBytes(),
					"8859_1")));
			font0.setEncoding(new PjName("ETenms-B5-H"));

			PjFontDescriptor fde = new PjFontDescriptor();

			fde.setFlags(new PjNumber(4));
			fde.setFontName(new PjString(new String(font_name.getBytes(),"8859_1")));
			fde.setStemV(new PjNumber(100));
			fde.setAscent(new PjNumber(1000));
			fde.setMissingWidth(new PjNumber(1000));
			fde.setDescent(new PjNumber(-200));

			Vector vv = new Vector();
			vv.addElement(new PjNumber(0));
			vv.addElement(new PjNumber(-200));
			vv.addElement(new PjNumber(1000));
			vv.addElement(new PjNumber(1000));
			PjRectangle reangle = new PjRectangle(vv);
			fde.setFontBBox(reangle);

			PjCIDFontType0 cidfont0 = new PjCIDFontType0();

			fde.setCapHeight(new PjNumber(1000));
			fde.setItalicAngle(new PjNumber(-10));

			PjReference pr1 = new PjReference(new PjNumber(pdf.registerObject(fde)));
			Hashtable h = new Hashtable();
			h.put(new PjName("Registry"), new PjString("Adobe"));
			h.put(new PjName("Ordering"), new PjString("CNS1"));
			h.put(new PjName("Supplement"), new PjNumber(0));
			PjDictionary info = new PjDictionary(h);
			PjReference pr3 = new PjReference(new PjNumber(pdf.registerObject(info)));

			cidfont0.setCIDSystemInfo(pr3);
			cidfont0.setFontDescriptor(pr1);
			cidfont0.setBaseFont(new PjName(new String(font_name.getBytes(),"8859_1")));
			PjReference pr2 = new PjReference(new PjNumber(pdf.registerObject(cidfont0)));
			Vector vv1 = new Vector();
			vv1.addElement(pr2);
			PjArray array = new PjArray(vv1);
			font0.setDescendantFonts(array);

			/* Register the PjFonts */
			int fontId = pdf.registerObject(font);
			int fontId0 = pdf.registerObject(font0);

			resources = new PjResources();

			Vector procsetVector = new Vector();
			procsetVector.addElement(new PjName("PDF"));
			procsetVector.addElement(new PjName("Text"));
			procsetVector.addElement(new PjName("ImageC"));
			// PDF, Text and ImageC cover the text and color images this class writes.
			PjProcSet procSet = new PjProcSet(procsetVector);

			resources.setProcSet(procSet);

			// F1 is Helvetica and F2 the default composite font; current_font starts at F2.
			fontResHt.put(new PjName("F1"), new PjReference(new PjNumber(fontId)));
			fontResHt.put(new PjName("F2"), new PjReference(new PjNumber(fontId0)));
			PjDictionary fontDictionary = new PjDictionary(fontResHt);
			resources.setFont(fontDictionary);

			int resourcesId = pdf.registerObject(resources);

			page = new PjPage();
			// The first page references the resources object by number with generation 0.
			page.setResources(new PjReference(new PjNumber(resourcesId), PjNumber.ZERO));

		} catch (PjException pje) {
			System.out.println(pje);
		} catch (IOException ioe) {
			System.out.println(ioe);
		}
	}

	private void endPage() {
		// The page object is registered and appended.
		int pageId = pdf.registerObject(page);
		pdf.appendPage(pageId);
	}
}
