/*
 * Creates the AIR extension context and stores it in a static field, so function classes can
 * dispatch status events through it.
 */
package com.elrovel.ane.extension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.elrovel.ane.context.SdkContext;

public class SdkExtension implements FREExtension {
	public static SdkContext freContext;
	@Override
	public FREContext createContext(String s) {
		freContext = new SdkContext();
        return freContext;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void initialize() {

	}

}
