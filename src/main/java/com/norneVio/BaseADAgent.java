/*
 * Serves as the common base for ad agents: it keeps the activity that ads are shown on and
 * declares load, open and close calls for each ad format. Each call takes the ADParam whose status
 * methods report results through ADManager. init and onResume both replace mActivity, so the
 * stored activity is the one most recently initialised or resumed.
 */
package com.norneVio;

import android.app.Activity;

import com.libVigame.VigameLog;

/** Base of an ad agent: the activity it shows ads on, and the ad calls of the game. */
public abstract class BaseADAgent {

    protected Activity mActivity;

    public abstract String getAgentName();

    /**
     * Subclasses can call this to store the activity; on its own it always returns true.
     */
    public boolean init(Activity activity) {
        mActivity = activity;
        return true;
    }

    /**
     * Only logs under the agent's name; it changes no state.
     */
    protected void onInitFinish() {
        VigameLog.i(getAgentName(), "init finished");
    }

    public abstract void loadAdSource(ADSourceParam asp);

    public abstract void loadIntersitial(ADParam adParam);

    public abstract void openIntersitial(ADParam adParam);

    public abstract void closeIntersitial(ADParam adParam);

    public abstract void loadBanner(ADParam adParam);

    public abstract void openBanner(ADParam adParam);

    public abstract void closeBanner(ADParam adParam);

    public abstract void loadVideo(ADParam adParam);

    public abstract void openVideo(ADParam adParam);

    public abstract void closeVideo(ADParam adParam);

    public abstract void loadOfferWall(ADParam adParam);

    public abstract void openOfferWall(ADParam adParam);

    public abstract void loadSplash(ADParam adParam);

    public abstract void openSplash(ADParam adParam);

    /** The game's activity came to the front: ads show on it from now on. */
    public void onResume(Activity activity) {
        mActivity = activity;
    }

    /**
     * Only logs; mActivity keeps the paused activity until the next init or onResume.
     */
    public void onPause(Activity activity) {
        VigameLog.i(getAgentName(), "onPause");
    }
}
