package cn.dorridex.machine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the home and map tests share: the app started logged in, its tabs, a location fix. */
public abstract class HomeTestBase extends ServerTestBase {

	/** The app as it starts for a logged-in user (MainActivity with its tabs). */
	protected static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	protected static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no tab " + type);
	}

	/** A fix as AMap hands it over (errorCode 0 = good). */
	protected static AMapLocation fix(int errorCode, String city, double lat, double lon) {
		AMapLocation loc = new AMapLocation("gps");
		loc.setErrorCode(errorCode);
		loc.setProvince("浙江省");
		loc.setCity(city);
		loc.setDistrict("西湖区");
		loc.setAddress("浙江省杭州市西湖区文三路 90 号");
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		return loc;
	}

	/** The next activity the app starts, once it has started one. */
	protected static Intent started() throws InterruptedException {
		Intent[] next = new Intent[1];
		idleUntil(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static String startedName() throws InterruptedException {
		return started().getComponent().getClassName();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
