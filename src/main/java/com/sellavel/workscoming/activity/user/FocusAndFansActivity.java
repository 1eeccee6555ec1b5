/*
 * Shows the user's follows, fans or contacts as a list grouped into sections by each entry's
 * server-sent type letter, with an A–Z index bar and a local name search. onCreate reads the list
 * kind from the intent, initView wires the views and listeners, and getData starts the matching
 * request. FriendsCallBack turns the response into header, user and footer rows, stores them in
 * srcBeans (the full list) and friendBeans (what the adapter shows), and records each header's
 * position in label for the index bar. Searching filters srcBeans in the background and replaces
 * friendBeans, and cancelling copies srcBeans back. A scroll listener keeps the bar's highlight in
 * step with the first visible row, and touches on the bar scroll to the recorded header positions.
 */
package com.sellavel.workscoming.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.utils.net.TaskUtils;
import com.sellavel.workscoming.utils.rongCloud.RongCloudUtil;
import com.sellavel.workscoming.view.CircleBgDrawable;
import com.sellavel.workscoming.view.LInitialsIndexView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示关注、粉丝或联系人列表
 */

public class FocusAndFansActivity extends BaseActivity implements TextWatcher, LInitialsIndexView.OnInitialsIndexDownListener, LInitialsIndexView.OnInitialsIndexSelectedListener, LInitialsIndexView.OnInitialsIndexUpListener {
    /**
     * Values read from ARG_TYPE that choose the title, which request getData sends and what a row
     * click does; a value outside these three matches no case in those switches.
     */
    public static final int TYPE_FOCUS = 0,TYPE_FANS = 1;
    public static final int TYPE_CONTACTS = 2;
    public static final String ARG_TYPE = "ARG_TYPE";
    /**
     * The search button's text is also its state: onClick compares the shown text with these two
     * strings to decide between running a search and cancelling one, so the label must equal one
     * of them exactly.
     */
    public static final String SEARCH_ENABLE = "搜索";//此两项为按钮标志
    public static final String SEARCH_UNABLE = "取消";

