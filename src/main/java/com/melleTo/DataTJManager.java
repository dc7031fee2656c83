/*
 * Serves as the single process-wide fan-out for tracking: init records the application, gives
 * Utils its context and replaces the agent list. After that, event and adShowTJ call each agent in
 * the order passed. Calls made before init reach no agent, since the list starts empty.
 */
package com.melleTo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.extra.platform.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Holds the game's tracking agents and hands an event to each of them. */
public class DataTJManager {

    private static final DataTJManager instance = new DataTJManager();
    private final List<BaseTJAgent> agents = new ArrayList<>();
    private Application application;

    public static DataTJManager getInstance() {
        return instance;
    }

    /** Called once by the game, before it inits the agents: the activity and its tracking agents. */
    public void init(Activity activity, BaseTJAgent... tjAgents) {
        // Null until init runs; getApplication returns it as stored.
        application = activity.getApplication();
        // Must run before any agent asks Utils for the channel or screen size.
        Utils.setContext(activity);
        // Clearing first makes a repeated init replace the agents instead of adding duplicates
        // that would each receive every event twice.
        agents.clear();
        agents.addAll(Arrays.asList(tjAgents));
    }

    public Application getApplication() {
        return application;
    }

    public void event(Context context, String eventId, String label) {
        for (BaseTJAgent agent : agents) {
            agent.event(context, eventId, label);
        }
    }

    public void adShowTJ(String sid, String adPositionName, String type, String param) {
        for (BaseTJAgent agent : agents) {
            agent.adShowTJ(sid, adPositionName, type, param);
        }
    }
}
