/*
 * Declares every tracking call a game can make, from lifecycle and level progress to payments,
 * items, custom events and ad shows. DataTJManager holds a list of these agents but forwards only
 * event(Context, String, String) and adShowTJ to each of them.
 */
package com.melleTo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/** Base of a tracking agent: every tracking call the game makes. */
public abstract class BaseTJAgent {

    /**
     * AppsFlyerAgentTest expects false when the screen is large, with nothing sent to the SDK.
     */
    public abstract boolean init(Activity context);

    public abstract void onActivityResult(Activity context, int requestCode, int resultCode, Intent intent);

    public abstract void onCreate(Activity context);

    public abstract void onResume(Activity context);

    public abstract void onPause(Activity context);

    public abstract void onDestroy(Activity context);

    public abstract void setPlayerLevel(int level);

    public abstract void startLevel(String levelId);

    public abstract void pay(double money, double virtual_currency, int payType);

    public abstract void pay(double money, String item, int number, double price, int payType);

    public abstract void buy(String item, int number, double price);

    public abstract void use(String item, int number, double price);

    public abstract void bonus(double coin, int trigger);

    public abstract void bonus(String item, int number, double price, int trigger);

    public abstract void finishLevel(String level, String statistics);

    public abstract void failLevel(String level, String statistics);

    public abstract void event(Context context, String eventId);

    public abstract void event(Context context, String eventId, String label);

    public abstract void event(Context context, String eventId, HashMap<String, String> attributes);

    public abstract void eventValue(Context context, String eventId, HashMap<String, String> attributes, int durations);

    public abstract void setOpenGLContext(GL10 gl10);

    public abstract void profileSignIn(String provider, String uid);

    public abstract void profileSignIn(String provider);

    public abstract void profileSignOff();

    /**
     * Receives a successfully shown ad's id as a string, its position, type and placement code,
     * from ADManager.onADTJ through DataTJManager.
     */
    public abstract void adShowTJ(String sid, String adPositionName, String type, String param);

    public abstract void setDebugMode(boolean enable);
}
