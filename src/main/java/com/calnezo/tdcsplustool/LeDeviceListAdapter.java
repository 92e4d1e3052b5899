/*
 * Backs a list view of found Bluetooth devices. Devices are added in the order found, and a device
 * already present is skipped. Each row shows the device's name above its address, and row views
 * are reused through a tag holder.
 */
package com.calnezo.tdcsplustool;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The devices found by a scan, each listed once, with its name and address.
 */
public class LeDeviceListAdapter extends BaseAdapter {
	/**
	 * Row positions are indexes into this list, in the order devices were first added.
	 */
	private final ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
	private final LayoutInflater mInflator;

	public LeDeviceListAdapter(Context context) {
		mInflator = LayoutInflater.from(context);
	}

	public void addDevice(BluetoothDevice device) {
		// BluetoothDevice equality compares the hardware address, so a device reported by several
		// scan results is listed only once. The list view only shows an addition after the caller
		// notifies the adapter of the change.
		if (!mLeDevices.contains(device)) {
			mLeDevices.add(device);
		}
	}

	public BluetoothDevice getDevice(int position) {
		return mLeDevices.get(position);
	}

	@Override
	public int getCount() {
		return mLeDevices.size();
	}

	@Override
	public Object getItem(int i) {
		return mLeDevices.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// A null view means there is no row to recycle, so one is inflated and its two text views
		// are cached in a tag; later reuse then skips findViewById.
		if (view == null) {
			view = mInflator.inflate(R.layout.listitem_device, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.deviceName = (TextView) view.findViewById(R.id.device_name);
			viewHolder.deviceAddress = (TextView) view.findViewById(R.id.device_address);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		BluetoothDevice device = mLeDevices.get(i);
		viewHolder.deviceName.setText(device.getName());
		viewHolder.deviceAddress.setText(device.getAddress());
		return view;
	}
}
