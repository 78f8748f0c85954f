/*
 * Builds PDFs with jcx.util.pdf in memory and reads them back with PDFBox, checking page count,
 * extracted text and pixels of the rendered pages. The first test draws text, a line, a box and an
 * image on one page and text on a second page. The second stacks scale calls before a new page,
 * draws a private-use character, and feeds getImage and drawImage a missing file, a corrupt file
 * and an image whose producer aborts, all under a timeout so a hang fails instead of blocking.
 */
package jcx.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

/** a pdf written by jcx.util.pdf, read back by PDFBox */
public class pdfTest {
	@Test
	void textLinesBoxImagePages() throws Exception {
		pdf p = new pdf(612, 792);
		p.drawString(50, 50, "Hello PDF 中文");
		p.drawLine(10, 200, 300, 200);
		p.drawRect(400, 300, 50, 50);
		// MemoryImageSource reads only the first 20 entries of each 30-entry row (scan size 30),
		// so the blue at i % 30 >= 20 must never reach the page.
		int[] pixels = new int[30 * 10]; // a 20 x 10 red image in rows of 30 pixels
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = i % 30 < 20 ? 0xffff0000 : 0xff0000ff;
		p.drawImage(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(20, 10, pixels, 0, 30)), 100, 100);
		p.newPage();
		p.drawString(50, 50, "page two");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		p.writeToStream(bos);
		try (PDDocument doc = Loader.loadPDF(bos.toByteArray())) {
			assertEquals(2, doc.getNumberOfPages());
			String text = new PDFTextStripper().getText(doc);
			// PDFTextStripper puts a newline between the two pages, so this checks both strings,
			// the CJK text included, in page order.
			assertTrue(text.contains("Hello PDF 中文\npage two"), text);
			BufferedImage page = new PDFRenderer(doc).renderImage(0);
			// renderImage(0) renders at scale 1, one pixel per point, and the pixel coordinates
			// match the drawing calls, so y grows downward just as in drawLine's arguments.
			assertEquals(0x000000, page.getRGB(150, 200) & 0xffffff); // the line
			assertEquals(0x000000, page.getRGB(400, 325) & 0xffffff); // the box's left side
			// drawRect strokes only the outline; a filled box would make this pixel black.
			assertEquals(0xffffff, page.getRGB(425, 325) & 0xffffff); // inside the box
			assertEquals(0xff0000, page.getRGB(110, 105) & 0xffffff); // the image
			// The image spans y 100 to 110, so y 115 lies below it and stays white.
			assertEquals(0xffffff, page.getRGB(110, 115) & 0xffffff);
		}
	}

	@Test
	void scaleEudcAndImages() throws Exception {
		pdf p = new pdf(612, 792);
		p.scale(2);
		p.scale(2);
		p.newPage();
		// Checked on the second page at pixel (150, 100); if the factor from the two scale calls
		// still held, the line would land far from there and this pixel would stay white.
		p.drawLine(10, 100, 300, 100); // at the page's own height again
		// The only requirement is that drawing does not throw and the document still loads.
		p.drawString(50, 200, "\ue000"); // a private-use character, without the EUDC font file
		File junk = File.createTempFile("junk", ".jpg");
		junk.deleteOnExit();
		// Three bytes that are no image, so decoding fails rather than finding no file.
		Files.write(junk.toPath(), new byte[] { 1, 2, 3 });
		// assertTimeoutPreemptively runs the block on its own thread and abandons it after 20 s,
		// so a load that waits forever fails the test.
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
			assertNull(p.getImage(junk + ".missing.gif"));
			assertNull(p.getImage(junk.getPath()));
			// setDimensions then imageComplete(IMAGEABORTED) arrive from a new thread; drawImage
			// must return without pixels ever being delivered.
			p.drawImage(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB) { // its producer aborts on another thread
				public ImageProducer getSource() {
					return new MemoryImageSource(2, 2, new int[4], 0, 2) {
						public void startProduction(ImageConsumer ic) {
							new Thread(() -> { ic.setDimensions(2, 2); ic.imageComplete(ImageConsumer.IMAGEABORTED); }).start();
						}
					};
				}
			}, 0, 0);
		});
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		p.writeToStream(bos);
		try (PDDocument doc = Loader.loadPDF(bos.toByteArray())) {
			// Page index 1 is the page begun by newPage.
			assertEquals(0x000000, new PDFRenderer(doc).renderImage(1).getRGB(150, 100) & 0xffffff);
		}
	}
}
