/*
 * A cancellable, title-less dialog that shows a list of strings and sizes itself to 90% of the
 * screen in each dimension. The constructor sets the layout, binds the list view through
 * ButterKnife and fills it from the given array. Callers attach a click handler afterwards with
 * setListOnItemClickListener.
 */
package com.valrafen.medical.medical_android.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.utils.CommonUtil;

public class ListDialog extends Dialog {

    private Context mContext;

    @Bind(R.id.dialog_listview)
    ListView mListView;

    private String[] arr = new String[0];

    public ListDialog(Context context, String[] arr) {
        super(context);
        this.mContext = context;
        // This must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_list_dialog);
        // Binding must follow setContentView, because the binder looks up dialog_listview in the
        // inflated layout.
        ButterKnife.bind(this);
        setCancelable(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: a screen 1920 pixels high gives a dialog 1728 pixels high.
        params.height = (int) (CommonUtil.getScreenHeight(mContext) * 0.9);
        params.width = (int) (CommonUtil.getScreenWidth(mContext) * 0.9);
        getWindow().setAttributes(params);
        this.arr = arr;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                R.layout.item_department_list, arr);
        mListView.setAdapter(adapter);
    }

    public void setListOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mListView.setOnItemClickListener(onItemClickListener);
    }
}
