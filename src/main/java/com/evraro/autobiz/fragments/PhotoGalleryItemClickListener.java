/*
 * Callbacks for a tap on, or long press of, a gallery row by adapter position.
 */
package com.evraro.autobiz.fragments;

import android.view.View;

interface PhotoGalleryItemClickListener {
    void onItemClick(int pos);
    void onItemLongPress(View view, final int viewPosition);
}
