/*
 * Dialog button handler that closes the dialog and marks the fragment's back press as confirmed.
 * stockFragment must be set beforehand.
 */
package com.evraro.autobiz.fragments;

import android.content.DialogInterface;

class BaseStockFragment$33 implements DialogInterface.OnClickListener
{
    BaseStockFragment stockFragment;
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
        this.stockFragment.isBackPressedConfirmed = true;
    }
}
