/*
 * Stand-in for the home screen, the launcher's part and no more: run under Robolectric, it serves the
 * device stand-in as Context.WIFI_SERVICE, places the widget, taps its button as many times as
 * -Dtaps says (1 by default), and prints what the widget shows after each step.
 * Start: mvn test -Dtest=HomeScreen -Dtaps=2
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.teldafen.togglewidget.hotspot.HotspotWidgetProvider;
import com.teldafen.togglewidget.hotspot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeScreen {
	@Test
	public void run() {
		Application application = RuntimeEnvironment.getApplication();
		DeviceWifiManager wifiManager = new DeviceWifiManager(application);
		shadowOf(application).setSystemService(Context.WIFI_SERVICE, wifiManager);
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(application));
		int widgetId = home.createWidget(HotspotWidgetProvider.class, R.layout.widget);
		show("placed", home.getViewFor(widgetId), wifiManager);
		for (int tap = 1; tap <= Integer.getInteger("taps", 1); tap++) {
			home.getViewFor(widgetId).findViewById(R.id.btn_wifi).performClick();
			ShadowLooper.idleMainLooper();
			show("tap " + tap, home.getViewFor(widgetId), wifiManager);
		}
	}

	private static void show(String step, View widget, DeviceWifiManager wifiManager) {
		System.out.println(step + ": img_wifi=" + shown(widget, R.id.img_wifi)
				+ " ind_wifi=" + shown(widget, R.id.ind_wifi)
				+ " wifi=" + (wifiManager.isWifiEnabled() ? "on" : "off")
				+ " hotspot=" + (wifiManager.getWifiApState() == DeviceWifiManager.WIFI_AP_STATE_ENABLED ? "on" : "off"));
	}

	/** The name of the drawable that the widget's ImageView viewId shows. */
	public static String shown(View widget, int viewId) {
		ImageView view = widget.findViewById(viewId);
		return widget.getResources().getResourceEntryName(
				shadowOf(view.getDrawable()).getCreatedFromResId());
	}
}
