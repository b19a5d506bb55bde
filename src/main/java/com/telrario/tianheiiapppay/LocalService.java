/*
 * Keeps a silent sound playing from a foreground service and lets bound clients play or pause it.
 * onStartCommand creates the player only once and promotes the service to the foreground with a
 * notification. After each completion or unhandled error, the player is restarted five seconds
 * later. Binding only returns LocalBinder, so play() does nothing until a start has created the
 * player. onDestroy cancels the pending restart and releases the player.
 */
package com.telrario.tianheiiapppay;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.telrario.tianheiiapppay.config.NotificationUtils;
import com.ralrenor.baidu.R;

public final class LocalService extends Service {
    /**
     * Stays null until the first onStartCommand, and again after onDestroy; the binder methods
     * check for null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created on the first completion and reused for every later delayed restart.
     */
    private Handler mediaPlayerHandler;

    private LocalBinder mBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("LocalService","*******************onCreate aaa");
        mBinder = new LocalBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate runs before onBind, so the binder built there is normally what is returned.
        if (mBinder != null) {
            // 绑定service时bind service, return binder
            return mBinder;
        }
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 启动service时将service成为前台进程
        Log.i("LocalService","*******************onStartCommand aaa");
        // The guard means repeated start requests do not create a second player. The notification
        // is still posted on every start.
        if (mediaPlayer == null){
            Log.i("LocalService","*******************onStartCommand bbb");
            // MediaPlayer.create returns null if the resource cannot be prepared. In that case
            // there is no player until a later start succeeds.
            mediaPlayer = MediaPlayer.create(this, R.raw.bgsound);
            if (mediaPlayer != null){
                Log.i("LocalService","*******************onStartCommand ccc");
                // Both channels are at volume 0, so playback makes no audible sound.
                mediaPlayer.setVolume(0, 0);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (mediaPlayerHandler == null){
                            mediaPlayerHandler = new Handler();
                        }

                        if (mediaPlayerHandler != null){
                            // Completion waits 5000 ms before restarting, giving a loop with a
                            // five-second gap. The isPlaying check stops a restart if play()
                            // already started it.
                            mediaPlayerHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                                        mediaPlayer.start();
                                    }
                                }
                            }, 5000);
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        // Returning false tells MediaPlayer the error was not handled, so it then
                        // calls the completion listener, which schedules the same delayed restart.
                        return false;
                    }
                });
                Log.i("LocalService","*******************onStartCommand ddd");
            }
        }

        // 将Service提升为前台进程 Service
        Intent intentNtf = new Intent(getApplicationContext(), MainActivity.class);
        Notification notification = NotificationUtils.createNotification(AppConst.MAIN_ACTIVITY, "天黑请闭眼"
                , "正在运行", R.drawable.icon, intentNtf);
        // Using the same notification id on every call replaces the existing notification rather
        // than adding another.
        startForeground(13691, notification);

        Log.i("LocalService","*******************onStartCommand eee");
        // START_STICKY asks the system to recreate the service after it is killed and call this
        // method again, possibly with a null intent.
        return START_STICKY;
    }

    class LocalBinder extends Binder {
        /**
         * 模拟 service 的 task
         */
        public void doTask() {
        }
        /**
         * Starts only an existing, idle player; it never creates one.
         */
        public void play(){
            Log.i("LocalService","*******************play aaa");
            if (mediaPlayer != null && !mediaPlayer.isPlaying()){
                Log.i("LocalService","*******************play bbb");
                mediaPlayer.start();
                Log.i("LocalService","*******************play ccc");
            }
        }

        public void pause(){
            Log.i("LocalService","*******************pause aaa");
            if (mediaPlayer != null && mediaPlayer.isPlaying()){
                Log.i("LocalService","*******************pause bbb");
                mediaPlayer.pause();
                Log.i("LocalService","*******************pause ccc");
            }
        }

    }

    @Override
    public void onDestroy() {
        // Passing true also removes the foreground notification.
        stopForeground(true);
        // The pending restart and the player end with the service.
        if (mediaPlayerHandler != null) {
            mediaPlayerHandler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field makes later binder calls skip the released player.
            mediaPlayer = null;
        }
        super.onDestroy();
    }

}
