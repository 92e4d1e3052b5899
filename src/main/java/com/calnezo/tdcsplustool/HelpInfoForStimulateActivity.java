/*
 * Shows a fixed stimulation help page whose content comes entirely from its layout. The code only
 * binds the views and makes the back button close the screen with a slide animation.
 */
package com.calnezo.tdcsplustool;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeria.util.GlobalParam;

public class HelpInfoForStimulateActivity extends Activity {

	private Context context;
	private TextView tv_title;
	private Button btn_back;

	private ImageView imgStimulate;

	private GlobalParam theGlobalParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_help_stimulate);

		// Requires the application object to be a GlobalParam, or this cast throws
		// ClassCastException.
		theGlobalParam = (GlobalParam) getApplicationContext();
		tv_title = (TextView) findViewById(R.id.stimulate_tv);
		imgStimulate = (ImageView) findViewById(R.id.stimulate_help);
		btn_back = (Button) findViewById(R.id.stimulate_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				// Called after finish so that the push-left animations apply when this screen
				// exits.
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});


	}


}
