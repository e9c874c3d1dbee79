/*
 * Renders doctor search results as rows with avatar, name, title, hospital and department text,
 * specialty, and an add control. A row shows "已添加" when bandState is not "0"; otherwise it shows
 * "已请求" when requestState is not "0"; otherwise it shows the add icon. Tapping the icon asks for
 * confirmation and then calls requestFriend. requestFriend posts the stored doctorId as from and
 * the row's doctorId as to; on a "200" result it sets requestState to "1" and refreshes, so the
 * row switches to the requested label. The constructor keeps the caller's list itself, so these
 * changes are visible to the caller.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.content.Context;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.application.MedicalApp;
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.DialogUtils;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CircleDoctorResultAdapter extends BaseAdapter {
    private List<Doctor> doctors;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Both fields are replaced on each requestFriend call and only hold the latest request's
     * client and dialog.
     */
    private AsyncHttpClient client;
    private LoadingDialog loadingDialog;

    public CircleDoctorResultAdapter(Context context,List<Doctor> doctors){
        this.mContext=context;
        this.doctors=doctors;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewholder holder;
        // Recycled rows reuse their holder from the tag, so the seven id lookups run once per
        // inflated row.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_circle_doctor_result,null);
            holder=new viewholder(convertView);
            convertView.setTag(holder);
        }else{
            holder= (viewholder) convertView.getTag();
        }
        holder.name.setText(doctors.get(position).doctorName);
        holder.position.setText(doctors.get(position).titleName);
        // An empty string or the literal text "null" counts as missing. For example, hospital "H",
        // first-level department "Surgery" and department "Ortho" give "H — Surgery - Ortho"; with
        // both departments missing the text is just "H".
        if(("".equals(doctors.get(position).departmentName))||("null".equals(doctors.get(position).departmentName))){
            if(("".equals(doctors.get(position).firstDepartmentName))||("null".equals(doctors.get(position).firstDepartmentName))){
                holder.department.setText(doctors.get(position).hospitalName);
            }else {
                holder.department.setText(doctors.get(position).hospitalName+" — "+doctors.get(position).firstDepartmentName);
            }
        }else if(("".equals(doctors.get(position).firstDepartmentName))||("null".equals(doctors.get(position).firstDepartmentName))){
            // Only departmentName is present, so no empty or "null" first-level segment is shown.
            holder.department.setText(doctors.get(position).hospitalName+" — "+doctors.get(position).departmentName);
        }else {
            holder.department.setText(doctors.get(position).hospitalName+" — "+doctors.get(position).firstDepartmentName+" - "+doctors.get(position).departmentName);
        }

        // Loads the avatar from absoluteImageUrl using the app-wide head image options.
        ImageLoader.getInstance().displayImage(doctors.get(position).absoluteImageUrl,holder.icon, MedicalApp.options_head);
        holder.good.setText("擅长:" + CommonUtil.formatNullString(doctors.get(position).specialty));

        // Each branch sets the visibility of both addText and add because rows are recycled.
        // Leaving either one unset would keep the state of whichever doctor this view showed
        // before.
        if (!"0".equals(doctors.get(position).bandState)){
            holder.addText.setVisibility(View.VISIBLE);
            holder.addText.setText("已添加");
            holder.add.setVisibility(View.GONE);
        }else {
            if (!"0".equals(doctors.get(position).requestState)){
                holder.addText.setVisibility(View.VISIBLE);
                holder.addText.setText("已请求");
                holder.add.setVisibility(View.GONE);
            }else {
                holder.add.setVisibility(View.VISIBLE);
                holder.addText.setVisibility(View.GONE);

                // The listener is attached only when the icon is visible. A recycled row that
                // hides the icon may keep an old listener, but a GONE view cannot be tapped.
                holder.add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final DialogUtils  du=new DialogUtils(mContext);
                        du.show();
                        du.setMsgText("确认添加"+doctors.get(position).doctorName+"为好友吗？");
                        du.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                du.cancel();
                            }
                        });
                        du.setSureListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The confirmation dialog closes before the request starts, so the
                                // loading dialog takes its place.
                                du.cancel();
                                requestFriend(position);
                            }
                        });
                    }
                });
            }
        }

        return convertView;
    }
    class viewholder{
        @Bind(R.id.doctor_icon)
        RoundedImageView icon;

        @Bind(R.id.doctor_name)
        TextView name;

        @Bind(R.id.doctor_position)
        TextView position;

        @Bind(R.id.doctor_department)
        TextView department;

        @Bind(R.id.doctor_good)
        TextView good;

        @Bind(R.id.doctor_add_text)
        TextView addText;

        @Bind(R.id.doctor_add)
        ImageView add;
        public viewholder(View view){
            ButterKnife.bind(this, view);
        }
    }
    private void requestFriend(final int position){
        loadingDialog=new LoadingDialog(mContext);
        loadingDialog.show();
        client=new AsyncHttpClient();
        HashMap<String ,String> paramMap=new HashMap<>();
        // from is the logged-in doctor's id from shared preferences, defaulting to "", and to is
        // the tapped row's doctor.
        paramMap.put("from",(String) SPUtils.get(mContext,"doctorId",""));
        paramMap.put("to",doctors.get(position).doctorId);
        client.post(CommonUtil.formatUrl("easemob/requestFriend/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Any result other than "200" shows a generic error and closes the loading dialog,
                // leaving requestState unchanged so the add icon stays.
                if (!"200".equals(response.optString("result"))){
                    T.showShort(mContext,"network err");
                    loadingDialog.cancel();
                }else {
                    // Setting requestState to "1" sends the row into the "已请求" branch on the
                    // refresh, hiding the add icon so this doctor cannot be requested again from
                    // that row.
                    doctors.get(position).requestState="1";
                    notifyDataSetChanged();
                    final DialogUtils du=new DialogUtils(mContext);
                    du.show();
                    du.setMsgText("添加请求已成功发送，等待对方验证通过就可以会话了");
                    du.showSure();
                    du.setSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            du.cancel();
                            // The list is refreshed once more after the notice is dismissed.
                            notifyDataSetChanged();
                        }
                    });
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A failed request only closes the loading dialog; requestState keeps its old
                // value, so the add icon remains for a retry.
                loadingDialog.cancel();
            }
        });

    }
}
