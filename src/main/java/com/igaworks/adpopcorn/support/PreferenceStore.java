/*
 * Wraps SharedPreferences with typed reads and writes on any named file, plus per-id flags kept in
 * fixed files: completeFlag, the daily news and webtoon completion lists, and popup hide times.
 * Every accessor opens its file in MODE_PRIVATE and swallows exceptions, so a failed read returns
 * the given default or false, and a failed write is dropped without notice. Writes go through
 * commit, which writes synchronously before returning; its result is not checked. The mark*
 * methods ignore a null or empty id, and the is* methods return false for one.
 */
package com.igaworks.adpopcorn.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class PreferenceStore {
	
	// Singleton Pattern
	private static PreferenceStore instance;
	/**
	 * Creates the shared instance on first call. The store holds no fields, so any instance
	 * behaves the same.
	 */
	public static PreferenceStore getInstance(){
		if(instance == null)
			instance = new PreferenceStore();
		return instance;
	}
	
	/**
	 * getInt throws ClassCastException when the key holds another type; the catch then returns
	 * defValue. The other typed getters work the same way.
	 */
	public int getInt2(Context ctx, String prefName, String key, int defValue) {
		int result = defValue;
		
		try{
			SharedPreferences sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			result = sp.getInt(key, defValue);
		}catch(Exception e){
			
		}
		return result;
	}
	
	public long getLong2(Context ctx, String prefName, String key, long defValue) {
		long result = defValue;
		
		try{
			SharedPreferences sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			result = sp.getLong(key, defValue);
		}catch(Exception e){
			
		}
		return result;
	}
	
	public String getString2(Context ctx, String prefName, String key, String defValue){
		String result = defValue;
		
		try{
			SharedPreferences sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			result = sp.getString(key, defValue);
		}catch(Exception e){
			
		}
		return result;
	}
	
	/**
	 * Removes every flag written by markCompleted.
	 */
	public void clearCompleteFlag(Context ctx) {
		try{
			SharedPreferences sp = ctx.getSharedPreferences("completeFlag", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			
			editor.clear();
			editor.commit();
				
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Stores true under the inventory id; isNewsCompleted reads it and clearNewsCompleted removes
	 * it.
	 */
	public void markNewsCompleted(Context ctx, String adInventorySeq) {
		try{
			if(adInventorySeq != null && adInventorySeq.length() > 0){
				SharedPreferences sp = ctx.getSharedPreferences("adpopcorn_news_daily_completed_list", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				
				editor.putBoolean(adInventorySeq, true);
				
				editor.commit();
			}
		}catch(Exception e){
			
		}
	}
	
	public boolean getBoolean2(Context ctx, String prefName, String key, boolean defValue) {
		
		boolean result = defValue;
		
		try{
			SharedPreferences sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			result = sp.getBoolean(key, defValue);
		}catch(Exception e){
			
		}
		return result;
	}
	
	public void clearNewsCompleted(Context ctx) {
		
		try{
			SharedPreferences sp = ctx.getSharedPreferences("adpopcorn_news_daily_completed_list", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			
			editor.commit();
				
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Webtoon counterpart of markNewsCompleted, read by isWebtoonCompleted and reset by
	 * clearWebtoonCompleted.
	 */
	public void markWebtoonCompleted(Context ctx, String adInventorySeq) {
		try{
			if(adInventorySeq != null && adInventorySeq.length() > 0){
				SharedPreferences sp = ctx.getSharedPreferences("adpopcorn_webtoon_daily_completed_list", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				
				editor.putBoolean(adInventorySeq, true);
				
				editor.commit();
			}
		}catch(Exception e){
			
		}
	}

	public void putInt(Context ctx, String prefName, String key, int value){
		try{
			SharedPreferences sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			
			editor.putInt(key, value);
			
			editor.commit();
		}catch(Exception e){
			
		}
	}

	public void putLong(Context ctx, String prefName, String key, long value){
		try{
			SharedPreferences sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			
			editor.putLong(key, value);
			
			editor.commit();
			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Editor.putString with a null value removes the key instead of storing null.
	 */
	public void putString(Context ctx, String prefName, String key, String value){
		try{
			SharedPreferences sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			
			editor.putString(key, value);
			
			editor.commit();
		
		}catch(Exception e){
			
		}
	}
		
	
	public void putBoolean(Context ctx, String prefName, String key, boolean value){
		try{
			SharedPreferences sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			
			editor.putBoolean(key, value);
			
			editor.commit();
		}catch(Exception e){
			
		}
	}

	public void clearWebtoonCompleted(Context ctx) {
		try{
			SharedPreferences sp = ctx.getSharedPreferences("adpopcorn_webtoon_daily_completed_list", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			
			editor.commit();

		}catch(Exception e){
			
		}
	}
	
	public void markCompleted(Context ctx, String adInventorySeq) {
		try{
			if(adInventorySeq != null && adInventorySeq.length() > 0){
				SharedPreferences sp = ctx.getSharedPreferences("completeFlag", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(adInventorySeq, true);
				editor.commit();
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Stores the current time in milliseconds under the id, which isPopupHiddenToday compares with
	 * today.
	 */
	public void markPopupHidden(Context ctx, String adInventorySeq) {
		try{
			if(adInventorySeq != null && adInventorySeq.length() > 0){
				SharedPreferences sp = ctx.getSharedPreferences("adpopcorn_popupad_hidden_sp", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				Calendar c = Calendar.getInstance();
				editor.putLong(adInventorySeq, c.getTimeInMillis());
				
				editor.commit();
			}
		}catch(Exception e){
			
		}
	}	
	
	/**
	 * A stored 0 means the popup was never hidden. Only DAY_OF_YEAR in the default time zone is
	 * compared, so a time from day 45 matches while the current day is 45, and a popup hidden at
	 * 23:59 matches again only until midnight.
	 */
	public boolean isPopupHiddenToday(Context ctx, String adInventorySeq) {
		if (adInventorySeq != null && adInventorySeq.length() > 0){
			try{
				
				SharedPreferences sp = ctx.getSharedPreferences("adpopcorn_popupad_hidden_sp", Context.MODE_PRIVATE);
				long l = sp.getLong(adInventorySeq, 0);
				
				 if (l == 0) {
					 return false;
				 }
	
				 Calendar c1 = Calendar.getInstance();
				 c1.setTimeInMillis(l);
				 Calendar c2 = Calendar.getInstance();
				 
				 if (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)) {
					 return true;
				 } else {
					 return false;
				 }
				 
			 }catch(Exception e){
				
			}
		}
		return false;
	}	
	
	/**
	 * Empties the whole named file, whatever kinds of values it holds.
	 */
	public void clearPreferences(Context ctx, String prefName) {
		try{
			
			SharedPreferences sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();
		}catch(Exception e){
			
		}
	}
	
	public boolean isNewsCompleted(Context ctx, String adInventorySeq) {
		boolean result = false;
		
		if(adInventorySeq != null && adInventorySeq.length() > 0){
			try{
				SharedPreferences sp = ctx.getSharedPreferences("adpopcorn_news_daily_completed_list", Context.MODE_PRIVATE);
				result = sp.getBoolean(adInventorySeq, false);
			}catch(Exception e){
				
			}
		}
		return result;
	}
	
	public boolean isWebtoonCompleted(Context ctx, String adInventorySeq) {
		boolean result = false;
		
		if(adInventorySeq != null && adInventorySeq.length() > 0){
			try{
				SharedPreferences sp = ctx.getSharedPreferences("adpopcorn_webtoon_daily_completed_list", Context.MODE_PRIVATE);
				result = sp.getBoolean(adInventorySeq, false);
			}catch(Exception e){
				
			}
		}
		
		return result;
	}
	
	/**
	 * Reads a flag written by markCompleted; ids never marked read as false.
	 */
	public boolean isCompleted(Context ctx, String adInventorySeq){
		boolean result = false;
		
		if(adInventorySeq != null && adInventorySeq.length() > 0){
			try{
				SharedPreferences sp = ctx.getSharedPreferences("completeFlag", Context.MODE_PRIVATE);
				result = sp.getBoolean(adInventorySeq, false);
			}catch(Exception e){
				
			}
		}
		
		return result;
	}
}
