package example;

import jcx.servlet.common.frameServlet;

/** A frameset of two columns */
public class frames extends frameServlet {
	protected String[] getFrames() {
		return new String[] {"/list", "/table"};
	}

	protected String getFramesMode() {
		// Two columns: the first 200 pixels wide, the second the rest.
		return "C,200,*";
	}
}
