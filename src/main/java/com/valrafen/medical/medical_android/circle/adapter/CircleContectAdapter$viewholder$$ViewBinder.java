/*
 * Finds a contact row's name text and invite button by id, casts each to TextView for the row
 * holder, and nulls both again in unbind.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class CircleContectAdapter$viewholder$$ViewBinder<T extends com.valrafen.medical.medical_android.circle.adapter.CircleContectAdapter.viewholder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contect_name, "field 'name'");
    // The view found under this id must be a TextView, or the cast fails while the row is being
    // bound.
    target.name = (TextView) finder.castView(view, R.id.contect_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.contect_btn, "field 'invite'");
    target.invite = (TextView) finder.castView(view, R.id.contect_btn, "field 'invite'");
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.invite = null;
  }
}
