/* Stand-in for Google Play Services ads: the banner sizes the screens pick from, as heights in dp. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize a = new AdSize(50);
    public static final AdSize b = new AdSize(60);
    public static final AdSize d = new AdSize(250);
    public static final AdSize g = new AdSize(90);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
