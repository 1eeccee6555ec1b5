/*
 * Edits one saved address whose id arrives in the intent extra under RESULT_ADD. onCreate loads
 * the address from the server and fills the detail field. Tapping the map row opens
 * MapSelectActivity, and its result fills the map text plus the coordinate, province, city and
 * district fields. The menu's submit item sends those fields with the trimmed detail text and, on
 * a result of "1", finishes back to the caller.
 */
package com.sellavel.workscoming.activity.neworder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.location.MapSelectActivity;
import com.sellavel.workscoming.activity.neworder.bean.NewEditAddressBean;
import com.sellavel.workscoming.activity.neworder.net.OrderNetTasks;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.map.AddressNameBean;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.net.HttpRequest;
import com.sellavel.workscoming.utils.net.NetTasks;

import org.json.JSONObject;

public class EditMyAddressActivity extends BaseActivity {

    /**
     * Request code for the map picker; onActivityResult matches on the result code, not on this
     * value.
     */
    public static final int MAP_REQUEST_CODE = 0x5b92;
    /**
     * Intent extra key holding the address id; MyAddressActivity puts the id under the same "ADD"
     * string.
     */
    public static final String RESULT_ADD = "ADD";
    private TextView editMapAddressView;
    private TextInputEditText editDetileAddressView;
    private String mapAddress;
    /**
     * Coordinates as strings from the map result; submit sends these, not the double fields.
     */
    private String longitude2;
    private String latitude2;
    private String detileAddress;
    /**
     * -1 until a map result parses the coordinate strings into them.
     */
    private double longitude = -1;
    private double latitude = -1;
    private String address_id;
    private String city;
    private String district;
    private String province;
    private ProgressDialog prodialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_address);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.content_create_neworder_editAddress_mapaddress_layout).setOnClickListener(this);
        editMapAddressView = (TextView) findViewById(R.id.content_create_neworder_edidaddress_mapaddress);
        editDetileAddressView = (TextInputEditText) findViewById(R.id.content_create_newdetile_edit_address_detile);
        // Null when the extra is absent; it is passed as is to both the load request and the
        // submit request.
        address_id = getIntent().getStringExtra(RESULT_ADD);
        getDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The address is loaded once in onCreate, so returning from the map picker keeps the
        // detail field's text.
    }


    private void getDate() {
        // The load runs once per activity instance. A result of "1" means success, and only the
        // "address" value reaches the screen, put into the detail field.
        NetTasks.getEditAddress(this, myOkHttp, getToken(),address_id, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                NewEditAddressBean bean = new NewEditAddressBean();
                if ("1".equals(jsonObject.optString("result"))) {
                    JSONObject object = jsonObject.optJSONObject("data");
                     bean.address= object.optString("address");
                    bean.address_Id = object.optString("address_id");
                    bean.detail = object.optString("position_address");
                      editDetileAddressView.setText(bean.address);
                } else {
                    String info = jsonObject.optString("info");
                    // A blank or missing "info" is replaced by a fixed message, so a message is
                    // always shown.
                    if (TextUtils.isEmpty(info)) info = "暂无错误提示";
                    T(info);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                T(error_msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.content_create_neworder_editAddress_mapaddress_layout:
                Intent intent = new Intent(this, MapSelectActivity.class);
                // Started for a result, so the picked place comes back through onActivityResult.
                startActivityForResult(intent, MAP_REQUEST_CODE);
                T("打开地图需要几秒时间");
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_address, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        // Only the submit item is handled here and reported as consumed; every other item goes to
        // the superclass.
        if (item.getItemId() == R.id.menu_edit_addaddress) {
            SubmitEditAddAddress();
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    /**
     * Sends the values captured from the last map result, so they are null if no location has been
     * picked, and the detail field as it reads now.
     */
    private void SubmitEditAddAddress() {
        // The detail is read at submit time, so edits made after returning from the map are sent.
        detileAddress = editDetileAddressView.getText().toString().trim();
        // A new dialog is made only when none exists or the current one is not showing; the
        // request below is sent in either case.
        if (prodialog == null || !prodialog.isShowing())
            prodialog = ProgressDialog.newInstance(this, 100, 0, false);
            OrderNetTasks.EditAddress(this, myOkHttp, getToken(), detileAddress, address_id, mapAddress, province, city, district, latitude2, longitude2, new JsonResponseHandler() {

                @Override
                public void onProgress(long currentBytes, long totalBytes) {
                    if (prodialog != null) {
                        // Multiplying before dividing keeps integer precision: 512 of 2048 bytes
                        // gives 51200 / 2048 = 25.
                        prodialog.setHavingInt((int) (currentBytes * 100 / totalBytes));
                    }
                }

                @Override
                public void onSuccess(int statusCode, JSONObject jsonObject) {
                    if (prodialog != null)
                        prodialog.dismiss();
                    // On "1" the activity finishes, and MyAddressActivity reloads its list in
                    // onResume. Otherwise an alert shows the server's info or a fixed fallback.
                    if ("1".equals(jsonObject.optString("result"))) {
                        T("提交成功");
                        finish();
                    } else {
                        String info = jsonObject.optString("info");
                        if (TextUtils.isEmpty(info)) {
                            info = "提交失败，未知错误原因。";
                        }
                        LAlertDialog.getInstance(EditMyAddressActivity.this, "提交失败", info, "确定", new LAlertDialog.LAlertDialogClickListener() {
                            @Override
                            public void onClick(LAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    if (prodialog != null)
                        prodialog.dismiss();
                    T(error_msg);
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns MapSelectActivity.RESULT_CODE is handled here. The data and its
        // "ADDRESS" extra must then be present, because they are read without checks.
        switch (resultCode) {
            case MapSelectActivity.RESULT_CODE:
                AddressNameBean addressBean = (AddressNameBean) data.getSerializableExtra("ADDRESS");
                // Example: detail "Gate 2" and address "North Road" show as "Gate 2(North Road)",
                // and that trimmed text becomes mapAddress.
                editMapAddressView.setText(addressBean.detail + "(" + addressBean.address + ")");
                mapAddress = editMapAddressView.getText().toString().trim();
                longitude2 = addressBean.longitude;
                latitude2 = addressBean.latitude;
                city = addressBean.cityName;
                district = addressBean.districtName;
                province = addressBean.provinceName;
                detileAddress = editDetileAddressView.getText().toString().trim();
                // The coordinate strings must be numeric, since Double.parseDouble throws
                // otherwise.
                longitude = Double.parseDouble(addressBean.longitude);
                latitude = Double.parseDouble(addressBean.latitude);
                break;
        }

    }

    /**
     * Upload listener that turns a progress fraction into a percent on the shared dialog: 0.375
     * becomes 37, because the cast truncates.
     */
    private class UpLoadBaseListener extends HttpRequest.OnUIUploadListener {

        public UpLoadBaseListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onUIProgressChange(float progress, long allLength, long upLenth) {
            if (prodialog != null) {
                prodialog.setHavingInt((int) (progress * 100));
            }
        }

        @Override
        public void onUISuccess(long allLength) {

        }

        @Override
        public void onUIError(Exception ex) {

        }
    }

}
