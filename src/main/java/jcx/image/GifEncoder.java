/*
 * Writes an AWT Image to the stream as GIF through ImageIO, first drawing any non-BufferedImage
 * into an RGB buffer of its size.
 */
package jcx.image;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * 將 Image 編碼成 GIF 輸出
 */
public class GifEncoder {
	private Image image;
	private OutputStream out;

	public GifEncoder(Image image, OutputStream out) {
		this.image = image;
		this.out = out;
	}

	public void encode() throws IOException {
		BufferedImage bi;
		if (image instanceof BufferedImage) {
			bi = (BufferedImage) image;
		} else {
			bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
			bi.getGraphics().drawImage(image, 0, 0, null);
		}
		// ImageIO returns false when no GIF writer is registered; that is reported as an
		// IOException.
		if (!ImageIO.write(bi, "gif", out))
			throw new IOException("gif encoder not found");
	}
}
