/*
 * Wires a ViewHolderPager to its layout. bind finds the view_pager and pager_container ids in
 * source, casts each to the holder's field type and stores it; unbind sets both fields back to
 * null.
 */
package com.ic.bzbs.muangthai.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.control.viewpager.PagerContainer;

public class DashboardAdapter$ViewHolderPager$$ViewBinder<T extends com.ic.bzbs.muangthai.adapter.DashboardAdapter.ViewHolderPager> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The view_pager id fills the field named viewPager; the quoted text only appears in the
        // failure message if the id is missing.
        view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.pager_container, "field 'pagerContainer'");
        target.pagerContainer = finder.castView(view, R.id.pager_container, "field 'pagerContainer'");
    }

    @Override
    public void unbind(T target) {
        target.viewPager = null;
        target.pagerContainer = null;
    }
}
