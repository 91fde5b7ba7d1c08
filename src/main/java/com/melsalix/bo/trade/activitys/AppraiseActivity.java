/*
 * Screen where a user rates the other party of a trade on two star bars. Each bar's listener
 * stores its star count and rewrites comment_score with the weighted score honnor × 1.6 + frendly
 * × 0.4, so the shown score reflects both bars. Pressing confirm sends both counts with the order
 * id from the "id" extra, and a successful reply shows a toast and closes the screen.
 */
package com.melsalix.bo.trade.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.utils.ArithmeticUtil;

import com.melsalix.bo.trade.views.RatingBar;

/**
 * @des 评价对方界面
 */

@SuppressLint("NewApi")
public class AppraiseActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private ImageView navi_top_back;
	private TextView navi_top_title,comment_score,honnor_score,frendly_score,confirm_appraise;
	private RatingBar honnor_ratingbar,frendly_ratingbar;
	/**
	 * Both counts start at 0 and are sent as they stand if a bar is never touched.
	 */
	private int honnor_stars=0,frendly_stars=0;

	public void clickListener() {
		confirm_appraise.setOnClickListener(this);
		honnor_ratingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			
			@Override
			public void onRatingChange(int ratingCount) {
				honnor_stars=ratingCount;
				// The arithmetic goes through strings: with 5 and 3 stars the score is 5 × 1.6 + 3
				// × 0.4 = 9.2.
				setText(R.id.comment_score, ArithmeticUtil.add(ArithmeticUtil.mul(honnor_stars+ "", "1.6") + "", ArithmeticUtil.mul(frendly_stars+ "", "0.4") + "") + "");
			}
		});
		
		frendly_ratingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			
			@Override
			public void onRatingChange(int ratingCount) {
				frendly_stars=ratingCount;
				// This is the same formula as the other bar's, so changing either bar recomputes
				// the score from both stored counts.
				setText(R.id.comment_score, ArithmeticUtil.add(ArithmeticUtil.mul(honnor_stars+ "", "1.6") + "", ArithmeticUtil.mul(frendly_stars+ "", "0.4") + "") + "");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_appraise:
			showProgressBar(null);
			// The stars go to the server for the order of the "id" extra; its answer closes the screen.
			JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
					context, "", this);
			req.setParam("apiCode", "_appraise_trade");
			req.setParam("uid", MyApplication.getInstance().getUid());
			req.setParam("order_id", getIntentExtra("id"));
			req.setParam("honnor", honnor_stars + "");
			req.setParam("frendly", frendly_stars + "");
			// The token is computed from the params set so far, so it is added after all the
			// others.
			req.setParam("token", NetworkManager.getInstance().getPostToken(req.getParam()));
			addRequestQueue(req, 1, new ReqTag.Builder().handleSimpleRes(true));
			break;
		default:
			break;
		}
	}

	/**
	 * Only one request is sent from this screen, so the success handler does not check the request
	 * id.
	 */
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		showToast("评价成功");
		finish();
	}

	@Override
	protected void processClick(View v) {
	}

	protected void initView() {
		setContentView(R.layout.activity_appraise);
		mContext = this;
		
		navi_top_back = (ImageView) findViewById(R.id.navi_top_back);
		navi_top_title = (TextView) findViewById(R.id.navi_top_title);
		comment_score = (TextView) findViewById(R.id.comment_score);
		honnor_score = (TextView) findViewById(R.id.honnor_score);
		frendly_score = (TextView) findViewById(R.id.frendly_score);
		confirm_appraise = (TextView) findViewById(R.id.confirm_appraise);
		
		honnor_ratingbar = (RatingBar) findViewById(R.id.honnor_ratingbar);
		frendly_ratingbar = (RatingBar) findViewById(R.id.frendly_ratingbar);
		
		// Listeners are attached only after the views are found, since clickListener uses them.
		clickListener();
	}

	protected void initData() {
		navi_top_back.setVisibility(View.GONE);
		navi_top_title.setText("评价对方");
	}
}
