/*
 * Creates a label named zz and sets the document base, then runs the wizard and checks the
 * generated getDefaultValue method that reads zz and the help link, which keeps the base's host
 * and replaces its path.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import unnamed.cLabel;

/** The bGenerateCode wizard in the code editor stand-in */
public class wizardTest {
	@Test
	void generateAndHelp() {
		new cLabel(null, "zz", "text");
		unnamed.baApplet.documentbase = "http://127.0.0.1/app/";
		String[] r = wizard.run(null);
		assertTrue(r[0].startsWith("public String getDefaultValue(String value) throws Throwable {"), r[0]);
		assertTrue(r[0].contains("String zz = getValue(\"zz\");"));
		assertTrue(r[0].endsWith("return value;\r\n}"));
		assertEquals("_blank: http://127.0.0.1/jcx/jcx/jform/bproc.html", r[1]);
	}
}
