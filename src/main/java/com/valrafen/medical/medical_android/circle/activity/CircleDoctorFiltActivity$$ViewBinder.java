/*
 * Connects CircleDoctorFiltActivity to its inflated layout: bind looks up each view by id, casts
 * it to the type of the matching field and stores it on the target, and for the clickable views
 * installs a listener that forwards every tap to target.onclick. unbind clears the stored fields
 * again. bind has to run after the activity's content view is set, because every lookup searches
 * the views already in place.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;

public class CircleDoctorFiltActivity$$ViewBinder<T extends CircleDoctorFiltActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required, so a layout without one of these ids makes findRequiredView
   * fail at once, and the quoted text names the field or method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_doctor_title, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.add_doctor_title, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.add_doctor_keyword_edit, "field 'mKeyWord'");
    target.mKeyWord = finder.castView(view, R.id.add_doctor_keyword_edit, "field 'mKeyWord'");
    view = finder.findRequiredView(source, R.id.add_doctor_depart_text, "field 'mDepartText'");
    target.mDepartText = finder.castView(view, R.id.add_doctor_depart_text, "field 'mDepartText'");
    view = finder.findRequiredView(source, R.id.add_doctor_hospatil_text, "field 'mHospatielText'");
    target.mHospatielText = finder.castView(view, R.id.add_doctor_hospatil_text, "field 'mHospatielText'");
    view = finder.findRequiredView(source, R.id.add_doctor_all, "field 'mAllCheck' and method 'onclick'");
    target.mAllCheck = finder.castView(view, R.id.add_doctor_all, "field 'mAllCheck'");
    // The debouncing listener ignores a tap that follows another before the first has been
    // handled, so a quick double tap on the confirm button does not open the result screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_doctor_pro, "field 'mProCheck' and method 'onclick'");
    target.mProCheck = finder.castView(view, R.id.add_doctor_pro, "field 'mProCheck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_doctor_normol, "field 'mNormolCheck' and method 'onclick'");
    target.mNormolCheck = finder.castView(view, R.id.add_doctor_normol, "field 'mNormolCheck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_doctor_sure, "field 'mDoctorSure' and method 'onclick'");
    target.mDoctorSure = finder.castView(view, R.id.add_doctor_sure, "field 'mDoctorSure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The department and hospital rows are bound only for their clicks and get no field, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.add_doctor_depart_layout, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_doctor_hospatil_layout, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  /**
   * Only the fields are set back to null; the click listeners installed in bind stay on their
   * views and still hold the target.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mKeyWord = null;
    target.mDepartText = null;
    target.mHospatielText = null;
    target.mAllCheck = null;
    target.mProCheck = null;
    target.mNormolCheck = null;
    target.mDoctorSure = null;
  }
}
