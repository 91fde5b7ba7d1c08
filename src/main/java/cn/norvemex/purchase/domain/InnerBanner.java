/*
 * A banner entry: an image path and a url; only url can be set here.
 */
package cn.norvemex.purchase.domain;

public class InnerBanner {

	private String img_path;
	private String url;

	public String getImg_path() {
		return img_path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
