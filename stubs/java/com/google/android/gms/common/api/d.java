/* Stand-in for Google Play Services: the callback of a client connection. */
package com.google.android.gms.common.api;

import com.google.android.gms.common.a;

public interface d {
    void a(a result);
}
