/*
 * Checks the help and about tabs of MainActivity. Help topics start their own activities, which
 * the test builds from the started intent. The online tab swaps the content for a web view, and
 * the about rows start a browser intent or switch the main view.
 */
package com.calnezo.tdcsplustool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {
	private MainActivity main;

	@Before
	public void start() {
		main = Phone.start(true);
	}

	private void tab(int id) {
		main.findViewById(id).performClick();
		// Lets the tab's fragment change finish before its views are looked up.
		Phone.idle();
	}

	/** Taps a help topic and opens the page it starts. */
	@SuppressWarnings("unchecked")
	private Activity openTopic(int position) throws ClassNotFoundException {
		((ListView) main.findViewById(R.id.general_list)).performItemClick(null, position, position);
		// Robolectric records started activities without launching them, so the intent is taken
		// from the shadow. Its class is then built by hand with the same intent, which keeps any
		// extras it carries.
		Intent started = shadowOf(main).getNextStartedActivity();
		Class<? extends Activity> page = (Class<? extends Activity>) Class
				.forName(started.getComponent().getClassName());
		return Robolectric.buildActivity(page, started).setup().get();
	}

	private static String title(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void helpTopicsOpenTheirPagesAndBackClosesThem() throws Exception {
		tab(R.id.help_rb);
		// Topics 1 and 2 open the same activity, and the checks below expect the intent to choose
		// which section it shows.
		Class<?>[] pages = { HelpInfoForBluetoothActivity.class, HelpGeneralInfoActivity.class,
				HelpGeneralInfoActivity.class, HelpInfoForModeActivity.class, HelpInfoForStimulateActivity.class };
		int[] backs = { R.id.bt_info_back, R.id.info_back, R.id.info_back, R.id.bt_info_back, R.id.stimulate_back };
		for (int i = 0; i < pages.length; i++) {
			Activity page = openTopic(i);
			assertEquals(pages[i], page.getClass());
			if (i == 1) {
				assertEquals(main.getString(R.string.guide), title(page, R.id.info_tv));
				assertEquals(View.VISIBLE, page.findViewById(R.id.instruction_help).getVisibility());
				assertEquals(View.GONE, page.findViewById(R.id.attention_help).getVisibility());
			} else if (i == 2) {
				assertEquals(main.getString(R.string.notice), title(page, R.id.info_tv));
				assertEquals(View.VISIBLE, page.findViewById(R.id.attention_help).getVisibility());
				assertEquals(View.GONE, page.findViewById(R.id.instruction_help).getVisibility());
			}
			// Each page has its own back button id, and tapping that button should finish the
			// page.
			page.findViewById(backs[i]).performClick();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void onlineTabLoadsTheHelpPage() {
		tab(R.id.help_rb);
		main.findViewById(R.id.online_ll).performClick();
		// Online hides the topic area and shows the web area; tapping general afterwards brings
		// the topic area back.
		assertEquals(View.GONE, main.findViewById(R.id.content_ll).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.web_ll).getVisibility());
		assertEquals("http://www.help-site.example",
				shadowOf((WebView) main.findViewById(R.id.webV)).getLastLoadedUrl());
		main.findViewById(R.id.general_ll).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.content_ll).getVisibility());
	}

	@Test
	public void aboutRowsOpenTheShopAndRunMainActivitysPages() {
		tab(R.id.about_rb);
		main.findViewById(R.id.rel_product).performClick();
		// The product row is expected to start a view intent through the application, as a browser
		// link does.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://shop.example/shop/view_shop.htm", browser.getDataString());
		// Feedback is tapped without a check; only the about-us row's switch of the main view is
		// verified.
		main.findViewById(R.id.rel_feedback).performClick();
		main.findViewById(R.id.rel_aboutus).performClick();
		assertEquals(AboutUsFragment.class,
				main.getSupportFragmentManager().findFragmentById(R.id.main_view).getClass());
	}
}
