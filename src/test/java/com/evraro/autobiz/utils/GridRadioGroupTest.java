/*
 * Checks that the owner radio group on the inflated stock-details form keeps one button checked at
 * a time. It also checks that the checked button can be read back both by id and by child index.
 * Robolectric supplies the activity whose inflater builds the layout.
 */
package com.evraro.autobiz.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import androidx.appcompat.app.AppCompatActivity;
import com.evraro.autobiz.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridRadioGroupTest {

    /** The stock form's owner choice: one owner count at a time, read back as the group's child index. */
    @Test
    public void ownerChoiceOnStockFormKeepsOneButtonChecked() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A FrameLayout is passed as the parent so the layout params resolve, but with
        // attachToRoot false the form stays detached.
        View form = activity.getLayoutInflater()
                .inflate(R.layout.item_list_car_details_base_stock, new FrameLayout(activity), false);
        GridRadioGroup owner = (GridRadioGroup) form.findViewById(R.id.rg_owner);
        RadioButton first = (RadioButton) form.findViewById(R.id.tvFirst);
        RadioButton third = (RadioButton) form.findViewById(R.id.tvThird);

        // Clicking first and then third must uncheck first, which shows that the group enforces
        // single selection across its grid.
        first.performClick();
        third.performClick();

        assertFalse(first.isChecked());
        assertTrue(third.isChecked());
        assertEquals(R.id.tvThird, owner.getCheckedRadioButtonId());
        // This pins tvThird at child index 3 of the group, so reordering the group's children in
        // the layout breaks this assertion.
        assertEquals(3, owner.indexOfChild(owner.findViewById(owner.getCheckedRadioButtonId())));
    }
}
