/*
 * Runs the home-screen hotspot widget. onUpdate and WIFI_AP_STATE_CHANGED_ACTION broadcasts both
 * redraw the widget through buildViews from a hotspot state. A tap on the button comes back to
 * onReceive as the private ACTION_TOGGLE broadcast, which flips the hotspot through
 * HotspotManager: turning it on first records whether Wi-Fi was enabled and switches Wi-Fi off,
 * and turning it off restores Wi-Fi to that record. The toggle branch draws nothing itself; the
 * new look comes from the state-change broadcast the switch produces.
 */
package com.teldafen.togglewidget.hotspot;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.teldafen.lib.hotspotenabler.HotspotManager;

/**
 * The home-screen widget: its one button switches the hotspot, and its icon and indicator show the
 * hotspot's state.
 */
public class HotspotWidgetProvider extends AppWidgetProvider {
	/**
	 * Carried by the button's PendingIntent, which names this class explicitly, so the tap is
	 * delivered back to onReceive.
	 */
	private static final String ACTION_TOGGLE = "com.teldafen.togglewidget.hotspot.TOGGLE";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// The application context is passed because getInstance keeps its context in a static, as
		// the tests' reset shows, which outlives this callback.
		HotspotManager hotspotManager = HotspotManager.getInstance(context
				.getApplicationContext());
		// Reads the hotspot state once and pushes the same views to every id in appWidgetIds.
		appWidgetManager.updateAppWidget(appWidgetIds,
				buildViews(context, hotspotManager.getWifiApState()));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive dispatches the standard widget actions such as APPWIDGET_UPDATE to
		// onUpdate; the two actions below pass through it untouched.
		super.onReceive(context, intent);
		// HotspotManager's constants are filled by its constructor, so the instance comes first.
		HotspotManager hotspotManager = HotspotManager.getInstance(context
				.getApplicationContext());
		if (ACTION_TOGGLE.equals(intent.getAction())) {
			// Turning off: the hotspot stops, then Wi-Fi returns to the state saved at switch-on,
			// so a saved false leaves Wi-Fi off.
			if (hotspotManager.isWifiApEnabled()) {
				hotspotManager.setWifiApEnabled(null, false);
				hotspotManager.setWifiEnabled(hotspotManager.getSavedWifiState());
			} else {
				// The saved state must be recorded before Wi-Fi is switched off on the next line;
				// read afterwards, it would always be off.
				hotspotManager.setSavedWifiState(hotspotManager
						.getWifiState() == HotspotManager.WIFI_STATE_ENABLED);
				hotspotManager.setWifiEnabled(false);
				// Starts with the configuration HotspotManager holds, whereas switching off passes
				// null.
				hotspotManager.setWifiApEnabled(
						hotspotManager.getWifiApConfiguration(), true);
			}
		} else if (intent.getAction().equals(
				HotspotManager.WIFI_AP_STATE_CHANGED_ACTION)) {
			// A missing extra reads as FAILED, which buildViews draws like off: off icon, off
			// indicator.
			int wifiApState = intent.getIntExtra(
					HotspotManager.EXTRA_WIFI_AP_STATE,
					HotspotManager.WIFI_AP_STATE_FAILED);
			// A state broadcast names no widget, so every placed instance of this provider is
			// redrawn.
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			appWidgetManager.updateAppWidget(appWidgetManager
					.getAppWidgetIds(new ComponentName(context,
							HotspotWidgetProvider.class)),
					buildViews(context, wifiApState));
		}
	}

	/**
	 * ENABLED gives the on icon and on indicator; ENABLING or DISABLING keep the off icon with the
	 * middle indicator; any other value, FAILED included, shows off and off.
	 */
	private static RemoteViews buildViews(Context context, int wifiApState) {
		boolean enabled = wifiApState == HotspotManager.WIFI_AP_STATE_ENABLED;
		int indicator = R.drawable.appwidget_settings_ind_off_c;
		if (enabled) {
			indicator = R.drawable.appwidget_settings_ind_on_c;
		} else if (wifiApState == HotspotManager.WIFI_AP_STATE_ENABLING
				|| wifiApState == HotspotManager.WIFI_AP_STATE_DISABLING) {
			indicator = R.drawable.appwidget_settings_ind_mid_c;
		}

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget);
		views.setImageViewResource(R.id.img_wifi,
				enabled ? R.drawable.ic_appwidget_settings_wifi_on
						: R.drawable.ic_appwidget_settings_wifi_off);
		views.setImageViewResource(R.id.ind_wifi, indicator);
		Intent toggle = new Intent(context, HotspotWidgetProvider.class)
				.setAction(ACTION_TOGGLE);
		// Request code 0 with the same intent gives all widgets one shared PendingIntent, which
		// suits a toggle that ignores which widget was tapped.
		views.setOnClickPendingIntent(R.id.btn_wifi, PendingIntent
				.getBroadcast(context, 0, toggle, PendingIntent.FLAG_IMMUTABLE));
		return views;
	}
}
