/*
 * Generated ButterKnife binder for MarketPlaceListAdapter's row holder, called through
 * ButterKnife.bind in its constructor. bind looks up six views by id in the row and casts each
 * into the matching holder field. unbind clears them again.
 */
package com.ic.bzbs.muangthai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ic.bzbs.muangthai.R;

public class MarketPlaceListAdapter$ViewHolderPrivilegeList$$ViewBinder<T extends MarketPlaceListAdapter.ViewHolderPrivilegeList> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so the privilege row layout must contain all six ids, with view types
   * that fit the fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_view_cover, "field 'imageViewCover'");
    target.imageViewCover = finder.castView(view, R.id.image_view_cover, "field 'imageViewCover'");
    view = finder.findRequiredView(source, R.id.text_view_title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.text_view_title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.text_view_use_point, "field 'textViewUsePoint'");
    target.textViewUsePoint = finder.castView(view, R.id.text_view_use_point, "field 'textViewUsePoint'");
    view = finder.findRequiredView(source, R.id.text_view_cart, "field 'textViewCart'");
    target.textViewCart = finder.castView(view, R.id.text_view_cart, "field 'textViewCart'");
    view = finder.findRequiredView(source, R.id.content_image_view, "field 'contentImageView'");
    target.contentImageView = finder.castView(view, R.id.content_image_view, "field 'contentImageView'");
    view = finder.findRequiredView(source, R.id.contentItemList, "field 'contentItemList'");
    target.contentItemList = finder.castView(view, R.id.contentItemList, "field 'contentItemList'");
  }

  /**
   * Clears the six fields so the holder no longer references the row's views.
   */
  @Override public void unbind(T target) {
    target.imageViewCover = null;
    target.textViewTitle = null;
    target.textViewUsePoint = null;
    target.textViewCart = null;
    target.contentImageView = null;
    target.contentItemList = null;
  }
}
