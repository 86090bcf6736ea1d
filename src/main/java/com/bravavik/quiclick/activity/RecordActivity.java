/*
 * Video capture screen. One button toggles recording on the MediaRecorderSurface and starts a
 * RecordTimerThread. That thread and RecordTimeHandler both receive this activity. A normal stop
 * opens a save dialog with the file path and size. The state those helpers might touch (recording,
 * elapsedMillis, timer, the handler) is package-visible rather than private.
 */
package com.bravavik.quiclick.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavik.quiclick.R;
import com.bravavik.quiclick.utils.ToastUtils;
import com.bravavik.quiclick.view.MediaRecorderSurface;

public class RecordActivity extends Activity implements View.OnClickListener{

	MediaRecorderSurface recorderView;
	boolean recording;
	private boolean finished;
	Handler timerHandler=new RecordTimeHandler(this);
	/**
	 * Reset to zero before each recording starts.
	 */
	long elapsedMillis=0;
	RecordTimerThread timer;
	View recordButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		recorderView=(MediaRecorderSurface)findViewById(R.id.surfaceViewCamera);
		recorderView.setOnClickListener(this);
		recordButton=findViewById(R.id.btn_record);
		recordButton.setOnClickListener(this);
		TextView timesView=(TextView)findViewById(R.id.recordTimes);
		timesView.setText("00:00");
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_record:
			// The recorder starts before the timer, so the counted time begins with the recording.
			// The flag is set only after both have started.
			if (!recording) {
				v.setBackgroundResource(R.drawable.cstop);
				ToastUtils.makeText(this, R.string.startrecord,Toast.LENGTH_SHORT).show();
				
				elapsedMillis=0;
				recorderView.startRecord();
				startTimer();
				recording=true;
					
				} else{ 
					v.setBackgroundResource(R.drawable.camera);
					ToastUtils.makeText(this, R.string.stoprecord,
							Toast.LENGTH_SHORT).show();
				
				// The flag is cleared and the dialog shown only if stopRecord returns normally. If
				// it throws, the screen stays in recording state and the next click tries to stop
				// again.
				try {
					recorderView.stopRecord();
					recording=false;
					showSaveDialog();
				} catch (Exception e) {
				}
	
			}
		// Clicks on the surface view also arrive here and do nothing. The record case falls into
		// this empty default without effect.
		default:	
		}
	}

	final void showSaveDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(R.string.rtip);
		// Integer division to KiB, then floating division to MiB, then rounding: 1,572,864 bytes
		// gives 1536, then 1.5, then "2M".
		long msize=Math.round(recorderView.getRecordFile().length()/1024 / 1024.00);
		alertDialog.setMessage(getString(R.string.rpath)+recorderView.getRecordFile().getAbsolutePath()+"\n"+msize+"M");
		alertDialog.setPositiveButton(R.string.rok, new RecordPositiveClickListener(this));
		

		alertDialog.setNegativeButton(R.string.rno, new RecordNegativeClickListener(this));
		alertDialog.show();
	}
	private void startTimer() {
			// Each start makes a new thread object, replacing the reference to the previous one.
			timer=new RecordTimerThread(this);
			timer.start();
			
	}

	/**
	 * Milliseconds to two-digit fields, dropping a "00" hour part, and a "00" minute part when
	 * there are no hours. 3,725,000 gives "01:02:05", 65,000 gives "01:05", 5,000 gives "05" and
	 * 3,605,000 gives "01:00:05". Hours of 100 or more print three digits.
	 */
	public String formatDuration(long millis){
		String timecount="";
		// Integer division drops milliseconds, so 65,999 ms counts as 65 seconds and prints
		// "01:05".
		long secondcount=millis/1000;
		long hours=secondcount/60/60;
		String hoursString=(hours+"");
		long minutes=(secondcount%3600)/60;
		String minutesString=(minutes+"");
		long seconds=(secondcount%3600)%60;
		String secondsString=(seconds+"");
		
		if(hoursString.length()<2)
		hoursString="0"+hoursString;
		if(minutesString.length()<2)
		minutesString="0"+minutesString;
		if(secondsString.length()<2)
		secondsString="0"+secondsString;
		
		if(!hoursString.equals("00")){
			timecount+=hoursString+":";
		}
		if(!minutesString.equals("00") || !hoursString.equals("00")){
			timecount+=minutesString+":";
		}
		timecount+=secondsString;
		
		return timecount;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back stops the recorder whether or not it is recording, then goes home and finishes.
			recorderView.stopRecord();
			recording=false;
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
