/*
 * Shows one order loaded by id and lets the user follow its poster, bookmark it, chat, open its
 * map location or images, and apply to take it. onResume calls getData, which parses the server
 * JSON into an OrderBean stored in bean, and then setDate pushes that bean into the views, the
 * image list and the MediaPlayer. Following and bookmarking flip the flag in bean and the UI
 * first, then send a request; a failed or non-"1" reply flips both back. Applying goes through
 * AcceptOrderDialog and then acceptOrder, which on success moves to the user's own order list and
 * finishes.
 */
package com.sellavel.workscoming.activity.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.home.MainActivity;
import com.sellavel.workscoming.activity.location.OrderDetailLocationActivity;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.activity.other.ImageDetailActivity;
import com.sellavel.workscoming.activity.user.CertificationActivity;
import com.sellavel.workscoming.activity.user.UserDetailActivity;
import com.sellavel.workscoming.bean.order.OrderBean;
import com.sellavel.workscoming.dialog.AcceptOrderDialog;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.dialog.SuccessAcceptOrderDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.SystemUtils;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.utils.rongCloud.RongCloudUtil;
import com.sellavel.workscoming.view.CircleBgDrawable;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;
import com.sellavel.workscoming.view.TypeBgDrawable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the MediaPlayer callback target for the order's voice note, so isPrepared and the
 * playback tick are driven from onPrepared, onCompletion and onError below.
 */
