/*
 * Shows one of two help pages in a single screen. It picks the instruction or the attention image,
 * with a matching title, from the item number that the help list stored in GlobalParam. The back
 * button closes the screen with a slide-out animation.
 */
package com.calnezo.tdcsplustool;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeria.util.GlobalParam;

public class HelpGeneralInfoActivity extends Activity{

	
	private TextView tv_title;
	private Button btn_back;

	private ImageView imgAttention,imgInstruction;
 private GlobalParam theGlobalParam;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_help_info);

      theGlobalParam=(GlobalParam) getApplicationContext();
		tv_title = (TextView) findViewById(R.id.info_tv);
		imgAttention = (ImageView) findViewById(R.id.attention_help);
		imgInstruction = (ImageView) findViewById(R.id.instruction_help);
		btn_back=(Button)findViewById(R.id.info_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				// Called right after finish so that the push-left animations replace the default
				// exit transition.
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// 1 selects the guide page and 2 the notice page; any other value leaves both images as
		// the layout defines them.
		int mChecked=theGlobalParam.getItem();
		init(mChecked);
	}

	private void init(int checkeNum) {
		switch (checkeNum) {
		case 1:
			tv_title.setText(this.getResources().getString(
					R.string.guide));
			imgInstruction.setVisibility(View.VISIBLE);
			imgAttention.setVisibility(View.GONE);

			break;
		case 2:
			tv_title.setText(this.getResources().getString(
					R.string.notice));
			imgAttention.setVisibility(View.VISIBLE);
			imgInstruction.setVisibility(View.GONE);
			break;
	

		}
	}

	
	
}
