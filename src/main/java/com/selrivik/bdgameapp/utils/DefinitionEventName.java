/*
 * Event names placed under the eventName extra of each broadcast. BDAppReceiver passes them on
 * unchanged as the status event code, so ActionScript listeners must compare against these exact
 * strings.
 */
package com.selrivik.bdgameapp.utils;

/**
 * 回调事件名称定义
 *
 */
public class DefinitionEventName {

	public static final String INIT_COMPLETE_EVENT = "init_complete_event";
	public static final String LOGIN_COMPLETE_EVENT = "login_complete_event";
	public static final String REFRESHLOGIN_COMPLETE_EVENT = "refreshLogin_complete_event";
	public static final String RECHARGE_COMPLETE_EVENT = "recharge_complete_event";
	public static final String CHANGE_ACCOUONT_COMPLETE_EVENT = "change_account_complete_event";
	public static final String LOGOUT_COMPLETE_EVENT = "logout_complete_event";
	public static final String SESSION_INVALID_EVENT = "session_invalid_event";
	public static final String LOGIN_USER_AUTHENTICATE_STATE_EVENT = "login_user_authenticate_state_event";
	/**
	 * Sent without a data extra, as session_invalid_event also is.
	 */
	public static final String GAME_EXIT_EVENT = "game_exit_event";
	
}
