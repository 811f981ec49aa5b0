/*
 * Generated ButterKnife binder for the LayoutAdapter row holder, called through ButterKnife.bind
 * in the holder's constructor. bind looks up five views by id in the inflated row and casts each
 * into the matching holder field. unbind clears the same five fields.
 */
package com.ic.bzbs.muangthai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ic.bzbs.muangthai.R;

public class LayoutAdapter$ViewHolder$$ViewBinder<T extends LayoutAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if the row layout lacks an id, so every layout the adapter inflates
   * must hold all five ids, with view types that match the fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageViewCoverTemp, "field 'imageViewCoverTemp'");
    target.imageViewCoverTemp = finder.castView(view, R.id.imageViewCoverTemp, "field 'imageViewCoverTemp'");
    view = finder.findRequiredView(source, R.id.imageViewCover, "field 'imageViewCover'");
    target.imageViewCover = finder.castView(view, R.id.imageViewCover, "field 'imageViewCover'");
    view = finder.findRequiredView(source, R.id.textViewLine, "field 'textViewLine'");
    target.textViewLine = finder.castView(view, R.id.textViewLine, "field 'textViewLine'");
    view = finder.findRequiredView(source, R.id.textViewLine2, "field 'textViewLine2'");
    target.textViewLine2 = finder.castView(view, R.id.textViewLine2, "field 'textViewLine2'");
    view = finder.findRequiredView(source, R.id.contentViewpager, "field 'contentViewpager'");
    target.contentViewpager = finder.castView(view, R.id.contentViewpager, "field 'contentViewpager'");
  }

  /**
   * Nulling the fields lets the holder drop its references to the row's views.
   */
  @Override public void unbind(T target) {
    target.imageViewCoverTemp = null;
    target.imageViewCover = null;
    target.textViewLine = null;
    target.textViewLine2 = null;
    target.contentViewpager = null;
  }
}
