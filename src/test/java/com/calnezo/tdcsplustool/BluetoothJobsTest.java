/*
 * Drives the Bluetooth path end to end under Robolectric. Each test starts the app with BLE and
 * taps run to open the device dialog. It then plays the stimulator's side by feeding scan results,
 * connection changes and notifications into the shadows. The real BluetoothLeService sits in
 * between, so frames the app writes are read back from the shadow GATT, and frames the device
 * sends go through the service's hex broadcast. Phone.idle after each device event lets queued
 * broadcasts and UI work run before the checks.
 */
package com.calnezo.tdcsplustool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.util.BluetoothLeService;
import com.pelmeria.util.GlobalParam;

import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BluetoothJobsTest {
	private MainActivity main;
	private GlobalParam global;
	private BluetoothAdapter adapter;
	private View run;
	private BlueSettingDialog dialog;
	private BluetoothDevice stimulator;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic serial;

	/**
	 * With the link not yet up, tapping run is expected to open the connect dialog instead of
	 * starting stimulation.
	 */
	@Before
	public void startAndOpenTheDialog() {
		main = Phone.start(true);
		global = (GlobalParam) main.getApplication();
		adapter = main.getSystemService(BluetoothManager.class).getAdapter();
		run = main.findViewById(R.id.btnRun);
		run.performClick();
		dialog = (BlueSettingDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Robolectric hands out devices by address, and the shadow gives each one the name that its
	 * list row shows.
	 */
	private static BluetoothDevice device(BluetoothAdapter adapter, String address, String name) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	private int runImage() {
		// The run button's state is read from the drawable resource its background was built from.
		return shadowOf(run.getBackground()).getCreatedFromResId();
	}

	private TextView text(int id) {
		return (TextView) main.findViewById(id);
	}

	private byte[] written() {
		// Only the latest characteristic write is kept, so each check sees the most recent frame.
		return shadowOf(gatt).getLatestWrittenBytes();
	}

	/** Scans, finds two devices (one of them twice) and taps the second row. */
	private ListView findAndTap() {
		dialog.findViewById(R.id.btnsearch).performClick();
		BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
		BluetoothDevice other = device(adapter, "00:11:22:33:44:55", "Other");
		stimulator = device(adapter, "66:77:88:99:AA:BB", "Stimulator");
		// results arrive one advertising interval apart, each handled before the next
		for (BluetoothDevice found : new BluetoothDevice[] { other, stimulator, other }) {
			// Traced over the three results: other lands at row 0 and stimulator at row 1, while
			// the second other is dropped as a duplicate, leaving two rows.
			scan.onLeScan(found, -60, new byte[0]);
			Phone.idle();
		}
		ListView list = (ListView) dialog.findViewById(R.id.lvDevices);
		// Row 1 is the stimulator, so this tap should connect to it.
		list.performItemClick(null, 1, 1);
		return list;
	}

	/** After the tap, the stimulator's serial module answers the connection. */
	private ListView connect() {
		ListView list = findAndTap();
		// The tap should have made exactly one connectGatt call on the stimulator, and that GATT
		// is taken here.
		gatt = shadowOf(stimulator).getBluetoothGatts().get(0);
		BluetoothGattService service = new BluetoothGattService(BluetoothLeService.SERIAL_SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		serial = new BluetoothGattCharacteristic(BluetoothLeService.SERIAL_CHARACTERISTIC,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		// With the client config descriptor present, the service writes it and reports the link
		// usable only after that write completes.
		serial.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(serial);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(serial);
		// The connected state makes the service start discovery, which finds the service added
		// above.
		shadowOf(stimulator).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
				BluetoothProfile.STATE_CONNECTED);
		Phone.idle();
		return list;
	}

	private void notify(int... values) {
		serial.setValue(frame(values));
		// The callback is called directly, as the module would call it on a notification; the
		// service turns the bytes into a hex-string broadcast.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, serial);
		Phone.idle();
	}

	private static byte[] frame(int... values) {
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			// Values above 127, such as 0xA5, wrap to negative bytes with the same bit pattern.
			bytes[i] = (byte) values[i];
		}
		return bytes;
	}

	@Test
	public void findListsEachDeviceOnceAndConnectsToTheTappedOne() {
		assertTrue(dialog.isShowing());
		assertEquals(R.drawable.button_run2, runImage());
		ListView list = connect();
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Stimulator", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
		assertEquals("66:77:88:99:AA:BB", ((TextView) row.findViewById(R.id.device_address)).getText().toString());
		assertEquals(1, shadowOf(stimulator).getBluetoothGatts().size());
		assertFalse(dialog.isShowing());
		assertTrue(global.isBluetoothConnected());
		assertEquals(R.drawable.button_run, runImage());
		// Every frame the app writes starts with A5 and ends with AA, and the second byte differs
		// between the connect, settings and stop frames.
		assertArrayEquals(frame(0xA5, 0x01, 0xAA), written());
	}

	private void startRun(int minutes) {
		connect();
		global.setMode(2);
		global.setMinute(minutes);
		global.setCurrentMax(1500);
		global.setCurrentMin(300);
		global.setFreq(5);
		global.setSpace(50);
		global.setDirection(1);
		// With the link up, this tap starts stimulation with the settings above.
		run.performClick();
	}

	@Test
	public void runSendsTheSettingsAndCountsDown() {
		startRun(30);
		// Traced: mode 2, then 30 minutes as 0x1E. The currents 1500 and 300 go as two bytes, high
		// byte first, in tenths: 0x0096 is 150 and 0x001E is 30. Frequency 5, space 50 as 0x32 and
		// direction 1 follow.
		assertArrayEquals(frame(0xA5, 0x03, 0x02, 0x1E, 0x00, 0x96, 0x00, 0x1E, 0x05, 0x32, 0x01, 0x01, 0xAA),
				written());
		assertEquals(R.drawable.button_stop, runImage());
		assertEquals(main.getString(R.string.lefttime), text(R.id.txtsettime_name).getText().toString());
		assertEquals(main.getString(R.string.startofstim), ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
		// 90 seconds into 30 minutes leaves 28.5 minutes, shown as 28.
		assertEquals("28", text(R.id.txtsettime).getText().toString());
	}

	@Test
	public void secondTapStopsTheRunAndTheCountdown() {
		startRun(30);
		run.performClick();
		assertArrayEquals(frame(0xA5, 0x05, 0xAA), written());
		assertEquals(R.drawable.button_run, runImage());
		String shown = text(R.id.txtsettime).getText().toString();
		// Emptying the value means any later write would show up as a non-empty value.
		serial.setValue(new byte[0]);
		// Idling past the full 30 minutes checks that no countdown or end-of-run write is still
		// pending.
		ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES);
		assertEquals(shown, text(R.id.txtsettime).getText().toString());
		assertEquals(0, serial.getValue().length);
	}

	@Test
	public void runEndsByTimer() throws InterruptedException {
		CountDownLatch sound = new CountDownLatch(1);
		// The latch counts down when a media player is created, which this test takes as the end
		// sound playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound.countDown());
		startRun(1);
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		// A run that times out sends the same stop frame as a second tap.
		assertArrayEquals(frame(0xA5, 0x05, 0xAA), written());
		assertEquals(R.drawable.button_run, runImage());
		assertEquals("1", text(R.id.txtsettime).getText().toString());
		assertEquals(main.getString(R.string.endofstim), ShadowToast.getTextOfLatestToast());
		assertFalse(global.isRun());
		assertTrue(sound.await(5, TimeUnit.SECONDS));
	}

	private XYSeries chartSeries() throws ReflectiveOperationException {
		// The chart's series is a private field of the fragment shown in the main view, so it is
		// read by reflection.
		Field series = OperatorFragment.class.getDeclaredField("series");
		series.setAccessible(true);
		return (XYSeries) series.get(main.getSupportFragmentManager().findFragmentById(R.id.main_view));
	}

	@Test
	public void deviceFramesSetTheParametersAndTheChart() throws Exception {
		connect();
		// Traced: mode 3, then 0x01F4 is 500, stored times ten as 5000, and 0x0064 is 100, giving
		// 1000. Frequency 10, space 40 and 20 minutes follow, and DA closes the frame.
		notify(0xD5, 0x03, 0x01, 0xF4, 0x00, 0x64, 0x0A, 0x28, 0x14, 0xDA);
		assertEquals(3, global.getMode());
		assertEquals(5000, global.getCurrentMax());
		assertEquals(1000, global.getCurrentMin());
		assertEquals(10, global.getFreq());
		assertEquals(40, global.getSpace());
		assertEquals(20, global.getMinute());
		// A reading frame: 0x0064 is 100 for the chart's first point and 0x012C is 300 for the
		// txtres text, closed by DD.
		notify(0xCC, 0x00, 0x64, 0x01, 0x2C, 0xDD);
		assertEquals(100, chartSeries().getY(0), 0);
		assertEquals(63, chartSeries().getItemCount());
		assertEquals("300", text(R.id.txtres).getText().toString());

		// a cut-off parameter frame and a reading with the wrong end marker change nothing
		notify(0xD5, 0x01, 0x00, 0x10, 0x00, 0x10, 0x01, 0x01, 0x05);
		notify(0xCC, 0x00, 0x20, 0x00, 0x30, 0xDE);
		assertEquals(3, global.getMode());
		assertEquals(5000, global.getCurrentMax());
		assertEquals(100, chartSeries().getY(0), 0);
		assertEquals("300", text(R.id.txtres).getText().toString());
	}

	@Test
	public void linkLossStopsWritesAndShowsTheSearchButtonAgain() {
		connect();
		shadowOf(stimulator).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
				BluetoothProfile.STATE_DISCONNECTED);
		Phone.idle();
		assertFalse(global.isBluetoothConnected());
		serial.setValue(new byte[0]);
		// With the link lost, a send is expected to leave the characteristic untouched.
		main.send(frame(0xA5, 0x05, 0xAA));
		assertEquals(0, serial.getValue().length);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnsearch).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.lvDevices).getVisibility());
		// Because the app no longer holds a connection, run opens the dialog again.
		run.performClick();
		assertTrue(dialog.isShowing());
	}
}
