/*
 * Connects the dialog's view holder to its layout. bind looks up each view by its resource id in
 * the given source and stores it in the matching holder field, cast to that field's type. unbind
 * clears the same thirteen fields. Binding must finish before the holder reads any field, and the
 * holder's constructor does this by binding first.
 */
package com.ic.bzbs.muangthai.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.ic.bzbs.muangthai.R;

/**
 * The type parameter lets one binder serve the holder or any subclass of it. The finder hides
 * whether the source is a view, an activity or a dialog.
 */
public class MarketDetailAddressDialog$ViewHolder$$ViewBinder<T extends MarketDetailAddressDialog.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required. A missing id makes findRequiredView throw with the quoted field
    // description, so the layout must contain all thirteen ids.
    view = finder.findRequiredView(source, R.id.edtName, "field 'edtName'");
    target.edtName = finder.castView(view, R.id.edtName, "field 'edtName'");
    view = finder.findRequiredView(source, R.id.edtSurname, "field 'edtSurName'");
    target.edtSurName = finder.castView(view, R.id.edtSurname, "field 'edtSurName'");
    view = finder.findRequiredView(source, R.id.edtAddress, "field 'edtAddress'");
    target.edtAddress = finder.castView(view, R.id.edtAddress, "field 'edtAddress'");
    view = finder.findRequiredView(source, R.id.edtZipCode, "field 'edtZipCode'");
    target.edtZipCode = finder.castView(view, R.id.edtZipCode, "field 'edtZipCode'");
    view = finder.findRequiredView(source, R.id.checkTerms, "field 'checkTerms'");
    target.checkTerms = finder.castView(view, R.id.checkTerms, "field 'checkTerms'");
    view = finder.findRequiredView(source, R.id.btnOK, "field 'btnOK'");
    target.btnOK = finder.castView(view, R.id.btnOK, "field 'btnOK'");
    view = finder.findRequiredView(source, R.id.btnClose, "field 'btnClose'");
    target.btnClose = finder.castView(view, R.id.btnClose, "field 'btnClose'");
    view = finder.findRequiredView(source, R.id.LayoutMainComman, "field 'LayoutMainComman'");
    target.LayoutMainComman = finder.castView(view, R.id.LayoutMainComman, "field 'LayoutMainComman'");
    view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'");
    target.layoutRoot = finder.castView(view, R.id.layout_root, "field 'layoutRoot'");
    view = finder.findRequiredView(source, R.id.contentList, "field 'contentList'");
    target.contentList = finder.castView(view, R.id.contentList, "field 'contentList'");
    view = finder.findRequiredView(source, R.id.spnProvince, "field 'spnProvince'");
    target.spnProvince = finder.castView(view, R.id.spnProvince, "field 'spnProvince'");
    view = finder.findRequiredView(source, R.id.spnDistrict, "field 'spnDistrict'");
    target.spnDistrict = finder.castView(view, R.id.spnDistrict, "field 'spnDistrict'");
    view = finder.findRequiredView(source, R.id.spnSubDistrict, "field 'spnSubDistrict'");
    target.spnSubDistrict = finder.castView(view, R.id.spnSubDistrict, "field 'spnSubDistrict'");
  }

  /**
   * Drops every view reference so the holder no longer keeps the old layout reachable. Any field
   * read after this gives null.
   */
  @Override public void unbind(T target) {
    target.edtName = null;
    target.edtSurName = null;
    target.edtAddress = null;
    target.edtZipCode = null;
    target.checkTerms = null;
    target.btnOK = null;
    target.btnClose = null;
    target.LayoutMainComman = null;
    target.layoutRoot = null;
    target.contentList = null;
    target.spnProvince = null;
    target.spnDistrict = null;
    target.spnSubDistrict = null;
  }
}
