/*
 * Connects the six row views of a WaitPatientAdapter holder to their layout ids, the same ids the
 * expert list uses. bind finds each view in the source, casts it to the field's type and stores
 * it. unbind nulls every field so the holder keeps no views.
 */
package com.valrafen.medical.medical_android.home.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class WaitPatientAdapter$holder$$ViewBinder<T extends WaitPatientAdapter.holder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so if the layout lacks any listed id, binding stops with an error
   * naming the field instead of leaving it null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wait_patient_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.wait_patient_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.wait_patient_name, "field 'name'");
    target.name = finder.castView(view, R.id.wait_patient_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.wait_patient_time, "field 'time'");
    target.time = finder.castView(view, R.id.wait_patient_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.wait_patient_short, "field 'content'");
    target.content = finder.castView(view, R.id.wait_patient_short, "field 'content'");
    view = finder.findRequiredView(source, R.id.wait_patient_refuce, "field 'refuce'");
    target.refuce = finder.castView(view, R.id.wait_patient_refuce, "field 'refuce'");
    view = finder.findRequiredView(source, R.id.wait_patient_agree, "field 'agree'");
    target.agree = finder.castView(view, R.id.wait_patient_agree, "field 'agree'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.name = null;
    target.time = null;
    target.content = null;
    target.refuce = null;
    target.agree = null;
  }
}
