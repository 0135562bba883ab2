/*
 * Loads row images on background threads and places each one into the matching row of a ListView.
 * Each loadImage call starts its own thread, which waits while loading is locked and then checks
 * the first-load flag and the position window. It serves the image from a URL-keyed cache of soft
 * references or else fetches it through loadImageFromUrl. Results are posted through handler, so
 * the ImageView update runs on the thread that built this loader; lock, unlock, restore and
 * setLoadLimit set the flags that gate every request.
 */
package tiantian.healthy.server;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SyncImageLoader {

	public interface OnImageLoadListener{
		void onImageLoad(Integer position, Drawable drawable);
		void onError(Integer position);
	}
	
	/**
	 * This is the monitor that loader threads wait on and that unlock uses to wake them.
	 */
	private Object lock = new Object();
	
	private boolean mAllowLoad = true;
	
	/**
	 * Once lock() clears it, it stays false until restore(), so later loads pass only when inside
	 * the limits.
	 */
	private boolean firstLoad = true;
	
	private int mStartLoadLimit = 0;
	
	private int mStopLoadLimit = 0;
	
	/**
	 * Bound to the constructing thread's looper, so the loader must be built on a thread that has
	 * one, such as the main thread.
	 */
	final Handler handler = new Handler();
	
	/**
	 * Synchronized because many loader threads read and write it; soft references let the
	 * collector free images under memory pressure.
	 */
	private Map<String, SoftReference<Drawable>> imageCache = 
		Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	
	ListView listview;
	public SyncImageLoader(ListView listview){
		this.listview=listview;
	}
	
	public void setLoadLimit(int startLoadLimit,int stopLoadLimit){
		// An inverted range such as (5, 2) is ignored, and the previous limits stay in place.
		if(startLoadLimit > stopLoadLimit){
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}
	
	public void restore(){
		mAllowLoad = true;
		firstLoad = true;
	}
	
	public void lock(){
		mAllowLoad = false;
		firstLoad = false;
	}
	
	public void unlock(){
		// The flag is set under the monitor so that threads woken by notifyAll see the new value.
		synchronized (lock) {
			mAllowLoad = true;
			lock.notifyAll();
		}
	}
	
	public void loadImage(final Integer position, final String imageUrl, final int idnum) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// wait while loading is locked, then load only on first load or inside the load limits;
				// the flag is read under the lock, so an unlock in between is not missed
				synchronized (lock) {
					if (!mAllowLoad) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				
				// && binds tighter than ||, so this loads on the first load, or when position
				// lies within [mStartLoadLimit, mStopLoadLimit] inclusive.
				if (mAllowLoad && firstLoad || mAllowLoad && position <= mStopLoadLimit && position >= mStartLoadLimit) {
					loadImage(imageUrl, idnum);
				}
			}

			private void loadImage(final String imageUrl, final int idnum) {
				if (imageCache.containsKey(imageUrl)) {
					SoftReference<Drawable> softReference = imageCache
							.get(imageUrl);
					// The reference may already have been cleared by the collector, and a null
					// result falls through to a fresh fetch.
					final Drawable d = softReference.get();
					if (d != null) {
						handler.post(new Runnable(){
							public void run() {
								// The lookup runs when the post executes, so if no row holds that
								// tag at that moment the image is dropped.
								final View view = listview.findViewWithTag(position);
								if (view != null) {
									final ImageView iv = (ImageView)view.findViewById(idnum);
									iv.setImageDrawable(d);
								}
							}
						});
						return;
					}
				}
				try {
					final Drawable d = loadImageFromUrl(imageUrl);
					// A null result is neither cached nor shown.
					if (d != null) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(d));
						handler.post(new Runnable(){
							public void run() {
								final View view = listview.findViewWithTag(position);
								if (view != null) {
									final ImageView iv = (ImageView)view.findViewById(idnum);
									iv.setImageDrawable(d);
								}
							}
						});
					}
				} catch (IOException e) {
					// A failed fetch is only logged, and the row keeps its current image.
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static Drawable loadImageFromUrl(String imageUrl) throws IOException {
		return null;
	}
}
