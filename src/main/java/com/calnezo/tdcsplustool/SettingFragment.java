/*
 * Settings screen where the user picks a stimulation mode and sets the session minutes and the
 * upper and lower current, each with a slider paired to an editable number; every change is
 * written into the app-wide GlobalParam. The radio group chooses the mode. It swaps which seek bar
 * listener the current slider uses, shows or hides the lower-current row and the detail button,
 * and calls initMode to set frequency and spacing defaults. Moving a slider updates the text and
 * GlobalParam at once. Typed text is committed only when its field loses focus, which a tap on the
 * background layout forces. changemA ties the time limit and the lower-current limit to the upper
 * current.
 */
package com.calnezo.tdcsplustool;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.pelmeria.util.GlobalParam;

public class SettingFragment extends Fragment {

    private EditText tv_seek_time;
    private EditText tv_seek_ma;
    private TextView tv_ma;
    private SeekBar seek_time;
    private SeekBar seek_ma;
    private LayoutInflater inflaterThe;
    private Button btn_setting;
    private RadioGroup rg;
    private Context context;
     private int MAX_TIMENUM = 0;//注意最大时间值
    private int MAX_MANUM = 2000;//注意最大电流值
    private LinearLayout myLinear_proportion;
    private LinearLayout my_ly;
	private LinearLayout myLinearMa;
	
