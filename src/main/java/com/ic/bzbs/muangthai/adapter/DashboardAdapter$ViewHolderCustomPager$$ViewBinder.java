/*
 * Fills a ViewHolderCustomPager's two view fields from a view tree and clears them again. bind
 * finds each required id in source, casts the view to the field's type and stores it on the
 * target; unbind sets the same fields back to null.
 */
package com.ic.bzbs.muangthai.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ic.bzbs.muangthai.R;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class DashboardAdapter$ViewHolderCustomPager$$ViewBinder<T extends com.ic.bzbs.muangthai.adapter.DashboardAdapter.ViewHolderCustomPager> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The quoted field name is only used in the failure message when the viewpager id is
        // absent from the layout.
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.linCircle, "field 'linCircle'");
        target.linCircle = finder.castView(view, R.id.linCircle, "field 'linCircle'");
    }

    @Override
    public void unbind(T target) {
        target.viewPager = null;
        target.linCircle = null;
    }
}
