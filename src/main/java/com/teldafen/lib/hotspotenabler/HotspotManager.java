/*
 * Wraps the platform WifiManager to switch Wi-Fi and the portable hotspot on and off, read their
 * states and the hotspot configuration, and persist one boolean in the default shared preferences.
 * The constructor resolves the hotspot members by name through reflection and copies the manager's
 * state constants and intent strings into public static fields. Callers go through getInstance,
 * which builds one shared instance. Each public method then calls through the looked-up Method
 * objects and turns any failure into a logged error and a default result.
 */
package com.teldafen.lib.hotspotenabler;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.teldafen.lib.Log;

import java.lang.reflect.Method;

public class HotspotManager {
	private static final String LOG_TAG = "HotspotManager";
	private WifiManager mWifiManager;
	private Method setWifiApEnabledMethod;
	private Method getWifiApStateMethod;
	private Method setWifiApConfigurationMethod;
	private Method getWifiApConfigurationMethod;
	/**
	 * Static and shared by every instance; getInstance keeps the first context it receives, while
	 * the constructor overwrites it.
	 */
	private static Context mContext;

	/**
	 * These constants, the hotspot ones and the intent strings below stay 0 or null until the
	 * first instance is constructed, since only the constructor fills them.
	 */
	public static int WIFI_STATE_DISABLING;
	public static int WIFI_STATE_DISABLED;
	public static int WIFI_STATE_ENABLING;
	public static int WIFI_STATE_ENABLED;
	public static int WIFI_STATE_UNKNOWN;

	public static int WIFI_AP_STATE_DISABLING;
	public static int WIFI_AP_STATE_DISABLED;
	public static int WIFI_AP_STATE_ENABLING;
	public static int WIFI_AP_STATE_ENABLED;
	public static int WIFI_AP_STATE_FAILED;

	public static String EXTRA_WIFI_AP_STATE;
	public static String WIFI_AP_STATE_CHANGED_ACTION; // Broadcast
														// Intent action
														// indicating that
														// Wi-Fi AP has
														// been enabled,
														// disabled,
														// enabling, disabling,
														// or failed.

	public static String EXTRA_WIFI_STATE;
	public static String WIFI_STATE_CHANGED_ACTION; // Broadcast Intent action
													// indicating that Wi-Fi
													// has been enabled,
													// disabled, enabling,
													// disabling, or unknown.

	public static final String WIFI_SAVED_STATE = "wifi_saved_state";

	private static HotspotManager instance = null;

	/**
	 * Later calls reuse the stored context and instance, so a different context passed after the
	 * first call has no effect.
	 */
	public static synchronized HotspotManager getInstance(Context context) {
		if (mContext == null)
			mContext = context;

		if (instance == null) {
			instance = new HotspotManager(mContext);
		}

		return instance;
	}

	HotspotManager(Context context) {

		try {

			mContext = context;

			// All lookups share one try block, so a missing field or method skips the rest: values
			// read before the failure are kept, the later ones stay 0 or null, and the error is
			// only logged.
			mWifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// The values are read at runtime from the device's WifiManager class; for static
			// fields the object argument to get is ignored.
			WIFI_AP_STATE_CHANGED_ACTION = (String) mWifiManager.getClass()
					.getField("WIFI_AP_STATE_CHANGED_ACTION")
					.get(mWifiManager);
			EXTRA_WIFI_AP_STATE = (String) mWifiManager.getClass()
					.getField("EXTRA_WIFI_AP_STATE").get(mWifiManager);
			WIFI_STATE_CHANGED_ACTION = (String) mWifiManager.getClass()
					.getField("WIFI_STATE_CHANGED_ACTION")
					.get(mWifiManager);
			EXTRA_WIFI_STATE = (String) mWifiManager.getClass()
					.getField("EXTRA_WIFI_STATE").get(mWifiManager);

			WIFI_STATE_DISABLING = mWifiManager.getClass()
					.getField("WIFI_STATE_DISABLING").getInt(mWifiManager);
			WIFI_STATE_DISABLED = mWifiManager.getClass()
					.getField("WIFI_STATE_DISABLED").getInt(mWifiManager);
			WIFI_STATE_ENABLING = mWifiManager.getClass()
					.getField("WIFI_STATE_ENABLING").getInt(mWifiManager);
			WIFI_STATE_ENABLED = mWifiManager.getClass()
					.getField("WIFI_STATE_ENABLED").getInt(mWifiManager);
			WIFI_STATE_UNKNOWN = mWifiManager.getClass()
					.getField("WIFI_STATE_UNKNOWN").getInt(mWifiManager);

			WIFI_AP_STATE_DISABLING = mWifiManager.getClass()
					.getField("WIFI_AP_STATE_DISABLING").getInt(mWifiManager);
			WIFI_AP_STATE_DISABLED = mWifiManager.getClass()
					.getField("WIFI_AP_STATE_DISABLED").getInt(mWifiManager);
			WIFI_AP_STATE_ENABLING = mWifiManager.getClass()
					.getField("WIFI_AP_STATE_ENABLING").getInt(mWifiManager);
			WIFI_AP_STATE_ENABLED = mWifiManager.getClass()
					.getField("WIFI_AP_STATE_ENABLED").getInt(mWifiManager);
			WIFI_AP_STATE_FAILED = mWifiManager.getClass()
					.getField("WIFI_AP_STATE_FAILED").getInt(mWifiManager);

			// The Method objects are kept so each later call only needs invoke; getMethod finds
			// public methods only, including inherited ones.
			this.setWifiApConfigurationMethod = mWifiManager.getClass()
					.getMethod("setWifiApConfiguration", WifiConfiguration.class);
			this.getWifiApConfigurationMethod = mWifiManager.getClass()
					.getMethod("getWifiApConfiguration");
			this.setWifiApEnabledMethod = mWifiManager.getClass().getMethod(
					"setWifiApEnabled", WifiConfiguration.class, boolean.class);
			this.getWifiApStateMethod = mWifiManager.getClass().getMethod(
					"getWifiApState");

		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		}

	}

