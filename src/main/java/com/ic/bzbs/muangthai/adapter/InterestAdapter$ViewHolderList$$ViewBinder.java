/*
 * Fills the five view fields of a ViewHolderList from one interest row. bind looks up each id in
 * the source view and casts it to the field's type. unbind sets the same fields back to null, so
 * the holder no longer refers to those views.
 */
package com.ic.bzbs.muangthai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ic.bzbs.muangthai.R;

public class InterestAdapter$ViewHolderList$$ViewBinder<T extends InterestAdapter.ViewHolderList> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the row layout, and its message quotes the
   * field name; castView fails when the found view does not match the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contentList, "field 'contentList'");
    target.contentList = finder.castView(view, R.id.contentList, "field 'contentList'");
    view = finder.findRequiredView(source, R.id.itemListName, "field 'itemListName'");
    target.itemListName = finder.castView(view, R.id.itemListName, "field 'itemListName'");
    view = finder.findRequiredView(source, R.id.imageCover, "field 'imageCover'");
    target.imageCover = finder.castView(view, R.id.imageCover, "field 'imageCover'");
    view = finder.findRequiredView(source, R.id.contentImageContain, "field 'contentImageContain'");
    target.contentImageContain = finder.castView(view, R.id.contentImageContain, "field 'contentImageContain'");
    view = finder.findRequiredView(source, R.id.imageCheckBox, "field 'imageCheckBox'");
    target.imageCheckBox = finder.castView(view, R.id.imageCheckBox, "field 'imageCheckBox'");
  }

  @Override public void unbind(T target) {
    target.contentList = null;
    target.itemListName = null;
    target.imageCover = null;
    target.contentImageContain = null;
    target.imageCheckBox = null;
  }
}
