/*
 * Converts between strings and Base64 text using UTF-8 bytes both ways, so decoding inverts
 * encoding.
 */
package jcx.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** base64: 字串 (UTF-8) 與 base64 互轉 */
public class base64 {
	public static String encoding(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	public static String decoding(String s) {
		return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
	}
}
