/*
 * Runs sdkInit on a fresh activity with the OPPO screen feature off, then on. Each time it checks
 * that exactly one status event is sent: the null notch event without the feature, and the OPPO
 * notch event with code "1" when it is present.
 */
package com.elrovel.ane;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.elrovel.ane.extension.SdkExtension;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkExtensionTest {

    /**
     * A new activity and context on each call keep events from one case out of the other.
     */
    private List<String[]> detect(boolean oppoFeature) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", oppoFeature);
        FREContext context = new SdkExtension().createContext("");
        context.setActivity(activity);
        context.getFunctions().get("sdkInit").call(context, new FREObject[0]);
        return context.getStatusEvents();
    }

    @Test
    public void reportsExactlyOneNotchEvent() {
        List<String[]> plain = detect(false);
        assertEquals(1, plain.size());
        assertEquals("null_notchInScreenH_event", plain.get(0)[0]);

        List<String[]> oppo = detect(true);
        assertEquals(1, oppo.size());
        assertEquals("hasnotch_oppo_event", oppo.get(0)[0]);
        assertEquals("1", oppo.get(0)[1]);
    }
}
