/*
 * Horizontal LinearLayout that holds an AddCarListener and measures its children with no height
 * limit.
 */
package com.evraro.autobiz;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class AddCar extends LinearLayout {

    private Context context;

    public AddCar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Package-private so that AddCarClickListener can read it. While it is null, clicks are
     * ignored.
     */
    AddCarListener listener;

    public interface AddCarListener {
        void onCarAdded(View v, int index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Keeps the parent's height size but forces UNSPECIFIED mode, so the row can grow as tall
        // as its content instead of being clipped.
        int heightMode = MeasureSpec.UNSPECIFIED;
        int parentHeight = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        super.onMeasure(widthMeasureSpec, parentHeight);
    }

    public void setListener(AddCarListener listener) {
        this.listener = listener;
    }

}
