/*
 * Untitled, top-aligned dialog that shows an error message with a close control. showMessage
 * creates and shows it, logging instead of throwing if show fails, and returns the dialog so the
 * caller can attach a listener. Pressing back or the close control calls onAction(1, reason),
 * echoing the reason given at construction.
 */
package com.evraro.autobiz.activities.stocks;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evraro.autobiz.R;

public class DialogErrorMessage extends Dialog implements View.OnClickListener {

    private static final String TAG           = DialogErrorMessage.class.getSimpleName();
    private String              mMessage;
    /**
     * Caller-chosen code passed back unchanged, so one listener can tell which error was closed.
     */
    private int                 mReason;

    private OnErrorDialogActionListener mActionListener;

    public DialogErrorMessage( Context context, String message, int reason ) {
        super( context );
        this.mMessage = message;
        this.mReason = reason;
    }

    /**
     * The dialog is returned already shown, so a listener attached afterwards misses a close that
     * happens before it is set.
     */
    public static final DialogErrorMessage showMessage(final Context context, final String message, final int reason ) {
        DialogErrorMessage dialog = new DialogErrorMessage( context, message, reason );
        try {
            dialog.show();
        }
        catch( Exception e ) {
            Log.e( TAG, e.toString() );
        }
        return dialog;
    }

    public void setActionListener(OnErrorDialogActionListener listener) {
        mActionListener = listener;
    }

    @Override
    public void onBackPressed() {
        // The listener runs before the default back handling dismisses the dialog.
        if( mActionListener != null ) {
            mActionListener.onAction( 1, mReason );
        }
        super.onBackPressed();
    }

    @Override
    public void onClick( View v ) {
        // The close control is the only view given this listener, in onCreate.
        if( v.getId() == R.id.tvClose ) {
            // callback
            if( mActionListener != null )
                mActionListener.onAction( 1, mReason );
            super.dismiss();
        }
        dismiss();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Must come before setContentView, which Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView( R.layout.dialog_error_message );

        getWindow().setBackgroundDrawableResource( R.drawable.shape_dialog_layout );
        getWindow().setGravity( Gravity.TOP );
        // The message and the close handler are both set only when a message was given; with a
        // null message the close control has no handler.
        if( mMessage != null ) {
            ( ( TextView ) findViewById( R.id.tvError ) ).setText( mMessage );
            ( ( TextView ) findViewById( R.id.tvClose ) ).setOnClickListener( this );
        }
    }

    public interface OnErrorDialogActionListener {

        public void onAction( int source, int reason );

    }

}
