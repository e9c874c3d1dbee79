/*
 * Connects the request-handling screen's title bar, group list and four doctor-detail views to its
 * fields. Both the accept and refuse buttons are routed to the same click method. Unbinding clears
 * only the six view fields.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.RoundedImageView;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class CircleFriendRequestHandleActivity$$ViewBinder<T extends com.valrafen.medical.medical_android.circle.activity.CircleFriendRequestHandleActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids fails binding with
   * the quoted field or method name rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.friend_handle_title, "field 'mTitleBarView'");
    target.mTitleBarView = finder.castView(view, R.id.friend_handle_title, "field 'mTitleBarView'");
    view = finder.findRequiredView(source, R.id.friend_handle_list, "field 'mGroupListView'");
    target.mGroupListView = finder.castView(view, R.id.friend_handle_list, "field 'mGroupListView'");
    view = finder.findRequiredView(source, R.id.doctor_child_icon, "field 'mDoctorIcon'");
    target.mDoctorIcon = finder.castView(view, R.id.doctor_child_icon, "field 'mDoctorIcon'");
    view = finder.findRequiredView(source, R.id.doctor_child_name, "field 'mDoctorName'");
    target.mDoctorName = finder.castView(view, R.id.doctor_child_name, "field 'mDoctorName'");
    view = finder.findRequiredView(source, R.id.doctor_child_position, "field 'mDoctorPosition'");
    target.mDoctorPosition = finder.castView(view, R.id.doctor_child_position, "field 'mDoctorPosition'");
    view = finder.findRequiredView(source, R.id.doctor_child_department, "field 'mDoctorDepartment'");
    target.mDoctorDepartment = finder.castView(view, R.id.doctor_child_department, "field 'mDoctorDepartment'");
    view = finder.findRequiredView(source, R.id.friend_handle_ok, "method 'click'");
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the next
    // main-thread pass, so a quick double tap does not send the accept request twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    // The refuse button shares click with accept; click tells them apart by view id.
    view = finder.findRequiredView(source, R.id.friend_handle_no, "method 'click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
  }

  /**
   * The click listeners set in bind stay on the views; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.mTitleBarView = null;
    target.mGroupListView = null;
    target.mDoctorIcon = null;
    target.mDoctorName = null;
    target.mDoctorPosition = null;
    target.mDoctorDepartment = null;
  }
}
