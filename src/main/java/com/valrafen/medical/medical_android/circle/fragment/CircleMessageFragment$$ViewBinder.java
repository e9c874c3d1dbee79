/*
 * Connects CircleMessageFragment to its layout. bind looks up the message list, the empty-state
 * layout and the unread-request badge by id and stores them in the fragment's fields. It then
 * sends clicks on the request and add buttons to the fragment's click method. unbind clears only
 * the three view fields; the click listeners stay attached to their views.
 */
package com.valrafen.medical.medical_android.circle.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.XListView;

public class CircleMessageFragment$$ViewBinder<T extends CircleMessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: if the layout lacks the id, binding stops with an error that quotes
    // the description string.
    view = finder.findRequiredView(source, R.id.circle_message_list, "field 'mCircleMessageListView'");
    target.mCircleMessageListView = finder.castView(view, R.id.circle_message_list, "field 'mCircleMessageListView'");
    view = finder.findRequiredView(source, R.id.circle_no_msg, "field 'mNoMsgLayout'");
    target.mNoMsgLayout = finder.castView(view, R.id.circle_no_msg, "field 'mNoMsgLayout'");
    view = finder.findRequiredView(source, R.id.unread_request_number, "field 'mRequestNum'");
    target.mRequestNum = finder.castView(view, R.id.unread_request_number, "field 'mRequestNum'");
    view = finder.findRequiredView(source, R.id.circle_message_request, "method 'click'");
    // The debouncing listener drops a click that follows another too quickly. Both buttons call
    // the same target.click, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.circle_message_add, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mCircleMessageListView = null;
    target.mNoMsgLayout = null;
    target.mRequestNum = null;
  }
}
