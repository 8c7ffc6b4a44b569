/*
 * Click handler that reports a child row, and that row's position within its parent, to the AddCar
 * listener.
 */
package com.evraro.autobiz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

class AddCarClickListener implements View.OnClickListener {

    AddCar addCar;
    LinearLayout child;

    @Override
    public void onClick(View v) {
        if (addCar.listener != null) {
            ViewGroup parent = (ViewGroup) child.getParent();
            // Both addCar and child must be set before a click, and child must already be attached
            // to a ViewGroup.
            int index = parent.indexOfChild(child);
            addCar.listener.onCarAdded(child, index);
        }
    }
}
