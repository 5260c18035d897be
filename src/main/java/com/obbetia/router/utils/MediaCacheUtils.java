/*
 * Holds one process-wide instance that keeps an LRU memory cache of bitmaps and builds small
 * thumbnails for images, videos and music album art. The private constructor, reached only through
 * getInstance, sizes the cache from the device memory class and looks up the platform
 * image-thumbnail method and micro-thumbnail size by reflection. Cached bitmaps are keyed by file
 * id, modification time and size. The thumbnail methods only build bitmaps and never touch the
 * cache, and image and video results are shrunk toward the shared mNeedWidthPX by mNeedHeightPX
 * target.
 */
package com.obbetia.router.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MediaCacheUtils
{
	private static final String TAG = "ImageCacheUtils";
	/**
	 * Created lazily by the first getInstance call; the ActivityManager passed on any later call
	 * is ignored.
	 */
	private static MediaCacheUtils mImageCacheInstance = null;
	private ActivityManager mActivityManager;

	/**
	 * Target thumbnail size shared by every caller; setting either side to 0 turns off the final
	 * crop-and-scale step in both the image and video thumbnail methods.
	 */
	public static int mNeedWidthPX = 50;
	public static int mNeedHeightPX = 50;
	
	public static MediaCacheUtils getInstance(ActivityManager am)
	{
		if (mImageCacheInstance == null)
		{
			mImageCacheInstance = new MediaCacheUtils(am);
		}
		return mImageCacheInstance;
	}
	
	private LruCache<String, Bitmap> mMemoryCache = null;
	
	private MediaCacheUtils(ActivityManager am)
	{
		mActivityManager = am;
		initMyCache();
		initReflectValues();
	}

	private void initMyCache()
	{
		// Get memory class of this device, exceeding this amount will throw an
		// OutOfMemory exception.
		final int memClass = mActivityManager.getMemoryClass();

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = 1024 * 1024 * memClass / 8;
		// With a memory class of 64 this gives 64 * 1048576 / 8 = 8388608 bytes, compared against
		// the running sum of Bitmap.getByteCount values.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize)
		{
			@Override
			protected int sizeOf(String key, Bitmap value)
			{
				// The cache size will be measured in bytes rather than number
				// of items.
				return value.getByteCount();
			}
		};
	}
	
	/**
	 * Both keep their defaults if the lookup throws: a null method makes myCreateImageThumbnal
	 * skip thumbnail creation and return null, and a missing field leaves the size at 0.
	 */
	private Method createImageThumbMethod = null;
	private int mThumbnailSize = 0;
	private void initReflectValues()
	{
		if (createImageThumbMethod == null)
		{
			try
			{
				createImageThumbMethod = ThumbnailUtils.class.getMethod(
						"createImageThumbnail", String.class, int.class);
				Field value = ThumbnailUtils.class
						.getDeclaredField("TARGET_SIZE_MICRO_THUMBNAIL");
				mThumbnailSize = value.getInt(ThumbnailUtils.class);
			}
			catch (NoSuchMethodException e)
			{
				Log.e(TAG, "", e);
			}
			catch (IllegalArgumentException e)
			{
				Log.e(TAG, "", e);
			}
			catch (NoSuchFieldException e)
			{
				Log.e(TAG, "", e);
			}
			catch (IllegalAccessException e)
			{
				Log.e(TAG, "", e);
			}
		}
	}
	
	public Bitmap getBitmapFromMemCache(String fileID, long modified, long fileSize)
	{
		
		if (mImageCacheInstance == null)
			return null;

		return getFromMemCache(fileID, modified, fileSize);
	}
	
	private Bitmap getFromMemCache(String fileID, long modified, long fileSize)
	{
		Bitmap ret = null;

		if (fileID == null)
		{
			return ret;
		}

		synchronized (mMemoryCache)
		{
			// The key joins the three values with the path separator, e.g. id 7, modified 1000,
			// size 2048 gives 7/1000/2048 on Android, so a file whose time or size changes misses
			// its old entry.
			String key = fileID + File.separator + modified + File.separator + fileSize;
			ret = mMemoryCache.get(key);
		}

		return ret;
	}
	
	public void AddBitmap2Cache(String fileID, Bitmap bmp, long modified, long fileSize)
	{
		if (mImageCacheInstance == null)
			return;

		if (fileID == null)
			return;

		Add2MemCache(fileID, bmp, modified, fileSize);
	}
	
	private void Add2MemCache(String fileID, Bitmap bmp, long modified, long fileSize)
	{
		if (fileID == null)
		{
			return;
		}
		synchronized (mMemoryCache)
		{
			// The nested lookup re-enters the same monitor, which Java allows; an existing entry
			// is kept and the new bitmap is dropped. A null bmp makes LruCache.put throw
			// NullPointerException.
			Bitmap bitmap = getFromMemCache(fileID, modified, fileSize);
			if(bitmap == null)
			{
				mMemoryCache.put(fileID + File.separator + modified + File.separator + fileSize, bmp);
			}
		}
	}
	
	public Bitmap myCreateImageThumbnal(String path)
	{
		Bitmap bitmap = null;
		if (createImageThumbMethod != null)
		{
			try
			{
				// The target is a static method, so the first invoke argument is ignored; an
				// exception inside the platform call arrives as InvocationTargetException and
				// leaves bitmap null.
				bitmap = (Bitmap) createImageThumbMethod.invoke(
						ThumbnailUtils.class, path, mThumbnailSize);
			}
			catch (IllegalArgumentException e)
			{
				Log.e(TAG, "", e);
			}
			catch (IllegalAccessException e)
			{
				Log.e(TAG, "", e);
			}
			catch (InvocationTargetException e)
			{
				Log.e(TAG, "", e);
			}
		}

		if (bitmap != null && (mNeedHeightPX != 0) && (mNeedWidthPX != 0))
		{
			int iBmpH = bitmap.getHeight();
			int iBmpW = bitmap.getWidth();
			
			// Never upscales: each target side is clamped to the bitmap's side, e.g. a 96x40
			// bitmap with a 50x50 target gives 50 wide by 40 high.
			int iActualNeededHeight = mNeedHeightPX > iBmpH ? iBmpH : mNeedHeightPX;
			int iActualNeededWidth = mNeedWidthPX > iBmpW ? iBmpW : mNeedWidthPX;
			
			// Reached only when a target side is negative or the bitmap has a zero side; the
			// decoded bitmap is then freed and null returned.
			if ((iActualNeededHeight < 1) || (iActualNeededWidth < 1))
			{
				Log.w(TAG, "myCreateImageThumbnal NHPX:" + mNeedHeightPX + " NWPX:" + mNeedWidthPX
						+ " BMPH:" + iBmpH + " BMPW:" + iBmpW);
				bitmap.recycle();
				bitmap = null;
				return bitmap;
			}
			
			Bitmap tmpBitmap = ThumbnailUtils.extractThumbnail(bitmap, iActualNeededWidth, iActualNeededHeight);
			// The source is recycled only when a separate bitmap came back, since recycling the
			// returned one would hand the caller an unusable bitmap.
			if (null != tmpBitmap && tmpBitmap != bitmap)
			{
				bitmap.recycle();
				bitmap = tmpBitmap;
			}
		}
		return bitmap;
	}

	public Bitmap myCreateVideoThumbnial(String path)
	{
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(path, mThumbnailSize);
		if (bitmap != null && (mNeedHeightPX != 0) && (mNeedWidthPX != 0))
		{
			// Unlike the image path, the target is not clamped to the frame size, so the result is
			// scaled to exactly mNeedWidthPX by mNeedHeightPX.
			Bitmap tmpBitmap = ThumbnailUtils.extractThumbnail(bitmap,
					mNeedWidthPX, mNeedHeightPX);
			if (null != tmpBitmap)
			{
				bitmap.recycle();
				bitmap = tmpBitmap;
			}
		}
		return bitmap;
	}
	
    private static final Uri sArtworkUri = Uri
            .parse("content://media/external/audio/albumart");

    private static final BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
    public Bitmap getMusicMiniThumbnail(ContentResolver cr, long id)
    {
		// One id packs album and song: 1200034 gives album 12 and song 34, so song ids must stay
		// below 100000 to decode correctly.
		long album_id = id / 100000;
		long song_id = id % 100000;
		return getArtwork(cr, song_id, album_id, true);
	}
    
    private Bitmap getArtwork(ContentResolver cr, long song_id, long album_id,
    		boolean allowdefault)
    {
    	Bitmap bm = null;
        if (cr == null)
        {
            return null;
        }
        else if (album_id < 0)
        {
            if (song_id >= 0)
            {
                bm = getArtworkFromFile(cr, song_id, -1);
                if (bm != null)
                {
                    return bm;
                }
            }
        }
        else
        {
            ContentResolver res = cr;
            // Reads the album-art row for album_id as a stream; a missing file falls back to
            // getArtworkFromFile, and any other exception is swallowed so bm stays null.
            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
            if (uri != null)
            {
                InputStream in = null;
                try
                {
                    in = res.openInputStream(uri);
                    return BitmapFactory.decodeStream(in, null, sBitmapOptions);
                }
                catch (FileNotFoundException ex)
                {
                    // The album art thumbnail does not actually exist. Maybe the user deleted it, or
                    // maybe it never existed to begin with.
                    bm = getArtworkFromFile(cr, song_id, album_id);
                    if (bm != null)
                    {
                        // A bitmap with no known config is copied to RGB_565; with allowdefault
                        // true a failed copy returns null.
                        if (bm.getConfig() == null)
                        {
                            bm = bm.copy(Bitmap.Config.RGB_565, false);
                            if (bm == null && allowdefault)
                            {
                                return null;
                            }
                        }
                    }
                    else if (allowdefault)
                    {
                        bm = null;
                        return bm;
                    }
                }
                catch (Exception e)
                {
                }
                finally
                {
                    try
                    {
                        if (in != null)
                        {
                            in.close();
                        }
                    }
                    catch (IOException ex)
                    {
                    }
                }
            }
        }
        return bm;
    }
    
    /**
     * Both ids negative means there is nothing to look up. The descriptor is closed before returning.
     */
    private Bitmap getArtworkFromFile(ContentResolver cr, long songid, long albumid)
    {
        Bitmap bm = null;
        if (albumid < 0 && songid < 0)
        {
            return null;
        }
        // Declared outside the try so the finally block can close it whatever the outcome.
        ParcelFileDescriptor pfd = null;
        try
        {
        	Uri uri = null;
            // A negative album id selects the per-song album-art URI built from songid; otherwise
            // the album-art URI for albumid is opened.
            if (albumid < 0)
            {
                Uri uriMedia = Uri.parse("content://media/external/audio/media/" + songid + "/albumart");
                uri = uriMedia;
                pfd = cr.openFileDescriptor(uri, "r");
                if (pfd != null)
                {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    bm = BitmapFactory.decodeFileDescriptor(fd);
                }
            } else {
                uri = ContentUris.withAppendedId(sArtworkUri, albumid);
                pfd = cr.openFileDescriptor(uri, "r");
                if (pfd != null)
                {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    bm = BitmapFactory.decodeFileDescriptor(fd);
                }
            }
        }
        catch (FileNotFoundException ex)
        {
        }
        catch (IllegalStateException ise)
        {

        }
        catch (Exception e)
        {
        	Log.e(TAG, "", e);
        }
        finally
        {
            try
            {
                if (pfd != null)
                {
                    pfd.close();
                }
            }
            catch (IOException ex)
            {
            }
        }
        return bm;
    }
}
