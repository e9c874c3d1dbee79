/*
 * Binds ListDialog's mListView to the view with id dialog_listview when ButterKnife.bind runs, and
 * sets it back to null on unbind.
 */
package com.valrafen.medical.medical_android.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class ListDialog$$ViewBinder<T extends ListDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder , final T target , Object source) {
        // findRequiredView fails with this field description if the layout has no view with that
        // id.
        View view = finder.findRequiredView(source , R.id.dialog_listview , "field 'mListView'");
        target.mListView = finder.castView(view , R.id.dialog_listview , "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mListView = null;
    }
}
