/*
 * Binds GroupMsgHistoryActivity's six view fields from the layout and wires its three range tabs
 * to the activity's click method. bind looks each id up with findRequiredView, then castView
 * assigns the view to the field of matching type. unbind clears the same six fields. bind must run
 * before the activity touches any of these fields, and the activity ensures this by calling
 * ButterKnife.bind in onCreate before it sets up the title and list.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.TitleBarView;
import com.valrafen.medical.medical_android.widget.XListView;

public class GroupMsgHistoryActivity$$ViewBinder<T extends GroupMsgHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field only for the error raised when the id is missing or the view
    // is of the wrong type.
    view = finder.findRequiredView(source, R.id.history_list, "field 'mHistoryListView'");
    target.mHistoryListView = finder.castView(view, R.id.history_list, "field 'mHistoryListView'");
    view = finder.findRequiredView(source, R.id.no_doctor, "field 'mNoData'");
    target.mNoData = finder.castView(view, R.id.no_doctor, "field 'mNoData'");
    view = finder.findRequiredView(source, R.id.hiatory_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.hiatory_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.history_week, "field 'historyWeek' and method 'click'");
    target.historyWeek = finder.castView(view, R.id.history_week, "field 'historyWeek'");
    // The week, month and year tabs all call the same target.click with the tapped view, and click
    // picks the range by view id. The debouncing listener drops taps that arrive while an earlier
    // one is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.history_mothon, "field 'historyMothon' and method 'click'");
    target.historyMothon = finder.castView(view, R.id.history_mothon, "field 'historyMothon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.history_year, "field 'historyYear' and method 'click'");
    target.historyYear = finder.castView(view, R.id.history_year, "field 'historyYear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mHistoryListView = null;
    target.mNoData = null;
    target.mTitle = null;
    target.historyWeek = null;
    target.historyMothon = null;
    target.historyYear = null;
  }
}
