/*
 * Registered in AudioListenFragment.onCreate. Ringing and off-hook both stop the shared players
 * and finish the host activity; idle only reaches the superclass.
 */
package com.obrovel.earthview;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
	final AudioListenFragment fragment;
	CallStateListener(AudioListenFragment owner) {
		fragment = owner;
	}
	// Stop playback and close the screen when a call rings or is active
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			AudioListenFragment.stopPlayback();
			fragment.getActivity().finish();
		} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
			AudioListenFragment.stopPlayback();
			fragment.getActivity().finish();
		}
		super.onCallStateChanged(state, incomingNumber);
	}
}
