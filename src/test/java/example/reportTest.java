package example;

import static org.junit.jupiter.api.Assertions.*;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

/** The PDF table report through the running host */
public class reportTest {
	@Test
	void pdfReport() throws Exception {
		web.answer a = web.get("/report");
		assertEquals(200, a.status);
		assertEquals("application/pdf", a.type);
		assertEquals(a.body.length, a.conn.getContentLengthLong());
		try (PDDocument doc = Loader.loadPDF(a.body)) {
			assertEquals(2, doc.getNumberOfPages());
			String text = new PDFTextStripper().getText(doc);
			assertTrue(text.contains("庫存報表") && text.contains("A1060 Bolt M6"), text);
		}
	}
}
