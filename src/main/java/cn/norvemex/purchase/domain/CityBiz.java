/*
 * Lazily created, process-wide holder of a city list that answers lookups by parent id. setDatas
 * replaces the whole list. getCityBeansByParentId scans it in order and returns a new list of
 * matches, empty when the parent id is null or empty.
 */
package cn.norvemex.purchase.domain;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CityBiz {
	private static CityBiz mCityBiz;

	private CityBiz() {
	}

	public static CityBiz getInstance() {
		if (mCityBiz == null) {
			mCityBiz = new CityBiz();
		}
		return mCityBiz;
	}

	private List<CityBean> mDatas = new ArrayList<CityBean>();

	public void setDatas(List<CityBean> citys) {
		// Clearing before adding makes each call a full replacement rather than an append.
		if (mDatas.size() > 0) {
			mDatas.clear();
		}

		mDatas.addAll(citys);
	}

	/**
	 * 根据父id获取城市集合
	 * @param parentId 父id
	 * @return
	 */
	public List<CityBean> getCityBeansByParentId(String parentId) {
		List<CityBean> cityBeans = new ArrayList<CityBean>();
		if (!TextUtils.isEmpty(parentId)) {
			for (CityBean cityBean : mDatas) {
				// Calling equals on parentId means a city with a null parent id never matches.
				if (parentId.equals(cityBean.getParentId())) {
					cityBeans.add(cityBean);
				}
			}
		}
		return cityBeans;
	}

}
