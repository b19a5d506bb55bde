/*
 * Runs the launch screen that brings downloadable resource groups up to date and then posts the
 * outcome as a MessageEvent on the default EventBus. After a splash fade, and an agreement screen
 * until it is accepted, it wipes the download directory if the bundled install code is newer. It
 * then asks the server for a web server address and fetches the list of resource groups with their
 * versions. That list is compared with versions saved in gameInfo.json or, when that file is
 * absent, with versions bundled in the game/gameConfig.json asset. Each outdated group's zip is
 * downloaded and unpacked on a small thread pool while a CountDownLatch counts completions, and a
 * waiting task reports success when the count reaches zero. Background threads reach the UI
 * through a main-thread Handler using numeric message codes, and failures open a tips activity.
 */
package com.telrario.tianheiiapppay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenor.baidu.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class UploadActivity extends Activity {
    /**
     * Read from the SERVER_URL key of the bundled config in onCreate; the base for the server-info
     * request and for gameUrl. Static, so it is shared by every instance of this activity.
     */
    private static String serverUrl = "";
    /**
     * Set from the serveUrl tag of the server-info reply, or copied from serverUrl when that tag
     * gives an empty value; the base for the resource-list request. Static like serverUrl, so a
     * value set by an earlier instance remains while the process lives.
     */
    private static String webServerUrl = "";
    /**
     * Built in checkApplicationVersion; its directory part, via getFileDirByUrl, names the
     * subdirectory under preloadPath where zips are unpacked and gameInfo.json lives.
     */
    private String gameUrl = "";
    /**
     * Download root with a trailing slash; it equals just "/" when getFilePath returned an empty
     * string, and searchUpdateZip then does nothing.
     */
    private String preloadPath = "";
    /**
     * Set in onDestroy; download loops check it to abort, and the failure callback checks it so no
     * tips screen opens for a destroyed activity.
     */
    private boolean stop = false;
    /**
     * Base URL of the zip files, from the JS_Path config key; UploadZipFile appends the zip name
     * and a version query.
     */
    private String jsPath = "";
    private Handler handler;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static UploadActivity uploadActivity = null;
    private TextView launchMessageText,launchMessageText2;
    private ImageView progressClipView1, progressClipView2;
    private float progressLevel;
    // 存储资源信息
    private ResourceGroupInfo resourceWebVersionInfo;
    /**
     * Groups the server reports, filled by GetUploadListThread; each entry holds a group name and
     * the version the server offers.
     */
    private List<ResourceGroupInfo> resourceWebVersionList;
    /**
     * Versions bundled in the config asset, keyed by the same group names the server uses; the
     * baseline when no gameInfo.json exists yet.
     */
    private JSONObject resourceLocalVersionList;

    // 提示界面的循环
    private boolean isPause;
    /**
     * Together with isPause, which is true while the task is built but not yet scheduled, these
     * drive the progress loop. destroyProgressTimer nulls both so the next handler message builds
     * a fresh pair, since a cancelled TimerTask cannot be scheduled again.
     */
    private Timer progressTimer;
    private TimerTask progressTimerTask;
    private Handler viewHandler;

    /**
     * Install code stored in the gameVersion preferences and the one bundled in the config asset;
     * a newer bundled code triggers a wipe of downloaded resources.
     */
    private int old_install_Code, current_install_Code;
    /**
     * Also sizes the latch and is the denominator in the "position/count" progress text.
     */
    private int threadCount = 0; // 需要下载的zip文件数量
    /**
     * The pool gets threadCore + 1 threads because one thread is held for the whole pass by the
     * task awaiting the latch; with the value 1 the zips download one after another.
     */
    private int threadCore = 1; // 线程数目
    /**
     * Counted down once per group, and only after its zip is unpacked and its version recorded;
     * reaching zero means every group of the pass succeeded.
     */
    private CountDownLatch downLatch;
    /**
     * Rebuilt for each download pass; shut down after submission so its threads end once the queue
     * drains, or forcibly on a group error and in clearInfoCache.
     */
    private ExecutorService executor;
    /**
     * Overwritten with the message of the most recent failing group task, then shown by the
     * failure callback.
     */
    private String downloadError = "解析数据错误"; // 下载失败时提示的原因
    private long totalStartTime;
    private long totalCurrentTime;

    /**
     * Message codes sent to handler from the background threads so that all view changes run on
     * the main thread.
     */
    private static final int PREPARE_UPLOAD_CODE = 100;
    private static final int SEARCH_UPLOAD_CODE = 101;
    private static final int THREAD_PROGRESS_CODE = 102;
    private static final int THREAD_FINISH_CODE = 103;
    private static final int THREAD_ALL_SUCCESS_CODE = 104;
    private static final int PERMISSION_DENIED = 105;//存储或手机权限错误
    /**
     * Delays the step after the splash fade; hideRunnable decides between the agreement screen and
     * the update screen.
     */
    private Handler hidePreBGHandler;
    private Runnable hideRunnable;
    /**
     * Bundle keys for progress messages: the 1-based index of the group and its download percent.
     */
    private static final String THREAD_POSITION = "THREAD_POSITION";
    private static final String THREAD_PERCENT = "THREAD_PERCENT";

    /**
     * Splash view shown first and faded in by onCreate.
     */
    private View preView;
    //存储，手机权限
    private static String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Request code matched in onRequestPermissionsResult; only the first entry of permissions, the
     * storage permission, is ever requested.
     */
    private static final int REQUEST_CODE = 111;
    /**
     * Remembers which kind of permission was last requested so the result callback knows what work
     * to resume.
     */
    private String permissionType = "";//判断需要的是存储权限

    /**
     * Reads the server and zip base URLs from the bundled config, shows the splash, and builds the
     * main-thread handler; the update flow itself starts only when the splash, and the agreement
     * screen if needed, lead to changeContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadActivity = this;
        AppConst.addActivity(this);
        // Each read parses the whole config asset again; a key that cannot be read leaves the
        // field as an empty string.
        serverUrl = getJsonWithInfo("game/gameConfig.json", "SERVER_URL");
        jsPath = getJsonWithInfo("game/gameConfig.json", "JS_Path");
        AppConst.UPLOAD_ACTIVITY = this;
        // 设置屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressLevel = 0f;
        hidePreBGHandler = new Handler();
        // Runs once the fade has ended plus one more second; any stored flag other than "0" means
        // the agreement was accepted earlier, since the agree button stores "1".
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                String checkflg=getCache("checkXieYi","CheckXieYiFile");
                // No stored value means a first run, treated like "0" so the agreement screen
                // appears.
                if(checkflg==null||"".equals(checkflg)){
                    checkflg="0";
                }
                Log.i("onCreate","-------------------checkflg:"+checkflg);
                if("0".equals(checkflg)){
                    showYinsigaiyaoview();
                }else{
                    changeContentView();
                }

            }
        };
        preView = View.inflate(this, R.layout.app_start, null);
        setContentView(preView);
        // Fades the splash from 20% to full opacity over 1000 ms; the end listener then waits
        // another 1000 ms, so the next screen appears about two seconds after launch.
        AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
        animation.setDuration(1000);
        preView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing first keeps at most one delayed run pending even if the end callback
                // fires again.
                hidePreBGHandler.removeCallbacks(hideRunnable);
                hidePreBGHandler.postDelayed(hideRunnable, 1000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Created on the main thread in onCreate, so handleMessage runs there although the
        // messages come from download and network threads.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // Only progress and finish messages carry a Bundle; for the others obj is null
                    // and the cast still succeeds.
                    Bundle data = (Bundle) msg.obj;
                    // The timer pair is built lazily on the first message of any kind, and rebuilt
                    // after destroyProgressTimer has nulled it.
                    if (progressTimer == null && progressTimerTask == null) {
                        initProgressTimer();
                        isPause = true;
                    }
                    switch (msg.what) {
                        // 开始资源更新
                        case PREPARE_UPLOAD_CODE:
                            // isPause guards against scheduling the same task twice, which Timer
                            // rejects with an exception.
                            if (isPause) {
                                progressTimer.schedule(progressTimerTask, 0, 1); // 每毫秒进行循环
                                isPause = false;
                            }
                            // 资源更新字样的显示
                            if (launchMessageText != null) {
                                launchMessageText.setVisibility(View.VISIBLE);
                                launchMessageText.setText(""); //  默认更新字段
                            }
                            break;


                        // 遍历result目录
                        case SEARCH_UPLOAD_CODE:
                            break;
                        // 层级进度条读取
                        case THREAD_PROGRESS_CODE:
                            // Example: position 2 with threadCount 3 at 45 percent shows "2/3 45%"
                            // and sets the clip level to 4500 of the drawable's 0 to 10000 level
                            // range.
                            int threadPosition = data.getInt(THREAD_POSITION);
                            int threadPercent = data.getInt(THREAD_PERCENT);
                            // The two progress images come from changeContentView; if one is
                            // missing the exception is caught below and this update is dropped.
                            progressClipView2.setVisibility(View.VISIBLE);
                            // threadCount is set before any group task is submitted, so it is
                            // above zero for every progress message of a pass.
                            if (threadCount > 0) {
                                progressClipView1.setVisibility(View.VISIBLE);
                                // 设置进度
                                progressClipView1.getDrawable().setLevel(threadPercent * 100);  // 设置级别
                                if (launchMessageText != null) {
                                    launchMessageText2.setVisibility(View.VISIBLE);
                                    launchMessageText.setVisibility(View.VISIBLE);
                                    launchMessageText2.setText(threadPosition + "/" + threadCount + " " + threadPercent + "%");
                                    launchMessageText.setText("正在更新游戏 ");
                                }
                            }
                            break;
                        case THREAD_FINISH_CODE:
                            break;
                        case THREAD_ALL_SUCCESS_CODE:
                            // Sent by the latch waiter once every group succeeded; passes "1", the
                            // same flag used when a saved gameInfo.json already matches the
                            // server.
                            startGameAcitivity("1");
                            break;
                        case PERMISSION_DENIED:
                            // Stops the progress loop and shows the permission error text in place
                            // of update progress.
                            destroyProgressTimer();
                            isPause = true;
                            if (launchMessageText != null) {
                                launchMessageText.setVisibility(View.VISIBLE);
                                launchMessageText.setText("存储或手机权限错误,\n请检查您的设置");
                            }
                            break;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        viewHandler = new Handler() {
            public void handleMessage(Message msg) {
            }
        };
    }

    /**
     * Returns the string stored under key in the named private preferences file, or an empty
     * string when nothing is stored.
     */
    private String getCache(String key,String listName) {
        SharedPreferences sp = this.getSharedPreferences(listName, Activity.MODE_PRIVATE);
        String value = sp.getString(key, ""); // 根据key获取已存储的值
        return value;
    }


    /**
     * Swaps in the update layout, places the loading block, then starts the version check through
     * getJSAndGroupVersionInfo.
     */
    public void changeContentView() {
        View view = View.inflate(this, R.layout.activity_launch, null);
        this.setContentView(view);
        // 界面初始化进度条
        try {
            progressClipView1 = findViewById(R.id.loading_clip);
            progressClipView2 = findViewById(R.id.loading_bg);
            if (progressClipView1 != null) {
                // Level 0 shows an empty bar; progress messages later raise it toward 10000.
                progressClipView1.getDrawable().setLevel(0);  // 设置级别
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        float heightPixels = metric.heightPixels;
        RelativeLayout loadingView = findViewById(R.id.loading_view);
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(loadingView.getLayoutParams());
        // Places the loading block at 66% of screen height; on a 1920-pixel-high screen the top
        // margin is 1267 px, truncated from 1267.2.
        int h = (int) (heightPixels * 0.66);
        params.topMargin = h;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loadingView.setLayoutParams(params);

        // 初始化更新字体
        try {
            launchMessageText = findViewById(R.id.launchMessageText);
            // Gives each text view wrap-content params when the layout supplied none, so later
            // visibility and text changes lay out.
            if (launchMessageText.getLayoutParams() == null) {
                launchMessageText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
            launchMessageText.setVisibility(View.VISIBLE);

            launchMessageText2 = findViewById(R.id.launchMessageText2);
            if (launchMessageText2.getLayoutParams() == null) {
                launchMessageText2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
            launchMessageText2.setVisibility(View.VISIBLE);


            // Runs inside the try, so a missing text view above means the update flow never
            // starts.
            getJSAndGroupVersionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化循环定时器
    public void initProgressTimer() {
        // The task only posts message 2 to viewHandler; it is scheduled by the PREPARE_UPLOAD_CODE
        // case and cancelled by destroyProgressTimer.
        progressTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    Message message = new Message();
                    message.what = 2;
                    viewHandler.sendMessage(message);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        progressTimer = new Timer();
    }

    // 根据手机的分辨率将dp的单位转成px(像素)
    public int dip2px(float dpValue) {
        // Scales by display density and rounds: 10 dp at density 2.75 gives 27.5, rounded to 28
        // px.
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        float scale = metric.density;
        return Math.round(dpValue * scale);
    }


    /**
     * Returns true when storage permission is already granted, or before Android 6.0 where no
     * runtime check applies. Otherwise it starts a request and returns false, leaving the work to
     * onRequestPermissionsResult; on 6.0 and later any type other than StoragePermission returns
     * false without a request.
     */
    private boolean haspermission(String type) {
        boolean flg = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Recorded before the request so the result callback can tell what was asked for.
            permissionType = type;
            if ("StoragePermission".equals(type)) {
                int checkPermission = checkSelfPermission(permissions[0]); //存储权限
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{permissions[0]}, REQUEST_CODE);
                } else {
                    flg = true;
                }
            }
        } else {
            flg = true;
        }
        return flg;
    }

    /**
     * On a storage grant, resumes by downloading every group that is newer than the bundled
     * versions into the same target directory searchUpdateZip uses; a denial sends
     * PERMISSION_DENIED to show an error. An empty result array throws inside the try and is only
     * logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissionType.equals("StoragePermission")) {
                        //有存储权限时开始下载资源
                        String targetDir = preloadPath + getFileDirByUrl(gameUrl);
                        String gameInfoPath = targetDir + "gameInfo.json"; // 进入游戏中信息.
                        // Compares against the bundled versions, not against a saved
                        // gameInfo.json.
                        List<ResourceGroupInfo> updateList = checkWebWithLocalInfo(resourceLocalVersionList, resourceWebVersionList);
                        downloadGameResourceZip(updateList, targetDir, gameInfoPath);
                    }
                } else {
                    Message msg = Message.obtain();
                    if (msg != null) {
                        msg.what = PERMISSION_DENIED;
                        handler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ensures the cache directory under AppConst.rootPath exists and holds an empty .nomedia file,
     * the Android marker that keeps media scanning out of that folder.
     */
    public void creatNewNomediaFile() {
        String path = AppConst.rootPath + "cache/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        File noMediaFile = new File(path, ".nomedia");
        try {
            if (!noMediaFile.exists()) noMediaFile.createNewFile();
        } catch (IOException e) {
            Log.e("IOException", "exception in createNewFile() method");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * @说明 Activity获得焦点
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Shows the update text, rebuilds the bundled version table, then starts the network chain;
     * the message is queued, so the text appears only after control returns to the main looper.
     */
    public void getJSAndGroupVersionInfo() {
        Message msg = Message.obtain();
        if (msg != null) {
            msg.what = PREPARE_UPLOAD_CODE;
            handler.sendMessage(msg);
        }
        initResourceLocalVersionList();
        checkApplicationVersion();
    }

    /**
     * Maps each resource group file name to its version key in the config asset; a key that cannot
     * be read gets -1, which checkWebWithLocalInfo never treats as outdated.
     */
    private void initResourceLocalVersionList() {
        if (resourceLocalVersionList != null) {
            resourceLocalVersionList = null;
        }
        try {
            resourceLocalVersionList = new JSONObject();
            resourceLocalVersionList.put("activities.res.json", getJsonWithVersion("game/gameConfig.json", "Activities_Version"));
            resourceLocalVersionList.put("crown.res.json", getJsonWithVersion("game/gameConfig.json", "BuyVip_Version"));
            resourceLocalVersionList.put("default.res.json", getJsonWithVersion("game/gameConfig.json", "Index_Version"));
            resourceLocalVersionList.put("firstrecharge.res.json", getJsonWithVersion("game/gameConfig.json", "FirstRecharge_Version"));
            resourceLocalVersionList.put("friend.res.json", getJsonWithVersion("game/gameConfig.json", "Friend_Version"));
            resourceLocalVersionList.put("gameclient.res.json", getJsonWithVersion("game/gameConfig.json", "GameClient_Version"));
            resourceLocalVersionList.put("loader.res.json", getJsonWithVersion("game/gameConfig.json", "Loader_Version"));
            resourceLocalVersionList.put("load.res.json", getJsonWithVersion("game/gameConfig.json", "Load_Version"));
            resourceLocalVersionList.put("renwu.res.json", getJsonWithVersion("game/gameConfig.json", "RenWu_Version"));
            resourceLocalVersionList.put("mail.res.json", getJsonWithVersion("game/gameConfig.json", "Mail_Version"));
            resourceLocalVersionList.put("manual.res.json", getJsonWithVersion("game/gameConfig.json", "Manual_Version"));
            resourceLocalVersionList.put("onlineaward.res.json", getJsonWithVersion("game/gameConfig.json", "OnlineAward_Version"));
            resourceLocalVersionList.put("task.res.json", getJsonWithVersion("game/gameConfig.json", "Task_Version"));

            resourceLocalVersionList.put("killgameclient.res.json", getJsonWithVersion("game/gameConfig.json", "KillGameClient_Version"));
            resourceLocalVersionList.put("killgameshop.res.json", getJsonWithVersion("game/gameConfig.json", "KillGameShop_Version"));
            resourceLocalVersionList.put("checkin.res.json", getJsonWithVersion("game/gameConfig.json", "CheckIn_Version"));
            resourceLocalVersionList.put("killgameah.res.json", getJsonWithVersion("game/gameConfig.json", "Auction_Version"));
            resourceLocalVersionList.put("momentsclient.res.json", getJsonWithVersion("game/gameConfig.json", "MomentsClient_Version"));
            resourceLocalVersionList.put("couple.res.json", getJsonWithVersion("game/gameConfig.json", "Couple_Version"));

            resourceLocalVersionList.put("pet.res.json", getJsonWithVersion("game/gameConfig.json", "Pet_Version"));
            resourceLocalVersionList.put("werwolf.res.json", getJsonWithVersion("game/gameConfig.json", "Werwolf_Version"));
            resourceLocalVersionList.put("bangrank.res.json", getJsonWithVersion("game/gameConfig.json", "BangRank_Version"));//排行榜
            resourceLocalVersionList.put("offlinehandle.res.json", getJsonWithVersion("game/gameConfig.json", "OfflineHandle_Version"));
            // The entry named game holds the script version and is compared exactly like the
            // resource groups.
            resourceLocalVersionList.put("game", getJsonWithVersion("game/gameConfig.json", "JS_VERSION"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the download root and game URL, wipes downloaded files when the bundled install code is
     * newer, then starts the server-info request on a background thread.
     */
    public void checkApplicationVersion() {
        preloadPath = UploadActivity.getFilePath(this, "KillGameMobile");
        preloadPath += "/";
        gameUrl = serverUrl + "/killGameH5Native/index.html";
        SharedPreferences sharedPreferences = getSharedPreferences("gameVersion", Activity.MODE_PRIVATE);
        old_install_Code = sharedPreferences.getInt("old_install_Code", -1);
        current_install_Code = getJsonWithVersion("game/gameConfig.json", "Local_Version");
        // Example: stored 3 and bundled 4 records 4 and wipes; stored 4 and bundled 4 keeps the
        // files. With nothing stored (-1) the wipe always happens.
        if (current_install_Code > old_install_Code || old_install_Code == -1) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("old_install_Code", current_install_Code);
            // commit writes synchronously, so the new code is saved before the wipe starts.
            editor.commit();
            File dir = new File(preloadPath);
            // Removes preloadPath itself as well; searchUpdateZip creates the result directory
            // again before writing anything.
            deleteDirWithFile(dir);
        }
        getServerInfoThread = new GetServerInfoThread();
        getServerInfoThread.start();
    }

    /**
     * Depth-first delete: files and subdirectories go first because File.delete fails on a
     * non-empty directory. Null, missing or non-directory arguments are ignored.
     */
    public void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        if (dir.list() != null) {
            for (File file : dir.listFiles()) {
                if (file.isFile())
                    file.delete(); // 删除所有文件
                else if (file.isDirectory())
                    deleteDirWithFile(file); // 递规的方式删除文件夹
            }
        }
        dir.delete(); // 删除目录本身
    }

    /**
     * Uses the app-specific external directory when external storage is mounted, otherwise a
     * subdirectory of internal files, and creates it if needed. Returns an empty string if
     * anything throws, for example a null from getExternalFilesDir.
     */
    public static String getFilePath(Context context, String fileName) {
        String filePath = "";
        try {
            filePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalFilesDir(fileName).getAbsolutePath() : context.getFilesDir() + File.separator + fileName;
            File cacheFile = new File(filePath);
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return filePath;
    }

    /**
     * Runs on GetUploadListThread after the server list is parsed. Chooses the version baseline,
     * writes gameInfo.json when it is first needed, and either starts downloads or posts the start
     * event directly.
     */
    public void searchUpdateZip() {
        Message msg = Message.obtain();
        if (msg != null) {
            msg.what = SEARCH_UPLOAD_CODE;
            handler.sendMessage(msg);
        }
        try {
            if (!preloadPath.equals("/")) {
                // The target directory is derived from gameUrl, so different server URLs get
                // separate result trees under preloadPath.
                String targetDir = preloadPath + getFileDirByUrl(gameUrl);
                String gameInfoPath = targetDir + "gameInfo.json"; // 进入游戏中信息.
                File gameInfoJson = new File(gameInfoPath);
                // An empty or corrupt file is written again, as a missing one is.
                JSONObject preloadJSON = gameInfoJson.exists() ? getJsonFromFile(gameInfoJson) : null;
                if (preloadJSON == null) {
                    // No usable saved file, so the server list is compared with the bundled
                    // versions.
                    List<ResourceGroupInfo> updateList = checkWebWithLocalInfo(resourceLocalVersionList, resourceWebVersionList);

                    if (!(updateList == null || updateList.size() <= 0)) {
                        File resultDir = new File(targetDir);
                        if (!resultDir.exists())
                            resultDir.mkdirs();
                        if (!gameInfoJson.exists()) {
                            gameInfoJson.createNewFile();
                        }
                        FileWriter fileWriter = new FileWriter(gameInfoJson);
                        BufferedWriter bufferWriter = new BufferedWriter(fileWriter);
                        // The file starts as the bundled table so each finished zip only needs to
                        // raise its own entry; if a pass stops part way, the next launch reads
                        // this file and fetches only the groups not yet raised.
                        bufferWriter.write(resourceLocalVersionList.toString());
                        bufferWriter.close();
                        downloadGameResourceZip(updateList, targetDir, gameInfoPath);
                    } else {
                        // Nothing is newer than the bundled versions: start with "0" and no
                        // gameInfo.json is written.
                        startGameAcitivity("0");
                    }
                } else {
                    if (preloadJSON.length() > 0) {
                        // The saved file records versions already unpacked, so only groups newer
                        // than those are fetched.
                        List<ResourceGroupInfo> updateList = checkWebWithLocalInfo(preloadJSON, resourceWebVersionList);
                        if (!(updateList == null || updateList.size() <= 0)) {
                            downloadGameResourceZip(updateList, targetDir, gameInfoPath);
                        } else {
                            startGameAcitivity("1");
                        }
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // Any failure here, such as a write error, opens the tips screen with the GetZipError
            // flag.
            showVersionTips("解析数据错误", "GetZipError");
        }

    }

    /**
     * Reads the whole file into one string, joining lines without separators, and parses it;
     * returns null on a read or parse error, including an empty file, or when closing fails.
     */
    public JSONObject getJsonFromFile(File jsonFile) {
        JSONObject json = null;
        BufferedReader reader = null;
        try {
            FileReader fr = new FileReader(jsonFile);
            reader = new BufferedReader(fr);
            String tempString = "";
            String tempStr = "";
            while ((tempString = reader.readLine()) != null) {
                tempStr += tempString;
            }
            json = new JSONObject(tempStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    return null;
                }
            }
        }
        return json;
    }

    /**
     * Returns the web groups needing a download: those whose name is missing from checkJson, or
     * whose stored version is above -1 and below the web version. Entries with an empty name or a
     * version of -1 or lower are skipped. Example: web game 5 and pet.res.json 3 against stored
     * game 4 and pet.res.json 3 yields only game. Null or empty inputs give an empty list; a
     * stored value that cannot be read as an integer returns null.
     */
    public List<ResourceGroupInfo> checkWebWithLocalInfo(
            JSONObject checkJson, List<ResourceGroupInfo> webInfoList) {
        List<ResourceGroupInfo> zipUpdateList = new ArrayList<ResourceGroupInfo>();
        if (webInfoList != null && webInfoList.size() > 0
                && (checkJson != null && checkJson.length() > 0)) {
            for (int i = 0; i < webInfoList.size(); i++) {
                ResourceGroupInfo tempResourceGroupInfo = webInfoList.get(i);
                if (tempResourceGroupInfo != null) {
                    String tempGroupName = tempResourceGroupInfo.getGroupName();
                    int tempGroupVersion = tempResourceGroupInfo.getGroupVersion();
                    try {
                        if (tempGroupName.equals("") || tempGroupVersion <= -1)
                            continue;
                        if (checkJson.has(tempGroupName)) {
                            int local_GroupVersion = checkJson.getInt(tempGroupName);
                            if (local_GroupVersion > -1
                                    && local_GroupVersion < tempGroupVersion) {
                                zipUpdateList.add(tempResourceGroupInfo);
                            }
                        } else {
                            zipUpdateList.add(tempResourceGroupInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return zipUpdateList;
    }

    /**
     * Raises one group's version in gameInfo.json after its zip is unpacked; synchronized
     * serialises this read-modify-write across pool threads. A version is written when the name is
     * absent, or when the stored one is above -1 and lower. An empty name or negative version
     * leaves the content unchanged but the file is still rewritten, and a missing file is left
     * alone.
     */
    public synchronized void updatePreloadPlistInfo(String gameInfoPath, String real_fileName,
                                       int real_fileVersion) {
        File gameInfoJson = new File(gameInfoPath);
        if (gameInfoJson.exists()) {
            JSONObject preloadJSON = getJsonFromFile(gameInfoJson);
            try {
                if (!real_fileName.equals("") && real_fileVersion > -1) {
                    if ((preloadJSON != null && preloadJSON.length() > 0)) {
                        if (preloadJSON.has(real_fileName)) {
                            int preloadVersion = preloadJSON
                                    .getInt(real_fileName);
                            if (preloadVersion > -1
                                    && real_fileVersion > preloadVersion) {
                                preloadJSON.put(real_fileName, real_fileVersion);
                            }
                        } else {
                            preloadJSON.put(real_fileName, real_fileVersion);
                        }
                    }
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            try {
                FileWriter fileWriter = new FileWriter(gameInfoJson);
                BufferedWriter bufferWriter = new BufferedWriter(fileWriter);
                bufferWriter.write(preloadJSON.toString());
                bufferWriter.close();
            } catch (Exception e3) {
                e3.printStackTrace();
            }

        }
    }

    /**
     * Starts a download pass: a latch sized to the update list, a pool of threadCore + 1 threads,
     * the latch waiter submitted first, then one task per group. The waiter holds one thread while
     * blocked, so group tasks share the rest. An empty list gives a zero latch and the waiter
     * reports success at once.
     */
    public void downloadGameResourceZip(List<ResourceGroupInfo> updateList, String targetDir, String gameInfoPath) {
        if (downLatch != null)
            downLatch = null;
        if (executor != null && !executor.isTerminated())
            executor = null;
        threadCount = updateList.size();
        downLatch = new CountDownLatch(threadCount);
        executor = Executors.newFixedThreadPool(threadCore + 1);
        totalStartTime = System.currentTimeMillis();
        // Success posts THREAD_ALL_SUCCESS_CODE; failure comes only from an interrupt of the
        // waiter, which onError causes through shutdownNow.
        executor.submit(new UploadResultListener(downLatch,
                new OnAllThreadResultListener() {
                    @Override
                    public void onSuccess() {
                        totalCurrentTime = System.currentTimeMillis();
                        handler.sendEmptyMessage(THREAD_ALL_SUCCESS_CODE);
                    }

                    @Override
                    public void onFailed() {
                        // stop is set in onDestroy, whose own shutdownNow also interrupts the
                        // waiter; this check keeps that from opening the tips screen.
                        if (!stop)
                            showVersionTips(downloadError, "GetZipError");
                    }

                }));
        for (int i = 0; i < threadCount; i++) {
            // One Bundle per group, reused by all of its progress and finish messages, so a queued
            // message shows whatever percent was last written into it.
            Bundle bundle = new Bundle();
            bundle.putInt(THREAD_POSITION, i + 1);
            executor.submit(new UploadZipFile(downLatch, targetDir, updateList
                    .get(i), new OnThreadResultListener() {

                @Override
                public void onProgressChange(int totalLength, int currentLength) {
                    // Example: 2048 of 8192 bytes gives 25.0, sent as 25.
                    float percent = ((float) currentLength / totalLength) * 100;
                    bundle.putInt(THREAD_PERCENT, (int) percent);
                    Message.obtain(handler, THREAD_PROGRESS_CODE, bundle)
                            .sendToTarget();
                }

                @Override
                public void onFinish(String baseName, int version) {
                    updatePreloadPlistInfo(gameInfoPath, baseName, version);
                    Message.obtain(handler, THREAD_FINISH_CODE, bundle)
                            .sendToTarget();
                }

                @Override
                public void onError(String error) {
                    // Interrupts the latch waiter, turning this error into onFailed with this
                    // text; queued group tasks that have not started are discarded.
                    downloadError = error;
                    executor.shutdownNow();
                }

            }));
        }
        // Lets the submitted tasks finish but accepts no new ones; the pool threads end when the
        // queue is empty.
        executor.shutdown();
    }


    /**
     * Posts a MessageEvent on the default EventBus carrying the download root, the game URL and
     * the update flag as one JSON string.
     */
    public void startGameAcitivity(String updateFlg) {
        try {
            JSONObject gameInfo = new JSONObject();
            gameInfo.put("preloadPath", preloadPath);
            gameInfo.put("gameUrl", gameUrl);
            gameInfo.put("updateFlg", updateFlg);
            EventBus.getDefault().post(new MessageEvent(gameInfo.toString()));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Callbacks from one group's download task, invoked on a pool thread.
     */
    public interface OnThreadResultListener {
        public void onProgressChange(int totalLength, int length);

        public void onFinish(String baseName, int version);

        // 提示 描述
        public void onError(String error);
    }

    /**
     * Callbacks from the latch waiter, invoked on its pool thread.
     */
    public interface OnAllThreadResultListener {
        public void onSuccess();

        public void onFailed();
    }

    /**
     * Stops the progress loop, stores the text in AppConst.warnStr and opens VersionTipsActivity
     * with the error flag; it is also called from background threads.
     */
    private void showVersionTips(String tips, String errorFlg) {
        destroyProgressTimer();
        isPause = true;
        AppConst.warnStr = tips;
        Intent tipIntent = new Intent();
        tipIntent.setClass(this, VersionTipsActivity.class);
        tipIntent.putExtra("errorFlg", errorFlg);
        this.startActivity(tipIntent);
    }

    /**
     * Cancels and nulls both timer objects so the handler's lazy check rebuilds them on the next
     * message.
     */
    public void destroyProgressTimer() {
        try {
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            if (progressTimerTask != null) {
                progressTimerTask.cancel();
                progressTimerTask = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 当进入休眠时触发
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Marks stop before tearing down, so download loops abort and the failure callback stays
     * silent when clearInfoCache interrupts the latch waiter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConst.removeActivity(this);
        try {
            stop = true;
            clearInfoCache();
            destroyProgressTimer();
            isPause = true;
            if (viewHandler != null) {
                // Removes queued posts of code 2 before the handler reference is dropped.
                viewHandler.removeMessages(2);
                viewHandler = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Interrupts running pool tasks and releases the version lists and thread references held by
     * this instance.
     */
    private void clearInfoCache() {
        if (executor != null && !executor.isTerminated()) {
            executor.shutdownNow();
            executor = null;
        }
        if (downLatch != null)
            downLatch = null;
        resourceWebVersionList = null;
        resourceLocalVersionList = null;
        getUploadListThread = null;
        getServerInfoThread = null;

    }

    /**
     * The back key stops the progress loop and calls AppConst.exit; returning true consumes the
     * event so the default back handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                destroyProgressTimer();
                isPause = true;
                AppConst.exit();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Downloads one group's zip into the target directory and unpacks it there, reporting
     * progress, errors and completion through the listener; the latch is counted down only on full
     * success.
     */
    public class UploadZipFile implements Runnable {
        private CountDownLatch downLatch;
        private String groupName;
        private String fileName;
        private int fileVersion;
        private String targetDir;
        private OnThreadResultListener listener;

        public UploadZipFile(CountDownLatch downLatch, String targetDir,
                             ResourceGroupInfo resourceGroupInfo, OnThreadResultListener listener) {
            super();
            this.downLatch = downLatch;
            groupName = resourceGroupInfo.getGroupName();
            // The zip name is the group name plus .zip, so pet.res.json becomes pet.res.json.zip.
            fileName = resourceGroupInfo.getGroupName() + ".zip";
            fileVersion = resourceGroupInfo.getGroupVersion();
            this.targetDir = targetDir;
            this.listener = listener;
        }

        @Override
        public void run() {
            InputStream io = null;
            HttpURLConnection connection = null;
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            String tempZipFileName = targetDir + fileName;
            File tempZipFile = new File(tempZipFileName);
            // A leftover zip from an interrupted run is removed, so the append-mode stream below
            // starts from an empty file.
            if (tempZipFile.exists()) {
                tempZipFile.delete();
            }
            boolean finish = false;
            try {
                // Example: group game at version 7 fetches jsPath/game.zip?v=7, so each version
                // has its own URL.
                String url = jsPath + "/" + fileName + "?v=" + fileVersion;
                URL mURL = new URL(url);
                connection = (HttpURLConnection) mURL.openConnection();
                // A connect or read stall over 30 seconds throws SocketTimeoutException, reported
                // with its own message ahead of the general IOException case.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                int code = connection.getResponseCode();
                if (HttpURLConnection.HTTP_OK == code) {
                    io = connection.getInputStream();
                    int totalLength = connection.getContentLength();
                    bis = new BufferedInputStream(io);
                    fos = new FileOutputStream(tempZipFile, true);
                    byte[] buffer = new byte[4096];
                    int length = 0;
                    int currentLength = 0;
                    // Progress is reported after every chunk of up to 4096 bytes.
                    while ((length = bis.read(buffer)) != -1) {
                        // On stop the partial file is removed; finish still becomes true, but the
                        // stop check after the finally block skips unpacking.
                        if (stop) {
                            tempZipFile.delete();
                            break;
                        }
                        fos.write(buffer, 0, length);
                        currentLength += length;
                        listener.onProgressChange(totalLength, currentLength);
                    }
                    finish = true;
                } else {
                    // Any status other than 200 fails the group without counting down, so the
                    // whole pass ends in onFailed.
                    listener.onError("下载数据错误!");
                }
            } catch (SocketTimeoutException e1) {
                listener.onError("连接超时");
            } catch (IOException e1) {
                listener.onError("请检查您的网络连接");
            } catch (NumberFormatException e1) {
                listener.onError("解析数据错误!");
            } catch (Exception e1) {
                listener.onError("解析数据错误!");
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    if (io != null) {
                        io.close();
                    }
                    if (connection != null)
                        connection.disconnect();
                } catch (Exception finallye) {
                    finallye.printStackTrace();
                    return;
                }
            }
            // Unpacks only after a completed read with no stop request.
            if (finish && !stop) {
                unzip(tempZipFile);
            }
        }

        /**
         * Extracts each entry into the zip's own directory, then deletes the zip and reports
         * completion. Any error reports through onError and returns before the delete, the version
         * update and the countdown.
         */
        private void unzip(File zipFile) {
            BufferedOutputStream dest = null;
            InputStream is = null;
            ZipInputStream zis;
            ZipEntry entry;
            String zipFileName = zipFile.getAbsolutePath();
            String targetDirs = zipFile.getParent() + "/";
            final int BUFFER = 4096;
            try {
                // Canonical form of the target with a trailing separator, so the prefix test below
                // cannot match a sibling directory whose name merely starts the same way.
                String canonicalTargetDir = new File(targetDirs).getCanonicalPath() + File.separator;
                is = new FileInputStream(zipFileName);
                zis = new ZipInputStream(new BufferedInputStream(is));
                while ((entry = zis.getNextEntry()) != null) {
                    try {
                        byte data[] = new byte[BUFFER];
                        String strEntry = entry.getName();
                        File entryFile = new File(targetDirs + strEntry);
                        // 跳过指向解压目录之外的条目
                        if (!entryFile.getCanonicalPath().startsWith(canonicalTargetDir)) {
                            continue;
                        }
                        // If the entry is a directory, create the directory.
                        if (strEntry.endsWith("/")) {
                            entryFile.mkdirs();
                            continue;
                        } else {
                            // 确保文件存在
                            File targetFile = new File(entryFile.getParent());
                            if (!targetFile.exists())
                                targetFile.mkdirs();

                            // Copies the entry's bytes as zis.read returns them until the entry
                            // ends; an existing file at that path is overwritten.
                            FileOutputStream fos = new FileOutputStream(
                                    entryFile);
                            dest = new BufferedOutputStream(fos, BUFFER);
                            int count;
                            while ((count = zis.read(data, 0, BUFFER)) != -1) {
                                dest.write(data, 0, count);
                            }
                            dest.flush();
                            dest.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        listener.onError("解析数据错误!");
                        return;
                    }
                }
                zis.close();
            } catch (Exception e) {
                e.printStackTrace();
                listener.onError("解析数据错误!");
                return;
            } finally {
                try {
                    if (dest != null)
                        dest.close();
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 删除压缩包
            zipFile.delete();
            // The version is recorded before the count that lets the game start.
            listener.onFinish(groupName, fileVersion);
            // Counting down only here means a group that failed at any earlier step leaves the
            // latch above zero.
            downLatch.countDown();
        }

    }

    /**
     * Waits on the latch from a pool thread and calls onSuccess when it reaches zero. Failures
     * never count down, so the only other exit is an interrupt from shutdownNow, which becomes
     * onFailed.
     */
    public class UploadResultListener implements Runnable {
        private CountDownLatch downLatch;
        private OnAllThreadResultListener listener;

        public UploadResultListener(CountDownLatch downLatch,
                                    OnAllThreadResultListener listener) {
            this.downLatch = downLatch;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                downLatch.await();
                listener.onSuccess();
            } catch (InterruptedException e) {
                e.printStackTrace();
                listener.onFailed();
            }
        }
    }

    /**
     * Started by checkApplicationVersion; nulled in clearInfoCache.
     */
    private GetServerInfoThread getServerInfoThread;

    /**
     * POSTs an XML body naming the game, client OS and game version to the server-info endpoint,
     * then reads the serveUrl and message tags from the reply.
     */
    public class GetServerInfoThread extends Thread {
        @Override
        public void run() {
            super.run();
            String path = serverUrl + "/web/GetIOSServerInfo.do";
            String gameName = getJsonWithInfo("game/gameConfig.json", "GAME_NAME");
            String clientType = getJsonWithInfo("game/gameConfig.json", "RUN_MOBILE_OS");
            String gameVersion = getJsonWithInfo("game/gameConfig.json", "GAME_VERSION");
            // A config key that cannot be read contributes an empty string to the request body.
            String requestXml = "<ROOT>" + "<getServerInfo>" + "<gameName>"
                    + gameName + "</gameName>" + "<clientType>" + clientType
                    + "</clientType>" + "<gameVersion>" + gameVersion
                    + "</gameVersion>" + "</getServerInfo>" + "</ROOT>";
            HttpURLConnection conn = null;
            InputStream is = null;
            boolean finish = false;
            String message = null;
            try {
                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(30 * 1000);
                conn.setReadTimeout(30 * 1000);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("contentType",
                        "application/x-www-form-urlencoded;charset=UTF-8;text/html");
                OutputStream out = conn.getOutputStream();
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                out.write(requestXml.getBytes());
                out.flush();

                // Only a 200 reply parsed through to END_DOCUMENT sets finish; other status codes
                // end the thread without further steps.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    XmlPullParser xmlPullParser = Xml.newPullParser();
                    xmlPullParser.setInput(is, "UTF-8");
                    int event = xmlPullParser.getEventType();
                    while (event != XmlPullParser.END_DOCUMENT) {
                        switch (event) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                // nextText reads the tag's text and moves the parser to its end
                                // tag.
                                if (xmlPullParser.getName().equals("serveUrl")) {
                                    webServerUrl = xmlPullParser.nextText();
                                } else if (xmlPullParser.getName()
                                        .equals("message")) {
                                    message = xmlPullParser.nextText();
                                }
                                break;
                            case XmlPullParser.END_TAG:

                                break;

                        }
                        event = xmlPullParser.next();
                    }
                    finish = true;
                }
            } catch (SocketTimeoutException e1) {
                // Each failure opens the tips screen from this background thread with the
                // GetJSInfoError flag.
                showVersionTips("连接超时", "GetJSInfoError");
                e1.printStackTrace();
            } catch (IOException e3) {
                showVersionTips("请检查您的网络连接", "GetJSInfoError");
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                showVersionTips("解析数据错误!", "GetJSInfoError");
                e4.printStackTrace();
            } catch (Exception e5) {
                showVersionTips("解析数据错误", "GetJSInfoError");
                e5.printStackTrace();
            } finally {
                try {
                    if (is != null)
                        is.close();
                    if (conn != null)
                        conn.disconnect();
                } catch (Exception finallye) {
                    finallye.printStackTrace();
                    return;
                }
            }
            // A non-empty message skips the resource check and starts with flag "0". Otherwise the
            // reported address, or serverUrl when it is empty, becomes the base for the resource
            // list.
            if (finish) {
                if (message != null && !"".equals(message)) {
                    startGameAcitivity("0");
                } else {
                    if ("".equals(webServerUrl)) {
                        webServerUrl = serverUrl;
                    }
                    AppConst.serverUrl = webServerUrl;
                    getUploadListThread = new GetUploadListThread();
                    getUploadListThread.start();
                }
            }
        }
    }

    /**
     * Started by GetServerInfoThread; nulled in clearInfoCache.
     */
    private GetUploadListThread getUploadListThread;

    /**
     * Fetches the server's resource-group list as XML, fills resourceWebVersionList, and on
     * success calls searchUpdateZip on this same background thread.
     */
    private class GetUploadListThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The random query value changes with each request, giving a distinct URL every time.
            String path = webServerUrl
                    + "/web/KillGame/GetKillMobileNativeVersionInfo.do?v="
                    + Math.random();
            HttpURLConnection conn = null;
            InputStream is = null;
            boolean finish = false;
            try {
                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(30 * 1000);
                conn.setReadTimeout(30 * 1000);
                int code = conn.getResponseCode();
                if (HttpURLConnection.HTTP_OK == code) {
                    is = conn.getInputStream();
                    XmlPullParser xmlPullParser = Xml.newPullParser();
                    xmlPullParser.setInput(is, "UTF-8");
                    int event = xmlPullParser.getEventType();
                    while (event != XmlPullParser.END_DOCUMENT) {
                        switch (event) {
                            case XmlPullParser.START_DOCUMENT:
                                // A fresh list for each parse, so a repeated fetch does not append
                                // to an old one.
                                resourceWebVersionList = new ArrayList<ResourceGroupInfo>();

                                break;
                            case XmlPullParser.START_TAG:
                                // Three container tags open an entry and the child tags below fill
                                // it: groupName or jsName set the name, groupVersion or jsVersion
                                // the version, so resource groups and the script version share one
                                // list.
                                if (xmlPullParser.getName().equals("ResourceGroupInfo")) {
                                    resourceWebVersionInfo = new ResourceGroupInfo();
                                } else if (xmlPullParser.getName().equals("JSGameVersion")) {
                                    resourceWebVersionInfo = new ResourceGroupInfo();
                                } else if (xmlPullParser.getName().equals(
                                        "ResourceGroupMC")) {
                                    resourceWebVersionInfo = new ResourceGroupInfo();
                                }
                                if (resourceWebVersionInfo != null) {
                                    if (xmlPullParser.getName()
                                            .equals("groupName")) {
                                        resourceWebVersionInfo
                                                .setGroupName(xmlPullParser
                                                        .nextText());
                                    } else if (xmlPullParser.getName().equals(
                                            "groupVersion")) {
                                        // A non-numeric version throws NumberFormatException and
                                        // ends the parse with the parse-error tip.
                                        resourceWebVersionInfo
                                                .setGroupVersion(Integer
                                                        .parseInt(xmlPullParser
                                                                .nextText()));
                                    } else if (xmlPullParser.getName().equals(
                                            "jsName")) {
                                        resourceWebVersionInfo
                                                .setGroupName(xmlPullParser
                                                        .nextText());
                                    } else if (xmlPullParser.getName().equals(
                                            "jsVersion")) {
                                        resourceWebVersionInfo
                                                .setGroupVersion(Integer
                                                        .parseInt(xmlPullParser
                                                                .nextText()));
                                    }
                                }

                                break;
                            case XmlPullParser.END_TAG:
                                // The closing container tag files the entry and clears the field,
                                // so child tags outside a container are ignored.
                                if (xmlPullParser.getName().equals("ResourceGroupInfo") || xmlPullParser.getName().equals("JSGameVersion") || xmlPullParser.getName().equals("ResourceGroupMC")) {
                                    resourceWebVersionList.add(resourceWebVersionInfo);
                                    resourceWebVersionInfo = null;
                                }
                                break;

                        }
                        event = xmlPullParser.next();
                    }
                    finish = true;
                }
            } catch (SocketTimeoutException e1) {
                showVersionTips("连接超时", "GetJSInfoError");
                e1.printStackTrace();
            } catch (IOException e3) {
                showVersionTips("请检查您的网络连接", "GetJSInfoError");
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                showVersionTips("解析数据错误!", "GetJSInfoError");
                e4.printStackTrace();
            } catch (Exception e5) {
                showVersionTips("解析数据错误", "GetJSInfoError");
                e5.printStackTrace();
            } finally {
                try {
                    if (is != null)
                        is.close();
                    if (conn != null)
                        conn.disconnect();
                } catch (Exception finallye) {
                    finallye.printStackTrace();
                    return;
                }
            }
            // searchUpdateZip runs only after the whole list was parsed.
            if (finish) {
                searchUpdateZip();
            }
        }
    }

    private static String getFileDirByUrl(String url) {
        url = url.substring(0, url.lastIndexOf('/') + 1);
        return url.replaceFirst("://", "/").replace(":", "#0A");
    }

    /**
     * Reads and parses the whole config asset on each call and returns the string under name, or
     * an empty string on a read error or missing key.
     */
    public String getJsonWithInfo(String fileName, String name) {
        StringBuffer stringBuffer = new StringBuffer();
        String value = "";
        InputStreamReader is = null;
        BufferedReader bf = null;
        try {
            AssetManager assetManager = getAssets();
            is = new InputStreamReader(assetManager.open(fileName));
            bf = new BufferedReader(is);
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuffer.append(line);
            }
            JSONObject json = new JSONObject(stringBuffer.toString());
            value = json.getString(name);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try {
                if (bf != null)
                    bf.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Same reading as getJsonWithInfo but returns the integer under name, or -1 when the asset or
     * key cannot be read.
     */
    public int getJsonWithVersion(String fileName, String name) {
        StringBuffer stringBuffer = new StringBuffer();
        int version = -1;
        InputStreamReader is = null;
        BufferedReader bf = null;
        try {
            AssetManager assetManager = getAssets();
            is = new InputStreamReader(assetManager.open(fileName));
            bf = new BufferedReader(is);
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuffer.append(line);
            }
            JSONObject json = new JSONObject(stringBuffer.toString());
            version = json.getInt(name);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try {
                if (bf != null)
                    bf.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return version;
    }

    /**
     * Renders the HTML string and swaps each link span for a click handler over the same text
     * range, keeping its flags. Only the targets yinsi and xieyi act: each replaces the screen
     * with the web page layout, sets its title, loads a fixed page into the WebView, and wires the
     * back image to return to the agreement screen.
     */
    private void setURL(TextView tf, String info) {
        CharSequence text = Html.fromHtml(info);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                text);
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, text.length(),
                URLSpan.class);

        for (URLSpan span : urlSpans) {
            int start = spannableStringBuilder.getSpanStart(span);
            int end = spannableStringBuilder.getSpanEnd(span);
            int flag = spannableStringBuilder.getSpanFlags(span);
            // 获取原链接
            final String link = span.getURL();
            CharacterStyle characterStyle = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    if(link.equals("yinsi")) {
                        setContentView(R.layout.loadhtml);
                        TextView textview = findViewById(R.id.tablename);
                        textview.setText("天黑请闭眼·隐私政策");
                        ImageView fanhui=findViewById(R.id.fanhui);
                        fanhui.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View arg0){
                                showYinsigaiyaoview();
                            }

                        });
                        WebView webview1 = findViewById(R.id.webview1);
                        webview1.loadUrl("http://www.provider.example/html/mobileyinsi.html");
                    }else if(link.equals("xieyi")){
                        setContentView(R.layout.loadhtml);
                        TextView textview = findViewById(R.id.tablename);
                        textview.setText("天黑请闭眼·用户协议");
                        ImageView fanhui=findViewById(R.id.fanhui);
                        fanhui.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View arg0){
                                showYinsigaiyaoview();
                            }

                        });
                        WebView webview1 = findViewById(R.id.webview1);
                        webview1.loadUrl("http://www.provider.example/html/mobilexieyi.html");
                    }

                }
            };
            // The original URLSpan is removed so its default click handling does not also run.
            spannableStringBuilder.removeSpan(span);
            spannableStringBuilder.setSpan(characterStyle, start, end, flag);
        }

        tf.setLinksClickable(true);
        // LinkMovementMethod routes taps inside the text to the ClickableSpans.
        tf.setMovementMethod(LinkMovementMethod.getInstance());
        tf.setText(spannableStringBuilder);
    }

    /**
     * Shows the agreement screen with both texts made clickable. Refusing calls AppConst.exit;
     * agreeing stores "1" under checkXieYi, which the delayed check in onCreate reads on later
     * launches, then moves on to the update screen.
     */
    private void showYinsigaiyaoview() {
        setContentView(R.layout.yinsi);
        TextView tf = findViewById(android.support.v4.R.id.info);
        tf.setMovementMethod(LinkMovementMethod.getInstance());
        String info = getResources().getString(R.string.info);
        TextView mTextView = findViewById(R.id.info1);
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        String info1 = getResources().getString(R.string.info1);
        setURL(tf, info);
        setURL(mTextView, info1);
        Button refuseButton = findViewById(R.id.bty);
        Button agreeButton = findViewById(R.id.ty);
        refuseButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                AppConst.exit();
            }

        });
        agreeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0){
                // commit writes synchronously, so the flag is saved before the update flow starts.
                getSharedPreferences("CheckXieYiFile", Activity.MODE_PRIVATE).edit().putString("checkXieYi", "1").commit();
                changeContentView();
            }

        });
    }
}