    private RecyclerView recyclerView;
    //分类快速选择栏
    private LInitialsIndexView indexView;
    private TextInputEditText searchEditView;
    private TextView searchBtnView;
    private View nullView;//无内容显示view
    private TextView dialogView;//dialog显示view
    /**
     * Slot 0 is for sections whose name does not start with A–Z, and slots 1 to 26 are for A to Z.
     * Each slot holds the adapter position of that section's TOP row, or -1 if the last response
     * had no such section.
     */
    private int label[] = new int[27];//分类标记数组
    private int type = 0;
    /**
     * needMove is set when a finger leaves the index bar, so the next idle scroll state can align
     * the chosen header with the top. selectIndex keeps its previous value when the touched letter
     * has no section.
     */
    private boolean needMove = false;
    private int selectIndex = 0;
    private ArrayList<FriendBean> friendBeans;//关注、粉丝或联系人列表
    /**
     * Full sectioned list from the last response, kept so a search can filter it and a cancel can
     * restore it. The adapter reads only friendBeans.
     */
    private ArrayList<FriendBean> srcBeans;//关注、粉丝或联系人列表
    private ListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_and_fans);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_focus_and_fans_toolbar);
        setSupportActionBar(toolbar);

        // With no extra in the intent, the screen shows the follow list.
        type = getIntent().getIntExtra(ARG_TYPE,TYPE_FOCUS);

        initView();
        getData();
    }

    private void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.activity_focus_and_fans_recyclerview);
        indexView = (LInitialsIndexView) findViewById(R.id.activity_focus_and_fans_index);
        searchEditView = (TextInputEditText) findViewById(R.id.activity_focus_and_fans_search_edit);
        searchBtnView = (TextView) findViewById(R.id.activity_focus_and_fans_search_btn);
        nullView = findViewById(R.id.activity_focus_and_fans_null);
        dialogView = (TextView) findViewById(R.id.activity_focus_and_fans_dialog);

        indexView.setOnTouchBgColor(Color.TRANSPARENT);
        indexView.setOnTouchTextColor(Color.BLACK);
        indexView.setOnInitialsIndexDownListener(this);
        indexView.setOnInitialsIndexUpListener(this);
        indexView.setOnInitialsIndexSelectedListener(this);
        indexView.setUnTouchTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        searchBtnView.setOnClickListener(this);
        searchEditView.addTextChangedListener(this);

        friendBeans = new ArrayList<>();
        srcBeans = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The helper is handed to each holder, and centre rows forward their clicks through it;
        // those clicks arrive at onItemViewClick below.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        helper.setCanSwipe(true);
        adapter = new ListAdapter(requestManager, helper, LayoutInflater.from(this));
        recyclerView.setAdapter(adapter);
        // Updates the index bar highlight as the list scrolls, and finishes the alignment that an
        // index-bar touch asked for.
        recyclerView.addOnScrollListener(new FloatTextListener());

        switch (type){
            case TYPE_FOCUS:getSupportActionBar().setTitle("关注");break;
            case TYPE_FANS:getSupportActionBar().setTitle("粉丝");break;
            case TYPE_CONTACTS:getSupportActionBar().setTitle("联系人");break;
        }
    }
    /**获取数据*/
    private void getData(){
        // Every FriendsCallBack outcome calls onLoadEnd to close this loading state.
        onLoad("加载中","请稍等，正在获取数据");
        switch (type){
            case TYPE_FOCUS: NetTasks.getFocusList(this,myOkHttp,getToken(),new FriendsCallBack());break;
            case TYPE_FANS:NetTasks.getFansList(this,myOkHttp,getToken(),new FriendsCallBack());break;
            case TYPE_CONTACTS:NetTasks.getContactsList(this,myOkHttp,getToken(),new FriendsCallBack());break;
        }
    }


    /**
     * Notifies the adapter only when there are rows, so a caller that empties the list has to
     * notify the adapter itself, as onFailure does.
     */
    private void onDataChange(){
        if (friendBeans!=null && friendBeans.size()>0){
            nullView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }else {
            nullView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            searchBtnView.setVisibility(View.GONE);
            if (indexView.getVisibility() != View.VISIBLE) {
                friendBeans.clear();
                friendBeans.addAll(srcBeans);
                indexView.setVisibility(View.VISIBLE);
                onDataChange();
            }
        } else {
            searchBtnView.setVisibility(View.VISIBLE);
            searchBtnView.setText(SEARCH_ENABLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    /**搜索*/
    private void search(final String key){
        onLoad("正在搜索","请稍等，马上就好了");
        indexView.setVisibility(View.GONE);
        TaskUtils.addTask(new TaskUtils.OnUICallBack<ArrayList<FriendBean>,String>(this) {
            @Override
            public void onUISuccess(ArrayList<FriendBean> result) {
                friendBeans.clear();
                friendBeans.addAll(result);
                searchBtnView.setText(SEARCH_UNABLE);
                adapter.notifyDataSetChanged();
                onDataChange();
                onLoadEnd();
            }

            @Override
            public void onUIError(Exception e, int code, String msg) {
                searchBtnView.setText(SEARCH_UNABLE);
                onLoadEnd();
                T("搜索失败。Exception:"+e);
            }

            @Override
            public ArrayList<FriendBean> onBackground(String... params) {
                // Keeps only user rows whose name contains the key, case-sensitively, and wraps
                // them in a "?" header and an empty footer. For example, key "an" over Anna, Dan
                // and Bob gives [TOP "?", Dan, BOTTOM]. An empty key or an empty source returns no
                // rows, which shows the empty view.
                ArrayList<FriendBean> beans = new ArrayList<>();
                if (!TextUtils.isEmpty(params[0])&& srcBeans.size()>=1){
                    int count = srcBeans.size();
                    for (int i = 0; i < count; i++) {
                        FriendBean bean = srcBeans.get(i);
                        if (bean.type==FriendBean.CENTRE && isQualified(params[0],bean.name)){
                            beans.add(bean);
                        }
                    }
                    beans.add(0,new FriendBean(FriendBean.TOP,"?"));
                    beans.add(new FriendBean(FriendBean.BOTTOM,""));
                }
                return beans;
            }
        },key);
    }
    /**
     * A plain substring test. The reference comparison lets two nulls match, and a null on only
     * one side fails.
     */
    private boolean isQualified(String key,String src){
        return src == key || (src != null && key != null && src.contains(key));
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder h, View view) {
        super.onItemViewClick(h, view);
        // The adapter position indexes friendBeans directly, because that list is what the adapter
        // shows. Header and footer rows ignore clicks.
        FriendBean friendBean = friendBeans.get(h.getAdapterPosition());
        if (friendBean.type==FriendBean.CENTRE){
            switch (type){
                case TYPE_FANS:
                case TYPE_FOCUS:
                    if (!TextUtils.isEmpty(friendBean.id)){
                        // Opens the user page for this id. The portrait view is paired with the
                        // name "PORTRAIT" when the clicked view contains it, and a plain start is
                        // used otherwise.
                        Intent intent = new Intent(this,UserDetailActivity.class);
                        intent.putExtra("ARG_USER_ID",friendBean.id);
                        View iView = view.findViewById(R.id.item_contact_centre_portrait);
                        if (iView!=null)
                            startActivity(intent, Pair.create(iView, "PORTRAIT"));
                        else
                            startActivity(intent);
                    }else {
                        T("此用户数据缺失，无法获取用户主页。");
                    }
                    break;
                case TYPE_CONTACTS:
                    if (!TextUtils.isEmpty(friendBean.id)){
                        // Contacts open a chat with this user's id, name and portrait, and close
                        // this screen.
                        RongCloudUtil.talk(this,friendBean.id,friendBean.name,friendBean.portrait);
                        finish();
                    }else {
                        T("此用户数据缺失，无法进行聊天。");
                    }
                break;
            }


        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.activity_focus_and_fans_search_btn:
                // Acts on the button's current label; see SEARCH_ENABLE for how the two labels are
                // used.
                switch (searchBtnView.getText().toString()){
                    case SEARCH_ENABLE:search(searchEditView.getText().toString().trim());break;
                    case SEARCH_UNABLE:
                        friendBeans.clear();
                        friendBeans.addAll(srcBeans);
                        searchEditView.setText("");
                        indexView.setVisibility(View.VISIBLE);
                        onDataChange();
                        break;
                }
            break;
        }
    }


    /**
     * Upper-cases the first character and compares its code with 'A' (65) to 'Z' (90). "bob"
     * selects B, while "3d" or a Chinese name selects "#".
     */
    private void changeIndexBar(String title){
        int initial = title.toUpperCase().charAt(0);
        if (initial>90 || initial <65){
            indexView.setSelected("#");
        }else {
            indexView.setSelected(String.valueOf((char)initial));
        }
    }

    @Override
    public void onInitialsIndexDown(View view, int position, String initials) {
        dialogView.setVisibility(View.VISIBLE);
        dialogView.setText(initials);
        if (label[position] >= 0)
            selectIndex = label[position];
        recyclerView.smoothScrollToPosition(selectIndex);
    }

    @Override
    public void onInitialsIndexSelected(View view, int position, String initials) {
        dialogView.setText(initials);
        if (label[position] >= 0)
            selectIndex = label[position];
        recyclerView.smoothScrollToPosition(selectIndex);
    }

    @Override
    public void onInitialsIndexUp(View view, int position, String initials) {
        dialogView.setVisibility(View.GONE);
        needMove = true;
        if (label[position] >= 0)
            selectIndex = label[position];
    }
    private class FloatTextListener extends RecyclerView.OnScrollListener{

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager){
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                if (firstItemPosition<0){
                    indexView.setSelected("");
                }else {
                    FriendBean bean = friendBeans.get(firstItemPosition);
                    changeIndexBar(bean.typeName);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // If the target is at or above the first visible row, scrollToPosition brings it to
            // the top. If it is visible lower down, the list scrolls by that child's top offset;
            // for example, first 10, target 13 and child 3 top 240 gives scrollBy(0, 240). A
            // target below the last visible row is left as it is.
            if (newState==RecyclerView.SCROLL_STATE_IDLE && needMove){
                needMove = false;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int firstItem = linearManager.findFirstVisibleItemPosition();
                    int lastItem = linearManager.findLastVisibleItemPosition();
                    if (selectIndex <= firstItem) {
                        recyclerView.scrollToPosition(selectIndex);
                    }
                    else if (selectIndex <= lastItem) {
                        int top = recyclerView.getChildAt(selectIndex - firstItem).getTop();
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        }
    }

    /**列表adapter*/
    private class ListAdapter extends RecyclerView.Adapter<FriendHolder> {
        private ListAdapter(RequestManager requestManager,LItemTouchHelper touchHelper,LayoutInflater layoutInflater){
            this.requestManager = requestManager;
            this.touchHelper = touchHelper;
            this.layoutInflater =layoutInflater;
        }
        private RequestManager requestManager;
        private LItemTouchHelper touchHelper;
        private LayoutInflater layoutInflater;

        @Override
        public FriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type is FriendBean.type, so every row must be TOP, CENTRE or BOTTOM. Any
            // other value yields a null holder, which onBindViewHolder skips.
            FriendHolder holder = null;
            switch (viewType){
                case FriendBean.TOP:
                    holder = new FriendTopHolder(layoutInflater.inflate(FriendTopHolder.LAYOUT_ID,parent,false));
                    break;
                case FriendBean.CENTRE:
                    holder = new FriendCentreHolder(layoutInflater.inflate(FriendCentreHolder.LAYOUT_ID,parent,false));
                    break;
                case FriendBean.BOTTOM:
                    holder = new FriendBottomHolder(layoutInflater.inflate(FriendBottomHolder.LAYOUT_ID,parent,false));
                    break;
            }
            if (holder!=null){
                holder.setRequestManager(requestManager);
                holder.setHelper(touchHelper);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(FriendHolder holder, int position) {
            if (holder!=null){
                holder.onBind(friendBeans.get(position));
            }
        }

        @Override
        public int getItemViewType(int position) {
            return friendBeans.get(position).type;
        }

        @Override
        public int getItemCount() {
            return friendBeans!=null?friendBeans.size():0;
        }
    }
    /**item_contact_top.xml*/
    private class FriendTopHolder extends FriendHolder{
        public static final int LAYOUT_ID = R.layout.item_contact_top;
        private TextView textView;
        public FriendTopHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_contact_top_text);
        }

        @Override
        public void onBind(FriendBean bean) {
            // Header rows show the section name that was passed as typeName.
            textView.setText(bean.typeName);
        }
    }
    /**item_contact_centre.xml*/
    private class FriendCentreHolder extends FriendHolder implements View.OnClickListener{
        public static final int LAYOUT_ID = R.layout.item_contact_centre;
        private TextView nameView,msgView;
        private ImageView portraitView;
        private CircleBgDrawable portraitBg;
        private GlideCircleTransform glideCircleTransform;
        public FriendCentreHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_contact_centre_name);
            msgView = (TextView) itemView.findViewById(R.id.item_contact_centre_msg);
            portraitView = (ImageView) itemView.findViewById(R.id.item_contact_centre_portrait);
            // The circular drawable sits behind the portrait, which Glide crops to a circle. Its
            // colour, set in onBind, marks gender while the image loads or if it fails.
            portraitBg = new CircleBgDrawable();
            portraitView.setBackground(portraitBg);
            glideCircleTransform = new GlideCircleTransform(getContext());
            itemView.setOnClickListener(this);
        }

        @Override
        public void onBind(FriendBean bean) {
            nameView.setText(bean.name);
            msgView.setText(bean.signature);
            requestManager.load(bean.portrait).transform(glideCircleTransform).into(portraitView);
            //设置头像底色，男->蓝色，女->粉色
            if (bean.isMan){
                portraitBg.setColor(0xFF6FA7FC);
            }else {
                portraitBg.setColor(0xFFFCA0D1);
            }
        }

        @Override
        public void onClick(View v) {
            // The helper field is the one set in onCreateViewHolder, so the click reaches
            // onItemViewClick.
            helper.onItemViewClick(this,v);
        }
    }
    /**item_contact_bottom.xml*/
    private class FriendBottomHolder extends FriendHolder{
        public static final int LAYOUT_ID = R.layout.item_contact_bottom;
        public FriendBottomHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Common row base. onBind does nothing by default, so footer rows show only their layout.
     */
    private class FriendHolder extends BaseHolder{

        public FriendHolder(View itemView) {
            super(itemView);
        }

        public void onBind(FriendBean bean){
        }
    }

    static class FriendBean{
        /**
         * These values double as the adapter's view types. Rows parsed from the server keep the
         * default type 1, so they are CENTRE rows.
         */
        public static final int TOP = 0,CENTRE = 1,BOTTOM = 2;//FriendBean的type
        public FriendBean(){}
        public FriendBean(int type,String text){
            this.type = type;
            typeName = text;//分类名，首字母用于索引栏
        }
        public String id, portrait, name, signature;
        public boolean isMan = false;
        public int type = 1;//0->top,1->centre,2->bottom
        public String typeName = "";
    }
    private class FriendsCallBack extends JsonResponseHandler {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            ArrayList<FriendBean> result = new ArrayList<>();
            // Reset first, so letters missing from this response do not keep positions from an
            // earlier load.
            for (int i = 0; i < label.length;i++)
                label[i] = -1;
            try {
                // Items are read only when "result" is "1". A parse exception raises a toast but
                // keeps the items read before it.
                if ("1".equals(response.optString("result"))){
                    JSONArray list = response.optJSONArray("data");
                    if (list!=null) {
                        int count = list.length();
                        for (int i =0;i<count;i++){
                            JSONObject object = list.optJSONObject(i);
                            if (object!=null){
                                FriendBean friendBean = new FriendBean();
                                friendBean.isMan = "1".equals(object.optString("user_gender"));
                                friendBean.id = object.optString("user_id");
                                friendBean.portrait = object.optString("user_image");
                                friendBean.name = object.optString("user_name");
                                friendBean.signature = object.optString("user_signature");
                                friendBean.typeName = object.optString("type").toUpperCase();
                                result.add(friendBean);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                T(e.toString());
            }
            // Sections are built from runs of equal typeName, so one header per letter needs the
            // data grouped by type. At each change the loop inserts the previous footer, then the
            // new header, raising i and count to step over the inserted rows. For [A, A, B] this
            // gives [TOP A, A, A, BOTTOM A, TOP B, B], and the append after the loop adds BOTTOM
            // B, with label[1]=0 and label[2]=4.
            if (result.size()>0){
                String c = "";
                for (int i = 0,count = result.size();i < count;i++){
                    if (!c.equals(result.get(i).typeName)){
                        if (i>0){
                            result.add(i,new FriendBean(FriendBean.BOTTOM,c));
                            i++;
                            count++;
                        }
                        c = result.get(i).typeName;
                        //插入分类头，并记录其位置
                        result.add(i,new FriendBean(FriendBean.TOP,c));
                        count++;
                        // Letters map to slots 1 to 26 (C gives 3), and anything else goes to slot
                        // 0. The stored position points at the header that was just inserted.
                        char initial = c.toUpperCase().charAt(0);
                        if (initial <= 'Z' && initial >= 'A'){
                            label[initial-65+1] = i;
                        }else {
                            label[0] = i;
                        }
                    }
                }
                result.add(new FriendBean(FriendBean.BOTTOM,c));
            }

            // Both lists get the same rows, so search and cancel start from the fresh data. An
            // empty result shows the empty view.
            onLoadEnd();
            srcBeans.clear();
            srcBeans.addAll(result);
            friendBeans.clear();
            friendBeans.addAll(result);
            onDataChange();
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            onLoadEnd();
            T("发生错误了。:"+error_msg);
            srcBeans.clear();
            friendBeans.clear();
            adapter.notifyDataSetChanged();
            onDataChange();
        }
    }

}
