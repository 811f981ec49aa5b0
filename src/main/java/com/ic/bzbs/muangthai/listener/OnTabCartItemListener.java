/*
 * Callback interface that receives a view and two integers, action and value.
 */
package com.ic.bzbs.muangthai.listener;

import android.view.View;

public interface OnTabCartItemListener {
    void onTabItemListener(View view, int action, int value);
}
