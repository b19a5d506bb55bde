/*
 * Intent extra keys that BDAppReceiver reads; BDSDKHelper writes the same strings as literals.
 */
package com.selrivik.bdgameapp.utils;

public class DefinitionKeyName {

	public static final String RECEIVER_EVENT_NAME = "eventName";
	public static final String RECEIVER_DATA = "data";

}
