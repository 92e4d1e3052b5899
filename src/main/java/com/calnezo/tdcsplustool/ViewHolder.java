/*
 * Holds the two text views showing a device's name and address.
 */
package com.calnezo.tdcsplustool;

import android.widget.TextView;

public class ViewHolder {
	TextView deviceName;
	TextView deviceAddress;
}
