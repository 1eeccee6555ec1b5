/*
 * Shows a user profile screen, either the signed-in user's own (empty userId) or another user's,
 * fetched from the user-center endpoint through NetTasks. A refresh comes from onResume, a swipe,
 * setUserId or a coupon screen's result, and always funnels through onRefresh into getData.
 * getData Base64-decodes the response into a new PersonalInformationBean, and putData then hands
 * that bean to an optional listener and fills the views. Responses are matched against the user id
 * they were requested for, so a reply for a previous user is dropped. Scrolling fades the title
 * bar in and is forwarded to an optional outside listener.
 */
package com.sellavel.workscoming.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.jobs.ResumeEditActivity;
import com.sellavel.workscoming.activity.jobs.company.CompanyApproveStartActivity;
import com.sellavel.workscoming.activity.neworder.NewOrderAddressChoseActivity;
import com.sellavel.workscoming.activity.other.SettingActivity;
import com.sellavel.workscoming.activity.user.CertificationActivity;
import com.sellavel.workscoming.activity.user.CollectionActivity;
import com.sellavel.workscoming.activity.user.EvaluateActivity;
import com.sellavel.workscoming.activity.user.FocusAndFansActivity;
import com.sellavel.workscoming.activity.user.ModifiedUserInfoActivity;
import com.sellavel.workscoming.activity.user.MyCouponsActivity;
import com.sellavel.workscoming.activity.user.ObtainCouponActivity;
import com.sellavel.workscoming.activity.user.WalletActivity;
import com.sellavel.workscoming.activity.user.comprenzheng.CompShenqingRenzhengActivity;
import com.sellavel.workscoming.bean.home.PersonalInformationBean;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.utils.Base64Utils;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.LLineChart2View;
import com.sellavel.workscoming.view.LRadarView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */

