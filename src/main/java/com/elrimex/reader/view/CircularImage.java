/*
 * Adds only the constructor that layout inflation calls with XML attributes; all drawing and
 * attribute handling stays in RoundedImageView.
 */
package com.elrimex.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elrimex.reader.view.roundedimageview.RoundedImageView;

/**
 * Avatar ImageView cut to a circle; the same drawing as RoundedImageView.
 */
public class CircularImage extends RoundedImageView {

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
