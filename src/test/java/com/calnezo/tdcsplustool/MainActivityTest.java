/*
 * Covers MainActivity's start-up, tab switching and the gating of the run button on BLE support
 * and Bluetooth state. It also covers the app's reaction to connectivity broadcasts and the
 * teardown on the back key. Each test starts its own activity through Phone.
 */
package com.calnezo.tdcsplustool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.pelmeria.util.GlobalParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import org.robolectric.shadows.ShadowToast;

/**
 * The xhdpi qualifier scales by 2.0, so the 360 dp wide screen is 720 pixels at 320 dpi, the
 * figures checked below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_view);
	}

	@Test
	public void startShowsTheRunScreenAndStoresScreenFigures() {
		MainActivity main = Phone.start(true);
		GlobalParam global = (GlobalParam) main.getApplication();
		// The run screen is expected as the first fragment, with its run button visible.
		assertTrue(shown(main) instanceof OperatorFragment);
		assertTrue(shown(main).getView().findViewById(R.id.btnRun).isShown());
		assertEquals(720, global.getScreenWidth());
		assertEquals(320, global.getDensityDpi());
		assertTrue(global.isMobile());
		assertTrue(main.canRun);
	}

	@Test
	public void tabsSwitchTheMainView() {
		MainActivity main = Phone.start(true);
		int[] tabs = { R.id.setting_bg, R.id.help_rb, R.id.about_rb, R.id.operator_bg };
		Class<?>[] screens = { SettingFragment.class, HelpFragment.class, AboutUsFragment.class,
				OperatorFragment.class };
		// Tabs are tapped in order, and each must leave its fragment in the main view and on
		// screen; the last tab returns to the run screen.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			Phone.idle();
			assertEquals(screens[i], shown(main).getClass());
			assertTrue(shown(main).getView().isShown());
		}
	}

	@Test
	public void withoutBleOrBluetoothTheRunButtonOpensNoDialog() {
		// Without BLE the app is expected to show a toast, after which the run button does
		// nothing.
		MainActivity main = Phone.start(false);
		assertEquals(main.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.btnRun).performClick();
		assertNull(ShadowDialog.getLatestDialog());

		// With BLE but Bluetooth off, start-up should ask for the Bluetooth settings screen and
		// mark running as not allowed.
		main = Phone.start(true, false);
		assertEquals("android.settings.BLUETOOTH_SETTINGS",
				shadowOf(main).getNextStartedActivity().getAction());
		assertFalse(main.canRun);
		main.findViewById(R.id.btnRun).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		// switched on in the settings screen, the user comes back and taps run
		shadowOf(main.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
		main.findViewById(R.id.btnRun).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void networkChangesReachMainActivity() throws Exception {
		MainActivity main = Phone.start(true);
		ShadowConnectivityManager net = shadowOf(main.getSystemService(ConnectivityManager.class));
		// A connected Wi-Fi info plus a Wi-Fi connection address make up what the receiver reads
		// on the broadcast.
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("192.0.2.10"));
		shadowOf(main.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		// The connectivity broadcast should reach the app's registered receiver and update
		// isOnline and localIp.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Phone.idle();
		assertTrue(main.isOnline);
		assertEquals("192.0.2.10", main.localIp);

		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Phone.idle();
		assertFalse(main.isOnline);
		// Once Wi-Fi drops, localIp is expected to fall back to NAN, with a toast.
		assertEquals("NAN", main.localIp);
		assertEquals("Net closed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyClosesTheAppAndItsService() {
		MainActivity main = Phone.start(true);
		Application app = main.getApplication();
		// Two receivers are registered at start; after destroy none is left and the service
		// connection has been unbound.
		assertEquals(2, shadowOf(app).getRegisteredReceivers().size());
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(main.isFinishing());
		// Finishing alone does not run the lifecycle under Robolectric, so the kept controller
		// drives the activity through destroy.
		Phone.controller.pause().stop().destroy();
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
