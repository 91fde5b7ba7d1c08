/*
 * Renders one of three kinds of posting through a single adapter. The model field picks the list,
 * and getCount, getItem and getView all branch on it the same way. Model 1 uses data1 with
 * item_discover_1, model 2 uses data2 with item_discover_2, and any other value uses data3 with
 * item_discover_3. Each constructor sets only its own list; the int's position among the
 * parameters tells the overloads apart. Each getViewN inflates its layout for a new row, caches
 * the child views in the matching ViewHolder, and fills them from the item with fixed prefixes and
 * units.
 */
package cn.norvemex.purchase.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.domain.FindCarData;
import cn.norvemex.purchase.domain.FindDriverData;
import cn.norvemex.purchase.domain.FindZulinData;

import java.util.List;

public class DiscoverAdapter extends BaseAdapter {

	Context context;
	List<FindZulinData> data1;
	List<FindDriverData> data2;
	List<FindCarData> data3;
	/**
	 * 1 selects data1 and 2 selects data2; every other value falls through to data3. It must match
	 * the constructor used, because the other two lists are never assigned.
	 */
	int model;
	
	
	/**
	 * The int comes first for the data1 overload, and the caller must pass model 1 for data1 to be
	 * read.
	 */
	public DiscoverAdapter(int model,Context context,List<FindZulinData> data1) {
		super();
		this.context = context;
		this.data1 = data1;
		this.model = model;
	}

	/**
	 * The int comes second for the data2 overload, and model should be 2.
	 */
	public DiscoverAdapter(Context context,int model,List<FindDriverData> data2) {
		super();
		this.context = context;
		this.data2 = data2;
		this.model = model;
	}

	
	
	/**
	 * The int comes last for the data3 overload. Any model other than 1 or 2 routes to data3.
	 */
	public DiscoverAdapter(Context context, List<FindCarData> data3,int model) {
		super();
		this.context = context;
		this.data3 = data3;
		this.model = model;
	}

	@Override
	public int getCount() {
		// Uses the same three-way branch as getItem and getView. All three must stay in step so a
		// position always indexes the list being shown.
		if(model == 1){
			return data1.size();
		}else if(model == 2){
			return data2.size();
		}else{
			return data3.size();
		}
		
	}

	@Override
	public Object getItem(int i) {
		if(model == 1){
			return data1.get(i);
		}else if(model == 2){
			return data2.get(i);
		}else{
			return data3.get(i);
		}
	}

	@Override
	public long getItemId(int i) {
		// The position is used as the id, so ids shift when the list changes.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// No method here changes model after construction, so a recycled view always carries the
		// holder type this branch casts its tag to.
		if(model == 1){
			return getView1(i,view,viewGroup);
		}else if(model == 2){
			return getView2(i,view,viewGroup);
		}else{
			return getView3(i,view,viewGroup);
		}
		
	}

	@NonNull
	private View getView1(int i, View view, ViewGroup viewGroup) {
		ViewHolder1 holder = null;
		if(view == null){
			// Inflating against viewGroup with attachToRoot false applies the layout's params
			// without adding the row to the parent.
			view = LayoutInflater.from(context).inflate(R.layout.item_discover_1, viewGroup,false);
			holder = new ViewHolder1();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.spec = (TextView) view.findViewById(R.id.spec);
			holder.number = (TextView) view.findViewById(R.id.number);
			holder.enterTime = (TextView) view.findViewById(R.id.enterTime);
			holder.projectDay = (TextView) view.findViewById(R.id.projectDay);
			holder.projectAdress = (TextView) view.findViewById(R.id.projectAdress);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.publisher = (TextView) view.findViewById(R.id.publisher);
			holder.publicTime = (TextView) view.findViewById(R.id.publicTime);
			view.setTag(holder);
		}else{
			holder = (ViewHolder1) view.getTag();
		}
		
		FindZulinData data = data1.get(i);
		// A null entry skips binding, leaving a recycled row with its previous text.
		if(data != null ){
			holder.name.setText(data.getEquipment());
			holder.spec.setText(data.getSpec());
			// Appends the unit character for machines to the count, e.g. counts 3 gives "3" plus
			// that unit.
			holder.number.setText(data.getCounts()+"台");
			holder.enterTime.setText("进场时间："+data.getLatestComeTime());
			holder.projectDay.setText("工期："+data.getProjectDuration());
			holder.projectAdress.setText("施工地点："+data.getCity());
			// With no price unit only the currency suffix is added; with one, the text is price
			// per unit, e.g. price 800 and unit "day" give 800 yuan/day.
			if(TextUtils.isEmpty(data.getPriceUnit())){
				holder.price.setText(data.getPrice()+"元");
			}else{
				holder.price.setText(data.getPrice()+"元/"+data.getPriceUnit());
			}
			holder.publisher.setText(data.getReleaseContact());
			holder.publicTime.setText("发布于"+data.getReleaseTime());
			
		}
		
		return view;
	}

