/*
 * Adapts a list of contacts into rows, each with a name and an invite button, and offers A–Z
 * sections for fast scrolling. Tapping invite opens a confirmation dialog. Confirming strips
 * dashes and spaces from that contact's phone number and posts an SMS invitation that carries the
 * stored doctorId. The reply is shown as a toast: the server's msg, a success text, or a retry
 * prompt on failure. getPositionForSection maps a letter to the first contact whose name starts
 * with it.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.domain.Contecter;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.DialogUtils;
import com.valrafen.medical.medical_android.utils.FirstLetterUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CircleContectAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Section labels are single uppercase letters. getPositionForSection upper-cases each
     * contact's initial before comparing, and sectionIndex must be 0–25 or the array access
     * throws.
     */
    private String[]Sections={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    private List<Contecter> contecterList;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Both fields are replaced on every sendMsg call, so they only hold the most recent client and
     * dialog.
     */
    private AsyncHttpClient client;
    private LoadingDialog loadingDialog;

    public CircleContectAdapter(List<Contecter> contecterList,Context context) {
        super();
        this.contecterList = contecterList;
        this.mContext=context;
        mInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return contecterList.size();
    }

    @Override
    public Object getItem(int position) {
        return contecterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewholder holder;
        // A recycled row reuses the holder kept in its tag, so the id lookups run only once per
        // inflated row.
        if(convertView==null){
            convertView=mInflater.inflate(R.layout.item_circle_contect,null);
            holder=new viewholder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (viewholder) convertView.getTag();
        }
        holder.name.setText(contecterList.get(position).name);
        // A new listener is set on every bind and replaces the one from the view's previous
        // position, so the captured position always matches the contact now shown.
        holder.invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogUtils du=new DialogUtils(mContext);
                du.show();
                du.setMsgText("确认发送短信吗？");
                du.setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Separators are removed before sending. For example, "555-01 23" becomes
                        // "5550123".
                        sendMsg(contecterList.get(position).phone.replace("-","").replace(" ",""));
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
        });
        return convertView;
    }

    class viewholder{
        public viewholder(View view){
            ButterKnife.bind(this, view);
        }
        @Bind(R.id.contect_name)
        TextView name;

        @Bind(R.id.contect_btn)
        TextView invite;
    }

    @Override
    public Object[] getSections() {
        return Sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        int i=0;
        // Scans in list order and returns the first match. For example, section 1 ("B") gives the
        // index of the first contact whose name begins with B; if no name matches, the method
        // falls through and returns 0, the top of the list.
        for (i=0;i<contecterList.size();i++){
            if (FirstLetterUtil.getFirstWordLetter(contecterList.get(i).name).toUpperCase().equals(Sections[sectionIndex]))
                return i;
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0, the "A" section.
        return 0;
    }
    private void sendMsg(String phoneno){
        client=new AsyncHttpClient();
        loadingDialog=new LoadingDialog(mContext);
        loadingDialog.show();
        HashMap<String ,String> paramMap=new HashMap<>();
        // The logged-in doctor's id is read from shared preferences, with "" as the default, and
        // is sent both as doctorId and as sourceID.
        paramMap.put("doctorId", (String) SPUtils.get(mContext,"doctorId",""));
        paramMap.put("sourceID", (String) SPUtils.get(mContext, "doctorId", ""));
        paramMap.put("isApp","true");
        paramMap.put("phoneNo",phoneno);
        client.post(CommonUtil.getPageWithPara("/doctor/invite/sendCode", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadingDialog.cancel();
                // Only a result of "200" counts as success; any other value shows the server's msg
                // text instead.
                if (!"200".equals(response.optString("result"))){
                    T.showShort(mContext,response.optString("msg"));
                }else {
                    T.showShort(mContext,"邀请成功");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The loading dialog is cancelled on both paths, so it never outlives the request.
                loadingDialog.cancel();
                T.showShort(mContext,"邀请失败，请重试");

            }
        });

    }
}
