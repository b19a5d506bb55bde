/*
 * Drives native extensions the way the AIR runtime would, against a plain Robolectric activity.
 * Each extension is initialized, asked for a context, and given the shared activity. Functions are
 * then looked up by name and called with FREObject arguments. After every call the main looper is
 * drained so that posted work has run. Any returned value is printed. For the Agora extension the
 * audio permission is granted before the check. The activity that the check starts is then brought
 * up.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.elrovel.ane.extension.SdkExtension;
import com.selrivik.agoraapp.ane.extension.AgoraAppExtension;
import com.selrivik.bdgameapp.ane.extension.BDGameAppExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The AIR host example: it does the runtime's part and no more. It loads each extension through
 * its FREExtension, gives the context an activity, calls functions by name with arguments, and the
 * runtime stand-in prints the status events that come back.
 * Run: mvn -q -B -Pexample test -Dtest=AirHost
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {
    /**
     * Set once in run() before any load(); every context gets this same activity.
     */
    private Activity activity;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();

        FREContext notch = load(new SdkExtension());
        call(notch, "sdkInit");

        FREContext agora = load(new AgoraAppExtension());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        call(agora, "do_Check_Record_Audio_Permission");
        // If the previous call started no activity, next is null and this throws, failing the run.
        startNextActivity();
        call(agora, "do_Agora_Init", "demo-app-id");
        call(agora, "do_Join_Channel", "room", "token", "", "");
        call(agora, "do_Set_User_Role", "2");
        call(agora, "do_Mute_Audio", "1");
        call(agora, "do_Mute_Micphone", "1");
        call(agora, "do_Speaker_State", "1");
        call(agora, "do_Enable_Audio_Volume_Indication", "1");
        call(agora, "do_Set_Audio_Profile", "2", "1");
        call(agora, "do_Renew_Token", "token-2");
        call(agora, "do_Leave_Channel");
        call(agora, "do_Agora_Dispose");

        FREContext baidu = load(new BDGameAppExtension());
        // The Integer 1 becomes an int FREObject and the other arguments become strings; see
        // call().
        call(baidu, "init_function", "1234", "app-key", 1, "http://127.0.0.1/notify");
        call(baidu, "login_function");
        call(baidu, "query_login_user_authenticate_state_function");
        // RechargeFunction parses the price text with Long.parseLong as fen, so "600" is 600 fen;
        // its result comes back later as an event, not as a return value.
        call(baidu, "recharge_function", "60 钻石", "600", "order-1", "ext");
        call(baidu, "onActived_function");
        call(baidu, "onDeactived_function");
        call(baidu, "game_exit_function");
        call(baidu, "destroy_function");
    }

    /**
     * initialize() comes before createContext(), and the activity must already be set, since every
     * context receives it here.
     */
    private FREContext load(FREExtension extension) {
        extension.initialize();
        FREContext context = extension.createContext("");
        context.setActivity(activity);
        System.out.println("loaded " + extension.getClass().getSimpleName());
        return context;
    }

    /** Android's part: the activity that a function started comes up. */
    @SuppressWarnings("unchecked")
    private void startNextActivity() throws Exception {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started class is loaded by name from the intent's component. setup() then takes it
        // through create, start and resume, and idle() runs whatever it posted.
        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Integer arguments become int FREObjects and every other value is cast to String, so any
     * other type throws ClassCastException. A name missing from getFunctions() gives null and the
     * call throws. A null result prints nothing.
     */
    private FREObject call(FREContext context, String name, Object... args) throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i]) : FREObject.newObject((String) args[i]);
        }
        System.out.println("call " + name);
        FREObject result = context.getFunctions().get(name).call(context, objects);
        shadowOf(Looper.getMainLooper()).idle();
        if (result != null) {
            System.out.println("  returns " + asText(result));
        }
        return result;
    }

    /**
     * Tries the value as a string first and falls back to int on a type mismatch, so engine return
     * codes print as numbers.
     */
    private static String asText(FREObject result) throws Exception {
        try {
            return result.getAsString();
        } catch (com.adobe.fre.FRETypeMismatchException e) {
            return String.valueOf(result.getAsInt());
        }
    }
}
