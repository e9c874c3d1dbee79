/*
 * Connects a GroupChatChoseAdapter child holder to the icon, name and checkbox views of a child
 * row, and nulls all three in unbind. The checkbox is found under patient_group_arrow, the same id
 * the group row's checkbox uses.
 */
package com.valrafen.medical.medical_android.patient.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

public class GroupChatChoseAdapter$childholder$$ViewBinder<T extends GroupChatChoseAdapter.childholder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field, when the id is absent, so each child layout must
    // carry all three ids. castView then fits the found view to the field's type.
    view = finder.findRequiredView(source, R.id.patient_child_icon, "field 'mChildIcon'");
    target.mChildIcon = finder.castView(view, R.id.patient_child_icon, "field 'mChildIcon'");
    view = finder.findRequiredView(source, R.id.patient_child_name, "field 'mChildName'");
    target.mChildName = finder.castView(view, R.id.patient_child_name, "field 'mChildName'");
    view = finder.findRequiredView(source, R.id.patient_group_arrow, "field 'mChildCheck'");
    target.mChildCheck = finder.castView(view, R.id.patient_group_arrow, "field 'mChildCheck'");
  }

  @Override public void unbind(T target) {
    target.mChildIcon = null;
    target.mChildName = null;
    target.mChildCheck = null;
  }
}
