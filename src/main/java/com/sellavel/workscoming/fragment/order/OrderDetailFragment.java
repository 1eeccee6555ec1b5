/*
 * Shows one order's details. On activity creation it requests the order by id and type through
 * NetTasks, parses the JSON reply into an OrderBean kept in bean, and setDate copies that bean
 * into the views, the star row, the horizontal image list and a MediaPlayer for the voice note.
 * The bean is shared state: the image adapter reads its imagePath, and onClick returns early until
 * it is set. Playback needs prepareAsync to finish (the onPrepared flag) before start, and a
 * one-second handler tick advances the progress bar until it reaches the note's length. Following
 * a user is toggled on screen first and flipped back if the request does not succeed.
 */
package com.sellavel.workscoming.fragment.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.location.OrderDetailLocationActivity;
import com.sellavel.workscoming.activity.other.ImageDetailActivity;
import com.sellavel.workscoming.activity.user.UserDetailActivity;
import com.sellavel.workscoming.bean.order.OrderBean;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.CircleBgDrawable;
import com.sellavel.workscoming.view.LLoadView;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;
import com.sellavel.workscoming.view.TypeBgDrawable;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */

public class OrderDetailFragment extends BaseFragment implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Returns false for every source and target position, so no move of an image item is accepted.
     */
    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        return false;
    }

    /**
     * Opens the image viewer on the tapped picture, passing the whole path array plus the index.
     * getAdapterPosition can return -1 while an item is being laid out or removed, so the bounds
     * check keeps a stale tap from starting the viewer with a bad index; with 3 images, an index
     * of 3 or -1 is skipped.
     */
    @Override
    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View v) {
        int index = viewHolder.getAdapterPosition();
        if (bean.imagePath != null && index >= 0 && index < bean.imagePath.length) {
            Intent intent = new Intent(getContext(), ImageDetailActivity.class);
            intent.putExtra("ARG_IMAGE_PATHES", bean.imagePath);
            intent.putExtra("ARG_IMAGE_INDEX", index);
            startActivity(intent);
        }
    }

    /**
     * Stores the type that getData sends with the detail request, so it has to be set before
     * onActivityCreated runs, as newInstance does.
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Holds one picture cell. The adapter must call setHelper and setRequestManager before any
     * bind or click, because onBind and onClick use those fields directly.
     */
    private class DetailImgHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView img;
        private RequestManager requestManager;
        private LItemTouchHelper helper;

        public DetailImgHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.item_order_detail_img);
            itemView.setOnClickListener(this);
        }

        /**
         * Loads the path through the fragment's Glide request manager, so the load is tied to the
         * fragment's lifecycle rather than to the activity's.
         */
        public void onBind(String path) {
            requestManager.load(path).into(img);
        }

        @Override
        public void onClick(View v) {
            // Forwards the holder and the clicked view to the helper instead of handling the tap
            // in the cell.
            helper.onItemViewClick(this, v);
        }

        public void setRequestManager(RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        public void setHelper(LItemTouchHelper helper) {
            this.helper = helper;
        }
    }

    /**
     * Feeds bean.imagePath to the horizontal list. It reads the fragment's bean directly, so after
     * bean changes the list only updates once notifyDataSetChanged is called, as setDate does.
     */
    private class DetailImgAdapter extends RecyclerView.Adapter<DetailImgHolder> {
        private LayoutInflater inflater;
        private LItemTouchHelper helper;

        public DetailImgAdapter(Fragment fragment, LItemTouchHelper helper) {
            this.inflater = LayoutInflater.from(fragment.getContext());
            this.helper = helper;
        }


        @Override
        public DetailImgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DetailImgHolder holder = new DetailImgHolder(inflater.inflate(R.layout.item_order_detail_img,
                    parent, false));
            holder.setHelper(helper);
            // requestManager is the fragment field assigned in onCreateView before this adapter is
            // created, so every holder receives a non-null manager.
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(DetailImgHolder holder, int position) {
            holder.onBind(bean.imagePath[position]);
        }

        @Override
        public int getItemCount() {
            // Reports zero until both the bean and its image paths exist, so the list starts empty
            // and onBindViewHolder never indexes a missing array.
            return bean == null || bean.imagePath == null ? 0 : bean.imagePath.length;
        }
    }

    private View userLayout;
    private TextView titleText;
    private TextView orderTypeText;
    private TextView priceText;
    private TextView orderDetailText;
    private TextView addressText;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private View focusBtn;
    private TextView focusText;
    private ImageView focusImg;
    private ProgressBar orderVoiceBar;
    private String orderType;

    public static final String ARG_ORDER_ID = "ARG_ORDER_ID";
    private String orderId;
    private TextView orderTimeText;
    private GlideCircleTransform circleTransform;
    private RequestManager requestManager;
    private DetailImgAdapter imgAdapter;
    private View btnLayout;
    private ImageView orderVoiceBtn;
    private TextView orderVoiceText;
    private TypeBgDrawable typeBgDrawable;
    private CircleBgDrawable portraitBgDrawable;
    private ImageView portraitImg;
    private TextView userNameText;
    private RecyclerView orderDetailRecycler;
    private LLoadView loadView;
    private OrderDetailFragmentListener listener;

    /**
     * Latest parsed order. It is null until a successful reply, and onClick ignores every tap
     * while it is null.
     */
    private OrderBean bean;
    /**
     * What-codes for onHandler's switch. The switch only needs the three values to differ from one
     * another.
     */
    private static final int GET_DATA_ERROR = 565;
    private static final int GET_DATA_SUCCESS = 654;
    private static final int HANDLER_PLAY_TIME_CHANGE = 233;
    private MediaPlayer mediaPlayer;
    /**
     * True only after the MediaPlayer reports preparation. playVoice refuses to start while it is
     * false, and setDate and stopVoice clear it before each new prepareAsync.
     */
    private boolean onPrepared = false;


    /**
     * Passes the id and type through setters rather than an arguments bundle, so both values live
     * only in fields of this instance.
     */
    public static OrderDetailFragment newInstance(String orderId, String orderType) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setOrderId(orderId);
        fragment.setOrderType(orderType);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order_detail, container, false);
        portraitImg = (ImageView) root.findViewById(R.id.fragment_order_detail_portrait);
        userNameText = (TextView) root.findViewById(R.id.fragment_order_detail_name);
        titleText = (TextView) root.findViewById(R.id.fragment_order_detail_title);
        orderTypeText = (TextView) root.findViewById(R.id.fragment_order_detail_ordertype);
        priceText = (TextView) root.findViewById(R.id.fragment_order_detail_money);
        orderTimeText = (TextView) root.findViewById(R.id.fragment_order_detail_time);
        orderDetailText = (TextView) root.findViewById(R.id.fragment_order_detail_detail_text);
        orderDetailRecycler = (RecyclerView) root.findViewById(R.id.fragment_order_detail_detail_imgs);
        orderVoiceBtn = (ImageView) root.findViewById(R.id.fragment_order_detail_detail_voice_btn);
        orderVoiceBtn.setOnClickListener(this);
        orderVoiceBar = (ProgressBar) root.findViewById(R.id.fragment_order_detail_detail_voice_bar);
        orderVoiceText = (TextView) root.findViewById(R.id.fragment_order_detail_detail_voice_text);
        addressText = (TextView) root.findViewById(R.id.fragment_order_detail_address);
        focusImg = (ImageView) root.findViewById(R.id.fragment_order_detail_focus_img);
        focusText = (TextView) root.findViewById(R.id.fragment_order_detail_focus_text);
        star1 = (ImageView) root.findViewById(R.id.fragment_order_detail_star1);
        star2 = (ImageView) root.findViewById(R.id.fragment_order_detail_star2);
        star3 = (ImageView) root.findViewById(R.id.fragment_order_detail_star3);
        star4 = (ImageView) root.findViewById(R.id.fragment_order_detail_star4);
        star5 = (ImageView) root.findViewById(R.id.fragment_order_detail_star5);
        btnLayout = root.findViewById(R.id.fragment_order_detail_btns);
        focusBtn = root.findViewById(R.id.fragment_order_detail_focus);
        userLayout = root.findViewById(R.id.fragment_order_detail_user_layout);
        focusBtn.setOnClickListener(this);
        loadView = (LLoadView) root.findViewById(R.id.fragment_order_detail_loadview);
        // The load view starts stopped; getData shows and starts it for the request, and each
        // callback hides it again.
        loadView.setShowBg(true);
        loadView.stop();

        portraitBgDrawable = new CircleBgDrawable();
        portraitBgDrawable.setColor(0xff4e95ff);
        portraitImg.setBackground(portraitBgDrawable);
        // Created before the adapter below, because holders pick up this manager in
        // onCreateViewHolder.
        requestManager = Glide.with(this);
        root.findViewById(R.id.fragment_order_detail_money_bg).setBackground(new OrderMoneyBgDrawable());
        // Kept in a field so setDate can recolor the type badge with the order's type color.
        orderTypeText.setBackground(typeBgDrawable = new TypeBgDrawable(getContext()));
        portraitImg.setOnClickListener(this);
        root.findViewById(R.id.fragment_order_detail_address_btn).setOnClickListener(this);
        root.findViewById(R.id.fragment_order_detail_user).setOnClickListener(this);
        btnLayout.setOnClickListener(this);

        LinearLayoutManager titlelLinearLayoutManager = new LinearLayoutManager(getContext());
        titlelLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orderDetailRecycler.setLayoutManager(titlelLinearLayoutManager);
        orderDetailRecycler.setItemAnimator(new DefaultItemAnimator());
        // The fragment is passed in along with the list, and its onMove and onItemViewClick deal
        // with moves and taps on the pictures.
        LItemTouchHelper titleHelper = LItemTouchHelper.newInstance(orderDetailRecycler, this);
        imgAdapter = new DetailImgAdapter(this, titleHelper);
        orderDetailRecycler.setAdapter(imgAdapter);


        // Fills both labeled lines with an empty body until the data arrives, so the colored
        // labels are already visible.
        setOrderDetailText(orderDetailText, "订单详情：", "");
        setOrderDetailText(addressText, "订单地址：", "");

        // An empty token leads to callToMain. The view is returned in either case.
        if (TextUtils.isEmpty(getToken())) {
            callToMain();
        }
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch waits until here so that the views found in onCreateView and getActivity are
        // both ready for the request and its callbacks.
        getData();
    }

    /**
     * Shows the load view, then requests the order. The success callback builds an OrderBean field
     * by field, and each number or color that fails to parse falls back to a default, so one
     * malformed value does not drop the whole order.
     */
    private void getData() {
        loadView.setVisibility(View.VISIBLE);
        loadView.start();
        NetTasks.getOrderDetail(getActivity(), myOkHttp, getToken(), orderId, orderType, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                loadView.setVisibility(View.GONE);
                loadView.stop();
                OrderBean orderBean = new OrderBean();
                try {
                    // Only a result of exactly "1" is parsed. Any other value takes the error
                    // branch below.
                    if ("1".equals(response.optString("result"))) {
                        JSONObject dataObj = response.optJSONObject("data");

                        orderBean.userId = dataObj.optString("user_id");
                        orderBean.portrait = dataObj.optString("user_image");
                        orderBean.userName = dataObj.optString("user_name");
                        try {
                            // The score may arrive as a decimal string and is truncated, so "4.7"
                            // becomes 4 and lights four stars. A missing field arrives as an empty
                            // string, which fails to parse, and like any other failure it counts
                            // as 5.
                            orderBean.evaluate = (int) Double.parseDouble(dataObj.optString("user_score"));
                        } catch (Exception e) {
                            orderBean.evaluate = 5;
                        }
                        orderBean.type = dataObj.optString("order_type");
                        orderBean.title = dataObj.optString("order_title");
                        orderBean.time = dataObj.optString("order_time");


                        orderBean.voicePath = dataObj.optString("order_voice");
                        orderBean.voiceLength = dataObj.optString("order_voice_time");
                        try {
                            // Truncated to whole seconds, so "12.9" gives 12, which later becomes
                            // the progress bar's max. Text that does not parse gives 0, and
                            // setDate then hides the voice controls.
                            orderBean.voiceLengthInt = (int) Double.parseDouble(orderBean.voiceLength);
                        } catch (NumberFormatException e) {
                            orderBean.voiceLengthInt = 0;
                        }

                        orderBean.money = dataObj.optString("order_price");
                        try {
                            // moneyDouble falls back to 0 while money keeps the raw text that
                            // setDate shows in the price view.
                            orderBean.moneyDouble = Double.parseDouble(orderBean.money);
                        } catch (Exception e) {
                            orderBean.moneyDouble = 0d;
                        }

                        try {
                            // One parsed color serves both the portrait background and the type
                            // badge. An empty or malformed string makes Color.parseColor throw,
                            // which gives gray for both.
                            orderBean.userBgColor = orderBean.typeColor = Color.parseColor(dataObj.optString("order_type_color"));
                        } catch (Exception e) {
                            orderBean.userBgColor = orderBean.typeColor = Color.GRAY;
                        }

                        orderBean.address = dataObj.optString("order_address");
                        orderBean.detail = dataObj.optString("order_describe");

                        orderBean.latitudeStr = dataObj.optString("latitude");
                        orderBean.longitudeStr = dataObj.optString("longitude");

                        orderBean.other = dataObj.optString("order_special");

                        // isMine is true only for exactly "1". focus is true for any value other
                        // than "0", so a missing field counts as followed.
                        orderBean.isMine = "1".equals(dataObj.optString("this_user_type"));
                        orderBean.focus = !"0".equals(dataObj.optString("user_focuson"));
                        // imagePath stays null when the array is missing or empty, and setDate and
                        // the adapter both treat that as no images. getString can throw
                        // JSONException, which is caught below.
                        JSONArray array = dataObj.optJSONArray("order_image");
                        if (array != null && array.length() > 0) {
                            String[] imgs = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                imgs[i] = array.getString(i);
                            }
                            orderBean.imagePath = imgs;
                        }

                        // bean is replaced only on a parsed success, so a failed reload keeps
                        // whatever is already shown.
                        bean = orderBean;
                        if (bean != null) setDate();
                    } else {
                        // Passes the server's info text to T, or a fixed fallback text when info
                        // is empty.
                        String errMsg = response.optString("info");
                        if (TextUtils.isEmpty(errMsg)) errMsg = "获取数据失败，暂无错误描述";
                        T(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                loadView.setVisibility(View.GONE);
                loadView.stop();
                T(error_msg);
            }
        });
    }

    /**
     * Copies bean into the views. Each field is applied only when it is present, so absent values
     * keep what the layout already shows. The listener is notified first. The method ends by
     * setting up the MediaPlayer when there is a playable voice note, and otherwise hides the
     * voice controls.
     */
    private void setDate() {
        if (listener != null) listener.onDataLoaded(bean);
        if (bean == null) btnLayout.setVisibility(View.GONE);
        if (circleTransform == null) circleTransform = new GlideCircleTransform(getContext());
        if (!TextUtils.isEmpty(bean.portrait))
            requestManager.load(bean.portrait).transform(circleTransform).into(portraitImg);
        // userBgColor and typeColor are objects that may be null, so each color is applied only
        // when it was set.
        if (bean.userBgColor != null) portraitBgDrawable.setColor(bean.userBgColor);
        if (!TextUtils.isEmpty(bean.userName)) userNameText.setText(bean.userName);
        if (!TextUtils.isEmpty(bean.title)) titleText.setText(bean.title.trim());
        if (!TextUtils.isEmpty(bean.type)) orderTypeText.setText(bean.type.trim());
        if (bean.typeColor != null) typeBgDrawable.setColor(bean.typeColor);
        if (!TextUtils.isEmpty(bean.money)) priceText.setText(bean.money.trim());
        if (!TextUtils.isEmpty(bean.time)) orderTimeText.setText(bean.time.trim());
        if (!TextUtils.isEmpty(bean.detail))
            setOrderDetailText(orderDetailText, "订单详情:", bean.detail.trim());
        if (!TextUtils.isEmpty(bean.address))
            setOrderDetailText(addressText, "订单地址:", bean.address.trim());
        // The length text is shown only for a positive whole-second length. For example "0.5"
        // truncates to 0, which hides the text, the bar and the button.
        if (!TextUtils.isEmpty(bean.voiceLength) && bean.voiceLengthInt != null && bean.voiceLengthInt > 0) {
            orderVoiceText.setText(bean.voiceLength.trim());
        } else {
            orderVoiceText.setVisibility(View.GONE);
            orderVoiceBar.setVisibility(View.GONE);
            orderVoiceBtn.setVisibility(View.GONE);
        }
        if (bean.focus != null) onFocusTypeChange(bean.focus);
        // Stars light up cumulatively. An evaluate of 3 passes the > 2, > 1 and > 0 checks, so
        // star1 to star3 become visible. Values above 5 still show five stars, and 0 or less show
        // none.
        if (bean.evaluate != null) {
            if (bean.evaluate > 4) star5.setVisibility(View.VISIBLE);
            if (bean.evaluate > 3) star4.setVisibility(View.VISIBLE);
            if (bean.evaluate > 2) star3.setVisibility(View.VISIBLE);
            if (bean.evaluate > 1) star2.setVisibility(View.VISIBLE);
            if (bean.evaluate > 0) star1.setVisibility(View.VISIBLE);
        }
        // With no images the list is hidden. Otherwise the adapter is told to re-read
        // bean.imagePath.
        if (bean.imagePath == null || bean.imagePath.length < 1) {
            orderDetailRecycler.setVisibility(View.GONE);
        } else imgAdapter.notifyDataSetChanged();
        // Without a user id the whole user block is hidden, including the portrait and the follow
        // button.
        if (TextUtils.isEmpty(bean.userId)) userLayout.setVisibility(View.GONE);
        else userLayout.setVisibility(View.VISIBLE);

        // One MediaPlayer is reused across loads. reset returns an existing player to the idle
        // state, so setDataSource is allowed again. onPrepared is cleared before prepareAsync, and
        // the bar's max is the length in seconds, which matches the one-second ticks.
        if (!TextUtils.isEmpty(bean.voicePath) && bean.voicePath.length() > 5 && bean.voiceLengthInt > 0) {
            if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
            else mediaPlayer.reset();
            onPrepared = false;
            orderVoiceBar.setMax(bean.voiceLengthInt);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            // setDataSource can throw IOException, and then every voice control is hidden. Errors
            // that happen later during preparation arrive through onError instead.
            try {
                mediaPlayer.setDataSource(bean.voicePath);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Log.v("OrderDetailFragment", e.getMessage());
                orderVoiceBar.setVisibility(View.GONE);
                orderVoiceBtn.setVisibility(View.GONE);
                orderVoiceText.setVisibility(View.GONE);
            }
        } else {
            orderVoiceBar.setVisibility(View.GONE);
            orderVoiceBtn.setVisibility(View.GONE);
            orderVoiceText.setVisibility(View.GONE);
        }
    }

    /**
     * Always makes the follow button visible. A followed user gets the followed label with no
     * icon, and anyone else gets the follow label with its icon.
     */
    private void onFocusTypeChange(boolean focus) {
        focusBtn.setVisibility(View.VISIBLE);
        if (focus) {
            focusImg.setVisibility(View.GONE);
            focusText.setText("已关注");
        } else {
            focusImg.setVisibility(View.VISIBLE);
            focusText.setText("关注");
        }
    }

    /**
     * Each message, playback ticks included, also hides and stops the load view.
     */
    @Override
    protected void onHandler(Message msg) {
        loadView.setVisibility(View.GONE);
        loadView.stop();
        switch (msg.what) {
            case GET_DATA_SUCCESS:
                bean = (OrderBean) msg.obj;
                if (bean != null) setDate();
                break;
            case GET_DATA_ERROR:
                T("发生错误：" + msg.obj);
                break;
            // Each tick adds one to the bar and reposts itself one second later until progress
            // reaches max. With a max of 12, the twelfth tick brings progress to 12 and calls
            // stopVoice instead of reposting.
            case HANDLER_PLAY_TIME_CHANGE:
                orderVoiceBar.setProgress(orderVoiceBar.getProgress() + 1);
                if (orderVoiceBar.getProgress() < orderVoiceBar.getMax()) {
                    handler.sendEmptyMessageDelayed(HANDLER_PLAY_TIME_CHANGE, 1000);
                } else stopVoice();
        }
    }

    /**
     * Starts playback only once onPrepared is set, then posts the first tick one second later and
     * switches the button to the pause icon. Before preparation finishes it only passes a wait
     * prompt to T.
     */
    private void playVoice() {
        if (!TextUtils.isEmpty(bean.voicePath)) {
            if (!onPrepared) {
                T("请等待音频缓冲完毕");
            } else {
                if (mediaPlayer != null) mediaPlayer.start();
                handler.sendEmptyMessageDelayed(HANDLER_PLAY_TIME_CHANGE, 1000);
                orderVoiceBtn.setImageResource(R.drawable.ic_suspend);
            }
        }
    }

    /**
     * Removing the queued tick freezes the bar at the paused second. playVoice later resumes from
     * the same position and queues a fresh tick.
     */
    private void pauseVoice() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            handler.removeMessages(HANDLER_PLAY_TIME_CHANGE);
            mediaPlayer.pause();
            orderVoiceBtn.setImageResource(R.drawable.ic_transmit);
        }
    }

    /**
     * A stopped MediaPlayer has to be prepared again before it can start, so prepareAsync is
     * issued and onPrepared is cleared until the onPrepared callback fires again.
     */
    private void stopVoice() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            handler.removeMessages(HANDLER_PLAY_TIME_CHANGE);
            orderVoiceBar.setProgress(0);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.prepareAsync();
                onPrepared = false;
            }
            orderVoiceBtn.setImageResource(R.drawable.ic_transmit);
        }
    }

    @Override
    public void onClick(View v) {
        // Every case below reads bean, so taps do nothing until the order has loaded.
        if (bean == null) return;
        switch (v.getId()) {
            case R.id.fragment_order_detail_address_btn:
                Intent intent = new Intent(getContext(), OrderDetailLocationActivity.class);
                intent.putExtra("lat", bean.latitudeStr);
                intent.putExtra("lon", bean.longitudeStr);
                intent.putExtra("address", bean.address);
                intent.putExtra("title", bean.title);
                startActivity(intent);
                break;
            case R.id.fragment_order_detail_portrait:
            case R.id.fragment_order_detail_user:
                // Opens the poster's profile only when there is a user id and the order is not the
                // viewer's own. The portrait view is paired with the name "PORTRAIT" for the
                // launch.
                if (!TextUtils.isEmpty(bean.userId) && !bean.isMine) {
                    Intent userIntent = new Intent(getContext(), UserDetailActivity.class);
                    userIntent.putExtra("ARG_USER_ID", bean.userId);
                    startActivity(userIntent, Pair.create((View) portraitImg, "PORTRAIT"));
                }
                break;
            case R.id.fragment_order_detail_focus:
                // The state flips and the button updates before the request is sent.
                // changeFocusType flips it back if the server does not confirm.
                bean.focus = !bean.focus;
                onFocusTypeChange(bean.focus);
                changeFocusType(bean.userId);
                break;
            case R.id.fragment_order_detail_detail_voice_btn:
                // A note with a path but no player reports that it cannot play. Otherwise the
                // button toggles between pausing and playing.
                if (!TextUtils.isEmpty(bean.voicePath)) {
                    if (mediaPlayer == null) T("抱歉，无法播放");
                    else {
                        if (mediaPlayer.isPlaying()) pauseVoice();
                        else playVoice();
                    }
                }
                break;
        }
    }

    /**
     * The same request is sent for follow and for unfollow. On a result other than "1", or on
     * failure, the earlier flip is undone, and the text passed to T is chosen from the restored
     * state: a restored true means an unfollow attempt failed.
     */
    private void changeFocusType(String userId) {
        NetTasks.addFriend(getActivity(), myOkHttp, getToken(), userId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (!"1".equals(response.optString("result"))) {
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
     * Leaves onPrepared true, because a completed MediaPlayer can be started again without
     * preparing, so the next tap replays from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeMessages(HANDLER_PLAY_TIME_CHANGE);
        // Pending ticks are dropped and the bar and icon are reset when the audio finishes.
        orderVoiceBar.setProgress(0);
        orderVoiceBtn.setImageResource(R.drawable.ic_transmit);
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion
     * for it.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        T("音频播放出错：" + what);
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // From here on playVoice may start the player; stopVoice and setDate clear the flag again.
        onPrepared = true;
        T("语音播放已准备就绪");
    }

    /**
     * Drops the listener and releases the player so its native resources are freed, stopping it
     * first if it is still playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Lets the host activity receive the parsed bean each time setDate runs.
     */
    public interface OrderDetailFragmentListener {
        void onDataLoaded(OrderBean bean);
    }

    /**
     * The host activity becomes the listener only when it implements the interface. Otherwise
     * setDate skips the callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OrderDetailFragmentListener)
            listener = (OrderDetailFragmentListener) context;
    }

    /**
     * Colors only the label with colorPrimary. For the title "订单地址:" (5 characters) the span
     * covers indices 0 to 5, and the body text keeps the default color. SPAN_EXCLUSIVE_EXCLUSIVE
     * keeps the span from growing over text inserted at its edges.
     */
    private void setOrderDetailText(TextView textView, String title, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(title + text);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        builder.setSpan(span, 0, title.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }
}
