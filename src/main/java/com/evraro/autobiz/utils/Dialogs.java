/*
 * Builds dialogs from shared string resources.
 */
package com.evraro.autobiz.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evraro.autobiz.R;

/**
 * Utility for generating dialog windows
 */

public class Dialogs {
    /**
     * Yes/No dialog with the given callbacks; it can't be cancelled, so the user must choose a
     * button, and it is returned unshown.
     */
    public static AlertDialog createYesNoDialog(Context context, DialogInterface.OnClickListener yesCallback, DialogInterface.OnClickListener noCallBack, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(context.getString(R.string.text_yes), yesCallback);
        builder.setNegativeButton(context.getString(R.string.text_no), noCallBack);
        AlertDialog dialog = builder.create();
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }
}
