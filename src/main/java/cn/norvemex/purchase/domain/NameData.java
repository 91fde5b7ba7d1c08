package cn.norvemex.purchase.domain;

public class NameData {

	private String realname; // non-empty once real-name certified
	private String enterprise; // non-empty once enterprise certified

	public String getRealname() {
		return realname;
	}

	public String getEnterprise() {
		return enterprise;
	}

}
