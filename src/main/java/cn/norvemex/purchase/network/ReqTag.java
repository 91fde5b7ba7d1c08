package cn.norvemex.purchase.network;

/**
 * Travels with a request and comes back with its answer: the caller's request id, an optional
 * tag, and how the base classes treat the answer.
 */
public class ReqTag {

	private final int reqId;

	private final String tag;

	private final boolean handleSimpleRes;

	private final boolean disAbleHideProgress;

	private ReqTag(Builder b) {
		reqId = b.reqId;
		tag = b.tag;
		handleSimpleRes = b.handleSimpleRes;
		disAbleHideProgress = b.disAbleHideProgress;
	}

	public int getReqId() {
		return reqId;
	}

	/**
	 * The value given to Builder.tag, or null.
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * True: the base class shows a failure as a toast.
	 */
	public boolean isHandleSimpleRes() {
		return handleSimpleRes;
	}

	/**
	 * True: the answer leaves the progress dialog as it is.
	 */
	public boolean isDisAbleHideProgress() {
		return disAbleHideProgress;
	}

	public static class Builder {

		private int reqId;

		private String tag;

		private boolean handleSimpleRes;

		private boolean disAbleHideProgress;

		public Builder() {
		}

		public Builder reqId(int reqId) {
			this.reqId = reqId;
			return this;
		}

		public Builder tag(String tag) {
			this.tag = tag;
			return this;
		}

		public Builder handleSimpleRes(boolean handleSimpleRes) {
			this.handleSimpleRes = handleSimpleRes;
			return this;
		}

		public Builder disAbleHideProgress() {
			this.disAbleHideProgress = true;
			return this;
		}

		public ReqTag build() {
			return new ReqTag(this);
		}
	}
}
