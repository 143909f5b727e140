/*
 * Draws a circular progress indicator made of three parts: a full ring in the unreached color, an
 * arc in the reached color whose length follows the progress, and the percentage text centred
 * inside. onMeasure works out a square size from the radius, stroke width and horizontal padding,
 * then recomputes mRadius to fit the size it settled on. onDraw uses that mRadius, so it relies on
 * a measure pass having run first. The paint, colors and mProgressHeight come from
 * ProgressBarView.
 */
package com.ue.oa.progress_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ue.box.R;

/**
 * 圆形进度条
 */
public class RoundProgressBar extends ProgressBarView {

	/**
	 * 半径默认值
	 */
	private int mRadius = 30;

	/**
	 * 精确后的画笔宽度
	 */
	private int mMaxPaintWidth;

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		//设置实际画笔宽度为进度条高度的1.5倍
		mRealWith = (int) (mProgressHeight * 1.5f);
		//获取圆形进度条的半径
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		// Index 0 of the RoundProgressBar styleable is read as a pixel dimension; if it is not
		// set, the default of 30 dp is converted to pixels.
		mRadius = (int) arr.getDimension(0, dp2px(mRadius));
		arr.recycle();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//画笔宽度取进度条高度
		mMaxPaintWidth = 1 * Math.max(mProgressHeight, mProgressHeight);
		//计算精确宽高，宽高应是直径宽度+画笔宽度+内外边距值的宽高，(半径值需要加上内外边距值)
		int expect = mRadius * 2 + mMaxPaintWidth + getPaddingLeft() + getPaddingRight();
		int expect_width = resolveSize(expect, widthMeasureSpec);
		int expect_height = resolveSize(expect, heightMeasureSpec);
		//精确后的宽高
		int cal = Math.min(expect_width, expect_height);
		//计算精确后的半径值
		mRadius = (cal - getPaddingRight() - getPaddingLeft() - mMaxPaintWidth) / 2;
		//设置控件宽高
		setMeasuredDimension(cal, cal);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		String text = getProgress() + "%";

		//计算文本长度
		float textWidth = mPaint.measureText(text);
		//计算文本垂直中心点到基线的距离
		float textHeight = (mPaint.descent() + mPaint.ascent()) / 2;
		//移动画布
		canvas.save();
		// The shift is half the stroke width, so a stroke centred on the circle's outline still
		// fits inside the padded area.
		canvas.translate(getPaddingLeft() + mMaxPaintWidth / 2, getPaddingTop() + mMaxPaintWidth / 2);
		//绘制画笔（非进度颜色）
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mUnReachColor);
		mPaint.setStrokeWidth(mRealWith);
		canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
		//绘制画笔（进度颜色）
		mPaint.setColor(mReachColor);
		mPaint.setStrokeWidth(mProgressHeight);
		// Multiplying by 1.0f makes the division use floats. For example, progress 25 with max 100
		// sweeps 90 degrees, starting at angle 0.
		float sweepAngle = getProgress() * 1.0f / getMax() * 360;
		canvas.drawArc(new RectF(0, 0, mRadius * 2, mRadius * 2), 0, sweepAngle, false, mPaint);

		//绘制文本
		mPaint.setColor(mTextColor);
		// The style must go back to STROKE at the start of every onDraw, because it is left as
		// FILL here for the text.
		mPaint.setStyle(Paint.Style.FILL);
		// ascent is negative, so textHeight is usually negative, and subtracting it lowers the
		// baseline until the text's vertical centre sits on the circle's centre.
		canvas.drawText(text, mRadius - textWidth / 2, mRadius - textHeight, mPaint);
		canvas.restore();
	}


}