public class OrderDetailActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    public static final String ARG_ORDER_ID = "ARG_ORDER_ID";
    /**
     * Message code that playVoice posts one second after starting; pauseVoice, stopVoice and
     * setDate remove pending copies before changing the player.
     */
    private static final int HANDLER_PLAY_TIME_CHANGE = 0xe9;
    /**
     * Codes handled in onHandler for bookmark replies; with COLLECTION_ORDER_SUCCESS, msg.obj
     * holds the server result string.
     */
    private static final int COLLECTION_ORDER_ERROR = 0x221;
    private static final int COLLECTION_ORDER_SUCCESS = 0x222;
    private ImageView portraitImg;
    private CircleBgDrawable portraitBgDrawable;
    private GlideCircleTransform circleTransform;
    private TextView userNameText;
    private ImageView focusImg;
    private TextView focusText;
    private TextView titleText;
    private TextView orderTypeText;
    private TypeBgDrawable typeBgDrawable;
    private TextView priceText;
    private TextView orderTimeText;
    private RecyclerView orderDetailRecycler;
    private TextView orderDetailText;
    private TextView addressText;
    private View btnLayout;
    private ImageView collectionImg;
    private TextView collectionText;
    private ImageView star5;
    private ImageView star4;
    private ImageView star3;
    private ImageView star2;
    private ImageView star1;
    /**
     * Holds the login token from getToken and is sent as the user argument of the detail, bookmark
     * and accept requests.
     */
    private String userId;
    private String orderId;
    private RequestManager requestManager;
    private DetailImgAdapter imgAdapter;
    private MediaPlayer mediaPlayer;
    /**
     * Null until the first successful load and replaced on each reload; onClick, the image adapter
     * and the network callbacks all read this same instance.
     */
    private OrderBean bean;
    /**
     * Read once in initView and sent with every accept request.
     */
    private String imei;
    /**
     * Set to true only by the onPrepared callback and reset to false whenever the player is
     * prepared again; playVoice refuses to start until it is true.
     */
    private boolean isPrepared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before setToolbar and initView look up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setToolbar(R.id.activity_order_detail_toolbar);
        initView();
    }

    private void initView() {
        imei = getIMEI();
        portraitImg = (ImageView) findViewById(R.id.activity_order_detail_portrait);
        userNameText = (TextView) findViewById(R.id.activity_order_detail_name);
        titleText = (TextView) findViewById(R.id.activity_order_detail_title);
        orderTypeText = (TextView) findViewById(R.id.activity_order_detail_ordertype);
        priceText = (TextView) findViewById(R.id.activity_order_detail_money);
        orderTimeText = (TextView) findViewById(R.id.activity_order_detail_time);
        orderDetailText = (TextView) findViewById(R.id.activity_order_detail_detail_text);
        orderDetailRecycler = (RecyclerView) findViewById(R.id.activity_order_detail_detail_imgs);
        addressText = (TextView) findViewById(R.id.activity_order_detail_address);
        collectionImg = (ImageView) findViewById(R.id.activity_order_detail_collection_img);
        collectionText = (TextView) findViewById(R.id.activity_order_detail_collection_text);
        focusImg = (ImageView) findViewById(R.id.activity_order_detail_focus_img);
        focusText = (TextView) findViewById(R.id.activity_order_detail_focus_text);
        star1 = (ImageView) findViewById(R.id.activity_order_detail_star1);
        star2 = (ImageView) findViewById(R.id.activity_order_detail_star2);
        star3 = (ImageView) findViewById(R.id.activity_order_detail_star3);
        star4 = (ImageView) findViewById(R.id.activity_order_detail_star4);
        star5 = (ImageView) findViewById(R.id.activity_order_detail_star5);
        btnLayout = findViewById(R.id.activity_order_detail_btns);

        // This background is recoloured later with the order's type colour in setDate.
        portraitBgDrawable = new CircleBgDrawable();
        portraitBgDrawable.setColor(0xff4e95ff);
        portraitImg.setBackground(portraitBgDrawable);
        requestManager = Glide.with(this);
        findViewById(R.id.activity_order_detail_money_bg).setBackground(new OrderMoneyBgDrawable());
        // The drawable is kept in a field so setDate can recolour the type tag after loading.
        orderTypeText.setBackground(typeBgDrawable = new TypeBgDrawable(this));

        // Horizontal list of description images; the adapter reads bean directly, so it shows
        // nothing until an order is loaded.
        LinearLayoutManager titlelLinearLayoutManager = new LinearLayoutManager(this);
        titlelLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orderDetailRecycler.setLayoutManager(titlelLinearLayoutManager);
        orderDetailRecycler.setItemAnimator(new DefaultItemAnimator());
        // The helper receives this activity, and item clicks come back to it through
        // onItemViewClick.
        LItemTouchHelper titleHelper = LItemTouchHelper.newInstance(orderDetailRecycler, this);
        imgAdapter = new DetailImgAdapter(this, titleHelper);
        orderDetailRecycler.setAdapter(imgAdapter);

        // Empty details make the coloured headings appear before any data arrives; setDate
        // replaces both once the order has a detail and an address.
        setOrderDetailText(orderDetailText, "订单详情 ：", "");
        setOrderDetailText(addressText, "订单地址 ：", "");

        // With no token, MainActivity is started; the rest of the setup still runs.
        userId = getToken();
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        // May be null when the extra is missing; onResume checks it before requesting.
        orderId = getIntent().getStringExtra(ARG_ORDER_ID);
    }

    /**
     * Requests the order by userId and orderId. On result "1" it copies the JSON into a fresh
     * OrderBean and hands it to setDate. Any other result shows the server's info text or a fixed
     * fallback.
     */
    private void getData() {
        NetTasks.getOrderDetail(OrderDetailActivity.this, myOkHttp, userId, orderId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                OrderBean orderBean = new OrderBean();
                try {
                    if ("1".equals(obj.optString("result"))) {
                        orderBean.userId = obj.optString("userId");
                        orderBean.chatId = obj.optString("chatID");
                        orderBean.portrait = obj.optString("personImg");
                        orderBean.userName = obj.optString("personName");
                        // The rating is fixed at 5 here, so setDate shows all five stars.
                        orderBean.evaluate = 5;
                        orderBean.type = obj.optString("classification");
                        orderBean.title = obj.optString("taskDescription");
                        orderBean.time = obj.optString("taskTime");
                        orderBean.voicePath = obj.optString("audio");
                        orderBean.voiceLength = obj.optString("audiotime");
                        try {
                            // Non-digits are stripped before parsing. For example, "12s" becomes
                            // "12" and then 12. An empty result gives 0, and a digit run too long
                            // for int throws NumberFormatException, which also gives 0.
                            String voiceLength = orderBean.voiceLength.replaceAll("\\D","");
                            if (!TextUtils.isEmpty(voiceLength)) {
                                orderBean.voiceLengthInt = Integer.parseInt(voiceLength);
                            } else {
                                orderBean.voiceLengthInt = 0;
                            }
                        } catch (NumberFormatException e) {
                            orderBean.voiceLengthInt = 0;
                        }
                        orderBean.money = obj.optString("reward");
                        // An empty reward gives 0.0 instead of being parsed.
                        if (!TextUtils.isEmpty(orderBean.money)) {
                            orderBean.moneyDouble = Double.parseDouble(orderBean.money);
                        }else {
                            orderBean.moneyDouble = 0.0;
                        }

                        String typeColor = obj.optString("typeColor");
                        // Only strings longer than six characters go to Color.parseColor. For
                        // example, "#FF8800" (7 chars) is parsed, while "FF8800" or a missing
                        // field ("" from optString) falls back to the fixed colour.
                        if (typeColor != null && typeColor.length() > 6) {
                            orderBean.typeColor = Color.parseColor(typeColor);
                        } else {
                            orderBean.typeColor = 0xff00c3ea;
                        }
                        orderBean.longitudeStr = obj.optString("longitude");
                        orderBean.latitudeStr = obj.optString("latitude");
                        orderBean.address = obj.optString("place");
                        orderBean.detail = obj.optString("minute");
                        orderBean.other = obj.optString("specialRequirement");
                        // isreceive, mytask and focuson count only when they are exactly "1".
                        // collectid counts as bookmarked for anything except "0", including a
                        // missing field. order_receive_state allows taking the order only when it
                        // is "0".
                        orderBean.isReceive = "1".equals(obj.optString("isreceive"));
                        orderBean.isMine = "1".equals(obj.optString("mytask"));
                        orderBean.collection = "0".equals(obj.optString("collectid")) ? false : true;
                        orderBean.canGet = "0".equals(obj.optString("order_receive_state"));
                        orderBean.isExamine = obj.optString("isexamine");
                        orderBean.focus ="1".equals(obj.optString("focuson"));
                        // Images are copied only for a non-empty array; otherwise imagePath keeps
                        // whatever OrderBean starts with.
                        JSONArray array = obj.optJSONArray("descriptionImg");
                        if (array != null && array.length()>0) {
                            String[] imgs = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                imgs[i] = array.getString(i);
                            }
                            orderBean.imagePath = imgs;
                        }

                        // The field must be set before setDate, which reads bean instead of a
                        // parameter.
                        bean = orderBean;
                        if (bean != null) {
                            setDate();
                        }
                    } else {
                        String info = obj.optString("info");
                        if (TextUtils.isEmpty(info)) {
                            info = "获取数据失败，暂无错误描述";
                        }
                        T(info);
                    }
                } catch (JSONException e) {
                    // A JSONException from array.getString jumps here before bean is reassigned,
                    // so the previous order and views stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Network or HTTP failure only shows the handler's message; bean and views are
                // unchanged.
                T(error_msg);
            }
        });
    }

    @Override
    protected void onHandler(Message msg) {
        switch (msg.what) {
            case COLLECTION_ORDER_ERROR :
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                bean.collection = !bean.collection;
                onCollectionTypeChange(bean.collection);
                T("操作失败：" + msg.obj);
                break;
            case COLLECTION_ORDER_SUCCESS :
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                String cType = (String) msg.obj;
                if (!"1".equals(cType)) {
                    bean.collection = !bean.collection;
                    onCollectionTypeChange(bean.collection);
                    T("操作失败：" + cType);
                }
                break;
        }
    }

    /**
     * Copies bean into every view. Text fields are set only when non-empty, so missing values
     * leave the layout's previous text in place.
     */
    private void setDate() {
        // The user's own orders get no action buttons.
        if (bean == null || (bean.isMine != null && bean.isMine)) {
            btnLayout.setVisibility(View.GONE);
        }
        if (bean == null) {
            bean = new OrderBean();
        }
        // canGet is false when order_receive_state was anything but "0"; the buttons are hidden
        // and a notice is shown.
        if (bean.canGet != null && !bean.canGet) {
            btnLayout.setVisibility(View.GONE);
            T("订单已被接取");
        }
        if (circleTransform == null) {
            circleTransform = new GlideCircleTransform(this);
        }
        if (!TextUtils.isEmpty(bean.portrait)) {
            requestManager.load(bean.portrait).transform(circleTransform).into(portraitImg);
        }
        // The same type colour tints both the portrait ring and the type tag.
        if (bean.typeColor != null) {
            portraitBgDrawable.setColor(bean.typeColor);
        }
        if (!TextUtils.isEmpty(bean.userName)) {
            userNameText.setText(bean.userName);
        }
        if (!TextUtils.isEmpty(bean.title)) {
            titleText.setText(bean.title.trim());
        }
        if (!TextUtils.isEmpty(bean.type)) {
            orderTypeText.setText(bean.type.trim());
        }
        if (bean.typeColor != null) {
            typeBgDrawable.setColor(bean.typeColor);
        }
        if (!TextUtils.isEmpty(bean.money)) {
            priceText.setText(bean.money.trim());
        }
        if (!TextUtils.isEmpty(bean.time)) {
            orderTimeText.setText(bean.time.trim());
        }
        if (!TextUtils.isEmpty(bean.detail)) {
            setOrderDetailText(orderDetailText, "订单详情：", bean.detail.trim());
        }
        if (!TextUtils.isEmpty(bean.address)) {
            setOrderDetailText(addressText, "订单地址：", bean.address.trim());
        }
        // The follow control is shown only for someone else's order with a known follow state;
        // otherwise it is made invisible but keeps its space.
        if (!bean.isMine && bean.focus != null) {
            onFocusTypeChange(bean.focus);
        } else {
            findViewById(R.id.activity_order_detail_focus).setVisibility(View.INVISIBLE);
        }
        if (bean.collection != null) {
            onCollectionTypeChange(bean.collection);
        }
        // Each threshold shows one more star. For example, evaluate 3 shows star1 to star3. This
        // method only shows stars and does not hide them.
        if (bean.evaluate != null) {
            if (bean.evaluate > 4) {
                star5.setVisibility(View.VISIBLE);
            }
            if (bean.evaluate > 3) {
                star4.setVisibility(View.VISIBLE);
            }
            if (bean.evaluate > 2) {
                star3.setVisibility(View.VISIBLE);
            }
            if (bean.evaluate > 1) {
                star2.setVisibility(View.VISIBLE);
            }
            if (bean.evaluate > 0) {
                star1.setVisibility(View.VISIBLE);
            }
        }
        // With images, notifyDataSetChanged makes the adapter re-read bean.imagePath, because the
        // adapter keeps no copy of its own.
        if (bean.imagePath == null || bean.imagePath.length < 1) {
            orderDetailRecycler.setVisibility(View.GONE);
        } else {
            imgAdapter.notifyDataSetChanged();
        }
        // Audio is set up only for a path longer than five characters and a positive parsed
        // length. The same player is reused across reloads.
        if (!TextUtils.isEmpty(bean.voicePath) && bean.voicePath.length() > 5 && bean.voiceLengthInt > 0) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            try {
                // Pending ticks are removed and the player is reset so setDataSource is legal
                // again on a reload. isPrepared stays false until onPrepared, since prepareAsync
                // returns immediately.
                handler.removeMessages(HANDLER_PLAY_TIME_CHANGE);
                mediaPlayer.reset();
                isPrepared = false;
                mediaPlayer.setDataSource(bean.voicePath);
                mediaPlayer.prepareAsync();
            } catch (Exception e){
                T("音频加载失败");
            }
        }
        // 设置约定按钮状态
        View enterBtn = findViewById(R.id.activity_order_detail_enter);
        TextView enterBtnText = (TextView) findViewById(R.id.activity_order_detail_enter_text);
        String btnName;
        int btnColor;
        // An order already taken by this user shows a grey label. Otherwise isExamine picks the
        // label: "1" and any unlisted value, including "" from a missing field, give the primary
        // colour; "0", "2" and "3" give grey. onClick handles the same cases.
        if (bean.isReceive) {
            btnName = "您已接取";
            btnColor = Color.GRAY;
        } else {
            switch (bean.isExamine) {
                case "0" :
                    btnName = "资料未提交";
                    btnColor = Color.GRAY;
                    break;
                case "1" :
                    btnName = "申请接单";
                    btnColor = ContextCompat.getColor(this, R.color.colorPrimary);
                    break;
                case "2" :
                    btnName = "资料审核失败";
                    btnColor = Color.GRAY;
                    break;
                case "3" :
                    btnName = "资料审核中";
                    btnColor = Color.GRAY;
                    break;
                default :
                    btnName = "申请接单";
                    btnColor = ContextCompat.getColor(this, R.color.colorPrimary);
                    break;
            }
        }
        enterBtn.setBackgroundColor(btnColor);
        enterBtnText.setText(btnName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(orderId)) {
            T("数据为空，无法加载");
        } else {
            getData();
        }
    }

    /**
     * Only updates the icon tint, text colour and label; callers change bean.collection
     * themselves.
     */
    private void onCollectionTypeChange(boolean collection) {
        if (collection) {
            collectionImg.setImageDrawable(OtherUtil.tintDrawable(this, R.drawable.ic_collection, ContextCompat.getColor(this, R.color.colorPrimary), true));
            collectionText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            collectionText.setText("已收藏");
        } else {
            collectionImg.setImageDrawable(OtherUtil.tintDrawable(this, R.drawable.ic_collection, 0xff323232, true));
            collectionText.setTextColor(0xff323232);
            collectionText.setText("收藏");
        }
    }

    /**
     * Makes the follow container visible on each call, undoing the INVISIBLE state setDate may
     * have set.
     */
    private void onFocusTypeChange(boolean isFocus) {
        findViewById(R.id.activity_order_detail_focus).setVisibility(View.VISIBLE);
        if (isFocus) {
            focusImg.setVisibility(View.GONE);
            focusText.setText("已关注");
        } else {
            focusImg.setVisibility(View.VISIBLE);
            focusText.setText("关注");
        }
    }

    /**
     * Only the heading is coloured. For example, with name "订单地址：" (5 chars) the span covers 0 to
     * 5, and the detail after it keeps the default colour.
     */
    private void setOrderDetailText(TextView textView, String name, String detail) {
        SpannableStringBuilder builder = new SpannableStringBuilder(name + detail);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (bean == null) {
            T("数据过时，请等待刷新");
            onResume();
            return;
        }
        switch (view.getId()) {
            // Opens the poster's profile only for another user's order, sharing the portrait view
            // under the name "PORTRAIT" for the transition.
            case R.id.activity_order_detail_user://查看个人详情
            case R.id.activity_order_detail_portrait:
                if (!TextUtils.isEmpty(bean.userId) && !bean.isMine) {
                    Intent intent = new Intent(this, UserDetailActivity.class);
                    intent.putExtra("ARG_USER_ID", bean.userId);
                    startActivity(intent, Pair.<View, String>create(portraitImg, "PORTRAIT"));
                }
                break;
            case R.id.activity_order_detail_focus://关注
                // The follow state is flipped in the UI first; changeFocusType reverts it if the
                // server does not return "1".
                bean.focus = !bean.focus;
                onFocusTypeChange(bean.focus);
                changeFocusType(bean.userId);
                break;
            case R.id.activity_order_detail_address_btn://地址详情
                // Coordinates are passed as the raw strings from the response.
                Intent addressIntent = new Intent(this, OrderDetailLocationActivity.class);
                addressIntent.putExtra("lat", bean.latitudeStr);
                addressIntent.putExtra("lon", bean.longitudeStr);
                addressIntent.putExtra("address", bean.address);
                addressIntent.putExtra("title", bean.title);
                startActivity(addressIntent);
                break;
            case R.id.activity_order_detail_enter://接单
                // For statuses "0", "2" and "3", a notice is shown and the certification screen
                // opens. For "1" or any other value, AcceptOrderDialog opens prefilled with the
                // stored phone and the order reward, and its callback sends acceptOrder.
                if (bean.isReceive) {
                    T("您已接取此订单");
                } else {
                    switch (bean.isExamine) {
                        case "0" :
                            T("您的资料未完善，请提交资料");
                            toUploadIDCard();
                            break;
                        case "1" :
                            AcceptOrderDialog.getInstance(this, SharedPreferencesUtils.getPhone(this), bean.money,
                                    new AcceptOrderDialog.AcceptOrderListener() {
                                        @Override
                                        public void onAcceptOrder(String phone, String price, String other) {
                                            acceptOrder(phone, price, other);
                                        }
                                    });
                            break;
                        case "2" :
                            T("您的资料审核失败，请重新提交");
                            toUploadIDCard();
                            break;
                        case "3" :
                            T("您的资料正在审核中，请耐心等待");
                            toUploadIDCard();
                            break;
                        default :
                            AcceptOrderDialog.getInstance(this, SharedPreferencesUtils.getPhone(this), bean.money,
                                    new AcceptOrderDialog.AcceptOrderListener() {
                                        @Override
                                        public void onAcceptOrder(String phone, String price, String other) {
                                            acceptOrder(phone, price, other);
                                        }
                                    });
                            break;
                    }
                }
                break;
            case R.id.activity_order_detail_collection : //收藏
                // Optimistic toggle; collectionOrder undoes it on failure.
                bean.collection = !bean.collection;
                onCollectionTypeChange(bean.collection);
                collectionOrder();
                break;
            case R.id.activity_order_detail_talk : //通话
                if (!TextUtils.isEmpty(bean.userId)) {
                    // Chat needs the poster's id; name and portrait are passed as loaded, possibly
                    // empty.
                    RongCloudUtil.talk(this, bean.userId, bean.userName, bean.portrait);
                }
                break;
        }
    }

    /**
     * Sends the follow request with the current token after the UI has already flipped. On failure
     * the flag is flipped back and the message uses the restored value. For example, if focus is
     * restored to true, the user had tried to unfollow, so the "unfollow failed" text is shown.
     */
    private void changeFocusType(String userId) {
        NetTasks.addFriend(this, myOkHttp, getToken(), userId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                String result = obj.optString("result");
                if (!"1".equals(result)) {
                    bean.focus = !bean.focus;
                    onFocusTypeChange(bean.focus);
                    T(bean.focus ? "取消关注失败" : "关注失败");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                bean.focus = !bean.focus;
                onFocusTypeChange(bean.focus);
                T(bean.focus ? "取消关注失败" : "关注失败");
            }
        });
    }


    /**
     * Item count and content come straight from bean.imagePath, so a new bean only shows after
     * notifyDataSetChanged.
     */
    private class DetailImgAdapter extends RecyclerView.Adapter<DetailImgHolder> {
        private LayoutInflater inflater;
        private LItemTouchHelper helper;
        DetailImgAdapter(Context context, LItemTouchHelper helper){
            inflater = LayoutInflater.from(context);
            this.helper = helper;
        }

        @Override
        public DetailImgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets the shared helper and Glide manager at creation, before any bind
            // uses them.
            DetailImgHolder holder = new DetailImgHolder(inflater.inflate(R.layout.item_order_detail_img, parent, false));
            holder.setHelper(helper);
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(DetailImgHolder holder, int position) {
            // Indexing is guarded by getItemCount, which returns 0 while bean or imagePath is
            // null.
            holder.onBind(bean.imagePath[position]);
        }

        @Override
        public int getItemCount() {
            return bean == null || bean.imagePath == null ? 0 : bean.imagePath.length;
        }
    }

    /**
     * Image cell whose clicks are forwarded to the shared helper instead of being handled here.
     */
    private class DetailImgHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView img;
        private RequestManager requestManager;
        private LItemTouchHelper helper;

        DetailImgHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.item_order_detail_img);
            itemView.setOnClickListener(this);
        }

        public void onBind(String path) {
            // Glide loads the path into the cell, and the request follows the activity's lifecycle
            // through the shared manager.
            requestManager.load(path).into(img);
        }

        @Override
        public void onClick(View view) {
            // Passes the holder itself so the receiver can look up its adapter position.
            helper.onItemViewClick(this, view);
        }

        public void setRequestManager(RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        public void setHelper(LItemTouchHelper helper) {
            this.helper = helper;
        }
    }

    /**
     * Starts playback only after onPrepared has set isPrepared; before that it just shows a wait
     * notice. Each start posts one tick message a second later.
     */
    private void playVoice() {
        if (!TextUtils.isEmpty(bean.voicePath)) {
            if (!isPrepared) {
                T("请等待音频缓冲完毕");
            } else {
                // 音频已准备就绪
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                handler.sendEmptyMessageDelayed(HANDLER_PLAY_TIME_CHANGE, 1000);
            }
        }
    }

    /**
     * Pauses only while playing, and clears the pending tick so no timer message follows the
     * pause.
     */
    private void pauseVoice() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            handler.removeMessages(HANDLER_PLAY_TIME_CHANGE);
            mediaPlayer.pause();
        }
    }
    /**
     * Acts only while playing. After stop the player is prepared again so it can be replayed, and
     * isPrepared stays false until the callback fires.
     */
    private void stopVoice() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            handler.removeMessages(HANDLER_PLAY_TIME_CHANGE);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.prepareAsync();
                isPrepared = false;
            }
        }
    }

    /**
     * Sends the bookmark request after onClick has flipped bean.collection. A non-"1" result or a
     * failure flips it back and shows the server info or a fallback text.
     */
    private void collectionOrder() {
        NetTasks.collectionOrder(OrderDetailActivity.this, myOkHttp, userId, orderId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                String result = obj.optString("result");
                if (!"1".equals(result)) {
                    bean.collection = !bean.collection;
                    onCollectionTypeChange(bean.collection);
                    String info = obj.optString("info");
                    if (TextUtils.isEmpty(info)) {
                        info = "收藏失败，暂无错误描述";
                    }
                    T(info);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                bean.collection = !bean.collection;
                onCollectionTypeChange(bean.collection);
                T(error_msg);
            }
        });
    }

    /**
     * Opens the certification screen and leaves this activity on the back stack.
     */
    private void toUploadIDCard(){
        Intent intent = new Intent(this, CertificationActivity.class);
        startActivity(intent);
    }

    /**
     * Set by acceptOrder and dismissed in its callbacks and in onHandler; the null checks cover
     * dismissal before any dialog was created.
     */
    private Dialog loadDialog;
    /**
     * Ensures the success dialog's dismiss callback navigates and finishes at most once.
     */
    private boolean isJumped = false;
    /**
     * Shows a load dialog and sends the accept request with the dialog's phone, price and note,
     * plus app version, platform, device model, OS version and the stored imei. Result "1" shows
     * the success dialog, "2" sends the user to certification, and any other result is shown
     * verbatim.
     */
    private void acceptOrder(String phone, String price, String other){

        loadDialog = LoadDialog.getInstance(this, "提示", "正在提交数据...");
        NetTasks.acceptOrder(this, myOkHttp, userId, orderId,  phone, other, price,
                OtherUtil.getVersion(getContext()),
                "android",
                SystemUtils.getSystemModel(),
                SystemUtils.getSystemVersion(),
                imei,
                new JsonResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, JSONObject obj) {
                        if (null!=loadDialog) loadDialog.dismiss();
                        String result = obj.optString("result");
                        switch (result){
                            case "1" :
                                // Navigation waits for the success dialog to be dismissed; it then
                                // opens the user's order list and finishes this screen.
                                SuccessAcceptOrderDialog.getInstance(OrderDetailActivity.this, new SuccessAcceptOrderDialog.SuccessAcceptOrderDialogListener() {
                                            @Override
                                            public void onSuccessAcceptOrderDialogDismiss(Dialog dialog) {
                                                if (isJumped==false) {
                                                    isJumped=true;
                                                    Intent intent = new Intent(OrderDetailActivity.this, OrderListMineActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        }
                                );
                                break;
                            case "2" :
                                toUploadIDCard();
                                T("请完善个人信息");
                                break;
                            default:
                                T("接取订单失败："+ result);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (null!=loadDialog) loadDialog.dismiss();
                        T("发生错误："+ error_msg);
                    }
                });
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View itemView) {
        int index = holder.getAdapterPosition();
        if (bean.imagePath != null && index >= 0 && index < bean.imagePath.length) {
            Intent intent = new Intent(this, ImageDetailActivity.class);
            intent.putExtra("ARG_IMAGE_PATHES", bean.imagePath);
            intent.putExtra("ARG_IMAGE_INDEX", holder.getAdapterPosition());
            startActivity(intent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        stopVoice();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        T("音频播放出错：" + what);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The player is stopped if playing, then released and cleared so its native resources do
        // not outlive the activity.
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Opens the gate that playVoice checks; it runs after both setDate's prepareAsync and
        // stopVoice's re-prepare.
        isPrepared = true;
        T("语音播放已准备就绪");
    }
}
