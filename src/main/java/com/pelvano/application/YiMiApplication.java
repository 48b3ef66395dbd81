/*
 * Sets up app-wide state when the process starts: screen metrics first, then one BitmapUtils image
 * loader kept in a static field, so any screen can load images through it once onCreate has run.
 * Its memory cache is a quarter of the heap limit, and its disk cache sits under external storage.
 */
package com.pelvano.application;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.pelvano.utils.DisplayUtils;

import java.io.File;
import java.util.Map;

public class YiMiApplication extends Application {
	
	public static BitmapUtils bitmapUtils ;
	public static  Map<String,Long> map;
	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化屏幕数据
		DisplayUtils.init(getApplicationContext());
		// 初始化图片加载的属性，设置缓存路径
		initImageLoader();
	}
	
	
	public void initImageLoader(){
		// 获取系统分配给应用程序的最大内存，取四分之一作为缓存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();  
		// A quarter of the heap ceiling in bytes, so a 256 MB limit gives a 64 MB memory cache.
		int size = maxMemory/4 ; 
		bitmapUtils = new BitmapUtils(this, getDiskCachePath(), size );
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configDiskCacheFileNameGenerator(new MD5FileNameGenerator());
		// RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory a decoded bitmap
		// takes.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configThreadPoolSize(3);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);		
	}
	
	/**
	 * 获取缓存文件路径
	 * 
	 * @return 缓存目录路径，无外部存储时为空字符串
	 */
	public String getDiskCachePath() {
		String diskCachePath = "";
		String sdcardStatusString = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(sdcardStatusString)) {
			String sdcardRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File file = new File(sdcardRoot, "immanager/images");
			if (!file.exists()) {
				file.mkdirs();
			}
			diskCachePath = file.getAbsolutePath();
		}
		return diskCachePath;
	}
}
