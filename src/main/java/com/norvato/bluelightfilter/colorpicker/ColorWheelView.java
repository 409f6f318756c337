/*
 * Draws a hue/saturation wheel with a thumb marker and a ring filled in the current color, and
 * lets the user pick a color by touch. The current color lives in the shared hsv array: setColor
 * and onRestoreInstanceState fill it, onTouchEvent changes hue and saturation from the touch
 * point, and onDraw and getColor read it; value is never changed by touch. onSizeChanged must run
 * before onDraw, because it computes the radii, the two half-ring paths and the wheel bitmap that
 * onDraw uses. Touch handling and thumb drawing share one mapping: hue sets the angle around the
 * center and saturation sets the distance from it.
 */
package com.norvato.bluelightfilter.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

public class ColorWheelView extends View {
    private Paint thumbStrokePaint;
    private Paint ringStrokePaint;
    private Paint wheelPaint;
    private Paint fillPaint;
    private Paint overlayPaint;
    private Paint arcPaint;

    private RectF outerRect;
    private RectF innerRect;
    private RectF thumbRect;

    private Path outerArcPath;
    private Path innerArcPath;
    private Path clipPath;

    /**
     * Radii in pixels set by onSizeChanged: the ring lies between outerRadius and innerRadius, and
     * the wheel of size radius sits inside it.
     */
    private int outerRadius;
    private int innerRadius;
    private int outerMargin;
    private int padding;
    private int inset;
    private int ringGap;
    private int radius;

    /**
     * Hue in degrees, then saturation and value in 0..1; the starting value (0, 0, 1) gives white.
     */
    private float[] hsv = new float[] { 0.0f, 0.0f, 1.0f };
    private Bitmap wheelBitmap;

    /**
     * Percentages of the view width, applied in onSizeChanged.
     */
    private final int insetPercent = 4;
    private final int outerMarginPercent = 5;
    private final int strokeWidth = 2;
    private final int ringGapPercent = 10;

    private Matrix rotationMatrix;

    public ColorWheelView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        thumbStrokePaint = new Paint();
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(strokeWidth);
        thumbStrokePaint.setARGB(128, 0, 0, 0);

        ringStrokePaint = new Paint();
        ringStrokePaint.setStyle(Paint.Style.STROKE);
        ringStrokePaint.setStrokeWidth(strokeWidth);

        overlayPaint = new Paint();

        wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        outerArcPath = new Path();
        innerArcPath = new Path();

        clipPath = new Path();

