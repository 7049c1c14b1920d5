/*
 * Runs a countdown on an AsyncTask that wakes once a second, subtracts a second from
 * mScheduleMillis and reports the remaining time to an OnScheduleListener on the main thread. It
 * calls onFinished when the time runs out. Calling start again or cancelTimer interrupts the
 * running countdown, and only one timer is tracked at a time.
 */
package com.drareza.quickcam.util;

import android.os.AsyncTask;

public class ScheduleManager
{
	private long 		mScheduleMillis;
	private long 		mSleepCount;
	private AsyncTask<Void, Void, Void>mTimerTask;

	public ScheduleManager()
	{
	}

	public final void cancelTimer()
	{
		if (mTimerTask != null)
		{
			mTimerTask.cancel(true);
		}
	}
	
	public final void setScheduleMillis(long millis)
	{
		mScheduleMillis = millis;
	}

	public final void start(final long scheduleTime, final OnScheduleListener listener)
	{
		cancelTimer();
		setScheduleMillis(scheduleTime);
		final long period  = 1000;
		mSleepCount = 1000;

		mTimerTask = new AsyncTask<Void, Void, Void>()
		{
	        @Override
	        public final Void doInBackground(Void[] params)
	        {
	        	// The do-while always sleeps at least once, so start(0) still waits a second and
	        	// reports -1000. Example: start(3500) reports 2500, 1500, 500 and -500, then
	        	// finishes.
	        	do 
	        	{
	        		try 
		        	{
	        			Thread.sleep(mSleepCount);
	        			mSleepCount = period;
	        			mScheduleMillis -= period;
						publishProgress();
	        		}
	        		catch (InterruptedException e) 
	        		{
						// A cancel(true) interrupts the sleep and lands here. The loop condition
						// then sees isCancelled and exits without another tick, and AsyncTask
						// skips onPostExecute for a cancelled task.
						e.printStackTrace();
	        		}
	        		
	        	} while(mScheduleMillis > 0 && !isCancelled());
				return null;
	        }
	        
	        @Override
	        public final void onProgressUpdate(Void[] params)
	        {
	        	if( listener != null )
	        	{
					listener.onProgress( mScheduleMillis );
	        	}
			}
	        
	        @Override
	        public final void onPostExecute( Void results )
	        {
	        	if( listener != null )
	        	{
	        		listener.onFinished();
	        	}

	        	if( mTimerTask != null )
	        	{
	        		mTimerTask.cancel( true );
	        	}
	        }
	        
	    }.execute();
	}

	public interface OnScheduleListener
	{
		void onProgress( long remainingTime );
		void onFinished();
	}
}
