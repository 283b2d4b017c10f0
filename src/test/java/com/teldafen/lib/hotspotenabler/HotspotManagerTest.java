/*
 * Tests HotspotManager under Robolectric against different Wi-Fi services: onDevice registers
 * DeviceWifiManager, which has the hidden setWifiApEnabled, while the last two tests use
 * Robolectric's own WifiManager or no service at all. Because getInstance caches its instance in
 * statics, setUp calls forgetInstance before every test, and a test must install its Wi-Fi service
 * before its first getInstance call. forgetInstance is public so HotspotWidgetProviderTest can
 * clear the same state.
 */
package com.teldafen.lib.hotspotenabler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import device.DeviceWifiManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotspotManagerTest {
	private Application mApplication;

	/**
	 * getInstance keeps its instance, context and looked-up constants in statics, which outlive one
	 * test; this puts them back as a new process holds them.
	 */
	public static void forgetInstance() throws Exception {
		for (Field field : HotspotManager.class.getDeclaredFields()) {
			// Final statics are left alone; every other static goes back to its zero value. Only
			// int and reference fields are handled: a static of another primitive type would make
			// field.set reject the null.
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
				// Lets the reset reach fields that are not public.
				field.setAccessible(true);
				field.set(null, field.getType() == int.class ? 0 : null);
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		forgetInstance();
		mApplication = RuntimeEnvironment.getApplication();
	}

	/**
	 * Registers DeviceWifiManager as WIFI_SERVICE before getInstance, so the instance built for
	 * this test finds it.
	 */
	private HotspotManager onDevice() {
		shadowOf(mApplication).setSystemService(Context.WIFI_SERVICE,
				new DeviceWifiManager(mApplication));
		return HotspotManager.getInstance(mApplication);
	}

	@Test
	public void switchesWifiOffAndOn() {
		HotspotManager hotspotManager = onDevice();
		hotspotManager.setWifiEnabled(false);
		assertEquals(WifiManager.WIFI_STATE_DISABLED, hotspotManager.getWifiState());
		hotspotManager.setWifiEnabled(true);
		assertEquals(WifiManager.WIFI_STATE_ENABLED, hotspotManager.getWifiState());
	}

	@Test
	public void switchesHotspotOnAndOff() {
		HotspotManager hotspotManager = onDevice();
		// A null configuration is accepted; the hotspot still switches on.
		assertTrue(hotspotManager.setWifiApEnabled(null, true));
		assertTrue(hotspotManager.isWifiApEnabled());
		assertEquals(WifiManager.WIFI_AP_STATE_ENABLED, hotspotManager.getWifiApState());
		assertTrue(hotspotManager.setWifiApEnabled(null, false));
		assertFalse(hotspotManager.isWifiApEnabled());
		assertEquals(WifiManager.WIFI_AP_STATE_DISABLED, hotspotManager.getWifiApState());
	}

	@Test
	public void keepsHotspotConfiguration() {
		HotspotManager hotspotManager = onDevice();
		WifiConfiguration wifiConfig = new WifiConfiguration();
		wifiConfig.SSID = "Teldafen";
		hotspotManager.setWifiApConfiguration(wifiConfig);
		assertEquals("Teldafen", hotspotManager.getWifiApConfiguration().SSID);
	}

	@Test
	public void remembersSavedWifiState() {
		HotspotManager hotspotManager = onDevice();
		// With nothing saved yet, getSavedWifiState gives false.
		assertFalse(hotspotManager.getSavedWifiState());
		hotspotManager.setSavedWifiState(true);
		assertTrue(hotspotManager.getSavedWifiState());
	}

	@Test
	public void platformWithoutHiddenCallGivesDefaults() {
		HotspotManager hotspotManager = HotspotManager.getInstance(mApplication);
		assertFalse(hotspotManager.setWifiApEnabled(null, true));
		assertFalse(hotspotManager.isWifiApEnabled());
	}

	@Test
	public void deviceWithoutWifiShowsHotspotOff() {
		// Even with no Wi-Fi service at all, isWifiApEnabled answers false.
		shadowOf(mApplication).setSystemService(Context.WIFI_SERVICE, null);
		assertFalse(HotspotManager.getInstance(mApplication).isWifiApEnabled());
	}
}
