/*
 * Asks for the microphone permission when the system needs a runtime request, reports the outcome
 * as a broadcast on the action that CheckRecordAudioPermissionFunction registers for, and then
 * closes itself. The extra "receiverName" carries either allow_record_audio_permission_event or
 * refuse_record_audio_permission_event, and "data" is always empty. If the permission is already
 * held, or the system is older than Android 6.0, onCreate sends the allow event at once; otherwise
 * the result arrives through onRequestPermissionsResult.
 */
package com.selrivik.agoraapp.ane.activity;

import android.Manifest;
import android.app.Activity;
import android.by.support.v4.app.ByActivityCompat;
import android.by.support.v4.content.ByContextCompat;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class CheckRecordAudioPermissionActivity extends Activity implements ByActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request code checked in onRequestPermissionsResult; a result with any other code sends no
     * event but still closes the activity.
     */
    private static final int REQUEST_AUDIO = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before Android 6.0 permissions are granted at install time, so no check or dialog is
        // needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int audioPermissionState = ByContextCompat.checkSelfPermission(CheckRecordAudioPermissionActivity.this,
                    Manifest.permission.RECORD_AUDIO);
            if (audioPermissionState != PackageManager.PERMISSION_GRANTED) {
                // No finish here: the activity stays open until onRequestPermissionsResult
                // delivers the user's answer.
                ByActivityCompat.requestPermissions(CheckRecordAudioPermissionActivity.this,
                        new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
            } else {
                Intent intent = new Intent("com.selrivik.agoraapp.ane.receiver.receiver");
                intent.putExtra("receiverName", "allow_record_audio_permission_event");
                intent.putExtra("data", "");
                sendBroadcast(intent);
                finish();
            }
        } else {
            Intent intent = new Intent("com.selrivik.agoraapp.ane.receiver.receiver");
            intent.putExtra("receiverName", "allow_record_audio_permission_event");
            intent.putExtra("data", "");
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_AUDIO) {
            // An empty grantResults, as when the request is cancelled, counts as a refusal and
            // sends the refuse event.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent("com.selrivik.agoraapp.ane.receiver.receiver");
                intent.putExtra("receiverName", "allow_record_audio_permission_event");
                intent.putExtra("data", "");
                sendBroadcast(intent);
            } else {
                Intent intent = new Intent("com.selrivik.agoraapp.ane.receiver.receiver");
                intent.putExtra("receiverName", "refuse_record_audio_permission_event");
                intent.putExtra("data", "");
                sendBroadcast(intent);
            }
        }
        // Runs for every request code, so the activity closes even when no event was sent.
        finish();
    }
}
