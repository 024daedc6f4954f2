/* Stand-in for Google Play Services: the availability check. */
package com.google.android.gms.common;

import android.content.Context;

public final class f {
    /** 0: the services are available (the stand-ins are always there). */
    public static int a(Context context) {
        return 0;
    }
}
