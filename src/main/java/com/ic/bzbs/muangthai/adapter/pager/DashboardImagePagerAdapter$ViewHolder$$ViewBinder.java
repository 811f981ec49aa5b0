/*
 * Binds the four view fields of a DashboardImagePagerAdapter ViewHolder to views found by resource
 * id and clears them on unbind. ButterKnife locates this class by its generated name when the
 * holder's constructor calls ButterKnife.bind.
 */
package com.ic.bzbs.muangthai.adapter.pager;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ic.bzbs.muangthai.R;

public class DashboardImagePagerAdapter$ViewHolder$$ViewBinder<T extends DashboardImagePagerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
	/**
	 * Each view is looked up as required, so a missing id fails binding with a message naming the
	 * field. The view is then cast to the field's declared type.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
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
	 * Nulling the fields drops the holder's references to the inflated views.
	 */
	@Override public void unbind(T target) {
		target.imageViewCover = null;
		target.textViewLine = null;
		target.textViewLine2 = null;
		target.contentViewpager = null;
	}
}
