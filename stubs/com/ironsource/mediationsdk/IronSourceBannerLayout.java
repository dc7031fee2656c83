/* Stand-in for the IronSource mediation SDK (not served here): no ad network behind it; see IronSource. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

/** A banner: a real view of its size. */
public class IronSourceBannerLayout extends FrameLayout {

    private final ISBannerSize size;
    private BannerListener listener;
    boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public ISBannerSize getSize() {
        return size;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    BannerListener getBannerListener() {
        return listener;
    }
}
