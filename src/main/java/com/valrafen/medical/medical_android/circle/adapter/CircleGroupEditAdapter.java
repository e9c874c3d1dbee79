/*
 * Lists doctor groups for editing, with one row per DoctorGroup in the caller's groupList showing
 * its name and personCount. The edit icon opens CircleNewOrEditGroupActivity with the group. The
 * delete icon asks for confirmation and then posts a delete request. Both refuse a group whose
 * isDefault is set, which means any value other than null, the text "null" or empty. A successful
 * delete removes the group from the shared list and refreshes the rows.
 */
package com.valrafen.medical.medical_android.circle.adapter;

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
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.activity.CircleNewOrEditGroupActivity;
import com.valrafen.medical.medical_android.circle.domain.DoctorGroup;
import com.valrafen.medical.medical_android.patient.domain.Patient;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.DialogUtils;
import com.valrafen.medical.medical_android.utils.T;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 医圈的 编辑好友分组的适配器
 */
public class CircleGroupEditAdapter extends BaseAdapter {
    private Context mContext;
    private List<DoctorGroup> groupList;
    private LayoutInflater mInflater;
    private Patient patient;

    public CircleGroupEditAdapter(Context mContext, List<DoctorGroup> groupList) {
        this.mContext = mContext;
        this.groupList = groupList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a group is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewholder mviewHolder;
        final DoctorGroup group = groupList.get(position);
        // Rows are recycled: a new row is inflated only when convertView is null, otherwise the
        // holder kept in its tag is reused. That is why every listener below is set again on each
        // call, replacing the one bound for an earlier position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_group_edit, null);
            mviewHolder = new viewholder(convertView);
            convertView.setTag(mviewHolder);
        } else {
            mviewHolder = (viewholder) convertView.getTag();
        }

        mviewHolder.mGroupName.setText(group.gropName);
        // Shows the stored personCount, not the size of any list; for example, 5 shows "(5 人)".
        mviewHolder.mGroupNum.setText("(" + group.personCount + " 人)");

        mviewHolder.mEditImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mviewHolder.mDelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown first, and its message and buttons are set afterwards.
                final DialogUtils du = new DialogUtils(mContext);
                du.show();
                // isDefault is read from the list at click time by position. Only a null, "null"
                // or empty value leads to the confirm-and-delete path.
                if (groupList.get(position).isDefault == null || "null".equals(groupList.get(position).isDefault) || "".equals(groupList.get(position).isDefault)) {
                    du.setMsgText("确认删除分组吗？分组中的好友将移动到默认分组");
                    du.setSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            du.cancel();
                            // The dialog is closed before the request is sent. The group this row
                            // showed is deleted and removed, even if the list changed meanwhile.
                            delete(group.gropId, group);
                        }
                    });
                    // Cancel only closes the dialog; no request is sent.
                    du.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            du.cancel();
                        }
                    });
                } else {
                    // For a default group, both buttons just close the dialog and nothing is
                    // deleted.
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

        // Editing follows the same isDefault rule as deleting. The group is passed to the edit
        // screen as a Serializable extra, so DoctorGroup has to implement Serializable.
        mviewHolder.mEditImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same isDefault test as the delete icon, read at click time by position.
                if (groupList.get(position).isDefault == null || "null".equals(groupList.get(position).isDefault) || "".equals(groupList.get(position).isDefault)) {
                    Intent intent = new Intent(mContext, CircleNewOrEditGroupActivity.class);
                    intent.putExtra("group", groupList.get(position));
                    mContext.startActivity(intent);
                } else {
                    // A default group only gets an information dialog whose two buttons both close
                    // it.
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

        return convertView;
    }

    /**
     * 删除分组
     */

    private void delete(String id, final DoctorGroup group) {
        // Each call uses a new AsyncHttpClient and sends gropId as a query parameter built by
        // CommonUtil.formatUrl. The response arrives asynchronously, after the dialog has already
        // closed.
        AsyncHttpClient client = new AsyncHttpClient();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("gropId", id);
        client.post(CommonUtil.formatUrl("wap/mm/mmDoctorDoctorGrop/deleteByID/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The base handler runs first, and only then does the result check decide the
                // outcome.
                super.onSuccess(statusCode, headers, response);
                // Only a result of "200" removes the group; any other value shows the server's msg.
                if (!"200".equals(response.optString("result"))) {
                    T.showShort(mContext, response.optString("msg"));
                    return;
                }
                T.showShort(mContext, "删除成功");
                // The group itself is removed, so rows that moved while the request was running
                // do not matter.
                groupList.remove(group);
                // The redraw recomputes positions, so the rows after the removed group move up by
                // one.
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A failed request only shows a retry message and leaves the list unchanged.
                T.showShort(mContext, "操作失败，请重试");
            }
        });

    }

    /**
     * Holds the recycled row's views, filled once by ButterKnife when the row is inflated and then
     * kept in the row's tag.
     */
    class viewholder {
        @Bind(R.id.group_edit_groupname)
        TextView mGroupName;//分组名字
        @Bind(R.id.group_edit_num)
        TextView mGroupNum;//分组人数
        @Bind(R.id.group_edit_edit)
        ImageView mEditImg;//编辑
        @Bind(R.id.group_edit_del)
        ImageView mDelImg;//删除

        public viewholder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
