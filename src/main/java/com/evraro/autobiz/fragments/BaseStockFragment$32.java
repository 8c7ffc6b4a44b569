/*
 * Dialog button handler that asks its fragment to submit the stock. stockFragment must be set
 * before the dialog is clicked.
 */
package com.evraro.autobiz.fragments;

import android.content.DialogInterface;

class BaseStockFragment$32 implements DialogInterface.OnClickListener
{
    BaseStockFragment stockFragment;
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        this.stockFragment.submitStock();
    }
}
