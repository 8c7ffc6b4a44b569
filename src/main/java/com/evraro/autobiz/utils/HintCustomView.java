/*
 * Shows a content view inside a dialog whose window fills the screen with a transparent
 * background, so the root FrameLayout is the tinted backdrop and the content is placed inside it.
 * The chained setters only store options. show attaches the content at the chosen width and shows
 * the dialog. It then positions the content beside the anchor on a posted runnable and fades it
 * in. dismiss can fade the content out before close hides the dialog and calls the listener.
 * setLayout must come before setBackgroundColor and show, since both do nothing without content.
 */
package com.evraro.autobiz.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A tip shown over the screen beside an anchor view: a layout with its text, on a full-screen
 * dialog tinted with the outside colour. Gravity: 0 above the anchor, 1 below, 2 left, 3 right.
 * Set up with chained calls, then show().
 */
public class HintCustomView {

    public interface OnEasyDialogDismissed {
        void onDismissed();
    }

    public interface OnEasyDialogShow {
        void onShow();
    }

    private final Context context;
    private final Dialog dialog;
    private final FrameLayout root;
    private View content;
    private View attachedView;
    /**
     * The default 1 places the tip below the anchor; place() also falls back to below for any
     * value other than 0, 2 or 3.
     */
    private int gravity = 1;
    private boolean matchParent = true;
    private int dialogWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private long showDuration;
    /**
     * With both alphas at 1 and a duration of 0, no fade runs unless setShowAnimation or
     * setDismissAnimation changes them.
     */
    private float showFrom = 1f;
    private float showTo = 1f;
    private long dismissDuration;
    private float dismissFrom = 1f;
    private float dismissTo = 1f;
    private boolean touchOutsideDismiss;
    private OnEasyDialogDismissed onDismissed;
    private OnEasyDialogShow onShow;

    public HintCustomView(Context context) {
        this.context = context;
        root = new FrameLayout(context);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // A cancel, such as the back button, closes the dialog without going through close(), so
        // the dismissed listener is called here for that path.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (onDismissed != null) {
                    onDismissed.onDismissed();
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background leaves the root's outside colour as the only tint,
            // and the MATCH_PARENT layout makes root cover the screen, so anchor coordinates can
            // be mapped into it.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Returning true consumes every touch on root, so nothing behind the dialog receives it.
        // With touchOutsideDismiss set, a finger lift dismisses, including a lift on content that
        // the content does not consume itself.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchOutsideDismiss && event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Inflates layoutResId as the tip and puts text in its first TextView.
     */
    public HintCustomView setLayout(int layoutResId, String text) {
        // Inflated against root only for its layout params; it is attached in show().
        content = LayoutInflater.from(context).inflate(layoutResId, root, false);
        TextView textView = findTextView(content);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    /**
     * Depth-first in child order, and returns the view itself when it is a TextView; with no
     * TextView it returns null, and setLayout leaves the text unset.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public HintCustomView setBackgroundColor(int color) {
        // Before setLayout there is no content, and the colour is dropped.
        if (content != null) {
            content.setBackgroundColor(color);
        }
        return this;
    }

    public HintCustomView setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public HintCustomView setAttachedView(View attachedView) {
        this.attachedView = attachedView;
        return this;
    }

    public HintCustomView setShowAnimation(long duration, float fromAlpha, float toAlpha) {
        showDuration = duration;
        showFrom = fromAlpha;
        showTo = toAlpha;
        return this;
    }

    public HintCustomView setDismissAnimation(long duration, float fromAlpha, float toAlpha) {
        dismissDuration = duration;
        dismissFrom = fromAlpha;
        dismissTo = toAlpha;
        return this;
    }

    public HintCustomView setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
        return this;
    }

    public HintCustomView setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    /**
     * The tip's width in pixels, used when it does not match the parent's width.
     */
    public HintCustomView setDialogWidth(int dialogWidth) {
        this.dialogWidth = dialogWidth;
        return this;
    }

    public HintCustomView setOutsideColor(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    public HintCustomView setOnDismissedListener(OnEasyDialogDismissed listener) {
        onDismissed = listener;
        return this;
    }

    public HintCustomView setOnShowListener(OnEasyDialogShow listener) {
        onShow = listener;
        return this;
    }

    public HintCustomView show() {
        if (content == null) {
            return this;
        }
        // dialogWidth is used only when matchParent is false; it defaults to WRAP_CONTENT.
        int width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : dialogWidth;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Removing first lets show() run again without adding the same child twice, which addView
        // would reject with an exception.
        root.removeView(content);
        root.addView(content, params);
        dialog.show();
        if (attachedView != null) {
            // Deferred with post() because place() reads the content's width and height, which are
            // 0 until the content has been laid out.
            content.post(new Runnable() {
                @Override
                public void run() {
                    place();
                }
            });
        }
        // A zero duration skips the fade, so the tip appears at once.
        if (showDuration > 0) {
            AlphaAnimation animation = new AlphaAnimation(showFrom, showTo);
            animation.setDuration(showDuration);
            content.startAnimation(animation);
        }
        // Called right after dialog.show(), before the posted placement has run.
        if (onShow != null) {
            onShow.onShow();
        }
        return this;
    }

    /**
     * Moves the tip beside the attached view, on the side that gravity names.
     */
    private void place() {
        // Both locations are screen coordinates, so subtracting root's origin gives the anchor's
        // offset inside root: an anchor at (300, 500) with root at (0, 60) gives left 300 and top
        // 440.
        int[] anchor = new int[2];
        attachedView.getLocationOnScreen(anchor);
        int[] origin = new int[2];
        root.getLocationOnScreen(origin);
        int left = anchor[0] - origin[0];
        int top = anchor[1] - origin[1];
        float x;
        float y;
        switch (gravity) {
            case 0:
                x = left;
                // Above the anchor: the tip's bottom edge meets the anchor's top edge.
                y = top - content.getHeight();
                break;
            case 2:
                x = left - content.getWidth();
                y = top;
                break;
            case 3:
                x = left + attachedView.getWidth();
                y = top;
                break;
            default:
                x = left;
                y = top + attachedView.getHeight();
                break;
        }
        // With matchParent the content spans root's width, so only the vertical position is set.
        if (!matchParent) {
            // Keeps the tip inside root horizontally: with root 1080 wide, content 400 wide and x
            // 900, x becomes 680.
            content.setX(Math.max(0, Math.min(x, root.getWidth() - content.getWidth())));
        }
        // A negative y, such as a tip placed above an anchor near the top edge, is clamped to 0.
        content.setY(Math.max(0, y));
    }

    public void dismiss() {
        // During the fade the dialog stays up, and close() runs after the same duration via
        // postDelayed.
        if (dismissDuration > 0 && content != null) {
            AlphaAnimation animation = new AlphaAnimation(dismissFrom, dismissTo);
            animation.setDuration(dismissDuration);
            content.startAnimation(animation);
            content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, dismissDuration);
        } else {
            close();
        }
    }

    private void close() {
        // The isShowing() guard means a second close() does nothing, so the dismissed listener
        // fires once even if dismiss() is called twice.
        if (dialog.isShowing()) {
            dialog.dismiss();
            if (onDismissed != null) {
                onDismissed.onDismissed();
            }
        }
    }
}
