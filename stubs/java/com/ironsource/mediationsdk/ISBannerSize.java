/* Stand-in for the IronSource LevelPlay SDK: only the members the project calls. */
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);
    /**
     * This is 320x100 here, unlike IronSource's LARGE, which is 320x90.
     */
    public static final ISBannerSize LARGE = new ISBannerSize(320, 100);
    public static final ISBannerSize RECTANGLE = new ISBannerSize(300, 250);
    final int width, height;

    ISBannerSize(int width, int height) { this.width = width; this.height = height; }
}
