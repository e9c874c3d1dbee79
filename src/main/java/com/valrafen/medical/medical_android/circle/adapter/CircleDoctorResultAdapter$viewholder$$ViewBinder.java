/*
 * Binds a doctor result row's holder fields — avatar, name, title, department, specialty, status
 * text and add icon — to the views with matching ids, casting each to its declared type, and
 * clears all seven in unbind.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

public class CircleDoctorResultAdapter$viewholder$$ViewBinder<T extends com.valrafen.medical.medical_android.circle.adapter.CircleDoctorResultAdapter.viewholder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so the row layout has to contain each of these ids or binding the
    // row fails.
    view = finder.findRequiredView(source, R.id.doctor_icon, "field 'icon'");
    target.icon = (RoundedImageView) finder.castView(view, R.id.doctor_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.doctor_name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.doctor_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.doctor_position, "field 'position'");
    target.position = (TextView) finder.castView(view, R.id.doctor_position, "field 'position'");
    view = finder.findRequiredView(source, R.id.doctor_department, "field 'department'");
    target.department = (TextView) finder.castView(view, R.id.doctor_department, "field 'department'");
    view = finder.findRequiredView(source, R.id.doctor_good, "field 'good'");
    target.good = (TextView) finder.castView(view, R.id.doctor_good, "field 'good'");
    view = finder.findRequiredView(source, R.id.doctor_add_text, "field 'addText'");
    target.addText = (TextView) finder.castView(view, R.id.doctor_add_text, "field 'addText'");
    view = finder.findRequiredView(source, R.id.doctor_add, "field 'add'");
    // add is the only ImageView here; the adapter shows either it or addText, depending on the
    // doctor's state.
    target.add = (ImageView) finder.castView(view, R.id.doctor_add, "field 'add'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields releases the row's views, and the holder cannot update the row after
    // unbind.
    target.icon = null;
    target.name = null;
    target.position = null;
    target.department = null;
    target.good = null;
    target.addText = null;
    target.add = null;
  }
}
