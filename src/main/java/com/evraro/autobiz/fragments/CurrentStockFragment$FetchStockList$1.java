/*
 * Runnable that shows its message field as a short toast on the parent activity of the fragment
 * that encloses the given FetchStockList; message must be assigned before run.
 */
package com.evraro.autobiz.fragments;

import android.widget.Toast;

class CurrentStockFragment$FetchStockList$1 implements java.lang.Runnable {
	String message;
	com.evraro.autobiz.fragments.CurrentStockFragment.FetchStockList fetchStockList;	
		
	CurrentStockFragment$FetchStockList$1(com.evraro.autobiz.fragments.CurrentStockFragment.FetchStockList fetchStockList) { 
		this.fetchStockList = fetchStockList;
	}	
		
	@Override
	public void run() { 
		Toast.makeText(this.fetchStockList.getFragment().mParentActivity, this.message, Toast.LENGTH_SHORT).show(); 
		}

}
