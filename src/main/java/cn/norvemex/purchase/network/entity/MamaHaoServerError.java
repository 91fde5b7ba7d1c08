package cn.norvemex.purchase.network.entity;

/**
 * An error answered by the server ({"error":"1","errorMsg":...}); msg is its errorMsg.
 */
public class MamaHaoServerError {

	public String msg;

	public MamaHaoServerError() {
	}
}
