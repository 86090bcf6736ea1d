/*
 * Toggles one microphone recording per pair of start commands; whether the recorder field is null
 * decides between beginning and finishing. A failed setup or a finished clip releases the recorder
 * and stops the service, and onDestroy releases any recorder still running.
 */
package com.bravavik.quiclick;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;

import com.bravavik.quiclick.utils.MediaFileUtils;

import java.io.File;

/**
 * Microphone recording: a start with extra "record" (768) begins a recording into a new file;
 * the next such start stops and keeps it, and the service stops itself.
 */
public class AudioServices extends Service {

	/**
	 * Non-null only while a recording runs; this is how onStartCommand tells the first start from
	 * the second.
	 */
	private MediaRecorder recorder;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without the extra set to 768, is ignored and leaves any running
		// recording as it is.
		if (intent != null && intent.getIntExtra("record", 0) == 768) {
			if (recorder == null) {
				startRecord();
			} else {
				stopRecord();
				stopSelf();
			}
		}
		// If the system kills the service, it is not recreated with a null intent, so a lost
		// recording is not restarted.
		return START_NOT_STICKY;
	}

	private void startRecord() {
		try {
			File file = MediaFileUtils.createAudioFile();
			recorder = new MediaRecorder();
			// MediaRecorder needs this order: source, output format, encoder, output file, then
			// prepare and start; any other order throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Releasing and nulling the recorder lets the next start command begin again from
			// scratch.
			if (recorder != null)
				recorder.release();
			recorder = null;
			stopSelf();
		}
	}

	private void stopRecord() {
		try {
			// stop() throws a RuntimeException when no valid audio was captured, e.g. right after
			// start; catching it lets release still run.
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
	}

	@Override
	public void onDestroy() {
		// A service destroyed mid-recording still stops the recorder and frees the microphone.
		if (recorder != null)
			stopRecord();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
