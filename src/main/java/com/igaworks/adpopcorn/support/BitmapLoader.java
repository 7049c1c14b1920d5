/*
 * Loads a bitmap by name from three places in turn. First it tries an app drawable whose name is
 * the key without its extension, then the asset igaworks/adpopcorn/res/<key>, then the classpath
 * resource com/igaworks/adpopcorn/res/<key>. Every decode uses RGB_565. showBitmap keeps decoded
 * bitmaps in a shared static WeakHashMap keyed by name and puts them on an ImageView as its image
 * or background. clearCache and showBitmap's out-of-memory handler empty that map.
 */
package com.igaworks.adpopcorn.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * drawable 리소스, assets, 클래스패스 순으로 bitmap 데이터를 읽어 캐시로 관리해주는 Bitmap Data Loader
 */
public class BitmapLoader {
	/**
	 * A WeakHashMap holds its keys weakly, so an entry can disappear once nothing else references
	 * the key string; a later miss just loads the bitmap again.
	 */
	private static WeakHashMap<String, Bitmap> bitmapCache = new WeakHashMap<String, Bitmap>();
	
	/**
	 * getIdentifier returns 0 for an unknown name, and 0 is also returned if the lookup throws.
	 */
	public static int getResourceId(Context context, String name, String type) {
		int resourceId = 0;
		try {
			String packageName = context.getPackageName();
			resourceId = context.getResources().getIdentifier(name, type, packageName);
		} catch(Exception ex) {
		}
		return resourceId;
	}
	
	/**
	 * Returns null for a null or empty key, or when the last source fails. RGB_565 uses 2 bytes
	 * per pixel instead of ARGB_8888's 4, which halves memory but drops transparency.
	 */
	public static Bitmap loadBitmap(Context context, String key) {
		if(key == null || key.equals(""))
			return null;
		
		Bitmap bitmap = null;
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		option.inSampleSize = 1;
		
		InputStream istream = null;

		try {
			String packageName = context.getPackageName();
			
			String fileName = key;
			// Only the last extension is cut off: "btn_close.png" becomes "btn_close" and
			// "a.b.png" becomes "a.b".
			if( fileName.contains(".") ) {
				fileName = fileName.substring(0,fileName.lastIndexOf("."));
			}
			
			int tmpResId = context.getResources().getIdentifier(fileName, "drawable", packageName);

			// When a drawable is found, the method returns here even if decoding gives null. An
			// exception in this block falls through to the assets lookup.
			if( tmpResId > 0 ) {
				// 소스내 위치함
				istream = context.getResources().openRawResource(tmpResId);
				bitmap = BitmapFactory.decodeStream(istream, null, option);
				
				if(istream != null) {
					try {
						istream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return bitmap;
			}
		} catch (Exception e) {
		}
		
		try {
			// assets 폴더
			istream = context.getResources().getAssets().open("igaworks/adpopcorn/res/" + key);
			bitmap = BitmapFactory.decodeStream(istream, null, option);
			if(istream != null)
				istream.close();
			return bitmap;
		} catch(Exception ex) {
			try {
				// 클래스패스(jar) 리소스
				String assetPath = "com/igaworks/adpopcorn/res/" + key;
				istream = context.getClassLoader().getResourceAsStream(assetPath);
				bitmap = BitmapFactory.decodeStream(istream, null, option);
				
				if(istream != null) {
					try {
						istream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return bitmap;
			} catch(Exception e) {
				return null;
			}
		}
	}
	
	/**
	 * subAsBg chooses the background rather than the image. The method returns null after an
	 * OutOfMemoryError, having emptied the cache; otherwise it returns the bitmap, which may be
	 * null. A null imgView only loads and caches.
	 */
	public static Bitmap showBitmap(Context context, String key, ImageView imgView, boolean subAsBg) {
		Bitmap bitmap = null;
		try{
			// 캐시 맵 체크
			if(bitmapCache != null && bitmapCache.containsKey(key))
				bitmap = bitmapCache.get(key);
			else {
				bitmap = loadBitmap(context, key);
				// Null results are not cached, so a later call tries to load again.
				if(bitmap != null) {
					if(bitmapCache == null)
						bitmapCache = new WeakHashMap<String, Bitmap>();
					bitmapCache.put(key, bitmap);
				}
			}
			
			if(bitmap != null && imgView != null) {
				if( !subAsBg ) {
					imgView.setImageBitmap(bitmap);
				} else {
					BitmapDrawable mydrawable = new BitmapDrawable(bitmap);
					imgView.setBackgroundDrawable(mydrawable);
				}
			}
		} catch(OutOfMemoryError oom) {
			oom.printStackTrace();
			
			// 이미지 전체 캐시 소거
			try{
				Iterator<String> iter = bitmapCache.keySet().iterator();
				// Nothing is recycled, since a view may still show a cached bitmap; clear below
				// drops every entry.
				if(iter != null && iter.hasNext()) {
					String cachedKey = (String)iter.next();
					Bitmap b = bitmapCache.get(cachedKey);
					if( b != null ) {
						bitmapCache.remove(cachedKey);
					}
				}
				bitmapCache.clear();
				System.gc();
				return null;
			} catch(Exception e) {
				System.gc();
				return null;
			}
		} catch(Exception ex) {
		}
		return bitmap;
	}
	
	/**
	 * 모든 비트맵 캐쉬 소거
	 */
	public static void clearCache(){
		// The keys are copied to an array before entries are removed, so the map isn't changed
		// while being iterated. If anything throws, the map is still cleared.
		try{
			Object[] oArr = null;
			if(bitmapCache != null){
				oArr = bitmapCache.keySet().toArray();
				for(int i=0; i<oArr.length; i++){
					String key = (String)oArr[i];
					Bitmap b = bitmapCache.get(key);
					if(b != null){
						bitmapCache.remove(key);
					}
				}
				bitmapCache.clear();
			}
		}catch(Exception e){
			if(bitmapCache != null)
				bitmapCache.clear();
		}
	}
}
