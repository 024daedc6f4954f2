/* Stand-in for Google Play Services: the result of a failed connection, with no way to resolve it. */
package com.google.android.gms.common;

public class a {
    /** Whether the failure has a resolution. */
    public boolean a() {
        return false;
    }
}
