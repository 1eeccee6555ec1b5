/*
 * Shows order push notifications as a stack of swipeable cards, one card per push. Each intent's
 * extras are parsed off the UI thread into a RecommendedBean, which is inserted as the first list
 * item while a sound and vibration play according to ringer mode and user settings. Swiping a card
 * cancels its notification and moves it to the back of the list, or closes the screen when it was
 * the last one. The inner adapter binds the shared recommendedBeans list, and each holder forwards
 * its clicks through the touch helper so that onItemViewClick can open the order details.
 */
package com.sellavel.workscoming.activity.order;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.order.RecommendedBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.utils.CrashHandler;
import com.sellavel.workscoming.utils.NotificationUtil;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.TaskUtils;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;
import com.sellavel.workscoming.view.TypeBgDrawable;
import com.sellavel.workscoming.view.stackCards.LStackCardsItemCallback;
import com.sellavel.workscoming.view.stackCards.LStackCardsLayoutManager;
import com.sellavel.workscoming.view.stackCards.LSuperItemTouchCallback;
import com.sellavel.workscoming.view.stackCards.LSuperItemTouchHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐单
 */

public class RecommendedOrderActivity extends BaseActivity
        implements LSuperItemTouchCallback.OnItemTouchCallbackListener, MediaPlayer.OnCompletionListener {

    /**
     * Used for both the left and right channels; 1.0 is the highest volume MediaPlayer accepts.
     */
    private static final float BEEP_VOLUME = 1.0f;
    /**
     * Vibration length in milliseconds, passed to Vibrator.vibrate.
     */
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Its value must be a JSON string holding a "data" object and an optional top-level "images"
     * array; onBackground parses it.
     */
    public static final String PUSH_DATA_EXTRAS = "PUSH_DATA_EXTRAS"; //包含通知内容
    /**
     * Int extra whose value is later used to cancel that push's notification when its card is
     * swiped away or rejected.
     */
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

    /**
     * The list the adapter reads directly; index 0 is where new pushes go and what the reject
     * button removes, so every change must be followed by the matching notify call.
     */
    private ArrayList<RecommendedBean> recommendedBeans;

    private RecommendedOrderAdapter adapter;

    private LSuperItemTouchHelper itemTouchHelper;

    /**
     * Created lazily by initBeepSound and stays null when sound is off or preparation failed;
     * released in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Recomputed by updatePlayBeep on every incoming intent, so a change to the ringer mode or
     * settings applies to the next push.
     */
    private boolean playBeep;

    private boolean vibrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recommended_order);
        // initView must run first because getData's callback uses the list and adapter it creates.
        initView();
        getData(getIntent());
    }

    private void initView() {
        recommendedBeans = new ArrayList<>();

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_recommended_order_recyclerview);

        LStackCardsLayoutManager layoutManager = new LStackCardsLayoutManager(this, 4);
        //下层卡片露在顶层卡片下方的距离
        layoutManager.setTransGapYdx(-3);
        recyclerView.setLayoutManager(layoutManager);

        // no drag directions, swipe in all four directions
        LStackCardsItemCallback callback = new LStackCardsItemCallback(this, 0, 15);

        // Kept in a field because the adapter passes it to each holder, which routes item clicks
        // through it.
        itemTouchHelper = LSuperItemTouchHelper.newInstance(recyclerView, false, true, callback);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter = new RecommendedOrderAdapter(LayoutInflater.from(this), requestManager, itemTouchHelper));

        // Both buttons are handled in onClick below.
        findViewById(R.id.activity_order_recommended_off).setOnClickListener(this);
        findViewById(R.id.activity_order_recommended_cancel).setOnClickListener(this);
    }

    /**
     * Parsing runs in onBackground off the UI thread, and its result reaches onUISuccess on the UI
     * thread.
     */
    private void getData(Intent intent){
        TaskUtils.addTask(new TaskUtils.Task<RecommendedBean, Bundle>(new TaskUtils.OnUICallBack<RecommendedBean, Bundle>(this) {
            @Override
            public void onUISuccess(RecommendedBean bean) {
                // A null bean means parsing failed, so no card is added.
                if(bean!=null) {
                    // Inserting at 0 puts the newest push in the first position, and
                    // notifyItemInserted(0) animates only that card.
                    recommendedBeans.add(0, bean);
                    adapter.notifyItemInserted(0);
                }
            }

            @Override
            public void onUIError(Exception e, int action, String msg) {
                T("获取推送信息失败");
            }

            @Override
            public RecommendedBean onBackground(Bundle... args) {
                // Any exception below is written to the crash file and turns the result into null.
                RecommendedBean bean=null;
                try {
                    bean=new RecommendedBean();

                    // args[0] is intent.getExtras(); when an intent has no extras this line throws
                    // a NullPointerException, which the catch turns into a null bean. A missing id
                    // reads as 0.
                    bean.notificationId=args[0].getInt(NOTIFICATION_ID);

                    String pushDat=args[0].getString(PUSH_DATA_EXTRAS);

                    // Throws on a null or malformed string, which also ends in a null bean.
                    JSONObject pushJson=new JSONObject(pushDat);

                    // A missing "data" object throws here, while missing fields below just become
                    // empty strings through optString.
                    JSONObject dObj=pushJson.getJSONObject("data");

                    bean.describe=dObj.optString("describe");
                    bean.userImg=dObj.optString("user_img");
                    bean.userName=dObj.optString("user_name");
                    bean.addtime=dObj.optString("addtime");
                    bean.distance=dObj.optString("distance");
                    bean.id=dObj.optString("id");
                    bean.orderTime=dObj.optString("order_time");
                    bean.price=dObj.optString("price");
                    bean.title=dObj.optString("title");
                    String typeColor=dObj.optString("type_color");
                    try{
                        // For example "#FF0000" parses to red; an empty or unrecognised value
                        // makes parseColor throw, and the card falls back to gray.
                        bean.typeColor= Color.parseColor(typeColor);
                    }catch (Exception e){
                        bean.typeColor=Color.GRAY;
                    }

                    bean.typeName=dObj.optString("type_name");

                    // Images are read from the top-level object, not from "data"; a missing or
                    // empty array leaves bean.images unset, and onBind hides all image slots.
                    JSONArray imgsArray=pushJson.optJSONArray("images");

                    if(imgsArray!=null&&imgsArray.length()>0){
                        String[] imgs=new String[imgsArray.length()];
                        for(int i=0;i<imgs.length;i++){
                            imgs[i]=imgsArray.getString(i);
                        }
                        bean.images=imgs;
                    }
                }catch (Exception e){
                    CrashHandler.getInstance().saveCrashInfo2File(content,e);
                    bean=null;
                }
                return bean;
            }
        },intent.getExtras()));


        // Runs right after the task is queued, so the alert sounds without waiting for parsing and
        // plays even if that push later fails to parse.
        updatePlayBeep(); //是否有声音

        vibrate=SharedPreferencesUtils.isNoticeVibration(this);//是否震动

        playBeepSoundAndVibrate();//提示声音和震动
    }

    private void playBeepSoundAndVibrate() {
        // mediaPlayer is null when sound is off or its preparation failed, so only vibration can
        // happen then.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * playBeep ends true only when the ringer is in normal mode and the sound setting is on;
     * silent or vibrate mode skips the setting check and player creation.
     */
    private void updatePlayBeep() {
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        if(playBeep){
            playBeep=SharedPreferencesUtils.isNoticeSound(this);
        }
        if(playBeep){
            initBeepSound();
        }
    }

    private void initBeepSound() {
        // The player is created once and reused by later pushes, since it is already prepared.
        if (playBeep && mediaPlayer == null) {
            // Makes the volume keys control the music stream, the same stream the player uses.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.notificaton_sound);
            try {
                // A raw resource lives inside the APK, so the player needs the file descriptor
                // plus the offset and length of the sound within it.
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // Synchronous prepare, so start() can be called as soon as this returns.
                mediaPlayer.prepare();
            } catch (IOException e) {
                // With a null player, playBeepSoundAndVibrate skips the sound and only vibrates.
                mediaPlayer = null;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getData(intent);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();
        // The swiped card's notification is cancelled whether the card is kept or the screen
        // closes.
        NotificationUtil.getInstance().cancel(this,recommendedBeans.get(pos).notificationId);
        // Fewer than two items means the swiped card was the only one, so the screen closes.
        if(recommendedBeans.size()<2){
            finish();
        }else {
            // Moves the swiped card to the back: for example, swiping A in [A,B,C] gives [B,C,A],
            // announced as a removal followed by an insertion at the end.
            adapter.notifyItemRemoved(pos);
            RecommendedBean bean = recommendedBeans.remove(pos);
            recommendedBeans.add(bean);
            adapter.notifyItemInserted(recommendedBeans.size() - 1);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false means a drag never reorders the cards.
        return false;
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View view) {
        // Only clicks on the card body or the select area act; both open the details of the order
        // at the holder's current position.
        super.onItemViewClick(holder, view);
        switch (view.getId()) {
            case RecommendedOrderHolder.HOLDER_BODY:
            case RecommendedOrderHolder.HOLDER_SELECT:
                //以下内容只有RecyclerView的Item点击与点击标识相匹配时才会触发
                Intent intent=new Intent(this, OrderDetailActivity.class);
                intent.putExtra("ARG_ORDER_ID",recommendedBeans.get(holder.getAdapterPosition()).id);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds after each playback so the next push's start() plays the sound from the
        // beginning.
        mediaPlayer.seekTo(0);
    }

    @Override
    protected void onDestroy() {
        // Releases the player's native resources; it is only non-null if initBeepSound succeeded.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.activity_order_recommended_off://强行拒单
                // Rejecting cancels the notification of the card at index 0 and removes it.
                if(recommendedBeans.size()>0&&recommendedBeans.size()>0){
                    NotificationUtil.getInstance().cancel(this,recommendedBeans.get(0).notificationId);
                    adapter.notifyItemRemoved(0);
                    recommendedBeans.remove(0);
                }

                // Closes the screen once no cards remain, including when the list was already
                // empty.
                if(recommendedBeans.size()<1){
                    finish();
                }

                break;
            case R.id.activity_order_recommended_cancel://稍后抢单
                // Closes the screen without cancelling any notification, so the pushes stay in the
                // notification shade.
                finish();
                break;
        }
    }

    /**
     * Reads the outer recommendedBeans list directly, so it holds no copy of the data.
     */
    private class RecommendedOrderAdapter extends RecyclerView.Adapter<RecommendedOrderHolder>{

        private LayoutInflater inflater;

        private RequestManager requestManager;
        private LSuperItemTouchHelper helper;

        public RecommendedOrderAdapter(LayoutInflater inflater,RequestManager requestManager,LSuperItemTouchHelper helper){
            this.inflater=inflater;
            this.requestManager=requestManager;
            this.helper=helper;
        }

        @Override
        public RecommendedOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The helper and request manager are attached once per holder here, not on every bind.
            RecommendedOrderHolder holder=new RecommendedOrderHolder(inflater.inflate(RecommendedOrderHolder.LAYOUT_ID,parent,false));
            holder.setSuperItemTouchHelper(helper);
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecommendedOrderHolder holder, int position) {
            // position indexes straight into recommendedBeans.
            if(holder!=null)holder.onBind(recommendedBeans.get(position));
        }

        @Override
        public int getItemCount() {
            return recommendedBeans!=null?recommendedBeans.size():0;
        }
    }

    /**
     * One card view; it binds a RecommendedBean and forwards clicks on its body and select area to
     * the touch helper.
     */
    private class RecommendedOrderHolder extends BaseHolder implements View.OnClickListener{

        /**
         * The two id constants are the values onItemViewClick switches on.
         */
        public static final int LAYOUT_ID= R.layout.item_order_recommend;
        public static final int HOLDER_BODY= R.id.item_order_recommended_body;
        public static final int HOLDER_SELECT= R.id.item_order_recommended_click;

        private ImageView portraitView;
        private TextView titleView;
        private TextView typeView;
        private TypeBgDrawable typeBgDrawable;
        private TextView userNameView;
        private TextView orderTimeView;
        private TextView createTimeView;
        private TextView distanceView;

        private TextView msgView;

        private ImageView detailImg1View;
        private ImageView detailImg2View;
        private ImageView detailImg3View;
        private ImageView detailImg4View;

        private TextView priceView;

        private LSuperItemTouchHelper superItemTouchHelper;

        private GlideCircleTransform glideCircleTransform;

        public RecommendedOrderHolder(View itemView) {
            super(itemView);
            portraitView = (ImageView) itemView.findViewById(R.id.item_order_recommended_portrait);
            titleView = (TextView) itemView.findViewById(R.id.item_order_recommended_title);
            typeView = (TextView) itemView.findViewById(R.id.item_order_recommended_type);
            // Each holder owns its background drawable, and onBind recolours it with the bean's
            // typeColor.
            typeBgDrawable = new TypeBgDrawable(getContext());
            typeView.setBackground(typeBgDrawable);
            userNameView = (TextView) itemView.findViewById(R.id.item_order_recommended_name);
            orderTimeView = (TextView) itemView.findViewById(R.id.item_order_recommended_time);
            createTimeView = (TextView) itemView.findViewById(R.id.item_order_recommended_time2);
            distanceView = (TextView) itemView.findViewById(R.id.item_order_recommended_loc);
            msgView = (TextView) itemView.findViewById(R.id.item_order_recommended_msg);
            detailImg1View = (ImageView) itemView.findViewById(R.id.item_order_recommended_img1);
            detailImg2View = (ImageView) itemView.findViewById(R.id.item_order_recommended_img2);
            detailImg3View = (ImageView) itemView.findViewById(R.id.item_order_recommended_img3);
            detailImg4View = (ImageView) itemView.findViewById(R.id.item_order_recommended_img4);
            priceView = (TextView) itemView.findViewById(R.id.item_order_recommended_money);

            itemView.findViewById(R.id.item_order_recommended_money_layout).setBackground(new OrderMoneyBgDrawable());

            itemView.findViewById(HOLDER_BODY).setOnClickListener(this);
            itemView.findViewById(HOLDER_SELECT).setOnClickListener(this);

            glideCircleTransform=new GlideCircleTransform(getContext());
        }

        public void onBind(RecommendedBean recommendedBean){

            // A null bean is replaced by RecommendedBean.EMPTY, so the setText calls below still
            // receive its values.
            if(recommendedBean==null) recommendedBean=RecommendedBean.EMPTY;

            // The avatar is loaded through Glide with the circle transform.
            requestManager.load(recommendedBean.userImg).transform(glideCircleTransform).into(portraitView);
            titleView.setText(recommendedBean.title);
            typeView.setText(recommendedBean.typeName);
            typeBgDrawable.setColor(recommendedBean.typeColor);
            userNameView.setText(recommendedBean.userName);
            orderTimeView.setText(recommendedBean.orderTime);
            createTimeView.setText(recommendedBean.addtime);
            distanceView.setText(recommendedBean.distance);
            msgView.setText(recommendedBean.describe);

            String[] imgs=recommendedBean.images;

            if(imgs!=null){
                // Both switches rely on fall-through, and both must set every slot because
                // recycled holders keep the visibility from their last bind. With 2 images, the
                // first switch enters at case 2, loading imgs[1] and imgs[0] and showing slots 2
                // and 1; the second switch enters at 4-2=2 and hides slots 3 and 4. With more than
                // 4 images, only the first four are shown; an empty array hides all slots.
                switch (Math.min(imgs.length, 4)){
                    case 4:
                        requestManager.load(imgs[3]).into(detailImg4View);
                        detailImg4View.setVisibility(View.VISIBLE);
                    case 3:
                        requestManager.load(imgs[2]).into(detailImg3View);
                        detailImg3View.setVisibility(View.VISIBLE);
                    case 2:
                        requestManager.load(imgs[1]).into(detailImg2View);
                        detailImg2View.setVisibility(View.VISIBLE);
                    case 1:
                        requestManager.load(imgs[0]).into(detailImg1View);
                        detailImg1View.setVisibility(View.VISIBLE);
                }

                // hide the image views that have no image
                switch (4-Math.min(imgs.length, 4)){
                    case 4:
                        detailImg1View.setVisibility(View.GONE);
                    case 3:
                        detailImg2View.setVisibility(View.GONE);
                    case 2:
                        detailImg3View.setVisibility(View.GONE);
                    case 1:
                        detailImg4View.setVisibility(View.GONE);
                }
            }else {
                // No image array at all hides all four slots.
                detailImg1View.setVisibility(View.GONE);
                detailImg2View.setVisibility(View.GONE);
                detailImg3View.setVisibility(View.GONE);
                detailImg4View.setVisibility(View.GONE);
            }

            priceView.setText(recommendedBean.price);

        }

        @Override
        public void onClick(View v) {
            // A click is ignored until setSuperItemTouchHelper has run, which onCreateViewHolder
            // does for every holder.
            if(superItemTouchHelper!=null){
                superItemTouchHelper.onItemViewClick(this,v);
            }
        }

        public void setSuperItemTouchHelper(LSuperItemTouchHelper superItemTouchHelper) {
            this.superItemTouchHelper = superItemTouchHelper;
        }
    }

}
