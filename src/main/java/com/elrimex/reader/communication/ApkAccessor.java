/*
 * Adds user feedback to APK downloads. When a download ends in an exception, a toast posted to the
 * main thread shows a network message for socket and interrupted-I/O failures, which include
 * timeouts, and a system message otherwise.
 */
package com.elrimex.reader.communication;

import android.content.Context;
import android.widget.Toast;

import com.elrimex.reader.R;

import java.io.InterruptedIOException;
import java.net.SocketException;

public class ApkAccessor extends DownloadAccessor{
	
	public ApkAccessor(Context context) {
		super(context);
	}
	
	@Override
	protected void onException(Exception e) {
		super.onException(e);
		final int messageId;
		if(e instanceof SocketException || e instanceof InterruptedIOException) {
			messageId = R.string.err_network;
		} else {
			messageId = R.string.err_system;
		}
		mHandler.post(new Runnable(){
            @Override
            public void run() {
                Toast.makeText(mContext, messageId, Toast.LENGTH_SHORT).show();
            }
        });
		e.printStackTrace();
	}
	
}
