/*
 * Carries DrawThumbTask's background result to onPostExecute, which stores the bitmap and
 * dispatches the event.
 */
package com.adobe.nativeExtensionsAnd.GetBitmapData;

import android.graphics.Bitmap;

public class outputTaskParams
	{
	public Boolean ok;
	public Bitmap	bitmap;
	public String path;
	public String thpath;
	public int	index;
	public int	id;
	}
