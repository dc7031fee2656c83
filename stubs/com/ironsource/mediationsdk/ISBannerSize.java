/* Stand-in for the IronSource mediation SDK (not served here): no ad network behind it; see IronSource. */
package com.ironsource.mediationsdk;

public class ISBannerSize {

    private final int width;
    private final int height;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
