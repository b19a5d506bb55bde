// Stand-in for the AIR runtime's Java API (a host that can't be had here): what the runtime loads.
package com.adobe.fre;

public interface FREExtension {
    FREContext createContext(String contextType);

    void dispose();

    void initialize();
}
