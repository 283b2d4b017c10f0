/*
 * Stand-in for the device: a WifiManager with the hidden setWifiApEnabled(WifiConfiguration, boolean)
 * that a phone's WifiManager offered and SDK 35's no longer has. It keeps the hotspot state that call
 * sets and sends WIFI_AP_STATE_CHANGED_ACTION when it changes; Wi-Fi and the hotspot configuration
 * stay with Robolectric's own WifiManager.
 */
package device;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

public class DeviceWifiManager extends WifiManager {
	private final Context mContext;
	private int mWifiApState = WIFI_AP_STATE_DISABLED;

	public DeviceWifiManager(Context context) {
		super(context, new IWifiManager.Default(), Looper.getMainLooper());
		mContext = context;
	}

	/**
	 * Ignores wifiConfig and jumps straight to ENABLED or DISABLED with one broadcast, unlike
	 * Android, which first reports ENABLING or DISABLING.
	 */
	public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
		int wifiApState = enabled ? WIFI_AP_STATE_ENABLED : WIFI_AP_STATE_DISABLED;
		if (wifiApState != mWifiApState) {
			mWifiApState = wifiApState;
			mContext.sendBroadcast(new Intent(WIFI_AP_STATE_CHANGED_ACTION)
					.putExtra(EXTRA_WIFI_AP_STATE, wifiApState));
		}
		return true;
	}

	@Override
	public int getWifiApState() {
		return mWifiApState;
	}
}
