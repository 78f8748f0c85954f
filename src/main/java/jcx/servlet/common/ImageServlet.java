/*
 * Renders a subclass's drawing off-screen and streams it as an image. run1 creates a Frame whose
 * native peer supplies an image of getImageSize(), then lets paint draw into it. Only when paint
 * returns true does it encode the image to the servlet output stream, as JPEG on newer JVMs or GIF
 * on 1.0/1.1. The frame is disposed in finally even when painting or encoding throws.
 */
package jcx.servlet.common;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import jcx.image.GifEncoder;
import jcx.servlet.Servlet;

/**
 * 產生圖形的servlet
 */
public abstract class ImageServlet extends Servlet {
	/* 圖片 */
	protected Frame  GEN_FRAME;
	protected Image  GEN_IMAGE;

    private OutputStream OS; 

	/**
     * @param g 
     * @return boolean 
     */
    protected abstract boolean paint(Graphics g);


    public void setOutputStream(OutputStream os){
        this.OS = os;
    }
    
    
    public final void run1() throws Exception {    
		/* 建立新的frame */
		GEN_FRAME = new Frame();
		// Component.createImage returns null until the component is displayable, so the peer must
		// exist before the image is made.
		GEN_FRAME.addNotify();
		try {
		Dimension dim = getImageSize();
		
		GEN_IMAGE  = GEN_FRAME.createImage(dim.width , dim.height);

		if (!paint(GEN_IMAGE.getGraphics())) {
            return;
        }   
            
        // This replaces any stream given through setOutputStream with the servlet's own output
        // stream.
        OS  = this.getOutputStream();
        showPic(GEN_IMAGE , OS);
		} finally {
		/* 釋放 frame 的原生資源 */
		GEN_FRAME.dispose();
		}
    }
    
	protected abstract Dimension getImageSize();	

	/**
	 * JVM 版本是否高於 1.1
	 */
	private static boolean getJVMVersion() {
		String v =  System.getProperty("java.version","1.1");
		// A version starting with 1.0 or 1.1 counts as old; a missing property defaults to "1.1"
		// and so selects GIF.
		return (!(v.startsWith("1.1") || v.startsWith("1.0")));
	}

    /**
     * @param image 用來產生的圖形
     * @param OS
     * @return boolean
     */
    private boolean showPic(Image image , OutputStream OS){
        if (getJVMVersion()) {
            return showJPG(image , OS);
        }
        return showGIF(image, OS);
    }
    /**
     * @param image
     * @param OS
     * @return boolean
     */
    private boolean showGIF(Image image , OutputStream OS){
        try {
        	returnNormalResponse("image/gif");
            GifEncoder encoder = new GifEncoder(image, OS);
            encoder.encode();
            return true;
        } catch (IOException e) {
            System.out.println("showPic encode fail="+e);
            return false;
        }
    }
    

    /**
     * @param image
     * @param OS
     * @return boolean
     */
	private boolean showJPG(Image image , OutputStream OS){
		returnNormalResponse("image/jpeg");
	    try {
	        // The content type is already sent before writing; a cast or write failure only prints
	        // a message and returns false.
	        ImageIO.write((BufferedImage) image, "jpeg", OS);
	        return true;
	    } catch (Exception e) {
	        System.out.println("showPic encode fail="+e);
	        return false;
	    }
	}
}
