/*
 * Publishes the extension's native functions to the script side: getFunctions maps each call name
 * to the FREFunction object that handles it, and the runtime routes each call by that name. The
 * handlers keep their state in static fields of AppConstants rather than in this context, and
 * dispose releases nothing.
 */
package com.selrivik.agoraapp.ane.context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.selrivik.agoraapp.ane.function.CheckRecordAudioPermissionFunction;
import com.selrivik.agoraapp.ane.function.DisposeAgoraSdkFunction;
import com.selrivik.agoraapp.ane.function.EnableAudioVolumeIndicationFunction;
import com.selrivik.agoraapp.ane.function.InitAgoraSdkFunction;
import com.selrivik.agoraapp.ane.function.JoinChannelFunction;
import com.selrivik.agoraapp.ane.function.LeaveChannelFunction;
import com.selrivik.agoraapp.ane.function.MuteAudioFunction;
import com.selrivik.agoraapp.ane.function.MuteMicphoneFunction;
import com.selrivik.agoraapp.ane.function.RenewTokenFunction;
import com.selrivik.agoraapp.ane.function.SetAudioProfileFunction;
import com.selrivik.agoraapp.ane.function.SwitchClientRoleFunction;
import com.selrivik.agoraapp.ane.function.SwitchSpeakerStateFunction;

import java.util.HashMap;
import java.util.Map;

public class AgoraAppContext extends FREContext {

    /**
     * Each key is the exact, case-sensitive name that the script side passes when it calls in, so
     * renaming one here requires the same rename on that side.
     */
    private static final String KEY_FUNC_DO_CHECK_RECORD_AUDIO_PERMISSION = "do_Check_Record_Audio_Permission";

    private static final String KEY_FUNC_DO_AGORA_INIT = "do_Agora_Init";

    private static final String KEY_FUNC_DO_JOIN_CHANNEL = "do_Join_Channel";

    private static final String KEY_FUNC_DO_LEAVE_CHANNEL = "do_Leave_Channel";

    /**
     * This key is served by SwitchClientRoleFunction, and do_Speaker_State is served by
     * SwitchSpeakerStateFunction, so key names do not always follow class names.
     */
    private static final String KEY_FUNC_DO_SET_USER_ROLE = "do_Set_User_Role";

    private static final String KEY_FUNC_DO_MUTE_AUDIO = "do_Mute_Audio";

    private static final String KEY_FUNC_DO_MUTE_MICPHONE = "do_Mute_Micphone";

    private static final String KEY_FUNC_DO_SPEAKER_STATE = "do_Speaker_State";

    private static final String KEY_FUNC_DO_RENEW_TOKEN = "do_Renew_Token";

    private static final String KEY_FUNC_DO_ENABLE_AUDIO_VOLUME_INDICATION = "do_Enable_Audio_Volume_Indication";

    private static final String KEY_FUNC_DO_AGORA_DISPOSE = "do_Agora_Dispose";

    private static final String KEY_FUNC_DO_SET_AUDIO_PROFILE = "do_Set_Audio_Profile";

    @Override
    public void dispose() {

    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // Each call builds a new map with new handler instances; adding a function takes a key
        // constant plus a put here.
        Map<String, FREFunction> fMap = new HashMap<String, FREFunction>();
        fMap.put(KEY_FUNC_DO_CHECK_RECORD_AUDIO_PERMISSION, new CheckRecordAudioPermissionFunction());
        fMap.put(KEY_FUNC_DO_AGORA_INIT, new InitAgoraSdkFunction());
        fMap.put(KEY_FUNC_DO_JOIN_CHANNEL, new JoinChannelFunction());
        fMap.put(KEY_FUNC_DO_LEAVE_CHANNEL, new LeaveChannelFunction());
        fMap.put(KEY_FUNC_DO_SET_USER_ROLE, new SwitchClientRoleFunction());
        fMap.put(KEY_FUNC_DO_MUTE_AUDIO, new MuteAudioFunction());
        fMap.put(KEY_FUNC_DO_MUTE_MICPHONE, new MuteMicphoneFunction());
        fMap.put(KEY_FUNC_DO_SPEAKER_STATE, new SwitchSpeakerStateFunction());
        fMap.put(KEY_FUNC_DO_RENEW_TOKEN, new RenewTokenFunction());
        fMap.put(KEY_FUNC_DO_ENABLE_AUDIO_VOLUME_INDICATION, new EnableAudioVolumeIndicationFunction());
        fMap.put(KEY_FUNC_DO_AGORA_DISPOSE, new DisposeAgoraSdkFunction());
        fMap.put(KEY_FUNC_DO_SET_AUDIO_PROFILE, new SetAudioProfileFunction());
        return fMap;
    }

}
