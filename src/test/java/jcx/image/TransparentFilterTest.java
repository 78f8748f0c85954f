/*
 * Runs a two-pixel image, white and red, through TransparentFilter for white and grabs the result
 * as ARGB.
 */
package jcx.image;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.PixelGrabber;

import org.junit.jupiter.api.Test;

/** the filter clears the chosen color and keeps the others */
public class TransparentFilterTest {
	@Test
	void clearsColor() throws Exception {
		BufferedImage img = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, 0xffffff);
		img.setRGB(1, 0, 0xff0000);
		int[] px = new int[2];
		new PixelGrabber(new FilteredImageSource(img.getSource(), new TransparentFilter(Color.WHITE)), 0, 0, 2, 1, px, 0, 2).grabPixels();
		// The white pixel becomes 0, fully transparent, while red keeps full alpha as 0xffff0000.
		assertEquals(0, px[0]);
		assertEquals(0xffff0000, px[1]);
	}
}
