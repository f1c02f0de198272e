/*
 * Memory helpers: heap ceiling and native heap usage, a bitmap byte-size estimate, the device
 * memory class, and an enum of memory-class sizes in megabytes.
 */
package a2z.Mobile.DevConnections.Utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Debug;

public class MemUtils 
{
	/**
	 * Each constant holds a size in megabytes, read through getValue().
	 */
	public enum MemoryClass
	{
		MEMORY_CEILING_BUFFER(1),
		EIGHT(8),
		SIXTEEN(16),
		TWENTYFOUR(24),
		THIRTYTWO(32),
		FORTY(40),
		FORTYEIGHT(48),
		FIFTYFOUR(54),
		SIXTY(60),
		SIXTYEIGHT(68),
		SEVENTYFOUR(74);
		
		final int mMemoryClassInMbs;
		private MemoryClass(final int MemoryClassInMbs)
		{
			mMemoryClassInMbs = MemoryClassInMbs; 
		}
		public int getValue()
		{
			return mMemoryClassInMbs;
		}
	}
	
	public static int MEGABYTE = 1000000;
	
	/**
	 * True for API level 11 and above.
	 */
	public static boolean isHoneycombOrAbove()
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Assumes 4 bytes per pixel unless the config is RGB_565, which uses 2: 100×50 gives 20000
	 * bytes, or 10000 for RGB_565. Long arithmetic keeps large dimensions from overflowing int.
	 */
	public static long getBitmapMemoryAllocationSize(long width, long height, Bitmap.Config config )
	{
		int bytesPerPixel = 4;
		if(config == Bitmap.Config.RGB_565)
		{
			bytesPerPixel = 2;
		}
		return (width * height) * bytesPerPixel;
	}

	public static long FreeMemory() 
	{
		// return the number of bytes available for use...
		return getMaxMemory() - getNativeHeapAllocatedSize();
	}
	
	public static long getNativeHeapAllocatedSize()
	{
		return  Debug.getNativeHeapAllocatedSize();
	}
	
	public static long getMaxMemory()
	{
		return Runtime.getRuntime().maxMemory();
	}
	
	/**
	 * ActivityManager reports the per-app memory class in megabytes.
	 */
	public static int getMemoryClass(Context context)
	{
		int memoryClass = 8;
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

		// just in case something goes wrong with this API call lets provide a default value of 8
		if( activityManager != null )
		{
			memoryClass = activityManager.getMemoryClass();
		}
		return memoryClass;
	}
}
