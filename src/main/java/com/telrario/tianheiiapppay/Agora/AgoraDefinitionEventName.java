/*
 * Defines the string event names used when Agora voice events are passed on to the external
 * interface. The names come in three groups: unprefixed, "wolfwords_"-prefixed and
 * "music_"-prefixed. The unprefixed group has 12 names, including two for record-audio permission.
 * The other two groups have 10 names each and no permission events. AgoraEngineEventHandler sends
 * its payloads under the MUSIC_ names. The receiving side matches on the string values, not on the
 * Java constant names.
 */
package com.telrario.tianheiiapppay.Agora;

/**
 * Each value is the constant's own name in lower case, for example MUSIC_USER_JOINED_EVENT is
 * "music_user_joined_event". Changing a value changes which event the receiver sees, so both sides
 * must change together. The prefixes keep the same engine callback distinct between groups. Only
 * static constants are declared, so nothing here needs an instance.
 */
public class AgoraDefinitionEventName {

    /******************************agora 语音通话事件名称定义**************************/

    //出现错误事件
    public static final String AGORA_ERROR_EVENT = "agora_error_event";
    //加入频道成功事件
    public static final String JOIN_CHANNEL_SUCCESS_EVENT = "join_channel_success_event";
    //离开频道事件
    public static final String LEAVE_CHANNEL_SUCCESS_EVENT = "leave_channel_success_event";
    //token 过期事件
    public static final String TOKEN_PRIVILEGE_WILL_EXPIRE_EVENT = "token_privilege_will_expire_event";
    //重新加入频道事件
    public static final String REJOIN_CHANNEL_SUCCESS_EVENT = "rejoin_channel_success_event";
    //网络链接事件
    public static final String CONNECTION_STATE_CHANGED_EVENT = "connection_state_changed_event";
    //远端语音状态改变事件
    public static final String REMOTE_AUDIO_STATE_CHANGED_EVENT = "remote_audio_state_changed_event";
    //其他用户加入事件
    public static final String USER_JOINED_EVENT = "user_joined_event";
    //检测本地用户说话音量
    public static final String AUDIO_VOLUME_INDICATION_EVENT = "audio_volume_indication_event";
    //用户允许录制音频权限
    public static final String ALLOW_RECORD_AUDIO_PERMISSION_EVENT = "allow_record_audio_permission_event";
    //用户拒绝录制音频权限
    public static final String REFUSE_RECORD_AUDIO_PERMISSION_EVENT = "refuse_record_audio_permission_event";
    //用户离线事件
    public static final String USER_OFFLINE_EVENT = "user_offline_event";
    /******************************agora 语音通话事件名称定义**************************/



    /******************************agora 语音狼人杀事件名称定义**************************/
    //出现错误事件
    public static final String WOLFWORDS_AGORA_ERROR_EVENT = "wolfwords_agora_error_event";
    //加入频道成功事件
    public static final String WOLFWORDS_JOIN_CHANNEL_SUCCESS_EVENT = "wolfwords_join_channel_success_event";
    //离开频道事件
    public static final String WOLFWORDS_LEAVE_CHANNEL_SUCCESS_EVENT = "wolfwords_leave_channel_success_event";
    //token 过期事件
    public static final String WOLFWORDS_TOKEN_PRIVILEGE_WILL_EXPIRE_EVENT = "wolfwords_token_privilege_will_expire_event";
    //重新加入频道事件
    public static final String WOLFWORDS_REJOIN_CHANNEL_SUCCESS_EVENT = "wolfwords_rejoin_channel_success_event";
    //网络链接事件
    public static final String WOLFWORDS_CONNECTION_STATE_CHANGED_EVENT = "wolfwords_connection_state_changed_event";
    //远端语音状态改变事件
    public static final String WOLFWORDS_REMOTE_AUDIO_STATE_CHANGED_EVENT = "wolfwords_remote_audio_state_changed_event";
    //其他用户加入事件
    public static final String WOLFWORDS_USER_JOINED_EVENT = "wolfwords_user_joined_event";
    //检测本地用户说话音量
    public static final String WOLFWORDS_AUDIO_VOLUME_INDICATION_EVENT = "wolfwords_audio_volume_indication_event";
    //用户离线事件
    public static final String WOLFWORDS_USER_OFFLINE_EVENT = "wolfwords_user_offline_event";
    /******************************agora 语音狼人杀事件名称定义**************************/

    /******************************agora 语音通话房音乐事件名称定义**************************/
    /**
     * 加入频道成功事件
     */
    public static final String MUSIC_JOIN_CHANNEL_SUCCESS_EVENT = "music_join_channel_success_event";
    /**
     * 出现错误事件
     */
    public static final String MUSIC_AGORA_ERROR_EVENT = "music_agora_error_event";

    /**
     * 离开频道事件
     */
    public static final String MUSIC_LEAVE_CHANNEL_SUCCESS_EVENT = "music_leave_channel_success_event";
    /**
     * 重新加入频道事件
     */
    public static final String MUSIC_REJOIN_CHANNEL_SUCCESS_EVENT = "music_rejoin_channel_success_event";
    /**
     * 网络链接事件
     */
    public static final String MUSIC_CONNECTION_STATE_CHANGED_EVENT = "music_connection_state_changed_event";
    /**
     * 远端语音状态改变事件
     */
    public static final String MUSIC_REMOTE_AUDIO_STATE_CHANGED_EVENT = "music_remote_audio_state_changed_event";
    /**
     * 其他用户加入事件
     */
    public static final String MUSIC_USER_JOINED_EVENT = "music_user_joined_event";
    /**
     * 用户离线事件
     */
    public static final String MUSIC_USER_OFFLINE_EVENT = "music_user_offline_event";

    /**
     * 音量指示器
     */
    public static final String MUSIC_AUDIO_VOLUME_INDICATION_EVENT = "music_audio_volume_indication_event";

    /**
     * TOKEN 过期
     */
    public static final String MUSIC_TOKEN_PRIVILEGE_WILL_EXPIRE_EVENT="music_token_privilege_will_expire_event";
    /******************************agora 语音通话房音乐事件名称定义**************************/


}
