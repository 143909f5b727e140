/*
 * A finger-drawing board. Touches build Path strokes, each with its own Paint, in mStrokes, and
 * every change replays the whole list onto an offscreen bitmap that onDraw copies to the screen.
 * Undo moves the last stroke to mRedo, redo moves it back, and a new stroke empties mRedo. init
 * must run first: until then there is no bitmap, so touches are refused and nothing is drawn.
 */
package com.ue.box.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名画板：手指书写，支持撤销、恢复、橡皮擦和清空；书写内容画在一张位图上。
 */
public class PaintView extends View {

    /** 画笔类型：0 笔，1 橡皮擦 */
    public static final int TYPE_PEN = 0;
    public static final int TYPE_ERASER = 1;

    /**
     * Backing bitmap and its canvas, both null until init. onTouchEvent and redraw check for that.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private int mWidth;
    private int mHeight;
    /**
     * Pen width in pixels. The eraser uses four times this, so 6 gives 24.
     */
    private int mPaintWidth = 6;
    private int mPenType = TYPE_PEN;

    /** 已完成的笔画（撤销时从末尾移到 mRedo） */
    private final List<Stroke> mStrokes = new ArrayList<>();
    private final List<Stroke> mRedo = new ArrayList<>();
    /**
     * The stroke in progress. It is already in mStrokes from ACTION_DOWN, so it shows while it is
     * being drawn.
     */
    private Stroke mCurrent;
    /**
     * Last touch point, used as the control point of the next curve segment.
     */
    private float mLastX;
    private float mLastY;

    private static class Stroke {
        final Path path = new Path();
        /**
         * The paint is fixed when the stroke is created, so later width or pen-type changes do not
         * alter strokes already drawn.
         */
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    public PaintView(Context context) {
        super(context);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 按宽高建立画布（底图 path 未使用，调用方传 null）
     */
    public void init(int width, int height, String path) {
        // Replaces any earlier bitmap and drops all strokes and redo history. requestLayout is
        // needed because onMeasure reads mWidth and mHeight.
        mWidth = width;
        mHeight = height;
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mStrokes.clear();
        mRedo.clear();
        redraw();
        requestLayout();
    }

    public void setPaintWidth(int width) {
        mPaintWidth = width;
    }

    public void setPenType(int penType) {
        mPenType = penType;
    }

    public boolean isEraser() {
        return mPenType == TYPE_ERASER;
    }

    public void undo() {
        if (!mStrokes.isEmpty()) {
            // When there is nothing to undo, nothing happens, and redo behaves the same way.
            mRedo.add(mStrokes.remove(mStrokes.size() - 1));
            redraw();
        }
    }

    public void redo() {
        if (!mRedo.isEmpty()) {
            mStrokes.add(mRedo.remove(mRedo.size() - 1));
            redraw();
        }
    }

    /**
     * 清空画板
     */
    public void reset() {
        mStrokes.clear();
        mRedo.clear();
        redraw();
    }

    /**
     * 没有任何笔迹时为 true
     */
    public boolean isEmpty() {
        return mStrokes.isEmpty();
    }

    /**
     * 生成签名图片（整张画布；isCrop 未使用，调用方传 false）
     */
    public Bitmap buildAreaBitmap(boolean isCrop) {
        if (mBitmap == null) {
            return null;
        }
        // The copy is immutable and detached, so later drawing or clearing does not change the
        // returned image.
        return mBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (mPenType == TYPE_ERASER) {
            paint.setStrokeWidth(mPaintWidth * 4);
            // CLEAR turns the pixels under the stroke transparent. This erases earlier strokes
            // only because strokes are replayed in order onto the bitmap.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setStrokeWidth(mPaintWidth);
            paint.setColor(Color.BLACK);
        }
        return paint;
    }

    private void redraw() {
        if (mCanvas == null) {
            return;
        }
        // The bitmap is wiped before the replay. Without this, undone strokes would stay visible
        // and strokes would pile up on each redraw.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Stroke stroke : mStrokes) {
            mCanvas.drawPath(stroke.path, stroke.paint);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The new stroke takes its paint from the current width and pen type.
                mCurrent = new Stroke(newPaint());
                mCurrent.path.moveTo(x, y);
                // 单击也留下一个点
                mCurrent.path.lineTo(x + 0.1f, y + 0.1f);
                mLastX = x;
                mLastY = y;
                mStrokes.add(mCurrent);
                // Starting a new stroke makes the undone strokes unreachable.
                mRedo.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null) {
                    // Each segment bends toward the previous point and ends midway to the new one,
                    // which smooths the line. With last (10,10) and new (20,30), it curves to
                    // (15,20). The remaining half reaches the finger on ACTION_UP.
                    mCurrent.path.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                    mLastX = x;
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrent != null) {
                    mCurrent.path.lineTo(x, y);
                    mCurrent = null;
                }
                break;
            // Other actions, such as a second pointer, are consumed without a redraw.
            default:
                return true;
        }
        // Every handled event replays all strokes, so the cost grows with the number of strokes.
        redraw();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth > 0 && mHeight > 0) {
            // resolveSize fits init's size into the parent's limits. Before init, the default
            // measuring applies.
            setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec), resolveSize(mHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }
}