        outerRect = new RectF();
        innerRect = new RectF();
        thumbRect = new RectF();
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the smaller side for both, so the view is always square.
        w = Math.min(w, h);
        setMeasuredDimension(w, w);
    }

    @SuppressLint("DrawAllocation") @Override public void onDraw(Canvas c) {
        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;
        // The bitmap is 2 * radius wide, so offsetting by radius puts its center on the view
        // center.
        c.drawBitmap(wheelBitmap, centerX - radius, centerY - radius, null);
        fillPaint.setColor(Color.HSVToColor(hsv));
        // Both half-ring paths are filled with the current color, forming a full ring around the
        // wheel.
        c.drawPath(outerArcPath, fillPaint);
        arcPaint.setColor(Color.HSVToColor(hsv));
        c.drawPath(innerArcPath, arcPaint);

        // Thumb position: hue gives the angle, saturation the distance from the center
        final float hue = (float) Math.toRadians(hsv[0]);
        // Example: radius 116 gives a thumb 8.7 px wide; subtracting half of it centers the oval
        // on the picked point.
        final float thumbSize = radius * 0.075f;
        // Hue 180 with saturation 1 gives -cos(pi) = 1, putting the thumb radius pixels right of
        // center, where the sweep gradient starts.
        float thumbCx = (int) ((int) (-Math.cos(hue) * hsv[1] * radius) + centerX - thumbSize / 2.0f);
        float thumbCy = (int) ((int) (-Math.sin(hue) * hsv[1] * radius) + centerY - thumbSize / 2.0f);
        thumbRect.set(thumbCx, thumbCy, thumbCx + thumbSize, thumbCy + thumbSize);
        c.drawOval(thumbRect, thumbStrokePaint);
    }

    @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
        final int centerX = w / 2;
        final int centerY = h / 2;
        // Example w = 400: margin 20, padding 8, inset 16, gap 40, so outerRadius 176, innerRadius
        // 136 and radius 116.
        outerMargin = w * outerMarginPercent / 100;
        padding = w * 2 / 100;
        inset = w * insetPercent / 100;
        ringGap = w * ringGapPercent / 100;
        outerRadius = centerX - padding - inset;
        innerRadius = outerRadius - ringGap;
        radius = innerRadius - outerMargin;
        outerRect.set(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius,
                centerY + outerRadius);
        innerRect.set(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius,
                centerY + innerRadius);
        // createHueBitmap reads the radius field, so radius must be assigned before this call.
        wheelBitmap = createHueBitmap(radius * 2, radius * 2);
        rotationMatrix = new Matrix();
        rotationMatrix.preRotate(270.0f, centerX, centerY);
        outerArcPath.reset();
        innerArcPath.reset();
        // Outer counterclockwise then inner clockwise closes the left half of the ring;
        // innerArcPath mirrors it on the right.
        outerArcPath.arcTo(outerRect, 270.0f, -180.0f);
        outerArcPath.arcTo(innerRect, 90.0f, 180.0f);
        innerArcPath.arcTo(outerRect, 270.0f, 180.0f);
        innerArcPath.arcTo(innerRect, 90.0f, -180.0f);
    }

    private Bitmap createHueBitmap(int w, int h) {
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Thirteen stops 30 degrees apart starting at hue 180; the last is set equal to the first
        // so the sweep has no seam where it meets its start.
        final int[] argb = new int[13];
        final float[] hsv = new float[] { 0.0f, 1.0f, 1.0f };
        for (int i = 0; i < argb.length; i++) {
            hsv[0] = (i * 30 + 180) % 360;
            argb[i] = Color.HSVToColor(hsv);
        }
        argb[argb.length - 1] = argb[0];
        final float cX = w / 2;
        final float cY = h / 2;
        final Shader s1 = new SweepGradient(cX, cY, argb, null);
        // Opaque white at the center fading to transparent at the edge, drawn over the sweep, so
        // saturation rises from 0 at the center to 1 at the rim.
        final Shader s2 = new RadialGradient(cX, cY, radius, 0xffffffff, 0x00FFFFFF, Shader.TileMode.CLAMP);
        final ComposeShader shader = new ComposeShader(s1, s2, PorterDuff.Mode.SRC_OVER);

        wheelPaint.setShader(shader);
        final Canvas c = new Canvas(bitmap);
        c.drawCircle(cX, cY, radius, wheelPaint);

        return bitmap;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Touch position relative to the view center.
                int x = (int) event.getX() - getWidth() / 2;
                int y = (int) event.getY() - getHeight() / 2;
                final double r = Math.sqrt(x * x + y * y);
                // Touches outside the wheel are consumed but leave the color unchanged.
                if (r > radius) {
                    return true;
                }
                // Example: a point straight left of center gives atan2 = 180 degrees, so hue 360;
                // straight right gives hue 180, matching the sweep start.
                hsv[0] = (float) (Math.toDegrees(Math.atan2(y, x)) + 180.0);
                // Distance over radius, clamped to 0..1; r equal to radius gives full saturation.
                hsv[1] = Math.max(0.0f, Math.min(1.0f, (float) (r / radius)));
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Does not call invalidate, so a change while visible shows on the next redraw.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override public Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // The color array and the parent state are packed together, and onRestoreInstanceState
        // unpacks them by these two keys.
        bundle.putFloatArray("color", hsv);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            // Replaces the shared array with the saved one, so later touches write into the
            // restored array.
            hsv = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
