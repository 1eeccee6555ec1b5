/*
 * Shows the user's saved addresses in a vertical list loaded from the server, and lets the user
 * pick, edit or delete one, or open a screen to add one. getDate parses the server response into
 * the shared addressChoseBeen list. The adapter holds that same list by reference, so clearing and
 * refilling it, then notifying the adapter, is what redraws the screen. Tapping a row returns its
 * bean to the caller and closes the screen. Tapping delete stores the row's id in address_id and,
 * after the user confirms, delete sends that id and removes the matching rows locally when the
 * server reports success.
 */
package com.sellavel.workscoming.activity.neworder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.bean.NewOrderAddressChoseBean;
import com.sellavel.workscoming.activity.neworder.net.OrderNetTasks;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchCallback;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.net.HttpRequest;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderAddressChoseActivity extends BaseActivity implements LItemTouchCallback.OnItemTouchCallbackListener {
    private RecyclerView addressView;
    private FrameLayout addAddressView;
    /**
     * Passed to setResult when a row is tapped, with the chosen bean stored under the ADDRESS
     * extra key.
     */
    public static final int RESULT_CODE = 1;
    public static final String ADDRESS = "ADDRESS";
    private String address;
    private String latiTude;
    private String longTude;
    /**
     * Extra key that carries an address id to the edit screen.
     */
    public static final String RESULT_ADD = "ADD";
    /**
     * The only list the adapter displays; it is changed in place and never replaced, because the
     * adapter keeps the reference it was built with.
     */
    public List<NewOrderAddressChoseBean> addressChoseBeen;
    private AddressAdapter2 addressAdapter2;
    public static final String KEY_C = "a";
    public static final String KEY_D = "b";

    private ProgressDialog progressDialog;

    private boolean isDeleteAble = false;
    /**
     * Id of the row whose delete button was tapped last; delete reads it, so it must be set before
     * delete runs.
     */
    public String address_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order_address_chose);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addressChoseBeen = new ArrayList<>();
        addressView = (RecyclerView) findViewById(R.id.content_neworder_address_chose_recyclerview);
        addAddressView = (FrameLayout) findViewById(R.id.content_neworder_address_framlayout);
        addAddressView.setOnClickListener(this);
        // The adapter is attached to the RecyclerView only inside the success callback, so the
        // list stays empty on screen until the first good response arrives.
        getDate();
        LinearLayoutManager titlelLinearLayoutManager = new LinearLayoutManager(this);
        titlelLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        addressView.setLayoutManager(titlelLinearLayoutManager);
        addressView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper titleHelper = LItemTouchHelper.newInstance(addressView,this);
        // The adapter gets addressChoseBeen itself, not a copy, so its nameBeen and the activity's
        // list are the same object.
        addressAdapter2 = new AddressAdapter2(this,titleHelper, addressChoseBeen);
        addressAdapter2.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows changes made on the add and edit screens opened from
        // here, since the edit screen is not started for a result.
        getDate();
    }


    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
            case R.id.content_neworder_address_framlayout:
                Intent intent = new Intent(this, NewAddOrderAddressActivity.class);
                // Request code 11 is only passed along; onActivityResult switches on the result
                // code instead.
                startActivityForResult(intent, 11);
                break;
        }
    }

    // Loads the user's saved addresses into the list
    public  void getDate(){
        NetTasks.getNewOrderAddress(this, myOkHttp, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                // Entries are collected here first, and the shared list is cleared only after the
                // loop, so a JSONException partway through leaves the displayed rows unchanged.
                List<NewOrderAddressChoseBean> been = new ArrayList<>();
                try {
                    if ("1".equals(response.optString("result"))) {
                        JSONArray jsonArray = response.optJSONObject("data").optJSONArray("list");
                        // A response without a "list" array skips the loop, and the shared list is
                        // still cleared below, leaving an empty screen.
                        if (jsonArray != null) {
                            for(int  i= 0; i < jsonArray.length(); i++){

                                JSONObject  object = jsonArray.getJSONObject(i);

                                NewOrderAddressChoseBean address = new NewOrderAddressChoseBean();
                                // optString turns a missing field into an empty string rather than
                                // null, so binding never sets null text.
                                address.arae_Name = object .optString("area_name");
                                address.address_Detile = object .optString("address");
                                address.address_Id = object .optString("address_id");
                                been.add(address);
                            }
                        }
                        // Clear then addAll keeps the adapter's reference valid; for example, if 5
                        // rows were shown and the server now returns 3, exactly those 3 remain.
                        addressChoseBeen.clear();
                        if (been != null) {
                            //将当前的显示数据 全部放在这个里面
                            addressChoseBeen.addAll(been);
                            addressView.setAdapter(addressAdapter2);
                            addressAdapter2.notifyDataSetChanged();
                        }

                    } else {
                        // On any result other than "1", the list is left as it was, and the
                        // server's info text is shown only when it is not empty.
                        if(!TextUtils.isEmpty(response.optString("info"))){
                            T(response.optString("info"));
                        }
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

    //删除地址
    public void delete() {
        //提交地址ID
        final String sentId = address_id;
        // The id is copied to sentId before the call, so the local removal matches the id actually
        // sent, even if another delete tap changes address_id before the response arrives.
        OrderNetTasks.getDeleteAddress(this, myOkHttp, getToken(),address_id,
                new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if ("1".equals(response.optString("result"))) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    T("删除成功");
                    // The loop runs backwards so that removing by index does not skip the next
                    // entry, and it removes every entry with the sent id; for example, ids [4, 7,
                    // 4] with sentId 4 become [7].
                    for (int i = addressChoseBeen.size() - 1; i >= 0; i--) {
                        if (TextUtils.equals(sentId, addressChoseBeen.get(i).address_Id))
                            addressChoseBeen.remove(i);
                    }
                    // Rows are removed locally rather than reloaded from the server, and
                    // notifyDataSetChanged rebinds every row so the positions captured by the
                    // click listeners match the shortened list.
                    addressAdapter2.notifyDataSetChanged();

                } else {
                    String msg = response.optString("info");
                    if (TextUtils.isEmpty(msg)) {
                        // Fallback text used when the server gives no reason for the failure.
                        msg = "提交失败，未知错误原因。";
                    }
                    // A single-button dialog whose only action is to close itself; the list is not
                    // changed on this path.
                    LAlertDialog.getInstance(NewOrderAddressChoseActivity.this,
                            "删除失败", msg, "确定", new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog alertDialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                T(error_msg);
            }
        });
    }

    /**
     * Binds each bean to a card with edit and delete buttons, and wires row clicks back to the
     * activity's result and delete handling.
     */
    private class AddressAdapter2 extends RecyclerView.Adapter <AddressAdapter2.AddressChoseHolder2> {

        private List<NewOrderAddressChoseBean> nameBeen = new ArrayList<>();
        private LayoutInflater inflater;
        private LItemTouchHelper helper;
        private RequestManager requestManager;

        public AddressAdapter2(Context context,LItemTouchHelper helper, List<NewOrderAddressChoseBean> been) {
            this.inflater = LayoutInflater.from(context);
            this.helper = helper;
            this.requestManager = Glide.with(context);
            this.nameBeen = been;
        }

        @Override
        public AddressChoseHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_neworder_address_chose, parent, false);
            AddressChoseHolder2 holder = new AddressChoseHolder2(view);
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(AddressChoseHolder2 holder, final int position) {

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when the row was bound, so the id read here is
                    // correct only as long as the list has not changed since that bind.
                    address_id =  nameBeen.get(position).address_Id;

                    // The first button only closes the dialog; the second starts the delete
                    // request.
                    LAlertDialog.getInstance(getContext(), "提示", "确认删除？", "再等等",
                            new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog alertDialog, int which) {
                                    alertDialog.dismiss();
                                }
                            },"提交",new LAlertDialog.LAlertDialogClickListener() {

                            @Override
                            public void onClick(LAlertDialog mdialog, int which) {
                                // The server call runs asynchronously; the list is reloaded only
                                // after it reports success.
                                delete();//删除的接口
                                // The confirm dialog closes as soon as the request is sent,
                                // without waiting for the response.
                                mdialog.dismiss();



                            }
                        },false);

                }
            });
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the id is sent to the edit screen; changes made there reach this list
                    // through the reload in onResume.
                    String address = nameBeen.get(position).address_Id;
                    Intent addressintent = new Intent(getContext(), EditMyAddressActivity.class);
                    addressintent.putExtra(RESULT_ADD,address);
                    startActivity(addressintent);
                }
            });


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();

                    // Reads from addressChoseBeen, which is the same list as nameBeen; the whole
                    // bean is put in the result intent under ADDRESS.
                    NewOrderAddressChoseBean address = addressChoseBeen.get(position);
                    intent.putExtra(ADDRESS, address);
                    setResult(RESULT_CODE, intent);
                    finish();

                }
            });
       // The base class receives the touch helper along with the bean.
       holder.onBind(nameBeen.get(position), helper);

        }

        @Override
        public int getItemCount() {
            return nameBeen.size();
        }

        public class AddressChoseHolder2 extends BaseHolder {

            private final TextView city;
            private final TextView city_detile;
            private final LinearLayout edit;
            private final LinearLayout delete;
            private final CardView cardAddress;
            private ProgressDialog prodialog;

            public AddressChoseHolder2(View itemView) {
                super(itemView);

                cardAddress = (CardView) findViewById(R.id.item_neworder_address);
                city = (TextView) itemView.findViewById(R.id.item_neworder_address_city);
                city_detile = (TextView) itemView.findViewById(R.id.item_neworder_address_detileaddress);
                edit = (LinearLayout) itemView.findViewById(R.id.item_neworder_address_lay);
                delete = (LinearLayout) itemView.findViewById(R.id.item_neworder_address_delete);

            }

            @Override
            public void onBind(ItemBaseBean baseBean, LItemTouchHelper helper) {

                super.onBind(baseBean, helper);

                NewOrderAddressChoseBean address = (NewOrderAddressChoseBean) baseBean;
                city.setText(address.arae_Name);
                city_detile.setText(address.address_Detile);
                // Each bind overwrites the activity's address field with the trimmed detail text,
                // so it holds the text of the row drawn last, not of a selected row.
                NewOrderAddressChoseActivity.this.address = city_detile.getText().toString().trim();
            }

        }
    }

    @Override
    public void onSwiped(int position) {

    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch tests the result code, not the request code, so case 11 matches any screen
        // that returns result code 11; its LATI and LONG extras are read but not stored.
        switch (resultCode) {
            case 11:
                data.getStringExtra("LATI");
                data.getStringExtra("LONG");
                break;
        }
    }

    /**
     * Upload callbacks for HttpRequest, built with the activity; every callback body is empty, so
     * progress, success and error all have no effect.
     */
    private class DeleteAddressListener extends HttpRequest.OnUIUploadListener {

        public DeleteAddressListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onUIProgressChange(float percent, long current, long total) {

        }

        @Override
        public void onUISuccess(long timeMillis) {

        }

        @Override
        public void onUIError(Exception e) {

        }
    }
}
