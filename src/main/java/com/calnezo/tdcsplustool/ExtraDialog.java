/*
 * Dialog for the extra settings of the current stimulation mode, reading and writing them directly
 * in the shared GlobalParam. onCreate shows or hides panels by mode and fills the frequency
 * spinner with 37 labels. It then restores the stored 1-based frequency and, in mode 4, the stored
 * seek-bar value. After that, the direction checkbox, seek bar and spinner write each change to
 * GlobalParam at once. The OK button only closes the dialog, so there is no step that undoes
 * changes.
 */
package com.calnezo.tdcsplustool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmeria.model.Stimulate;
import com.pelmeria.util.GlobalParam;

import java.util.ArrayList;
import java.util.List;

public class ExtraDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "ExtraDialog";
	private SeekBar seek_p;
	private TextView tv_seek_proportion, tv_spinner_hz;
	private Spinner sp_hz;
	private ArrayAdapter<String> freqAdapter;
	private LinearLayout mylinear_zkb,mysetting_dir;
	private Button confirmBtn;
	private CheckBox mychkbox;
	private List<Stimulate> lsFreq;
	private List<String> freqNameList = new ArrayList<String>();
	private String freqName;
	private GlobalParam theGlobalParam;
	/**
	 * hz is the 1-based spinner position last chosen; test_hz and test_space hold the stored
	 * values while they are being restored.
	 */
	private int mode = 0, hz, test_hz, test_space;

	private Context context;

	public ExtraDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ExtraDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, which Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏title
		this.setContentView(R.layout.fragment_setting_spinner);

		confirmBtn = (Button) findViewById(R.id.ok_btn);
		confirmBtn.setOnClickListener(this);
		
		theGlobalParam = (GlobalParam) context.getApplicationContext();
		
		tv_seek_proportion = (TextView) findViewById(R.id.tv_seek_proportion);
		tv_spinner_hz = (TextView) findViewById(R.id.tv_spinner_hz);
		seek_p = (SeekBar) findViewById(R.id.seek_proportion);
		sp_hz = (Spinner) findViewById(R.id.sp_hz);
		mylinear_zkb = (LinearLayout) findViewById(R.id.ly_setting_zkb);
		mysetting_dir = (LinearLayout) findViewById(R.id.ly_setting_dir);
		mychkbox=(CheckBox)findViewById(R.id.chkdirection);
		// Only direction 1 shows as checked; any other stored value shows unchecked, and toggling
		// stores 1 or 0.
		mychkbox.setChecked(theGlobalParam.getDirection()==1);
		mychkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					theGlobalParam.setDirection(1);
				}else{
					theGlobalParam.setDirection(0);
				}
			}
		});
		
		
		mode = theGlobalParam.getMode();
		toChangeBySpace(mode);
		int freqidx = 0;
		// All three builders return the same 37 labels with ids 1 to 37, so the spinner content
		// does not depend on the mode.
		if (mode == 2) {
			lsFreq = gettacsList();
		} else if (mode == 4) {
			lsFreq = gettpcsList();
		} else {
			lsFreq = getShamList();
		}
		
		// 显示列表数据
		for (Stimulate stimulate : lsFreq) {
			freqNameList.add(stimulate.getStimulatename());
		}
		// freqidx is 0 here, so the first entry is selected until the stored frequency is applied
		// below.
		freqName = freqNameList.get(freqidx);
		freqAdapter = new ArrayAdapter<String>(context, R.layout.my_sp_item, freqNameList);
		freqAdapter.setDropDownViewResource(R.layout.my_sp_item);// 设置列表的样式
		sp_hz.setAdapter(freqAdapter);
		sp_hz.setSelection(freqidx, true);
		
		// Must run after freqNameList is filled, because it indexes that list with the stored
		// frequency. A frequency below 0 or above 37 throws.
		getChangeFreqByDialog(mode);
		theGlobalParam.setMode(mode);
		if (theGlobalParam.getFreq() != 1) {
			Log.e(TAG, "theGlobalParam.getFreq():::" + theGlobalParam.getFreq()
					+ "     theGlobalParam.getSpace():::"
					+ theGlobalParam.getSpace());
			theGlobalParam.setFreq(theGlobalParam.getFreq());
			theGlobalParam.setSpace(theGlobalParam.getSpace());
		}
		
		// Listeners are attached after the stored values are applied, so setProgress during
		// restore does not call onProgressChanged.
		seek_p.setOnSeekBarChangeListener(onSeekBarChangeListener);
		sp_hz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				freqName = freqNameList.get(position);
				// Positions are 0-based and stored frequencies 1-based. Picking "1Hz" at position
				// 10 stores freq 11.
				hz = position + 1;
				// Strips the unit for the label, so "0.75Hz" shows as "0.75".
				tv_spinner_hz.setText(freqName.replace("Hz", ""));
				theGlobalParam.setFreq(hz);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
	}
	
	/**
	 * A stored freq of 0 counts as unset and leaves the spinner at its first entry. Otherwise freq
	 * 8 selects index 7, "0.75Hz", and the label shows "0.75". Only mode 4 touches the seek bar.
	 */
	private void getChangeFreqByDialog(int mode) {
		Log.i(TAG, "getChangeFreqByDialog" + mode + ","+ theGlobalParam.getFreq() + ","+ theGlobalParam.getSpace());
		if (theGlobalParam.getFreq() != 0) {
			test_hz = theGlobalParam.getFreq();
			String freqname = freqNameList.get(test_hz - 1);
			sp_hz.setSelection(test_hz - 1, true);
			hz = test_hz;
			tv_spinner_hz.setText(freqname.replace("Hz", ""));
		}
		if (mode == 4) {
			// A stored space of 0 counts as unset and becomes 50.
			if (theGlobalParam.getSpace() == 0) {
				theGlobalParam.setSpace(50);
			}
			if (theGlobalParam.getSpace() != 50) {
				theGlobalParam.setSpace(theGlobalParam.getSpace());
				tv_seek_proportion.setText(theGlobalParam.getSpace() + "");
			}
			test_space = theGlobalParam.getSpace();
			seek_p.setProgress(test_space);
			// The label shows getProgress rather than test_space, so if the bar's maximum clamps
			// the value, the clamped number is what appears.
			tv_seek_proportion.setText(seek_p.getProgress() + "");
		}
	}

	/**
	 * Mode 1 leaves both panels as the layout defines them. Modes 2 and 3 hide the ratio panel and
	 * preset the label to "0.5". Mode 4 shows the ratio panel and hides direction, and mode 5
	 * hides both. Any other value changes nothing.
	 */
	public void toChangeBySpace(int status) {
		switch (status) {
		case 1:
			break;
		case 2:
			mylinear_zkb.setVisibility(View.GONE);
			tv_spinner_hz.setText("0.5");
			break;
		case 3:
			mylinear_zkb.setVisibility(View.GONE);
			tv_spinner_hz.setText("0.5");
			break;
		case 4:
			mylinear_zkb.setVisibility(View.VISIBLE);
			mysetting_dir.setVisibility(View.GONE);
			break;
		case 5:
			mylinear_zkb.setVisibility(View.GONE);
			mysetting_dir.setVisibility(View.GONE);
			break;
		}
	}

	// mode 4
	private List<Stimulate> gettpcsList() {
		// Each id is the label's 1-based position, the same number GlobalParam stores as freq.
		List<Stimulate> list = new ArrayList<Stimulate>();
		String[] strarr = { "0.1Hz", "0.2Hz", "0.3Hz", "0.4Hz", "0.5Hz",
				"0.6Hz", "0.7Hz", "0.75Hz", "0.8Hz", "0.9Hz", "1Hz", "2Hz",
				"3Hz", "4Hz", "5Hz", "6Hz", "7Hz", "8Hz", "9Hz", "10Hz",
				"15Hz", "20Hz", "25Hz", "30Hz", "35Hz", "40Hz", "45Hz", "50Hz",
				"60Hz", "70Hz", "80Hz", "90Hz", "100Hz", "150Hz", "200Hz",
				"250Hz", "300Hz" };

		for (int i = 0; i < strarr.length; i++) {
			Stimulate stimulate = new Stimulate();
			stimulate.setStimulatename(strarr[i]);
			stimulate.setStimulateid(i + 1);
			list.add(stimulate);
		}
		return list;
	}

	// mode 2
	private List<Stimulate> gettacsList() {
		List<Stimulate> list = new ArrayList<Stimulate>();
		String[] strarr = { "0.1Hz", "0.2Hz", "0.3Hz", "0.4Hz", "0.5Hz",
				"0.6Hz", "0.7Hz", "0.75Hz", "0.8Hz", "0.9Hz", "1Hz", "2Hz",
				"3Hz", "4Hz", "5Hz", "6Hz", "7Hz", "8Hz", "9Hz", "10Hz",
				"15Hz", "20Hz", "25Hz", "30Hz", "35Hz", "40Hz", "45Hz", "50Hz",
				"60Hz", "70Hz", "80Hz", "90Hz", "100Hz", "150Hz", "200Hz",
				"250Hz", "300Hz" };
		for (int i = 0; i < strarr.length; i++) {
			Stimulate stimulate = new Stimulate();
			stimulate.setStimulatename(strarr[i]);
			stimulate.setStimulateid(i + 1);
			list.add(stimulate);
		}
		return list;
	}

	// other modes
	private List<Stimulate> getShamList() {
		List<Stimulate> list = new ArrayList<Stimulate>();
		String[] strarr = { "0.1Hz", "0.2Hz", "0.3Hz", "0.4Hz", "0.5Hz",
				"0.6Hz", "0.7Hz", "0.75Hz", "0.8Hz", "0.9Hz", "1Hz", "2Hz",
				"3Hz", "4Hz", "5Hz", "6Hz", "7Hz", "8Hz", "9Hz", "10Hz",
				"15Hz", "20Hz", "25Hz", "30Hz", "35Hz", "40Hz", "45Hz", "50Hz",
				"60Hz", "70Hz", "80Hz", "90Hz", "100Hz", "150Hz", "200Hz",
				"250Hz", "300Hz" };
		for (int i = 0; i < strarr.length; i++) {
			Stimulate stimulate = new Stimulate();
			stimulate.setStimulatename(strarr[i]);
			stimulate.setStimulateid(i + 1);
			list.add(stimulate);
		}
		return list;
	}

	/*
	 * 响应seekbar事件
	 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only the seek_proportion bar is handled. Its progress is stored unchanged as space,
			// so 30 gives space 30 and the label "30".
			switch (seekBar.getId()) {
			case R.id.seek_proportion:
				tv_seek_proportion.setText(progress + "");
				theGlobalParam.setSpace(progress);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// OK only closes the dialog; every value was already written to GlobalParam by the
		// listeners.
		case R.id.ok_btn:
			this.dismiss();
			break;
		default:
			break;
		}

	}

}
