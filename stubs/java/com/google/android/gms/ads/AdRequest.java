/* Stand-in for Google Play Services ads: an ad request, which the stand-in AdView never sends. */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        /** Names a test device; the stand-in has no server to tell. */
        public Builder b(String device) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
