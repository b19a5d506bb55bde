/*
 * String identifiers for the extension's native functions, one constant each for init, login,
 * recharge, test, destroy, activation, deactivation, authentication query, announcement and game
 * exit.
 */
package com.selrivik.bdgameapp.utils;

/**
 * 方法名称定义
 *
 */
public class DefinitionFunctionName {

	public static final String INIT_FUNCTION = "init_function";
	public static final String LOGIN_FUNCTION = "login_function";
	public static final String RECHARGE_FUNCTION = "recharge_function";
	public static final String TEST_FUNCTION = "test_function";
	public static final String DESTROY_FUNCTION = "destroy_function";
	/**
	 * Values are case-sensitive and mix styles, e.g. onActived_function beside init_function, so
	 * callers must copy them exactly.
	 */
	public static final String ONACTIVED_FUNCTION = "onActived_function";	
	public static final String ONDEACTIVED_FUNCTION = "onDeactived_function";
	public static final String QUERY_LOGIN_USER_AUTHENTICATE_STATE_FUNCTION = "query_login_user_authenticate_state_function";
	public static final String GETANNOUNCEMENTINFO_FUNCTION = "getAnnouncementInfo_function";
	public static final String GAME_EXIT_FUNCTION = "game_exit_function";
	
}
