/*
 * Shows one evaluation in detail. onCreate reads the evaluation and role ids from the launching
 * intent, finds the views and sets up a three-column image grid, then getData requests the record
 * over the network. The success callback parses the JSON data object into an EvaluateDetailBean,
 * stores it in the activity field and calls setData. setData fills the text views, loads the type
 * and user images, refreshes the grid and draws the five stars from the rounded score. The stored
 * bean is shared state: the grid shows no items and the order button does nothing until a
 * successful load has set it.
 */
package com.sellavel.workscoming.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.order.OrderStateActivity;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.activity.other.ImageDetailActivity;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.CircleBgDrawable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateDetailActivity extends BaseActivity {

    /**
     * Intent extra keys, both read as strings in onCreate; a missing value becomes an empty
     * string.
     */
    public static final String ARG_EVALUATE_ID = "ARG_EVALUATE_ID";
    public static final String ARG_ROLE_ID = "ARG_ROLE_ID";

    private String evalId;
    private String roleId;

    /**
     * Set only after a successful response that has a data object, and stays null otherwise; the
     * adapter and the order click check for that.
     */
    private EvaluateDetailBean evaluateDetailBean;
    /**
     * Background of the type icon's circular backdrop, created in initView and recoloured in
     * setData with the evaluation type colour.
     */
    private CircleBgDrawable circleBgDrawable;
    private GlideCircleTransform glideCircleTransform;
    /**
     * Most recent loading dialog; getData dismisses any previous one before replacing it, and both
     * network callbacks dismiss it.
     */
    private Dialog loadDialog;

    private EvaluationAdapter evaluationAdapter;

    //================================
    private ImageView typeImageView;
    private ImageView userImageView;
    private TextView titleView;
    private TextView addressView;
    private TextView userNameView;
    private TextView priceView;
    private TextView orderTimeView;
    private TextView evaTimeView;
    private TextView messageView;
    private TextView scoreView;

    private RecyclerView imagesView;

    private ImageView star1View;
    private ImageView star2View;
    private ImageView star3View;
    private ImageView star4View;
    private ImageView star5View;
    //================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_evaluate_detail_toolbar);

        setSupportActionBar(toolbar);
        evalId = getIntent().getStringExtra(ARG_EVALUATE_ID);
        if (evalId == null) evalId = "";
        roleId = getIntent().getStringExtra(ARG_ROLE_ID);
        if (roleId == null) roleId = "";
        // Order matters: initView must find imagesView and create circleBgDrawable before
        // initRecyclerView and setData use them, and the adapter must exist before a response
        // calls notifyDataSetChanged.
        initView();
        initRecyclerView();
        getData();
    }

    private void initView() {
        typeImageView = (ImageView) findViewById(R.id.activity_evaluate_detail_type_img);
        userImageView = (ImageView) findViewById(R.id.activity_evaluate_detail_user_img);
        titleView = (TextView) findViewById(R.id.activity_evaluate_detail_title);
        addressView = (TextView) findViewById(R.id.activity_evaluate_detail_address);
        userNameView = (TextView) findViewById(R.id.activity_evaluate_detail_name);
        priceView = (TextView) findViewById(R.id.activity_evaluate_detail_price);
        orderTimeView = (TextView) findViewById(R.id.activity_evaluate_detail_ordertime);
        evaTimeView = (TextView) findViewById(R.id.activity_evaluate_detail_evaluatetime);
        messageView = (TextView) findViewById(R.id.activity_evaluate_detail_message);
        scoreView = (TextView) findViewById(R.id.activity_evaluate_detail_score);
        imagesView = (RecyclerView) findViewById(R.id.activity_evaluate_detail_images);
        star1View = (ImageView) findViewById(R.id.activity_evaluate_detail_star1);
        star2View = (ImageView) findViewById(R.id.activity_evaluate_detail_star2);
        star3View = (ImageView) findViewById(R.id.activity_evaluate_detail_star3);
        star4View = (ImageView) findViewById(R.id.activity_evaluate_detail_star4);
        star5View = (ImageView) findViewById(R.id.activity_evaluate_detail_star5);
        // The activity is the click listener here; onClick below reacts only to this order view.
        findViewById(R.id.activity_evaluate_detail_order).setOnClickListener(this);

        glideCircleTransform = new GlideCircleTransform(this);
        findViewById(R.id.activity_evaluate_detail_type_img_bg).setBackground(circleBgDrawable = new CircleBgDrawable());
    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        imagesView.setLayoutManager(layoutManager);
        // The helper is given both the grid and this activity; the adapter hands it to every image
        // holder, which passes taps to it.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(imagesView, this);
        imagesView.setAdapter(
                evaluationAdapter = new EvaluationAdapter(LayoutInflater.from(this), helper, requestManager)
        );
    }

    /**
     * Writes the loaded bean into the views. When the bean is null or beanType is false, a message
     * goes to T and the views are left untouched.
     */
    private void setData() {
        if (evaluateDetailBean == null) {
            T("获取数据失败");
            return;
        }
        if (!evaluateDetailBean.beanType) {
            T(evaluateDetailBean.beanMsg);
            return;
        }
        circleBgDrawable.setColor(evaluateDetailBean.typeColor);
        requestManager.load(evaluateDetailBean.typeImg).into(typeImageView);
        requestManager.load(evaluateDetailBean.userImg).transform(glideCircleTransform).into(userImageView);
        titleView.setText(evaluateDetailBean.title);
        addressView.setText("任务地址:" + evaluateDetailBean.address);
        userNameView.setText(evaluateDetailBean.userName);
        priceView.setText(evaluateDetailBean.price);
        orderTimeView.setText("任务时间:" + evaluateDetailBean.orderTime);
        evaTimeView.setText(evaluateDetailBean.evaTime);
        messageView.setText(evaluateDetailBean.message);
        scoreView.setText("综合评价(" + evaluateDetailBean.score + ")");

        // The grid reads images straight from the bean, so a refresh is all it needs to show the
        // new array.
        evaluationAdapter.notifyDataSetChanged();

        int score = 0;
        try {
            // Rounds half up by adding 0.5 and truncating. For example, "3.6" gives 4.1 and then
            // 4, while "4.4" gives 4.9 and then 4. A score that fails to parse leaves 0, so every
            // star is drawn empty.
            score = (int) (Double.parseDouble(evaluateDetailBean.score) + 0.5);
        } catch (Exception ignored) {
        }
        onScoreChange(score);
    }

    private void getData() {
        // With no evaluation id nothing can be requested, so the activity closes at once.
        if (TextUtils.isEmpty(evalId)) {
            T("评价数据无法获取");
            finish();
            return;
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        loadDialog = LoadDialog.getInstance(this, "正在加载", "正在获取数据，请稍等");
        // Sends the token from getToken with the evaluation and role ids; the handler below
        // receives the response.
        NetTasks.getEvaluationDetail(this, myOkHttp, getToken(), evalId, roleId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                // A fresh local bean is filled and assigned to the activity field only once fully
                // parsed, so a failure partway through keeps the previous state.
                EvaluateDetailBean evaluateDetailBean = new EvaluateDetailBean();
                try {
                    // A result of "1" marks success. Any other value reports the info text, or a
                    // fixed fallback when info is empty.
                    if ("1".equals(response.optString("result"))) {
                        JSONObject data = response.optJSONObject("data");
                        // Without a data object the message is reported, but the field is not set
                        // and setData is not called.
                        if (data == null) {
                            evaluateDetailBean.beanType = false;
                            evaluateDetailBean.beanMsg = "无内容消息";
                            T(evaluateDetailBean.beanMsg);
                        } else {
                            evaluateDetailBean.beanType = true;

                            evaluateDetailBean.message = data.optString("eval_content");

                            JSONArray imagesArr = data.optJSONArray("eval_image_list");
                            // An absent or empty image list keeps images null, which getItemCount
                            // treats as zero items.
                            if (imagesArr != null && imagesArr.length() > 0) {
                                String[] images = new String[imagesArr.length()];
                                int count = imagesArr.length();
                                for (int i = 0; i < count; i++) {
                                    // getString can throw JSONException. The catch below only
                                    // prints it, so the bean is dropped and setData is not
                                    // reached.
                                    images[i] = imagesArr.getString(i);
                                }
                                evaluateDetailBean.images = images;
                            }
                            evaluateDetailBean.evaTime = data.optString("eval_addtime");

                            evaluateDetailBean.userName = data.optString("eval_user_name");
                            evaluateDetailBean.userImg = data.optString("eval_user_image");

                            evaluateDetailBean.orderId = data.optString("eval_order_id");

                            evaluateDetailBean.title = data.optString("eval_order_title");
                            evaluateDetailBean.orderTime = data.optString("eval_order_addtime");
                            evaluateDetailBean.price = data.optString("eval_order_price");
                            evaluateDetailBean.address = data.optString("eval_address");

                            // Any colour text that Color.parseColor rejects falls back to blue,
                            // the same as the bean's default.
                            try {
                                int color = Color.parseColor(data.optString("eval_type_color"));
                                evaluateDetailBean.typeColor = color;
                            } catch (Exception e) {
                                evaluateDetailBean.typeColor = Color.BLUE;
                            }
                            evaluateDetailBean.typeImg = data.optString("eval_type_image");

                            evaluateDetailBean.score = data.optString("eval_score");

                            EvaluateDetailActivity.this.evaluateDetailBean = evaluateDetailBean;
                            setData();
                        }
                    } else {
                        evaluateDetailBean.beanType = false;
                        evaluateDetailBean.beanMsg = response.optString("info");
                        if (TextUtils.isEmpty(evaluateDetailBean.beanMsg))
                            evaluateDetailBean.beanMsg = "访问失败，但未找到错误原因";

                        T(evaluateDetailBean.beanMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String strResponse) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                T("获取数据时出错。" + strResponse);
            }
        });
    }

    /**
     * Draws filled stars for positions 1 to score and empty stars for the rest, using two
     * fall-through switches. For 3, the first switch enters at case 3 and fills stars 3, 2 and 1.
     * The second also enters at case 3 and empties stars 4 and 5. A 0 fills nothing and empties
     * all five, and a 5 fills all five and matches no case in the second switch. Values outside 0
     * to 5 match neither switch, so the icons keep their previous images.
     */
    private void onScoreChange(int score) {
        switch (score) {
            case 5:
                star5View.setImageResource(R.drawable.ic_star);
            case 4:
                star4View.setImageResource(R.drawable.ic_star);
            case 3:
                star3View.setImageResource(R.drawable.ic_star);
            case 2:
                star2View.setImageResource(R.drawable.ic_star);
            case 1:
                star1View.setImageResource(R.drawable.ic_star);
                break;
        }
        switch (score) {
            case 0:
                star1View.setImageResource(R.drawable.ic_hxing);
            case 1:
                star2View.setImageResource(R.drawable.ic_hxing);
            case 2:
                star3View.setImageResource(R.drawable.ic_hxing);
            case 3:
                star4View.setImageResource(R.drawable.ic_hxing);
            case 4:
                star5View.setImageResource(R.drawable.ic_hxing);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_evaluate_detail_order: {//前往订单详情
                // Does nothing until a bean with an order id has loaded; the order type extra is
                // always "1".
                if (evaluateDetailBean != null && !TextUtils.isEmpty(evaluateDetailBean.orderId)) {
                    Intent intent = new Intent(this, OrderStateActivity.class);
                    intent.putExtra("ARG_ORDER_ID", evaluateDetailBean.orderId);
                    intent.putExtra("ARG_ORDER_TYPE", "1");
                    startActivity(intent);
                }
            }
            break;
        }
    }

    /**
     * Image grid adapter. It keeps no list of its own and reads the images array of the activity's
     * current bean, so a new bean needs only notifyDataSetChanged.
     */
    private class EvaluationAdapter extends RecyclerView.Adapter<EvaluationImageHolder> {

        private LayoutInflater inflater;
        private LItemTouchHelper itemTouchHelper;
        private RequestManager requestManager;

        EvaluationAdapter(LayoutInflater inflater, LItemTouchHelper itemTouchHelper, RequestManager requestManager) {
            this.inflater = inflater;
            this.itemTouchHelper = itemTouchHelper;
            this.requestManager = requestManager;
        }

        @Override
        public EvaluationImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            EvaluationImageHolder holder = new EvaluationImageHolder(
                    inflater.inflate(EvaluationImageHolder.LAYOUT_ID, parent, false)
            );
            // Every holder shares the one touch helper and request manager given at construction.
            holder.setHelper(itemTouchHelper);
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(EvaluationImageHolder holder, int position) {
            if (holder != null) {
                holder.onBind(evaluateDetailBean.images[position]);
            }
        }

        @Override
        public int getItemCount() {
            // Zero until a loaded bean has images, which keeps the array access in
            // onBindViewHolder within range.
            return evaluateDetailBean == null || evaluateDetailBean.images == null
                    ? 0
                    : evaluateDetailBean.images.length;
        }
    }

    /**
     * One grid cell showing a single image; a tap on it goes to the helper set by the adapter,
     * together with this holder.
     */
    private class EvaluationImageHolder extends BaseHolder implements View.OnClickListener {
        public static final int LAYOUT_ID = R.layout.item_evaluate_image;

        private ImageView imageView;

        public EvaluationImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView.setOnClickListener(this);
        }

        public void onBind(String imagePath) {
            requestManager.load(imagePath).into(imageView);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            helper.onItemViewClick(this, v);
        }
    }

    /**
     * Parsed evaluation record. Text fields default to empty strings, so setData can pass them to
     * setText as they are. images stays null when the response has none, and typeColor defaults to
     * blue. beanType and beanMsg tell whether the load succeeded and hold the message to report if
     * it did not.
     */
    public static class EvaluateDetailBean {
        public boolean beanType = true;
        public String beanMsg = "";
        public String orderId = "";
        public String orderType = "";
        public String address = "";
        public String title = "";
        public String price = "";
        public String orderTime = "";
        public String evaTime = "";
        public String userName = "";
        public String userImg = "";
        public String message = "";
        public String[] images = null;
        public String score = "";
        public String typeImg = "";
        public int typeColor = Color.BLUE;
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View view) {
        super.onItemViewClick(holder, view);
        // getAdapterPosition is negative when the holder no longer maps to an item, so the range
        // check skips such taps. The viewer gets the whole array plus the index; tapping the
        // second image sends index 1.
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < evaluateDetailBean.images.length) {
            Intent intent = new Intent(this, ImageDetailActivity.class);
            intent.putExtra("ARG_IMAGE_PATHES", evaluateDetailBean.images);
            intent.putExtra("ARG_IMAGE_INDEX", position);
            startActivity(intent);
        }
    }
}
