/*
 * Lets the user narrow down a hospital step by step, from province to city to county to hospital,
 * and returns the chosen hospital to the calling screen. Each row's tap goes to click, which
 * checks that the parent level is chosen and then calls requestLevel with a level number.
 * requestLevel posts one query, fills the matching list from the JSON reply and opens a ListDialog
 * whose item handler stores the pick. The selections province, city, town and hospital form a
 * chain: picking at one level resets that level and every level below it, both the fields and
 * their text views. The confirm button puts hospital into the result intent and closes the screen.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.domain.City;
import com.valrafen.medical.medical_android.circle.domain.Hospital;
import com.valrafen.medical.medical_android.circle.domain.Province;
import com.valrafen.medical.medical_android.circle.domain.Town;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.ListDialog;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 医院筛选界面
 */
public class CircleHospitalFiltActivity extends BaseActivity {
    @Bind(R.id.hospatil_filt_title)TitleBarView mTitleBar;
    @Bind(R.id.hospatil_province_text)TextView mProvinceText;
    @Bind(R.id.hospatil_city_text)TextView mCityText;
    @Bind(R.id.hospatil_town_text)TextView mTownText;
    @Bind(R.id.hospatil_hosptail_name)TextView mHosptailNameText;
    /**
     * These hold the lists from the last reply at each level. Item handlers index into them by
     * dialog position, so each list is replaced only when its own level loads.
     */
    private ArrayList<Province> provinces;
    private ArrayList<City> citys;
    private ArrayList<Town> towns;
    private ArrayList<Hospital> hospitals;
    /**
     * Passed as the last argument of every jo2List call; nothing in this class ever changes it.
     */
    private boolean  clear = true;
    /**
     * Replaced by a new client on every request.
     */
    private AsyncHttpClient client;
    /**
     * Created once in init, then shown before and cancelled after each request.
     */
    private LoadingDialog loadingDialog;
    /**
     * Holds the most recently opened list dialog, which item handlers close through this field.
     */
    private ListDialog listDialog;
    /**
     * The current choice at each level, where null means not chosen yet. The hospital query sends
     * an empty string for any level that is null.
     */
    private Province province;
    private City city;
    private Town town;
    private Hospital hospital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_hospital_filt);
        // Binding must come after setContentView, so the views exist, and before init, which uses
        // mTitleBar.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initTitleView();
        // Must exist before any row is tapped, because requestLevel shows it unconditionally.
        loadingDialog = new LoadingDialog(mContext);
    }

    private void initTitleView() {
        mTitleBar.setCommonTitle(TitleBarView.VISIBLE, TitleBarView.GONE,
                TitleBarView.VISIBLE, TitleBarView.GONE,
                TitleBarView.GONE, TitleBarView.GONE);
        mTitleBar.setTitleText(R.string.select_hosptail);
        // The left image button closes the screen without setting a result.
        mTitleBar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * level selects the list: 0 province, 1 city, 2 county, 3 hospital. Levels 1 and 2 read
     * province and city without a null check, so callers must make sure the parent is chosen
     * first. click does that check.
     */
    private void requestLevel(final int level){
        client = new AsyncHttpClient();
        String url = "";
        HashMap<String, String> paramMap = new HashMap<String, String>();
        switch (level) {
            case 0://省
                url = "wap/base/baseProvince/query/?";
                break;
            case 1://市
                paramMap.put("provinceId", province.provinceId);
                url = "wap/base/baseCity/query/?";
                break;
            case 2://区县
                paramMap.put("cityId", city.cityId);
                url = "wap/base/baseCounty/query/?";
                break;
            case 3://医院
                // The hospital query is sent with whatever levels are chosen, so it can run with
                // no province, city or county at all.
                if (province != null) {
                    paramMap.put("province", province.provinceId);
                } else {
                    paramMap.put("province", "");
                }
                if (city != null) {
                    paramMap.put("city", city.cityId);
                } else {
                    paramMap.put("city", "");
                }
                if (town != null) {
                    paramMap.put("county", town.countyId);
                } else {
                    paramMap.put("county", "");
                }
                url = "wap/base/baseHospital/query/?";
                break;
            default:
                break;
        }

        // It is cancelled in both onSuccess and onFailure, so it does not outlive the request.
        loadingDialog.show();
        client.post(CommonUtil.formatUrl(url,paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadingDialog.cancel();
                // A reply counts as an error whenever its "result" field is not the string "200",
                // whatever the HTTP status.
                if (!"200".equals(response.optString("result"))) {
                    T.showShort(mContext, "network err");
                } else {
                    switch (level) {
                        case 0://省
                            // A fresh list is passed in, then replaced by whatever jo2List
                            // returns; the null check below covers a null return.
                            provinces = new ArrayList<Province>();
                            provinces = (ArrayList<Province>) CommonUtil.jo2List(response, Province.class, provinces, clear);
                            // A null or empty list shows a no-data message instead of a dialog,
                            // and the current selections are left as they were.
                            if(provinces != null && provinces.size() > 0){
                                String[] arr = new String[provinces.size()];
                                for (int i = 0; i < provinces.size(); i++) {
                                    arr[i] = provinces.get(i).provinceName;
                                }
                                // One dialog item per record, so the list position matches the
                                // provinces index used in the click handler.
                                listDialog = new ListDialog(mContext, arr);
                                listDialog.show();
                                listDialog.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // A new province invalidates everything below it, so all
                                        // four fields and texts are cleared before it is set. For
                                        // example, with province, city and county chosen, picking
                                        // another province empties city and county, and the county
                                        // row then asks for a city again.
                                        province = null;
                                        city = null;
                                        town = null;
                                        hospital = null;
                                        mProvinceText.setText("");
                                        mCityText.setText("");
                                        mTownText.setText("");
                                        mHosptailNameText.setText("");
                                        province = provinces.get(position);
                                        mProvinceText.setText(province.provinceName);
                                        listDialog.cancel();
                                    }
                                });
                            }else{
                                T.showShort(mContext, "暂无数据");
                            }
                            break;
                        case 1://市
                            citys = new ArrayList<City>();
                            citys = (ArrayList<City>) CommonUtil.jo2List(response, City.class, citys, clear);
                            if(citys != null && citys.size() > 0){
                                String[] arr = new String[citys.size()];
                                for (int i = 0; i < citys.size(); i++) {
                                    arr[i] = citys.get(i).cityName;
                                }
                                listDialog = new ListDialog(mContext, arr);
                                listDialog.show();
                                listDialog.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // A new city clears city, county and hospital but keeps
                                        // the province.
                                        city = null;
                                        town = null;
                                        hospital = null;
                                        mCityText.setText("");
                                        mTownText.setText("");
                                        mHosptailNameText.setText("");
                                        city = citys.get(position);
                                        mCityText.setText(city.cityName);
                                        listDialog.cancel();
                                    }
                                });
                            }else{
                                T.showShort(mContext, "暂无数据");
                            }
                            break;
                        case 2://区县
                            towns = new ArrayList<Town>();
                            towns = (ArrayList<Town>) CommonUtil.jo2List(response, Town.class, towns, clear);
                            if(towns != null && towns.size() > 0){
                                String[] arr = new String[towns.size()];
                                for (int i = 0; i < towns.size(); i++) {
                                    arr[i] = towns.get(i).countyName;
                                }
                                listDialog = new ListDialog(mContext, arr);
                                listDialog.show();
                                listDialog.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Same pattern one level down: province and city are kept,
                                        // while county and hospital are reset.
                                        town = null;
                                        hospital = null;
                                        mTownText.setText("");
                                        mHosptailNameText.setText("");
                                        town = towns.get(position);
                                        mTownText.setText(town.countyName);
                                        listDialog.cancel();
                                    }
                                });
                            }else{
                                T.showShort(mContext, "暂无数据");
                            }
                            break;
                        case 3://医院
                            hospitals = new ArrayList<Hospital>();
                            hospitals = (ArrayList<Hospital>) CommonUtil.jo2List(response, Hospital.class, hospitals, clear);
                            if(hospitals != null && hospitals.size() > 0){
                                String[] arr = new String[hospitals.size()];
                                for (int i = 0; i < hospitals.size(); i++) {
                                    arr[i] = hospitals.get(i).hospitalName;
                                }
                                listDialog = new ListDialog(mContext, arr);
                                listDialog.show();
                                listDialog.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The hospital is the last level, so only its own field
                                        // and text are replaced.
                                        hospital = null;
                                        mHosptailNameText.setText("");
                                        hospital = hospitals.get(position);
                                        mHosptailNameText.setText(hospital.hospitalName);
                                        listDialog.cancel();
                                    }
                                });
                            }else{
                                T.showShort(mContext, "暂无数据");
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Only the loading dialog is closed here, and the selections stay as they were.
                loadingDialog.cancel();
            }
        });
    }


    /**
     * Levels 0 and 3 need no parent. Levels 1 and 2 are refused with a prompt until their parent
     * is chosen.
     */
    @OnClick({R.id.hospatil_province_layout,R.id.hospatil_city_layout,
            R.id.hospatil_town_layout,R.id.hospatil_name_layout,
            R.id.hospatil_filt_sure})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.hospatil_province_layout:
                requestLevel(0);
                break;
            case R.id.hospatil_city_layout:
                if (province == null){
                    T.showShort(mContext, "请先选择省份");
                }else{
                    requestLevel(1);
                }
                break;
            case R.id.hospatil_town_layout:
                // The province check is not strictly needed, because choosing a new province
                // already clears city. It still guards requestLevel(2), which dereferences
                // city.
                if (province == null || city == null){
                    T.showShort(mContext, "请先选择城市");
                }else{
                    requestLevel(2);
                }
                break;
            case R.id.hospatil_name_layout:
                // The hospital list can be opened at any time, narrowed by whichever levels are
                // already chosen.
                requestLevel(3);
                break;
            case R.id.hospatil_filt_sure:
                Intent intent = new Intent();
                // The key "hospatil" must match the one the caller reads. If no hospital was
                // picked, the extra is null.
                intent.putExtra("hospatil",hospital);
                // The caller receives result code 1 whether or not a hospital was chosen.
                setResult(1,intent);
                finish();
                break;
        }
    }
}
