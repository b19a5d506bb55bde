// Stand-in for the AIR runtime's Java API (a host that can't be had here). The runtime hands the
// context its activity (setActivity); each status event is printed and kept (getStatusEvents).
package com.adobe.fre;

import android.app.Activity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FREContext {
    private Activity activity;
    private final List<String[]> statusEvents = new CopyOnWriteArrayList<String[]>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        System.out.println("status event: " + code + " " + level);
        statusEvents.add(new String[]{code, level});
    }

    /** Each event as {code, level}, in the order dispatched. */
    public List<String[]> getStatusEvents() {
        return statusEvents;
    }
}
