/*
 * Callback contract passing a clicked item's view and its list position.
 */
package com.eltanor.app.nevadabridgetv.inappbilling.listeners;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
