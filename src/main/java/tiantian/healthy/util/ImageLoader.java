package tiantian.healthy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL off the UI thread and posts them to the view through the handler. Pictures
 * are kept in memory and on disk (DiskUtil).
 */
public class ImageLoader {
	private static ImageLoader instance;
	/**
	 * One worker, so a request marked alreadyAsked runs after the earlier request for the same uri
	 * and finds its picture in the caches.
	 */
	private ExecutorService worker = Executors.newSingleThreadExecutor();
	private LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(40);

	public static synchronized ImageLoader getInstanse() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public void loadImage(String uri, Handler handler, ImageView imageView) {
		loadImage(uri, handler, imageView, false);
	}

	/**
	 * alreadyAsked: an earlier row asked for the same uri, so it is taken from the caches only and
	 * not fetched again.
	 */
	public void loadImage(final String uri, final Handler handler,
			final ImageView imageView, final boolean alreadyAsked) {
		if (uri == null || uri.equals(""))
			return;
		worker.execute(new Runnable() {
			public void run() {
				final Bitmap bp = getBitmap(uri, imageView.getContext(), alreadyAsked);
				if (bp != null) {
					handler.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bp);
						}
					});
				}
			}
		});
	}

	private Bitmap getBitmap(String uri, Context context, boolean alreadyAsked) {
		Bitmap bp = memory.get(uri);
		if (bp != null)
			return bp;
		File file = new File(DiskUtil.getDiskLruCacheDir(context, "images"),
				DiskUtil.getStringByMD5(uri));
		if (!file.exists() && !alreadyAsked) {
			try {
				file.getParentFile().mkdirs();
				HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
				if (c.getResponseCode() == HttpURLConnection.HTTP_OK
						&& !DiskUtil.getBitmapFromNetWorkAndSaveToDiskLruCache(
								c.getInputStream(), new FileOutputStream(file)))
					file.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!file.exists())
			return null;
		bp = BitmapFactory.decodeFile(file.getPath());
		if (bp != null)
			memory.put(uri, bp);
		return bp;
	}
}
