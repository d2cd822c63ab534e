/*
 * Builds a three-part title bar in code inside a RelativeLayout. A full-size centred title comes
 * first, then a left-aligned back button and a right-aligned text button layered over it. The
 * constructor creates all three views; the setters only change their text, colour, drawable,
 * padding or listener, and make a button visible. The back arrow is a small path-drawn drawable
 * sized through the dp helper, so it needs no image resource.
 */
package com.elrimex.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏: a back button on the left, the title in the centre and an optional text button on the
 * right. The three views are built here; the layout only gives the bar its size and background.
 * The back and right buttons stay hidden until a listener is set for them.
 */
public class TitleBar extends RelativeLayout {

	private TextView mBackView;
	private TextView mTitleView;
	private TextView mRightView;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null) {
			// Applies only when the layout gave no background, because super has already applied
			// the XML attributes.
			setBackgroundColor(0xFF2A2A2A);
		}
		// Horizontal padding of both buttons; at density 2.0 this is 20 px.
		int pad = dp(10);

		mTitleView = new TextView(context);
		mTitleView.setTextColor(Color.WHITE);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleView.setSingleLine(true);
		mTitleView.setEllipsize(TextUtils.TruncateAt.END);
		mTitleView.setGravity(Gravity.CENTER);
		// Added first, so the buttons lie above it; the side padding keeps a long title clear of
		// them.
		mTitleView.setPadding(dp(70), 0, dp(70), 0);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(mTitleView, titleParams);

		mBackView = new TextView(context);
		mBackView.setTextColor(Color.WHITE);
		mBackView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mBackView.setGravity(Gravity.CENTER_VERTICAL);
		mBackView.setPadding(pad, 0, pad, 0);
		mBackView.setCompoundDrawablePadding(dp(4));
		// GONE means the button takes no space and gets no taps until a back listener is set.
		mBackView.setVisibility(View.GONE);
		LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		backParams.addRule(ALIGN_PARENT_LEFT);
		addView(mBackView, backParams);

		mRightView = new TextView(context);
		mRightView.setTextColor(Color.WHITE);
		mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mRightView.setGravity(Gravity.CENTER_VERTICAL);
		mRightView.setPadding(pad, 0, pad, 0);
		mRightView.setVisibility(View.GONE);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		addView(mRightView, rightParams);
	}

	public void setTitleText(String title) {
		mTitleView.setText(title);
	}

	public void setTitleText(String title, int color) {
		mTitleView.setText(title);
		mTitleView.setTextColor(color);
	}

	/**
	 * Back button showing only the arrow.
	 */
	public void setOnBackClickListener(View.OnClickListener listener) {
		setOnBackClickListener(listener, null);
	}

	/**
	 * Back button showing the arrow followed by backText (for example "返回").
	 */
	public void setOnBackClickListener(View.OnClickListener listener, String backText) {
		// The arrow is 10 × 16 dp with a 2 dp stroke; at density 3.0 that is 30 × 48 px.
		// setCompoundDrawables draws nothing without bounds, hence the explicit setBounds to the
		// intrinsic size.
		Drawable arrow = new BackArrow(dp(10), dp(16), dp(2));
		arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
		mBackView.setCompoundDrawables(arrow, null, null, null);
		// A null backText leaves only the arrow, which is the one-argument overload's case.
		mBackView.setText(backText);
		mBackView.setOnClickListener(listener);
		mBackView.setVisibility(View.VISIBLE);
	}

	/**
	 * Back button showing the given icon and no text.
	 */
	public void setOnBackClickListener(int backIconRes, View.OnClickListener listener) {
		// Replaces any arrow set earlier; the intrinsic-bounds variant sizes the icon itself.
		mBackView.setCompoundDrawablesWithIntrinsicBounds(backIconRes, 0, 0, 0);
		mBackView.setText(null);
		mBackView.setOnClickListener(listener);
		mBackView.setVisibility(View.VISIBLE);
	}

	public void setOnRightTextClickListener(String text, View.OnClickListener listener) {
		mRightView.setText(text);
		mRightView.setOnClickListener(listener);
		mRightView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the right button but keeps whatever listener was set before, or none.
	 */
	public void setRightText(String text) {
		mRightView.setText(text);
		mRightView.setVisibility(View.VISIBLE);
	}

	public void setRightTextCoror(int color) {
		mRightView.setTextColor(color);
	}

	/**
	 * The values are pixels, as View.setPadding takes them.
	 */
	public void setRightTextPadding(int left, int top, int right, int bottom) {
		mRightView.setPadding(left, top, right, bottom);
	}

	private int dp(float dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 4 dp at density 2.625 is 10.5,
		// plus 0.5 gives 11.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A left-pointing chevron drawn in the back button's text colour (white).
	 */
	private static class BackArrow extends Drawable {
		/**
		 * Intrinsic size in px, which the TextView uses to reserve room left of the text.
		 */
		private final int mWidth;
		private final int mHeight;
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path mPath = new Path();

		BackArrow(int width, int height, int stroke) {
			mWidth = width;
			mHeight = height;
			mPaint.setColor(Color.WHITE);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(stroke);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			// The path is inset by the stroke width, so the round caps at the three points stay
			// inside width × height. With width 20, height 32 and stroke 4, it runs from (16,4) to
			// (4,16) to (16,28).
			float inset = stroke;
			mPath.moveTo(width - inset, inset);
			mPath.lineTo(inset, height / 2f);
			mPath.lineTo(width - inset, height - inset);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.save();
			// The path is built at the origin, so translating to the bounds' corner puts it where
			// the TextView placed the drawable.
			canvas.translate(getBounds().left, getBounds().top);
			canvas.drawPath(mPath, mPaint);
			canvas.restore();
		}

		@Override
		public int getIntrinsicWidth() {
			return mWidth;
		}

		@Override
		public int getIntrinsicHeight() {
			return mHeight;
		}

		@Override
		public void setAlpha(int alpha) {
			// Alpha and colour filter go to the paint and take effect on the next draw.
			mPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			mPaint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// Only the stroke is painted and the rest of the bounds stays see-through, hence
			// TRANSLUCENT.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
