/*
 * Single-method callback that receives a view and an integer position.
 */
package com.ic.bzbs.muangthai.listener;

import android.view.View;

public interface OnTabIFragmentItemListener {
    void onTabItemListener(View view, int position);
}
