/*
 * Lists the user's saved addresses and lets rows be edited or deleted. Every onResume reloads the
 * list from the server into choseBeen, so returning from EditMyAddressActivity shows fresh data.
 * Deleting asks for confirmation, removes the row at once, then sends the request. A refusal from
 * the server reloads the list, and a network failure reinserts the removed row through restoreRow.
 */
package com.sellavel.workscoming.activity.neworder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.adapter.MyAddressAdapter;
import com.sellavel.workscoming.activity.neworder.bean.NewOrderAddressChoseBean;
import com.sellavel.workscoming.activity.neworder.net.OrderNetTasks;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.net.HttpRequest;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity {

    private MyAddressAdapter adapter;
    /**
     * Backing list passed to the adapter; this activity changes it only in place and then notifies
     * the adapter.
     */
    private List<NewOrderAddressChoseBean> choseBeen;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    /**
     * Id of the row last tapped for edit or delete; both paths overwrite it.
     */
    private String addressId;

    private int mSelectpos;

    /**
     * Same extra key that EditMyAddressActivity reads the address id from.
     */
    public static final String RESULT_ADD = "ADD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.content_neworder_myaddress_framlayout).setOnClickListener(this);

        choseBeen = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) findViewById(R.id.myaddress_list);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MyAddressAdapter(choseBeen);
        adapter.setDeleteListener(new MyAddressAdapter.DeleteListener() {
            @Override
            public void deleteMothod(View view, final int position) {
                // Only taps on the delete control act; any other view id passed in is ignored.
                switch (view.getId()) {
                    case R.id.item_neworder_address_delete:
                        LAlertDialog.getInstance(getContext(), "提示", "确认删除？", "再等等", new LAlertDialog.LAlertDialogClickListener() {
                            @Override
                            public void onClick(LAlertDialog dialog, int which) {
                                // The first button only closes the dialog and leaves the list as
                                // is.
                                dialog.dismiss();
                            }
                        }, "提交", new LAlertDialog.LAlertDialogClickListener() {
                            @Override
                            public void onClick(LAlertDialog dialog, int which) {
                                // delete must run before the removal below, because it reads the
                                // bean and id at this position; after removal the index would
                                // point at the next row or past the end.
                                delete(position);
                                dialog.dismiss();
                                // The row leaves the screen without waiting for the server; the
                                // delete callbacks reload or reinsert it on error.
                                choseBeen.remove(position);
                                adapter.notifyDataSetChanged();
                                adapter.notifyDataSetChanged();
                            }
                        },false);
                       break;
                }
            }
        });

        adapter.setEditListener(new MyAddressAdapter.EditListener() {
            @Override
            public void editMothod(View view, int position) {
                // Only taps on the row's layout open the editor, after storing that row's id.
                switch (view.getId()){
                    case R.id.item_neworder_address_lay:
                        addressId = choseBeen.get(position).address_Id;
                        editAddress();
                    break;
                }
            }
        });

    }

    private void editAddress() {
        Intent intent = new Intent(getContext(), EditMyAddressActivity.class);
        intent.putExtra(RESULT_ADD, addressId);
        // Started without a result; onResume reloads the list when the editor closes.
        startActivity(intent);
    }

    private void delete(int position) {

        mSelectpos = position;
        addressId = choseBeen.get(mSelectpos).address_Id;
        // The bean and position are copied into finals, so the callback restores exactly this row
        // even if another delete changes the fields first.
        final NewOrderAddressChoseBean sentBean = choseBeen.get(mSelectpos);
        final int sentPos = mSelectpos;
        OrderNetTasks.getDeleteAddress(this, myOkHttp, getToken(), addressId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // A result of "1" keeps the local removal. Anything else reloads the list through
                // showList, so the row comes back from the server, and shows the info or a fixed
                // fallback.
                if ("1".equals(jsonObject.optString("result"))) {
                    T("删除成功");
                    adapter.notifyDataSetChanged();
                } else {
                    String info = jsonObject.optString("info");
                    if (TextUtils.isEmpty(info))
                        info = "提交失败，未知错误原因。";
                    showList();
                    LAlertDialog.getInstance(MyAddressActivity.this, "删除失败", info, "确定", new LAlertDialog.LAlertDialogClickListener() {
                        @Override
                        public void onClick(LAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // On a network failure the row was already removed locally, so it is put back.
                restoreRow(sentBean, sentPos);
                T(error_msg);
            }
        });
    }

    /**
     * Reinserts a removed row unless a row with the same id is already listed, as after a reload,
     * so it never shows twice. The index is clamped to the list size: a row removed at index 3,
     * with the list now at two rows, goes in at index 2, the end.
     */
    private void restoreRow(NewOrderAddressChoseBean bean, int pos) {
        for (NewOrderAddressChoseBean b : choseBeen) {
            if (TextUtils.equals(b.address_Id, bean.address_Id))
                return;
        }
        choseBeen.add(Math.min(pos, choseBeen.size()), bean);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return, so the list follows changes made elsewhere.
        showList();
    }

    private void showList() {
        NetTasks.getNewOrderAddress(this, myOkHttp, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                // Rows are built into a separate list, and choseBeen is cleared only after parsing
                // finishes. A JSONException from a non-object entry therefore leaves the shown
                // rows unchanged.
                List<NewOrderAddressChoseBean> been = new ArrayList<>();
                try {
                    if ("1".equals(jsonObject.optString("result"))) {
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
                        // A missing "list" array counts as no addresses, and the shown list is
                        // emptied.
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                NewOrderAddressChoseBean choseBean = new NewOrderAddressChoseBean();
                                choseBean.arae_Name = object.optString("area_name");
                                choseBean.address_Detile = object.optString("address");
                                choseBean.address_Id = object.optString("address_id");
                                been.add(choseBean);
                            }
                        }
                        choseBeen.clear();
                        if (been != null) {
                            choseBeen.addAll(been);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        // On a result other than "1" the current rows stay, and the info is shown
                        // only when it is non-empty.
                        if (!TextUtils.isEmpty(jsonObject.optString("info")))
                            T(jsonObject.optString("info"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                T(error_msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.content_neworder_myaddress_framlayout:
                T("hehe");
                break;
        }
    }

    private class DeleteAddressListener extends HttpRequest.OnUIUploadListener {

        public DeleteAddressListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onUIProgressChange(float progress, long allLength, long upLenth) {

        }

        @Override
        public void onUISuccess(long allLength) {

        }

        @Override
        public void onUIError(Exception ex) {

        }
    }

}
