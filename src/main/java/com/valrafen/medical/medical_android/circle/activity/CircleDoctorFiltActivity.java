/*
 * Collects search filters for doctors and passes them to CircleDoctorResultActivity. The
 * department and hospital are picked in separate activities started for a result with request
 * codes 1 and 2, and onActivityResult stores the returned objects and shows their names. The radio
 * buttons set doctorType, and the confirm button reads the keyword and sends all four values as
 * extras. Every value stays in a field until confirm, so the choices made earlier on this screen
 * are the ones that get sent.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.domain.Department;
import com.valrafen.medical.medical_android.circle.domain.Hospital;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class CircleDoctorFiltActivity extends BaseActivity {

    private AsyncHttpClient client;

    /**
     * Last department returned by the picker; null until one comes back, and sent as the
     * "department" extra even when null.
     */
    private Department department;

    @Bind(R.id.add_doctor_title)
    TitleBarView mTitleBar;

    @Bind(R.id.add_doctor_keyword_edit)
    EditText mKeyWord;

    @Bind(R.id.add_doctor_depart_text)
    TextView mDepartText;

    @Bind(R.id.add_doctor_hospatil_text)
    TextView mHospatielText;

    @Bind(R.id.add_doctor_all)
    RadioButton mAllCheck;

    @Bind(R.id.add_doctor_pro)
    RadioButton mProCheck;

    @Bind(R.id.add_doctor_normol)
    RadioButton mNormolCheck;

    @Bind(R.id.add_doctor_sure)
    Button mDoctorSure;


    private Hospital hospital;

    private String doctorKeyWord = "";
    /**
     * Type code sent on as "position": empty from mAllCheck, "2" from mProCheck, "1" from
     * mNormolCheck. Starting empty matches the mAllCheck choice before any radio button is tapped.
     */
    private String doctorType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_doctor_filt);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initTitleView();
    }

    private void initTitleView() {
        mTitleBar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        mTitleBar.setTitleText(R.string.flit_doctor);
        mTitleBar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.add_doctor_depart_layout, R.id.add_doctor_hospatil_layout,
            R.id.add_doctor_all, R.id.add_doctor_pro, R.id.add_doctor_normol, R.id.add_doctor_sure})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.add_doctor_depart_layout:
                //科室
                Intent intent = new Intent(this, CircleDepartmentChoseActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.add_doctor_hospatil_layout:
                //医院
                Intent hospatilIntent = new Intent(this, CircleHospitalFiltActivity.class);
                startActivityForResult(hospatilIntent, 2);
                break;
            case R.id.add_doctor_all:
                doctorType = "";
                break;
            case R.id.add_doctor_pro:
                doctorType = "2";
                break;
            case R.id.add_doctor_normol:
                doctorType = "1";
                break;
            case R.id.add_doctor_sure:
                // The keyword is read only at confirm time, so text typed after confirming has no
                // effect on a result screen already started.
                doctorKeyWord = mKeyWord.getText().toString();
                Intent resultIntent = new Intent(this, CircleDoctorResultActivity.class);
                resultIntent.putExtra("department", department);
                resultIntent.putExtra("hospital", hospital);
                resultIntent.putExtra("position", doctorType);
                resultIntent.putExtra("doctorName", doctorKeyWord);

                // Started without asking for a result, so this screen stays open underneath with
                // its filters kept for another search.
                startActivity(resultIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // When the picker returns no intent, the department chosen earlier is kept and its
                // name shown again; an intent without the extra sets it to null and clears the
                // text.
                if (data != null) {
                    department = (Department) data.getSerializableExtra("department");
                }
                if (department != null) {
                    mDepartText.setText(department.departmentName);
                } else {
                    mDepartText.setText("");
                }
                break;
            case 2:
                if (data != null) {
                    // The hospital picker's object is read under the key "hospatil", while it is
                    // passed onward under "hospital".
                    hospital = (Hospital) data.getSerializableExtra("hospatil");
                }
                if (hospital != null) {
                    mHospatielText.setText(hospital.hospitalName);
                } else {
                    mHospatielText.setText("");
                }
                break;
        }
    }
}
