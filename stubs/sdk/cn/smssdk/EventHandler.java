/*
 * Stand-in for MobTech SMSSDK's EventHandler (SMS verification SDK, not available from any
 * registry), with only the member the app overrides. See SMSSDK.
 */
package cn.smssdk;

public class EventHandler {

	/**
	 * event: 2 = code requested, 3 = code submitted. result: -1 = success, anything else = failure
	 * (data is then a Throwable).
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
