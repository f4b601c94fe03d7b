// Stand-in for the AIR runtime's Java API (com.adobe.fre): an ActionScript Array or Vector.
package com.adobe.fre;

public class FREArray extends FREObject {
	private final FREObject[] elements;

	private FREArray(FREObject[] elements) {
		super(null);
		this.elements = elements;
	}

	public static FREArray newArray(FREObject... elements) {
		return new FREArray(elements);
	}

	public long getLength() throws FREInvalidObjectException, FREWrongThreadException {
		return elements.length;
	}

	public FREObject getObjectAt(long index) throws FREInvalidObjectException, FREWrongThreadException {
		return elements[(int) index];
	}
}
