/*
 * Exercises the settings screen against the shared GlobalParam values. Mode radios set defaults
 * and show or hide rows, and sliders and typed fields store minutes and currents. The duration
 * slider's cap depends on the current, and the extra dialog stores frequency, direction and space.
 */
package com.calnezo.tdcsplustool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmeria.util.GlobalParam;

import java.util.function.IntSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private MainActivity main;
	private GlobalParam global;

	@Before
	public void openSettings() {
		main = Phone.start(true);
		global = (GlobalParam) main.getApplication();
		main.findViewById(R.id.setting_bg).performClick();
		Phone.idle();
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private SeekBar seek(int id) {
		return (SeekBar) main.findViewById(id);
	}

	@Test
	public void eachModeStoresItsDefaultsAndShowsItsRows() {
		// mode radio, mode, freq, space (-1: left as it was), min row and detail button shown
		int[][] modes = { { R.id.rbttacs, 2, 1, -1, View.VISIBLE, View.VISIBLE },
				{ R.id.rbttrcs, 3, 1, -1, View.GONE, View.VISIBLE },
				{ R.id.rbttpcs, 4, 1, 50, View.VISIBLE, View.VISIBLE },
				{ R.id.rbtshame, 5, 1, -1, View.VISIBLE, View.VISIBLE },
				{ R.id.rbttdcs, 1, 0, 0, View.GONE, View.GONE } };
		// Frequency and space are set to 9 before each radio tap, so a row's -1 means space stays
		// at 9, while the last radio resets both to 0.
		for (int[] mode : modes) {
			global.setFreq(9);
			global.setSpace(9);
			view(mode[0]).performClick();
			assertEquals(mode[1], global.getMode());
			assertEquals(mode[2], global.getFreq());
			assertEquals(mode[3] < 0 ? 9 : mode[3], global.getSpace());
			assertEquals(mode[4], view(R.id.ly_seek_ma).getVisibility());
			assertEquals(mode[5], view(R.id.detail_btn).getVisibility());
		}
	}

	@Test
	public void seekBarsAndTypedValuesAreStored() {
		global.setCurrentMin(300);
		// Moving the current slider to 800 is expected to zero the minimum stored just before.
		seek(R.id.seek_time).setProgress(30);
		seek(R.id.seek_ma).setProgress(800);
		assertEquals(30, global.getMinute());
		assertEquals(800, global.getCurrentMax());
		assertEquals(0, global.getCurrentMin());

		// The touch on the background should clear focus, store 25 and move the slider to match.
		EditText typed = type(R.id.et_seek_time, "25");
		assertFalse(typed.hasFocus());
		assertEquals(25, global.getMinute());
		assertEquals(25, seek(R.id.seek_time).getProgress());
	}

	/** Types the text and then touches the screen's background below the last row. */
	private EditText type(int field, String text) {
		EditText typed = (EditText) view(field);
		typed.requestFocus();
		typed.setText(text);
		View background = view(R.id.my_ly);
		// The touch lands 5 pixels in from the left and bottom edges of the background, below the
		// rows.
		long now = SystemClock.uptimeMillis();
		background.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5,
				background.getHeight() - 5, 0));
		return typed;
	}

	@Test
	public void clearedOrTooLargeValuesKeepToTheSliders() {
		// The rbttacs radio shows the minimum row, so all three fields can be typed into.
		view(R.id.rbttacs).performClick();
		int[][] rows = { { R.id.et_seek_time, R.id.seek_time }, { R.id.et_seek_ma, R.id.seek_ma },
				{ R.id.et_seek_ma_bottom, R.id.seek_ma_bottom } };
		IntSupplier[] stored = { global::getMinute, global::getCurrentMax, global::getCurrentMin };
		for (int i = 0; i < rows.length; i++) {
			SeekBar bar = seek(rows[i][1]);
			bar.setProgress(bar.getMax());
			// Appending 0 to the end value gives ten times that value, which is past the slider.
			String end = String.valueOf(bar.getMax());
			// a cleared field shows its slider's value again; past the slider's end it stops there
			assertEquals(end, type(rows[i][0], "").getText().toString());
			assertEquals(end, type(rows[i][0], end + "0").getText().toString());
			// The stored value also stops at the slider's end.
			assertEquals(bar.getMax(), stored[i].getAsInt());
		}
	}

	@Test
	public void durationCapFollowsTheCurrent() {
		seek(R.id.seek_time).setProgress(40);
		// At 1200 the time slider's end drops to 20, pulling the 40 minutes down with it.
		seek(R.id.seek_ma).setProgress(1200);
		assertEquals(20, seek(R.id.seek_time).getMax());
		assertEquals(20, global.getMinute());

		// Back at 900 the cap lifts, and the 40 minutes chosen before the cap are expected to
		// return.
		seek(R.id.seek_ma).setProgress(900);
		assertEquals(40, seek(R.id.seek_time).getProgress());
		assertEquals(40, global.getMinute());
		seek(R.id.seek_time).setProgress(10);
		// At 1500 a 10-minute time is under the cap of 20 and stays; the minimum slider's end
		// follows the current to 1500.
		seek(R.id.seek_ma).setProgress(1500);
		assertEquals(20, seek(R.id.seek_time).getMax());
		assertEquals(10, global.getMinute());
		assertEquals(1500, seek(R.id.seek_ma_bottom).getMax());
	}

	@Test
	public void extraParametersAreStoredAsTheyChange() {
		view(R.id.rbttacs).performClick();
		view(R.id.detail_btn).performClick();
		ExtraDialog dialog = (ExtraDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Spinner hz = (Spinner) dialog.findViewById(R.id.sp_hz);
		assertEquals(37, hz.getCount());
		// Index 11 is stored as frequency 12, one above the position.
		hz.setSelection(11);
		Phone.idle();
		assertEquals(12, global.getFreq());
		assertEquals("2", ((TextView) dialog.findViewById(R.id.tv_spinner_hz)).getText().toString());
		CheckBox direction = (CheckBox) dialog.findViewById(R.id.chkdirection);
		// Each tap flips the stored direction between 1 and 0.
		direction.performClick();
		assertEquals(1, global.getDirection());
		direction.performClick();
		assertEquals(0, global.getDirection());
		dialog.findViewById(R.id.ok_btn).performClick();
		assertFalse(dialog.isShowing());

		// The rbttpcs radio's extra dialog shows a proportion slider that sets space directly.
		view(R.id.rbttpcs).performClick();
		view(R.id.detail_btn).performClick();
		dialog = (ExtraDialog) ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.seek_proportion)).setProgress(70);
		assertEquals(70, global.getSpace());
		assertEquals("70", ((TextView) dialog.findViewById(R.id.tv_seek_proportion)).getText().toString());
	}
}
