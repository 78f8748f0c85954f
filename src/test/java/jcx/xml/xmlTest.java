/*
 * Redirects System.out into a buffer, runs xml.main with no arguments, restores the original
 * stream in finally, and checks that the trimmed output is "hello".
 */
package jcx.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** xml's main */
public class xmlTest {
	@Test
	void main() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			xml.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertEquals("hello", out.toString().trim());
	}
}
