package cn.norvemex.purchase.domain;

public class CreditScore {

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

	public void setScore(int score) {
		this.score = score;
	}

	public int getRealNameScore() {
		return realNameScore;
	}

	public void setRealNameScore(int realNameScore) {
		this.realNameScore = realNameScore;
	}

	public int getEnterpriseScore() {
		return enterpriseScore;
	}

	public void setEnterpriseScore(int enterpriseScore) {
		this.enterpriseScore = enterpriseScore;
	}

	public int getDriveScore() {
		return driveScore;
	}

	public void setDriveScore(int driveScore) {
		this.driveScore = driveScore;
	}

	public int getMyScore() {
		return myScore;
	}

	public void setMyScore(int myScore) {
		this.myScore = myScore;
	}

	public int getTransactionScore() {
		return transactionScore;
	}

	public void setTransactionScore(int transactionScore) {
		this.transactionScore = transactionScore;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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

	public void setIsAuthentication(String isAuthentication) {
		this.isAuthentication = isAuthentication;
	}
}
