// Stand-in for the AIR runtime's Java API (a host that can't be had here): the exception its calls declare.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
    public FRETypeMismatchException(String message) {
        super(message);
    }
}
