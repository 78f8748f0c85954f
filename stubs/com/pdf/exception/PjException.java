package com.pdf.exception;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a failed PDF operation. */
public class PjException extends Exception {
	public PjException(String message) {
		super(message);
	}
}
