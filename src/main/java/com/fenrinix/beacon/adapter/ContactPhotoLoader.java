/*
 * Loads contact photos into ImageViews off the UI thread, keeping bitmaps in a soft-reference
 * memory cache and JPEG copies in a cache folder. loadPhoto answers from memory, or shows the
 * placeholder and pushes a request onto a shared stack. One background thread pops the requests
 * and reads the file or copies the photo from the Contacts provider. It then masks and caches the
 * bitmap and posts it to the UI thread if the view still shows that photo.
 */
package com.fenrinix.beacon.adapter;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.fenrinix.beacon.util.BeaconUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public final class ContactPhotoLoader{

	/**
	 * Holds the pending requests, guarded by the stack's own monitor and shared by loadPhoto and
	 * the loader thread; pops serve the newest request first.
	 */
	private final class PendingRequests
	{
		public void addImageRequest(ImageRequest request)
		{
			synchronized (requests) {
				requests.push(request);
				requests.notifyAll();
			}
		}

		public ImageRequest getNextRequest() {
			ImageRequest request = null;

			synchronized (requests) {
				while (requests.size() == 0) {
					// Waits until a request comes; a spurious wake-up waits again, and an
					// interrupt (stopThread) gives the caller null.
					try {
						requests.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
				if (requests.size() != 0) {
					request = (ImageRequest) requests.pop();
				}
			}

			return request;
		}

		/**
		 * Drops only the first queued request for this view, so a recycled row does not load a
		 * photo it no longer shows.
		 */
		public boolean removeRequestsFor(ImageView imageView)
		{
			synchronized (requests) {
				for (Iterator iterator = requests.iterator(); iterator.hasNext();)
				{
					ImageRequest imageRequest = (ImageRequest)iterator.next();

					if (imageRequest.imageView == imageView) {
						requests.remove(imageRequest);
						return true;
					}
				}
				return false;
			}
		}

		private final Stack requests = new Stack();
	}

	private final class ImageLoaderThread extends Thread
	{
		/**
		 * A null request means the wait was interrupted, so the flag is set again for the check
		 * below; an interrupt during a load ends the loop after that photo.
		 */
		public void run() {
			do {
				ImageRequest imageRequest = requestQueue.getNextRequest();
				
				if (imageRequest == null)
					interrupt();
				else {
					Bitmap bitmap = loadContactPhoto(imageRequest.address,imageRequest.imageResource);
					cache.put(imageRequest.photo, new SoftReference(bitmap));
					
					Object tag = imageRequest.imageView.getTag();
					
					// Each adapter tags the view with its photo key; a different tag means the
					// view now shows another row, so this bitmap is cached but not posted.
					if (tag == null || (tag instanceof String) && ((String)tag).equals(imageRequest.photo)) {
						ImageDisplayTask bitmapDisplayer = new ImageDisplayTask(ContactPhotoLoader.this, bitmap, imageRequest.imageView, imageRequest.imageResource, imageRequest.photo);
						
						Activity activity = (Activity)imageRequest.imageView.getContext();
							if (activity != null) 
								activity.runOnUiThread(bitmapDisplayer);
						}
				}
				if (interrupted())
					break;
			} while (true);
		}
	}

	private final class ImageRequest
	{


		public ImageRequest(String photo, String address, ImageView imageView, int imageResource) {
			this.photo = photo;
			this.address = address;
			this.imageView = imageView;
			this.imageResource = imageResource;
		}

		String photo;
		String address;
		ImageView imageView;
		int imageResource;
	}

	/**
	 * Maps a photo key to a SoftReference of a Bitmap; entries the system has cleared are removed
	 * by loadPhoto.
	 */
	Map cache = Collections.synchronizedMap(new HashMap());
	private File cacheDir;
	private Context context;
	private boolean useDirectDecode = false;
	/**
	 * The photo id only tells whether a photo exists; the contact id builds the photo URI.
	 */
	final String projection[] = { "data1",  "photo_id",  "contact_id" };
	/**
	 * Static, so every loader shares them and each constructor resets them; a radius of 0 makes
	 * the mask a plain rectangle.
	 */
	static float density;
	static float cornerRadius;
	PendingRequests requestQueue;		 
	ImageLoaderThread loaderThread;

	{
		requestQueue 	= new PendingRequests();
		loaderThread 	= new ImageLoaderThread();
	}

	public ContactPhotoLoader(Context context) {
		loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		this.context = context;

		String externalStorageState = Environment.getExternalStorageState();

		// Uses the hidden .Beacon folder in the app's external files folder when mounted, otherwise
		// the app cache directory.
		if (externalStorageState.equals("mounted"))
			cacheDir = new File(context.getExternalFilesDir(null), ".Beacon");
		else
			cacheDir = context.getCacheDir();
		
		if (!cacheDir.exists()) 
			cacheDir.mkdirs();
		
		density = this.context.getResources().getDisplayMetrics().density;		
		cornerRadius = 0f;
	}

	/**
	 * Replacing any queued request for the same view before queuing keeps one pending load per
	 * view. The thread is started only while NEW, so once stopped it is not restarted.
	 */
	public final void loadPhoto(String photo, String address, ImageView imageView, int imageResource) {

		if (cache.containsKey(photo)) {
			if (((SoftReference)cache.get(photo)).get() != null) {
				imageView.setImageBitmap((Bitmap)((SoftReference)cache.get(photo)).get());
				return;
			} else
				cache.remove(photo);
		}

		requestQueue.removeRequestsFor(imageView);

		ImageRequest imageRequest = new ImageRequest(photo, address, imageView, imageResource);
		requestQueue.addImageRequest(imageRequest);

		if (loaderThread.getState() == java.lang.Thread.State.NEW)
			loaderThread.start();

		imageView.setImageResource(imageResource);
	}

	/**
	 * Tries the cache file, then the first email row matching the address ignoring case; with a
	 * photo id the contact's photo is copied to that file and decoded. Any failure falls back to
	 * the placeholder resource.
	 */
	private Bitmap loadContactPhoto(String address, int imageResource) {
		
		// The name depends only on the address, so contacts sharing an address share a file.
		File file = new File(cacheDir, address + ".1.jpg");		
		
		Bitmap bitmap = decodeSampled(file);
		if (bitmap!=null) 
			return bitmap;

		Cursor cursor = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			// Casts the context, so the loader needs an Activity.
			cursor = ((Activity) context).getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, "data1=? COLLATE NOCASE", new String[] { address }, null);
			if (cursor.moveToFirst()) {
				String  	photoId 	= cursor.getString(cursor.getColumnIndex("photo_id"));
				long 	contactId 	= cursor.getLong(cursor.getColumnIndex("contact_id"));
				
				if (photoId != null) {
					Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
					inputStream = ContactsContract.Contacts.openContactPhotoInputStream(((Activity)context).getContentResolver(), photoUri);
					
					outputStream = new FileOutputStream(file);
					
					BeaconUtils.copyStream(inputStream, outputStream);
					
					bitmap = this.decodeSampled(file);
					if (bitmap != null)
						return bitmap;
				}
			}
		} catch (Exception e) {
			// Do nothing
		} finally {
			if (cursor != null)
				cursor.close();
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException ioe) {
					// Do nothing
				}
			if (outputStream != null)
				try {
					outputStream.close();
				} catch (IOException ioe) {
					// Do nothing
				}
		}

		return BitmapFactory.decodeResource(context.getResources(), imageResource);
	}

	/**
	 * Returns null when the file is missing or unreadable, which sends the caller on to the
	 * provider. Reads the bounds first, then decodes at the chosen sample size.
	 */
	private Bitmap decodeSampled(File file) {

		if (useDirectDecode)
			return BitmapFactory.decodeFile(file.getPath());
		
		try {
			int inSampleSize = 1;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream input = new FileInputStream(file);
			BitmapFactory.decodeStream(input, null, options);
			input.close();

			// Example: 400 by 300 halves to 200 by 150 (size 2), then to 100 by 75 (size 3); 75/2
			// is 37, below 50, so the loop stops at 3.
			int width 	= options.outWidth;
			int height 	= options.outHeight;

			// Raise the sample size once for every halving that keeps both sides at 50 px or more
			while(width/2 >= 50 && height/2 >= 50) {
				width 	 /= 2;
				height 	 /= 2;
				inSampleSize++;
			}

			options = new BitmapFactory.Options();
			options.inSampleSize = inSampleSize;

			input = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
			input.close();

			if (bitmap != null) {
				// SRC_IN keeps the photo's pixels only where the grey rounded rectangle was drawn,
				// on a fresh ARGB_8888 bitmap of the same size.
				Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);

				int color = 0xff424242;
				Paint paint = new Paint();
				Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				RectF rectF = new RectF(rect);

				paint.setAntiAlias(true);
				canvas.drawARGB(0, 0, 0, 0);
				paint.setColor(color);
				canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

				paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(bitmap, rect, rect, paint);

				return output;
			}
		} catch (IOException ioe) {
			return null;
		}

		return null;
	}

	/**
	 * The memory entry is dropped only when the file exists; returns false when there is no file
	 * or the delete fails.
	 */
	public final boolean deleteCachedPhoto(String photo, String address) {

		File file = new File(cacheDir, address + ".1.jpg");		
		
		if (file.exists()) {
			cache.remove(photo);
			return file.delete();
		}
		return false;
	}

	public final void removeFromMemory(String photo) {
		cache.remove(photo);
	}	

	/** Ends the loader thread, for a screen that is destroyed. */
	public final void stopThread() {
		// Wakes a waiting getNextRequest, which then returns null, or is seen by the run loop
		// after the current load.
		loaderThread.interrupt();
	}
}
