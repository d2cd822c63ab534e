/*
 * Tracks one full-screen video at a time in videoView and videoViewCallback; non-null means a
 * video is showing. Showing swaps visibility between the two activity views and adds the WebView's
 * view to the container. Hiding reverses each step and then tells the WebView through the
 * callback. The loading view, when one is given, is what the WebView shows while the video loads.
 */
package com.elrimex.reader.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * WebChromeClient that plays a page's video full screen: the view the WebView hands over in
 * onShowCustomView goes into activityVideoView, which is shown, while activityNonVideoView is
 * hidden. onHideCustomView, or the back key through onBackPressed, undoes it.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	private View activityNonVideoView;
	private ViewGroup activityVideoView;
	private View loadingView;

	private View videoView;
	private CustomViewCallback videoViewCallback;

	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView,
			View loadingView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// A second video replaces the first one.
		if (videoView != null) {
			onHideCustomView();
		}
		videoView = view;
		videoViewCallback = callback;
		// INVISIBLE rather than GONE, so the page keeps its layout under the video.
		activityNonVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
		// The requested orientation is not used; both overloads end in the same show path.
		onShowCustomView(view, callback);
	}

	@Override
	public void onHideCustomView() {
		// Without this guard, a hide with no video showing would call a null callback.
		if (videoView == null) {
			return;
		}
		activityVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.removeView(videoView);
		activityNonVideoView.setVisibility(View.VISIBLE);
		// State is cleared before the WebView is told, so a show it triggers from inside the
		// callback finds no video showing.
		CustomViewCallback callback = videoViewCallback;
		videoView = null;
		videoViewCallback = null;
		callback.onCustomViewHidden();
	}

	@Override
	public View getVideoLoadingProgressView() {
		if (loadingView != null) {
			// Made visible on each request, since the same view is handed back every time.
			loadingView.setVisibility(View.VISIBLE);
			return loadingView;
		}
		return super.getVideoLoadingProgressView();
	}

	/**
	 * Leaves full screen video if it is showing.
	 * 
	 * @return true if a video was closed, false if the caller should go back as usual
	 */
	public boolean onBackPressed() {
		if (videoView != null) {
			onHideCustomView();
			return true;
		}
		return false;
	}
}
