package com.wm.util;

import com.wm.util.pool.ObjectPool;
import com.wm.util.pool.PooledObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class is a threadsafe formatter backed by a pool of java SimpleDateFormat objects.
 * When a user wants to format a date the next free item is taken from the pool,
 * the format is applied and the pool item is then released again.  If no pool item
 * can be obtained, a temporary formatter is used instead.
 */
public class ThreadSafeSimpleDateFormat {
	String formatString ; 
	/**
	 * The sizes are passed to the pool in the constructor and are not used afterwards.
	 */
	private final int initialPoolSize ; 
	private final int maxPoolSize ; 
	private DateFormatPool pool = null ; 
	/**
	 * With the defaults, allocate is called with blocking true and a wait time of -1 until
	 * setWaitTime is called.
	 */
	private long waitTime = -1 ; 
	private boolean blocking = true ; 
	/**
	 * The format is a java SimpleDateFormat pattern.
	 */
	public ThreadSafeSimpleDateFormat(String format,int initialPoolSize, int maxPoolSize) {
		this.formatString=format ; 
		this.initialPoolSize = initialPoolSize ; 
		this.maxPoolSize = maxPoolSize ; 
		pool = new DateFormatPool(initialPoolSize,maxPoolSize,"Date Object Pool",formatString) ; 
	}
	/**
	 *	Set the time to wait to allocate a date format pool object before a temporary object
	 * will be used to format the specified date. A negative value disables blocking.
	 */
	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime ; 
		if(waitTime < 0) {
			blocking = false ; 
		}
	}
	/**
	 * Format the specified date using the format with which this class was initialized.
	 */
	public String format(Date date) {
		DateFormatObject dateFormat=null ; 
		dateFormat = (DateFormatObject)pool.allocate(blocking,waitTime)  ; 
		if(dateFormat != null) {
			try {
				// The default zone is reapplied on every use, so a pooled formatter follows later
				// changes to the JVM default.
				dateFormat.setTimeZone(TimeZone.getDefault()) ; 
				return dateFormat.format(date) ; 
			}
			finally{
				// Releasing in finally returns the object to the pool even if formatting throws.
				pool.release(dateFormat) ; 	
			}
		}
		else {
			//Create a temporary object and format using that
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString,Locale.US) ; 
			simpleDateFormat.setTimeZone(TimeZone.getDefault()) ; 
			return simpleDateFormat.format(date) ;
		}
	}
	/**
	 * This is the internal pool object.  This has a SimpleDateFormat object
	 */
	class DateFormatObject extends PooledObject{
		private SimpleDateFormat simpleDateFormat ;
		public DateFormatObject(ObjectPool pool) {
			super(pool) ; 
			// This reads the outer formatString. initPool runs inside the pool constructor before
			// DateFormatPool.formatString is assigned, so that field would still be null here.
			simpleDateFormat = new SimpleDateFormat(formatString,Locale.US) ;  
		}

		@Override
		public void poolInit() {

		}

		@Override
		public void poolFree() {

		}

		public String format(Date date) {
			return simpleDateFormat.format(date) ; 
		}
		public void setTimeZone(TimeZone zone) {
			simpleDateFormat.setTimeZone(zone) ; 
		}
	}

	/**
	 * The internal pool 
	 */
	class DateFormatPool extends ObjectPool{
		String formatString  ; 

		public DateFormatPool(int minPool,int maxPool,String pname,String format){
			super(minPool,maxPool,pname,true) ; 
			formatString=format ; 
			// initPool is called only after super() returns, and it creates the initial objects
			// through createObject.
			initPool() ; 
		}  
	
		public DateFormatPool(){
			super(2,5,"SimpleDateFormat Pool") ; 
		}

		@Override
		public PooledObject createObject() {
			return new DateFormatObject(this) ; 
		}
		public void release(DateFormatObject object) {
			super.release(object) ; 	
		}
		public DateFormatObject getFree(long time,long value) {

			DateFormatObject e = (DateFormatObject) allocate() ; 
			return e ; 

		}
	}
}
