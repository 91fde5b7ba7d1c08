/*
 * Holds one FindDriver record as mutable fields: device type, work type, work days, exprice, work
 * site, wage with a separate unit, pay type, contact name and phone, and three boolean flags.
 * Values are stored exactly as given, with no checks or conversion, and toString returns them as
 * one line of text.
 */
package cn.norvemex.purchase.domain;

public class FindDriver {

    private String deviceType;
    private String workType; // 工种
    private String workDays; // 工作时间
    /**
     * As in FindCar, the is-prefixed boolean fields with isHaveX and setHaveX accessors produce
     * bean properties named haveCertificates, haveEate and haveRoom; all three default to false.
     */
    private boolean isHaveCertificates;
    private String exprice;
    private String workSite;
    private boolean isHaveEate;
    private boolean isHaveRoom;
    private String wage;
    private String payType;
    private String contanName;
    private String contanPhone;
    /**
     * unit is kept apart from wage, and neither string is parsed, so this class never combines
     * them or checks that they fit together.
     */
    private String unit;

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getWorkDays() {
        return workDays;
    }

    public void setWorkDays(String workDays) {
        this.workDays = workDays;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isHaveCertificates() {
        return isHaveCertificates;
    }

    public void setHaveCertificates(boolean haveCertificates) {
        isHaveCertificates = haveCertificates;
    }

    public String getExprice() {
        return exprice;
    }

    public void setExprice(String exprice) {
        this.exprice = exprice;
    }

    public String getWorkSite() {
        return workSite;
    }

    public void setWorkSite(String workSite) {
        this.workSite = workSite;
    }

    public boolean isHaveEate() {
        return isHaveEate;
    }

    public void setHaveEate(boolean haveEate) {
        isHaveEate = haveEate;
    }

    public boolean isHaveRoom() {
        return isHaveRoom;
    }

    public void setHaveRoom(boolean haveRoom) {
        isHaveRoom = haveRoom;
    }

    public String getWage() {
        return wage;
    }

    public void setWage(String wage) {
        this.wage = wage;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getContanName() {
        return contanName;
    }

    public void setContanName(String contanName) {
        this.contanName = contanName;
    }

    public String getContanPhone() {
        return contanPhone;
    }

    public void setContanPhone(String contanPhone) {
        this.contanPhone = contanPhone;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        // Strings are quoted and booleans bare; with only wage set to "300", for example, the
        // output holds wage='300', unit='null' and isHaveRoom=false, so a null field looks like
        // the text "null".
        return "FindDriver{" +
                "deviceType='" + deviceType + '\'' +
                ", isHaveCertificates=" + isHaveCertificates +
                ", exprice='" + exprice + '\'' +
                ", workSite='" + workSite + '\'' +
                ", isHaveEate=" + isHaveEate +
                ", isHaveRoom=" + isHaveRoom +
                ", wage='" + wage + '\'' +
                ", payType='" + payType + '\'' +
                ", contanName='" + contanName + '\'' +
                ", contanPhone='" + contanPhone + '\'' +
                ", unit='" + unit + '\'' +
                '}';
    }
}
