/*
 * Form to create, edit or delete one education entry of a résumé: school name, major, diploma and
 * in-school period. Initial values and the résumé and entry ids come from Intent extras, and an
 * empty entry id hides the delete button. Diploma and period are picked through dialogs that write
 * display text into their TextViews. The toolbar's done item runs onSubmit, which validates fields
 * in order, reformats the period and sends everything with the same ids through NetTasks. Both
 * server calls finish the screen when JSON "result" is "1" and otherwise toast the server's
 * "info".
 */
package com.sellavel.workscoming.activity.jobs;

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
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.dialog.DatePeriodDialog;
import com.sellavel.workscoming.dialog.SimpleWheelDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddEducationExperienceActivity extends BaseActivity {
    /**
     * These extras are read in initArg. ARG_TIME must use the text format the period dialog
     * writes, "YYYY.MM-YYYY.MM", or the preselect parsing falls back to its default.
     */
    public static final String ARG_RESUME_ID="ARG_RESUME_ID",ARG_EDUC_ID="ARG_EDUC_ID",ARG_NAME="ARG_NAME",ARG_NAPROFESSIONAL="ARG_NAPROFESSIONAL"
            ,ARG_DIPLOMA="ARG_DIPLOMA",ARG_TIME="ARG_TIME";

    private TextInputEditText nameView,majorView;
    private TextView diplomaView,entranceTimeView;
    private View deleteView;

    /**
     * Both ids pass unchanged to the update and delete calls. An empty educId means a new entry,
     * and delete stays hidden.
     */
    private String resumeId,educId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_education_experience);
        Toolbar toolbar= (Toolbar) findViewById(R.id.activity_add_education_experience_toolbar);
        setSupportActionBar(toolbar);
        initView();
        initArg();
    }

    private void initView(){
        nameView=(TextInputEditText)findViewById(R.id.activity_add_education_experience_name);
        majorView=(TextInputEditText)findViewById(R.id.activity_add_education_experience_naprofessional);
        diplomaView=(TextView)findViewById(R.id.activity_add_education_experience_diploma);
        entranceTimeView=(TextView)findViewById(R.id.activity_add_education_experience_entrance);
        deleteView=findViewById(R.id.activity_add_education_experience_delete);

        deleteView.setOnClickListener(this);
        diplomaView.setOnClickListener(this);
        entranceTimeView.setOnClickListener(this);
    }
    private void initArg(){
        Intent intent=getIntent();
        resumeId=intent.getStringExtra(ARG_RESUME_ID);
        educId=intent.getStringExtra(ARG_EDUC_ID);

        nameView.setText(intent.getStringExtra(ARG_NAME));
        majorView.setText(intent.getStringExtra(ARG_NAPROFESSIONAL));
        diplomaView.setText(intent.getStringExtra(ARG_DIPLOMA));
        entranceTimeView.setText(intent.getStringExtra(ARG_TIME));

        if (!TextUtils.isEmpty(educId))
            deleteView.setVisibility(View.VISIBLE);
        else
            deleteView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.activity_add_education_experience_diploma:
                onDiplomaChange();
                break;

            case R.id.activity_add_education_experience_entrance:
                Calendar calendar=Calendar.getInstance();
                // Calendar months are zero-based, hence the +1. The dialog's bounds run from sixty
                // years back up to the current year and month.
                final int year=calendar.get(Calendar.YEAR),month=calendar.get(Calendar.MONTH)+1;
                DatePeriodDialog datePeriodDialog=DatePeriodDialog.newInstance(this, DatePeriodDialog.DateType.YEAR_MONTH
                        , year, month, year-60, 1, year, month, year-60, 1, new DatePeriodDialog.OnConfirmDateListener() {
                            @Override
                            public void onConfirmDate(String startTime1, String startTime2, String endTime1, String endTime2) {
                                // Writes "start1.start2-end1.end2", the format that the preselect
                                // parsing below and onSubmit's regex both rely on.
                                entranceTimeView.setText(startTime1+"."+startTime2+"-"+endTime1+"."+endTime2);
                            }
                        });
                String data=entranceTimeView.getText().toString();
                if (!TextUtils.isEmpty(data)){
                    try {
                        // Preselects the period already shown. If the text lacks a "-" or ".", the
                        // split yields too few parts and indexing throws. The catch then uses the
                        // same default as an empty field: month 09 three years back to month 04 of
                        // the current year.
                        String datas[] = data.split("-");
                        String startArray[] = datas[0].split("\\.");
                        String endArray[] = datas[1].split("\\.");
                        datePeriodDialog.select(startArray[0], startArray[1], endArray[0], endArray[1]);
                    }catch (Exception e){
                        datePeriodDialog.select((year-3)+"","09",year+"","04");
                    }
                }else
                    datePeriodDialog.select((year-3)+"","09",year+"","04");
                break;

            case R.id.activity_add_education_experience_delete:
                onLoad("正在删除","请稍等。。。");
                NetTasks.deleteEducationExperience(this, myOkHttp, educId, resumeId, getToken(), new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject) {
                        onLoadEnd();
                        // Only a "result" of "1" counts as deleted. Any other value keeps the
                        // screen open and toasts "info", or a fixed text when "info" is empty.
                        if ("1".equals(jsonObject.optString("result"))){
                            T("教育经历已删除");
                            finish();
                            return;
                        }

                        String info=jsonObject.optString("info");
                        if (TextUtils.isEmpty(info))
                            info="暂无错误提示";
                        T(info);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        onLoadEnd();
                        T(error_msg);
                    }
                });
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.menu_done_done){
            onSubmit();
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }

    private void onDiplomaChange(){
        SimpleWheelDialog.newInstance(this, NetTasks.DIPLOMA, new SimpleWheelDialog.SimpleDataProvider() {
            @Override
            public void getData(String json, ArrayList<String> names, ArrayList<String> values) throws Exception {
                JSONObject jsonObject=new JSONObject(json);
                if ("1".equals(jsonObject.optString("result"))){
                    JSONArray data=jsonObject.optJSONArray("data");
                    int l=data==null?0:data.length();
                    for (int a=0;a<l;a++){
                        jsonObject=data.optJSONObject(a);
                        if (jsonObject!=null){
                            names.add(jsonObject.optString("title"));
                            values.add(jsonObject.optString("id"));
                        }
                    }
                }
            }
        }, new SimpleWheelDialog.OnWheelSelectedListener() {
            @Override
            public void onWheelSelected(SimpleWheelDialog dialog, int itemIndex, String itemText) {
                // Only the shown title is kept. onSubmit sends this text as the diploma, not the
                // matching id.
                diplomaView.setText(itemText);
            }
        });
    }

    private void onSubmit(){
        String name=nameView.getText().toString().trim();
        // Validation stops at the first failing field, in this order: name, then major (each at
        // least two characters after trim), then diploma, then period.
        if (name.length()<2){
            if (TextUtils.isEmpty(name))
                nameView.setError("请填写学校名称");
            else
                nameView.setError("填写学校字数不能少于2个字哦~");

            nameView.findFocus();
            nameView.requestFocus();
        }else {
            nameView.setError(null);
            String major = majorView.getText().toString().trim();
            if (major.length() < 2) {
                if (TextUtils.isEmpty(major))
                    majorView.setError("请填写专业名称");
                else
                    majorView.setError("填写专业字数不能少于2个字哦~~");
                majorView.findFocus();
                majorView.requestFocus();
            }else {
                majorView.setError(null);
                String diploma=diplomaView.getText().toString().trim();
                if (TextUtils.isEmpty(diploma)){
                    // callOnClick opens the diploma picker directly so the missing field can be
                    // filled at once.
                    diplomaView.callOnClick();
                    T("请选择学历");
                }else {
                    String time=entranceTimeView.getText().toString();
                    if (TextUtils.isEmpty(time)){
                        entranceTimeView.callOnClick();
                        T("请选择在校时间");
                    }else {
                        // Accepts exactly two four-digit-year, two-digit-month pairs joined by
                        // "-". A period typed or passed in any other shape is rejected here with
                        // the same prompt as an empty one.
                        String check="^[1,2][0-9]{3}\\.[0,1][0-9]-[1,2][0-9]{3}\\.[0,1][0-9]$";
                        Pattern regex=Pattern.compile(check);
                        Matcher matcher=regex.matcher(time);
                        if (!matcher.matches()){
                            T("请选择在校时间");
                        }else {
                            // Each half of "YYYY.MM-YYYY.MM" becomes "YYYY-MM-01", the first day
                            // of that month, and is sent as the start and end dates.
                            String datas[]=time.split("-");
                            datas[0]=datas[0].replaceAll("\\.","-")+"-01";
                            datas[1]=datas[1].replaceAll("\\.","-")+"-01";
                            onLoad("正在提交","请稍等。。。");
                            // Handles the response the same way as delete: a "result" of "1" saves
                            // and closes, and anything else keeps the form and toasts the server
                            // message.
                            NetTasks.updateEducationExperience(this, myOkHttp, educId, resumeId, diploma, name, major, datas[0], datas[1], getToken(), new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject jsonObject) {
                                    onLoadEnd();
                                    if ("1".equals(jsonObject.optString("result"))){
                                        T("教育经历已保存");
                                        finish();
                                        return;
                                    }

                                    String info=jsonObject.optString("info");
                                    if (TextUtils.isEmpty(info))
                                        info="暂无错误提示";
                                    T(info);
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                    onLoadEnd();
                                    T(error_msg);
                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
