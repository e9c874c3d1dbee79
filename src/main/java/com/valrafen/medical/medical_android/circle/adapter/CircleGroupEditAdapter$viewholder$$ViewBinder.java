/*
 * Binds the group edit row: the name and count text views and the edit and delete images, each
 * found by id in the source view and cast to its field's type. Unbind clears them.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class CircleGroupEditAdapter$viewholder$$ViewBinder<T extends CircleGroupEditAdapter.viewholder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with a message naming the field if the layout lacks that id or the view has
   * the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_edit_groupname, "field 'mGroupName'");
    target.mGroupName = (TextView) finder.castView(view, R.id.group_edit_groupname, "field 'mGroupName'");
    view = finder.findRequiredView(source, R.id.group_edit_num, "field 'mGroupNum'");
    target.mGroupNum = (TextView) finder.castView(view, R.id.group_edit_num, "field 'mGroupNum'");
    view = finder.findRequiredView(source, R.id.group_edit_edit, "field 'mEditImg'");
    target.mEditImg = (ImageView) finder.castView(view, R.id.group_edit_edit, "field 'mEditImg'");
    view = finder.findRequiredView(source, R.id.group_edit_del, "field 'mDelImg'");
    target.mDelImg = (ImageView) finder.castView(view, R.id.group_edit_del, "field 'mDelImg'");
  }

  /**
   * Nulls all four fields so the holder drops its references to the row views.
   */
  @Override public void unbind(T target) {
    target.mGroupName = null;
    target.mGroupNum = null;
    target.mEditImg = null;
    target.mDelImg = null;
  }
}
