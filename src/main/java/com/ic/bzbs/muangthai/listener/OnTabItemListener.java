/*
 * Callback with the same signature as OnTabIFragmentItemListener; implementing one does not
 * implement the other.
 */
package com.ic.bzbs.muangthai.listener;

import android.view.View;

public interface OnTabItemListener {
    void onTabItemListener(View view, int position);
}
