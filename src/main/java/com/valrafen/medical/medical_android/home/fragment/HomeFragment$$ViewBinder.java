/*
 * Connects a HomeFragment to its inflated layout. bind looks up seven views by resource id and
 * casts them into the fragment's fields. It also attaches click handlers to five more ids, each
 * forwarding to the fragment's click method, and unbind clears the fields again. bind must run
 * before the fragment touches any of those fields.
 */
package com.valrafen.medical.medical_android.home.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent from source, and
    // names the field in the message. A layout missing any of these ids therefore fails here, at
    // bind time, rather than later.
    view = finder.findRequiredView(source, R.id.home_title, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.home_title, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.home_top_doctor_head, "field 'mDoctorIcon'");
    target.mDoctorIcon = finder.castView(view, R.id.home_top_doctor_head, "field 'mDoctorIcon'");
    view = finder.findRequiredView(source, R.id.unread_patient_number, "field 'mUnreadPatient'");
    target.mUnreadPatient = finder.castView(view, R.id.unread_patient_number, "field 'mUnreadPatient'");
    view = finder.findRequiredView(source, R.id.unread_add_number, "field 'mUnreadAdd'");
    target.mUnreadAdd = finder.castView(view, R.id.unread_add_number, "field 'mUnreadAdd'");
    view = finder.findRequiredView(source, R.id.layout_home_ar, "field 'layoutHomeAr'");
    target.layoutHomeAr = finder.castView(view, R.id.layout_home_ar, "field 'layoutHomeAr'");
    view = finder.findRequiredView(source, R.id.layout_home_add, "field 'layoutHomeAdd'");
    target.layoutHomeAdd = finder.castView(view, R.id.layout_home_add, "field 'layoutHomeAdd'");
    view = finder.findRequiredView(source, R.id.layout_home_patient, "field 'layoutHomePatient'");
    target.layoutHomePatient = finder.castView(view, R.id.layout_home_patient, "field 'layoutHomePatient'");
    // All five buttons share one click method, which tells them apart by view id. The debouncing
    // listener drops a second click that arrives before the first has been dispatched, so a quick
    // double tap opens only one screen.
    view = finder.findRequiredView(source, R.id.home_top_menu_qr, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_top_menu_request, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_top_menu_patient, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_bottom_menu_time, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_bottom_menu_price, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the seven view fields are nulled, so the fragment stops holding the old layout's views;
   * the click listeners set in bind stay on those views.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mDoctorIcon = null;
    target.mUnreadPatient = null;
    target.mUnreadAdd = null;
    target.layoutHomeAr = null;
    target.layoutHomeAdd = null;
    target.layoutHomePatient = null;
  }
}
