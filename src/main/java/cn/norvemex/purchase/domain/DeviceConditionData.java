/*
 * Holds four lists of condition data, two of DeviceAreaType values and two of plain strings, each
 * read and written through a getter and setter pair with no other logic.
 */
package cn.norvemex.purchase.domain;

import java.util.List;

public class DeviceConditionData {

    /**
     * Every setter stores the caller's list reference itself, so later changes the caller makes to
     * that list show through the getter; a list never set stays null.
     */
    private List<DeviceAreaType> mDeviceAreaTypesJixing;
    private List<DeviceAreaType> mDeviceAreaTypesDiqu;
    private List<String> mPriceGuaranteeTypesPrice;
    private List<String> mPriceGuaranteeTypesDanbao;

    public List<DeviceAreaType> getmDeviceAreaTypesJixing() {
        return mDeviceAreaTypesJixing;
    }

    public void setmDeviceAreaTypesJixing(List<DeviceAreaType> mDeviceAreaTypesJixing) {
        this.mDeviceAreaTypesJixing = mDeviceAreaTypesJixing;
    }

    public List<DeviceAreaType> getmDeviceAreaTypesDiqu() {
        return mDeviceAreaTypesDiqu;
    }

    public void setmDeviceAreaTypesDiqu(List<DeviceAreaType> mDeviceAreaTypesDiqu) {
        this.mDeviceAreaTypesDiqu = mDeviceAreaTypesDiqu;
    }

    public List<String> getmPriceGuaranteeTypesPrice() {
        return mPriceGuaranteeTypesPrice;
    }

    public void setmPriceGuaranteeTypesPrice(List<String> mPriceGuaranteeTypesPrice) {
        this.mPriceGuaranteeTypesPrice = mPriceGuaranteeTypesPrice;
    }

    public List<String> getmPriceGuaranteeTypesDanbao() {
        return mPriceGuaranteeTypesDanbao;
    }

    public void setmPriceGuaranteeTypesDanbao(List<String> mPriceGuaranteeTypesDanbao) {
        this.mPriceGuaranteeTypesDanbao = mPriceGuaranteeTypesDanbao;
    }
}
