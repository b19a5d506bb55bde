/*
 * Shows a dialog that the user cannot dismiss, with AppConst.warnStr as its message and a single
 * reconnect button. The "errorFlg" intent extra chooses which AppConst.UPLOAD_ACTIVITY step to run
 * again, and the activity then closes itself.
 */
package com.telrario.tianheiiapppay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class VersionTipsActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Back and outside taps cannot close the dialog; only the button leaves it.
        builder.setCancelable(false);
        builder.setMessage(AppConst.warnStr);

        final String errorFlg = getIntent().getStringExtra("errorFlg");
        builder.setPositiveButton("   重新连接   ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Any value other than the two handled ones runs no retry and just closes the
                    // activity.
                    if(errorFlg.equals("GetJSInfoError")){
                        // 初始化js资源信息
                        AppConst.UPLOAD_ACTIVITY.getJSAndGroupVersionInfo();
                    }else if(errorFlg.equals("GetZipError")){
                        // 重新下载收集的js资源组
                        AppConst.UPLOAD_ACTIVITY.searchUpdateZip();
                    }

                    // Runs only after the retry call has returned. If that call throws, the catch
                    // logs the error and the activity stays open.
                    VersionTipsActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.show();
    }
}
