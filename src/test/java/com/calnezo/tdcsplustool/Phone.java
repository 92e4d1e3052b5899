/*
 * Prepares the host for each start, then builds MainActivity through its full setup. The
 * controller is kept for tests that drive the lifecycle further.
 */
package com.calnezo.tdcsplustool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Looper;

import com.pelmeria.util.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of a start: a phone with or without BLE, with Bluetooth on, that binds the real
 * BluetoothLeService when MainActivity asks for it, and that has a notification sound.
 */
public class Phone {
	/**
	 * Holds the controller from the latest start.
	 */
	public static ActivityController<MainActivity> controller;

	public static MainActivity start(boolean ble) {
		return start(ble, true);
	}

	public static MainActivity start(boolean ble, boolean bluetoothOn) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, ble);
		shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(bluetoothOn);
		// The default notification sound is registered as playable media lasting 500 ms, so
		// creating a player for it doesn't fail.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
		// A set-up instance of the real service; bindService for its component then hands back
		// this binder.
		BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BluetoothLeService.class), service.onBind(null));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs work the start posted to the main looper before the activity is handed back.
		idle();
		return controller.get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
