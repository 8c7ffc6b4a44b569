/*
 * Grid layout that lets at most one of its direct RadioButton children be checked, tracking the
 * checked id and telling an OnCheckedChangeListener of each change. A pass-through hierarchy
 * listener gives each added RadioButton an id if it lacks one and attaches CheckedStateTracker,
 * which unchecks the previous button when another becomes checked. Whenever the group itself
 * changes checked states, it raises mProtectFromCheckedChange first so the tracker ignores those
 * callbacks. A checked id from XML is stored by the constructor and applied in onFinishInflate,
 * once the children exist.
 */
package com.evraro.autobiz.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.IdRes;
import androidx.gridlayout.widget.GridLayout;

import com.evraro.autobiz.R;

public class GridRadioGroup extends GridLayout {
    /**
     * -1 means no button is checked.
     */
    private int mCheckedId = -1;
    private boolean mProtectFromCheckedChange = false;

    private OnCheckedChangeListener mOnCheckedChangeListener;
    private PassThroughHierarchyChangeListener mPassThroughListener;
    private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener;

    public GridRadioGroup(Context context) {
        super(context);
        initListeners();
    }

    public GridRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.GridRadioGroup, 0, 0);

        // Index 0 is the first attribute of the GridRadioGroup styleable. A missing value leaves
        // -1, so nothing is checked.
        final int checkedId = a.getResourceId(0, -1);
        if (checkedId != -1) {
            mCheckedId = checkedId;
        }

        a.recycle();

        initListeners();
    }

    private void initListeners() {
        mChildOnCheckedChangeListener = new CheckedStateTracker();
        mPassThroughListener = new PassThroughHierarchyChangeListener();
        // The super call installs the pass-through directly, because this class's own override
        // only stores a caller's listener inside it.
        super.setOnHierarchyChangeListener(mPassThroughListener);
    }
    private void setRadioChecked(int radio_id, boolean checked) {
        // findViewById searches the whole subtree. An id that finds no view, or finds a view that
        // is not a RadioButton, is ignored.
        View radio = findViewById(radio_id);
        if(radio != null && radio instanceof RadioButton) {
            ((RadioButton)radio).setChecked(checked);
        }
    }

    private void setCheckedId(@IdRes int id) {
        mCheckedId = id;
        // The listener is called on every call, even when the id has not changed; calling
        // clearCheck twice reports -1 twice.
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    public void clearCheck() {
        check(-1);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            // A button added while already checked takes over the selection and unchecks the
            // previous one. The tracker is attached only later, when super.addView triggers
            // onChildViewAdded.
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != -1) {
                    setRadioChecked(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
        }
        super.addView(child, index, params);
    }

    public void check(@IdRes int id) {
        // Checking the id that is already checked does nothing and reports nothing. -1 always
        // passes this test, so clearing is reported even when nothing was checked.
        if(id != -1 && (id == mCheckedId)) {
            return;
        }
        mProtectFromCheckedChange = true;
        if(mCheckedId != -1) {
            setRadioChecked(mCheckedId, false);
        }
        if(id != -1) {
            setRadioChecked(id, true);
        }
        mProtectFromCheckedChange = false;
        setCheckedId(id);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only GridRadioGroup.LayoutParams are accepted; the two generate methods below supply
        // them.
        return p instanceof GridRadioGroup.LayoutParams;
    }

    @Override
    protected GridLayout.LayoutParams generateDefaultLayoutParams() {
        return new GridRadioGroup.LayoutParams();
    }

    @Override
    public GridRadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new GridRadioGroup.LayoutParams(getContext(), attrs);
    }

    @IdRes
    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The XML checked id is applied here because the children are not yet added when the
        // constructor reads it.
        if (mCheckedId != -1) {
            mProtectFromCheckedChange = true;
            setRadioChecked(mCheckedId, true);
            mProtectFromCheckedChange = false;
            setCheckedId(mCheckedId);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // The caller's listener is kept inside the pass-through, which forwards both callbacks to
        // it after doing its own work.
        mPassThroughListener.mOnHierarchyChangeListener = listener;
    }

    public static interface OnCheckedChangeListener {
        void onCheckedChanged(GridRadioGroup group, @IdRes int checkedId);
    }

    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Callbacks caused by the group's own setRadioChecked calls stop here.
            if (mProtectFromCheckedChange) {
                return;
            }

            mProtectFromCheckedChange = true;
            if (mCheckedId != -1) {
                setRadioChecked(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;

            int id = buttonView.getId();
            setCheckedId(id);
        }
    }

    private class PassThroughHierarchyChangeListener implements
            ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;
        public void onChildViewAdded(View parent, View child) {
            if (parent == GridRadioGroup.this && child instanceof RadioButton) {
                int id = child.getId();
                // Buttons without an id get a generated one so mCheckedId can refer to them.
                if (id == View.NO_ID) {
                    id = View.generateViewId();
                    child.setId(id);
                }
                ((RadioButton) child).setOnCheckedChangeListener(
                        mChildOnCheckedChangeListener);
            }
            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        public void onChildViewRemoved(View parent, View child) {
            // Removed buttons lose the tracker, so they no longer change the selection.
            if (parent == GridRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }
    }
    public static class LayoutParams extends GridLayout.LayoutParams {
        public LayoutParams()
        {
            super();
        }

        public LayoutParams(Context c, AttributeSet attrs)
        {
            super(c, attrs);
        }

        public LayoutParams(GridRadioGroup.LayoutParams p)
        {
            super(p);
        }

        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr)
        {
            // A missing layout_width or layout_height defaults to WRAP_CONTENT instead of the
            // error the base ViewGroup.LayoutParams raises.
            if (a.hasValue(widthAttr))
            {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            }
            else
            {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr))
            {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            }
            else
            {
                height = WRAP_CONTENT;
            }
        }
    }
}
