/*
 * Collects the user's identity details for authentication and links to the ID-card photo and
 * certificate pages. A tap on the native-place field opens CitySelectActivity seeded with the
 * saved city and district, and onActivityResult writes the chosen place back into that field. The
 * ID-card photo and certificate entries both open CertificationActivity and differ only in their
 * ARC_TAB extra.
 */
package com.sellavel.workscoming.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.location.CitySelectActivity;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;

public class AuthenticationActivity extends BaseActivity {

    private static final int REQUEST_CITY = 115;

    private TextInputEditText nameView;
    private TextInputEditText idCardNumView;
    private TextInputEditText specialtyView;
    private TextInputEditText qqView;
    private TextInputEditText weicharView;
    private TextView nativePlaceView;
    private TextView idCardPhotoView;
    private TextView certificateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_authentication);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_authentication_toolbar);
        setSupportActionBar(toolbar);

        initView();
    }

    /**
     * All clickable views, the submit button included, route their clicks to this activity's
     * onClick.
     */
    private void initView() {
        nameView = (TextInputEditText) findViewById(R.id.activity_authentication_name);
        idCardNumView = (TextInputEditText) findViewById(R.id.activity_authentication_idnumber);
        specialtyView = (TextInputEditText) findViewById(R.id.activity_authentication_specialty);
        qqView = (TextInputEditText) findViewById(R.id.activity_authentication_qq);
        weicharView = (TextInputEditText) findViewById(R.id.activity_authentication_weichar);
        nativePlaceView = (TextView) findViewById(R.id.activity_authentication_nativeplace);
        idCardPhotoView = (TextView) findViewById(R.id.activity_authentication_cardphoto);
        certificateView = (TextView) findViewById(R.id.activity_authentication_certificate);
        findViewById(R.id.activity_authentication_submit).setOnClickListener(this);
        nativePlaceView.setOnClickListener(this);
        idCardPhotoView.setOnClickListener(this);
        certificateView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.activity_authentication_submit:
                break;
            case R.id.activity_authentication_nativeplace:
                // The saved city and district names are sent along so the selector starts from
                // them; REQUEST_CITY ties the answer back to onActivityResult.
                Intent intent = new Intent(this, CitySelectActivity.class);
                intent.putExtra("LOCATION_CITY", SharedPreferencesUtils.getCityName(this));
                intent.putExtra("LOCATION_COUNTY", SharedPreferencesUtils.getDistrictName(this));
                startActivityForResult(intent, REQUEST_CITY);
                break;
            case R.id.activity_authentication_cardphoto:
                // The two CertificationActivity entries differ only in ARC_TAB, 0 here and 1 for
                // the certificate entry; neither waits for a result.
                Intent intent1 = new Intent(this, CertificationActivity.class);
                intent1.putExtra("ARC_TAB", 0);
                startActivity(intent1);
                break;
            case R.id.activity_authentication_certificate:
                Intent intent2 = new Intent(this, CertificationActivity.class);
                intent2.putExtra("ARC_TAB", 1);
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are matched first by request code and then by CitySelectActivity.RESULT_CODE
        // instead of RESULT_OK, so a cancelled selection leaves the field unchanged.
        switch (requestCode) {
            case REQUEST_CITY:
                // 9856: 城市选择页返回的结果码
                if (resultCode == CitySelectActivity.RESULT_CODE) {
                    String city = data.getStringExtra("RESULT_CITY");
                    String county = data.getStringExtra("RESULT_COUNTY");
                    // City and county are joined with no separator, and by Java string
                    // concatenation a missing extra shows up as the text "null" in its place.
                    nativePlaceView.setText(city + county);
                }
                break;
        }
    }
}
