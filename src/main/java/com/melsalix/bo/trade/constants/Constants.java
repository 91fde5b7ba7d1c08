/*
 * Distinct integer trade status codes from 0 to 10; TradeAdapter compares a TradeInfo's status
 * against them to pick a label.
 */
package com.melsalix.bo.trade.constants;

public class Constants {
	/* 交易状态 */
	public static final int TRADE_ALLOW = 0;
	public static final int TRADE_WAIT = 1;
	public static final int TRADE_ING = 2;
	public static final int TRADE_DONE = 3;
	public static final int TRADE_JUDGE = 5;

	public static final int TRADE_CANCEL = 4;
	public static final int TRADE_ING_CANCEL = 6;// 进行中被取消
	public static final int TRADE_ING_END = 7;
	public static final int TRADE_ING_FINISH = 8;
	public static final int TRADE_ING_JUDGE = 9;
	/**
	 * No status label in TradeAdapter matches this value.
	 */
	public static final int TRADE_DONE_CANCEL = 10;

}
