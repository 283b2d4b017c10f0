/*
 * Drives HotspotWidgetProvider end to end under Robolectric. Each test clears HotspotManager's
 * statics, installs a fresh DeviceWifiManager as the Wi-Fi service and places one widget, whose
 * onUpdate draws its first state. tap clicks the button and runs the main looper, which delivers
 * the toggle broadcast and the state-change broadcast it causes; only then do the checks read the
 * images, by drawable entry name, through HomeScreen.shown.
 */
package com.teldafen.togglewidget.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.teldafen.lib.hotspotenabler.HotspotManager;
import com.teldafen.lib.hotspotenabler.HotspotManagerTest;

import device.DeviceWifiManager;
import device.HomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotspotWidgetProviderTest {
	private Application mApplication;
	private DeviceWifiManager mWifiManager;
	private ShadowAppWidgetManager mHome;
	private int mWidgetId;

	@Before
	public void placeWidget() throws Exception {
		// The reset must come before any getInstance call, including the one createWidget triggers
		// through onUpdate.
		HotspotManagerTest.forgetInstance();
		mApplication = RuntimeEnvironment.getApplication();
		mWifiManager = new DeviceWifiManager(mApplication);
		// Registered before the widget is created, so the HotspotManager built in onUpdate finds
		// DeviceWifiManager.
		shadowOf(mApplication).setSystemService(Context.WIFI_SERVICE, mWifiManager);
		mHome = shadowOf(AppWidgetManager.getInstance(mApplication));
		mWidgetId = mHome.createWidget(HotspotWidgetProvider.class, R.layout.widget);
	}

	private void tap() {
		mHome.getViewFor(mWidgetId).findViewById(R.id.btn_wifi).performClick();
		// Without idling, the queued broadcasts stay undelivered and the views keep their old
		// images.
		ShadowLooper.idleMainLooper();
	}

	private void assertShows(String icon, String indicator) {
		assertEquals(icon, HomeScreen.shown(mHome.getViewFor(mWidgetId), R.id.img_wifi));
		assertEquals(indicator, HomeScreen.shown(mHome.getViewFor(mWidgetId), R.id.ind_wifi));
	}

	@Test
	public void placingShowsOff() {
		assertShows("ic_appwidget_settings_wifi_off", "appwidget_settings_ind_off_c");
	}

	@Test
	public void tapsSwitchHotspotOnThenOffWithWifiBack() {
		tap();
		assertEquals(WifiManager.WIFI_AP_STATE_ENABLED, mWifiManager.getWifiApState());
		// Robolectric's Wi-Fi starts enabled, so this first tap saves true and turns Wi-Fi off.
		assertFalse(mWifiManager.isWifiEnabled());
		assertTrue(HotspotManager.getInstance(mApplication).getSavedWifiState());
		assertShows("ic_appwidget_settings_wifi_on", "appwidget_settings_ind_on_c");

		// The second tap restores Wi-Fi from the saved true.
		tap();
		assertEquals(WifiManager.WIFI_AP_STATE_DISABLED, mWifiManager.getWifiApState());
		assertTrue(mWifiManager.isWifiEnabled());
		assertShows("ic_appwidget_settings_wifi_off", "appwidget_settings_ind_off_c");
	}

	@Test
	public void enablingBroadcastShowsMid() {
		// No tap: the provider redraws from the broadcast's extra alone, and ENABLING keeps the
		// off icon with the middle indicator.
		mApplication.sendBroadcast(new Intent(WifiManager.WIFI_AP_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_AP_STATE, WifiManager.WIFI_AP_STATE_ENABLING));
		ShadowLooper.idleMainLooper();
		assertShows("ic_appwidget_settings_wifi_off", "appwidget_settings_ind_mid_c");
	}

	@Test
	public void wifiOffBeforeFirstTapStaysOff() {
		// Wi-Fi off before the first tap saves false, so after the second tap Wi-Fi stays off
		// instead of coming back.
		mWifiManager.setWifiEnabled(false);
		tap();
		tap();
		assertEquals(WifiManager.WIFI_AP_STATE_DISABLED, mWifiManager.getWifiApState());
		assertFalse(mWifiManager.isWifiEnabled());
	}
}
