package example;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** The bar, line, pie, Gantt and stock charts through the running host: a JPEG of the given size, not blank, the title centred on the width */
public class chartsTest {
	static void chart(String path, int w, int h, int titleY) throws Exception {
		web.answer a = web.get(path);
		assertEquals("image/jpeg", a.type, a.text());
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(a.body));
		assertEquals(w, img.getWidth());
		assertEquals(h, img.getHeight());
		int bg = img.getRGB(w / 2, 3), ink = 0, title = 0;
		long sum = 0;
		for (int y = 2; y < h - 2; y++)
			for (int x = 2; x < w - 2; x++) {
				int c = img.getRGB(x, y), d = 0;
				for (int s = 0; s < 24; s += 8)
					d += Math.abs((c >> s & 255) - (bg >> s & 255));
				if (d < 150)
					continue;
				ink++;
				if (y > titleY - 9 && y < titleY - 3) {
					title++;
					sum += x;
				}
			}
		assertTrue(ink > w * h / 50, path + " blank");
		assertTrue(title > 0, path + " no title");
		assertEquals(w / 2, sum / title, w / 20, path + " title centre");
	}

	static long frames() {
		return Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable).count();
	}

	@Test
	void framesReleased() throws Exception {
		long before = frames();
		barChart();
		lineChart();
		assertEquals(before, frames());
	}

	@Test
	void barChart() throws Exception {
		chart("/bar", 600, 400, 400 / 6 / 2);
	}

	@Test
	void lineChart() throws Exception {
		chart("/line", 640, 400, 400 / 6 / 2);
	}

	@Test
	void pieChart() throws Exception {
		chart("/pie", 500, 360, 360 / 6 / 2);
	}

	@Test
	void ganttChart() throws Exception {
		chart("/gantt", 640, 360, 360 / 6 / 2);
	}

	@Test
	void stockChart() throws Exception {
		chart("/stock", 640, 420, 420 / 8 / 2);
	}
}
