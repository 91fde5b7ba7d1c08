/*
 * Stand-in for the payment clients (Alipay, WeChat Pay) behind the app's PayActivity: those SDKs
 * and a merchant account can't be had, so this billing stand-in takes no money and, by default,
 * always answers unpaid (onFailed). It asks a replaceable Processor for the outcome of each
 * payment; the default processor answers FAILED. Only test code installs a processor that
 * answers PAID (setProcessor); the app never does.
 */
package pay;

import android.os.Handler;
import android.os.Looper;

public final class PayClient {

	/** payWay: Alipay. */
	public static final int PAY_WAY_ALIPAY = 1;
	/** payWay: WeChat Pay. */
	public static final int PAY_WAY_WECHAT = 2;

	public enum Outcome {
		PAID, FAILED, CANCELLED
	}

	/** How a payment ended; called on the main thread. */
	public interface Callback {
		void onPaid();

		void onFailed();

		void onCancelled();
	}

	/** Decides the outcome of a payment. */
	public interface Processor {
		Outcome process(String orderNo, int payWay);
	}

	/** The default: nothing is ever paid. */
	public static final Processor UNPAID = new Processor() {
		@Override
		public Outcome process(String orderNo, int payWay) {
			return Outcome.FAILED;
		}
	};

	private static volatile Processor processor = UNPAID;

	private PayClient() {
	}

	/** Replaces the processor; null restores UNPAID. For tests only. */
	public static void setProcessor(Processor p) {
		processor = p == null ? UNPAID : p;
	}

	/**
	 * Pays the order with payWay (1 Alipay, 2 WeChat). The processor decides the outcome, which
	 * the callback gets later on the main thread, as a payment SDK's answer would come.
	 */
	public static void pay(final String orderNo, final int payWay, final Callback callback) {
		final Outcome outcome = processor.process(orderNo, payWay);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				switch (outcome) {
				case PAID:
					callback.onPaid();
					break;
				case CANCELLED:
					callback.onCancelled();
					break;
				default:
					callback.onFailed();
					break;
				}
			}
		});
	}
}
