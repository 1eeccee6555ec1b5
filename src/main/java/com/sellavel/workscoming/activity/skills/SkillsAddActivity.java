/*
 * Runs the form for creating a new skill listing or editing an existing one. The form collects a
 * title, type, service time and weekdays, price and unit, a main-skill flag, online or offline
 * mode, an address and radius for offline mode, up to six photos and a description. With a
 * non-empty SKILLS_ID extra, getData loads the skill and dataSet fills every field. submit checks
 * the fields in order and hands off to imgUpload, which alternates with the asynchronous
 * uploadImages until every photo has a server id, then posts the skill. detailImgList is the
 * shared photo state that the picker results, swipe handling, upload and adapter all read and
 * change.
 */
package com.sellavel.workscoming.activity.skills;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.location.MapSelectActivity;
import com.sellavel.workscoming.activity.order.OrderTypeActivity;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.OrderCreateDetailImgBean;
import com.sellavel.workscoming.bean.OrderTypeSubtitleBean;
import com.sellavel.workscoming.bean.map.AddressNameBean;
import com.sellavel.workscoming.bean.skills.SkillsListBean;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.dialog.ScopeDialog;
import com.sellavel.workscoming.dialog.SkillsAddTimeDialog;
import com.sellavel.workscoming.dialog.UnitDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OrderCreateDetailImgHolder;
import com.sellavel.workscoming.utils.CompressImageUtils;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives taps on the mode slider through onTouch, results from the unit and scope dialogs, and
 * swipe, move and click callbacks for the photo list, because initRecyclerView passes this
 * activity to LItemTouchHelper.
 */
public class SkillsAddActivity extends BaseActivity implements View.OnTouchListener, UnitDialog.OnUnitSelectedListener, ScopeDialog.OnScopeClickListener {

    /**
     * Intent extra key for the id of the skill to edit; an absent or empty value opens the form
     * for a new skill.
     */
    public static final String SKILLS_ID = "SKILLS_ID";

    private static final int SUBMIT_SECCESS = 200;
    private static final int SUBMIT_ERROR = 201;

    private static final int GET_DATA = 220;
    private static final int GET_DATA_ERROR = 221;

    /**
     * Request code for the type picker; submit also passes it to T together with OrderTypeActivity
     * when no type is chosen.
     */
    private static final int GET_SKILLS_TYPE = 411;

    /**
     * Request code for the map picker; onActivityResult recognises the map result by its result
     * code, not by this request code.
     */
    private static final int ADDRESS_CODE = 104;

    /**
     * Sent as "1" in the mode field of addSkills; in this mode the address and radius rows are
     * hidden and not required.
     */
    private static final int MODE_ONLINE = 1;

    /**
     * Sent as "2"; in this mode the address and radius rows are shown and submit requires both an
     * address and a scope id.
     */
    private static final int MODE_OFFLINE = 2;

    /**
     * Upper bound on detailImgList entries, counting the trailing add slot when there is one, so
     * six photos leave no add slot.
     */
    private static final int MAX_PHOTO_SIZE = 6;

    /**
     * 获取照片数据
     */
    private static final int GET_DETAIL_PHOTO = 240;

    private TextInputEditText titleEdit;

    /**
     * 技能类型
     */
    private TextView typeNameText;

    /**
     * 服务时间
     */
    private TextView timeText;

    /**
     * 服务日期
     */
    private TextView weekText;

    /**
     * 服务地址
     */
    private TextView addressText;

    /**
     * 技能单价
     */
    private TextInputEditText priceEdit;

    /**
     * 技能单价单位
     */
    private TextView unitText;

    /**
     * 技能服务半径
     */
    private TextView scopeText;

    /**
     * 技能详细图片列表
     */
    private RecyclerView detailImgView;

    private DetailImageAdapter imageAdapter;

    /**
     * Photo slots in display order. TYPE_IMG entries hold a photo, and an empty imgId means that
     * photo is not yet uploaded. A single TYPE_ADD entry sits at the end whenever fewer than six
     * photos are present.
     */
    private ArrayList<OrderCreateDetailImgBean> detailImgList;

    private TextInputEditText detailEdit;

    /**
     * Created on first use in imgUpload; uploadImages updates its percentage and the failure paths
     * dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * 在线模式和线下模式选择的滑块
     */
    private ImageView modeBar;
    /**
     * 横向动画
     */
    private ValueAnimator modeBarAnimator;

    /**
     * 点击的横坐标
     */
    private int modeBarX = 0;
    /**
     * 点击的时间
     */
    private long modeBarDownTime = 0;

    /**
     * The label of the active mode is coloured with the primary colour and the other label with
     * gray.
     */
    private TextView onlineText, offlineText;

    /**
     * 滚动条的左侧点
     */
    private int modeBarLeft = 0;
    /**
     * 滚动条的右侧点
     */
    private int modeBarRight = 0;
    /**
     * 模式选择 默认在线模式1
     */
    private int thisMode = MODE_ONLINE;
    /**
     * 此条技能的服务类型id
     */
    private String chooseTypeId = "";
    /**
     * 服务时间
     */
    private String timeId = "";