    /**
     * Shared settings holder; it is the application object itself, so values written here are seen
     * by every screen that reads GlobalParam.
     */
    private GlobalParam theGlobalParam;
    private SeekBar seek_ma_bottom;
    protected static final String TAG = "SettingFragment";
    private EditText tv_seekma_bottom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container, 		false);
		inflaterThe = inflater;
		context = getActivity().getApplicationContext();
		// The application class must be a GlobalParam; any other type makes this cast throw
		// ClassCastException.
		theGlobalParam = (GlobalParam)context;
		rg=(RadioGroup)view.findViewById(R.id.mode_rg);
		rg.setOnCheckedChangeListener(rgChangelistener);
		myLinearMa = (LinearLayout) view.findViewById(R.id.ly_seek_ma);
		my_ly =(LinearLayout) view.findViewById(R.id.my_ly);
	
		// Touching the background makes this layout take focus, which pulls focus from the number
		// field being edited and so runs that field's commit handler below; returning false lets
		// the layout's normal touch handling continue.
		my_ly.setOnTouchListener( new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				my_ly.setFocusable(true);
				my_ly.setFocusableInTouchMode(true);
				my_ly.requestFocus();
				return false;
			}
		});
		
		tv_seek_time = (EditText) view.findViewById(R.id.et_seek_time);
		tv_seek_ma = (EditText) view.findViewById(R.id.et_seek_ma);
		tv_seekma_bottom = (EditText) view.findViewById(R.id.et_seek_ma_bottom);
		tv_ma = (TextView) view.findViewById(R.id.tv_ma);
		seek_time = (SeekBar) view.findViewById(R.id.seek_time);
		seek_ma = (SeekBar) view.findViewById(R.id.seek_ma);
		seek_ma_bottom = (SeekBar) view.findViewById(R.id.seek_ma_bottom);
		seek_time.setOnSeekBarChangeListener(onSeekBarChangeListener);
		// The current slider starts with the tdcs listener, matching the starting layout with the
		// lower-current row hidden; the lower-current slider gets no listener until another mode
		// is picked.
		seek_ma.setOnSeekBarChangeListener(tdcsSeekBarChangeListener);
	
		btn_setting = (Button) view.findViewById(R.id.detail_btn);
		// Hidden until a mode other than tdcs is picked.
		btn_setting.setVisibility(View.INVISIBLE);
		myLinear_proportion = (LinearLayout) view.findViewById(R.id.ly_setting_zkb);
	
		myLinearMa.setVisibility(View.GONE);
		tv_ma.setText(context.getResources().getString(R.string.current));
		//tdcs模式下频率和间隔清零
		if ( theGlobalParam.getMode() == 1) {
			theGlobalParam.setFreq(0);
			theGlobalParam.setSpace(0);
		}
		tv_seek_time.setOnFocusChangeListener( new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if( hasFocus )
				{
					tv_seek_time.setCursorVisible( true );
				}else
				{	
					// The typed value is committed only when focus leaves. An empty field keeps
					// the slider's value, and a larger value stops at the slider's end.
					int val = tv_seek_time.length() == 0 ? seek_time.getProgress()
							: Math.min(Integer.parseInt(tv_seek_time.getText().toString()), seek_time.getMax());
					theGlobalParam.setMinute(val);
					// setProgress fires the seek bar listener, which writes the same value to
					// GlobalParam again and rewrites the text, unless the slider already holds it.
					seek_time.setProgress(val);
					tv_seek_time.setText(val+"");
					tv_seek_time.clearFocus();
					tv_seek_time.setCursorVisible(false);
				}
				
			}
		});
		
		
		tv_seek_ma.setOnFocusChangeListener( new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus )
				{
					tv_seek_ma.setCursorVisible( true );
					
				}else
				{
					// Committed as the upper current; seek_ma's listener then runs changemA, which
					// can lower the time limit and resets the lower slider's max.
					int val = tv_seek_ma.length() == 0 ? seek_ma.getProgress()
							: Math.min(Integer.parseInt(tv_seek_ma.getText().toString()), seek_ma.getMax());
					theGlobalParam.setCurrentMax(val);
					seek_ma.setProgress(val);
					tv_seek_ma.setText(val+"");
					tv_seek_ma.clearFocus();
					tv_seek_ma.setCursorVisible(false);
					
				}
				
			}
		});
		
		tv_seekma_bottom.setOnFocusChangeListener( new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) 
				{
					tv_seekma_bottom.setCursorVisible( true );
					
				}else
				{
					// The cap is seek_ma_bottom's max, which changemA keeps equal to the upper
					// current, so typing 900 while the upper current is 600 commits 600.
					int val = tv_seekma_bottom.length() == 0 ? seek_ma_bottom.getProgress()
							: Math.min(Integer.parseInt(tv_seekma_bottom.getText().toString()), seek_ma_bottom.getMax());
					theGlobalParam.setCurrentMin(val);
					seek_ma_bottom.setProgress(val);
					tv_seekma_bottom.setText(val+"");
					tv_seekma_bottom.clearFocus();
					tv_seekma_bottom.setCursorVisible(false);
					
				}
				
			}
		});
		return view;
	}	
	/**
	 * Each mode button stores its number in GlobalParam (tdcs 1, tacs 2, rcs 3, pcs 4, rbtshame 5)
	 * and then calls initMode, which reads that number back, so setMode must run first.
	 */
	RadioGroup.OnCheckedChangeListener rgChangelistener = new RadioGroup.OnCheckedChangeListener() {
		
		public void onCheckedChanged(RadioGroup arg0, int checkedId) {
			switch (checkedId) {
			case R.id.rbttdcs:
				// tdcs uses a single current: the lower row is hidden and this listener forces the
				// minimum to 0 on every change.
				seek_ma.setOnSeekBarChangeListener(tdcsSeekBarChangeListener);
				btn_setting.setVisibility(View.GONE);
				
				myLinearMa.setVisibility(View.GONE);
				tv_ma.setText(context.getResources().getString(R.string.current));
				theGlobalParam.setMode(1);
				initMode();
				
				break;
			case R.id.rbttacs:
				seek_ma.setOnSeekBarChangeListener(onSeekBarChangeListener);
				seek_ma_bottom.setOnSeekBarChangeListener(onSeekBarChangeListener);
				btn_setting.setVisibility(View.VISIBLE);
				toSelectRadioButtonPartner();
				myLinearMa.setVisibility(View.VISIBLE);
				tv_ma.setText(context.getResources().getString(R.string.currentmax));
				theGlobalParam.setMode(2);
				initMode();
				
				break;
			case R.id.rbttrcs:
				Log.i("SettingFragment","rbttrcs");
				seek_ma.setOnSeekBarChangeListener(onSeekBarChangeListener);
				seek_ma_bottom.setOnSeekBarChangeListener(onSeekBarChangeListener);
				btn_setting.setVisibility(View.VISIBLE);
				toSelectRadioButtonPartner();
				// rcs keeps the lower-current row hidden even though its slider listener is set.
				myLinearMa.setVisibility(View.GONE);
				tv_ma.setText(context.getResources().getString(R.string.currentmax));
				theGlobalParam.setMode(3);
				initMode();
				
				break;
			case R.id.rbttpcs:
				Log.i("SettingFragment","rbttpcs");
				seek_ma_bottom.setOnSeekBarChangeListener(onSeekBarChangeListener);
				seek_ma.setOnSeekBarChangeListener(onSeekBarChangeListener);
				btn_setting.setVisibility(View.VISIBLE);
				myLinearMa.setVisibility(View.VISIBLE);
				// pcs wires the detail button through toSelectRadioButtonHistory rather than
				// toSelectRadioButtonPartner; both open the same ExtraDialog.
				toSelectRadioButtonHistory();
				
				tv_ma.setText(context.getResources().getString(R.string.currentmax));
				theGlobalParam.setMode(4);
				initMode();
				
				break;
			case R.id.rbtshame:
				seek_ma.setOnSeekBarChangeListener(onSeekBarChangeListener);
				seek_ma_bottom.setOnSeekBarChangeListener(onSeekBarChangeListener);
				btn_setting.setVisibility(View.VISIBLE);
				toSelectRadioButtonPartner();
				myLinearMa.setVisibility(View.VISIBLE);
				tv_ma.setText(context.getResources().getString(R.string.currentmax));
				theGlobalParam.setMode(5);
				initMode();
				
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Used by the current slider in tdcs mode; each upper-current change also resets the lower
	 * current to 0.
	 */
	OnSeekBarChangeListener tdcsSeekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			switch (seekBar.getId()) {
			case R.id.seek_time:
				tv_seek_time.setText(progress+"");
				theGlobalParam.setMinute(progress);
				break;
			case R.id.seek_ma:
				changemA(progress);
				theGlobalParam.setCurrentMax(progress);
				theGlobalParam.setCurrentMin(0);
				break;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
	
	/**
	 * Listener for every mode but tdcs, where the lower current is set on its own by its slider.
	 */
	OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			switch (seekBar.getId()) {
			case R.id.seek_time:
				tv_seek_time.setText(progress+"");
				theGlobalParam.setMinute(progress);
				break;
			case R.id.seek_ma:
				changemA(progress);
				theGlobalParam.setCurrentMax(progress);
				break;
			case R.id.seek_ma_bottom:
				tv_seekma_bottom.setText(progress+"");
				theGlobalParam.setCurrentMin(progress);
				break;
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	/**
	 * Limits session time by current: at most 40 minutes up to 1000, 20 above. If the time slider
	 * sat at its maximum it follows the new maximum, so time 40 of 40 with current raised to 1200
	 * becomes 20 of 20, while time 15 stays 15 with max 20.
	 */
	protected void changemA(int progress) {
		tv_seek_ma.setText(progress+"");
		if(seek_time.getProgress()==seek_time.getMax()){
			if(seek_ma.getProgress() <= 1000){
				tv_seek_time.setText("40");
				seek_time.setMax(40);
				seek_time.setProgress(40);
			}else if(seek_ma.getProgress() > 1000){
				tv_seek_time.setText("20");
				seek_time.setProgress(20);
				seek_time.setMax(20);
			}
		}else{
			if(seek_ma.getProgress() <= 1000 ){
					seek_time.setMax(40);
			}else if(seek_ma.getProgress() > 1000){
					seek_time.setMax(20);
			}
		}
		// Keeps the lower current from exceeding the upper: raising seek_ma lifts the lower
		// slider's ceiling, and lowering it pulls a higher lower value down to the new max.
		seek_ma_bottom.setMax(seek_ma.getProgress());
	}

	//整数转为double
	public double getConvertedValue(int intVal) {
		// Widens the int to a double by adding it to 0.0, so 7 gives 7.0.
		double floatval = 0.0;
		floatval += intVal;

		return floatval;
	}
 
	protected void toSelectRadioButtonPartner() {
		btn_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ExtraDialog extraDialog = new ExtraDialog(
						getActivity(), R.style.MyDialog);
				extraDialog.show();
			}
		});
	}
	protected void toSelectRadioButtonHistory() {
		btn_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ExtraDialog extraDialog = new ExtraDialog(
						getActivity(), R.style.MyDialog);
				extraDialog.show();
			}
		});
	}

	/**
	 * Sets defaults from the stored mode: tdcs clears frequency and spacing, pcs sets frequency 1
	 * and spacing 50, and modes 2, 3 and 5 set only frequency 1, leaving spacing as it was; any
	 * other mode number changes nothing.
	 */
	public void initMode() {
		int mode = theGlobalParam.getMode();
		switch (mode) {
			// tdcs
			case 1:
				theGlobalParam.setFreq(0);
				theGlobalParam.setSpace(0);
				break;
			// tacs
			case 2:
				theGlobalParam.setFreq(1);
				break;
			// rcs
			case 3:
				theGlobalParam.setFreq(1);
				break;

			// pcs
			case 4:
				theGlobalParam.setFreq(1);
				theGlobalParam.setSpace(50);
				break;
			case 5:
				theGlobalParam.setFreq(1);
				break;
		}
	}

}
