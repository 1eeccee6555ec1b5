/*
 * Dialog-styled activity that shows an optional message from the "message" extra over a partly
 * see-through background, and closes with a custom animation when its button is pressed.
 */
package com.sellavel.workscoming.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sellavel.workscoming.R;

public class AlertNoticeDialog extends Activity {

    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_alert_notice_dialog);

        // Alpha runs from 0 to 255, so 100 leaves the background about 39% opaque.
        findViewById(R.id.root_alert_notice).getBackground().setAlpha(100);//背景透明度

        message = (TextView) findViewById(R.id.alert_notice_message);
        String getMessage = getIntent().getStringExtra("message");
        if(getMessage != null){
            message.setText(getMessage);
        }

        findViewById(R.id.alert_notice_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Must follow finish() directly so the exit animation replaces the default one.
                overridePendingTransition(android.R.anim.slide_in_left,R.anim.unzoom_out2);
            }
        });

    }
}
