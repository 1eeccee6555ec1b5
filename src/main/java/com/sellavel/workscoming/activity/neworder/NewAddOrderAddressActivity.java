/*
 * Creates an order address from a place picked in map search plus a typed detail line. The place
 * comes in as the SEARCHS extra when map search opens this screen again. onCreate turns it into
 * addressBean's display strings and shows them, and tapping that row sends the user back to map
 * search. The Save menu item requires a place and a non-empty detail. It then sends the detail,
 * the place strings, province, city, district and coordinates through OrderNetTasks between onLoad
 * and onLoadEnd, and on result "1" returns the coordinates.
 */
package com.sellavel.workscoming.activity.neworder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.location.MapSearchActivity;
import com.sellavel.workscoming.activity.neworder.bean.NewAddOrderAddressBean;
import com.sellavel.workscoming.activity.neworder.net.OrderNetTasks;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.city.MapSearchBean;
import com.sellavel.workscoming.https.response.JsonResponseHandler;

import org.json.JSONObject;

/**
 * 新建地址：位置由地点搜索(MapSearchActivity)选出，选中后地点搜索以 MapSearchActivity.SEARCHS 带着
 * 该地点重新打开本页；再填写详细地址后保存。保存成功以结果码 11 返回，"LATI"/"LONG" 为经纬度。
 */
public class NewAddOrderAddressActivity extends BaseActivity {

    /**
     * Item id of the single menu entry, matched in onOptionsItemSelected.
     */
    private static final int MENU_SAVE = 1;
    private static final int RESULT_CODE = 11;

    /**
     * Holds the strings sent on save: mapAddress and cityAddress come only from a picked place,
     * and addressDetile comes from the field at save time.
     */
    private NewAddOrderAddressBean addressBean = new NewAddOrderAddressBean();
    /**
     * Null when the screen opened without a picked place; save refuses until there is one.
     */
    private MapSearchBean place;

    private TextView mapAddressView;
    private AppCompatEditText detailEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        toolbar.setTitle("新建地址");
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mapAddressView = new TextView(this);
        mapAddressView.setPadding(padding, padding, padding, padding);
        mapAddressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mapAddressView.setHint("点击选择所在位置");
        // Tapping this row goes to map search.
        mapAddressView.setOnClickListener(this);
        root.addView(mapAddressView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        detailEdit = new AppCompatEditText(this);
        detailEdit.setHint("详细地址，如楼栋、门牌号");
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editParams.leftMargin = padding;
        editParams.rightMargin = padding;
        root.addView(detailEdit, editParams);
        setContentView(root);
        setSupportActionBar(toolbar);

        place = (MapSearchBean) getIntent().getSerializableExtra(MapSearchActivity.SEARCHS);
        if (place != null) {
            // Shown the way the edit screen shows a picked place: name(address).
            addressBean.mapAddress = place.title + "(" + place.snippet + ")";
            // Province, city and district are joined with no separator, e.g. "A省", "B市" and "C区"
            // give "A省B市C区".
            addressBean.cityAddress = place.Province + place.City + place.District;
            // City line above, place line below.
            mapAddressView.setText(addressBean.cityAddress + "\n" + addressBean.mapAddress);
        }
    }

    /**
     * 位置一栏：打开地点搜索。选中地点后由它打开新的本页，所以本页关闭。
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mapAddressView) {
            startActivity(new Intent(this, MapSearchActivity.class));
            // Closing here means the pick comes back in a new instance, so anything typed in this
            // instance's detail field is dropped.
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Always shown on the toolbar, never in the overflow.
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SAVE) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        if (place == null) {
            T("请选择所在位置");
            return;
        }
        // A null Editable counts as empty, and spaces at either end are trimmed.
        addressBean.addressDetile = detailEdit.getText() == null ? "" : detailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(addressBean.addressDetile)) {
            detailEdit.setError("请填写详细地址");
            detailEdit.requestFocus();
            return;
        }
        // Kept in final locals so the callback returns exactly the coordinates that were sent.
        final String latitude = String.valueOf(place.latitude);
        final String longitude = String.valueOf(place.longitude);
        // Both callbacks call onLoadEnd before anything else, pairing with this call.
        onLoad("提示", "正在保存...");
        OrderNetTasks.upLoadNewOrderAddress(this, myOkHttp, getToken(), addressBean.addressDetile, addressBean.mapAddress,
                place.Province, place.City, place.District, latitude, longitude, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        onLoadEnd();
                        // Only result "1" counts as saved, and only then does the caller get the
                        // coordinates.
                        if ("1".equals(response.optString("result"))) {
                            T("保存成功");
                            Intent data = new Intent();
                            data.putExtra("LATI", latitude);
                            data.putExtra("LONG", longitude);
                            setResult(RESULT_CODE, data);
                            finish();
                        } else {
                            String info = response.optString("info");
                            // Shows the server's info text when present, otherwise a generic
                            // failure message.
                            T(TextUtils.isEmpty(info) ? "保存失败，未知错误原因。" : info);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        onLoadEnd();
                        // The handler's error message follows the failure prefix.
                        T("保存失败，" + error_msg);
                    }
                });
    }
}
