// Stand-in for JACOB's com.jacob.com.ComThread (Java-COM bridge): there is no COM here, so
// entering and leaving a COM apartment has nothing to set up.
package com.jacob.com;

public class ComThread {
	public static void InitSTA() {
	}

	public static void Release() {
	}
}
