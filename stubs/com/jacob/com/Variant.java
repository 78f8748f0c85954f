// Stand-in for JACOB's com.jacob.com.Variant (Java-COM bridge): a value handed to or returned by
// a call on the Word/Excel stand-in (com.jacob.activeX.ActiveXComponent).
package com.jacob.com;

public class Variant {
	final Object value;

	public Variant(boolean b) {
		value = b;
	}

	public Variant(int i) {
		value = i;
	}

	public Variant(Object o) {
		value = o instanceof Variant ? ((Variant) o).value : o;
	}

	public Dispatch toDispatch() {
		if (value instanceof Dispatch)
			return (Dispatch) value;
		throw new IllegalStateException("not an object: " + value);
	}

	public String toString() {
		return String.valueOf(value);
	}
}
