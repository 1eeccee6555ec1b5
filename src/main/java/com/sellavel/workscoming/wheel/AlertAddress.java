/*
 * Keeps this activity alive only as long as the city selection dialog: dismissing the dialog
 * finishes it, so a result set by a selection before then reaches the caller.
 */
package com.sellavel.workscoming.wheel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sellavel.workscoming.dialog.CitySelectDialog;

/**
 * 地址选择：以省、市、区三级滚轮(CitySelectDialog)选择，选定后以结果码 333 返回，
 * extra "address" 为省市区连在一起的地址；取消则不带结果关闭。
 */
public class AlertAddress extends Activity implements CitySelectDialog.OnCitySelectedListener {

    /**
     * Callers must test for this exact value, since it is neither RESULT_OK (-1) nor
     * RESULT_CANCELED (0).
     */
    private static final int RESULT_CODE = 333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CitySelectDialog dialog = CitySelectDialog.newInstance(this, this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismissal with no prior selection finishes with the default RESULT_CANCELED
                // and no data.
                finish();
            }
        });
    }

    @Override
    public void onCitySelected(CitySelectDialog dialog, String province, String city, String county) {
        Intent data = new Intent();
        // No separator is added, so 浙江省, 杭州市 and 上城区 become 浙江省杭州市上城区.
        data.putExtra("address", province + city + county);
        // Does not finish here; the dismiss listener ends the activity.
        setResult(RESULT_CODE, data);
    }
}
