// Stand-in for JACOB's com.jacob.com.Dispatch (Java-COM bridge): an object of the Word/Excel
// stand-in (com.jacob.activeX.ActiveXComponent); the static calls reach its members by name.
package com.jacob.com;

public class Dispatch {
	public static final int Method = 1;
	public static final int Get = 2;
	public static final int Put = 4;

	/** does the member's work; subclasses hold the members */
	protected Object member(String name, int flags, Object[] args) throws Exception {
		throw new IllegalStateException("no member " + name);
	}

	public static Variant call(Object d, String name, Object... args) {
		return invoke(d, name, Method, args, new int[0]);
	}

	public static Variant get(Object d, String name) {
		return invoke(d, name, Get, new Object[0], new int[0]);
	}

	public static void put(Object d, String name, Object value) {
		invoke(d, name, Put, new Object[] { value }, new int[0]);
	}

	public static Variant invoke(Object d, String name, int flags, Object[] args, int[] err) {
		Object[] a = new Object[args.length];
		for (int i = 0; i < a.length; i++)
			a[i] = new Variant(args[i]).value;
		try {
			return new Variant(((Dispatch) d).member(name, flags, a));
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(name + ": " + e, e);
		}
	}
}
