/*
 * Acts as the single process-wide hub for ads: each ADParam status change arrives here and goes to
 * the one listener the game set, and onADTJ logs every load, show or click statistic. Only a
 * successful show is passed on to tracking, as DataTJManager.adShowTJ with the id as a string,
 * e.g. id 7 at position home becomes sid "7".
 */
package com.norneVio;

import com.libVigame.VigameLog;
import com.melleTo.DataTJManager;

/** Hands the ads' results to the game's listener, and each shown ad on to the tracking side. */
public class ADManager {

    /** What the game receives: an ad's new status (ADParam.STATUS_...). */
    public interface ADStatusListener {
        void onStatusChanged(ADParam adParam, int status);
    }

    private static final String TAG = "ADManager";
    private static final ADManager instance = new ADManager();
    private ADStatusListener listener;

    public static ADManager getInstance() {
        return instance;
    }

    public void setADStatusListener(ADStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private and reached only through ADParam.setStatus, after the new status is stored,
     * so getStatus already returns it.
     */
    void onStatusChanged(ADParam adParam) {
        if (listener != null) {
            listener.onStatusChanged(adParam, adParam.getStatus());
        }
    }

    /** The ad statistic: type 0 load, 1 show, 2 click; result 1 success, 0 fail. */
    public void onADTJ(ADParam adParam, int type, int result) {
        VigameLog.i(TAG, "onADTJ id=" + adParam.getId() + ",adType=" + adParam.getType() + ",type=" + type + ",result=" + result);
        // Loads, clicks and failed shows are only logged.
        if (type == 1 && result == 1) {
            DataTJManager.getInstance().adShowTJ(String.valueOf(adParam.getId()), adParam.getPosition(),
                    adParam.getType(), adParam.getCode());
        }
    }
}
