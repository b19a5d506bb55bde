/*
 * Extension entry point: createContext ignores contextType, builds a new BDGameAppContext and
 * keeps it in the static freContext, replacing any earlier one; initialize and dispose do nothing.
 */
package com.selrivik.bdgameapp.ane.extension;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.selrivik.bdgameapp.ane.context.BDGameAppContext;

public class BDGameAppExtension implements FREExtension { 
	
    public static BDGameAppContext freContext = null;  
	
	@Override
	public FREContext createContext(String contextType) {
		Log.d("ane", "createContext");
		freContext = new BDGameAppContext();
		return freContext;
	}

	@Override
	public void dispose() {
	
	}

	@Override
	public void initialize() {

	}

}
