/*
 * Starts a resumable tus upload of a local file to an endpoint on a low-priority thread and
 * reports through status events. Setup failures dispatch TUS_ERROR with "error 1"; the thread
 * sends TUS_PROGRESS as uploaded/total before each chunk, then TUS_COMPLETE with the upload URL
 * unless cancelled. Errors on the thread dispatch "error 2".
 */
package com.adobe.nativeExtensionsAnd.UploadVideo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

import io.tus.android.client.TusPreferencesURLStore;
import io.tus.java.client.TusClient;
import io.tus.java.client.TusUpload;
import io.tus.java.client.TusUploader;

import java.io.File;
import java.net.URL;

public class uploadVideo implements FREFunction
{
	/**
	 * Replaced on every call.
	 */
	private TusClient client;
	/**
	 * Static, so cancelUpload can reach it without the instance.
	 */
	static boolean CANCEL;

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1)
	{
		Activity activity = arg0.getActivity();
		TusUpload _upload;
		try
		{
			FREObject mFilePath = arg1[0];
			FREObject mEndpoint = arg1[1];

			String filePath = mFilePath.getAsString();
			String endpoint = mEndpoint.getAsString();
			client = new TusClient();
			client.setUploadCreationURL(new URL(endpoint));

			// Upload URLs are stored in private preferences named "tus", which lets a later call
			// resume the same file.
			SharedPreferences pref = activity.getSharedPreferences("tus", Context.MODE_PRIVATE);
			client.enableResuming(new TusPreferencesURLStore(pref));

			File file = new File(filePath);
			_upload = new TusUpload(file);
		}
		catch (Exception e)
		{
			GLOBAL.extContext.dispatchStatusEventAsync("TUS_ERROR", "error 1 " + e.toString());
			return null;
		}
		
		final TusUpload upload = _upload;
		
		// Cleared before the thread starts, so a cancel from an earlier upload does not stop this
		// one.
		CANCEL=false;
		
		Thread thr = new Thread()
		{
			public void run()
			{
				try
				{
					// Create a new uploader. If an unfinished upload for the same file exists, this
					// will return the corresponding uploader and upload will be resumed from the
					// location where it stopped before.
					TusUploader uploader = client.resumeOrCreateUpload(upload);

					// Define the chunk size!
					uploader.setChunkSize(256 * 1024);
					uploader.setRequestPayloadSize(256 * 1024);
					// Progress is sent before each chunk and once more after the last one. A new 1
					// MiB file reports 0/1048576 first.
					do
					{
						long totalBytes = upload.getSize();
						long uploadedBytes = uploader.getOffset();
						GLOBAL.extContext.dispatchStatusEventAsync("TUS_PROGRESS", uploadedBytes + "/" + totalBytes);
						// Cancel is seen only between chunks, after progress has been sent.
						if (CANCEL) break;
					} while (uploader.uploadChunk() > -1);
					// Runs on cancel as well, but completion is reported only when the upload was
					// not cancelled.
					uploader.finish();
					if(!CANCEL) GLOBAL.extContext.dispatchStatusEventAsync("TUS_COMPLETE", uploader.getUploadURL().toString());
				}
				catch (Exception e)
				{
					GLOBAL.extContext.dispatchStatusEventAsync("TUS_ERROR", "error 2 " + e.toString());
				}
			}
		};
		// Low priority keeps the upload from competing with the caller's threads.
		thr.setPriority(Thread.MIN_PRIORITY);
		thr.start();

		try
		{
			return FREObject.newObject("ok");
		}
		catch (Exception e)
		{
			return null;
		}
	}

}
