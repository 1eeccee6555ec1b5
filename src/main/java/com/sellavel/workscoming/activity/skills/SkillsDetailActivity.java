/*
 * Shows the details of one skill listing. onCreate reads the skill id and start type from the
 * intent, sets up the views, then asks the server for the detail using the user's token and
 * location. The success handler builds a SkillsListBean from the JSON, stores it in skillsBean and
 * calls dateSet, which fills the views and the image banner. The inner BannerAdapter shares
 * skillsBean and imageViews with the activity, and dateSet sizes that array before it tells the
 * adapter to refresh. The follow and collection toggles change the UI first and then send a
 * request, and their response handlers flip the state back when the request fails.
 */
package com.sellavel.workscoming.activity.skills;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.activity.other.ImageDetailActivity;
import com.sellavel.workscoming.activity.user.UserDetailActivity;
import com.sellavel.workscoming.bean.skills.SkillsListBean;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.utils.rongCloud.RongCloudUtil;
import com.sellavel.workscoming.view.ArrowLineDrawable;
import com.sellavel.workscoming.view.LPagePointView;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;
import com.sellavel.workscoming.view.TypeBgDrawable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the page change listener so the dot indicator follows banner swipes; button clicks
 * arrive through onClick and are routed by view id.
 */
public class SkillsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Intent extra key for how this screen was opened; its value is START_FROM_OTHER or
     * START_FROM_SELF.
     */
    public static final String STARTT_YYPE = "STARTT_YYPE";
    private static final int START_FROM_OTHER = 995;
    /**
     * Used when this screen opens the linked other skill of the same listing; in this mode both
     * initView and dateSet hide the other-skill entry.
     */
    private static final int START_FROM_SELF = 996;

    public static final String SKILLS_ID = "SKILLS_ID";
    private static final int GET_DATA = 200;
    private static final int GET_DATA_ERROR = 201;

    /**
     * Stays at START_FROM_OTHER when the intent carries no start type.
     */
    private int startType = START_FROM_OTHER;

    private TextView imgNullView;
    private LPagePointView pagePointView;
    private BannerAdapter bannerAdapter;
    /**
     * One cached view per banner position, created lazily by the adapter; dateSet reallocates the
     * array only when the image count changes.
     */
    private ImageView[] imageViews;
    /**
     * Null until the detail request succeeds; the adapter count and several click branches check
     * it before use.
     */
    private SkillsListBean skillsBean;
    private TextView titleView;
    private TextView typeView;
    private TextView timeView;
    private TextView distanceView;
    private TextView moneyView;
    private TextView userNameView;
    private TextView detailView;

    private ImageView userImgView;
    private ImageView userSexView;
    private View focusImg;
    private TextView focusText;
    private TextView modeView;
    private ImageView detalArrowView;
    private TextView praiseView;
    private TextView receiveView;
    private ArrowLineDrawable arrowLineDrawable;
    private Dialog dialog;
    private String skillsId;
    private TypeBgDrawable typeBgDrawable;
    private View otherSkillsView;
    private ImageView collectionImg;
    private View bottomBar;
    private TextView collectionText;
    private TextView otherSkillsTextView;
    /**
     * Local follow state; a click flips it at once, and the addFriend callbacks flip it back on
     * failure.
     */
    private boolean isFocus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skills_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_skills_detail_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        // A missing extra falls back to START_FROM_OTHER, the same as the field default.
        startType = intent.getIntExtra(STARTT_YYPE, START_FROM_OTHER);
        skillsId = intent.getStringExtra(SKILLS_ID);
        // initView must run before getData, because the response handler writes into the views
        // found there and into the adapter set there.
        initView();
        showDialog();
        getData();

    }

    private void showDialog() {
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.activity_skills_detail_viewpager);
        pagePointView = (LPagePointView) findViewById(R.id.activity_skills_detail_pagepoint);
        pagePointView.setPointColor(Color.WHITE);
        // Until skillsBean is set the adapter reports zero pages, so the pager is empty while the
        // request runs.
        bannerAdapter = new BannerAdapter(this);
        viewPager.setAdapter(bannerAdapter);
        viewPager.addOnPageChangeListener(this);
        titleView = (TextView) findViewById(R.id.activity_skills_detail_title);
        typeView = (TextView) findViewById(R.id.activity_skills_detail_type);
        timeView = (TextView) findViewById(R.id.activity_skills_detail_time);
        distanceView = (TextView) findViewById(R.id.activity_skills_detail_distance);
        moneyView = (TextView) findViewById(R.id.activity_skills_detail_money);
        userNameView = (TextView) findViewById(R.id.activity_skills_detail_username);
        detailView = (TextView) findViewById(R.id.activity_skills_detail_detail);
        focusText = (TextView) findViewById(R.id.activity_skills_detail_focus_text);

        userImgView = (ImageView) findViewById(R.id.activity_skills_detail_userimg);
        userSexView = (ImageView) findViewById(R.id.activity_skills_detail_sex);
        focusImg = findViewById(R.id.activity_skills_detail_focus_img);
        detalArrowView = (ImageView) findViewById(R.id.activity_skills_detail_more_img);

        praiseView = (TextView) findViewById(R.id.activity_skills_detail_praise);
        receiveView = (TextView) findViewById(R.id.activity_skills_detail_receive);
        modeView = (TextView) findViewById(R.id.activity_skills_detail_mod);
        bottomBar = findViewById(R.id.activity_skills_detail_bottom_bar);
        otherSkillsView = findViewById(R.id.activity_skills_detail_other_skills);
        otherSkillsTextView = (TextView) findViewById(R.id.activity_skills_detail_other_skills_text);
        imgNullView = (TextView) findViewById(R.id.activity_skills_detail_null);
        collectionImg = (ImageView) findViewById(R.id.activity_skills_detail_collection_img);
        collectionText = (TextView) findViewById(R.id.activity_skills_detail_collection_text);
        findViewById(R.id.activity_skills_detail_money_bg).setBackground(new OrderMoneyBgDrawable());
        typeView.setBackground(typeBgDrawable = new TypeBgDrawable(this));
        detalArrowView.setImageDrawable(arrowLineDrawable = new ArrowLineDrawable());
        arrowLineDrawable.setColor(getResources().getColor(R.color.colorPrimary));
        // The arrow starts pointing down, which matches the collapsed state that the more button
        // toggles.
        arrowLineDrawable.downTo();
        // The entry is hidden here already; dateSet hides it again in this mode whatever the data
        // says.
        if (startType == START_FROM_SELF) {
            otherSkillsView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies skillsBean into the views; getData's success handler calls it right after it assigns
     * the field.
     */
    private void dateSet() {
        if (skillsBean == null) {
            T("获取数据失败");
            return;
        }
        // The array is rebuilt only on a size change: a first load with 3 images gives a new array
        // of length 3, and a later load with 3 images reuses the cached views.
        if (imageViews == null || imageViews.length != skillsBean.size()) {
            imageViews = new ImageView[skillsBean.size()];
        }
        // The empty-image placeholder is hidden when at least one image exists; nothing here shows
        // it again.
        if (skillsBean.size() > 0) {
            imgNullView.setVisibility(View.GONE);
        }
        // The dot count equals the image count, and notifyDataSetChanged makes the pager re-read
        // getCount.
        pagePointView.setPointSize(imageViews.length);
        bannerAdapter.notifyDataSetChanged();
        requestManager.load(skillsBean.userImg).transform(new GlideCircleTransform(this))
                .into(userImgView);
        titleView.setText(skillsBean.title);
        typeView.setText(skillsBean.typeName);
        typeBgDrawable.setColor(skillsBean.typeColor);
        // Time and week are joined with no separator between them.
        timeView.setText(skillsBean.time + skillsBean.week);
        moneyView.setText(skillsBean.getPrice());
        userNameView.setText(skillsBean.userName);
        // "0" selects the woman icon; any other value selects the man icon.
        if ("0".equals(skillsBean.sex)) {
            userSexView.setImageResource(R.drawable.ic_woman);
        } else {
            userSexView.setImageResource(R.drawable.ic_man);
        }
        distanceView.setText(skillsBean.distance);
        titleView.setText(skillsBean.title);
        titleView.setText(skillsBean.title);
        // The server marks a followed user with "1"; any other value counts as not followed.
        isFocus = "1".equals(skillsBean.focus);
        onFocusChange(isFocus);
        detailView.setText(skillsBean.msg);
        praiseView.setText(skillsBean.praise);
        receiveView.setText(skillsBean.receive);
        modeView.setText(skillsBean.mod);
        // The bottom bar and the follow button become visible only when the token differs from the
        // skill owner's uid; otherwise they keep their layout visibility.
        if (!getToken().equals(skillsBean.userId)) {
            bottomBar.setVisibility(View.VISIBLE);
            findViewById(R.id.activity_skills_detail_focus).setVisibility(View.VISIBLE);
        }

        // The link is shown only when a linked skill exists and this screen was not opened from
        // one. It is labelled with the other side: a main skill links to "辅技能" (secondary skill),
        // and a secondary skill links to "主技能" (main skill).
        if (!TextUtils.isEmpty(skillsBean.otherSkillsId) && startType != START_FROM_SELF) {
            otherSkillsView.setVisibility(View.VISIBLE);
            if (skillsBean.isMain) {
                otherSkillsTextView.setText("辅技能");
            } else {
                otherSkillsTextView.setText("主技能");
            }
        } else {
            otherSkillsView.setVisibility(View.GONE);
        }
        onCollectionTypeChange(skillsBean.collection);
    }

    /**
     * When followed, the plus image is hidden and the text reads "已关注" (followed); otherwise the
     * image shows and the text reads "关注" (follow).
     */
    private void onFocusChange(boolean isFocus) {
        if (isFocus) {
            focusImg.setVisibility(View.GONE);
            focusText.setText("已关注");
        } else {
            focusImg.setVisibility(View.VISIBLE);
            focusText.setText("关注");
        }
    }

    /**
     * The request is sent only when a token exists; with no token nothing is fetched and the views
     * keep their initial content.
     */
    private void getData() {
        if (!TextUtils.isEmpty(getToken())) {
            double latitude = getLatitude();
            double longitude = getLongitude();
            // The coordinates are sent as strings built by concatenation, for example 31.2 becomes
            // "31.2".
            NetTasks.getSkillsDetail(this, myOkHttp, skillsId, getToken(), latitude + "", longitude + "", new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    SkillsListBean bean = new SkillsListBean();
                    // Only result "1" is treated as success; any other value shows the server's
                    // info text, or a default message if that text is empty.
                    if ("1".equals(response.optString("result"))) {
                        // Every field is read with optString, so a missing key gives an empty
                        // string rather than an exception.
                        JSONObject object = response.optJSONObject("data");
                        bean.receive = object.optString("receive");
                        bean.praise = object.optString("praise");
                        bean.typeName = object.optString("typeName");
                        bean.week = object.optString("timeWeek");
                        try {
                            // Color.parseColor throws on an empty or malformed string, and the
                            // catch falls back to blue.
                            bean.typeColor = Color.parseColor(object.optString("typeColor"));
                        } catch (Exception e) {
                            bean.typeColor = Color.BLUE;
                        }
                        bean.distance = object.optString("distance");
                        bean.focus = object.optString("isfollow");
                        bean.collection = "1".equals(object.optString("isCollection"));
                        bean.id = object.optString("id");
                        bean.userId = object.optString("uid");
                        bean.title = object.optString("title");
                        bean.typeId = object.optString("typeid");
                        bean.time = object.optString("time");
                        bean.week = object.optString("timeWeek");

                        bean.price = object.optString("price");
                        bean.unit = object.optString("unit");
                        bean.msg = object.optString("msg");
                        bean.userImg = object.optString("userImg");
                        bean.userName = object.optString("userName");
                        bean.sex = object.optString("sex");
                        bean.mod = object.optString("serverType");
                        bean.timeId = object.optString("timeOld");
                        bean.weekId = object.optString("week");
                        // is_main "1" marks this skill as the main one; dateSet uses this to label
                        // the link to the other skill.
                        bean.isMain = "1".equals(object.optString("is_main"));
                        bean.address = object.optString("address");
                        bean.latitude = object.optString("latitude");
                        bean.longitude = object.optString("longitude");
                        bean.otherSkillsId = object.optString("other_skills");
                        bean.scopeId = object.optString("radius");
                        bean.scopeText = object.optString("radiusText");
                        // serviceType is true for any servicetype value other than "1".
                        bean.serviceType = !"1".equals(object.optString("servicetype"));
                        // The ids and the images are paired by index. An id is added only while
                        // the index is inside the id list, so 3 images with "a,b" add the ids a
                        // and b and all 3 images.
                        String[] imgIDs = object.optString("imgIds").split(",");
                        JSONArray array = object.optJSONArray("imgs");
                        // A missing imgs array counts as zero images, so the loop is skipped.
                        int l = array == null ? 0 : array.length();
                        for (int i = 0; i < l; i++) {
                            if (i < imgIDs.length) {
                                bean.addImgId(imgIDs[i]);
                            }
                            bean.addImg(array.optString(i));
                        }
                        // The field is assigned before dateSet because dateSet and the adapter
                        // both read it.
                        skillsBean = bean;
                        dateSet();
                        if (dialog != null)
                            dialog.dismiss();
                    } else {
                        String info = response.optString("info");
                        if (TextUtils.isEmpty(info)) {
                            info = "获取数据失败，暂无错误描述";
                        }
                        T(info);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    // The transport error text is appended to the failure message.
                    T("获取数据失败，" + error_msg);
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
        }
    }

    /**
     * Pages are the cached ImageViews in imageViews, indexed by position. This works only after
     * dateSet has sized the array to match skillsBean.size().
     */
    private class BannerAdapter extends PagerAdapter {

        private Context context;

        public BannerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null bean gives zero pages, so instantiateItem is not reached before data arrives.
            return skillsBean == null ? 0 : skillsBean.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself, so an identity check
            // matches them.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is detached from the pager but kept in the array, so it can be reused when
            // the page comes back.
            container.removeView(imageViews[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is made only the first time a position is shown; later visits reuse
            // the cached one.
            if (imageViews[position] == null) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new ViewPager.LayoutParams());
                imageViews[position] = imageView;
            }
            container.addView(imageViews[position], 0);
            // The listener opens the full-screen viewer with every image URL and the pager's
            // current item as the start index.
            imageViews[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SkillsDetailActivity.this, ImageDetailActivity.class);
                    String[] urls = new String[skillsBean.imgs.size()];
                    skillsBean.imgs.toArray(urls);
                    intent.putExtra("ARG_IMAGE_PATHES", urls);
                    intent.putExtra("ARG_IMAGE_INDEX", viewPager.getCurrentItem());
                    startActivity(intent);
                }
            });
            // thumbnail(0.1f) first shows a load at a tenth of the size while the full image
            // loads.
            Glide.with(context).load(skillsBean.getImg(position)).thumbnail(0.1f).into(imageViews[position]);
            return imageViews[position];
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Sends the position and the fractional offset so the dots move during a swipe, for
        // example halfway from page 1 to page 2 gives 1 and 0.5.
        pagePointView.onChange(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * All clicks are ignored when there is no token. The other branches dispatch on the clicked
     * view's id.
     */
    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(getToken()))
            switch (v.getId()) {
                case R.id.activity_skills_detail_enter:
                    // The loaded bean is passed whole to the purchase screen.
                    Intent intent = new Intent(this, SkillsBuyActivity.class);
                    intent.putExtra("SKILLS_BEAN", skillsBean);
                    startActivity(intent);
                    break;
                case R.id.activity_skills_detail_talk:
                    if (skillsBean == null) break;
                    RongCloudUtil.talk(this, skillsBean.userId, skillsBean.userName, skillsBean.userImg);
                    break;
                case R.id.activity_skills_detail_user:
                    if (skillsBean != null && !getToken().equals(skillsBean.userId)) {
                        intent = new Intent(this, UserDetailActivity.class);
                        intent.putExtra("ARG_USER_ID", skillsBean.userId);
                        startActivity(intent);
                    }
                    break;
                case R.id.activity_skills_detail_focus:
                    if (skillsBean == null) break;
                    // The UI flips first, and addFriend then sends the request and undoes the flip
                    // if it fails.
                    isFocus = !isFocus;
                    onFocusChange(isFocus);
                    addFriend();
                    break;
                case R.id.activity_skills_detail_more:
                    // Switches between 5 lines and unlimited lines, turning the arrow up or down
                    // to match.
                    if (detailView.getMaxLines() == 5) {
                        detailView.setMaxLines(Integer.MAX_VALUE);
                        arrowLineDrawable.upTo();
                    } else {
                        detailView.setMaxLines(5);
                        arrowLineDrawable.downTo();
                    }
                    break;
                case R.id.activity_skills_detail_other_skills:
                    if (skillsBean == null) break;
                    if (TextUtils.isEmpty(skillsBean.otherSkillsId)) {
                        T("找不到另一个技能");
                    } else {
                        // Opens another instance of this activity for the linked skill, marked
                        // START_FROM_SELF so it shows no link back.
                        intent = new Intent(this, SkillsDetailActivity.class);
                        intent.putExtra(SKILLS_ID, skillsBean.otherSkillsId);
                        intent.putExtra(STARTT_YYPE, START_FROM_SELF);
                        startActivity(intent);
                    }
                    break;
                case R.id.activity_skills_detail_collection:
                    if (skillsBean == null) break;
                    // The collection flag flips on the bean first; changeCollectionType sends the
                    // request and reverts it on failure.
                    skillsBean.collection = !skillsBean.collection;
                    onCollectionTypeChange(skillsBean.collection);
                    changeCollectionType();
                    break;
            }
    }

    /**
     * When s is true, the icon and text use the primary color and read "已收藏" (collected); when
     * false, they use dark gray 0xFF323232 and read "收藏" (collect).
     */
    private void onCollectionTypeChange(boolean s) {
        if (s) {
            collectionImg.setImageDrawable(OtherUtil.tintDrawable(this, R.drawable.ic_collection, getResources().getColor(R.color.colorPrimary), true));
            collectionText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            collectionText.setText("已收藏");
        } else {
            collectionImg.setImageDrawable(OtherUtil.tintDrawable(this, R.drawable.ic_collection, 0xFF323232, true));
            collectionText.setTextColor(0xFF323232);
            collectionText.setText("收藏");
        }
    }

    private void changeCollectionType() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The request carries only the token and the skill id, not the new state.
        NetTasks.collectionSkill(this, myOkHttp, getToken(), skillsId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // On a rejected response the flag is flipped back before the message is chosen. If
                // the restored state is collected, the failed action was removing it, so the
                // message is "取消收藏失败" (uncollect failed); otherwise it is "收藏失败" (collect failed).
                if (TextUtils.isEmpty(response.toString()) || !"1".equals(response.optString("result"))) {
                    skillsBean.collection = !skillsBean.collection;
                    onCollectionTypeChange(skillsBean.collection);
                    T(skillsBean.collection ? "取消收藏失败" : "收藏失败");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A transport failure reverts the flag and picks the message the same way as a
                // rejected response.
                skillsBean.collection = !skillsBean.collection;
                onCollectionTypeChange(skillsBean.collection);
                T(skillsBean.collection ? "取消收藏失败" : "收藏失败");
            }
        });
    }

    private void addFriend() {
        // Sends the follow request for the skill owner's uid; the request holds no follow or
        // unfollow flag.
        NetTasks.addFriend(this, myOkHttp, getToken(), skillsBean.userId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (!"1".equals(response.optString("result"))) {
                    // The state is reverted first, so a restored true means the unfollow failed
                    // and the message is "取消关注失败" (unfollow failed), while false gives "关注失败"
                    // (follow failed).
                    isFocus = !isFocus;
                    onFocusChange(isFocus);
                    T(isFocus ? "取消关注失败" : "关注失败");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A transport failure reverts the follow state and picks the message the same way.
                isFocus = !isFocus;
                onFocusChange(isFocus);
                T(isFocus ? "取消关注失败" : "关注失败");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_skills_detail, menu);
        // Returning true makes the inflated menu appear in the toolbar.
        return true;
    }
}
