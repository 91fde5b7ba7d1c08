package cn.norvemex.purchase.domain;

/**
 * A red packet of the user. The natural order is by amount (privice), smallest first.
 */
public class RedBean implements Comparable<RedBean> {

	private String id;
	private float privice; // 红包金额

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float getPrivice() {
		return privice;
	}

	@Override
	public int compareTo(RedBean another) {
		return Float.compare(privice, another.privice);
	}
}
