/*
 * Acts as the single process-wide relay between pay agents and the game: agents call onPayFinish
 * or onGotInventoryFinish, and each call is logged and passed to whichever listener was set last.
 * Only one listener is held, so setting a new one replaces the old.
 */
package com.lanreLio;

import android.util.Log;

/** Hands the pay agents' results to the game's listener. */
public class PayManager {

    /** What the game receives: a pay result, and the items restored from the store. */
    public interface PayResultListener {
        void onPayFinish(PayParams payParams);

        void onGotInventoryFinish(PayParams payParams);
    }

    private static final String TAG = "PayManager";
    private static final PayManager instance = new PayManager();
    private PayResultListener listener;

    public static PayManager getInstance() {
        return instance;
    }

    public void setPayResultListener(PayResultListener listener) {
        this.listener = listener;
    }

    public void onPayFinish(PayParams payParams) {
        Log.i(TAG, "onPayFinish, code=" + payParams.getPayCode() + ", result=" + payParams.getPayResult());
        // With no listener set, the result is only logged and then dropped; it is not queued for a
        // listener set later.
        if (listener != null) {
            listener.onPayFinish(payParams);
        }
    }

    public void onGotInventoryFinish(PayParams payParams) {
        Log.i(TAG, "onGotInventoryFinish, code=" + payParams.getPayCode() + ", result=" + payParams.getPayResult());
        if (listener != null) {
            listener.onGotInventoryFinish(payParams);
        }
    }
}
