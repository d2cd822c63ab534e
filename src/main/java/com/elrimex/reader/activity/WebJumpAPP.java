/*
 * Handles an incoming link URI by reading positional query fields and opening a thread detail,
 * forum thread list or web page screen, after sending a statistics record through LoadData.
 * onCreate splits the text after '?' on '&' into fid, tid, city name, url and showType, then
 * starts the chosen screen with startActivityForResult and request code 1. onActivityResult then
 * either opens the menu screen or finishes, depending on the result and the application's
 * isInterMenu flag. The static mApplication is set in onCreate and read later by the token check
 * and by onActivityResult.
 */
package com.elrimex.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.circle.ui.ForumThreadsListAcitivity;
import com.elrimex.statisticssdk.core.LoadData;

public class WebJumpAPP extends BaseFragmentActivity{
	long fid = 0;
	long tid = 0;
	String cityName = "hangzhou";
	String url = "";
	int showType = 1;//1-帖子详情，2-帖子列表，3/4-网页，5-小说贴或帖子详情
	public static ElrimexApplication mApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (ElrimexApplication) getApplication();
		Intent incoter = getIntent();
		Uri uri = incoter.getData();
		if(String.valueOf(uri).contains("?")) {
			int i = String.valueOf(uri).indexOf("?");
			String param = (String) String.valueOf(uri).subSequence(i+1, String.valueOf(uri).length());
			String[] params = param.split("&");
			// With fewer than five fields, no screen is started.
			if (params.length>4) {
				// One try covers every parse, so the first failure skips the fields after it. For
				// example, ?x&345&... throws on fid, which leaves fid and tid at 0 and showType at
				// 1, and the thread detail screen still opens.
				try {
					if (!"".equals(params[0]))
						fid = Long.parseLong(params[0]);
					if (!"".equals(params[1]))
						tid = Long.parseLong(params[1]);
					cityName = params[2];
					url = params[3];
					if (!"".equals(params[4]))
						showType = Integer.parseInt(params[4].trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				// Cases 1, 2 and 5 send their statistics and return. Cases 3 and 4 break to the
				// shared web page path below. Any other value starts nothing.
				switch (showType) {
				case 1:
					statistics.content = "170000_1_" + cityName + "_" + fid + "_"+tid;
					LoadData.getInstance().statisticsDate(statistics,false);
					intent.setClass(this, ThreadDetailWebActivity.class);
					intent.putExtra("tid", tid);
					intent.putExtra("fid", fid);
					intent.putExtra("cname", cityName);
					intent.putExtra("advThread", true);
					startActivityForResult(intent, 1);
					return;
				case 2:
					statistics.content = "170000_2_" + cityName + "_" + fid;
					LoadData.getInstance().statisticsDate(statistics,false);
					intent.setClass(this, ForumThreadsListAcitivity.class);
					intent.putExtra("cityName", cityName);
					intent.putExtra("showToast", false);
					intent.putExtra("forumName", "论坛");
					intent.putExtra("advLoading", true);
					intent.putExtra("fid", fid);
					startActivityForResult(intent, 1);
					return;
				case 3:
					statistics.content = "170000_3";
					break;
				case 4:
					break;
				case 5:
					boolean isNovel = isNovelFids(fid,cityName);
						statistics.content = "170000_5" + cityName + "_" + fid + "_"+tid;
						LoadData.getInstance().statisticsDate(statistics,false);
						if(isNovel) {
							intent.setClass(this, ThreadDetailWebActivity.class);
							intent.putExtra("tid", tid);
							intent.putExtra("fid", fid);
							intent.putExtra("cname", cityName);
							startActivityForResult(intent, 1);
						} else {
							intent.setClass(this, ThreadDetailWebActivity.class);
							intent.putExtra("tid", tid);
							intent.putExtra("fid", fid);
							intent.putExtra("cname", cityName);
							startActivityForResult(intent, 1);
						}
					return;
				default:
					return;
				}
				// Case 4 gets its statistics content here; cases 3 and 4 then share the send
				// below.
				if(showType == 4) {
					statistics.content = "170000_4";
				}
				LoadData.getInstance().statisticsDate(statistics,false);
				// A null or empty token opens login with plain startActivity, so onActivityResult
				// receives nothing from it.
				if (mApplication.mAppContent.getToken() == null || "".equals(mApplication.mAppContent.getToken())) {
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(this, LifeMuseumThreadActivity.class);
					intent.putExtra("WebUrl", url);
					intent.putExtra("fromapp", "19lou_life");
					intent.putExtra("advThread", true);
					startActivityForResult(intent, 1);
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 &&resultCode == RESULT_OK && !mApplication.mAppContent.isInterMenu()) {
			Intent intent = new Intent(WebJumpAPP.this, MenuFragmentActivity.class);
			intent.putExtra("INTENT_SELECT_MENU", 0);
			startActivity(intent);
		} else {
			finish();
		}
	}
}
