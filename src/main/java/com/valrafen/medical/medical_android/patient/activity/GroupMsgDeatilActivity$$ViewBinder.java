/*
 * Binds the five views of the message detail layout, three text views, an editable text and the
 * title bar, into a GroupMsgDeatilActivity by id, casting each to its field's type.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.TitleBarView;

/**
 * Each lookup is a required one, so the layout must contain all five ids for bind to finish.
 */
public class GroupMsgDeatilActivity$$ViewBinder<T extends GroupMsgDeatilActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.deatil_short, "field 'mShort'");
    target.mShort = (TextView) finder.castView(view, R.id.deatil_short, "field 'mShort'");
    view = finder.findRequiredView(source, R.id.deatil_person, "field 'mPerson'");
    target.mPerson = (TextView) finder.castView(view, R.id.deatil_person, "field 'mPerson'");
    view = finder.findRequiredView(source, R.id.deatil_time, "field 'mTime'");
    target.mTime = (TextView) finder.castView(view, R.id.deatil_time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.deatil_content, "field 'mContent'");
    target.mContent = (EditText) finder.castView(view, R.id.deatil_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.deatil_title, "field 'mTitle'");
    target.mTitle = (TitleBarView) finder.castView(view, R.id.deatil_title, "field 'mTitle'");
  }

  @Override
  public void unbind(T target) {
    // Unbind nulls the same five fields so the activity no longer references the views.
    target.mShort = null;
    target.mPerson = null;
    target.mTime = null;
    target.mContent = null;
    target.mTitle = null;
  }
}
