/*
 * Connects a GroupHistoryAdapter viewholder to its row layout. bind looks up the history_time and
 * history_content views in source, requires each one to exist, and casts them into mTime and
 * mContent. unbind clears both fields so the holder no longer references its views.
 */
package com.valrafen.medical.medical_android.patient.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class GroupHistoryAdapter$viewholder$$ViewBinder<T extends GroupHistoryAdapter.viewholder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.history_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.history_time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.history_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.history_content, "field 'mContent'");
  }

  @Override public void unbind(T target) {
    target.mTime = null;
    target.mContent = null;
  }
}
