// Stand-in for the iflytek speech SDK's SpeechUtility (com.iflytek.cloud), with only the member the
// app calls. There is no speech engine behind it.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
