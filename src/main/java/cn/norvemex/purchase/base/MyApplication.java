/*
 * Process-wide application object that starts crash handling, speech, push, image loading and the
 * API client, then restores the saved user id, phone and name from shared preferences. It then
 * serves as a shared store for login and location state. Setters for uid, phone and name also
 * write to shared preferences so the values survive restarts. Location fields live only in memory,
 * and their getters fall back to fixed defaults when unset. Push alias registration goes through a
 * Handler, and the push callback re-posts the same message a minute later on code 6002, so retries
 * repeat until another code comes back.
 */
package cn.norvemex.purchase.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.norvemex.purchase.client.PurchaseApi;
import cn.norvemex.purchase.domain.PlatDatas;
import cn.norvemex.purchase.utils.ForceCloseHandler;
import cn.norvemex.purchase.utils.SharedPreference;

import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Set;

public class MyApplication extends Application {

	public static String currentUserNick = "";
	/**
	 * Set in onCreate; null before the application has been created.
	 */
	public static Context applicationContext;
	/**
	 * getInstance returns null until onCreate has run.
	 */
	private static MyApplication instance;
	public final String PREF_USERNAME = "username";
	public String uid;
	public String phone;
	public String name;
	public boolean hasCache = true;
	private PlatDatas platDatas;

	private String province;
	private String city;
	private String address;

	private double lat;
	private double lon;

	private static final int MSG_SET_ALIAS = 1001;

	@Override
	public void onCreate() {
		super.onCreate();
		hasCache = true;
		applicationContext = this;
		// Installed before the other libraries are initialised.
		ForceCloseHandler.getInstance().init(applicationContext);
		instance = this;
		SpeechUtility.createUtility(MyApplication.applicationContext, "appid=YOUR_IFLYTEK_APPID"); // 讯飞语音
		JPushInterface.init(this);// jpush

		// 实例化UIL的ImageLoader
		initImageLoader(getApplicationContext());
		PurchaseApi.init(applicationContext);
		// isUserLogin depends on the uid restored here.
		uid = SharedPreference.getString(applicationContext, "uid");
		phone = SharedPreference.getString(applicationContext, "phone");
		name = SharedPreference.getString(applicationContext, "name");

	}

	/**
	 * 获取当前Application
	 * 
	 * @return
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 初始化图片加载工具ImageLoader
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// Loads with thread priority NORM_PRIORITY - 2 (3) on three threads, uses an MD5-named
		// disk cache of 1024^3 bytes, and caps in-memory decodes at 480x800. LIFO order loads the
		// most recently requested images first.
		config.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(1024 * 1024 * 1024)
				// 1 Gb
				.memoryCacheExtraOptions(480, 800).threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				// 使用LIFO顺序处理UIL任务
				.tasksProcessingOrder(QueueProcessingType.LIFO);

		ImageLoader.getInstance().init(config.build());
	}

	public String getCity() {
		// Only null falls back to the default; an empty string is returned as is, unlike
		// getProvince, which also treats empty text as unset.
		return city == null ? "北京" : city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		// Writes to preferences first, then updates the in-memory field.
		SharedPreference.saveToSP(this, "uid", uid);
		this.uid = uid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		SharedPreference.saveToSP(this, "phone", phone);
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		SharedPreference.saveToSP(this, "name", name);
		this.name = name;
	}

	/**
	 * 用户是否登录
	 * 
	 * @return
	 */
	public boolean isUserLogin() {

		// Login depends only on a non-empty uid, so setUid with null or "" makes this false.
		return !TextUtils.isEmpty(uid);
	}

	public String getProvince() {
		if (TextUtils.isEmpty(province)) {
			// The default is written into the field, so later calls return the same value without
			// checking again.
			province = "浙江省 杭州市 西湖区";
		}
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getAddress() {
		if (TextUtils.isEmpty(address)) {
			address = "浙江大学";
		}
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLat() {
		// A stored 0 counts as unset and is replaced by the fixed default.
		if (lat == 0) {
			 lat = 30.26;
		}
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		if (lon == 0) {
			 lon = 120.19;
		}
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public PlatDatas getPlatDatas() {
		// Created lazily with a fixed default telephone number; later calls return this same
		// instance until setPlatDatas replaces it.
		if (platDatas == null) {
			this.platDatas = new PlatDatas();
			platDatas.setTelnum("13800000000");
		}
		return platDatas;
	}

	public void setPlatDatas(PlatDatas platDatas) {
		this.platDatas = platDatas;
	}

	/**
	 * 设置jpush别名
	 * 
	 * @param tag
	 *            别名
	 */
	public void setAlias(String tag) {
		// Posting a message instead of calling push directly lets the first attempt and the
		// timeout retries share one path.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, tag));
	}

	/**
	 * Created without a Looper, so it binds to the thread that constructs the application object.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(applicationContext,
						(String) msg.obj, null, mAliasCallback);
				break;
			}
		}
	};
	/**
	 * Code 0 needs no action. Code 6002 re-posts the alias after 60,000 ms, and this repeats for
	 * as long as that code keeps coming back.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				break;
			case 6002:
				// 超时，60秒后重试
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias),
						1000 * 60);
				break;
			default:
				logs = "Failed with errorCode = " + code;
			}
		}
	};
	
	
}
