/*
 * Subclasses build the view, load data and handle clicks, while the base keeps the root view for
 * lookups and tracks first visibility. onViewCreated, setUserVisibleHint and onHiddenChanged all
 * call checkFirstVisible, and onDestroyView resets its state. Network replies first settle the
 * host's progress bar and failure toast, then reach onResponseSuccess or onResponseFailure, which
 * do nothing unless overridden.
 */
package cn.norvemex.purchase.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.AbstractRequest.ApiCallBack;
import cn.norvemex.purchase.network.AbstractRequest.MamaHaoError;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;

/**
 * Base of the fragments; its host must be a BaseActivity. initView makes the view, initData runs
 * once it exists, and onFirstUserVisible runs once a view, the first time it is shown to the
 * user (view created while visible, setUserVisibleHint(true) or onHiddenChanged(false)).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, ApiCallBack {

	protected Context context;

	protected BaseActivity baseActivity;

	private View rootView;

	/**
	 * Guards onFirstUserVisible against repeat calls for the same view.
	 */
	private boolean firstVisibleDone;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// Throws ClassCastException unless the host is a BaseActivity.
		baseActivity = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = initView(inflater, container);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initData runs before the visibility check, so onFirstUserVisible sees what initData set
		// up.
		initData(savedInstanceState);
		checkFirstVisible();
	}

	/** A view made again (a pager's page attached again) is shown first again. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rootView = null;
		firstVisibleDone = false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		checkFirstVisible();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		checkFirstVisible();
	}

	private void checkFirstVisible() {
		// A hint may come before the view exists, and a hidden fragment can keep a true hint. For
		// example, setUserVisibleHint(true) with no view yet does nothing, and onViewCreated fires
		// the hook later.
		if (!firstVisibleDone && rootView != null && getUserVisibleHint() && !isHidden()) {
			firstVisibleDone = true;
			onFirstUserVisible();
		}
	}

	protected abstract View initView(LayoutInflater inflater, ViewGroup container);

	protected abstract void initData(Bundle savedInstanceState);

	protected abstract void processClick(View v);

	protected void onFirstUserVisible() {
	}

	@Override
	public void onClick(View v) {
		processClick(v);
	}

	@Override
	public void onApiOnSuccess(ReqTag tag, Object data) {
		// Unless the tag disables it, the progress bar is hidden before the subclass hook runs.
		if (!tag.isDisAbleHideProgress()) {
			baseActivity.hideProgressBar(this);
		}
		onResponseSuccess(tag, data);
	}

	@Override
	public void onApiFailure(ReqTag tag, MamaHaoServerError error, MamaHaoError clientError) {
		if (!tag.isDisAbleHideProgress()) {
			baseActivity.hideProgressBar(this);
		}
		// Only tags that ask for it get the generic failure toast.
		if (tag.isHandleSimpleRes()) {
			baseActivity.showToast(BaseActivity.failureText(error, clientError));
		}
		onResponseFailure(tag, error, clientError);
	}

	protected void onResponseSuccess(ReqTag tag, Object data) {
	}

	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
	}

	protected View findView(int id) {
		// Throws NullPointerException before onCreateView or after onDestroyView, when rootView is
		// null.
		return rootView.findViewById(id);
	}

	protected TextView findTextView(int id) {
		// Throws ClassCastException if the view is not a TextView.
		return (TextView) findView(id);
	}

	protected ImageView findImageView(int id) {
		return (ImageView) findView(id);
	}

	protected void setText(int id, String text) {
		findTextView(id).setText(text);
	}
}
