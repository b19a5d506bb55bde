/*
 * Starts a microphone permission check for the script side. On the first call it registers one
 * RecordAudioReceiver for the action the permission activity broadcasts, and on every call it
 * launches CheckRecordAudioPermissionActivity. The answer does not come back from call, which
 * returns null, but arrives later through that receiver.
 */
package com.selrivik.agoraapp.ane.function;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.selrivik.agoraapp.ane.activity.CheckRecordAudioPermissionActivity;
import com.selrivik.agoraapp.ane.receiver.RecordAudioReceiver;
import com.selrivik.agoraapp.ane.util.AppConstants;

public class CheckRecordAudioPermissionFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            Log.e("CheckRecordAudioPermissionFunction", "begin");
            // The receiver is kept in AppConstants.receiver and registered only once; later calls
            // reuse it, even when they arrive with a different FREContext.
            if (AppConstants.receiver == null) {
                AppConstants.receiver = new RecordAudioReceiver(context);
                // This action string must match the one CheckRecordAudioPermissionActivity puts on
                // its intents.
                IntentFilter filter = new IntentFilter("com.selrivik.agoraapp.ane.receiver.receiver");
                // Only this app's own broadcasts reach it: below Android 13 through a signature
                // permission that only this app holds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.getActivity().registerReceiver(AppConstants.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.getActivity().registerReceiver(AppConstants.receiver, filter,
                            context.getActivity().getPackageName() + ".permission.AGORA_APP_RECEIVER", null);
                }
            }
            Intent intent = new Intent();
            intent.setClass(context.getActivity(), CheckRecordAudioPermissionActivity.class);
            context.getActivity().startActivity(intent);
        } catch (Exception e) {
            // Failures are only logged, and call still returns null.
            Log.e("CheckRecordAudioPermissionFunction", "error:" + e);
        }
        return null;
    }

}
