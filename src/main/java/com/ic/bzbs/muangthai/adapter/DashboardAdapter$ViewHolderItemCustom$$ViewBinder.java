/*
 * Binds the single contentLayout container of a ViewHolderItemCustom from a view tree and clears
 * it on unbind. bind finds the required id in source, casts it to LinearLayout and stores it.
 */
package com.ic.bzbs.muangthai.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ic.bzbs.muangthai.R;

public class DashboardAdapter$ViewHolderItemCustom$$ViewBinder<T extends com.ic.bzbs.muangthai.adapter.DashboardAdapter.ViewHolderItemCustom> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'");
        target.contentLayout = finder.castView(view, R.id.contentLayout, "field 'contentLayout'");
    }

    @Override
    public void unbind(T target) {
        target.contentLayout = null;
    }
}
