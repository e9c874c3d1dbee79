/*
 * Connects CircleDoctorResultActivity to its layout: bind finds each view by id, casts it to its
 * field's type and assigns it, and unbind sets those fields back to null. Only the close view gets
 * a click listener, which forwards taps to target.onclick. bind has to run after setContentView,
 * because the lookups search views that are already inflated.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;

public class CircleDoctorResultActivity$$ViewBinder<T extends CircleDoctorResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so a layout missing any of these ids fails here, and the quoted
    // text names the field in that error.
    view = finder.findRequiredView(source, R.id.doctor_result_title, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.doctor_result_title, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.doctor_result_depart, "field 'mDepartText'");
    target.mDepartText = finder.castView(view, R.id.doctor_result_depart, "field 'mDepartText'");
    view = finder.findRequiredView(source, R.id.doctor_result_hospatil, "field 'mHospatilText'");
    target.mHospatilText = finder.castView(view, R.id.doctor_result_hospatil, "field 'mHospatilText'");
    view = finder.findRequiredView(source, R.id.doctor_result_positon, "field 'mPositionText'");
    target.mPositionText = finder.castView(view, R.id.doctor_result_positon, "field 'mPositionText'");
    view = finder.findRequiredView(source, R.id.doctor_result_list, "field 'mDoctorListView'");
    target.mDoctorListView = finder.castView(view, R.id.doctor_result_list, "field 'mDoctorListView'");
    view = finder.findRequiredView(source, R.id.no_doctor, "field 'mNoData'");
    target.mNoData = finder.castView(view, R.id.no_doctor, "field 'mNoData'");
    view = finder.findRequiredView(source, R.id.doctor_result_depart_layout, "field 'mDepartLayout'");
    target.mDepartLayout = finder.castView(view, R.id.doctor_result_depart_layout, "field 'mDepartLayout'");
    view = finder.findRequiredView(source, R.id.doctor_result_hospatil_layout, "field 'mHospatilLayout'");
    target.mHospatilLayout = finder.castView(view, R.id.doctor_result_hospatil_layout, "field 'mHospatilLayout'");
    view = finder.findRequiredView(source, R.id.doctor_result_top, "field 'mTopLayout'");
    target.mTopLayout = finder.castView(view, R.id.doctor_result_top, "field 'mTopLayout'");
    // The close view has no field of its own; its debounced listener ignores a tap that comes
    // before the previous one has been handled.
    view = finder.findRequiredView(source, R.id.doctor_result_close, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  /**
   * The listener on the close view is left in place; only the field references are dropped here.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mDepartText = null;
    target.mHospatilText = null;
    target.mPositionText = null;
    target.mDoctorListView = null;
    target.mNoData = null;
    target.mDepartLayout = null;
    target.mHospatilLayout = null;
    target.mTopLayout = null;
  }
}
