/*
 * Shares a web page to a chat session or timeline through the given WeChat SDK API. It adds a
 * scene-dependent fr query to the link, sets the title, and truncates the content to 200 with
 * bSubstring for the description. With a non-empty image URL it loads the picture asynchronously
 * and builds and sends the request only inside the load callback, scaling the picture so its
 * longer side is at most 100 px. With an empty URL it sends at once with the bundled share icon as
 * thumbnail. In either branch a false return from sendReq shows an error toast.
 */
package com.elrimex.reader.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrimex.reader.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;

public class AndroidShare {
	/**
	 * 分享网页到微信
	 */
	public static void shareToWX(final Context context, String mTitle,
			String mContent, String mLink, String mImageUrl, final IWXAPI api,final int type,boolean isWifiStart) {
		final ImageLoader mImageLoader;
		mImageLoader=new ImageLoader(context);
		WXWebpageObject webpage = new WXWebpageObject();
		String strUrl = mLink;
		if (type == SendMessageToWX.Req.WXSceneSession) {
			webpage.webpageUrl = strUrl + "?fr=19appshare_weixin";
		} else {
			webpage.webpageUrl = strUrl + "?fr=19appshare_wxpyq";
		}

		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = mTitle;

		try {
			// A failing truncation is caught and logged, so the message is still sent without a
			// description.
			msg.description = CommonUtil.bSubstring(mContent, 200);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String fileName;
		// A null mImageUrl is not checked here.
		if (mImageUrl.length() > 0) {
			final ProgressDialog dialog = new ProgressDialog(context);
			dialog.setMessage("加载中...");
			msg.thumbData = CommonUtil.bmpToByteArray(BitmapFactory
					.decodeResource(context.getResources(), R.drawable.shareicon),
					true);

			ImageLoaderHolder smallpic = new ImageLoaderHolder();
			if (isWifiStart) {
				//大图
				smallpic.setImageUrl(mImageUrl.replace("m120x120", "m640x"));

				fileName = "middle"
						+ FileUtil.getFileFullNameByUrl(mImageUrl);
				smallpic.setImageName(fileName);
				smallpic.setImageView(new ImageView(context));
			} else {
				smallpic.setImageUrl(mImageUrl); // 缩略图
				fileName = FileUtil
						.getFileFullNameByUrl(mImageUrl);
				smallpic.setImageName(fileName);
				smallpic.setImageView(new ImageView(context));
			}
			
			File file = new File(Setting.PICTURE_PATH, fileName);

			// The loading dialog is shown only when the file is not yet in the picture directory;
			// the load callback dismisses it before sending.
			if (!file.exists()) {
				dialog.show();
			}

			mImageLoader.setESystime();
			mImageLoader.loadImage(smallpic, new ImageLoader.OnLoadListener() {

				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {

					if (bitmap != null) {
						int bitmap_hight = bitmap.getHeight();
						int bitmap_width = bitmap.getWidth();
						float scale = 0;
						// The test is true exactly when the longer side exceeds 100. E.g. 400x300
						// gives scale 100/400 = 0.25 and a 100x75 thumbnail, while 80x60 is used
						// unscaled.
						if ((bitmap_hight >= bitmap_width && bitmap_hight > 100)
								|| (bitmap_width >= bitmap_hight && bitmap_width > 100)) {

							Matrix m = new Matrix();
							if (bitmap_hight >= bitmap_width && bitmap_hight > 100) {
								scale = (float) 100 / bitmap_hight;
							}

							if (bitmap_width >= bitmap_hight && bitmap_width > 100) {
								scale = (float) 100 / bitmap_width;
							}
							m.postScale(scale, scale);
							// 等比缩放，使最长边为100

							Bitmap post_image = Bitmap.createBitmap(bitmap, 0, 0,
									bitmap_width, bitmap_hight, m, false);

							msg.thumbData = CommonUtil.bmpToByteArray(
									post_image, true);
						} else {
							msg.thumbData = CommonUtil.bmpToByteArray(bitmap,
									true);
						}
					} else {
						// If loading returns no bitmap, the bundled share icon becomes the
						// thumbnail and the share still goes out.
						Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), 
								R.drawable.shareicon);

						msg.thumbData = CommonUtil.bmpToByteArray(thumb, true);
					}

					final SendMessageToWX.Req req = new SendMessageToWX.Req();
					// A timestamp-based transaction lets each request be told apart from earlier
					// ones.
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					if (type == SendMessageToWX.Req.WXSceneSession) {
						req.scene = SendMessageToWX.Req.WXSceneSession;
					} else {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					dialog.dismiss();
					if (!api.sendReq(req)) {
						Toast.makeText(context, "出错啦", Toast.LENGTH_SHORT).show();
					}
				}
			});

		} else {

			msg.thumbData = CommonUtil.bmpToByteArray(BitmapFactory
					.decodeResource(context.getResources(), R.drawable.shareicon),
					true);

			final SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			if (type == SendMessageToWX.Req.WXSceneSession) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}

			if (!api.sendReq(req)) {
				Toast.makeText(context, "出错啦", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns the type followed by the current time in milliseconds, or only the milliseconds when
	 * type is null.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
