/*
 * Shows the group choice layout and binds its title bar and expandable list in onCreate. No data
 * is loaded and no listeners are set, so the list stays empty.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class GroupChoseActivity extends BaseActivity {

    @Bind(R.id.group_chose_title)
    TitleBarView mTitleBar;
    @Bind(R.id.group_chose_list)
    ExpandableListView mGroupListview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chose);
        // Binding must follow setContentView, because the views are looked up in the layout that
        // was just set.
        ButterKnife.bind(this);
    }

    private void init() {
    }
}
