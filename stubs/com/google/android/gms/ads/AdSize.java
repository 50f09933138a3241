// Stand-in for Google's ads (not served here): a banner's size.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    /** 320 × 50 dp; the placeholder takes the width it is given. */
    public static final AdSize BANNER = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
