// Stand-in for the AIR runtime's Java API (a host that can't be had here): the exception its calls declare.
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
    public FREWrongThreadException(String message) {
        super(message);
    }
}
