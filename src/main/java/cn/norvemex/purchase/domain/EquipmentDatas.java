/*
 * Carries two string lists, equip_datas and equip_hot_datas, behind plain accessors; each setter
 * keeps the passed list reference, and both stay null until set.
 */
package cn.norvemex.purchase.domain;

import java.util.List;

public class EquipmentDatas {
    private List<String> equip_datas;
    private List<String> equip_hot_datas;

    public List<String> getEquip_datas() {
        return equip_datas;
    }

    public void setEquip_datas(List<String> equip_datas) {
        this.equip_datas = equip_datas;
    }

    public List<String> getEquip_hot_datas() {
        return equip_hot_datas;
    }

    public void setEquip_hot_datas(List<String> equip_hot_datas) {
        this.equip_hot_datas = equip_hot_datas;
    }
}
