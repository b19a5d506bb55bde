/*
 * Entry point the runtime uses to create contexts: createContext builds a new AgoraAppContext on
 * each call and keeps the latest one in the static freContext, replacing any earlier one.
 */
package com.selrivik.agoraapp.ane.extension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.selrivik.agoraapp.ane.context.AgoraAppContext;

public class AgoraAppExtension implements FREExtension {

    public static AgoraAppContext freContext;

    @Override
    public FREContext createContext(String contextType) {
        freContext = new AgoraAppContext();
        return freContext;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void initialize() {
    }

}
