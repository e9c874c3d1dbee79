/*
 * Connects a PatientMessageFragment to its inflated layout. It finds the message XListView and the
 * empty-state LinearLayout by id in the given source and casts them into the fragment's fields; a
 * missing id fails at bind time. unbind() sets both fields back to null.
 */
package com.valrafen.medical.medical_android.patient.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.XListView;

public class PatientMessageFragment$$ViewBinder<T extends PatientMessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.patient_message_list, "field 'mPatientMessageListView'");
    target.mPatientMessageListView = (XListView) finder.castView(view, R.id.patient_message_list, "field 'mPatientMessageListView'");
    view = finder.findRequiredView(source, R.id.patient_no_msg, "field 'mNoMsgLayout'");
    target.mNoMsgLayout = (LinearLayout) finder.castView(view, R.id.patient_no_msg, "field 'mNoMsgLayout'");
  }

  /**
   * The fragment's own state, such as its list data and adapter, is left as it is.
   */
  @Override public void unbind(T target) {
    target.mPatientMessageListView = null;
    target.mNoMsgLayout = null;
  }
}
