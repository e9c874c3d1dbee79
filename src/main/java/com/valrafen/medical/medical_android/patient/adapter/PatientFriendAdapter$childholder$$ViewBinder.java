/*
 * Connects a child-row holder's four view fields to the views in a patient row, and clears them
 * again on unbind. bind finds each view by its resource id and casts it to the type the field
 * declares; unbind sets the same four fields back to null.
 */
package com.valrafen.medical.medical_android.patient.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

public class PatientFriendAdapter$childholder$$ViewBinder<T extends PatientFriendAdapter.childholder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView fails with a message naming the field when the id is absent, so every id
    // here must exist in the inflated child layout.
    view = finder.findRequiredView(source, R.id.patient_child_icon, "field 'mChildIcon'");
    target.mChildIcon = finder.castView(view, R.id.patient_child_icon, "field 'mChildIcon'");
    view = finder.findRequiredView(source, R.id.patient_child_name, "field 'mChildName'");
    target.mChildName = finder.castView(view, R.id.patient_child_name, "field 'mChildName'");
    view = finder.findRequiredView(source, R.id.patient_child_font, "field 'mChildFont'");
    target.mChildFont = finder.castView(view, R.id.patient_child_font, "field 'mChildFont'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'mChildDelBtn'");
    // castView converts the found view to the field's type, so the delete id must point at a
    // Button.
    target.mChildDelBtn = finder.castView(view, R.id.btn_delete, "field 'mChildDelBtn'");
  }

  @Override
  public void unbind(T target) {
    target.mChildIcon = null;
    target.mChildName = null;
    target.mChildFont = null;
    target.mChildDelBtn = null;
  }
}
