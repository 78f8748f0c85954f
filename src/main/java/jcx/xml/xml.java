/*
 * Prints a fixed greeting line to standard output when run, then exits.
 */
package jcx.xml;

import java.io.IOException;

public class xml {
	public static void main(String[] args) throws IOException{
		System.out.println("hello");
	}
}
