/*
 * Lists patient groups for editing, each row showing the name, the member count and edit and
 * delete icons. A group counts as the default one when isDefault is anything other than null, the
 * text "null" or empty, and default groups only get a dialog saying they cannot be changed or
 * deleted. For other groups, edit opens NewOrEditGroupActivity with the group as the "group"
 * extra. Delete asks for confirmation in a DialogUtils dialog before delete posts the request and,
 * on success, drops the row.
 */
package com.valrafen.medical.medical_android.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.patient.activity.NewOrEditGroupActivity;
import com.valrafen.medical.medical_android.patient.domain.Patient;
import com.valrafen.medical.medical_android.patient.domain.PatientGroup;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.DialogUtils;
import com.valrafen.medical.medical_android.utils.T;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GroupEditAdapter extends BaseAdapter {

    private Context mContext;
    private List<PatientGroup> groupList;
    private LayoutInflater mInflater;
    private Patient patient;
    public GroupEditAdapter(Context context, List<PatientGroup> groupList) {
        this.mContext = context;
        this.groupList = groupList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
    	viewholder mviewHolder = null;
    	PatientGroup group = groupList.get(position);
    	// Rows are recycled: the holder is built once per inflated view and read from its tag
    	// afterwards. Listeners are reattached on every call so they capture the current position.
    	if (view == null) {
    		view = mInflater.inflate(R.layout.item_group_edit, null);
    		mviewHolder = new viewholder(view);
    		view.setTag(mviewHolder);
    	}else{
    		mviewHolder = (viewholder) view.getTag();
    	}
    	mviewHolder.mGroupName.setText(group.gropName);
    	mviewHolder.mGroupNum.setText("(" + group.personCount + " 人)");
    	
    	mviewHolder.mEditImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
    	
    	mviewHolder.mDelImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is shown first, then its message and button listeners are set
				// according to whether the group is the default one.
				final DialogUtils du = new DialogUtils(mContext);
				du.show();
				//判断是否默认分组
				if (groupList.get(position).isDefault == null||"null".equals(groupList.get(position).isDefault)||"".equals(groupList.get(position).isDefault)) {
					du.setMsgText("确认删除分组吗？分组中的好友将移动到默认分组");
					du.setSureListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//删除
							du.cancel();
							// The dialog is closed before the request starts, and the row stays
							// until the request succeeds.
							delete(groupList.get(position).gropId,position);
					}
					});
					du.setCancelListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//取消
							du.cancel();
						}
					});
				}else{
					// Both buttons only close the dialog, so nothing is deleted.
					du.setMsgText("默认分组不可删除哦");
					du.setSureListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							du.cancel();
						}
					});
					du.setCancelListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							du.cancel();
						}
					});
				}
				
			}
		});
    	
    	mviewHolder.mEditImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转
				if (groupList.get(position).isDefault == null||"null".equals(groupList.get(position).isDefault)||"".equals(groupList.get(position).isDefault)) {
					Intent intent = new Intent(mContext, NewOrEditGroupActivity.class);
					intent.putExtra("group", groupList.get(position));
					mContext.startActivity(intent);
				}else{
					final DialogUtils du = new DialogUtils(mContext);
					du.show();
					du.setMsgText("默认分组不可修改哦");
					du.setSureListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							du.cancel();
						}
					});
					du.setCancelListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							du.cancel();
						}
					});
				}
				
			}
		});
    	return view;
    }
    
    /**
     * Passes gropId as a query parameter through CommonUtil.formatUrl and POSTs to the group
     * delete path. position is the index captured when the row was bound. On success a toast is
     * shown, that index is removed from the adapter's list and the adapter redraws. On failure
     * only the superclass handler runs, so the list is unchanged and no message is shown.
     */
    private void delete(String gropId, final int position) {
    	AsyncHttpClient client = new AsyncHttpClient();
    	HashMap<String, String> paramsMap = new HashMap<String, String>();
    	paramsMap.put("gropId", gropId);
    	client.post(CommonUtil.formatUrl("wap/mm/mmDoctorPatientGrop/deleteByID/?", paramsMap), new JsonHttpResponseHandler(){
    		@Override
    		public void onSuccess(int statusCode, Header[] headers,
    				JSONObject response) {
    			super.onSuccess(statusCode, headers, response);
                T.showShort(mContext, "删除成功");
                groupList.remove(position);
                GroupEditAdapter.this.notifyDataSetChanged();
    		}
    		
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				String responseString, Throwable throwable) {
    			super.onFailure(statusCode, headers, responseString, throwable);
    		}
    	});
    }
    //绑定
    class viewholder{
    	@Bind(R.id.group_edit_groupname)
    	TextView mGroupName;
    	
    	@Bind(R.id.group_edit_num)
    	TextView mGroupNum;
    	
    	@Bind(R.id.group_edit_edit)
    	ImageView  mEditImg;
    	
    	@Bind(R.id.group_edit_del)
    	ImageView mDelImg;
    	
    	public viewholder(View v){
    		ButterKnife.bind(this, v);
    	}
    }
}
