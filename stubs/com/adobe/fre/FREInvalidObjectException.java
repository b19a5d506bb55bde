// Stand-in for the AIR runtime's Java API (a host that can't be had here): the exception its calls declare.
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
    public FREInvalidObjectException(String message) {
        super(message);
    }
}
