/*
 * Read-only view of a user's credit: a total score, part scores for real-name, enterprise,
 * driving, own and transaction, plus icon, name and a certification flag. Only name has a setter,
 * so code here can only read the rest.
 */
package cn.norvemex.purchase.domain;

public class CreditScore {

	/**
	 * The total is its own field, not computed from the parts below.
	 */
	private int score;
	private int realNameScore;
	private int enterpriseScore;
	private int driveScore;
	private int myScore;
	private int transactionScore;
	private String icon;
	private String name;
	private String isAuthentication; // "1" = certified

	public int getScore() {
		return score;
	}

	public int getRealNameScore() {
		return realNameScore;
	}

	public int getEnterpriseScore() {
		return enterpriseScore;
	}

	public int getDriveScore() {
		return driveScore;
	}

	public int getMyScore() {
		return myScore;
	}

	public int getTransactionScore() {
		return transactionScore;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsAuthentication() {
		return isAuthentication;
	}

}
