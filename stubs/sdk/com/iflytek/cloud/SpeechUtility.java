/*
 * Stand-in for iFlytek's SpeechUtility (speech SDK, not available from any registry), with only
 * the member the app calls. createUtility does nothing.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static final SpeechUtility INSTANCE = new SpeechUtility();

	private SpeechUtility() {
	}

	/** No-op; returns the one instance. */
	public static SpeechUtility createUtility(Context context, String params) {
		return INSTANCE;
	}
}
