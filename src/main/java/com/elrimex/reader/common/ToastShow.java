/*
 * Shows short toasts near the top of the screen, using a custom layout whose text view holds the
 * message, and pushes them further down on device models listed in a string-array resource. A
 * third method picks one of two fixed messages from a UiError. Each call builds a fresh view and
 * Toast, and new Toast(context) needs a thread with a Looper.
 */
package com.elrimex.reader.common;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.reader.R;
import com.tencent.tauth.UiError;

public class ToastShow {

	/**
	 * 普通提示
	 * @param context
	 * @param messgage
	 */
	public static final void Show(Context context, String messgage) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.toast_layout, null);
		TextView toast_text = (TextView) view
				.findViewById(R.id.toast_text);
		toast_text.setText(messgage);
		Toast toast = new Toast(context);
		boolean isNormalShow = true;
		// Every entry is compared with Build.MODEL, and a later entry can't reset the flag once it
		// is set, so an empty array always gives the normal offset.
		String[] blacklist = context.getResources().getStringArray(R.array.showblacklist);
		for (int i = 0; i < blacklist.length; i++) {
			if (blacklist[i].equals(android.os.Build.MODEL)) {
				isNormalShow = false;
			}
		}
		if(isNormalShow){
			toast.setGravity(Gravity.TOP, 0, DensityUtil.dp2px(context, 50));
		}else{
			toast.setGravity(Gravity.TOP, 0, DensityUtil.dp2px(context, 90));
		}
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
	
	
	public static final void ShowPostThread(Context context, String messgage) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.toast_layout, null);
		TextView toast_text = (TextView) view
				.findViewById(R.id.toast_text);
		toast_text.setText(messgage);
		Toast toast = new Toast(context);
		boolean isNormalShow = true;
		String[] blacklist = context.getResources().getStringArray(R.array.showblacklist);
		for (int i = 0; i < blacklist.length; i++) {
			if (blacklist[i].equals(android.os.Build.MODEL)) {
				isNormalShow = false;
			}
		}
		if(isNormalShow){
			// This is the same lookup as in Show, but with offsets of 100 and 130 dp, so this
			// toast sits 50 dp lower than Show's on a normal model and 40 dp lower on a listed
			// one.
			toast.setGravity(Gravity.TOP, 0, DensityUtil.dp2px(context, 100));
		}else{
			toast.setGravity(Gravity.TOP, 0, DensityUtil.dp2px(context, 130));
		}
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	public static final void showTencentError(Context context, UiError error) {
		// Only errorCode -6 gets the first text; every other code falls through to the generic
		// one.
		if (error.errorCode == -6) {
			Toast.makeText(context, "打不开QQ，不能分享啊~", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(context, "出错啦", Toast.LENGTH_SHORT).show();
		}
	}

}
