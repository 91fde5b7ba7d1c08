/*
 * Shows a device detail screen. The device comes from the launching intent's "data" extra; when
 * that is absent it is fetched from the server using the intent's "equipment", "brand" and "model"
 * extras, the user id and a token. Both paths render through setDeviceViews, which fills the image
 * pager, name, price, description and attribute list. Responses are matched by request tag and
 * request id, so only this screen's device request updates the views. A failed fetch swaps the
 * detail area for a no-data message.
 */
package cn.dorridex.machine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvemex.purchase.adapter.BaseViewHolder;
import cn.norvemex.purchase.adapter.CommonAdapter;
import cn.norvemex.purchase.adapter.ViewPagerAdapter;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.Attrs;
import cn.norvemex.purchase.domain.Balance;
import cn.norvemex.purchase.domain.NewDevice;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.utils.ImageUtils;

import java.util.ArrayList;

/**新车导购详情页
 * @classname DiscoverNewCarGuideDetailActivity 
 */
@SuppressLint("NewApi")
public class DiscoverNewCarGuideDetailActivity extends PayActivity	{
	/**
	 * Every request queued here carries this tag, and both response handlers ignore any response
	 * with a different tag, so results for other screens are not applied here.
	 */
	private final String REQUEST_TAG = "DiscoverNewCarGuideDetailActivity";
	/**
	 * Request ids are compared with tag.getReqId() in the response handlers to pick the branch.
	 */
	private final int REQUEST_DEVICES=2;
	private final int REQUEST_LOGIN_OUT=0;
	private final int REQUEST_DATA=1;
	
	/**
	 * Set either from the intent extra or from the server response, and null until one of them
	 * arrives.
	 */
	private NewDevice device;
	private Balance balance;
	/**
	 * The pager and its two counter views are looked up on the first non-empty image list and
	 * reused after that.
	 */
	private ViewPager vp_top_img;
	private TextView tv_top_current_img;
	private TextView tv_top_total_img;

	@Override
	protected void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.discover_newcar_detail);
		
		// setDeviceViews finds views by id, so this must run after setContentView.
		initContentView();
		initUiAndListener();
		
		initTitleBar("设备详情", Constant.DEFAULT_LEFT_BACK, null);
	}

	public void initContentView() {}

	public void initUiAndListener() {
		device= (NewDevice) getIntent().getSerializableExtra("data");
		// With no extra the screen stays unrendered until onResponseSuccess delivers the device.
		if(device==null){
			requestDevices();
		}else{
			setDeviceViews();
		}
	}
	private void setDeviceViews() {
		// This guards the case where a successful response carries null data.
		if (device!=null) {
		    // 设备顶部图片
			setTopImgs(device.getImgs());
			//设备名称
			setText(R.id.name, device.getDeviceType()+device.getBrand()+device.getModel());
			//设备价格
			setText(R.id.tv_price, "¥"+device.getPrice()+"元");
			//设备描述
			setText(R.id.tv_desc, device.getDesc());
			//设备属性
			ListView listview=(ListView) findViewById(R.id.listview);
			// A null or empty attribute list sets no adapter, so the list stays blank.
			if(device.getAttrs()!=null&&device.getAttrs().size()>0){
				listview.setAdapter(new CommonAdapter<Attrs>(context, device.getAttrs(), R.layout.item_new_device){
					@Override
					public void convert(BaseViewHolder holder, Attrs itemData,int position, ViewGroup parent) {
						holder.setText(R.id.tv_name, itemData.getTitle());
						holder.setText(R.id.tv_value, itemData.getValue());
					}});
			}
		}
	}
	/**
	 * 设备顶部图片
	 * @param topImgUrls
	 */
	private void setTopImgs(ArrayList<String> topImgUrls) {
		// With no images the whole top area is hidden and no pager is set up.
		if(topImgUrls==null||topImgUrls.size()<=0){
			findViewById(R.id.top_view).setVisibility(View.GONE);
			return;
		}
		
		// On the first call the listener is registered once. Later calls reset the counter to "1"
		// because the new adapter starts at page 0.
		if(vp_top_img==null){
			vp_top_img=(ViewPager) findViewById(R.id.vp_top_img);
			tv_top_current_img=this.findTextView(R.id.tv_top_current_img);
			tv_top_total_img=this.findTextView(R.id.tv_top_total_img);
			vp_top_img.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						
						@Override
						public void onPageSelected(int position) {
							// Pages are 0-based and the counter is 1-based, so page 2 shows "3".
							tv_top_current_img.setText(String.valueOf(position+1));
						}
						
						@Override
						public void onPageScrolled(int position, float positionOffset,
								int positionOffsetPixels) {
						}
						
						@Override
						public void onPageScrollStateChanged(int state) {
						}
			});
		}else{
			tv_top_current_img.setText("1");
		}
		
		// With 4 urls the label reads "/4", so the pair shows "1/4" at start.
		tv_top_total_img.setText("/"+topImgUrls.size());
		ArrayList<View> topImgs=new ArrayList<View>();
		for(String url:topImgUrls){
			// One full-width image view is built per url, in list order, and becomes one pager
			// page.
			ImageView iv=new ImageView(context);
			iv.setBackgroundColor(0xffffffff);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			showImage(url, iv, ImageUtils.imgOptionsBig);
			topImgs.add(iv);
		}
		vp_top_img.setAdapter(new ViewPagerAdapter(topImgs));
	}

	private void requestDevices() {
		showProgressBar( null);
		// The response is parsed into a NewDevice and delivered back through this activity's
		// callbacks.
		BeanRequest<NewDevice, MamaHaoServerError> req=new BeanRequest<NewDevice, MamaHaoServerError>(context, "", this, NewDevice.class);
		req.setParam("apiCode", "_new_device_detail");
		req.setParam("equipment", this.getIntentExtra("equipment"));
		req.setParam("brand", this.getIntentExtra("brand"));
		req.setParam("model", this.getIntentExtra("model"));
		req.setParam("uid", MyApplication.getInstance().getUid());
        // The token is computed over the params set so far, so it is added after all the others.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_DEVICES, new ReqTag.Builder().tag(REQUEST_TAG).handleSimpleRes(true));
	}

	@Override
	protected void initView() {}

	@Override
	protected void initData() {}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		if(REQUEST_TAG.equals(tag.getTag())){
			switch (tag.getReqId()) {
			case REQUEST_DATA:
				balance=(Balance) data;
				break;
			case REQUEST_DEVICES:
				device=(NewDevice) data;
				// The device is re-rendered with the server result.
				setDeviceViews();
				break;
			}
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		if(REQUEST_TAG.equals(tag.getTag())){
			switch (tag.getReqId()) {
			case REQUEST_DEVICES:
				// On failure the no-data message replaces the detail view.
				findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
				findViewById(R.id.view_detail).setVisibility(View.GONE);
				break;
			}
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) 	{
			case R.id.discover_btn:
				// Only this button is handled, and it shows a short toast.
				Toast.makeText(this, "联系平台按钮", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPaySuccess(int payWay) {	}

	@Override
	protected void onPayFail() {}

	@Override
	protected void onPayCancel() {}

	@Override
	protected void onPayInvalid() {}
}
