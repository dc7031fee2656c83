/*
 * Gives every pay agent the same plumbing around its abstract calls: initFeeInfo loads the FeeInfo
 * from the assets file the subclass names, onInitFinish marks mIsInited, and onPayFinish passes a
 * finished payment to the PayManager singleton, which relays it to the game's listener.
 */
package com.lanreLio;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;

/** Base of a pay agent: its fee data, its init state and the results it hands to PayManager. */
public abstract class BasePayAgent {

    protected Activity mActivity;
    protected FeeInfo mFeeInfo;
    protected boolean mIsInited = false;

    public abstract boolean init(Activity activity);

    public abstract void pay(Activity activity, PayParams payParams);

    public abstract String getMarketPackage();

    public abstract int getPayType();

    public abstract String getFeeInfoFileName();

    public abstract int getPayAttribute();

    /** Keeps the activity and reads the fee data from assets/getFeeInfoFileName(); false when it can't. */
    protected boolean initFeeInfo(Activity activity) {
        // Set before the read, so the activity is kept even when the fee data fails to load.
        mActivity = activity;
        // The stream is closed whether parsing ends or fails; any exception, from a missing file
        // to malformed XML or a non-numeric id, leaves mFeeInfo unchanged and returns false.
        try (InputStream in = activity.getAssets().open(getFeeInfoFileName())) {
            mFeeInfo = new FeeInfo(in);
            return true;
        } catch (Exception e) {
            Log.e("BasePayAgent", "fee data " + getFeeInfoFileName() + " not read: " + e);
            return false;
        }
    }

    protected void onInitFinish() {
        mIsInited = true;
    }

    protected void onPayFinish(PayParams payParams) {
        PayManager.getInstance().onPayFinish(payParams);
    }
}
