/* Stand-in for the Umeng analytics SDK (an analytics service): keeps the events it is told. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> sEvents = new ArrayList<String>();

    public static void onEvent(Context context, String eventId) {
        sEvents.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        sEvents.add(eventId + ":" + label);
    }

    /** The events told so far, oldest first. */
    public static List<String> getEvents() {
        return sEvents;
    }
}
