/*
 * Android fragment that starts and stops a stimulation session through MainActivity, shows the
 * settings held in the shared GlobalParam application object, and plots readings as they arrive.
 * The run button toggles the session. Start packs the settings into a framed byte command, sends
 * it and starts a TimeCount countdown. Stop, by a second press or when the countdown ends, sends
 * command 2 and clears the run flag both here and in GlobalParam. Readings reach the chart as
 * what-200 messages on the handler, which needs the series and dataset that onCreateView builds.
 */
package com.calnezo.tdcsplustool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.util.GlobalParam;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class OperatorFragment extends Fragment {
	    
	    private static final int SERIES_NR = 1;
	    private static final String TAG = "OperatorFragment";
	    private long addX;
	    /**
	     * Holds the value most recently passed to updateChart, which it places at the left end of
	     * the chart.
	     */
	    private int addY = -1;
	    private ImageButton btnRun ;
	    private MediaPlayer mPlayer;
	    private Random random = new Random();
	    /**
	     * True while a session runs; every change is copied to GlobalParam.setRun so other code
	     * sees the same state.
	     */
	    private boolean isrun=false;
	    private boolean isSound;
	    private MainActivity theMain;
	    private Context context;
	    private LayoutInflater inflaterThe;	
	    private GlobalParam theGlobalParam;
		private LinearLayout myLinelayout;  
		private TextView txtres;
		private TextView txtcurrent;
		private TextView txtsettime;
		private TextView txtsitmode;
		private TextView txttimename;
		private TextView txtrealtimedate;
		private GraphicalView chart;
		/**
		 * Scratch buffers for updateChart; 63 entries match the point cap used there.
		 */
		Date[] xcache = new Date[63];
		int[] ycache = new int[63];
		
		boolean play = true;
		/**
		 * Set after the first ring and cleared when the loop ends, so a palySound call made
		 * meanwhile returns without starting another thread.
		 */
		boolean isPlaying = false;
		
		/*-----auto stop------*/
		private  TimeCount time;
    	/**
    	 * The Handler binds to the looper of the thread that creates the fragment, so chart and
    	 * end-of-session work run there whatever thread posts the message. Messages with what 20,
    	 * as sent by SendUpdateTextMessage, fall to default and change nothing.
    	 */
    	Handler handler=new Handler(){  
    		@Override  
    		public void handleMessage(Message msg) {  
    		      switch (msg.what) {  
    		      case 200:
    		    	  updateChart(msg.arg1,msg.arg2);
						break;
    		      case 5:
    		    	    // stimulation finished
    		    	    btnRun.setBackgroundResource(R.drawable.button_run);
    		    	    // The countdown showed remaining minutes in this field; this puts the
    		    	    // configured length back.
    		    	    txtsettime.setText(""+theGlobalParam.getMinute());
    		    	    // One notification ring followed by a 2 ms sleep.
    		    	    palySound(1,2);
    		    	    Toast.makeText(context, context.getResources().getString(R.string.endofstim), Toast.LENGTH_LONG).show(); 
    		    	    break;
    		      default:
						break;
    		      }  
    		      super.handleMessage(msg);  
    		}  
    	};      
	  
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_operator,container, false);
			this.inflaterThe=inflater;
			context = getActivity().getApplicationContext();  
			theMain=((MainActivity) this.getActivity());
			// The application context must be a GlobalParam, or this cast throws
			// ClassCastException.
			theGlobalParam=(GlobalParam)context;
			myLinelayout=(LinearLayout)view.findViewById(R.id.myLinelayout);
			txtres=(TextView)view.findViewById(R.id.txtres);
			txtcurrent=(TextView)view.findViewById(R.id.txtcurrent);
			txtsettime=(TextView)view.findViewById(R.id.txtsettime);
			txtsitmode=(TextView)view.findViewById(R.id.txtsitmode);
			txttimename=(TextView)view.findViewById(R.id.txtsettime_name);
			txtrealtimedate=(TextView)view.findViewById(R.id.txtrealtimedate);
	        btnRun=(ImageButton) view.findViewById(R.id.btnRun);
	        
	        initview();
	        
	        
	        btnRun.setOnClickListener(new View.OnClickListener(){
	        	@Override
	    		public void onClick(final View v) {
	        		
	                // Commands are only sent while connected; otherwise the device search dialog
	                // is shown instead.
	                if(theGlobalParam.isBluetoothConnected()){  	
	                	// Stop image goes up first; the stop branch below overwrites it with the
	                	// run image.
	                	btnRun.setBackgroundResource(R.drawable.button_stop);
	                	if(isrun){
	                		btnRun.setBackgroundResource(R.drawable.button_run);
	                		// send stop command
	                		theMain.sendCommand(2);
	                		
	                		 
	                		isrun=false;
	                		theGlobalParam.setRun(isrun);
	                		
	                		 time.cancel();
	                	}else{  
	                		// start
	                		isrun=true;
	                		theGlobalParam.setRun(isrun);
	                		
	                		// Refreshes the button and settings text so the screen matches the
	                		// values about to be sent.
	                		initview();
	                		
	                		txttimename.setText(context.getResources().getString(R.string.lefttime));
	                		// Currents are in µA (see getChangeDataByMa); dividing by 10 gives 10
	                		// µA units split into high and low bytes. Example: 3000 becomes 300,
	                		// high 1, low 44; 2000 becomes 200, high 0, low 200, sent as bits
	                		// 0xC8.
	                		int ima=theGlobalParam.getCurrentMax()/10;
	                		int ihigh=ima/256;
	                		int ilow=ima-ihigh*256;
	                		
	                		int ima1=theGlobalParam.getCurrentMin()/10;
	                		int ihigh1=ima1/256;
	                		int ilow1=ima1-ihigh1*256;
	                		
	                		// framed start command: header 0xA5, command 3, parameters, trailer 0xAA
	                		byte[]  cmd={(byte)0xA5, 3,
	                									(byte)theGlobalParam.getMode(),
	                									(byte)theGlobalParam.getMinute(),
	                									(byte)ihigh,
	                									(byte)ilow,
	                									(byte)ihigh1,
	                									(byte)ilow1,
	                									(byte)theGlobalParam.getFreq(),
	                									(byte)theGlobalParam.getSpace(),
	                									(byte)theGlobalParam.getDirection(),
	                									1, (byte)0xAA};
	                		
	                		// Thirteen bytes; each cast keeps only the low 8 bits, so setting
	                		// values above 255 wrap.
	                		theMain.send(cmd);
	                		
	                        
	                        // Minutes to milliseconds with a one-second tick; 20 minutes gives
	                        // 1,200,000 ms.
	                        time = new TimeCount(theGlobalParam.getMinute() * 60 * 1000, 1000);
	                        time.start();  
	                        Toast.makeText(context, context.getResources().getString(R.string.startofstim), Toast.LENGTH_SHORT).show(); 
	                	}  
	                }else{
	                	theMain.ShowFindDialog();
	                	btnRun.setBackgroundResource(R.drawable.button_run2);
	                }             	
	             }
	        });
	       
	      
	        if(!theGlobalParam.isMobile()){
	        	// Layout weight 12 on non-mobile devices and 6 on mobile sets how much height the
	        	// chart gets.
	        	myLinelayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,12));
	        }else{
	        	myLinelayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,6));
	        }
	        // Assigns series and dataset, which updateChart relies on, so chart messages must
	        // not be handled before this runs.
	        chart = ChartFactory.getLineChartView(context, getSinDatasetForUnit(10,100), getDemoRenderer());
	        myLinelayout.addView(chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
	        return view;
		}
		
		public void SendUpdateTextMessage(String str){
			Message message = new Message();  
		    message.obj=str;
		    message.what = 20;  
		    handler.sendMessage(message); 
		}
		
		/**
		 * Only posts the values, so it can be called from any thread; the chart changes later
		 * inside handleMessage.
		 */
		public void SendUpdateChartMessage(int curval,int curres){
			Message message = new Message();  
		    message.arg1=curval;
		    message.arg2=curres;
		    message.what = 200;  
		    handler.sendMessage(message); 
		}

		/**
		 * The button image depends on both connection and run state: run2 when disconnected, stop
		 * while running, run otherwise.
		 */
		private void initview(){
			
			if(theGlobalParam.isBluetoothConnected()){
                		if(isrun){
                			btnRun.setBackgroundResource(R.drawable.button_stop);
                		}else{  
                			btnRun.setBackgroundResource(R.drawable.button_run);
                		}
               }else{
               			btnRun.setBackgroundResource(R.drawable.button_run2);
               }
			
			float result=getChangeDataByMa(theGlobalParam.getCurrentMax());
			// Shows the maximum current in mA with one decimal.
			txtcurrent.setText(""+result);
			
			// A stored minute count of 0 is shown as 10.
			if(theGlobalParam.getMinute()==0)txtsettime.setText("10");else txtsettime.setText(""+theGlobalParam.getMinute());
			
			if(theGlobalParam.getMode()==0) txtsitmode.setText("tDCS"); else txtsitmode.setText(theGlobalParam.getModeStr(context));
			if(theGlobalParam.getnAnode()!=1){
				theGlobalParam.setnAnode(theGlobalParam.getnAnode());
			}
		}
		
		/**
		 * Converts a current value to mA, rounded half up to one decimal place.
		 * @param currentUa current value
		 * @return the current in mA
		 */
		private float getChangeDataByMa(int currentUa){
			
			float ma=0.001f*currentUa;
			
        	BigDecimal bigDecimal;
	        
            bigDecimal = new BigDecimal(ma);
            ma = bigDecimal.setScale(1,BigDecimal.ROUND_HALF_UP)
                    .floatValue();

            return ma;
        }
		
		
		/**
		 * Changes the background of the run/stop button.
		 * @param type 1 for the disconnected image, 2 for the run image
		 */
		protected void changebuttonRunBackground(int type){
			// Any other type leaves the button as it is.
			switch(type){
				case 1:
					btnRun.setBackgroundResource(R.drawable.button_run2);
					break;
				case 2:
					btnRun.setBackgroundResource(R.drawable.button_run);
					break;
			}
		}

	    /**
	     * Both are assigned in getSinDatasetForUnit during onCreateView; updateChart fails if it
	     * runs before that.
	     */
	    private XYSeries series;
        private XYMultipleSeriesDataset dataset;  
		/**
		 * Copies up to 63 points, clears the series, adds the new value at x 0, then re-adds the
		 * first length-1 cached y values at x 1, 2 and so on. The newest point is on the left and
		 * the oldest drops off, so 63 points stay 63. An empty series ends with just the new
		 * point. Cached x values are not reused; x becomes the index.
		 */
		private void updateChart(int curval,int curres) {
 
	        int length = series.getItemCount();
	        addY=curval;
	        if (length >= 63) {
	        	length = 63;
	        }
	        
		    // save current data
		    for (int i = 0; i < length; i++) {
		    	xcache[i] = new Date((long)series.getX(i));
		    	ycache[i] = (int) series.getY(i);
		    }
		    
		    series.clear();
		    
		    series.add(0, addY);
		    
		    // put data back, shifted by one position
		    for (int k = 0; k < length-1; k++) {
		    		series.add(k + 1, ycache[k]);
		    }
		    
		    
	        dataset.removeSeries(series);
	        dataset.addSeries(series);
	           
		    chart.invalidate();
		    
		    // The second message argument is shown unformatted.
		    txtres.setText(""+curres);
		}

		 private XYMultipleSeriesRenderer getDemoRenderer() {  
	         XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();  
	         renderer.setAxisTitleTextSize(16);  
	         renderer.setAxesColor(Color.WHITE); 
	         renderer.setLabelsTextSize(16);  
	         renderer.setLabelsColor(Color.BLACK);  
	         renderer.setLegendTextSize(16);  
	         
	         renderer.setXLabelsColor(Color.WHITE);  
	         renderer.setYLabelsColor(0,Color.WHITE);  
	         
	         renderer.setShowLegend(false);
	         renderer.setMargins(new int[] { 0, 10, 50, 0 });  
	         
	         XYSeriesRenderer r = new XYSeriesRenderer();
	         r.setColor(Color.BLUE);  
	         r.setChartValuesTextSize(16);
	         r.setChartValuesSpacing(3f);  
	         r.setPointStyle(PointStyle.CIRCLE);  
	         r.setFillBelowLine(true);
	         r.setFillBelowLineColor(Color.WHITE);
	         r.setFillPoints(true);  
	         renderer.addSeriesRenderer(r);  
	         renderer.setMarginsColor(Color.argb(0xff, 0x46, 0xd0, 0xf5));  
	         renderer.setPanEnabled(false, false);  
	         
	         renderer.setShowGrid(true);
	         
	         renderer.setYLabelsAlign(Paint.Align.LEFT);
	         // The y range is fixed from -2 to 210 with panning off, so values outside it fall
	         // beyond the plotted area.
	         renderer.setYAxisMax(210);
	         renderer.setYAxisMin(-2);
	         renderer.setInScroll(true);
	         return renderer;  
	     }  

	     private double cx=1.0;
	     private double cy=1.0;

	     private double sin(double x) {  
	         return cy * Math.sin(cx * x);  
	     }  

	     // builds the initial dataset with a flat line of zero samples
	     private XYMultipleSeriesDataset getSinDatasetForUnit(int circleNum, int waveMax) {  

	        
	         dataset = new XYMultipleSeriesDataset();
	         double span = 0.01 * circleNum;  
	        
	         int cnt=0;
	         series = new TimeSeries("tDCS caiyang series");  
			// With circleNum 10 the step is 0.01*10*10 = 1.0 over [-10π, 10π), giving 63 zero
			// points at x 0 to 62, which matches updateChart's cap.
			for ( double   i = -Math.PI * circleNum ; i <Math.PI * circleNum; i = i + span*10 )    
			{    
			    double result = 0;
			    series.add(cnt,result);  
			    cnt++;
			}    
	         dataset.addSeries(series);  
	         return dataset;  
	     }  

		/**
		 * Plays the default notification sound playtime times, sleeping duration ms after each, on
		 * a new thread so the caller is not blocked.
		 */
		public void palySound(final int playtime, final int duration) {
			play = true;
			if (isPlaying)
				return;
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (!play)
						return;
					
					try {
						for (int i = 0; i < playtime; i++) {
							if(!play){
								return;
							}
							Uri notification = RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		
							Ringtone r = RingtoneManager.getRingtone(context,
									notification);	
							r.play();	
							isPlaying = true;		
							Thread.sleep(duration);
						}
						isPlaying = false;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
		}
		
		
		/**
		 * Runs the session clock; CountDownTimer delivers its callbacks on the looper of the
		 * thread that started it.
		 */
		class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// total duration and tick interval
			}
			@Override
			public void onFinish() {// called when the countdown ends
				// send stop command
				theMain.sendCommand(2);
        		 
        		isrun=false;
        		theGlobalParam.setRun(isrun);
        		
				handler.sendEmptyMessage(5);
			}

			@Override
			public void onTick(long millisUntilFinished) {// shows the remaining minutes
				// Integer division truncates: 90,000 ms left shows 1, and the final minute shows
				// 0.
				txtsettime.setText(""+millisUntilFinished / (60 * 1000));
			}
		}
}
