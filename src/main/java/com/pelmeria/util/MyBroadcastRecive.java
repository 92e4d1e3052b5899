/*
 * Turns each connectivity broadcast into one listener call. The states of Wi-Fi, Ethernet and
 * mobile data are read afresh from the system on every broadcast. The Wi-Fi address comes from the
 * Wi-Fi manager and the Ethernet address from the network interfaces. Registration happens only
 * through initBroadcastRecive, and unregistering is up to the caller.
 */
package com.pelmeria.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Watches connectivity changes and tells the listener which of Wi-Fi, Ethernet and mobile data are
 * connected, with the Wi-Fi and Ethernet addresses (null when that network is down).
 */
public class MyBroadcastRecive extends BroadcastReceiver {
	private static final String TAG = "MyBroadcastRecive";
	private OnBDDNetChangeListener listener;

	public interface OnBDDNetChangeListener {
		void bddnetchang(boolean wifi, boolean ethernet, boolean gsm,
				String WIFI_ip, String ETHERNET_ip);
	}

	/**
	 * The context is not kept.
	 */
	public MyBroadcastRecive(Context context) {
	}

	public void setOnMyNetChangedListener(OnBDDNetChangeListener listener) {
		this.listener = listener;
	}

	public void initBroadcastRecive(Context context) {
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi = isConnected(cm, ConnectivityManager.TYPE_WIFI);
		boolean ethernet = isConnected(cm, ConnectivityManager.TYPE_ETHERNET);
		boolean gsm = isConnected(cm, ConnectivityManager.TYPE_MOBILE);
		String wifiIp = null;
		if (wifi) {
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			// getIpAddress gives the address packed into an int, which formatIpAddress turns into
			// dotted form.
			wifiIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
		}
		String ethernetIp = ethernet ? getEthernetIp() : null;
		// Without a listener the state is still computed, but it is dropped.
		if (listener != null) {
			listener.bddnetchang(wifi, ethernet, gsm, wifiIp, ethernetIp);
		}
	}

	private static boolean isConnected(ConnectivityManager cm, int type) {
		NetworkInfo info = cm.getNetworkInfo(type);
		// getNetworkInfo returns null for a network type the device lacks, and that counts as not
		// connected.
		return info != null && info.isConnected();
	}

	private static String getEthernetIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Only interfaces whose names start with eth are looked at. The first non-loopback
				// IPv4 address found is returned, and the result is null when there is none or the
				// interfaces can't be listed.
				if (!ni.getName().startsWith("eth")) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			Log.e(TAG, "getEthernetIp", e);
		}
		return null;
	}
}
