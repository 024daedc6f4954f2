/* Stand-in for Google Play Services: the listener of a failed connection. */
package com.google.android.gms.common;

public interface c {
    void a(a result);
}
