/*
 * Lets a user either apply to mark an order as complete or rate it, as chosen by the ARG_TYPE
 * extra, with a message of at least MIN_MSG_LENGTH characters and up to MAX_PHOTO_SIZE pictures.
 * initArg reads the extras, initView binds the header and, only in evaluation mode, the three
 * five-star rows, and initRecyclerView seeds detailImgList with a single add-button entry. Picked
 * pictures are compressed into a cache folder and inserted before that button, and the inner
 * adapter renders the list directly. Submitting runs checkInput, then a confirm dialog, then
 * uploadImg and uploadImages, then uploadImg again once server ids are stored on the beans, and
 * finally submit, which posts the joined ids with the text and, for evaluation, the star counts.
 */
package com.sellavel.workscoming.activity.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.OrderCreateDetailImgBean;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.listener.OrderCreateDetailImgHolder;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.CompressImageUtils;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.CircleBgDrawable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单申请完成和评价
 */

public class ApplyAndEvaluationActivity extends BaseActivity
{
    /**
     * Intent extra keys read by initArg. ARG_TYPE carries TYPE_APPLY or TYPE_EVALUATION, and
     * ARG_COLOR carries an int color for the icon background.
     */
    public static final String ARG_ICON = "ARG_ICON";
    public static final String ARG_TITLE = "ARG_TITLE";
    public static final String ARG_PRICE = "ARG_PRICE";
    public static final String ARG_TIME = "ARG_TIME";
    public static final String ARG_ID = "ARG_ID";
    public static final String ARG_TYPE = "ARG_TYPE";
    public static final String ARG_COLOR = "ARG_COLOR";

    /**
     * initView shows the star rows only for TYPE_EVALUATION. The hint, the title and the submit
     * request take the apply path only for TYPE_APPLY.
     */
    public static final int TYPE_APPLY = 666;
    public static final int TYPE_EVALUATION = 777;

    /**
     * Request code passed to checkPermissions in onCreate. unAllowPermissions matches it to show
     * the explanation dialog.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 784;

    /**
     * Five views per rating row, bound and clickable only in evaluation mode. In apply mode they
     * stay null and their container is hidden.
     */
    private ImageView attitudeStarView1, attitudeStarView2, attitudeStarView3, attitudeStarView4, attitudeStarView5;
    private ImageView qualityStarView1, qualityStarView2, qualityStarView3, qualityStarView4, qualityStarView5;
    private ImageView timeStarView1, timeStarView2, timeStarView3, timeStarView4, timeStarView5;
    private TextInputEditText msgView;
    private RecyclerView recyclerView;
    private TextView titleView, priceView, timeView;
    private ImageView iconView;
    private DetailImageAdapter imageAdapter;

    /**
     * Circle transform that Glide applies to the icon. It is created in onCreate before initView
     * uses it.
     */
    private GlideCircleTransform transform;
    private CircleBgDrawable bgDrawable;
    private ProgressDialog progressDialog;
    /**
     * Builds millisecond timestamps for the compressed file names in onPhotoResult.
     */
    private SimpleDateFormat simpleDateFormat;

    /**
     * Overwritten in initArg, whose default for a missing extra is also TYPE_EVALUATION.
     */
    private int type = TYPE_EVALUATION;
    /**
     * Current rating per row, from 1 to 5. Each starts at 5, so an evaluation submitted without
     * touching a row sends 5 for that row.
     */
    private int attitudeStarNum = 5, qualityStarNum = 5, timeStarNum = 5;
    private String imgUrl = "";
    private String titleStr = "";
    private String priceStr = "";
    private String orderId = "";
    private String timeStr = "";
    /**
     * Filled from getToken() in initArg and sent as the user id in both submit requests.
     */
    private String userId;
    /**
     * Int color for the icon background drawable. initArg falls back to colorPrimary.
     */
    private int typeColor=0;

    /**
     * Backing list for the picture strip. It holds TYPE_IMG entries followed by one TYPE_ADD entry
     * at the end, and the add entry is dropped once six pictures fill the MAX_PHOTO_SIZE slots.
     */
    private ArrayList<OrderCreateDetailImgBean> detailImgList;

    //图片上传
    private int upLoadedThisIndex = 0;//正在上传的序号
    /**
     * Set by the upload's progress callback and pushed to the dialog by onLoadProgressUpdate.
     */
    private int upLoadedThisPro = 0;//正在上传的进度(百分比)

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initArg must run before initView, which reads type, the strings and typeColor. initView
        // must run before initRecyclerView, which uses the recyclerView that initView binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_and_evaluation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_apply_and_evaluation_toolbar);
        setSupportActionBar(toolbar);
        transform = new GlideCircleTransform(this);

