/*
 * Looks up the list and no-data views in the given source by resource id, casts each to its field
 * type and stores it on the fragment. unbind nulls both fields again. findRequiredView fails on a
 * missing view rather than leaving a field null.
 */
package com.valrafen.medical.medical_android.home.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class SingleRequestFragment$$ViewBinder<T extends SingleRequestFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.single_patient_list, "field 'mWaitPatientListView'");
    target.mWaitPatientListView = finder.castView(view, R.id.single_patient_list, "field 'mWaitPatientListView'");
    view = finder.findRequiredView(source, R.id.single_patient_no_data, "field 'mNoData'");
    target.mNoData = finder.castView(view, R.id.single_patient_no_data, "field 'mNoData'");
  }

  @Override public void unbind(T target) {
    target.mWaitPatientListView = null;
    target.mNoData = null;
  }
}
