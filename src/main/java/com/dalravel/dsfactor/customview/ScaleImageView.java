/*
 * An ImageView that fills in a zero-sized measure axis from its drawable's aspect ratio. onMeasure
 * reads the raw spec sizes and ignores the modes. With no drawable it measures 0 by 0. Any
 * exception, including the integer division by zero that a drawable with an intrinsic width or
 * height of 0 would cause as a divisor, falls back to standard ImageView measuring.
 */
package com.dalravel.dsfactor.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {
    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Drawable drawable = getDrawable();

            if (drawable == null) {
                setMeasuredDimension(0, 0);
            } else {
                int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
                int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
                if(measuredHeight == 0 && measuredWidth == 0) {
                    setMeasuredDimension(measuredWidth,measuredHeight);
                } else if (measuredHeight == 0) {
                    // A width of 300 with a 200 by 100 drawable gives 300 * 100 / 200 = 150, and
                    // integer division truncates any remainder.
                    int height = (measuredWidth * drawable.getIntrinsicHeight())
                            / drawable.getIntrinsicWidth();
                    setMeasuredDimension(measuredWidth,height);
                } else if (measuredWidth == 0) {
                    int width = (measuredHeight * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
                    setMeasuredDimension(width,measuredHeight);
                } else {
                    // When both sizes are given they are used as they are, and the aspect ratio is
                    // not kept.
                    setMeasuredDimension(measuredWidth,measuredHeight);
                }
            }
        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