        initArg();
        initView();
        initRecyclerView();
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // Asks for storage and camera access up front. Later, picking pictures checks the read and
        // camera permissions again on each tap.
        checkPermissions(PERMISSIONS_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Binds the header, the message box and the picture strip. The star rows are wired to onClick
     * only in evaluation mode; otherwise the whole star block is hidden.
     */
    private void initView()
    {
        iconView = (ImageView) findViewById(R.id.activity_apply_and_evaluation_icon);
        // The same CircleBgDrawable is kept in bgDrawable so that its color can be set from
        // typeColor at the end of this method.
        iconView.setBackground(bgDrawable=new CircleBgDrawable());
        if (type == TYPE_EVALUATION) {
            attitudeStarView1 = (ImageView) findViewById(R.id.activity_apply_and_evaluation_attitude_star1);
            attitudeStarView2 = (ImageView) findViewById(R.id.activity_apply_and_evaluation_attitude_star2);
            attitudeStarView3 = (ImageView) findViewById(R.id.activity_apply_and_evaluation_attitude_star3);
            attitudeStarView4 = (ImageView) findViewById(R.id.activity_apply_and_evaluation_attitude_star4);
            attitudeStarView5 = (ImageView) findViewById(R.id.activity_apply_and_evaluation_attitude_star5);
            qualityStarView1 = (ImageView) findViewById(R.id.activity_apply_and_evaluation_quality_star1);
            qualityStarView2 = (ImageView) findViewById(R.id.activity_apply_and_evaluation_quality_star2);
            qualityStarView3 = (ImageView) findViewById(R.id.activity_apply_and_evaluation_quality_star3);
            qualityStarView4 = (ImageView) findViewById(R.id.activity_apply_and_evaluation_quality_star4);
            qualityStarView5 = (ImageView) findViewById(R.id.activity_apply_and_evaluation_quality_star5);
            timeStarView1 = (ImageView) findViewById(R.id.activity_apply_and_evaluation_time_star1);
            timeStarView2 = (ImageView) findViewById(R.id.activity_apply_and_evaluation_time_star2);
            timeStarView3 = (ImageView) findViewById(R.id.activity_apply_and_evaluation_time_star3);
            timeStarView4 = (ImageView) findViewById(R.id.activity_apply_and_evaluation_time_star4);
            timeStarView5 = (ImageView) findViewById(R.id.activity_apply_and_evaluation_time_star5);
            attitudeStarView1.setOnClickListener(this);
            attitudeStarView2.setOnClickListener(this);
            attitudeStarView3.setOnClickListener(this);
            attitudeStarView4.setOnClickListener(this);
            attitudeStarView5.setOnClickListener(this);
            qualityStarView1.setOnClickListener(this);
            qualityStarView2.setOnClickListener(this);
            qualityStarView3.setOnClickListener(this);
            qualityStarView4.setOnClickListener(this);
            qualityStarView5.setOnClickListener(this);
            timeStarView1.setOnClickListener(this);
            timeStarView2.setOnClickListener(this);
            timeStarView3.setOnClickListener(this);
            timeStarView4.setOnClickListener(this);
            timeStarView5.setOnClickListener(this);
        } else {
            findViewById(R.id.activity_apply_and_evaluation_stars).setVisibility(View.GONE);
        }
        titleView = (TextView) findViewById(R.id.activity_apply_and_evaluation_title);
        priceView = (TextView) findViewById(R.id.activity_apply_and_evaluation_price);
        timeView = (TextView) findViewById(R.id.activity_apply_and_evaluation_time);
        msgView = (TextInputEditText) findViewById(R.id.activity_apply_and_evaluation_edit);
        recyclerView = (RecyclerView) findViewById(R.id.activity_apply_and_evaluation_imgs);


        titleView.setText(titleStr);
        timeView.setText("截止日期：" + timeStr);
        priceView.setText("¥" + priceStr);
        titleView.setText(titleStr);
        if (type == TYPE_APPLY) {
            // MIN_MSG_LENGTH is formatted into the hint string resource, so the hint and the check
            // in checkInput use the same minimum.
            msgView.setHint(String.format(getString(R.string.apply_content_hint), MIN_MSG_LENGTH));
            getSupportActionBar().setTitle("申请完成");
        } else {
            msgView.setHint(String.format(getString(R.string.evaluation_content_hint), MIN_MSG_LENGTH));
            getSupportActionBar().setTitle("任务评价");
        }
        //加载头像及背景
        requestManager.load(imgUrl).transform(transform).into(iconView);


        bgDrawable.setColor(typeColor);
    }

    /**
     * Starts the list with only the add button, so a fresh page shows a single tile. The activity
     * itself is passed to LItemTouchHelper along with the RecyclerView.
     */
    private void initRecyclerView()
    {
        detailImgList = new ArrayList<>();
        //类型1为添加图片的按钮
        detailImgList.add(new OrderCreateDetailImgBean(OrderCreateDetailImgBean.TYPE_ADD));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Pictures scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 设置 recyclerview 布局方式为水平布局
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper helper = LItemTouchHelper.newInstance(this.recyclerView, this);
        // The adapter reads detailImgList directly, so every later change to the list is followed
        // by the matching notify call.
        imageAdapter = new DetailImageAdapter(this, helper, requestManager);
        this.recyclerView.setAdapter(imageAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_apply_and_evaluation, menu);
        return true;
    }

    /**
     * Only the done item is handled here, and it validates before anything is sent. Other items go
     * to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_apply_and_evaluation_done:
                //提交
                checkInput();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v)
    {
        // The base class sees every click first. Each star id then maps to its row and to a count
        // from 1 to 5.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_apply_and_evaluation_attitude_star1:
                onAttitudeStarChange(1);
                break;
            case R.id.activity_apply_and_evaluation_attitude_star2:
                onAttitudeStarChange(2);
                break;
            case R.id.activity_apply_and_evaluation_attitude_star3:
                onAttitudeStarChange(3);
                break;
            case R.id.activity_apply_and_evaluation_attitude_star4:
                onAttitudeStarChange(4);
                break;
            case R.id.activity_apply_and_evaluation_attitude_star5:
                onAttitudeStarChange(5);
                break;
            case R.id.activity_apply_and_evaluation_quality_star1:
                onQualityStarChange(1);
                break;
            case R.id.activity_apply_and_evaluation_quality_star2:
                onQualityStarChange(2);
                break;
            case R.id.activity_apply_and_evaluation_quality_star3:
                onQualityStarChange(3);
                break;
            case R.id.activity_apply_and_evaluation_quality_star4:
                onQualityStarChange(4);
                break;
            case R.id.activity_apply_and_evaluation_quality_star5:
                onQualityStarChange(5);
                break;
            case R.id.activity_apply_and_evaluation_time_star1:
                onTimeStarChange(1);
                break;
            case R.id.activity_apply_and_evaluation_time_star2:
                onTimeStarChange(2);
                break;
            case R.id.activity_apply_and_evaluation_time_star3:
                onTimeStarChange(3);
                break;
            case R.id.activity_apply_and_evaluation_time_star4:
                onTimeStarChange(4);
                break;
            case R.id.activity_apply_and_evaluation_time_star5:
                onTimeStarChange(5);
                break;
            default:
                break;
        }
    }

    //重填充评分星级
    private void onAttitudeStarChange(int i)
    {
        // Stores the count, then repaints in two fall-through switches: the first fills stars i
        // down to 1, and the second empties stars i+1 up to 5. For i = 3, case 3 fills stars 3, 2
        // and 1, and case 3 of the second switch empties 4 and 5. For i = 5 the second switch has
        // no matching case, so nothing is emptied.
        attitudeStarNum = i;
        switch (i) {
            case 5:
                attitudeStarView5.setImageResource(R.drawable.ic_star);
            case 4:
                attitudeStarView4.setImageResource(R.drawable.ic_star);
            case 3:
                attitudeStarView3.setImageResource(R.drawable.ic_star);
            case 2:
                attitudeStarView2.setImageResource(R.drawable.ic_star);
            case 1:
                attitudeStarView1.setImageResource(R.drawable.ic_star);
                break;
            default:
                break;
        }
        switch (i) {
            case 1:
                attitudeStarView2.setImageResource(R.drawable.ic_hxing);
            case 2:
                attitudeStarView3.setImageResource(R.drawable.ic_hxing);
            case 3:
                attitudeStarView4.setImageResource(R.drawable.ic_hxing);
            case 4:
                attitudeStarView5.setImageResource(R.drawable.ic_hxing);
                break;
            default:
                break;
        }
    }

    private void onQualityStarChange(int i)
    {
        // Same two-pass fall-through repaint as the attitude row. For i = 1, only star 1 is filled
        // and stars 2 through 5 are emptied.
        qualityStarNum = i;
        switch (i) {
            case 5:
                qualityStarView5.setImageResource(R.drawable.ic_star);
            case 4:
                qualityStarView4.setImageResource(R.drawable.ic_star);
            case 3:
                qualityStarView3.setImageResource(R.drawable.ic_star);
            case 2:
                qualityStarView2.setImageResource(R.drawable.ic_star);
            case 1:
                qualityStarView1.setImageResource(R.drawable.ic_star);
                break;
            default:
                break;
        }
        switch (i) {
            case 1:
                qualityStarView2.setImageResource(R.drawable.ic_hxing);
            case 2:
                qualityStarView3.setImageResource(R.drawable.ic_hxing);
            case 3:
                qualityStarView4.setImageResource(R.drawable.ic_hxing);
            case 4:
                qualityStarView5.setImageResource(R.drawable.ic_hxing);
                break;
            default:
                break;
        }
    }

    private void onTimeStarChange(int i)
    {
        // Same two-pass fall-through repaint for the time row. For i = 4, stars 4 down to 1 are
        // filled and only star 5 is emptied.
        timeStarNum = i;
        switch (i) {
            case 5:
                timeStarView5.setImageResource(R.drawable.ic_star);
            case 4:
                timeStarView4.setImageResource(R.drawable.ic_star);
            case 3:
                timeStarView3.setImageResource(R.drawable.ic_star);
            case 2:
                timeStarView2.setImageResource(R.drawable.ic_star);
            case 1:
                timeStarView1.setImageResource(R.drawable.ic_star);
                break;
            default:
                break;
        }
        switch (i) {
            case 1:
                timeStarView2.setImageResource(R.drawable.ic_hxing);
            case 2:
                timeStarView3.setImageResource(R.drawable.ic_hxing);
            case 3:
                timeStarView4.setImageResource(R.drawable.ic_hxing);
            case 4:
                timeStarView5.setImageResource(R.drawable.ic_hxing);
                break;
            default:
                break;
        }
    }

    /**
     * 提交前先检查msg字数是否符合要求,图片是否无误
     */
    private void checkInput()
    {
        // The text is trimmed before it is measured, so leading and trailing spaces do not count
        // toward MIN_MSG_LENGTH.
        String msg = msgView.getText().toString().trim();
        // A short message only sets an error on the field and moves focus there; nothing is sent.
        if (msg.length() < MIN_MSG_LENGTH) {
            msgView.setError("最少" + MIN_MSG_LENGTH + "个有效文字哦！");
            msgView.findFocus();
            msgView.requestFocus();
        } else {
            // Clears an earlier error once the length check passes.
            msgView.setError(null);
            // With no picture the list holds only the add button, so its size is 1, and any chosen
            // picture makes it at least 2. Proof is required only in apply mode; an evaluation may
            // go without pictures.
            if (type == TYPE_APPLY && detailImgList.size() < 2)
            //从item>2开始就表明已包含图片了
            {
                T("请上传服务完成凭证");
            }
            else {
                // Nothing is sent until the user confirms. The first button only closes the
                // dialog; the second starts uploadImg, which submits once every picture has an id.
                LAlertDialog.getInstance(this, "确定提交？", "您确定提交本次内容吗？提交后不可修改！", "再改改", new LAlertDialog.LAlertDialogClickListener()
                {
                    @Override
                    public void onClick(LAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }, "确认提交", new LAlertDialog.LAlertDialogClickListener()
                {
                    @Override
                    public void onClick(LAlertDialog dialog, int which) {
                        //上传图片并提交数据
                        uploadImg();
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 所有图片已上传完毕后，将本页面数据提交至服务端
     */
    private void submit()
    {
        //组装img put，类型2为已选图片
        String img = "";
        // Joins the server ids of all picture entries in list order, each followed by a comma, and
        // the check below strips the last comma: ids 12 and 34 give "12,34," and then "12,34".
        // With no pictures, img stays empty and is sent as is.
        for (OrderCreateDetailImgBean imgBean : detailImgList) {
            if (imgBean.type == OrderCreateDetailImgBean.TYPE_IMG) {
                img += imgBean.imgId;
                img += ",";
            }
        }
        if(img.length()>1) {
            img = img.substring(0, img.length() - 1);
        }


        // The text is read and trimmed again here because this runs after the uploads finish.
        String msg = msgView.getText().toString().trim();
        // The apply request sends the order, the user, the ids and the text. The evaluation
        // request also sends the three counts in attitude, time, quality order.
        if (type == TYPE_APPLY) {
            //完成申请
            NetTasks.orderApplyComplete(this, myOkHttp, orderId, userId, img, msg, new JsonResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, JSONObject jsonObject) {
                    // The dialog opened by uploadImg is closed on every outcome of the request
                    // before the result is shown.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // Only result "1" counts as success and closes the page. Otherwise the
                    // server's info text is shown, or a generic message when it is empty.
                    if ("1".equals(jsonObject.optString("result")))
                    {
                        T("数据已提交");
                        ApplyAndEvaluationActivity.this.finish();
                    } else {
                        String info = jsonObject.optString("info");
                        if (TextUtils.isEmpty(info))
                        {
                            info = "提交失败,服务器异常";
                        }
                        T(info);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    T(error_msg);
                }
            });
        } else {
            //完成评价
            NetTasks.orderEvaluate(this, myOkHttp, orderId, userId, attitudeStarNum, timeStarNum, qualityStarNum, img, msg, new JsonResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, JSONObject jsonObject) {
                    // Same result handling as the apply request: the dialog is closed, "1"
                    // finishes the page, and anything else shows the info text or the fallback.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if ("1".equals(jsonObject.optString("result"))) {
                        T("数据已提交");
                        ApplyAndEvaluationActivity.this.finish();
                    } else {
                        String info = jsonObject.optString("info");
                        if (TextUtils.isEmpty(info)) {
                            info = "提交失败,服务器异常";
                        }
                        T(info);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    // A transport failure only closes the dialog and shows the error. The pictures
                    // keep their ids, so confirming again skips straight to submit.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    T(error_msg);
                }
            });
        }
    }

    /**
     * Runs twice for each submit whose pictures upload successfully. The first pass sends the
     * pictures that have no server id. The upload callback then runs it again, the scan finds none
     * left, and it calls submit. A new progress dialog is made only when none is showing, so the
     * second pass keeps the open one.
     */
    private void uploadImg()
    {
        if (progressDialog == null || !progressDialog.isShowing())
            progressDialog = ProgressDialog.newInstance(this, 100, 0);
        int size = detailImgList.size();
        ArrayList<Integer> uploadImg = new ArrayList<>();//需要上传的图片List
        for (int i = 0; i < size; i++) {
            // A picture that already has an imgId from an earlier upload is skipped, so a retry or
            // a re-submit sends only pictures still without an id. A replaced picture has its id
            // cleared in onPhotoResult, so it is sent again.
            if (detailImgList.get(i).type == OrderCreateDetailImgBean.TYPE_IMG && TextUtils.isEmpty(detailImgList.get(i).imgId)) {
                uploadImg.add(i);
            }
        }
        // uploadImages makes no request for an empty list, so the size check below is what ends
        // the chain and calls submit.
        uploadImages(uploadImg);
        if (uploadImg.size() <= 0) {
            T("开始提交数据");
            submit();
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages(final ArrayList<Integer> uploadImgs)
    {
        // Sends the compressed copies (smallPath) of the listed entries in one request. They go in
        // ascending list order, because uploadImg collects indices from 0 upward.
        if (uploadImgs.size() >= 1) {


            ArrayList<String> imgPaths = new ArrayList<>();
            for (Integer index : uploadImgs) {
                imgPaths.add(detailImgList.get(index).smallPath);
            }
            NetTasks.uploadImage(this, myOkHttp, getToken(), imgPaths, new JsonResponseHandler()
            {

                /**
                 * @param bytesWritten 已上传字节数
                 * @param totalSize    总共字节数
                 */
                @Override
                public void jsonOnProgress(long bytesWritten, long totalSize) {
                    // Percent of bytes sent, computed in long arithmetic before the cast: 512 of
                    // 2048 bytes gives 100*512/2048 = 25.
                    upLoadedThisPro = (int) (100 * bytesWritten / totalSize);
                    onLoadProgressUpdate();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject object) {
                    // Stays empty when data has no id, and then no bean receives an id.
                    String[] result = new String[]{};
                    try {
                        if ("1".equals(object.optString("result"))) {
                            // getJSONObject throws JSONException when data is missing or is not an
                            // object. The catch below then closes the dialog and reports the
                            // failure.
                            JSONObject data = object.getJSONObject("data");
                            if (data != null) {
                                String idStr = data.optString("id");
                                if (!TextUtils.isEmpty(idStr)) {
                                    // The ids come back as one comma-separated string.
                                    result = idStr.split(",");
                                }
                            }
                            //按顺序将每一个id贴到尚未上传的图片上
                            for (String id : result) {
                                // Each id goes to the first picture entry that still has none.
                                // Because the paths were sent in list order, the n-th id lands on
                                // the n-th pending picture. If fewer ids come back than pictures
                                // were sent, the rest stay pending for the next pass.
                                for (OrderCreateDetailImgBean imgBean : detailImgList) {
                                    if (imgBean.type == OrderCreateDetailImgBean.TYPE_IMG && TextUtils.isEmpty(imgBean.imgId)) {
                                        imgBean.imgId = id;
                                        break;
                                    }
                                }
                            }
                            T("图片上传成功");
                            // Re-enters uploadImg, whose scan now treats the newly tagged pictures
                            // as done and moves on to submit.
                            uploadImg();
                        } else {
                            // A result other than "1" stops the chain here: the dialog is closed
                            // and the server's info text or a fallback is shown.
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            String info = object.optString("info");
                            if (TextUtils.isEmpty(info)) {
                                info = "图片上传失败";
                            }
                            T(info);
                        }


                    } catch (JSONException e) {
                        // Reached when data is absent or malformed, so the failure is shown
                        // instead of leaving the dialog open.
                        e.printStackTrace();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        T("图片上传失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    T("图片上传失败，" + error_msg);
                    // A later submit goes through the same scan, so only images still without an id
                    // are sent again.
                }
            });
        }


    }

    /**
     * Pushes the latest percent into the dialog, and does nothing while no dialog exists.
     */
    public void onLoadProgressUpdate()
    {
        if (progressDialog != null) {
            progressDialog.setHavingInt(upLoadedThisPro);
        }
    }

    /**
     * Minimum trimmed length of the message. checkInput enforces it, and initView formats it into
     * both hints.
     */
    private static final int MIN_MSG_LENGTH = 15;

    /**
     * 初始化页面参数
     */
    private void initArg()
    {
        // Runs in onCreate before any view is bound, so initView sees these values.
        Intent intent = getIntent();
        imgUrl = intent.getStringExtra(ARG_ICON);
        titleStr = intent.getStringExtra(ARG_TITLE);
        priceStr = intent.getStringExtra(ARG_PRICE);
        timeStr = intent.getStringExtra(ARG_TIME);
        orderId = intent.getStringExtra(ARG_ID);
        // A missing ARG_TYPE defaults to evaluation.
        type = intent.getIntExtra(ARG_TYPE, TYPE_EVALUATION);
        // userId is whatever getToken() returns, the same value that uploadImages sends with the
        // pictures.
        userId = getToken();
        // A missing color falls back to the theme's primary color.
        typeColor=intent.getIntExtra(ARG_COLOR, ContextCompat.getColor(this,R.color.colorPrimary));
    }

    /**
     * Upper bound on entries in the strip. With six pictures, onPhotoResult trims the add button
     * away.
     */
    private static final int MAX_PHOTO_SIZE = 6;

    /**
     * Removes the swiped entry, then appends an add button if the list now ends with a picture.
     * Starting from six pictures and no button, swiping one leaves five pictures and puts the
     * button back as the sixth entry. When the button is already last, nothing is appended.
     */
    @Override
    public void onSwiped(int adapterPosition) {
        //选择滑动的时候需要检测是否已经选择了图片填满所有空缺位置
        detailImgList.remove(adapterPosition);
        imageAdapter.notifyItemRemoved(adapterPosition);
        //如果最后一项已是添加按钮则不添加
        if (detailImgList.get(detailImgList.size() - 1).type != OrderCreateDetailImgBean.TYPE_ADD) {
            detailImgList.add(new OrderCreateDetailImgBean(OrderCreateDetailImgBean.TYPE_ADD));
            imageAdapter.notifyItemInserted(detailImgList.size() - 1);
        }
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        // Only the picture tile id is handled. Without read permission the tap is ignored and no
        // picker opens.
        switch (v.getId()) {
            case R.id.item_create_order_detail_img: {
                //判断是否已经获得读权限
                if (checkPermissionsState(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    onDetailImgeClick(holder);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void unAllowPermissions(final int requestCode, final ArrayList<String> unAllowPermissions) {
        // When any permission asked for in onCreate is refused, a dialog explains that pictures
        // cannot be picked or taken without it.
        super.unAllowPermissions(requestCode, unAllowPermissions);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                popPermissionsDialog("上传照片需要读取手机储存及拍摄照片的权限。\n如果没有授权，将无法获取图片及拍摄照片。");
                break;

            default:
                break;
        }
    }



    /**
     * 240 has its low four bits clear, so OR-ing a slot number from 1 to 6 gives distinct codes
     * 241 to 246, which onPhotoResult maps back to list indices 0 to 5.
     */
    private static final int GET_DETAIL_PHOTO = 240;
    /**
     * Tapping the add button opens multi-select for the remaining room. Tapping a picture opens
     * single select to replace that picture.
     */
    private void onDetailImgeClick(RecyclerView.ViewHolder holder)
    {

        //跳转至多图选择列表
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // The picker offers the camera only when camera permission is already granted.
        if (checkPermissionsState(Manifest.permission.CAMERA)) {
            intent.putExtra("show_camera", true);
        }
        // The add button's position equals the number of pictures chosen, so the room left is
        // MAX_PHOTO_SIZE minus it: with 2 pictures the button sits at 2 and up to 4 more can be
        // picked. In the replace branch, + binds tighter than |, so the code is 240 | (position +
        // 1); replacing the picture at position 2 sends 243.
        if (detailImgList.get(holder.getAdapterPosition()).type == OrderCreateDetailImgBean.TYPE_ADD) {
            //添加所剩多少张图片的选项
            intent.putExtra("max_select_count", MAX_PHOTO_SIZE - holder.getAdapterPosition());
            //多选
            intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
            startActivityForResult(intent, GET_DETAIL_PHOTO);
        } else {
            //替换单个图片
            intent.putExtra("max_select_count", 1);
            //单选
            intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
            //请求码低四位标记所替换的是哪一项
            startActivityForResult(intent, GET_DETAIL_PHOTO | holder.getAdapterPosition() + 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are processed, so a cancelled pick changes nothing. The base
        // class still receives every result.
        switch (resultCode) {
            case RESULT_OK: {
                //获取选择结果
                onPhotoResult(requestCode, data);
            }
            break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 从photo选择后将返回结果进行整理
     */
    private void onPhotoResult(int requestCode, Intent data)
    {
        // A null intent changes nothing. Otherwise the cache folder for compressed copies is
        // created if it is absent.
        if (data != null) {
            File imgCacheFile = new File(OtherUtil.getCacheSmallImgPath(this));
            if (!imgCacheFile.exists()) {
                imgCacheFile.mkdirs();
            }
            OrderCreateDetailImgBean imgBean;
            switch (requestCode) {
                case GET_DETAIL_PHOTO: {
                    List<String> select = data.getStringArrayListExtra("select_result");
                    // Each pick is compressed into the cache folder under a millisecond timestamp
                    // plus its index, so files from one batch get distinct names. It is then
                    // inserted just before the add button.
                    for (int i = 0; i < select.size(); i++) {
                        imgBean = new OrderCreateDetailImgBean();
                        imgBean.originallyPath = select.get(i);
                        imgBean.smallPath = CompressImageUtils.compressImage(imgBean.originallyPath, new File(imgCacheFile, simpleDateFormat.format(new Date()) + i + ".jpg").getPath(), 40);
                        imgBean.type = OrderCreateDetailImgBean.TYPE_IMG;
                        // After inserting at size - 1, the new item sits at size - 2 of the grown
                        // list. From [add], it goes in at 0, the size becomes 2, and position 0 is
                        // notified.
                        detailImgList.add(detailImgList.size() - 1, imgBean);
                        imageAdapter.notifyItemInserted(detailImgList.size() - 2);
                    }
                    // Trailing entries are dropped until the list holds MAX_PHOTO_SIZE. With 2
                    // pictures, the button and 4 new picks, the list reaches 7, so the button at
                    // the end is removed and six pictures remain.
                    while (detailImgList.size() > MAX_PHOTO_SIZE) {
                        imageAdapter.notifyItemRemoved(detailImgList.size() - 1);
                        detailImgList.remove(detailImgList.size() - 1);
                    }
                }
                break;
                // Replacement slots: code 241 edits index 0, 242 edits index 1, and so on.
                // Clearing imgId marks the new picture for upload at the next submit. The entry is
                // changed in place, so the add button keeps its position.
                case GET_DETAIL_PHOTO | 1: {
                    List<String> select = data.getStringArrayListExtra("select_result");
                    imgBean = detailImgList.get(0);
                    imgBean.imgId = null;
                    imgBean.originallyPath = select.get(0);
                    imgBean.smallPath = CompressImageUtils.compressImage(imgBean.originallyPath, new File(imgCacheFile, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                    imgBean.type = OrderCreateDetailImgBean.TYPE_IMG;
                    imageAdapter.notifyItemChanged(0);
                }
                break;
                // Same in-place replacement for index 1, again with a fresh timestamped file and a
                // cleared id.
                case GET_DETAIL_PHOTO | 2: {
                    List<String> select = data.getStringArrayListExtra("select_result");
                    imgBean = detailImgList.get(1);
                    imgBean.imgId = null;
                    imgBean.originallyPath = select.get(0);
                    imgBean.smallPath = CompressImageUtils.compressImage(imgBean.originallyPath, new File(imgCacheFile, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                    imgBean.type = OrderCreateDetailImgBean.TYPE_IMG;
                    imageAdapter.notifyItemChanged(1);
                }
                break;
                case GET_DETAIL_PHOTO | 3: {
                    List<String> select = data.getStringArrayListExtra("select_result");
                    imgBean = detailImgList.get(2);
                    imgBean.imgId = null;
                    imgBean.originallyPath = select.get(0);
                    imgBean.smallPath = CompressImageUtils.compressImage(imgBean.originallyPath, new File(imgCacheFile, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                    imgBean.type = OrderCreateDetailImgBean.TYPE_IMG;
                    imageAdapter.notifyItemChanged(2);
                }
                break;
                case GET_DETAIL_PHOTO | 4: {
                    List<String> select = data.getStringArrayListExtra("select_result");
                    imgBean = detailImgList.get(3);
                    imgBean.imgId = null;
                    imgBean.originallyPath = select.get(0);
                    imgBean.smallPath = CompressImageUtils.compressImage(imgBean.originallyPath, new File(imgCacheFile, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                    imgBean.type = OrderCreateDetailImgBean.TYPE_IMG;
                    imageAdapter.notifyItemChanged(3);
                }
                break;
                case GET_DETAIL_PHOTO | 5: {
                    List<String> select = data.getStringArrayListExtra("select_result");
                    imgBean = detailImgList.get(4);
                    imgBean.imgId = null;
                    imgBean.originallyPath = select.get(0);
                    imgBean.smallPath = CompressImageUtils.compressImage(imgBean.originallyPath, new File(imgCacheFile, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                    imgBean.type = OrderCreateDetailImgBean.TYPE_IMG;
                    imageAdapter.notifyItemChanged(4);
                }
                break;
                // Index 5 can be a picture only when six pictures fill the list and the add button
                // is gone. When the add button sits at index 5, tapping it takes the add branch
                // instead.
                case GET_DETAIL_PHOTO | 6: {
                    List<String> select = data.getStringArrayListExtra("select_result");
                    imgBean = detailImgList.get(5);
                    imgBean.imgId = null;
                    imgBean.originallyPath = select.get(0);
                    imgBean.smallPath = CompressImageUtils.compressImage(imgBean.originallyPath, new File(imgCacheFile, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                    imgBean.type = OrderCreateDetailImgBean.TYPE_IMG;
                    imageAdapter.notifyItemChanged(5);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Renders detailImgList directly, one holder per entry. Each holder gets the shared
     * RequestManager when it is created and the touch helper when it is bound; only the activity
     * changes the list.
     */
    private class DetailImageAdapter extends RecyclerView.Adapter<OrderCreateDetailImgHolder>
    {
        private LayoutInflater inflater;
        private LItemTouchHelper helper;
        private RequestManager requestManager;

        public DetailImageAdapter(Context context, LItemTouchHelper helper, RequestManager requestManager) {
            this.requestManager = requestManager;
            this.inflater = LayoutInflater.from(context);
            this.helper = helper;
        }

        @Override
        public OrderCreateDetailImgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            OrderCreateDetailImgHolder holder = new OrderCreateDetailImgHolder(inflater.inflate(R.layout.item_create_order_detail_img, parent, false));
            holder.setRequestManager(this.requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(OrderCreateDetailImgHolder holder, int position) {
            // Hands the entry at this position to the holder together with the touch helper.
            holder.onBind(detailImgList.get(position), this.helper);
        }

        @Override
        public int getItemCount() {
            // Reports 0 while the list is null.
            return detailImgList == null ? 0 : detailImgList.size();
        }
    }
}
