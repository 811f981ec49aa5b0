/*
 * Contract for supplying the tab header view for a given tab position.
 */
package com.ic.bzbs.muangthai.adapter;

import android.view.View;

public interface TabsAdapter {
	
	public View getView(int position);

}
