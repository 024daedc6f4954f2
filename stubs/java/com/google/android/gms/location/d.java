/* Stand-in for Google Play Services location: the listener type of location updates, which no stand-in sends. */
package com.google.android.gms.location;

public interface d {
}
