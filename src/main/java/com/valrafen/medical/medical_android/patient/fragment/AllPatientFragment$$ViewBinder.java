/*
 * Connects an AllPatientFragment to its inflated layout. bind() looks up each required view by id
 * in the given source and casts the expandable list into the fragment's field. It routes clicks on
 * the send and manage buttons to the fragment's single click(View) method, which tells them apart
 * by id. unbind() clears only the list field.
 */
package com.valrafen.medical.medical_android.patient.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;

public class AllPatientFragment$$ViewBinder<T extends AllPatientFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time with the given description if the layout lacks this id,
    // rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.patient_friend_list, "field 'mPatientList'");
    target.mPatientList = (ExpandableListView) finder.castView(view, R.id.patient_friend_list, "field 'mPatientList'");
    view = finder.findRequiredView(source, R.id.patient_group_send, "method 'click'");
    // The debouncing listener drops a rapid repeat click, so a double tap does not start the
    // target screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.patient_group_manage, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * The click listeners stay attached to their views; only the field reference is dropped.
   */
  @Override public void unbind(T target) {
    target.mPatientList = null;
  }
}
