/*
 * Hosts the app's single activity, which links a BLE stimulation device to its fragments and
 * shared settings. The activity binds to BluetoothLeService. Its receiver turns the service's
 * broadcasts into mHandler messages 0 to 3, which update the scan dialog, set the connected flag
 * in GlobalParam and send the start command. Incoming frames are hex text that parserecv decodes
 * into GlobalParam settings or into chart points for the operator fragment. A bottom RadioGroup
 * swaps four fragments into main_view. Scanning and connecting are driven from BlueSettingDialog
 * through scanLeDevice, connectBluetooth and StopScanBluetooth.
 */
package com.calnezo.tdcsplustool;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelmeria.util.BluetoothLeService;
import com.pelmeria.util.GlobalParam;
import com.pelmeria.util.MyBroadcastRecive;

import java.io.IOException;

public class MainActivity extends FragmentActivity implements
		MyBroadcastRecive.OnBDDNetChangeListener {
	/**
	 * Passed unchanged to OperatorFragment.changebuttonRunBackground once a connection completes.
	 */
	private int STATUS_TYPE = 2;
	RadioGroup menu_rg;
	OperatorFragment opFragment;
	HelpFragment heFragment;
	SettingFragment seFragment;
	AboutUsFragment usFragment;
	private final static String TAG = "tdcs MainActivity";
	/**
	 * Ends onCreate false when the device lacks the BLE feature, has no adapter, or has Bluetooth
	 * switched off; ShowFindDialog refuses to open the scan dialog while it is false.
	 */
	public boolean canRun;
	boolean isOnline;
	String localIp;
	MyBroadcastRecive myBroadcastReceive;
	BlueSettingDialog bsDialog;
	boolean bscaned;
	/**
	 * Holds only the latest scan result, because each scan callback overwrites it; it is cleared
	 * at the start of every scan.
	 */
	BluetoothDevice foundDevice = null;
	/**
	 * Set true only on ACTION_GATT_SERVICES_DISCOVERED, not on the bare GATT connect, so send()
	 * stays silent until services are ready.
	 */
	private boolean mConnected = false;
	private boolean mScanning;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Scan length in milliseconds, used as the delay of the auto-stop posted in scanLeDevice.
	 */
	private static final long SCAN_PERIOD = 10000;
	String androidId = "";
	/**
	 * Records the shown screen: 1 operator, 2 help, 3 about, 4 setting.
	 */
	int whichview;
	/**
	 * Maps each bottom-bar button id to its screen switch; unknown ids are ignored.
	 */
	RadioGroup.OnCheckedChangeListener menu_rgChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.operator_bg:
				changeToOperatorView();
				break;
			case R.id.setting_bg:
				changeToSettingView();
				break;
			case R.id.help_rb:
				changeToHelpView();
				break;
			case R.id.about_rb:
				changeToAboutUsView();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * The application object cast to GlobalParam in onCreate, shared state that parserecv and
	 * mHandler write into.
	 */
	private GlobalParam theGlobalParam;
	private Context context;
	/**
	 * Remembers the last way code passed to sendCommand.
	 */
	int messagetype;

	/**
	 * Any running scan is stopped before connecting; the result arrives later as a GATT broadcast,
	 * not as a return value.
	 */
	public void connectBluetooth(String mDeviceAddress) {
		StopScanBluetooth();
		Log.i(TAG, "====================connectBluetooth::" + mDeviceAddress);
		mBluetoothLeService.connect(mDeviceAddress);
	}

	/**
	 * Guarded by mConnected, so calling it while disconnected does nothing.
	 */
	public void disconnectBluetooth() {
		if (mConnected) {
			mBluetoothLeService.disconnect();
			mConnected = false;
		}
	}

	/**
	 * mBluetoothLeService is null until onServiceConnected runs, and again after
	 * onServiceDisconnected; callers that use it need the binding done first.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			// A failed initialize is only logged, and the service reference is kept either way.
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
			} else {
				Log.e(TAG, "mBluetoothLeService is okay");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	String pwd = "88888888";

	/**
	 * Splits a line such as "CC 00 64 00 32 DD" on single spaces, reads each token as hex, then
	 * dispatches on the first value, the last value and the count.
	 */
	private void parserecv(String data) {
		String[] arr = data.split(" ");
		int len = arr.length;
		int[] iarr = new int[len];
		// Each token becomes one int, so "D5" yields 213 and "DA" yields 218.
		for (int i = 0; i < len; i++) {
			String param = arr[i];
			iarr[i] = Integer.valueOf(param, 16);// 字符串转整数，按16进制方式转换
		}

		if (iarr[0] == 0xD5 && len == 10 && iarr[9] == 0xDA) {// 参数显示
			theGlobalParam.setMode(iarr[1]);
			// Two bytes form a big-endian value scaled by 10; bytes 01 F4 give (1*256+244)*10 =
			// 5000.
			theGlobalParam.setCurrentMax((iarr[2] * 256 + iarr[3]) * 10);
			theGlobalParam.setCurrentMin((iarr[4] * 256 + iarr[5]) * 10);
			theGlobalParam.setFreq(iarr[6]);
			theGlobalParam.setSpace(iarr[7]);
			theGlobalParam.setMinute(iarr[8]);
			String test = " 模式: " + theGlobalParam.getMode() + " 时间: "
					+ theGlobalParam.getMinute() + " 最大电流: "
					+ theGlobalParam.getCurrentMax() + " 最小电流: "
					+ theGlobalParam.getCurrentMin() + " 频率: "
					+ theGlobalParam.getFreq() + " 占空比: "
					+ theGlobalParam.getSpace();
			Log.v(TAG, test);
		} else if (iarr[0] == 0xCC && len == 6 && iarr[5] == 0xDD) {// 开始画图
			// A chart frame CC 00 64 00 32 DD gives currentnow = 0*256+100 = 100 and currentres =
			// 0*256+50 = 50.
			int currentnow = iarr[1] * 256 + iarr[2];
			int currentres = iarr[3] * 256 + iarr[4];
			Log.i(TAG, "开始画图: currentnow=" + currentnow + ",currentres="
					+ currentres);
			// Any frame that matches neither header-length-trailer pattern is dropped silently.
			UpdateChart(currentnow, currentres);
		}
	}

	/**
	 * Bytes are dropped without notice when not connected; a write exception shows a short toast
	 * instead of propagating.
	 */
	public void send(byte[] arr) {
		if (mConnected) {
			try {
				mBluetoothLeService.WriteBytes(arr);
			} catch (Exception e) {
				Toast.makeText(MainActivity.this, "发送指令失败!", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// Handles various events fired by the Service.
	// ACTION_GATT_CONNECTED: connected to a GATT server.
	// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
	// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
	// ACTION_DATA_AVAILABLE: received data from the device.
	// This can be a result of read
	// or notification operations.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handler messages 2 and 3 carry these events to the UI thread, where the dialog and
			// GlobalParam are updated.
			final String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED
					.equals(action)) {
				mConnected = false;
				mHandler.sendEmptyMessage(3);
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED
					.equals(action)) {
				// Only this event marks the link usable, so message 2 triggers the start command
				// after service discovery.
				mConnected = true;
				mHandler.sendEmptyMessage(2);
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				String str = intent
						.getStringExtra(BluetoothLeService.EXTRA_DATA);
				// Newlines are removed first so the last hex token parses cleanly.
				parserecv(str.replace("\n", ""));
			}
		}
	};

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {
			// Scan results arrive off the UI thread; posting here keeps foundDevice writes and the
			// dialog update on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					foundDevice = device;
					mHandler.sendEmptyMessage(1);
				}
			});
		}
	};

	/**
	 * Message codes: 0 scan started, 1 device found, 2 services discovered, 3 disconnected.
	 */
	public final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // ble开始扫描
				if (bsDialog != null) {
					bsDialog.changeUI();
				}
				break;
			case 1:// ble发现设备
				if (bsDialog != null && foundDevice != null) {
					bsDialog.bindDevice(foundDevice);
				}
				break;
			case 2:// ble连接成功
				if (bsDialog != null) {
					bsDialog.dismissMe();
				}
				theGlobalParam.setBluetoothConnected(true);
				// opFragment is used directly, so it must exist; onCreate creates it through
				// changeToOperatorView.
				opFragment.changebuttonRunBackground(STATUS_TYPE);

				// Right after connecting, the start frame A5 01 AA is written to the device.
				sendCommand(1);
				break;
			case 3:// ble断开连接
				theGlobalParam.setBluetoothConnected(false);
				if (bsDialog != null) {
					bsDialog.showButton();
				}
				break;
			}
		}
	};

	/**
	 * When enabled, the stop is posted before the scan starts and ends it after SCAN_PERIOD (10
	 * s); a new scan drops the stop of the one before. The mScanning check skips the stop if the
	 * scan was already ended by hand.
	 */
	public void scanLeDevice(final boolean enable) {
		if (enable) {
			// Stops scanning after a pre-defined scan period.
			mHandler.removeCallbacksAndMessages(mLeScanCallback);
			// The runnable is tagged with mLeScanCallback as its token, which is what
			// removeCallbacksAndMessages matches on.
			mHandler.postAtTime(new Runnable() {
				@Override
				public void run() {
					if (mScanning) {
						mScanning = false;
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
					}
				}
			}, mLeScanCallback, SystemClock.uptimeMillis() + SCAN_PERIOD);
			mScanning = true;
			foundDevice = null;
			// Message 0 lets the dialog switch to its scanning state before results arrive.
			mHandler.sendEmptyMessage(0);
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * The dialog is built once and reused on later calls, keeping its bound device and state.
	 */
	public void ShowFindDialog() {
		// Bluetooth may have been switched on since the start.
		if (!canRun && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			canRun = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		}
		if (canRun) {
			if (bsDialog == null) {
				bsDialog = new BlueSettingDialog(MainActivity.this,
						R.style.MyDialog);
			}
			bsDialog.show();
		}
	}

	/**
	 * Returns 1 when the Bluetooth settings screen launched and 0 when starting it threw.
	 */
	private int openSetting() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
			return 1;
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_main);
		// Concatenating with "" turns a null id into the text "null" rather than a null reference.
		androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		// canRun is reset here and then only lowered by the feature, adapter and enabled checks
		// below.
		canRun = true;
		// 检查蓝牙支持
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
			canRun = false;
		} else {
			canRun = true;
		}
		myBroadcastReceive = new MyBroadcastRecive(this);
		myBroadcastReceive.setOnMyNetChangedListener(this);
		myBroadcastReceive.initBroadcastRecive(this);

		context = getApplicationContext();
		// The application class must be GlobalParam, or this cast throws.
		theGlobalParam = (GlobalParam) context;

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		//手机屏幕参数
		theGlobalParam.setDensityDpi( metric.densityDpi);// 每英寸多少个点
		theGlobalParam.setScreenWidth(metric.widthPixels);
		// Inches per axis are pixels over dpi; a 1080x1920 screen at 400 dpi gives 2.7 and 4.8, so
		// sqrt(7.29+23.04) is about 5.5.
		double x = Math.pow(metric.widthPixels / metric.xdpi, 2);
		double y = Math.pow(metric.heightPixels / metric.ydpi, 2);
		double screenInches = Math.sqrt(x + y); // 屏幕尺寸
		Log.i(TAG, metric.heightPixels + "::" + metric.widthPixels + ":::"
				+ screenInches + ":::" + metric.densityDpi);
		// A height-to-width ratio above 1.6 counts as a phone; 1920/1080 is about 1.78 and passes,
		// while 1280/800 is exactly 1.6 and fails.
		theGlobalParam.setMobile((double)metric.heightPixels/(double)metric.widthPixels>1.6);//判断是否是手机分辨率
		Log.i(TAG,"isMobile::: " + theGlobalParam.isMobile());
		
		menu_rg = (RadioGroup) findViewById(R.id.menu_rg);
		menu_rg.setOnCheckedChangeListener(menu_rgChangeListener);
		//检查蓝牙
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			canRun = false;
		}
		// When Bluetooth is off, the settings screen is opened and canRun stays false until
		// ShowFindDialog finds it switched on.
		if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
			openSetting();
			canRun = false;
		}
		// The operator fragment is shown first, which also creates opFragment for mHandler to use.
		changeToOperatorView();

		bscaned = false;
		// 初始化BLE桥接器，作为连接LocalService的中继器
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		// BIND_AUTO_CREATE starts the service if needed; the binder arrives asynchronously in
		// mServiceConnection.
		Log.d(TAG,
				"Try to bindService="
						+ bindService(gattServiceIntent, mServiceConnection,
								BIND_AUTO_CREATE));
		// The GATT receiver is registered only after binding, and both are undone in onDestroy.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	/**
	 * The UUID action is registered, but onReceive does not handle it.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		intentFilter
				.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		intentFilter.addAction(BluetoothDevice.ACTION_UUID);
		return intentFilter;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Only the help and about fragments are hidden; operator and setting are left alone.
	 */
	public void removeCurrentFragment() {
		if (heFragment != null) {
			heFragment.setUserVisibleHint(false);
		}
		if (usFragment != null) {
			usFragment.setUserVisibleHint(false);
		}
	}

	/**
	 * Each screen switch creates its fragment once and reuses it, replacing main_view with a
	 * left-push animation.
	 */
	public void changeToSettingView() {
		if (seFragment == null) {
			seFragment = new SettingFragment();
		}
		whichview = 4;

		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction fragtran = fragmentManager.beginTransaction();
		fragtran.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		fragtran.replace(R.id.main_view, seFragment);
		fragtran.commit();
	}

	/**
	 * 当前为运行界面
	 */
	public void changeToOperatorView() {
		if (opFragment == null) {
			opFragment = new OperatorFragment();
		}
		whichview = 1;

		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction fragtran = fragmentManager.beginTransaction();
		fragtran.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		fragtran.replace(R.id.main_view, opFragment);
		fragtran.commit();
	}

	/**
	 * 当前为帮助界面
	 */
	public void changeToHelpView() {
		if (heFragment == null) {
			heFragment = new HelpFragment();
		}
		whichview = 2;

		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction fragtran = fragmentManager.beginTransaction();
		fragtran.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		fragtran.replace(R.id.main_view, heFragment);
		fragtran.commit();

	}

	/**
	 * 当前为关于我们界面
	 */

	private void changeToAboutUsView() {
		if (usFragment == null) {
			usFragment = new AboutUsFragment();
		}
		whichview = 3;

		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction fragtran = fragmentManager.beginTransaction();
		fragtran.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		fragtran.replace(R.id.main_view, usFragment);
		fragtran.commit();
	}

	void goMyShopView() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	void goMyProductView() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	void goMyFeedbackView() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	void goMyUsInfoView() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Opens ExtraDialog for a result with request code 10, the same code the help screens use.
	 */
	void SetExtraFragment(double extraprice) {
		Intent intent = new Intent(this, ExtraDialog.class);
		startActivityForResult(intent, 10);
		overridePendingTransition(R.anim.dialog_enter_anim,
				R.anim.dialog_exit_anim);
	}

	void goMyGeneralInfoView() {
		Intent intent = new Intent(this, HelpGeneralInfoActivity.class);
		startActivityForResult(intent, 10);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	void goMyGeneralBluetoothView() {
		Intent intent = new Intent(this, HelpInfoForBluetoothActivity.class);
		startActivityForResult(intent, 10);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	void goMyGeneralModeView() {
		Intent intent = new Intent(this, HelpInfoForModeActivity.class);
		startActivityForResult(intent, 10);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	void goMyGeneralStimulateView() {
		Intent intent = new Intent(this, HelpInfoForStimulateActivity.class);
		startActivityForResult(intent, 10);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Closes the service, unregisters both receivers, unbinds, then kills the process so no part
	 * of the app survives the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mBluetoothLeService != null) {
			mBluetoothLeService.close();
			mBluetoothLeService = null;
		}
		Log.i(TAG,
				"onDestroy: btAdapt is null: " + (mBluetoothAdapter == null));
		// These calls share one try, so an IllegalArgumentException from an earlier one skips the
		// remaining steps.
		try {
			unregisterReceiver(myBroadcastReceive);
			unregisterReceiver(mGattUpdateReceiver);
			unbindService(mServiceConnection);
			if (mBluetoothAdapter != null)
				mBluetoothAdapter.cancelDiscovery();

		} catch (IllegalArgumentException e) {
			// Already unregister
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Stops only a scan that is marked running, so calling it when idle has no effect.
	 */
	public void StopScanBluetooth() {
		if (mScanning) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			mScanning = false;
		}
	}

	/**
	 * Forwards only when main_view holds OperatorFragment, matched by class name ignoring case;
	 * the second chart value is always 0 here.
	 */
	public void UpdateOperatorParamShow(int curval) {
		Fragment fg = getSupportFragmentManager().findFragmentById(
				R.id.main_view);
		if (fg.getClass().getName()
				.equalsIgnoreCase("com.calnezo.tdcsplustool.OperatorFragment")) {
			OperatorFragment fram = (OperatorFragment) fg;
			if (fram != null) {
				fram.SendUpdateChartMessage(curval, 0);
			}
		}
	}

	public void UpdateShowText(String text) {
		Fragment fg = getSupportFragmentManager().findFragmentById(
				R.id.main_view);
		if (fg.getClass().getName()
				.equalsIgnoreCase("com.calnezo.tdcsplustool.OperatorFragment")) {
			OperatorFragment fram = (OperatorFragment) fg;
			if (fram != null) {
				fram.SendUpdateTextMessage(text);
			}
		}
	}
	
	public void UpdateChart(int curval,int curres) {
		Fragment fg = getSupportFragmentManager().findFragmentById(
				R.id.main_view);
		// Chart points decoded by parserecv are dropped while another screen is shown.
		if (fg.getClass().getName()
				.equalsIgnoreCase("com.calnezo.tdcsplustool.OperatorFragment")) {
			OperatorFragment fram = (OperatorFragment) fg;
			if (fram != null) {
				fram.SendUpdateChartMessage(curval,curres);
			}
		}
	}
	
    /**
     * Copies the first length bytes one by one into chars; a byte above 0x7F sign-extends, so
     * (byte)0xC8 becomes char 0xFFC8.
     */
    public static String bytesToString(byte[] b, int length) {  
        StringBuffer result = new StringBuffer("");  
        for (int i=0; i<length; i++) {  
            result.append( (char)(b[i]) );  
        }  
        return result.toString();  
    }

	public void showLocations(String strlocation) {
		Fragment fg = getSupportFragmentManager().findFragmentById(
				R.id.main_view);
		if (fg.getClass()
				.getName()
				.equalsIgnoreCase(
						"com.calnezo.tdcsplustool.OperatorFragment")) {
			OperatorFragment fragment = (OperatorFragment) fg;
		}
	}
	public void closeAndExit() {
		finish();
	}

    /** 捕捉返回事件按钮 */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back finishes the activity and returns true to consume the key; onDestroy then ends the
        // process.
        boolean isExit = false;
    	if (keyCode == KeyEvent.KEYCODE_BACK        		)  
        {  
        	closeAndExit();
        	isExit = true;
        }else  
        	isExit = super.onKeyDown(keyCode, event);
        return isExit;
    }  

	/**
	 * Reads free system memory from ActivityManager and formats it as readable text, such as a
	 * value in MB or GB.
	 */
	private String getAvailMemory() {// 获取android当前可用内存大小

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(getBaseContext(), mi.availMem);// 将获取的内存大小规格化
	}

	/**
	 * Wi-Fi wins over Ethernet when both are up; with neither, localIp becomes "NAN" and a toast
	 * reports the loss.
	 */
	@Override
	public void bddnetchang(boolean wifi, boolean ethernet, boolean gsm,
			String WIFI_ip, String ETHERNET_ip) {
		Log.i(TAG, "bddnetchang");
		if (wifi) {
			isOnline = true;

			localIp = WIFI_ip;
		} else if (ethernet) {
			isOnline = true;

			localIp = ETHERNET_ip;
		} else {
			isOnline = false;
			localIp = "NAN";
			Toast.makeText(getApplicationContext(), "Net closed",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Blocks the calling thread until a single ping finishes, and treats exit status 0 as
	 * reachable.
	 */
	private boolean isOpenNetwork() {
		boolean connect = false;
		try {
			Process p = Runtime.getRuntime().exec("ping -c 1 123.125.115.110");

			int status = p.waitFor();

			if (status == 0) {
				connect = true;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return connect;

	}

	/**
	 * Writes straight to mBluetoothLeService without the mConnected check used in send, so the
	 * service must already be bound; unknown way values send nothing.
	 */
	public void sendCommand(int way) {
		byte[] arr ;
		messagetype = way;
		switch (way) {
		case 1://启动
			  // Every command is three bytes framed by A5 and AA, with the middle byte choosing
			  // the action.
			  arr = new byte[]{(byte)0xA5, (byte)0x01,(byte)0xAA};
			  mBluetoothLeService.WriteBytes(arr);
			break;
		case 0x02:
			// 要求刷新闪电动画
			arr = new byte[]{(byte)0xA5, (byte)0x05,(byte)0xAA};
			mBluetoothLeService.WriteBytes(arr);
			break;
		case 0x03:
			// 要求停止闪电动画
			arr = new byte[]{(byte)0xA5, (byte)0x06,(byte)0xAA};
			mBluetoothLeService.WriteBytes(arr);
			break;
		case 0x04:
			//暂停
			arr = new byte[]{(byte)0xA5, (byte)0x02,(byte)0xAA};
			mBluetoothLeService.WriteBytes(arr);
			break;
		default:
			break;
		}
	}

	/**
	 * setIntent makes later getIntent calls return this newest intent instead of the launching
	 * one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * Appends the current millisecond count to type, so "img" gives "img" followed by those
	 * digits, while null gives the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
