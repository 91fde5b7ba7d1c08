/*
 * Tests the 地图 tab, the parts list and its detail screen, and LocationActivity. shopMarkers logs
 * in, starts MainActivity, feeds MapFragment a fix and a finished camera move, then waits for the
 * shop markers; it keeps the activity in mainOfMap so a test can reach the same MapFragment
 * afterwards. pickCity drives ChooseCityActivity and hands its result back to PartsActivity, whose
 * list then reloads. Phone and navigation taps are checked through the data of the intents the app
 * starts.
 */
package cn.dorridex.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.dorridex.machine.fragment.HomeFragment;
import cn.dorridex.machine.fragment.LocationFragment;
import cn.dorridex.machine.fragment.MapFragment;
import cn.dorridex.machine.fragment.MapPointDialog;

/** The 地图 tab, the parts list and its detail, a point on the map (issue 11). */
public class MapTest extends HomeTestBase {

	@Test
	public void mapTabMarksTheShopsNearItsCentre() throws Exception {
		List<String> titles = new ArrayList<>();
		for (Marker m : shopMarkers(30.25, 120.16)) {
			titles.add(m.getTitle());
		}
		// Five shops come back in this order, and the last marker has no title.
		assertEquals("[杭州液压件专营店, 杭州三一配件中心, 杭州临工服务站, 杭州柳工配件商行, 杭州徐工维修服务站, null]", titles.toString());
	}

	@Test
	public void aMarkerOpensItsShopToCallOrNavigate() throws Exception {
		// These coordinates lie away from the other test's centre, and the first marker drawn is
		// 宁波液压维修店.
		Marker shop = shopMarkers(29.86, 121.55).get(0);
		// onMarkerClick is called directly, as the map would call it on a tap, and shows a
		// MapPointDialog.
		tab(mainOfMap, MapFragment.class).onMarkerClick(shop);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(MapPointDialog.class, dialog.getClass());
		View view = dialog.getWindow().getDecorView();
		assertEquals("宁波液压维修店", text(view, R.id.tv_title));
		assertEquals("海曙区望春路 210 号", text(view, R.id.tv_address));
		view.findViewById(R.id.tv_phone).performClick();
		assertEquals("tel:0574-87762003", started().getDataString());
		view.findViewById(R.id.tv_go).performClick();
		// The geo URI holds the shop's coordinates and its address run through Uri.encode, which
		// escapes the spaces and the Chinese text, so the expected string matches exactly.
		assertEquals("geo:29.87,121.52?q=" + Uri.encode("海曙区望春路 210 号"), started().getDataString());
		// Starting navigation also dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void partsListFollowsTheCityAndOpensAShop() throws Exception {
		login("13800000001");
		MainActivity main = startMain();
		// A Hangzhou fix comes first, so the parts list starts on that city and measures distances
		// from this point.
		tab(main, HomeFragment.class).onLocationChanged(fix(0, "杭州市", 30.2741, 120.1551));
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 4, 4);
		// Grid position 4 is the parts entry, as the grid order in the home tests shows.
		ActivityController<PartsActivity> controller = Robolectric.buildActivity(PartsActivity.class, started()).setup();
		PartsActivity parts = controller.get();
		ListView list = (ListView) parts.findViewById(R.id.lv);
		idleUntil(() -> list.getAdapter().getCount() == 8);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("杭州三一配件中心", text(row, R.id.tv_name));
		assertEquals("三一挖掘机原厂配件", text(row, R.id.tv_desc));
		// tv_price holds the distance from the fix in km with three decimals.
		assertEquals("1.799km", text(row, R.id.tv_price));
		assertEquals("杭州市 西湖区文三路 478 号", text(row, R.id.tv_city));

		pickCity(parts, "宁波");
		idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("宁波", text(parts.getWindow().getDecorView(), R.id.tv_city));
		pickCity(parts, "温州"); // no shops there
		idleUntil(() -> parts.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
		// With no shops the list is hidden and the no-data view shows.
		assertEquals(View.GONE, list.getVisibility());
		pickCity(parts, "宁波");
		// Picking a city that has shops again brings the list back, so the empty state is undone.
		idleUntil(() -> list.getVisibility() == View.VISIBLE);

		list.performItemClick(null, 2, 2);
		PartsDetailActivity detail = Robolectric.buildActivity(PartsDetailActivity.class, started()).setup().get();
		View screen = detail.getWindow().getDecorView();
		assertEquals("宁波液压维修店", text(screen, R.id.tv_title_bar));
		assertEquals("液压泵、阀、马达维修，试验台检测。", text(screen, R.id.tv_desc));
		// The distance is still measured from the Hangzhou fix, not from the chosen city, which is
		// why it reaches 138.969 km.
		assertEquals("138.969km", text(screen, R.id.tv_price));
		assertEquals("宁波 海曙区望春路 210 号", text(screen, R.id.tv_city));
		detail.findViewById(R.id.btn_phone).performClick();
		assertEquals("tel:0574-87762003", started().getDataString());
		detail.findViewById(R.id.btn_navi).performClick();
		assertEquals("geo:29.87,121.52?q=" + Uri.encode("海曙区望春路 210 号"), started().getDataString());
	}

	@Test
	public void locationShowsThePointItIsGiven() throws Exception {
		login("13800000001");
		// The point arrives as lat and lon string extras, not as doubles.
		LocationActivity screen = Robolectric.buildActivity(LocationActivity.class,
				new Intent().putExtra("lat", "30.2775").putExtra("lon", "120.1368")).setup().get();
		LocationFragment fragment = (LocationFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		AMap map = ((MapView) fragment.getView()).getMap();
		assertEquals(new LatLng(30.2775, 120.1368), map.getMapScreenMarkers().get(0).getPosition());
		LatLng centre = map.getCameraPosition().target;
		// The camera target is compared within 1e-4 because it need not come back bit for bit
		// equal.
		assertEquals(30.2775, centre.latitude, 1e-4);
		assertEquals(120.1368, centre.longitude, 1e-4);
	}

	/**
	 * Set by shopMarkers so that the test that taps a marker can look up the MapFragment of the
	 * same activity.
	 */
	private MainActivity mainOfMap;

	/** The map tab with a fix at (lat, lon), after its camera stopped there: the markers drawn. */
	private List<Marker> shopMarkers(double lat, double lon) throws InterruptedException {
		login("13800000001");
		mainOfMap = startMain();
		MapFragment tab = tab(mainOfMap, MapFragment.class);
		tab.onLocationChanged(fix(0, "杭州市", lat, lon));
		// A finished camera move at zoom 12 is what starts the shop query around that centre.
		tab.onCameraChangeFinish(new CameraPosition(new LatLng(lat, lon), 12, 0, 0));
		AMap map = ((SupportMapFragment) mainOfMap.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// More than one marker means the shop query has answered and its markers are drawn.
		idleUntil(() -> map.getMapScreenMarkers().size() > 1);
		return map.getMapScreenMarkers();
	}

	/** Taps the city on the parts list and picks one on the city screen it opens. */
	private static void pickCity(PartsActivity parts, String city) throws InterruptedException {
		parts.findViewById(R.id.tv_city).performClick();
		// The requesting intent is kept, because receiveResult needs it to find the request it
		// answers.
		Intent toCities = started();
		ChooseCityActivity cities = Robolectric.buildActivity(ChooseCityActivity.class, toCities).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.lv);
		// The loop does not stop at a match, so it clicks every row whose name equals city.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (city.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
			}
		}
		// Hands the chooser's result code and data to PartsActivity's onActivityResult, as a
		// finished chooser would.
		shadowOf(parts).receiveResult(toCities, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
	}
}
