package com.selrivik.agoraapp.ane.function;

import android.content.Intent;
import android.content.IntentFilter;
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
            // The receiver is registered once per process and kept in a static field. Later checks
            // reuse it, along with the context it was built with, and do not register again.
            if (AppConstants.receiver == null) {
                AppConstants.receiver = new RecordAudioReceiver(context);
                context.getActivity().registerReceiver(AppConstants.receiver, new IntentFilter("com.selrivik.agoraapp.ane.receiver.receiver"));
            }
            Intent intent = new Intent();
            intent.setClass(context.getActivity(), CheckRecordAudioPermissionActivity.class);
            // Returns null at once. The answer arrives later as an allow or refuse broadcast. Any
            // exception is only logged.
            context.getActivity().startActivity(intent);
        } catch (Exception e) {
            Log.e("CheckRecordAudioPermissionFunction", "error:" + e);
        }
        return null;
    }

}