	@NonNull
	private View getView2(int i, View view, ViewGroup viewGroup) {
		ViewHolder2 holder = null;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_discover_2, viewGroup,false);
			holder = new ViewHolder2();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.isCertificate = (TextView) view.findViewById(R.id.isCertificate);
			holder.workYear = (TextView) view.findViewById(R.id.workYear);
			holder.workBonus = (TextView) view.findViewById(R.id.workBonus);
			holder.workAdress = (TextView) view.findViewById(R.id.workAdress);
			holder.workMoney = (TextView) view.findViewById(R.id.workMoney);
			holder.publisher = (TextView) view.findViewById(R.id.publisher);
			holder.publicTime = (TextView) view.findViewById(R.id.publicTime);
			view.setTag(holder);
		}else{
			holder = (ViewHolder2) view.getTag();
		}
		
		FindDriverData data = data2.get(i);
		if(data != null ){
			
			// Only the exact string "1" counts as requiring a certificate. Any other value,
			// including null, hides the note with INVISIBLE, so the row keeps its space.
			if("1".equals(data.getIsHaveCertificates())){
				holder.isCertificate.setText("需要相关技能证件");
				holder.isCertificate.setVisibility(View.VISIBLE);
			}else{
				holder.isCertificate.setVisibility(View.INVISIBLE);
			}
			holder.name.setText(data.getDeviceType());
			holder.workYear.setText("工作要求："+data.getExprice());
			holder.workAdress.setText("工作地点："+data.getWorkSite());
			holder.workMoney.setText(data.getWage()+"元/"+data.getUnit());
			// Two flags make one line: meals and lodging each show the provided text when their
			// flag is "1" and the not-provided text otherwise.
			holder.workBonus.setText("食宿："
					+ (("1".equals(data.getIsHaveEate()) ? "包吃" : "不包吃")) 
					+ (("1".equals(data.getIsHaveRoom()) ? "包住" : "不包住")));
			holder.publisher.setText(data.getReleaseContact());
			holder.publicTime.setText("发布于"+data.getReleaseTime());
			
		}
		
		return view;
	}

	@NonNull
	private View getView3(int i, View view, ViewGroup viewGroup) {
		ViewHolder3 holder = null;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_discover_3, viewGroup,false);
			holder = new ViewHolder3();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.carLength = (TextView) view.findViewById(R.id.carLength);
			holder.number = (TextView) view.findViewById(R.id.number);
			holder.carWeight = (TextView) view.findViewById(R.id.carWeight);
			holder.resPlace = (TextView) view.findViewById(R.id.resPlace);
			holder.destPlace = (TextView) view.findViewById(R.id.destPlace);
			holder.deathLine = (TextView) view.findViewById(R.id.deathLine);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.publisher = (TextView) view.findViewById(R.id.publisher);
			holder.publicTime = (TextView) view.findViewById(R.id.publicTime);
			view.setTag(holder);
		}else{
			holder = (ViewHolder3) view.getTag();
		}
		
		FindCarData data = data3.get(i);
		if(data != null ){
			holder.name.setText(data.getDeviceName());
			holder.carLength.setText(data.getCarLength());
			holder.number.setText(data.getCarNumber()+"辆");
			// Wraps the weight with fixed text and a tonnes unit, e.g. 20 gives a label for 20
			// tonnes of equipment to carry.
			holder.carWeight.setText("托运设备"+data.getCarWeigth()+"吨");
			holder.resPlace.setText("起运地："+data.getStartSite());
			holder.destPlace.setText("目的地："+data.getEndSite());
			holder.deathLine.setText("最迟到达目的地时间："+data.getOverTime());
			holder.price.setText("运费："+data.getFreeWeight()+"元");
			holder.publisher.setText(data.getReleaseContact());
			holder.publicTime.setText("发布于"+data.getReleaseTime());
		}
		
		return view;
	}
	
	/**
	 * Child views of a model 1 row, stored as the row's tag.
	 */
	public class ViewHolder1{
		TextView name;
		TextView spec;
		TextView number;
		TextView enterTime;
		TextView projectDay;
		TextView projectAdress;
		TextView price;
		TextView publisher;
		TextView publicTime;
	}
	
	/**
	 * Child views of a model 2 row, stored as the row's tag.
	 */
	public class ViewHolder2{
		TextView name;
		TextView isCertificate;
		TextView workYear;
		TextView workBonus;
		TextView workAdress;
		TextView workMoney;
		TextView publisher;
		TextView publicTime;
	}
	
	/**
	 * Child views of a model 3 row, stored as the row's tag.
	 */
	public class ViewHolder3{
		TextView name;
		TextView carLength;
		TextView number;
		TextView carWeight;
		TextView resPlace;
		TextView destPlace;
		TextView deathLine;
		TextView price;
		TextView publisher;
		TextView publicTime;
	}
	
	

}