	/**
	 * Return Wifi state.
	 * 
	 * @return Returns one of WIFI_STATE_DISABLING, WIFI_STATE_DISABLED,
	 *         WIFI_STATE_ENABLING, WIFI_STATE_ENABLED, WIFI_STATE_UNKNOWN
	 */
	public int getWifiState() {
		return mWifiManager.getWifiState();
	}

	/**
	 * Enable or disable WiFi
	 * 
	 * @param desiredState
	 *            indicates enabled or not
	 */
	public synchronized void setWifiEnabled(boolean desiredState) {
		try {
			mWifiManager.setWifiEnabled(desiredState);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		}
	}

	/**
	 * Enable or disable Hotspot.
	 * 
	 * @param wifiApConfig
	 *            configuration passed to the hidden setWifiApEnabled method
	 * @param desiredState
	 *            true == "enable Hotspot", false == "disable hotspot"
	 * @return true if the call succeeded, false otherwise
	 */
	public boolean setWifiApEnabled(WifiConfiguration wifiApConfig,
			boolean desiredState) {

		boolean success = false;
		try {
			// Any exception, whether from a missing method or from inside the call, leaves success
			// false; otherwise the Boolean returned by the framework is unboxed into the result.
			success = (Boolean) setWifiApEnabledMethod.invoke(mWifiManager,
					wifiApConfig, desiredState);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		}

		return success;
	}

	public boolean isWifiApEnabled() {
		// Relies on WIFI_AP_STATE_ENABLED having been read in the constructor.
		return (getWifiApState() == WIFI_AP_STATE_ENABLED);
	}

	public int getWifiApState() {

		// This yields WifiManager's WIFI_STATE_UNKNOWN when the reflective call fails, which matches
		// no hotspot state even while the looked-up constants are unset, so isWifiApEnabled is then
		// false.
		int wifiApState = WifiManager.WIFI_STATE_UNKNOWN;
		try {
			wifiApState = (Integer) getWifiApStateMethod.invoke(mWifiManager);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		}

		return wifiApState;
	}

	public void setWifiApConfiguration(WifiConfiguration wifiConfig) {
		try {
			// Failures are only logged, so the caller cannot tell whether the configuration was
			// applied.
			setWifiApConfigurationMethod.invoke(mWifiManager, wifiConfig);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		}
	}

	public WifiConfiguration getWifiApConfiguration() {
		WifiConfiguration wifiConfiguration = null;
		try {
			wifiConfiguration = (WifiConfiguration) getWifiApConfigurationMethod
					.invoke(mWifiManager);

		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			// A null result means either that the framework returned none or that the reflective
			// call failed.
			wifiConfiguration = null;
		}
		return wifiConfiguration;
	}

	public void setSavedWifiState(boolean state) {
		Log.i(LOG_TAG, "setSavedWifiState state=" + state);
		// Uses the static context, so this reads and writes the preferences belonging to the first
		// context given to getInstance.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(WIFI_SAVED_STATE, state);
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
	}

	public boolean getSavedWifiState() {
		Log.i(LOG_TAG, "getSavedWifiState");
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Returns false when nothing has been saved yet under WIFI_SAVED_STATE.
		return prefs.getBoolean(WIFI_SAVED_STATE, false);
	}

}
