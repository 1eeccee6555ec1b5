/*
 * Shows the signed-in user's skill certificates in a pull-to-refresh list and lets the user view,
 * edit or delete each one. onRefresh resets the page and sets isLoading, then getData fetches the
 * list through NetTasks; its callback parses the JSON into beans, fills certificateBeans, toggles
 * the empty view and notifies ListAdapter. Row clicks go from each holder to a shared
 * LItemTouchHelper built with this fragment, and onItemViewClick acts on the clicked view's id. A
 * successful delete triggers another refresh. When the host activity implements
 * OnListScrollStateChangeListener, it is told whether the list is being dragged.
 */
package com.sellavel.workscoming.fragment.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.sellavel.workscoming.activity.user.AddSkillCertificateActivity;
import com.sellavel.workscoming.bean.user.SkillsCertificateBean;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OnScrollDownListener;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadCertificateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * First page number. onRefresh resets page to it, and getData clears the list only when page
     * equals it.
     */
    private static final int MIN_PAGE = 1;

    /**
     * Set in onAttach only when the host implements the interface, and cleared in onDestroy; while
     * it is null, scroll events are dropped.
     */
    private OnListScrollStateChangeListener stateChangeListener;

    /**
     * Placeholder that getData shows when the list ends up empty and hides otherwise.
     */
    private View nullView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ListAdapter adapter;
    /**
     * Progress dialog shown while a delete request runs; any earlier one is dismissed before it is
     * replaced.
     */
    private Dialog loadDialog;

    /**
     * Backing list read directly by ListAdapter and by onItemViewClick; it is created in
     * initRecyclerView, so it exists once the view is built.
     */
    private ArrayList<SkillsCertificateBean> certificateBeans;

    private int page = MIN_PAGE;
    /**
     * True from onRefresh until either response callback runs; it blocks overlapping refreshes and
     * ignores row clicks meanwhile.
     */
    private boolean isLoading = false;

    public static UploadCertificateFragment newInstance() {
        UploadCertificateFragment fragment = new UploadCertificateFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here because onCreateView has already run, so the list, adapter
        // and views exist when the response arrives.
        this.onRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_upload_certificate, container, false);
        this.nullView = root.findViewById(R.id.fragment_upload_certificate_null);
        this.recyclerView = (RecyclerView) root.findViewById(R.id.fragment_upload_certificate_recyclerview);
        this.refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.fragment_upload_certificate_swiperefreshlayout);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        // A swipe-down calls onRefresh on this fragment.
        refreshLayout.setOnRefreshListener(this);

        initRecyclerView();

        return root;
    }

    private void initRecyclerView() {
        this.certificateBeans = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The helper is created with this fragment; swiping is turned off, so here it only passes
        // row clicks on.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        helper.setCanSwipe(false);

        this.adapter = new ListAdapter(requestManager, helper, LayoutInflater.from(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ListOnScrollDownListener(linearLayoutManager));
    }

    /**
     * The request carries no page number, so each call fetches the whole certificate list.
     */
    private void getData(){
        NetTasks.getSkillCertificateList(getActivity(), myOkHttp, getToken(), new JsonResponseHandler() {
            // Holds the server's info text when result is not "1"; it is shown only if nothing was
            // parsed.
            String msg;
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                // The spinner is stopped and isLoading cleared before parsing, so a parse error
                // still leaves refresh and clicks usable.
                if (refreshLayout != null) refreshLayout.setRefreshing(false);
                isLoading = false;

                // Since every refresh sets page to MIN_PAGE, each successful response replaces the
                // list rather than appending to it.
                if (page == MIN_PAGE) certificateBeans.clear();

                ArrayList<SkillsCertificateBean> beanArrayList = new ArrayList<>();

                try {
                    if ("1".equals(jsonObject.optString("result"))) {
                        JSONArray array = jsonObject.optJSONArray("data");
                        if (array != null) {
                            int count = array.length();
                            JSONObject obj;
                            SkillsCertificateBean bean;
                            for (int i = 0; i < count; i++) {
                                bean = new SkillsCertificateBean();
                                obj = array.getJSONObject(i);
                                bean.code = obj.optString("serial_number");
                                bean.id = obj.optString("cert_id");
                                bean.imageUrl = obj.optString("image_n");
                                bean.name = obj.optString("name");
                                // The state comes from serial_number: "1" gives 0, "2" gives -1
                                // and "3" gives 1; any other value leaves the bean's default
                                // state.
                                if ("1".equals(obj.optString("serial_number"))) bean.state = 0;
                                else if ("2".equals(obj.optString("serial_number"))) bean.state = -1;
                                else if ("3".equals(obj.optString("serial_number"))) bean.state = 1;
                                beanArrayList.add(bean);
                            }
                        }
                    } else {
                        msg = jsonObject.optString("info");
                    }

                    // An empty result shows the placeholder and, if the server sent an info
                    // message, a toast with it.
                    if (beanArrayList == null || beanArrayList.size() < 1) {
                        nullView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(msg)) T(msg);
                    } else {
                        certificateBeans.addAll(beanArrayList);
                    }

                    // The final visibility depends on the whole list. For example, a failed result
                    // with a non-empty earlier list would still hide the placeholder, but page one
                    // clears the list first, so it stays visible.
                    if (certificateBeans.size() > 0) nullView.setVisibility(View.GONE);
                    else nullView.setVisibility(View.VISIBLE);

                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // A non-object element makes getJSONObject throw, which skips the remaining
                    // items, the visibility update and the adapter notification.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (refreshLayout != null) refreshLayout.setRefreshing(false);
                isLoading = false;
                // On failure the current list stays as it is, and only a toast with the error text
                // is shown.
                T("出现错误了"+error_msg);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Skips the call when the fragment is detached or a load is already running, such as a
        // swipe made during a post-delete refresh.
        if (this.getActivity() == null || isLoading) return;

        this.page = MIN_PAGE;
        isLoading = true;
        // 加载网络请求
        getData();
    }

    /**
     * Counts and binds straight from the fragment's certificateBeans, so every change to that list
     * must be followed by a notify call.
     */
    private class ListAdapter extends RecyclerView.Adapter<SkillsCertificateHolder>{
        private RequestManager requestManager;
        private LItemTouchHelper helper;
        private LayoutInflater inflater;
        public ListAdapter(RequestManager requestManager, LItemTouchHelper helper, LayoutInflater inflater){
            this.requestManager = requestManager;
            this.helper = helper;
            this.inflater = inflater;
        }

        @Override
        public SkillsCertificateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SkillsCertificateHolder holder = new SkillsCertificateHolder(inflater.inflate(SkillsCertificateHolder.LAYOUT_ID, parent, false));
            // Each holder gets the shared helper and Glide request manager, which it needs for
            // clicks and image loading.
            holder.setHelper(helper);
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(SkillsCertificateHolder holder, int position) {
            if (holder != null) holder.onBind(certificateBeans.get(position));
        }

        @Override
        public int getItemCount() {
            return certificateBeans != null ? certificateBeans.size() : 0;
        }
    }

    /**
     * Row holder. The body, edit and delete views all send clicks to the helper, which passes
     * along the holder and the clicked view.
     */
    private class SkillsCertificateHolder extends BaseHolder implements View.OnClickListener{
        public static final int LAYOUT_ID = R.layout.item_certificate;

        public static final int BTN_DELETE_ID = R.id.item_certificate_delete;
        public static final int BTN_EDIT_ID = R.id.item_certificate_edit;
        public static final int BTN_BODY_ID = R.id.item_certificate_body;

        private View editBtn, delBtn, errorIcon, successIcon;
        private TextView nameView, msgView;
        private ImageView imageView;

        public SkillsCertificateHolder(View itemView) {
            super(itemView);
            this.editBtn = itemView.findViewById(BTN_EDIT_ID);
            this.delBtn = itemView.findViewById(BTN_DELETE_ID);
            this.imageView = (ImageView) itemView.findViewById(R.id.item_certificate_img);
            this.errorIcon = itemView.findViewById(R.id.item_certificate_error);
            this.successIcon = itemView.findViewById(R.id.item_certificate_success);
            this.msgView = (TextView) itemView.findViewById(R.id.item_certificate_msg);
            this.nameView = (TextView) itemView.findViewById(R.id.item_certificate_name);

            itemView.findViewById(BTN_BODY_ID).setOnClickListener(this);
            editBtn.setOnClickListener(this);
            delBtn.setOnClickListener(this);
        }

        public void onBind(SkillsCertificateBean bean){
            // The name and the code are shown on two lines; for example, name "Welder" with code
            // "3" shows "Welder", then the code label followed by 3.
            this.nameView.setText(bean.name + "\n编号:" + bean.code);
            requestManager.load(bean.imageUrl).into(imageView);
        }

        @Override
        public void onClick(View v) {
            helper.onItemViewClick(this, v);
        }
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder vh, View itemView) {
        super.onItemViewClick(vh, itemView);
        // Clicks are ignored while a load runs, because the list may be cleared and replaced under
        // the click.
        if (isLoading) return;

        // getAdapterPosition gives -1 for a holder that is being removed or rebound, and the range
        // check also catches positions left over from a replaced list.
        int index = vh.getAdapterPosition();
        if (index < 0 || index >= certificateBeans.size()) return;
        String id = certificateBeans.get(index).id;

        // The body opens AddSkillCertificateActivity with ARG_STATE 1, edit opens it with
        // ARG_STATE 2, and delete asks for confirmation first; any other view id does nothing.
        switch (itemView.getId()){
            case SkillsCertificateHolder.BTN_BODY_ID :{
                Intent intent = new Intent(getContext(), AddSkillCertificateActivity.class);
                intent.putExtra("ARG_STATE", 1);
                intent.putExtra("ARG_ID", id);
                startActivity(intent);
                break;
            }
            case SkillsCertificateHolder.BTN_EDIT_ID:{
                Intent intent = new Intent(getContext(), AddSkillCertificateActivity.class);
                intent.putExtra("ARG_STATE", 2);
                intent.putExtra("ARG_ID", id);
                startActivity(intent);
                break;
            }
            case SkillsCertificateHolder.BTN_DELETE_ID:{
                this.deleteItem(id);
                break;
            }
        }
    }

    /**
     * The cancel button only closes the dialog, while the confirm button starts the delete request
     * and then closes it.
     */
    private void deleteItem(final String id){
        LAlertDialog.getInstance(getContext(),
                "删除证书？",
                "确认删除这条证书记录吗？此操作不可以恢复。",
                "考虑一下",
                new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog dialog, int item) {
                        dialog.dismiss();
                    }
                },
                "确认删除",
                new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog dialog, int item) {
                        deleteCertificate(id);
                        dialog.dismiss();
                    }
                });
    }

    private void deleteCertificate(String id){
        // An earlier progress dialog is closed first, so only one is ever on screen.
        if (loadDialog != null) loadDialog.dismiss();
        loadDialog = LoadDialog.getInstance(getContext(), "正在删除", "请稍候。。。");
        NetTasks.deleteSkillCertificate(getActivity(), myOkHttp, getToken(), id, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                if (loadDialog != null) loadDialog.dismiss();
                if ("1".equals(jsonObject.optString("result"))){
                    // When the delete succeeds, the list reloads; that reload is skipped if a load
                    // is already running.
                    onRefresh();
                } else {
                    String result = jsonObject.optString("info");
                    // If the server sends no info text, a default failure message is shown.
                    if (TextUtils.isEmpty(result)) T("删除失败");
                    else T(result);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (loadDialog != null) loadDialog.dismiss();
                T("删除失败。"+error_msg);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the interface receives scroll-state updates.
        if (context instanceof OnListScrollStateChangeListener)
            this.stateChangeListener = (OnListScrollStateChangeListener) context;
    }

    private class ListOnScrollDownListener extends OnScrollDownListener {
        public ListOnScrollDownListener(LinearLayoutManager manager) {
            super(manager);
        }

        @Override
        public void onScroll(boolean down, int newState) {
            // Reports true only while the user drags the list; settling or idle states report
            // false, and the direction flag is not used.
            if (stateChangeListener != null) stateChangeListener.onListScroll(newState == RecyclerView.SCROLL_STATE_DRAGGING);
        }

        @Override
        public void onMore() {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the host reference means no scroll events reach it after destruction.
        this.stateChangeListener = null;
    }

    /**
     * Implemented by a host activity that wants to know whether this list is being dragged.
     */
    public interface OnListScrollStateChangeListener{
        void onListScroll(boolean isScrolling);
    }

    @Override
    public String getTitle() {
        // Title the base fragment exposes for this page.
        return "技能认证";
    }
}
