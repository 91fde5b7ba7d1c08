/*
 * Holds the values of one FindCar record as mutable fields: device name, car length and weight,
 * start and end site, over time, car number, free weight, pay type, contact name and phone, plus
 * two flags for over length and over width. Sizes, weights and times are all kept as free text, so
 * no parsing, unit or range check happens here. The accessors only store and return values, and
 * toString renders the fields as one line of text.
 */
package cn.norvemex.purchase.domain;

public class FindCar {

    private String deviceName;
    private String carLength;
    private String carWeigth;
    /**
     * These boolean fields follow JavaBeans naming, so the accessors isOverLength and
     * setOverLength expose a property named overLength, and likewise overWidth; bean-based mappers
     * see those names, not isOverLength. Both flags default to false when never set.
     */
    private boolean isOverLength;
    private boolean isOverWidth;
    private String startSite;
    private String endSite;
    private String overTime;
    private String carNumber;
    private String freeWeight;
    private String payType;
    private String contancName;
    private String contactPhone;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCarLength() {
        return carLength;
    }

    public void setCarLength(String carLength) {
        this.carLength = carLength;
    }

    public String getCarWeigth() {
        return carWeigth;
    }

    public void setCarWeigth(String carWeigth) {
        this.carWeigth = carWeigth;
    }

    public boolean isOverLength() {
        return isOverLength;
    }

    public void setOverLength(boolean overLength) {
        isOverLength = overLength;
    }

    public boolean isOverWidth() {
        return isOverWidth;
    }

    public void setOverWidth(boolean overWidth) {
        isOverWidth = overWidth;
    }

    public String getStartSite() {
        return startSite;
    }

    public void setStartSite(String startSite) {
        this.startSite = startSite;
    }

    public String getEndSite() {
        return endSite;
    }

    public void setEndSite(String endSite) {
        this.endSite = endSite;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getFreeWeight() {
        return freeWeight;
    }

    public void setFreeWeight(String freeWeight) {
        this.freeWeight = freeWeight;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getContancName() {
        return contancName;
    }

    public void setContancName(String contancName) {
        this.contancName = contancName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and booleans appear bare; a null string field
        // prints as 'null' inside the quotes, so with carLength unset the output holds
        // carLength='null', which reads the same as the literal text "null".
        return "FindCar{" +
                "carLength='" + carLength + '\'' +
                ", carWeigth='" + carWeigth + '\'' +
                ", isOverLength=" + isOverLength +
                ", isOverWidth=" + isOverWidth +
                ", startSite='" + startSite + '\'' +
                ", endSite='" + endSite + '\'' +
                ", overTime='" + overTime + '\'' +
                ", carNumber='" + carNumber + '\'' +
                ", freeWeight='" + freeWeight + '\'' +
                ", payType='" + payType + '\'' +
                ", contancName='" + contancName + '\'' +
                ", contactPhone='" + contactPhone + '\'' +
                '}';
    }
}
