/*
 * Runs the screen where a user builds a task order and sends it to the server. The user picks a
 * type and a location in other activities, picks a date from a seven-day wheel, and enters a
 * reward, optional invoice details, a text description or a voice recording, and up to six photos.
 * When submit is tapped, checkItem validates the fields and submit copies them into an OrderBean
 * and uploads it through NetTasks.createOrder. On success the bean and any coupons go to
 * ConfirmOrderActivity. Photo tiles live in detailImgList, which normally ends with one "add"
 * tile. The voice panel slides in and out through one shared ValueAnimator.
 */
package com.sellavel.workscoming.activity.order;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.location.MapSelectActivity;
import com.sellavel.workscoming.activity.neworder.RegistInfoActivity;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.OrderCreateDetailImgBean;
import com.sellavel.workscoming.bean.OrderTypeSubtitleBean;
import com.sellavel.workscoming.bean.map.AddressNameBean;
import com.sellavel.workscoming.bean.order.OrderBean;
import com.sellavel.workscoming.bean.wallet.CouponsBean;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.dialog.SimpleWheelDialog;
import com.sellavel.workscoming.fragment.chat.VoiceInputFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OrderCreateDetailImgHolder;
import com.sellavel.workscoming.utils.CompressImageUtils;
import com.sellavel.workscoming.utils.MediaPlayUtil;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.PermissionsUtil;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.LBackDrawable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateOrderActivity extends BaseActivity
        implements
        RadioGroup.OnCheckedChangeListener,
        VoiceInputFragment.OnVoiceInputFragmentInteractionListener, ValueAnimator.AnimatorUpdateListener, VoiceInputFragment.OnVoiceInputFragmentStateListener {

    /**
     * checkItem rejects any reward below this, so "9.5" fails and "10" passes.
     */
    private static final int MIN_PRICE = 10;
    /**
     * Caps detailImgList's total size, counting the trailing add tile. With six photos the add
     * tile is trimmed away, and with fewer the add tile's position gives the remaining allowance.
     */
    private static final int MAX_PHOTO_SIZE = 6;

    public static final int TYPE_REQUEST_CODE = 23743;
    public static final int MAP_REQUEST_CODE = 23443;
    public static final int VOICE_REQUEST_CODE = 23744;
    public static final int SUBMIT_REQUEST_CODE = 23773;
    /**
     * Request code checked in onRequestPermissionsResult to explain a denied media-read
     * permission.
     */
    private static final int READ_EXTERNAL_STORAGE = 239;
    /**
     * Photo-picker request code. 240 has its low four bits clear, so GET_DETAIL_PHOTO | n equals
     * 240 + n for n of 1 to 6 (241 to 246), and onPhotoResult reads n as one more than the tile
     * index to replace.
     */
    private static final int GET_DETAIL_PHOTO = 240;
    /**
     * Request code whose permission result lists the denied voice-related permissions in a dialog.
     */
    private static final int GET_VOICE_PER = 232;

    private RecyclerView detailImgView;
    private ArrayList<OrderCreateDetailImgBean> detailImgList;
    private DetailImageAdapter imageAdapter;

    private Calendar calendar;
    /**
     * Date string from the wheel in year-month-day form, with no zero padding; submit sends it as
     * the order time.
     */
    private String stoptime;
    private OrderBean orderBean;
    private String typeId = "";
    /**
     * -1 marks "no location chosen yet". checkItem treats any negative latitude or longitude as
     * unset until the map picker returns.
     */
    private double longitude = -1;
    private double latitude = -1;

    private View typeBtn, timeBtn, addressMapBtn, submitBtn;
    private Dialog loadDialog;
    private ProgressDialog progressDialog;
    private TextView typeText, timeText, invoiceYesText, invoiceNoText, addressMapText;
    private TextInputEditText moneyEdit, invoiceNameEdit, invoiceEmailEdit, addressEdit, detailEdit;
    private RadioButton invoiceYeaBtn, invoiceNoBtn;
    private View invoiceLayout;
    private RadioGroup invoiceGroup;
    private SimpleDateFormat simpleDateFormat;

    private View recordBgView, recordBodyView;
    private ValueAnimator recordAnimator;
    /**
     * Visibility of the voice panel, from 0 (hidden, off-screen) to 1 (fully shown).
     * onAnimationUpdate writes it, and openRecording and closeRecording read it so a reversed
     * animation resumes from where the last one stopped.
     */
    private float recordAnimatorPro = 0f;
    private static final int RECORD_ANIMATOR_TIME = 300;
    /**
     * Empty means no recording yet. Otherwise it holds the path from onVoiceHopeSend, and it
     * decides both whether checkItem needs text and whether submit attaches voice data.
     */
    private String voiceFileName = "";
    private MediaPlayUtil playUtil;
    /**
     * Message code posted to handler one second after playback starts, and removed again by
     * stopVoice and pauseVoice.
     */
    private final static int HANDLER_PLAY_TIME_CHANGE = 233;
    /**
     * Recording length as reported by the voice fragment's stopTime argument, sent with the order
     * as both a string and an int.
     */
    private int voicelength = 0;
    /**
     * Last state reported by the voice fragment. A tap on the dim background only closes the panel
     * while the state is WAIT or END.
     */
    private int voiceState = VoiceInputFragment.STATE_WAIT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar must exist before setSupportActionBar, and initView needs the inflated
        // layout, so setContentView comes first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        Toolbar activityCreateOrderToolbar = (Toolbar) findViewById(R.id.activity_create_order_toolbar);
        setSupportActionBar(activityCreateOrderToolbar);
        initView();
    }

    /**
     * Looks up every form view and prepares the photo list, the date formatter and the voice-panel
     * animator. Later handlers dereference these fields without null checks, so this must run
     * during onCreate.
     */
    private void initView() {
        moneyEdit = (TextInputEditText) findViewById(R.id.content_create_order_money);
        invoiceNameEdit = (TextInputEditText) findViewById(R.id.content_create_order_invoice_name);
        invoiceEmailEdit = (TextInputEditText) findViewById(R.id.content_create_order_invoice_email);
        addressEdit = (TextInputEditText) findViewById(R.id.content_create_order_address_edit);
        detailEdit = (TextInputEditText) findViewById(R.id.content_create_order_detail_edit);

        typeBtn = findViewById(R.id.content_create_order_type_layout);
        timeBtn = findViewById(R.id.content_create_order_time_layout);
        addressMapBtn = findViewById(R.id.content_create_order_address_map);
        submitBtn = findViewById(R.id.content_create_order_submit);

        typeText = (TextView) findViewById(R.id.content_create_order_type_name);
        timeText = (TextView) findViewById(R.id.content_create_order_time_name);
        invoiceYesText = (TextView) findViewById(R.id.content_create_order_invoice_yest);
        invoiceNoText = (TextView) findViewById(R.id.content_create_order_invoice_not);
        addressMapText = (TextView) findViewById(R.id.content_create_order_address_map_text);

        invoiceGroup = (RadioGroup) findViewById(R.id.content_create_order_invoice_group);
        // The invoice group reports changes to onCheckedChanged, which shows or hides the invoice
        // name and email section.
        invoiceGroup.setOnCheckedChangeListener(this);
        invoiceLayout = findViewById(R.id.content_create_order_invoice);

        LBackDrawable backDrawable = new LBackDrawable(this);
        backDrawable.setColor(0xffffffff);
        backDrawable.setProgress(1f);

        invoiceYeaBtn = (RadioButton) findViewById(R.id.content_create_order_invoice_yes);
        invoiceNoBtn = (RadioButton) findViewById(R.id.content_create_order_invoice_no);

        detailImgView = (RecyclerView) findViewById(R.id.content_create_order_detail_img);
        initRecyclerView();

        // Timestamps for compressed photo file names, down to milliseconds. Batch picks also
        // append the loop index, so photos compressed in the same millisecond still get distinct
        // names.
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        recordBgView = findViewById(R.id.activity_create_order_voiceinput_bg);
        recordBodyView = findViewById(R.id.activity_create_order_voiceinput);
        // A single animator serves both opening and closing; only its duration and start and end
        // values change per call.
        recordAnimator = new ValueAnimator();
        recordAnimator.addUpdateListener(this);

        // A tap on the dimmed area behind the voice panel goes to onClick, which may close the
        // panel.
        recordBgView.setOnClickListener(this);
    }

    /**
     * Seeds the list with one add tile, then wires a horizontal list whose touch helper calls back
     * into onSwiped, onMove and onItemViewClick on this activity.
     */
    private void initRecyclerView() {
        detailImgList = new ArrayList<>();
        detailImgList.add(new OrderCreateDetailImgBean(OrderCreateDetailImgBean.TYPE_ADD));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        detailImgView.setLayoutManager(linearLayoutManager);
        detailImgView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper helper = LItemTouchHelper.newInstance(detailImgView, this);
        imageAdapter = new DetailImageAdapter(this, helper);
        detailImgView.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Every branch either opens another activity or dialog, or updates
        // local form state.
        switch (view.getId()) {
            case R.id.content_create_order_type_layout:
                startActivityForResult(new Intent(this, OrderTypeActivity.class), TYPE_REQUEST_CODE);
                break;
            case R.id.activity_create_order_voiceinput_bg:
                if (voiceState == VoiceInputFragment.STATE_WAIT || voiceState == VoiceInputFragment.STATE_END) {
                    closeRecording();
                }
                break;
            case R.id.content_create_order_time_layout:
                // Rebuilds the choice list on each tap, so the seven dates always start from the
                // current day.
                dates = new ArrayList<>();
                Calendar c = Calendar.getInstance();
                // Today is read in the GMT+8 zone, whatever the device's zone is.
                c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                int current_day = c.get(Calendar.DATE);
                int current_month = c.get(Calendar.MONTH);//0、1、2--11
                int current_year = c.get(Calendar.YEAR);//年
                // For each offset i from 0 to 6, the calendar is reset to today's year, month and
                // day and then moved forward i days. Calendar.add rolls over month and year ends,
                // so day 30 of a 30-day month plus 1 becomes day 1 of the next month.
                for (int i = 0; i < 7; i++) {
                    c.clear();
                    c.set(Calendar.MONTH, current_month);
                    c.set(Calendar.DATE, current_day);
                    c.set(Calendar.YEAR, current_year);
                    c.add(Calendar.DATE, i);
                    // Calendar months are 0-based, hence the +1. Month 3 and day 5 come out as
                    // "…-3-5", without zero padding.
                    String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);//月份
                    String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));//日期
                    String mYear = String.valueOf(c.get(Calendar.YEAR));
                    String date = mYear + "-" + mMonth + "-" + mDay;
                    dates.add(date);
                }

                SimpleWheelDialog.newInstance(this, (ArrayList<String>) dates, new SimpleWheelDialog.OnWheelSelectedListener() {
                    @Override
                    public void onWheelSelected(SimpleWheelDialog wheelDialog, int which, String value) {
                        wheelDialog.getValue(which);
                        timeText.setText(value);
                        // The stored date is taken from dates by index, so it always matches the
                        // list the wheel was built from.
                        stoptime = dates.get(which);
                    }
                });
                break;
            case R.id.content_create_order_address_map:
                startActivityForResult(new Intent(this, MapSelectActivity.class), MAP_REQUEST_CODE);
                T("打开地图页面可能需要一点时间");
                break;
            // Tapping either invoice label checks its radio button, which in turn fires
            // onCheckedChanged. The chosen label turns the primary colour and the other turns
            // gray.
            case R.id.content_create_order_invoice_not:
                invoiceNoBtn.setChecked(true);
                invoiceNoText.setTextColor(getResources().getColor(R.color.colorPrimary));
                invoiceYesText.setTextColor(getResources().getColor(R.color.gray));
                break;
            case R.id.content_create_order_invoice_yest:
                invoiceYeaBtn.setChecked(true);
                invoiceYesText.setTextColor(getResources().getColor(R.color.colorPrimary));
                invoiceNoText.setTextColor(getResources().getColor(R.color.gray));
                break;
            case R.id.content_create_order_submit:
                // submit reads the reward with Double.valueOf and relies on checkItem's checks
                // having passed first.
                if (checkItem())
                    submit();
                break;
        }
    }

    /**
     * Written in onClick and read inside the wheel listener, which runs later, so it is a field
     * rather than a local.
     */
    private List<String> dates;


    /**
     * Takes a 1-based month and returns that month's day count; February of a leap year gives 29.
     */
    private int MaxDayFromDay_OF_MONTH(int year, int month) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month - 1);
        int day = time.getActualMaximum(Calendar.DATE);
        return day;
    }

    @Override
    protected void onPermissionsGrant(int requestCode) {
        super.onPermissionsGrant(requestCode);
        // For the voice request, once permission is granted one action, chosen by current state,
        // behaves like a button: record, play or pause.
        switch (requestCode) {
            case VOICE_REQUEST_CODE:
                // No recording yet, so the input panel opens.
                if (TextUtils.isEmpty(voiceFileName)) {
                    openRecording();
                } else {
                    File file = new File(voiceFileName);
                    // A recording exists, so the action toggles playback: pause if it is playing,
                    // otherwise play.
                    if (file.exists()) {
                        if (playUtil != null && playUtil.isPlaying()) {
                            pauseVoice();
                        } else {
                            playVoice();
                        }
                    } else {
                        // The stored path no longer points to a file, so it is cleared and
                        // recording starts over.
                        voiceFileName = "";
                        openRecording();
                    }
                }
                break;
        }
    }

    @Override
    protected void unAllowPermissions(int requestCode, ArrayList<String> permissions) {
        super.unAllowPermissions(requestCode, permissions);
        switch (requestCode) {
            case VOICE_REQUEST_CODE:
                popPermissionsDialog("您未授权使用录音功能，无法获取您的声音");
                break;
        }
    }

    /**
     * Slides the voice panel in. When the panel is hidden it is reset to fully off-screen with a
     * clear background first, so the animation starts from 0.
     */
    private void openRecording() {
        if (!recordBgView.isShown()) {
            recordBgView.setVisibility(View.VISIBLE);
            recordBgView.setBackgroundColor(Color.TRANSPARENT);
            recordBodyView.setTranslationY(recordBodyView.getHeight());
            recordAnimatorPro = 0f;
        }
        // The duration scales with the distance left. From progress 0.4, opening takes (1 − 0.4) ×
        // 300 = 180 ms, which keeps the speed constant when reversing mid-way.
        recordAnimator.setDuration((long) ((1 - recordAnimatorPro) * RECORD_ANIMATOR_TIME));
        recordAnimator.setFloatValues(recordAnimatorPro, 1f);
        recordAnimator.start();
    }

    private void closeRecording() {
        // The duration is proportional to the current progress, so closing from 0.4 takes 120 ms.
        // From 0 the duration is 0, and the single update at 0 hides the background.
        recordAnimator.setDuration((long) (recordAnimatorPro * RECORD_ANIMATOR_TIME));
        recordAnimator.setFloatValues(recordAnimatorPro, 0f);
        recordAnimator.start();
    }

    /**
     * Copies form state into orderBean, which is created once and reused on later submits, then
     * uploads it. The server's reply decides the next screen.
     */
    private void submit() {
        if (orderBean == null) {
            orderBean = new OrderBean();
        }
        orderBean.type = typeText.getText().toString().trim();
        orderBean.typeId = typeId;
        orderBean.time = stoptime;

        String money = moneyEdit.getText().toString().trim();

        // Only the reward the user typed is stored here. A successful response may replace it with
        // the server's prepay amount.
        orderBean.moneyDouble = Double.valueOf(money);
        orderBean.money = money + "元";
        orderBean.invoice = invoiceGroup.getCheckedRadioButtonId() == R.id.content_create_order_invoice_yes;
        orderBean.invoiceName = invoiceNameEdit.getText().toString().trim();
        orderBean.invoiceEmail = invoiceEmailEdit.getText().toString().trim();
        orderBean.latitude = latitude;
        orderBean.longitude = longitude;
        orderBean.latitudeStr = latitude + "";
        orderBean.longitudeStr = longitude + "";
        // The map label and the typed address are joined with no separator.
        orderBean.address = addressMapText.getText().toString().trim();
        orderBean.address = orderBean.address + addressEdit.getText().toString().trim();
        orderBean.detail = detailEdit.getText().toString().trim();

        // Voice fields are only set when a recording exists. On a reused bean, values from an
        // earlier submit stay in place otherwise.
        if (!TextUtils.isEmpty(voiceFileName)) {
            orderBean.voicePath = voiceFileName;
            orderBean.voiceLength = voicelength + "";
            orderBean.voiceLengthInt = voicelength;
        }

        // checkItem only lets an empty description through when a recording exists, so this
        // placeholder marks the description as voice-only.
        if (TextUtils.isEmpty(orderBean.detail)) {
            orderBean.detail = "(语音描述)";
        }

        // One smallPath per list element, in display order, including the trailing add tile when
        // it is present.
        String[] imgpath = new String[detailImgList.size()];
        for (int i = 0; i < detailImgList.size(); i++) {
            imgpath[i] = detailImgList.get(i).smallPath;
        }

        orderBean.imagePath = imgpath;
        orderBean.userId = getToken();
        // Without a token getToken returns empty and no request is made, and no message is shown.
        if (!TextUtils.isEmpty(orderBean.userId)) {
            // Any earlier progress dialog is dismissed before a new one replaces the field, so
            // only one stays on screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = ProgressDialog.newInstance(this, 100, 0);
            NetTasks.createOrder(this, myOkHttp, orderBean, new JsonResponseHandler() {
                @Override
                public void jsonOnProgress(long currentBytes, long totalBytes) {
                    // Converts bytes sent to a percent for the 0–100 dialog: 512 of 2048 bytes
                    // gives 25.
                    if (progressDialog != null)
                        progressDialog.setHavingInt((int) (((currentBytes * 100) / totalBytes)));
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    String[] result = new String[5];
                    try {
                        result[0] = response.optString("result");
                        // Result "2" opens the registration screen. Because "2" is not "1", it
                        // also reaches the else branch below, which toasts the server's info text.
                        if ("2".equals(result[0])) {
                            startActivity(new Intent(CreateOrderActivity.this, RegistInfoActivity.class));
                        }
                        if ("1".equals(result[0])) {
                            result[1] = response.optString("orderId");
                            result[2] = response.optString("counterFee");
                            result[3] = response.optString("prepay");
                            // Coupons are kept as a JSON string in result[4] and parsed again
                            // below, only when the array is present and non-empty.
                            JSONArray array = response.optJSONArray("coupons_list");
                            if (array != null && array.length() > 0) {
                                result[4] = array.toString();
                            }
                            orderBean.id = result[1];
                            // The server's counter fee and prepay amounts override the bean. A
                            // value that fails to parse leaves the string updated but the matching
                            // double unchanged.
                            if (!TextUtils.isEmpty(result[2])) {
                                orderBean.poundageService = result[2];
                                try {
                                    orderBean.poundageServiceDouble = Double.parseDouble(orderBean.poundageService);
                                } catch (Exception e) {
                                }
                            }
                            if (!TextUtils.isEmpty(result[3])) {
                                orderBean.money = result[3];
                                try {
                                    orderBean.moneyDouble = Double.parseDouble(orderBean.money);
                                } catch (Exception e) {
                                }
                            }
                            Intent intent = new Intent(CreateOrderActivity.this, ConfirmOrderActivity.class);
                            intent.putExtra("ARG_BEAN", orderBean);

                            if (!TextUtils.isEmpty(result[4])) {
                                try {
                                    JSONArray jsonArray = new JSONArray(result[4]);
                                    ConfirmOrderActivity.CouponData couponsList = new ConfirmOrderActivity.CouponData();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        CouponsBean couponsBean = new CouponsBean();
                                        couponsBean.title = object.optString("title");
                                        couponsBean.price = object.optString("price");
                                        couponsBean.id = object.optString("coupons_id");
                                        couponsList.put(couponsBean);
                                    }
                                    intent.putExtra("ARG_COUPONS", couponsList);
                                } catch (Exception e) { }
                            }

                            // Started for a result, so ConfirmOrderActivity can end this screen by
                            // returning code 1234, which onActivityResult handles with finish().
                            startActivityForResult(intent, SUBMIT_REQUEST_CODE);
                        } else {
                            result[1] = response.optString("info");
                            T(result[1]);
                        }
                    } catch (Exception e) {
                        result[0] = "0";
                        result[1] = "提交失败。" + e.getMessage();
                        T(result[1]);
                    }
                }

                @Override
                public void onFailure(int statusCode, String jsonStr) {
                    if (loadDialog != null) loadDialog.dismiss();
                    if (progressDialog != null) progressDialog.dismiss();
                    // The raw failure text from the response handler is shown to the user as-is.
                    T(jsonStr);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode, not requestCode. The type and map pickers return their own
        // result codes, while any RESULT_OK goes to onPhotoResult, which sorts picker replies by
        // request code.
        switch (resultCode) {
            case RESULT_OK:
                onPhotoResult(requestCode, data);
                break;
            case 1234:
                finish();
                break;
            case OrderTypeActivity.RESULT_CODE:
                // The chosen type's display name and id are stored separately; checkItem only
                // checks typeId.
                OrderTypeSubtitleBean typeSubtitleBean = (OrderTypeSubtitleBean) data.getSerializableExtra("RESULT_BEAN");
                typeText.setText(typeSubtitleBean.name);
                typeId = typeSubtitleBean.id;
                break;
            case MapSelectActivity.RESULT_CODE:
                AddressNameBean bean = (AddressNameBean) data.getSerializableExtra("ADDRESS");
                // The label shows detail and address together, and submit later reuses this label
                // text as the start of the order address.
                addressMapText.setText(bean.detail + "(" + bean.address + ")");
                // Coordinates arrive as strings. Once parsed non-negative, they satisfy
                // checkItem's location check.
                longitude = Double.parseDouble(bean.longitude);
                latitude = Double.parseDouble(bean.latitude);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compresses each picked image into the small-image cache folder, creating it first if needed.
     * The result then either extends the list or replaces one tile, depending on the request code.
     */
    private void onPhotoResult(int requestCode, Intent data) {
        File smallFilePath = new File(OtherUtil.getCacheSmallImgPath(this));
        if (!smallFilePath.exists()) {
            smallFilePath.mkdirs();
        }
        switch (requestCode) {
            case GET_DETAIL_PHOTO:
                // Batch add from the add tile. Each photo is inserted just before the last
                // element, which keeps the add tile last.
                List<String> pathList = data.getStringArrayListExtra("select_result");
                for (int i = 0; i < pathList.size(); i++) {
                    OrderCreateDetailImgBean imageBean = new OrderCreateDetailImgBean();
                    imageBean.originallyPath = pathList.get(i);
                    imageBean.smallPath = CompressImageUtils.compressImage(imageBean
                            .originallyPath, new File(smallFilePath, simpleDateFormat.format(new Date()) + i + ".jpg")
                            .getPath(), 40);
                    imageBean.type = OrderCreateDetailImgBean.TYPE_IMG;
                    detailImgList.add(detailImgList.size() - 1, imageBean);
                    // After insertion the new photo sits at size − 2. With [a, ADD], adding gives
                    // [a, new, ADD], and the new item is at index 3 − 2 = 1.
                    imageAdapter.notifyItemInserted(detailImgList.size() - 2);
                }
                // Trims from the end until at most six entries remain. With five photos plus one
                // new one, the list reaches seven and the add tile is dropped.
                while (detailImgList.size() > MAX_PHOTO_SIZE) {
                    imageAdapter.notifyItemRemoved(detailImgList.size() - 1);
                    detailImgList.remove(detailImgList.size() - 1);
                }
                break;
            // Single-photo replacement for tile index 0. The cases below repeat this for indexes 1
            // to 5, using request codes 241 to 246.
            case GET_DETAIL_PHOTO | 1:
                pathList = data.getStringArrayListExtra("select_result");
                OrderCreateDetailImgBean imageBean = detailImgList.get(0);
                imageBean.originallyPath = pathList.get(0);
                imageBean.smallPath = CompressImageUtils.compressImage(imageBean.originallyPath, new File
                        (smallFilePath, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imageBean.type = OrderCreateDetailImgBean.TYPE_IMG;
                imageAdapter.notifyItemChanged(0);
                break;
            case GET_DETAIL_PHOTO | 2:
                pathList = data.getStringArrayListExtra("select_result");
                imageBean = detailImgList.get(1);
                imageBean.originallyPath = pathList.get(0);
                imageBean.smallPath = CompressImageUtils.compressImage(imageBean.originallyPath, new File
                        (smallFilePath, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imageBean.type = OrderCreateDetailImgBean.TYPE_IMG;
                imageAdapter.notifyItemChanged(1);
                break;
            case GET_DETAIL_PHOTO | 3:
                pathList = data.getStringArrayListExtra("select_result");
                imageBean = detailImgList.get(2);
                imageBean.originallyPath = pathList.get(0);
                imageBean.smallPath = CompressImageUtils.compressImage(imageBean.originallyPath, new File
                        (smallFilePath, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imageBean.type = OrderCreateDetailImgBean.TYPE_IMG;
                imageAdapter.notifyItemChanged(2);
                break;
            case GET_DETAIL_PHOTO | 4:
                pathList = data.getStringArrayListExtra("select_result");
                imageBean = detailImgList.get(3);
                imageBean.originallyPath = pathList.get(0);
                imageBean.smallPath = CompressImageUtils.compressImage(imageBean.originallyPath, new File
                        (smallFilePath, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imageBean.type = OrderCreateDetailImgBean.TYPE_IMG;
                imageAdapter.notifyItemChanged(3);
                break;
            case GET_DETAIL_PHOTO | 5:
                pathList = data.getStringArrayListExtra("select_result");
                imageBean = detailImgList.get(4);
                imageBean.originallyPath = pathList.get(0);
                imageBean.smallPath = CompressImageUtils.compressImage(imageBean.originallyPath, new File
                        (smallFilePath, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imageBean.type = OrderCreateDetailImgBean.TYPE_IMG;
                imageAdapter.notifyItemChanged(4);
                break;
            case GET_DETAIL_PHOTO | 6:
                pathList = data.getStringArrayListExtra("select_result");
                imageBean = detailImgList.get(5);
                imageBean.originallyPath = pathList.get(0);
                imageBean.smallPath = CompressImageUtils.compressImage(imageBean.originallyPath, new File
                        (smallFilePath, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imageBean.type = OrderCreateDetailImgBean.TYPE_IMG;
                imageAdapter.notifyItemChanged(5);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (radioGroup.getCheckedRadioButtonId() == R.id.content_create_order_invoice_yes) {
            invoiceLayout.setVisibility(View.VISIBLE);
        } else {
            invoiceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case READ_EXTERNAL_STORAGE:
                // A denied media-read permission only triggers an explanation dialog; "前去设置" opens
                // the app's system settings page.
                if (!PermissionsUtil.verifyPermissions(grantResults)) {
                    LAlertDialog.getInstance(this, "抱歉,我们需要媒体读取权限来获取图片,请授权,否则将无法添加图片", "不添加了",
                            new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog dialog, int type) {
                                    dialog.dismiss();
                                }
                            }, "前去设置",
                            new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog dialog, int type) {
                                    PermissionsUtil.startAppSettings(CreateOrderActivity.this);
                                    dialog.dismiss();
                                }
                            });
                }
                break;
            case GET_VOICE_PER:
                ArrayList<String> arrayList = PermissionsUtil.verifyPermissions(permissions, grantResults);
                // A non-empty list triggers one dialog whose message gains a clause for each
                // RECORD_AUDIO or WRITE_EXTERNAL_STORAGE entry. Other permission names add
                // nothing.
                if (arrayList.size() > 0) {
                    String message = "抱歉，我们需要";
                    for (String string : arrayList) {
                        switch (string) {
                            case Manifest.permission.RECORD_AUDIO:
                                message += "录音权限来获取您的声音，";
                                break;
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                message += "储存写入权限来存储您的声音，";
                                break;
                        }
                    }
                    message += "请授权，否则我们无法进行语音输入";
                    LAlertDialog.getInstance(this,
                            message,
                            "不录了",
                            new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog dialog, int type) {
                                    dialog.dismiss();
                                }
                            }, "前去设置",
                            new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog dialog, int type) {
                                    PermissionsUtil.startAppSettings(CreateOrderActivity.this);
                                    dialog.dismiss();
                                }
                            });
                }
                break;
        }
    }

    /**
     * Loads the stored recording into the shared MediaPlayUtil instance, which is fetched on first
     * use, starts playback and schedules the first one-second message. With no recording it does
     * nothing.
     */
    private void playVoice() {
        if (!TextUtils.isEmpty(voiceFileName)) {
            if (playUtil == null) {
                playUtil = MediaPlayUtil.getInstance();
            }
            playUtil.init(voiceFileName);
            playUtil.play();
            handler.sendEmptyMessageDelayed(HANDLER_PLAY_TIME_CHANGE, 1000);
        }
    }

    /**
     * Cancels the pending message before stopping, so no tick follows the stop. It does nothing
     * when playback is not running.
     */
    private void stopVoice() {
        if (playUtil != null && playUtil.isPlaying()) {
            handler.removeMessages(HANDLER_PLAY_TIME_CHANGE);
            playUtil.stop();
        }
    }

    private void pauseVoice() {
        if (playUtil != null && playUtil.isPlaying()) {
            handler.removeMessages(HANDLER_PLAY_TIME_CHANGE);
            playUtil.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is stopped here even if it was only paused.
        if (playUtil != null) {
            playUtil.stop();
        }
        super.onDestroy();
    }

    /**
     * Checks the fields in a fixed order: type, time, reward, description or voice, location. It
     * stops at the first failure, points the user at that field, and returns false.
     */
    public boolean checkItem() {
        if (TextUtils.isEmpty(typeId)) {
            T("请选择任务类型", OrderTypeActivity.class, TYPE_REQUEST_CODE);
            return false;
        }
        String time = timeText.getText().toString().trim();
        if (TextUtils.isEmpty(time)) {
            T("请选择任务时间");
            // Triggers the time row's click handling so the user can pick a date right away.
            timeBtn.callOnClick();
            return false;
        }
        String money = moneyEdit.getText().toString().trim();

        // An empty reward shows "请填写任务赏金"; "8" parses below MIN_PRICE and shows "赏金最低为10元".
        if (TextUtils.isEmpty(money) || Double.valueOf(money) < MIN_PRICE) {
            moneyEdit.setError(TextUtils.isEmpty(money) ? "请填写任务赏金" : "赏金最低为10元");
            moneyEdit.requestFocus();
            return false;
        }
        // Clears the reward error left over from an earlier failed check.
        moneyEdit.setError(null);

        boolean hasSound = !TextUtils.isEmpty(voiceFileName);

        String detail = detailEdit.getText().toString().trim();
        // The description may be empty only when a recording exists.
        if (TextUtils.isEmpty(detail) && !hasSound) {
            detailEdit.setError("请填写任务描述");
            detailEdit.requestFocus();
            return false;
        }
        if (latitude < 0 || longitude < 0) {
            T("请选择任务地点", MapSelectActivity.class, MAP_REQUEST_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onSwiped(int position) {
        detailImgList.remove(position);
        imageAdapter.notifyItemRemoved(position);
        if (detailImgList.get(detailImgList.size() - 1).type != OrderCreateDetailImgBean.TYPE_ADD) {
            detailImgList.add(new OrderCreateDetailImgBean(OrderCreateDetailImgBean.TYPE_ADD));
            imageAdapter.notifyItemInserted(detailImgList.size() - 1);
        }
    }

    @Override
    public boolean onMove(int src, int target) {
        // Returning false rejects drag reordering, so tile positions change only through add,
        // replace and swipe.
        return false;
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View view) {
        switch (view.getId()) {
            case R.id.item_create_order_detail_img:
                onDetailImgeClick(viewHolder);
                break;
        }
    }

    /**
     * The add tile opens the picker in multi mode. Its position equals the number of photos, so
     * two photos allow 6 − 2 = 4 more. A photo tile opens single mode with code 240 | (index + 1),
     * so index 2 sends 243.
     */
    private void onDetailImgeClick(RecyclerView.ViewHolder viewHolder) {
        Intent intent = new Intent(CreateOrderActivity.this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        if (detailImgList.get(viewHolder.getAdapterPosition()).type == OrderCreateDetailImgBean.TYPE_ADD) {
            intent.putExtra("max_select_count", MAX_PHOTO_SIZE - viewHolder
                    .getAdapterPosition());
            intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
            startActivityForResult(intent, GET_DETAIL_PHOTO);
        } else {
            intent.putExtra("max_select_count", 1);
            intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
            startActivityForResult(intent, GET_DETAIL_PHOTO | (viewHolder.getAdapterPosition() + 1));
        }
    }

    @Override
    public void onVoiceHopeSend(String filePath, int stopTime) {
        // Stores the finished recording and closes the panel. From then on, checkItem no longer
        // requires a description and the permission grant path plays this file instead of
        // recording.
        voiceFileName = filePath;
        voicelength = stopTime;
        closeRecording();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Keeps the current progress so the next open or close can resume from it.
        recordAnimatorPro = (float) animator.getAnimatedValue();
        // At exactly 0 the panel is fully closed, so the background is hidden and stops taking
        // taps.
        if (recordAnimatorPro == 0) {
            recordBgView.setVisibility(View.GONE);
            recordBgView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            if (recordBgView.getVisibility() != View.VISIBLE) {
                recordBgView.setVisibility(View.VISIBLE);
            }
            // Dims up to alpha 128. At progress 0.5 the background is black with alpha 64.
            recordBgView.setBackgroundColor(Color.argb((int) (recordAnimatorPro * 128), 0, 0, 0));
        }
        // At progress 0 the body sits one full height below its resting place; at 1 it is in
        // place.
        recordBodyView.setTranslationY(recordBodyView.getHeight() * (1 - recordAnimatorPro));
    }

    @Override
    public void onVoiceInputFragmentStateChange(int now) {
        // Read by onClick to decide whether a background tap may close the panel.
        voiceState = now;
    }

    /**
     * Adapter that reads the activity's detailImgList directly. Every change to that list must be
     * followed by the matching notify call, or the displayed items fall out of step with the data.
     */
    private class DetailImageAdapter extends RecyclerView.Adapter<OrderCreateDetailImgHolder> {
        private RequestManager requestManager;
        private LayoutInflater inflater;
        private LItemTouchHelper helper;

        public DetailImageAdapter(Context context, LItemTouchHelper helper) {
            // One Glide RequestManager tied to the activity is shared with every holder created in
            // onCreateViewHolder.
            this.requestManager = Glide.with(context);
            this.inflater = LayoutInflater.from(context);
            this.helper = helper;
        }

        @Override
        public OrderCreateDetailImgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            OrderCreateDetailImgHolder holder = new OrderCreateDetailImgHolder(inflater.inflate(R
                    .layout.item_create_order_detail_img, parent, false));
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(OrderCreateDetailImgHolder holder, int position) {
            // The touch helper is passed to each holder on bind; clicks and swipes on a tile come
            // back through onItemViewClick and onSwiped.
            holder.onBind(detailImgList.get(position), helper);
        }

        @Override
        public int getItemCount() {
            return detailImgList == null ? 0 : detailImgList.size();
        }
    }
}
