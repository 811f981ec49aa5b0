/*
 * Fills the pager and indicator container fields of a ViewHolderCustomPager from one intro
 * dashboard row, failing when either id is absent. unbind sets both fields back to null.
 */
package com.ic.bzbs.muangthai.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ic.bzbs.muangthai.R;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class IntroDashboardAdapter$ViewHolderCustomPager$$ViewBinder<T extends IntroDashboardAdapter.ViewHolderCustomPager> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The layout id is viewpager while the field is viewPager; the message quotes the field name.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.linCircle, "field 'linCircle'");
    target.linCircle = finder.castView(view, R.id.linCircle, "field 'linCircle'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.linCircle = null;
  }
}