public class PersonalInformationFragment extends BaseFragment
        implements NestedScrollView.OnScrollChangeListener, SwipeRefreshLayout.OnRefreshListener {
    private static final int ON_LOGOUT = 891;
    /**
     * Passed as the type argument of NetTasks.userCenter; the success path then Base64-decodes the
     * data.encrypt_data field of the reply.
     */
    private static final String typeBase64 = "1";

    /**
     * Null until a reply is accepted, and set back to null by setUserId; each accepted onSuccess
     * replaces it with a new bean, including on server error codes.
     */
    private PersonalInformationBean informationBean;

    /**
     * 是否显示背景颜色的标题栏
     */
    private boolean showTitle = true;
    /**
     * Opaque colorPrimary read in initView; onScrollChange keeps its red, green and blue parts and
     * only replaces the alpha.
     */
    private int titleColor;
    /**
     * Optional outside listener; onScrollChange forwards every scroll event to it after updating
     * the title bar.
     */
    private NestedScrollView.OnScrollChangeListener onScrollChangeListener;

    /**
     * Created in onActivityCreated once a context exists, which is before onResume first calls
     * putData; putData passes it as the transform for the portrait.
     */
    private GlideCircleTransform glideCircleTransform;

    /**
     * Title bar whose background alpha and elevation follow the scroll position; hidden while
     * showTitle is false.
     */
    private View titleView;

    private ImageView portraitView;
    private ImageView levelView;
    private ImageView bgView;
    private ProgressBar experienceView;
    private TextView experienceNumView;
    private TextView focusNumView;
    private TextView fansNumView;
    private TextView evaluationNumView;
    private TextView collectionNumView;
    private TextView balanceView;
    private TextView releaseView;
    private TextView acceptView;
    private TextView credibilityView;
    private View configurationView;
    private View walletView;
    private LRadarView radarView;
    private ImageView sexView;
    private TextView nameView;
    private TextView addressView;
    private LLineChart2View lineChart2View;
    private View alertView;
    private TextView alertTextView;
    private TextView signView;
    private View certifiedView;
    /**
     * Coupon badge container and count text; getData sets them directly, not putData.
     */
    private LinearLayout couponLay;
    private TextView couponNum;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while a user-center request is in flight; the current request's callbacks and
     * setUserId reset it.
     */
    private boolean isLoading = false;

    /**
     * Empty means the signed-in user's own profile. Only then do the wallet and configuration
     * views, the certification alert, the balance cache and every click handler apply. Any other
     * value shows that user.
     */
    private String userId = "";

    /**
     * setUserId runs before the fragment is attached, so getActivity() is null, no request starts
     * here, and the first load waits for onResume.
     */
    public static PersonalInformationFragment newInstance(){
        PersonalInformationFragment fragment = new PersonalInformationFragment();
        fragment.setUserId("");
        return fragment;
    }

    /**
     * Same as the no-argument form, but for another user's id; the first request is likewise left
     * to onResume.
     */
    public static PersonalInformationFragment newInstance(String userId){
        PersonalInformationFragment fragment = new PersonalInformationFragment();
        fragment.setUserId(userId);
        return fragment;
    }

    /**
     * Views are bound immediately after inflation, so every view field is set before onResume and
     * putData use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_personal_information, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(glideCircleTransform == null){
            glideCircleTransform = new GlideCircleTransform(getContext());
        }
    }

    /**
     * Looks up every view, wires the scroll and refresh listeners, and routes all clickable rows
     * to onClick. It applies the current showTitle here, so a setShowTitle(false) made before the
     * view exists still hides the bar.
     */
    private void initView(View root){

        titleColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        titleView = root.findViewById(R.id.fragment_personal_information_title);
        if(!showTitle){
            titleView.setVisibility(View.GONE);
        }

        // Scroll events from this view drive the title fade in onScrollChange.
        NestedScrollView scrollView = (NestedScrollView) root.findViewById(R.id.fragment_personal_information_nestedscrollview);
        scrollView.setOnScrollChangeListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.fragment_personal_information_swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);

        portraitView = (ImageView) root.findViewById(R.id.fragment_personal_information_portrait);
        levelView = (ImageView) root.findViewById(R.id.fragment_personal_information_grade);
        bgView = (ImageView) root.findViewById(R.id.fragment_personal_information_bg);
        experienceView = (ProgressBar) root.findViewById(R.id.fragment_personal_information_experience);
        experienceNumView = (TextView) root.findViewById(R.id.fragment_personal_information_experience_num);
        focusNumView = (TextView) root.findViewById(R.id.fragment_personal_information_focus);
        fansNumView = (TextView) root.findViewById(R.id.fragment_personal_information_fans);
        evaluationNumView = (TextView) root.findViewById(R.id.fragment_personal_information_evaluation);
        collectionNumView = (TextView) root.findViewById(R.id.fragment_personal_information_collection);
        balanceView = (TextView) root.findViewById(R.id.fragment_personal_information_balance);
        releaseView = (TextView) root.findViewById(R.id.fragment_personal_information_release);
        acceptView = (TextView) root.findViewById(R.id.fragment_personal_information_accept);
        credibilityView = (TextView) root.findViewById(R.id.fragment_personal_information_credibility);
        configurationView = root.findViewById(R.id.fragment_personal_information_configuration);
        walletView = root.findViewById(R.id.fragment_personal_information_wallet_layout);
        radarView = (LRadarView) root.findViewById(R.id.fragment_personal_information_radar);
        lineChart2View = (LLineChart2View) root.findViewById(R.id.fragment_personal_information_linechart);
        sexView = (ImageView) root.findViewById(R.id.fragment_personal_information_sex);
        nameView = (TextView) root.findViewById(R.id.fragment_personal_information_username);
        addressView = (TextView) root.findViewById(R.id.fragment_personal_information_address);
        lineChart2View = (LLineChart2View) root.findViewById(R.id.fragment_personal_information_linechart);
        alertView = root.findViewById(R.id.fragment_personal_information_alert);
        alertTextView = (TextView) root.findViewById(R.id.fragment_personal_information_alert_text);
        signView = (TextView) root.findViewById(R.id.fragment_personal_information_sign);
        certifiedView = root.findViewById(R.id.fragment_personal_information_certified);

        // Every clickable row, the alert and its cancel button share onClick, which tells them
        // apart by view id.
        root.findViewById(R.id.fragment_personal_information_compile).setOnClickListener(this);
        root.findViewById(R.id.fragment_personal_information_wallet).setOnClickListener(this);
        root.findViewById(R.id.fragment_personal_information_integral).setOnClickListener(this);
        root.findViewById(R.id.fragment_personal_information_certification).setOnClickListener(this);
        root.findViewById(R.id.fragment_personal_information_resume).setOnClickListener(this);
        root.findViewById(R.id.fragment_personal_information_service).setOnClickListener(this);
        root.findViewById(R.id.fragment_personal_information_setting).setOnClickListener(this);
        root.findViewById(R.id.fragment_personal_information_comp).setOnClickListener(this);
        root.findViewById(R.id.fragment_personal_information_cashcoupon).setOnClickListener(this);//代金券
        root.findViewById(R.id.fragment_personal_information_mycoupon).setOnClickListener(this);//我的优惠券
        root.findViewById(R.id.fragment_personal_information_focus_btn).setOnClickListener(this);
        root.findViewById(R.id.fragment_personal_information_fans_btn).setOnClickListener(this);
        root.findViewById(R.id.fragment_personal_information_collection_btn).setOnClickListener(this);
        root.findViewById(R.id.fragment_personal_information_evaluation_btn).setOnClickListener(this);
        root.findViewById(R.id.fragment_personal_information_position).setOnClickListener(this);
        alertView.setOnClickListener(this);
        root.findViewById(R.id.fragment_personal_information_alert_cancel).setOnClickListener(this);
        root.findViewById(R.id.fragment_personal_information_company).setOnClickListener(this);
        couponLay = (LinearLayout) root.findViewById(R.id.coupon_number_point_lay);
        couponNum = (TextView) root.findViewById(R.id.coupon_number_point);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Maps the scroll offset linearly onto the title bar's alpha over the bar's own height. For
     * example, with a 200 px bar, scrollY 50 gives (50/200)*255 = 63 and an elevation of 3.15, and
     * any scrollY of 200 or more gives 255 and 12.75.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if(showTitle){
            //标题栏渐变色
            int height = titleView.getHeight();
            int alpha;
            if(scrollY<height){
                // The 1.0 factor forces floating division; integer 50/200 would be 0 and the bar
                // would stay clear until fully scrolled.
                alpha = (int)((1.0*scrollY/height)*255);
            } else {
                alpha = 255;
            }
            // A negative scrollY, as during overscroll, would give a negative alpha, so it is
            // clamped to 0 before Color.argb.
            if(alpha < 0){
                alpha = 0;
            }
            if(alpha >255){
                alpha = 255;
            }
            // setElevation exists only from API 21; on older devices only the colour changes.
            if (Build.VERSION.SDK_INT >= 21) {
                titleView.setElevation(alpha*0.05f);
            }
            titleView.setBackgroundColor(Color.argb(alpha, Color.red(titleColor), Color.green(titleColor), Color.blue(titleColor)));
        }
        //第三方滚动监听
        if(onScrollChangeListener != null){
            // Forwarded even when the title bar is hidden, so the outside listener sees every
            // scroll.
            onScrollChangeListener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    /**
     * 向外暴露滚动事件
     * @param onScrollChangeListener 具体实现方式
     */
    public void setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener onScrollChangeListener){
        // Only one listener is kept: a later call replaces it, and null stops the forwarding.
        this.onScrollChangeListener = onScrollChangeListener;
    }

    @Override
    public void onRefresh() {
        // The isLoading flag drops a refresh while one is in flight, so onResume and the swipe
        // gesture cannot stack requests; setUserId clears it first. Both callbacks clear the flag
        // before doing anything else.
        if(!isLoading){
            isLoading = true;
            // swipeRefreshLayout is set in initView; a call from setUserId after attach but before
            // the view is created finds it null.
            if(swipeRefreshLayout != null){
                swipeRefreshLayout.setRefreshing(true);
            }
            getData();
        }
    }

    /**
     * Requests the current userId's profile and parses the reply. requestUserId captures the id
     * this request was made for, and both callbacks return at once if setUserId has switched the
     * id since then. A newer request then owns isLoading and the spinner.
     */
    private void getData(){
        // A null id passed to setUserId is treated as empty, meaning the own profile.
        if(userId == null){
            userId = "";
        }
        final String requestUserId = userId;
        NetTasks.userCenter(getActivity(), myOkHttp, getToken(), typeBase64, userId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject rootObj) {
                if(!TextUtils.equals(requestUserId, userId)){
                    return;
                }

                if(swipeRefreshLayout != null){
                    swipeRefreshLayout.setRefreshing(false);
                }
                isLoading = false;

                // A new bean is built for every accepted reply, so no field from an earlier reply
                // carries over into putData.
                informationBean = new PersonalInformationBean();

                if(!TextUtils.isEmpty(rootObj.toString())) {
                    try {
                        // Result "1" means data follows, "-1" gets the login-expired toast, and
                        // any other code is shown in the toast text.
                        if ("1".equals(rootObj.optString("result"))) {
                            String encryptData = rootObj.optJSONObject("data").optString("encrypt_data");
                            //Base64 解码
                            String dataJson = Base64Utils.getDecodingBase64(encryptData);
                            // A decoded string that is not a JSON object throws JSONException,
                            // which is caught below. The views then keep their earlier values and
                            // no toast is shown.
                            JSONObject dataObj = new JSONObject(dataJson);
                            if (dataObj != null) {
                                informationBean.type = true;
                                informationBean.age = dataObj.optString("age");
                                informationBean.address = dataObj.optString("country");
                                informationBean.userName = dataObj.optString("person_name");
                                informationBean.portraitUrl = dataObj.optString("image");

                                informationBean.coupon_num = dataObj.optString("voucher_num"); //优惠券数量
                                informationBean.coupon_point = dataObj.optString("color_type"); //优惠券小红点颜色

                                // Any sex value other than "1", including a missing one, maps to
                                // SEX_WOMAN.
                                if ("1".equals(dataObj.optString("sex"))) {
                                    informationBean.sex = PersonalInformationBean.SEX_MAN;
                                } else {
                                    informationBean.sex = PersonalInformationBean.SEX_WOMAN;
                                }

                                // Each count is parsed on its own: optString gives "" for a
                                // missing key, and "", blank or non-integer text throws
                                // NumberFormatException and falls back to 0 without touching the
                                // other counts. For example, number_accept_order "12" gives 12,
                                // while "" or "12.0" gives 0.
                                try {
                                    informationBean.acceptSize = Integer.parseInt(dataObj.optString("number_accept_order"));
                                } catch (NumberFormatException e) {
                                    informationBean.acceptSize = 0;
                                }

                                try {
                                    informationBean.collectionSize = Integer.parseInt(dataObj.optString("number_collection"));
                                } catch (NumberFormatException e) {
                                    informationBean.collectionSize = 0;
                                }

                                try {
                                    informationBean.focusSize = Integer.parseInt(dataObj.optString("number_concern"));
                                } catch (NumberFormatException e) {
                                    informationBean.focusSize = 0;
                                }

                                try {
                                    informationBean.fansSize = Integer.parseInt(dataObj.optString("number_fans"));
                                } catch (NumberFormatException e) {
                                    informationBean.fansSize = 0;
                                }

                                try {
                                    informationBean.releaseSize = Integer.parseInt(dataObj.optString("number_send_order"));
                                } catch (NumberFormatException e) {
                                    informationBean.releaseSize = 0;
                                }

                                try {
                                    // Parsed as a float, so "12.50" becomes 12.5 and is later
                                    // displayed as "12.5"; unparseable text gives 0.
                                    informationBean.balance = Float.parseFloat(dataObj.optString("wallet"));
                                } catch (NumberFormatException e) {
                                    informationBean.balance = 0;
                                }

                                try {
                                    informationBean.evaluationSize = Integer.parseInt(dataObj.optString("number_comments"));
                                } catch (NumberFormatException e) {
                                    informationBean.evaluationSize = 0;
                                }

                                // Kept as the raw string and shown unchanged by putData.
                                informationBean.credibilityNum = dataObj.optString("credibility");

                                // All three star ratings are set to 3 here, not read from the
                                // reply.
                                informationBean.attitudeStar = 3;
                                informationBean.qualityStar = 3;
                                informationBean.timeStar = 3;

                                // Only the exact string "1" marks the user as followed.
                                informationBean.isFocus = "1".equals(dataObj.optString("isFocuson"));

                                // Codes "0" to "3" map to not uploaded, successful, failed and
                                // under audit. Any other value, including a missing key, gives
                                // CERT_STATE_UNKNOW, for which putData hides both the alert and
                                // the certified badge.
                                String certState = dataObj.optString("cert_state");
                                if ("0".equals(certState)) {
                                    informationBean.certState = PersonalInformationBean.CERT_STATE_UNUPLOD;
                                } else if ("1".equals(certState)) {
                                    informationBean.certState = PersonalInformationBean.CERT_STATE_SUCCESSFUL;
                                } else if ("2".equals(certState)) {
                                    informationBean.certState = PersonalInformationBean.CERT_STATE_FAILURE;
                                } else if ("3".equals(certState)) {
                                    informationBean.certState = PersonalInformationBean.CERT_STATE_AUDIT;
                                } else {
                                    informationBean.certState = PersonalInformationBean.CERT_STATE_UNKNOW;
                                }

                                informationBean.sign = dataObj.optString("signature");

                                // The badge is hidden when the count is empty or "0". Otherwise
                                // the count is shown, and a color_type other than "1" or "2" keeps
                                // whatever background the badge already had.
                                String s = informationBean.coupon_num;
                                String point = informationBean.coupon_point;
                                //小红点
                                if (TextUtils.isEmpty(s) || "0".equals(s)) {
                                    couponLay.setVisibility(View.GONE);
                                } else {
                                    couponLay.setVisibility(View.VISIBLE);
                                    couponNum.setVisibility(View.VISIBLE);
                                    if ("1".equals(point)) {
                                        couponNum.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_red_point_20dp));
                                    } else if ("2".equals(point)) {
                                        couponNum.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_blue_point_20dp));
                                    }
                                    couponNum.setText(informationBean.coupon_num);
                                }

                                // Views are filled only on this path; the error branches below
                                // just show a toast and leave the screen as it was.
                                putData();
                            }
                        } else if ("-1".equals(rootObj.optString("result"))) {
                            informationBean.type = false;
                            informationBean.info = "登陆失效，请重新登录";
                            T(informationBean.info);
                        } else {
                            // For example, result "0" shows the server-error message with 0
                            // appended.
                            informationBean.type = false;
                            informationBean.info = "访问错误，服务端返回异常：" + rootObj.optString("result");
                            T(informationBean.info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    informationBean = PersonalInformationBean.EMPTY;

                    if (!TextUtils.isEmpty(rootObj.toString())) {
                        T("" + informationBean.info);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Same stale-id check as onSuccess. A current failure stops the spinner, clears
                // isLoading and shows the error text, while the displayed values stay as they
                // were.
                if(!TextUtils.equals(requestUserId, userId)){
                    return;
                }
                if(swipeRefreshLayout != null){
                    swipeRefreshLayout.setRefreshing(false);
                }
                isLoading = false;
                T(error_msg);
            }
        });
    }

    /**
     * Notifies the listener first, even with a null bean, then fills the views. The view part
     * needs both a bean and a created view, and portraitView is set only in initView.
     */
    private void putData(){
        if(personalInformationListener != null){
            personalInformationListener.onDataInit(informationBean);
        }

        if(informationBean != null && portraitView != null){

            // 设置余额数据
            if(TextUtils.isEmpty(userId)){
                SharedPreferencesUtils.putBalance(getContext(),String.valueOf(informationBean.balance));

            }


            requestManager.load(informationBean.portraitUrl).transform(glideCircleTransform).into(portraitView);
            // isShown is true only while the bar and all its ancestors are visible and attached,
            // so level and experience are skipped when that section is hidden.
            if(experienceView.isShown()){
                experienceView.setMax(informationBean.integralAll);
                experienceView.setProgress(informationBean.integralExisting);

                requestManager.load(informationBean.medalUrl).into(levelView);
                // Shown as existing over total, for example 40 of 100 displays as "40/100".
                experienceNumView.setText(informationBean.integralExisting+"/"+informationBean.integralAll);
            }
            nameView.setText(informationBean.userName);
            if(informationBean.sex == PersonalInformationBean.SEX_MAN){
                sexView.setImageResource(R.drawable.ic_man);
            } else {
                sexView.setImageResource(R.drawable.ic_woman);
            }
            // Country and age are joined with a space and an age suffix, so country "A" and age
            // "25" display as "A 25岁".
            addressView.setText(informationBean.address+" "+informationBean.age+"岁");
            focusNumView.setText(""+informationBean.focusSize);
            fansNumView.setText(""+informationBean.fansSize);
            evaluationNumView.setText(""+informationBean.evaluationSize);
            collectionNumView.setText(""+informationBean.collectionSize);
            balanceView.setText(""+informationBean.balance);
            releaseView.setText(""+informationBean.releaseSize);
            acceptView.setText(""+informationBean.acceptSize);
            credibilityView.setText(informationBean.credibilityNum);
            // The radar chart appears only when the bean holds a list, and the line chart is
            // always hidden.
            if(informationBean.radarBeanList == null){
                radarView.setVisibility(View.GONE);
            } else {
                radarView.setVisibility(View.VISIBLE);
                radarView.setDataArray(informationBean.radarBeanList);
                radarView.start();
            }
            lineChart2View.setVisibility(View.GONE);
            // On the own profile the alert shows only for not-uploaded or failed certification,
            // each with its own message. Every other state hides it, and other users' profiles
            // never show it.
            if(TextUtils.isEmpty(userId)){
                alertView.setVisibility(View.VISIBLE);
                switch (informationBean.certState){
                    case PersonalInformationBean.CERT_STATE_UNUPLOD: {
                        alertTextView.setText("您尚未提交个人认证，请点击前往。");
                    }break;
                    case PersonalInformationBean.CERT_STATE_FAILURE:{
                        alertTextView.setText("您的个人认证未通过，请点击前往重试。");
                    }break;
                    default:{
                        alertView.setVisibility(View.GONE);
                    }
                }
            } else {
                alertView.setVisibility(View.GONE);
            }

            // The certified badge depends only on the state, so it also shows on another user's
            // profile.
            if(informationBean.certState == PersonalInformationBean.CERT_STATE_SUCCESSFUL){
                certifiedView.setVisibility(View.VISIBLE);
            } else {
                certifiedView.setVisibility(View.GONE);
            }
            signView.setText(informationBean.sign);
        }
    }

    /**
     * 设置其他用户Id
     * @param userId 其他用户Id
     */
    public void setUserId(String userId) {
        // Switching user drops the old bean and clears isLoading, so the next onRefresh starts at
        // once and the old request's callbacks are ignored by their id check. Passing the same id
        // again also starts a new request, and the earlier one is not dropped, because its id
        // still matches. Before attach only the id is stored, and onResume loads it.
        this.userId = userId;
        this.informationBean = null;
        this.isLoading = false;
        if(getActivity() != null){
            onRefresh();
        }
    }

    /**
     * Runs on every return to the screen and always ends in onRefresh, which does nothing while a
     * request is in flight.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Skipping both the disk and memory caches makes each resume read the current file, so a
        // replaced background shows at once, with a 1000 ms cross-fade. The file name is derived
        // from the signed-in user's phone number.
        requestManager.load(new File(OtherUtil.getBGImgPath(), OtherUtil.getUserInfoBg(getPhone())))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .crossFade(1000)
                .into(bgView);
        // Wallet and configuration sections belong to the own profile only.
        if(TextUtils.isEmpty(userId)){
            configurationView.setVisibility(View.VISIBLE);
            walletView.setVisibility(View.VISIBLE);
        } else {
            configurationView.setVisibility(View.GONE);
            walletView.setVisibility(View.GONE);
        }

        // With no data yet this only notifies the listener with null, since putData fills views
        // only when a bean exists.
        if(informationBean == null){
            putData();
        }

        onRefresh();
    }

    /**
     * 是否显示背景颜色的标题栏
     */
    public void setShowTitle(boolean showTitle) {
        // The view is updated at once if it exists; otherwise initView applies the flag later.
        // Because onScrollChange skips the bar while it is hidden, turning it back on keeps the
        // alpha from the last scroll it handled.
        if(this.showTitle != showTitle){
            this.showTitle = showTitle;
            if(titleView != null){
                if(showTitle){
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
            // Every click is ignored while viewing another user, including the alert's cancel
            // button.
            if (TextUtils.isEmpty(userId)) {
                switch (v.getId()) {

                    case R.id.fragment_personal_information_focus_btn: {
                        Intent intent = new Intent(getContext(), FocusAndFansActivity.class);
                        // Focus and fans open the same activity, with ARG_TYPE 0 from the focus
                        // button and 1 from the fans button.
                        intent.putExtra("ARG_TYPE", 0);
                        startActivity(intent);
                    }
                    break;

                    case R.id.fragment_personal_information_fans_btn: {
                        Intent intent = new Intent(getContext(), FocusAndFansActivity.class);
                        intent.putExtra("ARG_TYPE", 1);
                        startActivity(intent);
                    }
                    break;

                    case R.id.fragment_personal_information_evaluation_btn: {
                        Intent intent = new Intent(getContext(), EvaluateActivity.class);
                        startActivity(intent);
                    }
                    break;

                    case R.id.fragment_personal_information_collection_btn: {
                        Intent intent = new Intent(getContext(), CollectionActivity.class);
                        startActivity(intent);
                    }
                    break;

                    case R.id.fragment_personal_information_wallet: {
                        Intent intent = new Intent(getContext(), WalletActivity.class);
                        startActivity(intent);
                    }
                    break;

                    case R.id.fragment_personal_information_cashcoupon: {//代金券
                        // 领取优惠券
                        Intent intent = new Intent(getContext(), ObtainCouponActivity.class);
                        // Both coupon screens use request code 1, and onActivityResult refreshes
                        // the profile when they finish with result code 1.
                        startActivityForResult(intent,1);
                    }
                    break;

                    case R.id.fragment_personal_information_mycoupon: {//我的优惠券
                        Intent intent = new Intent(getContext(), MyCouponsActivity.class);
                        startActivityForResult(intent,1);
                    }
                    break;

                    case R.id.fragment_personal_information_integral: {
                        T("暂未开通积分功能");
                    }
                    break;

                    // The certification row and the alert banner open the same screen.
                    case R.id.fragment_personal_information_certification:
                    case R.id.fragment_personal_information_alert: {
                        Intent intent = new Intent(getContext(), CertificationActivity.class);
                        startActivity(intent);
                    }
                    break;

                    case R.id.fragment_personal_information_resume: {
                        Intent intent = new Intent(getContext(), ResumeEditActivity.class);
                        startActivity(intent);
                    }
                    break;

                    case R.id.fragment_personal_information_service: {
                        // ACTION_DIAL only opens the dialer with the number filled in. An empty
                        // number string does nothing.
                        String phoneNumber = getString(R.string.customer_service_telephone);
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                            startActivity(phoneIntent);
                        }
                    }
                    break;

                    case R.id.fragment_personal_information_comp: {
                        Intent intent = new Intent(getContext(), CompShenqingRenzhengActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case R.id.fragment_personal_information_company: {
                        startActivity(new Intent(getContext(), CompanyApproveStartActivity.class));
                    }
                    break;

                    case R.id.fragment_personal_information_position: {
                        Intent intent = new Intent(getContext(), NewOrderAddressChoseActivity.class);
                        startActivity(intent);
                    }
                    break;

                    case R.id.fragment_personal_information_setting: {  //设置
                        Intent intent = new Intent(getContext(), SettingActivity.class);
                        startActivity(intent);
                    }
                    break;

                    case R.id.fragment_personal_information_compile: {
                        // Passes the portrait with the name PORTRAIT as a shared-element pair to
                        // the target screen.
                        startActivity(new Intent(getContext(), ModifiedUserInfoActivity.class), Pair.create(portraitView, "PORTRAIT"));
                    }
                    break;

                    case R.id.fragment_personal_information_alert_cancel: {
                        // Hides the alert only until the next putData, which shows it again while
                        // the state is still not uploaded or failed.
                        alertView.setVisibility(View.GONE);

                    }
                    break;
                    default:
                        break;
                }
            }
        }

    /**
     * A single listener, which putData notifies with each bean, or with null when onResume runs
     * before any data.
     */
    private PersonalInformationListener personalInformationListener;

    public PersonalInformationListener getPersonalInformationListener() {
        return personalInformationListener;
    }

    public void setPersonalInformationListener(PersonalInformationListener personalInformationListener) {
        this.personalInformationListener = personalInformationListener;
    }

    private static final int GET_DATA_SUCCESS = 889;
    private static final int GET_DATA_ERROR = 890;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the coupon screens' request code 1 with result code 1 triggers a reload; any other
        // result leaves the data as it is.
        if(requestCode == 1 && resultCode == 1){
            // 刷新数据
            onRefresh() ;
        }
    }

    /**
     * Receives the bean before the views are filled, and may receive null.
     */
    public interface PersonalInformationListener{
        void onDataInit(PersonalInformationBean personalInformationBean);
    }
}
