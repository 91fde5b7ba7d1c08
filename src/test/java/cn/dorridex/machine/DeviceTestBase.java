package cn.dorridex.machine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.dorridex.machine.activity.DeviceListActivity;
import com.example.gyx.jixiezulin.widget.WheelView.PickerView;
import server.DeviceApi;
import server.Store;

/** The devices area's shared steps: devices in the store, the market list, pickers, photos. */
public abstract class DeviceTestBase extends FindTestBase {

	@After
	public void forgetReload() {
		DeviceListActivity.isChangeData = false;
	}

	/** A device on sale published by owner: type, brand, city, price (yuan), is_assure. */
	protected static DeviceApi.Used device(Store.User owner, String type, String brand, String city, String price,
			String assure) {
		String[] form = {"equipment", type, "brand", brand, "model", "SY215C", "spec", "中挖(6-30吨)", "factoryType", "国产",
				"city", city, "price", price, "useTime", "1200", "factoryTime", "2018-06-01 10:00:00", "description", "车况良好",
				"certificate", "1", "invoice", "提供二手买卖发票", "contacts", owner.name, "phoneNum", owner.phone, "is_assure", assure};
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < form.length; i += 2) {
			map.put(form[i], form[i + 1]);
		}
		return DeviceApi.publish(store, owner.uid, map, null);
	}

	/** An owned device of the user, as _add_device stores it. */
	protected static DeviceApi.Owned owned(Store.User user) {
		DeviceApi.Owned o = new DeviceApi.Owned();
		o.id = store.newId();
		o.uid = user.uid;
		o.equipmentType = "挖掘机";
		o.brand = "三一";
		o.model = "SY215C";
		o.productionDate = "2018-06-01";
		o.spec = "中挖(6-30吨)";
		o.factoryType = "国产";
		o.useTime = "1200";
		o.city = "浙江省 杭州市 西湖区";
		store.list("owned", DeviceApi.Owned.class).add(o);
		return o;
	}

	/** 首页's 二手设备: the market list, once its first page has come. */
	protected ActivityController<DeviceListActivity> market() throws InterruptedException {
		tapGrid(5);
		ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class,
				next(DeviceListActivity.class)).setup();
		AdapterView<?> lv = (AdapterView<?>) list.get().findViewById(R.id.lv);
		idleUntil(() -> lv.getAdapter().getCount() > 1 || list.get().findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
		return list;
	}

	/** The screen the app has started (after a server's answer), built from its Intent. */
	protected static <T extends Activity> T await(Class<T> cls) throws InterruptedException {
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return open(cls);
	}

	/** The fields of a store record, joined by spaces. */
	protected static String fields(Object record, String... names) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			sb.append(sb.length() > 0 ? " " : "").append(record.getClass().getField(name).get(record));
		}
		return sb.toString();
	}

	/** The position of the row showing text in the list's view id. */
	protected static int row(AdapterView<?> list, int id, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row.findViewById(id) != null && text.equals(text(row, id))) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	protected static void tapRow(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
	}

	/** The picker of the dialog shown last. */
	protected static PickerView picker(int id) throws InterruptedException {
		return (PickerView) dialogWith(id).findViewById(id);
	}

	/** A form label's colour: red marks a missing field. */
	protected static boolean red(Activity form, int id) {
		return ((TextView) form.findViewById(id)).getCurrentTextColor() == Color.RED;
	}

	/** A picture of one colour saved on the device's storage; its path. */
	protected static String picture(String name) throws Exception {
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0x3366cc);
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".png");
		ImageIO.write(image, "png", file);
		return file.getAbsolutePath();
	}

	/** Answers the picture picker that form opened with the file path. */
	protected static void pick(Activity form, String path) {
		ArrayList<String> photos = new ArrayList<String>();
		photos.add(path);
		shadowOf(form).receiveResult(next(PickNativePics.class), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("photos", photos));
	}

	/** Waits until the progress dialog (the dialog shown last) has gone. */
	protected static void answered() throws InterruptedException {
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
