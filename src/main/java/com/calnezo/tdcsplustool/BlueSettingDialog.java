/*
 * Dialog for finding Bluetooth LE devices and picking one to connect. Pressing search plays an
 * animation and asks the hosting MainActivity to scan. MainActivity feeds found devices back
 * through bindDevice, and tapping a listed device passes its address to
 * MainActivity.connectBluetooth. Views are looked up in onCreate, which runs on first show, so
 * changeUI, bindDevice, showButton and dismissMe need the dialog to have been shown once. The
 * context given must be a MainActivity.
 */
package com.calnezo.tdcsplustool;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class BlueSettingDialog extends Dialog implements View.OnClickListener {
	private Context context;
	ListView lvBTDevices;
	ProgressBar processbar;
	private ImageButton btnsearch;

	private LinearLayout ly_profress;

	private LeDeviceListAdapter mLeDeviceListAdapter;

	private Animation buttonAnimation = null;

	public BlueSettingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Puts the dialog back into its before-scan state: only the search button is visible.
	 */
	public void changeUI() {
		lvBTDevices.setVisibility(View.GONE);
		btnsearch.setVisibility(View.VISIBLE);
		processbar.setVisibility(View.GONE);
		ly_profress.setVisibility(View.GONE);

	}

	/**
	 * notifyDataSetChanged makes the ListView redraw with the new entry. The spinner is hidden and
	 * the list shown once the first device arrives.
	 */
	public void bindDevice(BluetoothDevice bd) {
		mLeDeviceListAdapter.addDevice(bd);
		mLeDeviceListAdapter.notifyDataSetChanged();
		processbar.setVisibility(View.GONE);
		ly_profress.setVisibility(View.GONE);
		lvBTDevices.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		// Only the search button is handled here. List taps go through ItemClickEvent.
		if (v.getId() == R.id.btnsearch) {
			buttonAnimation = AnimationUtils.loadAnimation(context,
					R.anim.animation);
			buttonAnimation
					.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationEnd(Animation animation) {
							btnsearch.setEnabled(true);
							btnsearch.setVisibility(View.GONE);
							processbar.setVisibility(View.VISIBLE);
							ly_profress.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationStart(Animation animation) {
							// Disabling the button while the animation plays stops further taps
							// from restarting it. onAnimationEnd re-enables it but also hides it
							// behind the spinner.
							btnsearch.setEnabled(false);
						}
					});
			// The scan is requested right away, in parallel with the animation, not after it ends.
			btnsearch.startAnimation(buttonAnimation);

			((MainActivity) context).scanLeDevice(true);

		}
	}

	/**
	 * Restores the search button to visible and enabled before closing, so the next show starts
	 * from the search state.
	 */
	public void dismissMe() {
		btnsearch.setEnabled(true);
		btnsearch.setVisibility(View.VISIBLE);
		processbar.setVisibility(View.GONE);
		ly_profress.setVisibility(View.GONE);
		this.dismiss();
	}

	public void showButton() {
		lvBTDevices.setVisibility(View.GONE);
		btnsearch.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blue_set_dialog);

		lvBTDevices = (ListView) findViewById(R.id.lvDevices);

		btnsearch = (ImageButton) findViewById(R.id.btnsearch);

		processbar = (ProgressBar) findViewById(R.id.loading);

		ly_profress = (LinearLayout) findViewById(R.id.lyp);
		// The dialog opens with only the search button visible; list and spinner appear as
		// scanning and results progress.
		processbar.setVisibility(View.GONE);
		ly_profress.setVisibility(View.GONE);

		lvBTDevices.setVisibility(View.GONE);

		btnsearch.setOnClickListener(this);

		mLeDeviceListAdapter = new LeDeviceListAdapter(context);
		lvBTDevices.setAdapter(mLeDeviceListAdapter);
		lvBTDevices.setOnItemClickListener(new ItemClickEvent());
	}

	class ItemClickEvent implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			BluetoothDevice device = mLeDeviceListAdapter.getDevice(position);
			// The adapter may return null for the position; in that case nothing is connected.
			if (device != null)
				((MainActivity) context).connectBluetooth(device.getAddress());
		}
	}

}
