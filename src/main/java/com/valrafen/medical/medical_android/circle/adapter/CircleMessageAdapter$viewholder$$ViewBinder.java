/*
 * Binds the seven views of a conversation row onto a CircleMessageAdapter viewholder: icon, name,
 * time, message preview, unread count, sliding front layer and delete button. Each view is cast to
 * the type of its holder field. Every id is required, so a row layout missing any of them fails
 * when the holder is built rather than later. unbind nulls all seven fields.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

public class CircleMessageAdapter$viewholder$$ViewBinder<T extends CircleMessageAdapter.viewholder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.circle_message_icon, "field 'mMsgIcon'");
    target.mMsgIcon = finder.castView(view, R.id.circle_message_icon, "field 'mMsgIcon'");
    view = finder.findRequiredView(source, R.id.circle_msg_friend_name, "field 'mFriendNameText'");
    target.mFriendNameText = finder.castView(view, R.id.circle_msg_friend_name, "field 'mFriendNameText'");
    view = finder.findRequiredView(source, R.id.circle_msg_time, "field 'mMagTime'");
    target.mMagTime = finder.castView(view, R.id.circle_msg_time, "field 'mMagTime'");
    view = finder.findRequiredView(source, R.id.circle_msg_short, "field 'mMsgShort'");
    target.mMsgShort = finder.castView(view, R.id.circle_msg_short, "field 'mMsgShort'");
    view = finder.findRequiredView(source, R.id.unread_msg_number, "field 'mUnreadNum'");
    target.mUnreadNum = finder.castView(view, R.id.unread_msg_number, "field 'mUnreadNum'");
    view = finder.findRequiredView(source, R.id.circle_message_font, "field 'mMessageFont'");
    target.mMessageFont = finder.castView(view, R.id.circle_message_font, "field 'mMessageFont'");
    // The delete button sits in the same row as the front layer mMessageFont, which the adapter
    // gives the open-chat click.
    view = finder.findRequiredView(source, R.id.circle_message_delete, "field 'mChildDelBtn'");
    target.mChildDelBtn = finder.castView(view, R.id.circle_message_delete, "field 'mChildDelBtn'");
  }

  /**
   * Clearing the fields lets the holder outlive the row without keeping its views reachable.
   */
  @Override public void unbind(T target) {
    target.mMsgIcon = null;
    target.mFriendNameText = null;
    target.mMagTime = null;
    target.mMsgShort = null;
    target.mUnreadNum = null;
    target.mMessageFont = null;
    target.mChildDelBtn = null;
  }
}
