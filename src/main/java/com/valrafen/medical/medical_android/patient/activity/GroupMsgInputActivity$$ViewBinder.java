/*
 * Binds GroupMsgInputActivity's title bar, recipient text, send button and message box, and hooks
 * the send button to the activity's no-argument click method. Each field is found with
 * findRequiredView and cast to its declared type, so a missing id or a wrong view type fails
 * inside bind. unbind clears all four fields.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class GroupMsgInputActivity$$ViewBinder<T extends GroupMsgInputActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_group_msg_title, "field 'title_bar'");
    target.title_bar = finder.castView(view, R.id.input_group_msg_title, "field 'title_bar'");
    view = finder.findRequiredView(source, R.id.input_msg_persons, "field 'mPatientInfo'");
    target.mPatientInfo = finder.castView(view, R.id.input_msg_persons, "field 'mPatientInfo'");
    view = finder.findRequiredView(source, R.id.input_msg_send, "field 'mConformSend' and method 'click'");
    target.mConformSend = finder.castView(view, R.id.input_msg_send, "field 'mConformSend'");
    // The tapped view is not passed on, because target.click takes no argument. The debouncing
    // listener drops taps that arrive while an earlier one is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click();
      }
    });
    view = finder.findRequiredView(source, R.id.input_msg_edit, "field 'mMsgEditBox'");
    target.mMsgEditBox = finder.castView(view, R.id.input_msg_edit, "field 'mMsgEditBox'");
  }

  @Override public void unbind(T target) {
    target.title_bar = null;
    target.mPatientInfo = null;
    target.mConformSend = null;
    target.mMsgEditBox = null;
  }
}
