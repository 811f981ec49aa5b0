/*
 * Copies four views from an inflated dashboard row into a ViewHolderItem and later drops them.
 * bind must run before the holder's fields are read: it finds each id in source, casts the view to
 * the field's declared type and assigns it. unbind nulls all four fields, so the holder stops
 * referencing the row's views.
 */
package com.ic.bzbs.muangthai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ic.bzbs.muangthai.R;

public class DashboardAdapter$ViewHolderItem$$ViewBinder<T extends com.ic.bzbs.muangthai.adapter.DashboardAdapter.ViewHolderItem> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imageViewCover, "field 'imageViewCover'");
        target.imageViewCover = finder.castView(view, R.id.imageViewCover, "field 'imageViewCover'");
        view = finder.findRequiredView(source, R.id.contentViewpager, "field 'contentViewpager'");
        target.contentViewpager = finder.castView(view, R.id.contentViewpager, "field 'contentViewpager'");
        view = finder.findRequiredView(source, R.id.textViewLine, "field 'textViewLine'");
        target.textViewLine = finder.castView(view, R.id.textViewLine, "field 'textViewLine'");
        // textViewLine2 is looked up as required like the others, so every layout bound this way
        // must contain that id.
        view = finder.findRequiredView(source, R.id.textViewLine2, "field 'textViewLine2'");
        target.textViewLine2 = finder.castView(view, R.id.textViewLine2, "field 'textViewLine2'");
    }

    @Override
    public void unbind(T target) {
        target.imageViewCover = null;
        target.contentViewpager = null;
        target.textViewLine = null;
        target.textViewLine2 = null;
    }
}
