/*
 * Shows the phone's contacts in a fast-scroll indexed list with a search box. init shows a loading
 * dialog and asks GetContactsInfo to load the contacts, passing it a Handler. The Handler's
 * callback takes the list from the message bundle under "contacts", stores it, builds the adapter
 * and dismisses the dialog. A keyboard search either reruns that same load, when the query is
 * empty, or filters the stored list into a new adapter.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.adapter.CircleContectAdapter;
import com.valrafen.medical.medical_android.circle.domain.Contecter;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.GetContactsInfo;
import com.valrafen.medical.medical_android.widget.CustomEditText;
import com.valrafen.medical.medical_android.widget.IndexableListView;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 保健圈-手机联系人界面
 */
public class CircleContectListActivity extends BaseActivity{

    @Bind(R.id.title)
    TitleBarView title;//标题
    @Bind(R.id.contect_list)
    IndexableListView contectList;//联系人列表
    @Bind(R.id.circle_friend_search)
    CustomEditText circleFriendSearch;//搜索框
    private Handler handler;
    private LoadingDialog loadingDialog;//加载对话框
    private GetContactsInfo mGetContactsInfo;
    private List<Contecter> Contacts;//联系人列表
    private CircleContectAdapter mCircleContectAdapter;
    /**
     * Holds only the latest filtered result; each non-empty search rebuilds it from Contacts, so
     * searches never narrow an earlier search result.
     */
    private List<Contecter> SreachContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_contect);
        ButterKnife.bind(this);
        initTitleView();
        init();
    }

    private void initTitleView(){
        title.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        title.setTitleText(R.string.flit_doctor);
        title.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init(){
        // Every load ends here, whether it is the first one or one repeated by an empty search: it
        // replaces Contacts and the adapter and closes the dialog that was shown before the load.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Contacts= (List<Contecter>) msg.getData().getSerializable("contacts");
                mCircleContectAdapter = new CircleContectAdapter(Contacts, mContext);
                contectList.setAdapter(mCircleContectAdapter);
                loadingDialog.cancel();
                return false;
            }
        });
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        mGetContactsInfo = new GetContactsInfo(mContext);
        mGetContactsInfo.getAllConactsInfos(handler);
        contectList.setFastScrollEnabled(true);//设置字母索引
        circleFriendSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // The null check is needed because event is null when the action comes from the
                // IME search button rather than a key press; returning true marks the action as
                // consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    doSearch(circleFriendSearch.getText().toString().trim());
                    flag = true;
                }
                return flag;
            }
        });
    }

    private void doSearch(String name){
        // The caller trims the text, so a query of only spaces counts as empty and reloads the
        // full list.
        if("".equals(name)){
            loadingDialog.show();
            mGetContactsInfo.getAllConactsInfos(handler);
        }else{
            SreachContacts = new ArrayList<Contecter>();
            // Matching is a case-sensitive substring test against the list from the last load,
            // which must have arrived for Contacts to be set; for example, query "li" keeps a name
            // containing "li" but not one that has only "Li".
            for(int i=0;i<Contacts.size();i++){
                if(Contacts.get(i).name.contains(name)){
                    SreachContacts.add(Contacts.get(i));
                }
            }
            mCircleContectAdapter = new CircleContectAdapter(SreachContacts, mContext);
            contectList.setAdapter(mCircleContectAdapter);
        }
    }
}
