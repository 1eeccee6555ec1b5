/*
 * Shows a paged list of evaluations in a RecyclerView, with pull-to-refresh and load-more on
 * scroll. onActivityCreated builds the list, then calls onRefresh, which resets to the first page.
 * Both onRefresh and the scroll listener's onMore set the shared isLoading flag and the page
 * number, then call getData. getData sends a request whose flag depends on fragmentType. The
 * JsonResponse callbacks clear isLoading, stop the spinner, and either merge parsed rows into
 * evaluationBeans or step page back. Row clicks go through the LItemTouchHelper to
 * onItemViewClick, which opens the detail screen with the row's id and a role id.
 */
package com.sellavel.workscoming.fragment.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.user.EvaluateDetailActivity;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OnScrollDownListener;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.RingDrawable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The type picks both the list flag sent by getData and the role id from getRole: TYPE_FOR_ME
     * sends "1" and TYPE_FOR_OTHERS sends "0".
     */
    public static final int TYPE_FOR_OTHERS = 1;
    public static final int TYPE_FOR_ME = 0;
    /**
     * Page numbers start at 1, and every decrement is guarded by page > MIN_PAGE, so page never
     * drops below this.
     */
    private static final int MIN_PAGE = 1;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int fragmentType = TYPE_FOR_ME;
    private EvaluationAdapter evaluationAdapter;
    /**
     * The adapter, the response handler and the click handler all share this list. It is created
     * in initRecyclerView, so it is null until onActivityCreated runs, which is why getItemCount
     * checks for null.
     */
    private ArrayList<EvaluationBean> evaluationBeans;
    private int page = MIN_PAGE;
    /**
     * One guard covers refresh, load-more and row clicks. It is set true before each request and
     * cleared in both onSuccess and onFailure.
     */
    private boolean isLoading = false;
    private View nullView;

    /**
     * The type is kept in a plain field rather than an arguments Bundle, so it must be set here or
     * through setFragmentType before onActivityCreated starts the first load.
     */
    public static EvaluateFragment newInstance(int fragmentType) {
        EvaluateFragment instance = new EvaluateFragment();
        instance.setFragmentType(fragmentType);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluate, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_evaluate_swiperefreshlayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_evaluate_recyclerview);
        nullView = view.findViewById(R.id.fragment_evaluate_null);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initRecyclerView must run before onRefresh, because the response handler writes into
        // evaluationBeans and notifies evaluationAdapter, and both are created there.
        initRecyclerView();
        onRefresh();
    }

    private void initRecyclerView() {
        evaluationBeans = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The helper is built with this fragment, which is how holder clicks come back to
        // onItemViewClick.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        recyclerView.setAdapter(evaluationAdapter = new EvaluationAdapter(LayoutInflater.from(getContext()), helper, requestManager));
        // Supplies onMore, which fetches the next page.
        recyclerView.addOnScrollListener(new ListOnScrollDownListener(layoutManager));
    }

    @Override
    public String getTitle() {
        String shortTitle;
        switch (fragmentType) {
            case TYPE_FOR_ME:
                shortTitle = "他人评价";
                break;
            case TYPE_FOR_OTHERS:
                shortTitle = "我的评价";
                break;
            default:
                shortTitle = super.getTitle();
                break;
        }
        return shortTitle;
    }

    @Override
    public void onRefresh() {
        // A swipe during any load in flight, including a load-more, is ignored. The spinner then
        // stops when that earlier request's callback calls setRefreshing(false).
        if (!isLoading) {
            isLoading = true;
            // Resetting to MIN_PAGE makes onSuccess clear the old rows before adding new ones, so
            // a refresh replaces the list instead of appending.
            page = MIN_PAGE;
            getData();
        }
    }

    private void getData() {
        // The current page is sent unchanged. A type other than the two constants sends no
        // request.
        switch (fragmentType) {
            case TYPE_FOR_ME:
                NetTasks.getEvaluationList(getActivity(), myOkHttp, getToken(), "1", page, new JsonResponse());
                break;
            case TYPE_FOR_OTHERS:
                NetTasks.getEvaluationList(getActivity(), myOkHttp, getToken(), "0", page, new JsonResponse());
                break;
        }
    }

    private class JsonResponse extends JsonResponseHandler {

        @Override
        public void onSuccess(int statusCode, JSONObject jsonObject) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            ArrayList<EvaluationBean> input = new ArrayList<>();
            try {
                // Only result "1" adds rows and touches the empty view. Any other result still
                // stops the spinner and rolls a later page back, so the next scroll asks again.
                if ("1".equals(jsonObject.optString("result"))) {
                    JSONArray array = jsonObject.optJSONArray("data");
                    // A missing or empty data array adds nothing. On page 1 this still clears the
                    // list and shows the empty view. On a later page the page number is kept: for
                    // example, an empty page 3 leaves page at 3, so the next onMore asks for page
                    // 4.
                    if (array != null && array.length() > 0) {
                        int count = array.length();
                        for (int pos = 0; pos < count; pos++) {
                            EvaluationBean eb = new EvaluationBean();
                            JSONObject ob = array.getJSONObject(pos);
                            eb.address = ob.optString("eval_address");
                            eb.addTime = ob.optString("eval_addtime");
                            eb.content = ob.optString("eval_content");
                            eb.id = ob.optString("eval_id");
                            eb.price = ob.optString("eval_order_price");
                            eb.title = ob.optString("eval_order_title");
                            eb.score = ob.optString("eval_score");
                            try {
                                // Color.parseColor throws IllegalArgumentException for an empty or
                                // unrecognised string, such as when the key is missing and
                                // optString returns "". The row then falls back to blue.
                                eb.typeColor = Color.parseColor(ob.optString("eval_type_color"));
                            } catch (Exception e) {
                                eb.typeColor = Color.BLUE;
                            }
                            eb.userImage = ob.optString("eval_user_image");
                            input.add(eb);
                        }
                    }
                    // Only the first page clears, so later pages are appended after earlier ones.
                    if (page == MIN_PAGE) evaluationBeans.clear();
                    if (input != null) {
                        evaluationBeans.addAll(input);
                    }
                    // The empty view follows the size of the whole accumulated list, not of this
                    // page.
                    if (evaluationBeans.size() < 1) {
                        nullView.setVisibility(View.VISIBLE);
                    } else {
                        nullView.setVisibility(View.GONE);
                    }
                    evaluationAdapter.notifyDataSetChanged();
                } else if (page > MIN_PAGE) {
                    page--;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            T("获取数据出错。" + error_msg);
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            // Rolls back the increment made in onMore. For example, if page 2 fails, page returns
            // to 1 and the next scroll asks for page 2 again.
            if (page > MIN_PAGE) {
                page--;
            }
        }
    }

    /**
     * Looks up the views once per inflated row. The ring drawable behind the avatar is recoloured
     * on every bind, because holders are reused across rows.
     */
    private class EvaluationHolder extends BaseHolder implements View.OnClickListener {
        public static final int LAYOUT_ID = R.layout.item_evaluation;
        private TextView titleView;
        private TextView priceView;
        private TextView timeView;
        private TextView addressView;
        private TextView messageView;
        private TextView scoreView;
        private ImageView imageView;
        private ImageView star1View;
        private ImageView star2View;
        private ImageView star3View;
        private ImageView star4View;
        private ImageView star5View;
        private View lineView;
        private RingDrawable ringDrawable;
        private GlideCircleTransform glideCircleTransform;

        public EvaluationHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_evaluation_title);
            priceView = (TextView) itemView.findViewById(R.id.item_evaluation_price);
            timeView = (TextView) itemView.findViewById(R.id.item_evaluation_time);
            addressView = (TextView) itemView.findViewById(R.id.item_evaluation_address);
            messageView = (TextView) itemView.findViewById(R.id.item_evaluation_massage);
            scoreView = (TextView) itemView.findViewById(R.id.item_evaluation_score);
            imageView = (ImageView) itemView.findViewById(R.id.item_evaluation_img);
            star1View = (ImageView) itemView.findViewById(R.id.item_evaluation_star1);
            star2View = (ImageView) itemView.findViewById(R.id.item_evaluation_star2);
            star3View = (ImageView) itemView.findViewById(R.id.item_evaluation_star3);
            star4View = (ImageView) itemView.findViewById(R.id.item_evaluation_star4);
            star5View = (ImageView) itemView.findViewById(R.id.item_evaluation_star5);
            lineView = itemView.findViewById(R.id.item_evaluation_line);
            ringDrawable = new RingDrawable(getContext());
            // This primary colour only lasts until the first onBind replaces it with the row's
            // typeColor.
            ringDrawable.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            imageView.setBackground(ringDrawable);
            itemView.setOnClickListener(this);
            glideCircleTransform = new GlideCircleTransform(getContext());
        }

        public void onBind(EvaluationBean bean) {
            titleView.setText(bean.title);
            priceView.setText(bean.price);
            timeView.setText("任务时间:" + bean.addTime);
            addressView.setText("任务地址:" + bean.address);
            messageView.setText(bean.content);
            scoreView.setText("综合评分(" + bean.score + ")");
            int scoreCount;
            if (TextUtils.isEmpty(bean.score)) scoreCount = 0;
            else {
                try {
                    // Adding 0.5 and casting rounds non-negative scores to the nearest whole
                    // number: "3.6" gives 4 and "4.4" gives 4. A result outside 0 to 5, such as 6
                    // from "5.6", matches no case in onScoreChange, so the stars keep whatever a
                    // reused view last showed.
                    scoreCount = (int) ((Double.parseDouble(bean.score) + 0.5));
                } catch (Exception e) {
                    scoreCount = 0;
                }
            }
            onScoreChange(scoreCount);

            titleView.setText(bean.title);
            requestManager.load(bean.userImage).transform(glideCircleTransform).into(imageView);
            // The avatar ring and the divider line both take the row's colour, which is blue when
            // the server colour could not be parsed.
            ringDrawable.setColor(bean.typeColor);
            lineView.setBackgroundColor(bean.typeColor);
        }

        // Fills stars up to the score, then empties the rest (intentional fall-through)
        private void onScoreChange(int i) {
            // For example, i = 3: the first switch fills stars 3, 2 and 1, and the second switch
            // empties stars 4 and 5. i = 0 skips the first switch and empties all five.
            switch (i) {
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
            switch (i) {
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
            // Forwards to the helper that the adapter set in onCreateViewHolder.
            helper.onItemViewClick(this, v);
        }
    }

    public void setFragmentType(int fragmentType) {
        this.fragmentType = fragmentType;
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View view) {
        super.onItemViewClick(holder, view);
        // Clicks are ignored while a load is running, because onSuccess may clear or replace the
        // list the position refers to.
        if (!isLoading) {
            int index = holder.getAdapterPosition();
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a layout is pending,
            // and the bounds check filters that out along with stale indexes.
            if (index >= 0 && index < evaluationBeans.size()) {
                Intent intent = new Intent(getContext(), EvaluateDetailActivity.class);
                intent.putExtra("ARG_EVALUATE_ID", evaluationBeans.get(index).id);
                // The role id uses the same "1" or "0" mapping that getData sends for this
                // fragment type.
                intent.putExtra("ARG_ROLE_ID", getRole());
                startActivity(intent);
            }
        }
    }

    private String getRole() {
        String roleId;
        switch (fragmentType) {
            case TYPE_FOR_OTHERS:
                roleId = "0";
                break;
            case TYPE_FOR_ME:
                roleId = "1";
                break;
            default:
                // An unknown type yields an empty role id.
                roleId = "";
        }
        return roleId;
    }

    private class EvaluationAdapter extends RecyclerView.Adapter<EvaluationHolder> {
        private LayoutInflater inflater;
        private LItemTouchHelper itemTouchHelper;
        private RequestManager requestManager;

        EvaluationAdapter(LayoutInflater inflater, LItemTouchHelper itemTouchHelper, RequestManager requestManager) {
            this.inflater = inflater;
            this.itemTouchHelper = itemTouchHelper;
            this.requestManager = requestManager;
        }

        @Override
        public EvaluationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            EvaluationHolder holder = new EvaluationHolder(inflater.inflate(EvaluationHolder.LAYOUT_ID, parent, false));
            // Every holder gets the shared helper and request manager before it is bound, because
            // onClick and onBind use them.
            holder.setHelper(itemTouchHelper);
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(EvaluationHolder holder, int position) {
            if (holder != null) {
                holder.onBind(evaluationBeans.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // This returns 0 before initRecyclerView has created the list.
            return evaluationBeans == null ? 0 : evaluationBeans.size();
        }
    }

    /**
     * onScroll is left empty, and only onMore acts. It uses the same isLoading guard as onRefresh,
     * so a scroll during a refresh fetches nothing.
     */
    private class ListOnScrollDownListener extends OnScrollDownListener {

        ListOnScrollDownListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onScroll(boolean isScrollDown, int newState) {
        }

        @Override
        public void onMore() {
            if (!isLoading) {
                isLoading = true;
                // page advances before the request is sent. onFailure and a non-"1" result step it
                // back, so a failed page is asked for again.
                page++;
                getData();
            }
        }
    }

    /**
     * Holds one parsed row. Every field is the server string as returned, except typeColor, which
     * is already parsed to an int colour.
     */
    private class EvaluationBean {
        public String addTime;
        public String address;
        public String content;
        public String id;
        public String price;
        public String score;
        public String title;
        public int typeColor;
        public String userImage;
    }
}
