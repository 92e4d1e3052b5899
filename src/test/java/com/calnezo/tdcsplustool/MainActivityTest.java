package com.calnezo.tdcsplustool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.pelmeria.util.GlobalParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			Phone.idle();
			assertEquals(screens[i], shown(main).getClass());
			assertTrue(shown(main).getView().isShown());
		}
	}

	@Test
	public void withoutBleOrBluetoothTheRunButtonOpensNoDialog() {
		MainActivity main = Phone.start(false);
		assertEquals(main.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.btnRun).performClick();
		assertNull(ShadowDialog.getLatestDialog());

		main = Phone.start(true, false);
		assertEquals("android.settings.BLUETOOTH_SETTINGS",
				shadowOf(main).getNextStartedActivity().getAction());
		assertFalse(main.canRun);
		main.findViewById(R.id.btnRun).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
