// Stand-in for the AIR runtime's Java API (a host that can't be had here): a value passed between
// ActionScript and Java, holding a String or an int.
package com.adobe.fre;

public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (value instanceof String) {
            return (String) value;
        }
        throw new FRETypeMismatchException("not a String: " + value);
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        throw new FRETypeMismatchException("not an int: " + value);
    }
}
