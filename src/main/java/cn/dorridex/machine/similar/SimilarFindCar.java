/*
 * Builds fixed, in-memory option lists for the form pickers, each entry a ShowItem with a display
 * title and a string value. Every method creates new collections on each call, so callers can
 * change what they get without affecting later calls. The place tables form a chain: province
 * titles key into getCities, and city titles key into getCounties, so a province title leads to
 * its cities and a city title to its counties.
 */
package cn.dorridex.machine.similar;

import cn.norvemex.purchase.domain.ShowItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimilarFindCar {

    /**
     * Builds five items for i = 0..4, each with title i plus a unit and value i as a string. For
     * example, i = 3 gives ("3米", "3"). getWeight and getNumber follow the same pattern.
     */
    public  static List<ShowItem> getLength(){
        List<ShowItem> showItems = new ArrayList<ShowItem>();
        for(int i=0;i<5;i++){
            showItems.add(new ShowItem(i+"米",i+""));
        }
        return showItems;
    }

    public  static List<ShowItem> getWeight(){
        List<ShowItem> showItems = new ArrayList<ShowItem>();
        for(int i=0;i<5;i++){
            showItems.add(new ShowItem(i+"吨",i+""));
        }
        return showItems;
    }

    public  static List<ShowItem> getNumber(){
        List<ShowItem> showItems = new ArrayList<ShowItem>();
        for(int i=0;i<5;i++){
            showItems.add(new ShowItem(i+"辆",i+""));
        }
        return showItems;
    }

    /**
     * Type 1 gives four options with values "1" to "4". Any other type, including 0 or a negative
     * number, takes the else branch and gives two options with values "1" and "2". Values restart
     * at "1" in each branch, so a value alone does not tell which list it came from.
     */
    public static List<ShowItem> getPayType(int type){
        List<ShowItem> showItems = new ArrayList<ShowItem>();
        if(type == 1){
            showItems.add(new ShowItem("日结","1"));
            showItems.add(new ShowItem("月结","2"));
            showItems.add(new ShowItem("压一个月","3"));
            showItems.add(new ShowItem("压半个月","4"));
        }else{
            showItems.add(new ShowItem("货到付款","1"));
            showItems.add(new ShowItem("足额预付款支付","2"));
        }
        return showItems;
    }
    /**
     * Values are "1" to "3" in list order, so an item's position is its value minus one.
     */
    public static List<ShowItem> getDeviceType(){
        List<ShowItem> showItems = new ArrayList<ShowItem>();
        showItems.add(new ShowItem("挖掘机","1"));
        showItems.add(new ShowItem("平板车","2"));
        showItems.add(new ShowItem("重卡车","3"));
        return showItems;
    }


    /**
     * Values run "1" to "4" in list order.
     */
    public static List<ShowItem> getWorkExperience(){
        List<ShowItem> showItems = new ArrayList<ShowItem>();
        showItems.add(new ShowItem("1年以下","1"));
        showItems.add(new ShowItem("1-3年","2"));
        showItems.add(new ShowItem("3-5年","3"));
        showItems.add(new ShowItem("5年及以上","4"));
        return showItems;
    }

    /**
     * Returns a map with exactly two keys. "date" maps to seven items whose titles are short day
     * labels and whose values are full date strings. "hour" maps to six items whose titles are
     * clock times and whose values are "1" to "6". FindCarPrensenter reads both keys by name, so
     * renaming either key breaks its constructor.
     */
    public static Map<String,List<ShowItem>> getOverTimes(){
        Map<String,List<ShowItem>> overTimes = new HashMap<String, List<ShowItem>>();
        List<ShowItem> showItems = new ArrayList<ShowItem>();
        showItems.add(new ShowItem("12月22日","2016年12月22日"));
        showItems.add(new ShowItem("12月23日","2016年12月23日"));
        showItems.add(new ShowItem("12月24日","2016年12月24日"));
        showItems.add(new ShowItem("12月25日","2016年12月25日"));
        showItems.add(new ShowItem("12月26日","2016年12月26日"));
        showItems.add(new ShowItem("12月27日","2016年12月27日"));
        showItems.add(new ShowItem("12月28日","2016年12月28日"));
        overTimes.put("date",showItems);
        List<ShowItem> showItems1 = new ArrayList<ShowItem>();
        showItems1.add(new ShowItem("7:30","1"));
        showItems1.add(new ShowItem("8:30","2"));
        showItems1.add(new ShowItem("9:30","3"));
        showItems1.add(new ShowItem("10:30","4"));
        showItems1.add(new ShowItem("11:30","5"));
        showItems1.add(new ShowItem("12:30","6"));
        overTimes.put("hour",showItems1);
        return overTimes;
    }


    /**
     * Values are null here and in the city and county tables, so code reading these items should
     * use getTitle, as the address picker's confirm handler in FindDriverPresenter does.
     */
    public static List<ShowItem> getProvince(){
        List<ShowItem> showItems = new ArrayList<ShowItem>();
        showItems.add(new ShowItem("四川省",null));
        showItems.add(new ShowItem("广西壮族自治区",null));
        showItems.add(new ShowItem("广东省",null));
        return showItems;
    }


    /**
     * Keys are the province titles from getProvince, and getCounties keys are the city titles
     * here. Renaming a place means renaming its key too.
     */
    public static  Map<String,List<ShowItem>> getCities(){
        Map<String,List<ShowItem>> map = new HashMap<String, List<ShowItem>>();
        List<ShowItem> showItems = new ArrayList<ShowItem>();
        showItems.add(new ShowItem("成都市",null));
        showItems.add(new ShowItem("内江市",null));
        map.put("四川省",showItems);

        List<ShowItem> showItems1 = new ArrayList<ShowItem>();
        showItems1.add(new ShowItem("南宁市",null));
        map.put("广西壮族自治区",showItems1);

        List<ShowItem> showItems2 = new ArrayList<ShowItem>();
        showItems2.add(new ShowItem("深圳市",null));
        showItems2.add(new ShowItem("广州市",null));
        map.put("广东省",showItems2);
        return map;
    }

    /**
     * Each city from getCities has an entry here, with one to three counties per city. A city
     * title with no entry would make get return null.
     */
    public static Map<String,List<ShowItem>> getCounties(){
        Map<String,List<ShowItem>> map = new HashMap<String, List<ShowItem>>();
        List<ShowItem> showItems = new ArrayList<ShowItem>();
        showItems.add(new ShowItem("金牛区",null));
        showItems.add(new ShowItem("武侯区",null));
        showItems.add(new ShowItem("天府新区",null));
        map.put("成都市",showItems);

        List<ShowItem> showItems1 = new ArrayList<ShowItem>();
        showItems1.add(new ShowItem("东兴区",null));
        showItems1.add(new ShowItem("市中区",null));
        showItems1.add(new ShowItem("资中县",null));
        map.put("内江市",showItems1);

        List<ShowItem> showItems2 = new ArrayList<ShowItem>();
        showItems2.add(new ShowItem("西乡塘区",null));
        showItems2.add(new ShowItem("高新区",null));
        showItems2.add(new ShowItem("青秀区",null));
        map.put("南宁市",showItems2);

        List<ShowItem> showItems3 = new ArrayList<ShowItem>();
        showItems3.add(new ShowItem("罗湖区",null));
        showItems3.add(new ShowItem("南山区",null));
        showItems3.add(new ShowItem("龙岗区",null));
        map.put("深圳市",showItems3);

        List<ShowItem> showItems4 = new ArrayList<ShowItem>();
        showItems4.add(new ShowItem("天河区",null));
        map.put("广州市",showItems4);
        return map;
    }

}
