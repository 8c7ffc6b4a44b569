/*
 * A RadioButton whose height is measured from its width spec, so the width the parent allows
 * decides both sides; its four constructors only forward to RadioButton.
 */
package com.evraro.autobiz.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class SquareRadioButton extends RadioButton {

    public SquareRadioButton(Context context) {
        super(context);
    }

    public SquareRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareRadioButton(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Uses the width spec for both dimensions to keep the button square
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming heightMeasureSpec is dropped, so layout_height has no effect on the
        // measured size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
