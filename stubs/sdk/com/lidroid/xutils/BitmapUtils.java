// Stand-in for xUtils 2's BitmapUtils.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.cache.FileNameGenerator;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads an http(s) URL or a local file path into a view on a worker pool, with a memory cache and an
 * optional disk cache. Callbacks and view updates happen on the main thread.
 */
public class BitmapUtils {

	private static final String TAG = "BitmapUtils";

	private final Context context;
	private final File diskCacheDir;
	private final LruCache<String, Bitmap> memoryCache;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();
	/** The uri last asked for each view (main thread only), so a stale load does not overwrite a reused view. */
	private final Map<View, String> requested = new WeakHashMap<View, String>();
	private final Object pauseLock = new Object();
	private boolean paused;

	private ExecutorService pool;
	/**
	 * Off unless configDiskCacheEnabled(true) is called, so remote images are downloaded again
	 * after the memory cache drops them. xUtils 2 has its disk cache on by default.
	 */
	private boolean diskCacheEnabled;
	private FileNameGenerator fileNameGenerator = new MD5FileNameGenerator();
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private boolean autoRotation;
	private int connectTimeout = 15 * 1000;

	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
		this.context = context;
		this.diskCacheDir = TextUtils.isEmpty(diskCachePath) ? context.getCacheDir() : new File(diskCachePath);
		this.memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		configThreadPoolSize(3);
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configDiskCacheFileNameGenerator(FileNameGenerator generator) {
		fileNameGenerator = generator;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	public BitmapUtils configThreadPoolSize(int size) {
		if (pool != null) {
			pool.shutdown();
		}
		pool = Executors.newFixedThreadPool(size, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, TAG);
				t.setDaemon(true);
				return t;
			}
		});
		return this;
	}

	public BitmapUtils configDefaultAutoRotation(boolean autoRotation) {
		this.autoRotation = autoRotation;
		return this;
	}

	public BitmapUtils configDefaultConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		defaultDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	/** Deletes the cached image files. */
	public void clearDiskCache() {
		File[] files = diskCacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile()) {
				f.delete();
			}
		}
	}

	/** Holds back loads not yet started, until resume(). Used by PauseOnScrollListener. */
	public void pause() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	public void resume() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	private <T extends View> void display(final T container, final String uri, BitmapDisplayConfig config,
			final BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig cfg = config != null ? config : defaultDisplayConfig;
		requested.put(container, uri);
		if (TextUtils.isEmpty(uri)) {
			failed(container, uri, callBack);
			return;
		}
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			completed(container, uri, cached, cfg, BitmapLoadFrom.MEMORY_CACHE, callBack);
			return;
		}
		if (cfg.getLoadingDrawable() != null && container instanceof ImageView) {
			((ImageView) container).setImageDrawable(cfg.getLoadingDrawable());
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				BitmapLoadFrom from = BitmapLoadFrom.URI;
				Bitmap bitmap = null;
				try {
					synchronized (pauseLock) {
						while (paused) {
							pauseLock.wait();
						}
					}
					byte[] data;
					boolean remote = uri.startsWith("http://") || uri.startsWith("https://");
					File cacheFile = remote && diskCacheEnabled
							? new File(diskCacheDir, fileNameGenerator.generate(uri)) : null;
					if (cacheFile != null && cacheFile.isFile()) {
						data = readFile(cacheFile);
						from = BitmapLoadFrom.DISK_CACHE;
					} else if (remote) {
						data = download(uri);
					} else {
						data = readFile(new File(uri));
					}
					bitmap = decode(data);
					if (bitmap != null && cacheFile != null && from == BitmapLoadFrom.URI) {
						writeFile(cacheFile, data);
					}
				} catch (IOException e) {
					Log.e(TAG, "cannot load " + uri, e);
				} catch (InterruptedException e) {
					return;
				}
				final Bitmap result = bitmap;
				final BitmapLoadFrom loadedFrom = from;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							memoryCache.put(uri, result);
						}
						if (!uri.equals(requested.get(container))) {
							return;
						}
						if (result != null) {
							completed(container, uri, result, cfg, loadedFrom, callBack);
						} else {
							failed(container, uri, callBack);
						}
					}
				});
			}
		});
	}

	private <T extends View> void completed(T container, String uri, Bitmap bitmap, BitmapDisplayConfig cfg,
			BitmapLoadFrom from, BitmapLoadCallBack<T> callBack) {
		if (callBack != null) {
			callBack.onLoadCompleted(container, uri, bitmap, cfg, from);
		} else if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		}
	}

	/** No failure image is configured, so without a callback the view keeps what it shows. */
	private <T extends View> void failed(T container, String uri, BitmapLoadCallBack<T> callBack) {
		if (callBack != null) {
			callBack.onLoadFailed(container, uri, null);
		}
	}

	private byte[] download(String uri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(15 * 1000);
			if (conn.getResponseCode() >= 300) {
				throw new IOException(conn.getResponseCode() + " " + conn.getResponseMessage());
			}
			return HttpUtils.readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Decodes at full size. xUtils 2 samples the image down toward a maximum size taken from the
	 * view or the screen.
	 */
	private Bitmap decode(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = bitmapConfig;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null || !autoRotation) {
			return bitmap;
		}
		int degrees;
		try {
			switch (new ExifInterface(new ByteArrayInputStream(data)).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			default:
				return bitmap;
			}
		} catch (IOException e) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private static byte[] readFile(File file) throws IOException {
		return HttpUtils.readAll(new FileInputStream(file));
	}

	private static void writeFile(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		File tmp = new File(file.getPath() + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		tmp.renameTo(file);
	}
}
