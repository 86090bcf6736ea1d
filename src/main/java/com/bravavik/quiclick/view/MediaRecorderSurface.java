/*
 * Records camera video with microphone sound into a file made by MediaFileUtils, with the preview
 * on this surface. A failed start and stopRecord both end in release(), which frees the recorder
 * and closes the output file.
 */
package com.bravavik.quiclick.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.bravavik.quiclick.utils.MediaFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录像视图: 预览显示在本 SurfaceView 上, 用 MediaRecorder 录到一个新的视频文件。
 */
public class MediaRecorderSurface extends SurfaceView {

	private MediaRecorder recorder;
	private File recordFile;
	/** 录像文件, 由本视图创建, 录完关闭 */
	private RandomAccessFile output;

	public MediaRecorderSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始录像。失败时(无存储、无相机)只打印异常, 不录。
	 */
	public void startRecord() {
		try {
			recordFile = MediaFileUtils.createVideoFile();
			recorder = new MediaRecorder();
			// MediaRecorder needs this order: sources, then output format, then encoders, then
			// output file and preview, then prepare and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			// The recorder writes through this file's descriptor, so the file stays open until
			// release().
			output = new RandomAccessFile(recordFile, "rw");
			recorder.setOutputFile(output.getFD());
			recorder.setPreviewDisplay(getHolder().getSurface());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	/**
	 * 停止录像并释放 MediaRecorder; 没在录时什么也不做。
	 */
	public void stopRecord() {
		if (recorder == null) {
			return;
		}
		try {
			// stop() can throw, for example when nothing was recorded; the recorder is released
			// anyway.
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		release();
	}

	/**
	 * release() does not clear this field, so after stopRecord it still names the last file.
	 */
	public File getRecordFile() {
		return recordFile;
	}

	private void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			output = null;
		}
	}
}
