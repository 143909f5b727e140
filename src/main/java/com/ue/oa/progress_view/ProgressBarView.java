/*
 * Base for custom progress bars: it fixes the bar as determinate on a 0-100 scale and prepares
 * drawing state for subclasses. That state is an anti-aliased paint with 12sp text, a 3dp bar
 * height, and default colours for the reached part, the unreached part and the text.
 */
package com.ue.oa.progress_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Determinate progress bar drawn by its subclasses (RoundProgressBar): holds the paint, the
 * colours and the bar height they draw with.
 */
public class ProgressBarView extends ProgressBar {

	/** 画笔实际宽度 */
	protected int mRealWith;
	/** 进度条高度 */
	protected int mProgressHeight;
	/** 已完成部分颜色 */
	protected int mReachColor = Color.parseColor("#33B5E5");
	/** 未完成部分颜色 */
	protected int mUnReachColor = Color.parseColor("#D3D3D3");
	/** 文字颜色 */
	protected int mTextColor = Color.parseColor("#33B5E5");
	protected Paint mPaint = new Paint();

	public ProgressBarView(Context context) {
		this(context, null);
	}

	public ProgressBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setIndeterminate(false);
		setMax(100);
		mProgressHeight = dp2px(3);
		// The stroke width starts equal to the bar height; the two fields are separate, so a
		// subclass can change one without the other.
		mRealWith = mProgressHeight;
		mPaint.setTextSize(sp2px(12));
		mPaint.setAntiAlias(true);
	}

	/**
	 * Converts density-independent pixels to pixels for this display and truncates; for example,
	 * 3dp at density 2.0 gives 6.
	 */
	protected int dp2px(int dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
				getResources().getDisplayMetrics());
	}

	protected int sp2px(int spVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
				getResources().getDisplayMetrics());
	}
}