    /**
     * Passed to the time dialog as the preselected weekdays until the dialog or a loaded skill
     * replaces it; submit requires it to be non-empty.
     */
    private String weekId = "12345";

    /**
     * Hidden or shown together with radiusView by moveModeBar as the slider crosses the middle.
     */
    private View addressView;

    /**
     * 提示框
     */
    private Toast toast;
    /**
     * 技能单位选择的单位
     */
    private String unitName = "";
    /**
     * 服务范围的id
     */
    private String scopeId = "";
    /**
     * 地址选择的详细地址
     */
    private AddressNameBean addressBean;

    private TextView toolbarTitle;

    /**
     * 服务范围
     */
    private View radiusView;

    /**
     * When the button with id switch_1 is checked, the skill is submitted with isMain 1, otherwise
     * 0; dataSet sets it the same way.
     */
    private RadioGroup radioGroup;
    /**
     * 技能id
     */
    private String skillsId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initAnimator and onEcho run, because onEcho writes the
        // toolbar title and its load path ends in dataSet, which uses the views and the animator.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skills_add);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_skills_add_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        initAnimator();
        onEcho();
    }

    /**
     * 编辑已有技能时回显数据
     */
    private void onEcho() {
        // getStringExtra returns null when the extra is absent; the else branch turns that into
        // "", so addSkills receives an empty id for a new skill.
        skillsId = getIntent().getStringExtra(SKILLS_ID);
        if (!TextUtils.isEmpty(skillsId)) {
            toolbarTitle.setText("修改技能");
            // The loading dialog is dismissed in each callback branch of getData.
            showDialog();
            getData();
        } else {
            skillsId = "";
        }
        if (!checkedLogin()) {

        }
    }

    private Dialog dialog;

    /**
     * Builds the loading dialog on first use and reuses it after that.
     */
    private void showDialog() {
        if (dialog == null)
            dialog = LoadDialog.getInstance(this, "提示", "正在处理,请稍等....");
        dialog.show();
    }

    /**
     * 绑定所有控件,设置监听器
     */
    private void initView() {
        modeBar = (ImageView) findViewById(R.id.content_skills_add_mode);
        onlineText = (TextView) findViewById(R.id.content_skills_add_mode_online);
        offlineText = (TextView) findViewById(R.id.content_skills_add_mode_offline);
        toolbarTitle = (TextView) findViewById(R.id.activity_skills_add_toolbar_title);


        // Taps on the whole mode layout reach onTouch, which turns a release inside the layout
        // into a mode choice.
        findViewById(R.id.content_skills_add_mode_layout).setOnTouchListener(this);

        addressView = findViewById(R.id.content_skills_add_address);
        radiusView = findViewById(R.id.content_skills_add_radius);

        detailImgView = (RecyclerView) findViewById(R.id.content_skills_add_imglist);
        // detailImgView must be bound before this call, which attaches its layout manager and
        // adapter.
        initRecyclerView();

        // Must exist before any photo result arrives, because onPhotoResult names its compressed
        // files with this millisecond timestamp format.
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        typeNameText = (TextView) findViewById(R.id.content_skills_add_type_text);
        timeText = (TextView) findViewById(R.id.content_skills_add_time_time);
        weekText = (TextView) findViewById(R.id.content_skills_add_time_week);
        addressText = (TextView) findViewById(R.id.content_skills_add_address_text);
        unitText = (TextView) findViewById(R.id.content_skills_add_unit_text);
        scopeText = (TextView) findViewById(R.id.content_skills_add_radius_text);

        findViewById(R.id.content_skills_add_submit).setOnClickListener(this);

        titleEdit = (TextInputEditText) findViewById(R.id.content_skills_add_title);
        priceEdit = (TextInputEditText) findViewById(R.id.content_skills_add_money);
        detailEdit = (TextInputEditText) findViewById(R.id.content_skills_add_detail);

        radioGroup = (RadioGroup) findViewById(R.id.content_skills_add_switch);

    }

    /**
     * 初始化图片列表
     */
    private void initRecyclerView() {
        detailImgList = new ArrayList<>();
        // The list starts with only the add slot, so the first tap opens the multi-select picker
        // with a limit of six.
        detailImgList.add(new OrderCreateDetailImgBean(OrderCreateDetailImgBean.TYPE_ADD));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        detailImgView.setLayoutManager(linearLayoutManager);
        detailImgView.setItemAnimator(new DefaultItemAnimator());
        // This activity is the helper's callback, so swipes reach onSwiped, moves reach onMove and
        // taps inside items reach onItemViewClick.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(detailImgView, this);
        imageAdapter = new DetailImageAdapter(this, helper);
        detailImgView.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is given this listener in initView; the other cases run only for
        // views that are wired to it elsewhere.
        switch (v.getId()) {
            case R.id.content_skills_add_submit:
                //提交,
                submit();
                break;
            case R.id.content_skills_add_type:
                //服务类型
                startActivityForResult(new Intent(this, OrderTypeActivity.class), GET_SKILLS_TYPE);
                break;
            case R.id.content_skills_add_time:
                //服务日期
                SkillsAddTimeDialog.newInstance(this, timeId, weekId, new SkillsAddTimeDialog.SkillsAddTimeDialogListener() {
                    @Override
                    public void onSkillsAddTimeChange(String weekId, String weekName, String timeId, String timeName) {
                        timeText.setText(timeName);
                        weekText.setText(weekName);
                        SkillsAddActivity.this.timeId = timeId;
                        SkillsAddActivity.this.weekId = weekId;
                    }
                });
                break;
            case R.id.content_skills_add_unit:
                //服务费用单位
                UnitDialog.newInstance(this, myOkHttp, unitName, this);
                break;
            case R.id.content_skills_add_address:
                //定位地址
                startActivityForResult(new Intent(this, MapSelectActivity.class), ADDRESS_CODE);
                break;
            case R.id.content_skills_add_radius:
                //服务范围
                ScopeDialog.newInstance(this, myOkHttp, ScopeDialog.ScopeType.positive, this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code. RESULT_OK comes from the photo picker and is routed by
        // request code, while the type and map pickers are told apart by their own result codes.
        switch (resultCode) {
            case RESULT_OK:
                onPhotoResult(requestCode, data);
                break;
            case OrderTypeActivity.RESULT_CODE:
                //得到的是服务返回结果
                OrderTypeSubtitleBean orderTypeSubtitleBean = (OrderTypeSubtitleBean) data.getSerializableExtra("RESULT_BEAN");
                typeNameText.setText(orderTypeSubtitleBean.name);
                chooseTypeId = orderTypeSubtitleBean.id;
                break;
            case MapSelectActivity.RESULT_CODE:
                //也就是说地址返回的结果
                if (data != null) {
                    addressBean = (AddressNameBean) data.getSerializableExtra("ADDRESS");
                    addressText.setText(addressBean.detail + "(" + addressBean.address + ")");
                } else {
                    // Clearing the bean makes an offline submit ask for a location again.
                    addressBean = null;
                    addressText.setText("地址选择失败");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 进入相册返回照片数据的处理
     */
    private void onPhotoResult(int requestCode, Intent data) {
        // The small-image directory must exist before CompressImageUtils writes into it.
        File file = new File(getSDSmallImgPath());
        if (!file.exists())
            file.mkdirs();
        List<String> list;
        OrderCreateDetailImgBean imgBean2;
        int i;
        switch (requestCode) {
            case GET_DETAIL_PHOTO:
                //详细图片的选择,少于最大值
                list = data.getStringArrayListExtra("select_result");
                for (i = 0; i < list.size(); i++) {
                    imgBean2 = new OrderCreateDetailImgBean();
                    imgBean2.originallyPath = list.get(i);
                    // The loop index is appended to the timestamp so that photos compressed within
                    // the same millisecond still get distinct file names; the compressed file's
                    // path becomes smallPath, which is what gets uploaded.
                    imgBean2.smallPath = CompressImageUtils.compressImage(imgBean2.originallyPath, new File(file, simpleDateFormat.format(new Date()) + i + ".jpg").getPath(), 40);
                    imgBean2.type = OrderCreateDetailImgBean.TYPE_IMG;
                    detailImgList.add(detailImgList.size() - 1, imgBean2);
                    imageAdapter.notifyItemInserted(detailImgList.size() - 2);
                }
                // Items are trimmed from the end, so the add slot goes first. For example, one
                // photo plus the add slot allows a pick of 6 - 1 = 5; adding five photos gives
                // size 7, and one removal leaves six photos and no add slot.
                while (detailImgList.size() > MAX_PHOTO_SIZE) {
                    imageAdapter.notifyItemRemoved(detailImgList.size() - 1);
                    detailImgList.remove(detailImgList.size() - 1);
                }
                break;
            /**
             * 获取详细照片的数据,每个都只传过来一张照片或者解析出其中的一张照片
             */
            case GET_DETAIL_PHOTO + 1:
                // Request code GET_DETAIL_PHOTO + n (n from 1 to 6) comes from tapping the photo
                // at index n - 1. That single picked photo replaces the slot's image in place, and
                // each following case does the same for its own index.
                list = data.getStringArrayListExtra("select_result");
                imgBean2 = detailImgList.get(0);
                imgBean2.originallyPath = list.get(0);
                imgBean2.smallPath = CompressImageUtils.compressImage(imgBean2.originallyPath, new File(file, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imgBean2.type = OrderCreateDetailImgBean.TYPE_IMG;
                // Clearing the id marks the replaced photo as pending, so imgUpload uploads it
                // again instead of reusing the old server id.
                imgBean2.imgId = "";
                imageAdapter.notifyItemChanged(0);
                break;
            case GET_DETAIL_PHOTO + 2:
                list = data.getStringArrayListExtra("select_result");
                imgBean2 = detailImgList.get(1);
                imgBean2.originallyPath = list.get(0);
                imgBean2.smallPath = CompressImageUtils.compressImage(imgBean2.originallyPath, new File(file, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imgBean2.type = OrderCreateDetailImgBean.TYPE_IMG;
                imgBean2.imgId = "";
                imageAdapter.notifyItemChanged(1);
                break;
            case GET_DETAIL_PHOTO + 3:
                list = data.getStringArrayListExtra("select_result");
                imgBean2 = detailImgList.get(2);
                imgBean2.originallyPath = list.get(0);
                imgBean2.smallPath = CompressImageUtils.compressImage(imgBean2.originallyPath, new File(file, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imgBean2.type = OrderCreateDetailImgBean.TYPE_IMG;
                imgBean2.imgId = "";
                imageAdapter.notifyItemChanged(2);
                break;
            case GET_DETAIL_PHOTO + 4:
                list = data.getStringArrayListExtra("select_result");
                imgBean2 = detailImgList.get(3);
                imgBean2.originallyPath = list.get(0);
                imgBean2.smallPath = CompressImageUtils.compressImage(imgBean2.originallyPath, new File(file, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imgBean2.type = OrderCreateDetailImgBean.TYPE_IMG;
                imgBean2.imgId = "";
                imageAdapter.notifyItemChanged(3);
                break;
            case GET_DETAIL_PHOTO + 5:
                list = data.getStringArrayListExtra("select_result");
                imgBean2 = detailImgList.get(4);
                imgBean2.originallyPath = list.get(0);
                imgBean2.smallPath = CompressImageUtils.compressImage(imgBean2.originallyPath, new File(file, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imgBean2.type = OrderCreateDetailImgBean.TYPE_IMG;
                imgBean2.imgId = "";
                imageAdapter.notifyItemChanged(4);
                break;
            case GET_DETAIL_PHOTO + 6:
                list = data.getStringArrayListExtra("select_result");
                imgBean2 = detailImgList.get(5);
                imgBean2.originallyPath = list.get(0);
                imgBean2.smallPath = CompressImageUtils.compressImage(imgBean2.originallyPath, new File(file, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imgBean2.type = OrderCreateDetailImgBean.TYPE_IMG;
                imgBean2.imgId = "";
                imageAdapter.notifyItemChanged(5);
                break;
        }
    }

    /**
     * 点击滚动的layout,和scrollbar的按钮
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The track ends are captured on the first touch, when layout sizes are known; zero means
        // not yet captured. For example, a parent 300 wide with a right margin of 10 gives a right
        // end of 290.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) modeBar.getLayoutParams();
        if (modeBarLeft == 0) {
            modeBarLeft = params.leftMargin;
        }
        if (modeBarRight == 0) {
            modeBarRight = ((View) modeBar.getParent()).getWidth() - params.rightMargin;
        }
        // A drag records the raw X on down, moves the bar by the distance from the last recorded X
        // on each move, and snaps it to one end on release.
        if (v == modeBar) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    modeBarX = (int) event.getRawX();
                    modeBarDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    moveEndModeBar();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveModeBar((int) event.getRawX() - modeBarX);
                    break;
            }
            return true;
        } else if (v.getId() == R.id.content_skills_add_mode_layout) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int y = (int) event.getY();
                    if (y > 0 && y < v.getHeight()) {
                        onModeClick(v, (int) event.getX());
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * 点击响应事件
     */
    private void onModeClick(View parent, int x) {
        // Cancelling first lets a new tap restart the animation from the bar's current position.
        // The values are absolute x targets, and moveModeBar clamps them, so the target parent
        // width stops at the right end of the track.
        modeBarAnimator.cancel();
        // The left half selects online and the right half offline; for example, in a layout 300
        // wide, a tap at x = 100 is below 150 and selects online.
        if (x < parent.getWidth() / 2) {
            onlineText.setTextColor(getResources().getColor(R.color.colorPrimary));
            offlineText.setTextColor(getResources().getColor(R.color.gray));
            modeBar.setImageResource(R.drawable.ic_online);
            modeBarAnimator.setFloatValues(modeBarX, 0);
            modeBarAnimator.start();
        } else {
            offlineText.setTextColor(getResources().getColor(R.color.colorPrimary));
            onlineText.setTextColor(getResources().getColor(R.color.gray));
            modeBar.setImageResource(R.drawable.ic_offline);
            modeBarAnimator.setFloatValues(modeBarX, parent.getWidth());
            modeBarAnimator.start();
        }

    }

    /**
     * 移动结束时响应的动画
     */
    private void moveEndModeBar() {
        // The bar's centre is compared with the parent's midpoint. For example, with a parent 300
        // wide, a bar left of 40 and a width of 60, the centre is 70, which is below 150, so the
        // bar snaps to the left end.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) modeBar.getLayoutParams();
        int middle = ((View) modeBar.getParent()).getWidth() / 2;
        int modeBarLeft = modeBar.getLeft();
        int right = modeBar.getRight();
        if (middle > modeBarLeft + modeBar.getWidth() / 2) {
            onlineText.setTextColor(getResources().getColor(R.color.colorPrimary));
            offlineText.setTextColor(getResources().getColor(R.color.gray));
            modeBar.setImageResource(R.drawable.ic_online);
            // The qualified fields are the track ends captured in onTouch, while the local
            // variables above hold the bar's current edges.
            modeBarAnimator.setFloatValues(modeBarX, this.modeBarLeft);
            modeBarAnimator.start();
        } else {
            offlineText.setTextColor(getResources().getColor(R.color.colorPrimary));
            onlineText.setTextColor(getResources().getColor(R.color.gray));
            modeBar.setImageResource(R.drawable.ic_offline);
            modeBarAnimator.setFloatValues(modeBarX, this.modeBarRight);
            modeBarAnimator.start();
        }
    }

    /**
     * 移动时响应的动画
     *
     * @param x 移动的距离
     */
    private void moveModeBar(int x) {
        // Unqualified names are the bar's current edges and this-qualified names are the track
        // ends. The delta is clamped so the bar stays on the track. For example, with the bar at
        // 200 to 260, a right end of 290 and x = 50, 310 exceeds 290, so x becomes 30.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) modeBar.getLayoutParams();
        int middle = ((View) modeBar.getParent()).getWidth() / 2;
        int modeBarLeft = modeBar.getLeft();
        int modeBarRight = modeBar.getRight();
        if (x + modeBarLeft < this.modeBarLeft)
            x = this.modeBarLeft - modeBarLeft;
        if (x + modeBarRight > this.modeBarRight)
            x = this.modeBarRight - modeBarRight;
        modeBar.layout(modeBarLeft + x, modeBar.getTop(), modeBarRight + x, modeBar.getBottom());
        // The margin is updated as well as the laid-out position, so a later layout pass keeps the
        // bar where it was dragged.
        params.leftMargin = modeBarLeft + x;
        // modeBarX moves by the applied delta, so the next move event or animation frame measures
        // from the new position.
        modeBarX = modeBarX + x;
        // The chosen mode is stored only here, from the bar's centre, so dragging, tapping,
        // snapping and animating all store thisMode and toggle the offline rows through this
        // method.
        if (middle > modeBarLeft + x + modeBar.getWidth() / 2) {
            onlineText.setTextColor(getResources().getColor(R.color.colorPrimary));
            offlineText.setTextColor(getResources().getColor(R.color.gray));
            modeBar.setImageResource(R.drawable.ic_online);
            addressView.setVisibility(View.GONE);
            radiusView.setVisibility(View.GONE);
            thisMode = MODE_ONLINE;
        } else {
            offlineText.setTextColor(getResources().getColor(R.color.colorPrimary));
            onlineText.setTextColor(getResources().getColor(R.color.gray));
            modeBar.setImageResource(R.drawable.ic_offline);
            addressView.setVisibility(View.VISIBLE);
            radiusView.setVisibility(View.VISIBLE);
            thisMode = MODE_OFFLINE;
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimator() {
        // Runs for 300 ms; each frame turns the animated absolute x into a delta from modeBarX and
        // moves the bar by it.
        modeBarAnimator = new ValueAnimator();
        modeBarAnimator.setDuration(300);
        modeBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                moveModeBar((int) (x - modeBarX));
                logD("modeBarAnimator", x + "");
            }
        });
    }

    /**
     * list的点击事件
     */
    private void onDetailImgeClick(RecyclerView.ViewHolder holder) {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        // The add slot's position equals the number of photos, so the limit is six minus that
        // count; for example, two photos allow four more. A photo slot opens a single pick whose
        // request code encodes its index, so a tap at index 3 uses GET_DETAIL_PHOTO + 4.
        if (detailImgList.get(holder.getAdapterPosition()).type == OrderCreateDetailImgBean.TYPE_ADD) {
            intent.putExtra("max_select_count", MAX_PHOTO_SIZE - holder.getAdapterPosition());
            intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
            startActivityForResult(intent, GET_DETAIL_PHOTO);
        } else {
            intent.putExtra("max_select_count", 1);
            intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
            startActivityForResult(intent, GET_DETAIL_PHOTO + holder.getAdapterPosition() + 1);
        }
    }

    @Override
    public void onSwiped(int position) {
        // After removing the item, an add slot is appended only if the last item is not already
        // one, which happens when the list was full with six photos.
        detailImgList.remove(position);
        imageAdapter.notifyItemRemoved(position);
        if (detailImgList.get(detailImgList.size() - 1).type != OrderCreateDetailImgBean.TYPE_ADD) {
            detailImgList.add(new OrderCreateDetailImgBean(OrderCreateDetailImgBean.TYPE_ADD));
            imageAdapter.notifyItemInserted(detailImgList.size() - 1);
        }
    }

    @Override
    public boolean onMove(int fromPosition, int toPosition) {
        // Returns false for every move, so dragging never reorders detailImgList.
        return false;
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        // Only taps on the image view open the picker; taps on other views in the item are
        // ignored.
        switch (v.getId()) {
            case R.id.item_create_order_detail_img:
                onDetailImgeClick(holder);
                break;
            default:
                break;
        }
    }

    /**
     * 技能单位的选择
     *
     * @param title 单位的名称
     * @param id    单位的服务器id
     */
    @Override
    public void onUnitSelected(String title, String id) {
        unitText.setText(title);
        // Only the title is kept, and the unit name, not the id, is what addSkills sends.
        unitName = title;
    }

    /**
     * 服务范围的id
     *
     * @param title 名称
     * @param id    服务器id
     */
    @Override
    public void onScopeClicked(String title, String id) {
        // addSkills sends this id as the scope, and submit requires it in offline mode.
        scopeId = id;
        scopeText.setText(title);
    }

    /**
     * 暂存图片的文件名格式
     */
    private SimpleDateFormat simpleDateFormat;

    /**
     * Root directory for the compressed copies of picked photos, under external storage.
     */
    public static String getSDSmallImgPath() {
        return Environment.getExternalStorageDirectory() + "/HuoLaiLe/img/small";
    }

    private void imgUpload() {
        // Reached from submit and again from each successful upload. When photos are pending,
        // uploadImages starts an asynchronous upload and this call ends; the upload's success
        // callback calls back here. Only when no photo lacks an id is the skill submitted.
        if (progressDialog == null)
            progressDialog = ProgressDialog.newInstance(this, 100, 0);
        ArrayList<Integer> pendingImageIndexes = new ArrayList<>();
        for (int i = 0, s = detailImgList.size(); i < s; i++) {
            if (detailImgList.get(i).type == OrderCreateDetailImgBean.TYPE_IMG && TextUtils.isEmpty(detailImgList.get(i).imgId))
                pendingImageIndexes.add(i);
        }
        uploadImages(pendingImageIndexes);
        if (pendingImageIndexes.size() <= 0) {
            T("开始提交数据");
            //所有图片上传成功
            String imgId = "";
            for (OrderCreateDetailImgBean orderCreateDetailImgBean : detailImgList) {
                if (orderCreateDetailImgBean.type == OrderCreateDetailImgBean.TYPE_IMG) {
                    imgId += orderCreateDetailImgBean.imgId;
                    imgId += ",";
                }
            }
            if (imgId.length() > 1)
                imgId = imgId.substring(0, imgId.length() - 1);
            String latitude, longitude;
            String address = "";
            // A picked or loaded address supplies the coordinates and address text; otherwise the
            // current location from the base activity is sent with an empty address.
            if (addressBean != null) {
                latitude = addressBean.latitude;
                longitude = addressBean.longitude;
                address = addressBean.address;
            } else {
                latitude = getLatitude() + "";
                longitude = getLongitude() + "";
            }
            int isMain = 0;
            if (radioGroup.getCheckedRadioButtonId() == R.id.content_skills_add_switch_1)
                isMain = 1;
            // The arguments are positional: skillsId is empty for a new skill, the mode goes as
            // "1" or "2", and the fields are trimmed form text.
            NetTasks.addSkills(this, myOkHttp, skillsId, detailEdit.getText().toString().trim(), imgId, latitude, longitude,
                    priceEdit.getText().toString().trim(), scopeId, thisMode + "", timeId, titleEdit.getText().toString().trim(),
                    chooseTypeId, getToken(), unitName, "", weekId, address, isMain, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if ("1".equals(response.optString("result"))) {
                                T("提交成功");
                                // In debug builds, a successful submit leaves the form open;
                                // otherwise it opens the user's skills list and finishes this
                                // screen.
                                if (!isDebug()) {
                                    startActivity(new Intent(SkillsAddActivity.this, SkillsMineActivity.class));
                                    finish();
                                }
                            } else {
                                String msg = response.optString("info");
                                if (TextUtils.isEmpty(msg))
                                    msg = "暂无失败描述";
                                T("提交失败\n" + msg);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            T("提交失败\n" + error_msg);
                        }
                    });
        }
    }

    /**
     * 数据解析后的填充
     */
    private void dataSet(final SkillsListBean skillsListBean) {
        // A null bean only shows a failure message and leaves the form as it was.
        if (skillsListBean == null) {
            T("获取数据失败");
        } else {
            titleEdit.setText(skillsListBean.title);
            typeNameText.setText(skillsListBean.typeName);
            chooseTypeId = skillsListBean.typeId;
            timeText.setText(skillsListBean.time);
            timeId = skillsListBean.timeId;
            weekId = skillsListBean.weekId;
            weekText.setText(skillsListBean.week);
            priceEdit.setText(skillsListBean.price);
            unitName = skillsListBean.unit;
            if (skillsListBean.isMain)
                ((RadioButton) findViewById(R.id.content_skills_add_switch_1)).setChecked(true);
            else
                ((RadioButton) findViewById(R.id.content_skills_add_switch_0)).setChecked(true);
            unitText.setText(unitName);
            // A bean is built from the loaded coordinates, so resubmitting in offline mode does
            // not require picking the location again.
            addressBean = new AddressNameBean();
            addressBean.address = skillsListBean.address;
            addressBean.latitude = skillsListBean.latitude;
            addressBean.longitude = skillsListBean.longitude;
            addressText.setText(addressBean.address);
            scopeId = skillsListBean.scopeId;
            scopeText.setText(skillsListBean.scopeText);
            detailEdit.setText(skillsListBean.msg);
            // The list, add slot included, is cleared only when more than five photos are loaded,
            // since six photos fill every slot. Otherwise the loaded photos go in front of the
            // existing add slot.
            if (skillsListBean.imgs != null && skillsListBean.size() > 5)
                detailImgList.clear();
            OrderCreateDetailImgBean bean;
            for (int i = 0, size = skillsListBean.size(); i < size; i++) {
                bean = new OrderCreateDetailImgBean(OrderCreateDetailImgBean.TYPE_IMG);
                bean.smallPath = skillsListBean.getImg(i);
                bean.imgId = skillsListBean.getImgId(i);
                // Inserting at index 0 reverses the server order; for example, two loaded photos
                // end up as [photo 1, photo 0, add].
                detailImgList.add(0, bean);
            }
            imageAdapter.notifyDataSetChanged();
            final View modeBarView = findViewById(R.id.content_skills_add_mode_layout);
            // serviceType is true when the server's servicetype is not "1", meaning offline. The
            // track ends are captured here because onTouch may not have run yet, and a tap at the
            // full width falls in the right half, which animates to offline.
            if (skillsListBean.serviceType) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) modeBar.getLayoutParams();
                modeBarLeft = params.leftMargin;
                //滚动条右侧点
                modeBarRight = ((View) modeBar.getParent()).getWidth() - params.rightMargin;
                onModeClick(modeBarView, modeBarView.getWidth());
            }

        }
    }

    /**
     * 判断数据该怎么走
     */
    private void submit() {
        // Checks run in order: title, type, time, weekdays, price, unit, then address and scope in
        // offline mode only, then description. Each failure stops at the first problem, marking
        // the field or opening its picker, and only a complete form reaches imgUpload.
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            titleEdit.setError("标题不能为空");
            titleEdit.findFocus();
            titleEdit.requestFocus();
        } else {
            titleEdit.setError(null);
            if (TextUtils.isEmpty(chooseTypeId)) {
                T("请选择任务类型", OrderTypeActivity.class, GET_SKILLS_TYPE);
            } else if (TextUtils.isEmpty(timeId)) {
                T("请选择服务时间");
                SkillsAddTimeDialog.newInstance(this, timeId, weekId, new SkillsAddTimeDialog.SkillsAddTimeDialogListener() {
                    @Override
                    public void onSkillsAddTimeChange(String weekId, String weekName, String timeId, String timeName) {
                        timeText.setText(timeName);
                        weekText.setText(weekName);
                        SkillsAddActivity.this.timeId = timeId;
                        SkillsAddActivity.this.weekId = weekId;
                    }
                });
            } else if (TextUtils.isEmpty(weekId)) {
                T("请选择服务日期");
                SkillsAddTimeDialog.newInstance(this, timeId, weekId, new SkillsAddTimeDialog.SkillsAddTimeDialogListener() {
                    @Override
                    public void onSkillsAddTimeChange(String weekId, String weekName, String timeId, String timeName) {
                        timeText.setText(timeName);
                        weekText.setText(weekName);
                        SkillsAddActivity.this.timeId = timeId;
                        SkillsAddActivity.this.weekId = weekId;
                    }
                });
            } else {
                String price = priceEdit.getText().toString().trim();
                if (TextUtils.isEmpty(price)) {
                    priceEdit.setError("单价不能为空");
                    priceEdit.findFocus();
                    priceEdit.requestFocus();
                } else {
                    priceEdit.setError(null);
                    if (TextUtils.isEmpty(unitName)) {
                        UnitDialog.newInstance(this, myOkHttp, unitName, this);
                        T("请选择技能单位");
                    } else if (thisMode == MODE_OFFLINE && addressBean == null) {
                        T("请选择服务位置中心", MapSelectActivity.class, ADDRESS_CODE);
                    } else if (thisMode == MODE_OFFLINE && TextUtils.isEmpty(scopeId)) {
                        // This call uses the ScopeDialog overload without a scope type, unlike the
                        // one in onClick.
                        ScopeDialog.newInstance(this, myOkHttp, this);
                        T("请选择服务范围");
                    } else {
                        String msg = detailEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(msg)) {
                            detailEdit.setError("技能描述不能为空");
                            detailEdit.findFocus();
                            detailEdit.requestFocus();
                        } else {
                            detailEdit.setError(null);
                            imgUpload();
                        }
                    }
                }
            }
        }
    }

    /**
     * 图片的集合上传
     */
    private void uploadImages(ArrayList<Integer> arrayList) {
        // With an empty list, no request is made. The compressed paths are sent in index order.
        if (arrayList.size() < 1)
            return;
        ArrayList<String> imgList = new ArrayList<>();
        for (Integer i : arrayList) {
            imgList.add(detailImgList.get(i).smallPath);
        }
        NetTasks.uploadImage(this, myOkHttp, getToken(), imgList, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Starts empty, so a missing or empty id string assigns no ids.
                String val[] = new String[0];
                try {
                    if ("1".equals(response.optString("result"))) {
                        // getJSONObject throws a JSONException when data is absent, which is
                        // caught below, and nothing after it in this block runs.
                        JSONObject jsonObject = response.getJSONObject("data");
                        if (jsonObject != null) {
                            String id = jsonObject.optString("id");
                            if (!TextUtils.isEmpty(id))
                                val = id.split(",");
                        }
                        // 每个返回的id依次分配给第一张还没有id的图片
                        for (String s : val) {
                            for (OrderCreateDetailImgBean orderCreateDetailImgBean : detailImgList) {
                                if (orderCreateDetailImgBean.type == OrderCreateDetailImgBean.TYPE_IMG && TextUtils.isEmpty(orderCreateDetailImgBean.imgId)) {
                                    orderCreateDetailImgBean.imgId = s;
                                    break;
                                }
                            }
                        }
                        T("图片上传成功");
                        imgUpload();
                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        T("图片上传失败，" + response.optString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failed upload stops here. Submitting again uploads only the photos still
                // lacking ids.
                if (progressDialog != null)
                    progressDialog.dismiss();
                T("图片上传失败，" + error_msg);
            }

            @Override
            public void jsonOnProgress(long bytesWritten, long totalSize) {
                // The percentage is computed in long arithmetic before the cast; for example, 512
                // of 2048 bytes gives 25.
                if (progressDialog != null)
                    progressDialog.setHavingInt((int) (100 * bytesWritten / totalSize));
            }
        });
    }

    /**
     * 判断是否登陆
     */
    private boolean checkedLogin() {
        // Counts as logged in whenever the stored token is non-empty.
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * 获取的接口调用
     */
    private void getData() {
        // The request is sent only when logged in, and it includes the current coordinates.
        if (checkedLogin()) {
            double x = getLatitude();
            double y = getLongitude();
            NetTasks.getSkillsDetail(this, myOkHttp, skillsId, getToken(), x + "", y + "", new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    SkillsListBean bean = new SkillsListBean();
                    if ("1".equals(response.optString("result"))) {
                        JSONObject temp = response.optJSONObject("data");
                        bean.receive = temp.optString("receive");
                        bean.praise = temp.optString("praise");
                        bean.typeName = temp.optString("typeName");
                        bean.week = temp.optString("timeWeek");
                        try {
                            // A missing or unparsable colour string makes parseColor throw, and
                            // blue is used instead.
                            bean.typeColor = Color.parseColor(temp.optString("typeColor"));
                        } catch (Exception e) {
                            bean.typeColor = Color.BLUE;
                        }
                        bean.distance = temp.optString("distance");
                        bean.focus = temp.optString("isfollow");
                        bean.collection = "1".equals(temp.optString("isCollection"));
                        bean.id = temp.optString("id");
                        bean.userId = temp.optString("uid");
                        bean.title = temp.optString("title");
                        bean.typeId = temp.optString("typeid");
                        bean.time = temp.optString("time");
                        bean.week = temp.optString("timeWeek");
                        bean.price = temp.optString("price");
                        bean.unit = temp.optString("unit");
                        bean.msg = temp.optString("msg");
                        bean.userImg = temp.optString("userImg");
                        bean.userName = temp.optString("userName");
                        bean.sex = temp.optString("sex");
                        bean.mod = temp.optString("serverType");
                        bean.timeId = temp.optString("timeOld");
                        bean.weekId = temp.optString("week");
                        bean.isMain = "1".equals(temp.optString("is_main"));
                        bean.address = temp.optString("address");
                        bean.latitude = temp.optString("latitude");
                        bean.longitude = temp.optString("longitude");
                        bean.otherSkillsId = temp.optString("other_skills");
                        bean.scopeId = temp.optString("radius");
                        bean.scopeText = temp.optString("radiusText");
                        //thisMode服务类型 默认在线是1,离线是2
                        bean.serviceType = !"1".equals(temp.optString("servicetype"));
                        // Ids are paired with image URLs by index, and an id is added only while
                        // the split id string still has entries.
                        String[] strings = temp.optString("imgIds").split(",");
                        JSONArray array = temp.optJSONArray("imgs");
                        int size = 0;
                        if (array != null)
                            size = array.length();
                        for (int i = 0; i < size; i++) {
                            if (i < strings.length)
                                bean.addImgId(strings[i]);
                            bean.addImg(array.optString(i));
                        }
                        // The form is filled before the loading dialog is dismissed.
                        dataSet(bean);
                        if (dialog != null)
                            dialog.dismiss();
                    } else {
                        String error = response.optString("info");
                        if (TextUtils.isEmpty(error))
                            error = "获取数据失败，暂无错误描述";
                        T(error);
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    T("数据获取失败，" + error_msg);
                    if (dialog != null)
                        dialog.dismiss();

                }
            });
        }
    }

    /**
     * Reads detailImgList directly and keeps no copy, so every change to that list must be
     * followed by the matching notify call on this adapter.
     */
    private class DetailImageAdapter extends RecyclerView.Adapter<OrderCreateDetailImgHolder> {

        private LayoutInflater inflater;

        private RequestManager requestManager;

        private LItemTouchHelper helper;

        public DetailImageAdapter(Context context, LItemTouchHelper helper) {
            this.requestManager = Glide.with(context);
            this.inflater = LayoutInflater.from(context);
            this.helper = helper;
        }

        @Override
        public OrderCreateDetailImgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder shares the single Glide request manager built in the constructor.
            OrderCreateDetailImgHolder holder = new OrderCreateDetailImgHolder(inflater.inflate(R.layout.item_create_order_detail_img, parent, false));
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(OrderCreateDetailImgHolder holder, int position) {
            // Binds the bean at this position together with the touch helper built in
            // initRecyclerView.
            holder.onBind(detailImgList.get(position), helper);
        }

        @Override
        public int getItemCount() {
            // Reports zero items while detailImgList is still null.
            return detailImgList == null ? 0 : detailImgList.size();
        }
    }

}
