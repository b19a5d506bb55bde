// Stand-in for the AIR runtime's Java API (a host that can't be had here): a function called by name.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
