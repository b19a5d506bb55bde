/*
 * Holds process-wide mutable statics and constants that activities, services and callbacks read
 * and write directly. These include references to the main and upload activities, upload and
 * compression progress flags, media length limits, login fields, payment result codes and a
 * call-state flag. An activity registry lets exit() finish every registered activity and then end
 * the process. All fields are plain statics with no locking or lifecycle management. They keep
 * their values only while the process lives and start from their initial values on each launch.
 */
package com.telrario.tianheiiapppay;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConst {
    /**
     * Null until some caller assigns it; nothing here creates the file.
     */
    public static File videoFile;
    /**
     * Null until assigned elsewhere. Every AgoraEngineEventHandler callback calls getLauncher() on
     * it, and LocalService passes it to NotificationUtils.
     */
    public static MainActivity MAIN_ACTIVITY=null;
    /**
     * VersionTipsActivity calls methods on this reference when its retry button is pressed, so it
     * must be set before that dialog is shown.
     */
    public static UploadActivity UPLOAD_ACTIVITY=null;

    public static String serverUrl = "";
    /**
     * VersionTipsActivity uses this as its dialog message, so it must be filled before that
     * activity starts.
     */
    public static String warnStr="";
    /**本地缓存视频地址*/
    public static String pyqVideoUrl="";
    public static String videoFristPic="";
    /***拍摄or相册*/
    public static String videoFlg="";
    /**朋友圈json*/
    public static JSONObject pyqJsonObject=new JSONObject();
    /**上传图片返回fid*/
    public static JSONObject picKeyJson=new JSONObject();
    /**朋友圈发布进行中标识*/
    public static boolean sendPYQProcessFlg=false;
    /**拍摄视频类型*/
    public static int recordVideoType=0;
    /**视频文件地址*/
    public static String videoUrl="";
    /**视频截图地址*/
    public static String videoReviewPicUrl="";

    /**
     * 语音最短时间
     */
    public static int AUDIO_MIN_TIME = 1000;
    /**
     * 语音最长时间
     */
    public static int AUDIO_MAX_TIME  = 60 * 1000;
    /**
     * 视频最短时间
     */
    public static int VIDEO_MIN_TIME = 2 * 1000;
    //要压缩的视频路径列表
    public static JSONArray compressJsonArray = new JSONArray();
    //设置压缩过程标识
    public static Boolean  isCompressFlg = false;
    //视频压缩待处理中的数量
    public static int Video_Compress_Count = 0;
    public static JSONObject jsonObject=new JSONObject();
   /**发送进行中标识*/
    public static boolean sendProcessFlg=false;
    public static boolean sendDownloadProcessFlg=false;

    //用户名
    public static String UserName="";
    //密码
    public static String Password="";
    //全局变量缓存下载的语音和视频
    public static List MediaCacheList =new ArrayList();
    //是否下载过
    public static Boolean isCacheFlg=false;
    /**正在播放语音数据key*/
    public static String playingAudioKey="";
    //用户fuid
    public static String fuid="";
    /**
     * Computed once when the class loads. It ends with "/tianhei/", so callers can append a file
     * name directly.
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tianhei/";

        //程序结束销毁所有activity列表
    private static List<Activity> activityList = new LinkedList<Activity>();
    //添加到列表
    public static void addActivity(Activity activity)
    {
        // An activity that adds itself removes itself when it is destroyed.
        activityList.add(activity);
    }
    //从列表移除
    public static void removeActivity(Activity activity)
    {
        // Uses List.remove(Object), which takes out the first matching entry; passing an activity
        // that was never added changes nothing.
        activityList.remove(activity);
    }

    //退出不同的activity
    public static void exit()
    {
        // Only activities that called addActivity are finished here.
        for(Activity activity:activityList)
        {
            activity.finish();
        }
        // Ends the process with status 0 straight after the finish() requests, so nothing after
        // exit() runs.
        System.exit(0);
    }
    public static String roomType="";
    //分享用到的Line 是否安装Line
    public static String  lineShareInfo="";
    //挂断电话标识
    public static Boolean mCallEnd = true;
    public static Boolean hasPhonePermission  =false;

    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    public static String APP_PACEAGE_NAME="com.telrario.tianheiiapppay";

    /**支付SDK 常量定义,这里填写 您在Portal 上面申请的APP_ID ,C 的通知地址,DEBUG 模式**/
    public static int                         BD_APP_ID                                       =
        0;
    public static String BD_APP_KEY ="";
    public static String                        DEBUG_CALLBACK_URL                       =
        "";
    public static int APPDOMAIN = 1;

    /**
     * Result codes are strings and must be compared with equals. The two sets share the values
     * "0", "1" and "2" for cancel, success and fail.
     */
    public static String RESULT_CODE_CANCEL = "0"; //cancel
    public static String RESULT_CODE_SUCCESS= "1";   //成功
    public static String RESULT_CODE_FAIL = "2";//失败
    public static String     RESULT_CODE_PAY_CANCEL                  = "0";
    public static String     RESULT_CODE_PAY_SUCCESSS                = "1";
    public static String     RESULT_CODE_PAY_FAIL                    = "2";
    /**
     * "3" exists only in the payment set and has no general counterpart.
     */
    public static String     RESULT_CODE_PAU_ALREADY_SUBMIT          = "3";
}
