/*
 * Base for request runners: execute passes a parameter to the subclass's access method. Any
 * exception it throws becomes a call to onException and a null result, so callers check for null
 * instead of catching. Subclasses post UI work through the main-looper handler, and long transfers
 * can poll the stop flag.
 */
package com.elrimex.reader.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Accessor<Param, Result> {
	
	public static final int METHOD_POST = 1;
	
	public static final int METHOD_GET = 2;
	
	protected boolean mStoped = false;
	
	protected Context mContext;
	
	protected Handler mHandler;
	
	protected String mEnCoded = "UTF-8";
	
	protected int mMethod;
	
	public Accessor(Context context) {
		mContext = context;
		// The handler is bound to the main looper, so runnables posted from a worker thread run on
		// the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	public Accessor(Context context, int method) {
		mContext = context;
		mMethod = method;
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	public Accessor(Context context, int method, String _enCoded) {
		mEnCoded = _enCoded;
		mContext = context;
		mMethod = method;
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	public final Result execute(Param param) {
		Result result = null;
		try {
			result = access(param);
		} catch (Exception e) {
			onException(e);
		}
		return result;
	}
	
	protected abstract Result access(Param param) throws Exception;
	
	protected abstract void onException(Exception e);
	
	public void stop() {
		mStoped = true;
	}

}
