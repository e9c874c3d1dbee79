/*
 * ButterKnife binder for WaitPatientActivity: bind finds the required wait_title_layout view and
 * casts it into mTitleLayout, and unbind sets that field back to null.
 */
package com.valrafen.medical.medical_android.home.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class WaitPatientActivity$$ViewBinder<T extends WaitPatientActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wait_title_layout, "field 'mTitleLayout'");
    target.mTitleLayout = finder.castView(view, R.id.wait_title_layout, "field 'mTitleLayout'");
  }

  @Override public void unbind(T target) {
    target.mTitleLayout = null;
  }
}
