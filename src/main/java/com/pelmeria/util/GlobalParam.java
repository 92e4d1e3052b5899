/*
 * Application subclass that keeps app-wide stimulation and UI settings in memory as fields with
 * getters and setters; screens reach it by casting the application context. Nothing here saves the
 * values, so each new process starts from the field defaults. It also sets a static application
 * context in onCreate and keeps a list of registered activities, which finishActivity closes
 * before ending the process.
 */
package com.pelmeria.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.calnezo.tdcsplustool.R;

import java.util.ArrayList;

public class GlobalParam extends Application {

	private static final String TAG = "GlobalParam";

	private int mode = 1; // 1:tDcs 2:tAcs 3:tRNS 4:tPcs 5:sham
	private int currentMax = 1000;
	private int currentMin = 0;
	/**
	 * ExtraDialog uses this as a 1-based index into its 37 labels, so the default 1 means the
	 * first label, "0.1Hz". A value of 0 counts as unset there.
	 */
	private int freq = 1; // 0.1Hz-300Hz
	/**
	 * Set directly from the seek bar's progress. ExtraDialog in mode 4 replaces 0 with 50.
	 */
	private int space = 50;
	/**
	 * ExtraDialog stores 1 when the direction box is checked and 0 when it is not.
	 */
	private int direction = 0;
	private int minute = 20;
	private int speed = 1;
	private String anode = "F3";
	private String cathode = "F4";
	private int nAnode = 1;
	private int nCathode = 2;
	private String txtLocation;
	private int btnBackground;
	private boolean isBluetoothConnected;
	/**
	 * Static so getContext works without an instance. It stays null until onCreate has run.
	 */
	private static Context sContext;
	private int densityDpi;
	private boolean isMobile;
	private int screenWidth;
	private boolean isRun;
	private int item;

	public int getnAnode() {
		return nAnode;
	}

	public void setnAnode(int nAnode) {
		this.nAnode = nAnode;
	}

	public int getnCathode() {
		return nCathode;
	}

	public void setnCathode(int nCathode) {
		this.nCathode = nCathode;
	}

	public String getAnode() {
		return anode;
	}

	public void setAnode(String anode) {
		this.anode = anode;
	}

	public String getCathode() {
		return cathode;
	}

	public void setCathode(String cathode) {
		this.cathode = cathode;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int dir) {
		this.direction = dir;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Turns the mode code into a localized name; a mode outside 1 to 5 gives an empty string.
	 */
	public String getModeStr(Context ctx) {
		String str = "";
		switch (mode) {
		case 1:
			str = ctx.getResources().getString(R.string.tDCS);
			break;
		case 2:
			str = ctx.getResources().getString(R.string.tACS);
			break;
		case 3:
			str = ctx.getResources().getString(R.string.tRNS);
			break;
		case 4:
			str = ctx.getResources().getString(R.string.tPCS);
			break;
		case 5:
			str = ctx.getResources().getString(R.string.sham);
			break;
		}
		return str;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getCurrentMax() {
		return currentMax;
	}

	public void setCurrentMax(int max) {
		this.currentMax = max;
	}

	public int getCurrentMin() {
		return currentMin;
	}

	public void setCurrentMin(int min) {
		this.currentMin = min;
	}

	public int getFreq() {
		return freq;
	}

	public void setFreq(int freq) {
		this.freq = freq;
	}

	public int getSpace() {
		return space;
	}

	public void setSpace(int space) {
		this.space = space;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public String getTxtLocation() {
		return txtLocation;
	}

	public void setTxtLocation(String txtLocation) {
		this.txtLocation = txtLocation;
	}

	public int getBtnBackground() {
		return btnBackground;
	}

	public void setBtnBackground(int drawableId) {
		this.btnBackground = drawableId;
	}

	public boolean isBluetoothConnected() {
		return isBluetoothConnected;
	}

	public void setBluetoothConnected(boolean connected) {
		this.isBluetoothConnected = connected;
	}

	public static Context getContext() {
		return sContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "GlobalParam:: onCreate");
		sContext = getApplicationContext();
	}

	/**
	 * Activities appear here only if they call addActivity. Each stays referenced until
	 * removeActivity is called.
	 */
	ArrayList<Activity> UIlist = new ArrayList<Activity>();

	public void removeActivity(Activity a) {
		UIlist.remove(a);
	}

	public void addActivity(Activity a) {
		UIlist.add(a);
	}

	/**
	 * finish only asks each activity to close, and killProcess ends the process right after. The
	 * activities' teardown callbacks may therefore not run, and in normal use this method does not
	 * return.
	 */
	public void finishActivity() {
		for (Activity activity : UIlist) {
			// Null entries in the list are skipped rather than causing an exception.
			if (null != activity) {
				activity.finish();
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public int getDensityDpi() {
		return densityDpi;
	}

	public void setDensityDpi(int densityDpi) {
		this.densityDpi = densityDpi;
	}

	public boolean isMobile() {
		return isMobile;
	}

	public void setMobile(boolean isMobile) {
		this.isMobile = isMobile;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	public int getItem() {
		return item;
	}

	public void setItem(int item) {
		this.item = item;
	}

}
