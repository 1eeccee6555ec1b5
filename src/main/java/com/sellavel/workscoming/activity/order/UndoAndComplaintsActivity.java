/*
 * Lets the user either cancel (undo) an order or file a complaint about it, with the mode taken
 * from the ARG_TYPE intent extra. onCreate reads the extras, fills the order summary header, adds
 * tappable preset reasons that copy their text into the message box, and fills a spinner whose
 * selection sets upType. The toolbar done action checks the message, asks for confirmation, then
 * shows a loading dialog and sends either the complaint or the undo request through NetTasks. Both
 * response handlers dismiss the dialog, show a toast and finish on success. When undoing,
 * orderType decides whether the undo or the refuse reason sets are shown.
 */
package com.sellavel.workscoming.activity.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.StringNameValueBean;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.CircleBgDrawable;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Listens to its own spinner for the chosen reason type, and also overrides onClick so that clicks
 * on preset reason views arrive here.
 */
public class UndoAndComplaintsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    public static final String ARG_ICON = "ARG_ICON";
    public static final String ARG_TITLE = "ARG_TITLE";
    public static final String ARG_PRICE = "ARG_PRICE";
    public static final String ARG_ID = "ARG_ID";
    public static final String ARG_TIME = "ARG_TIME";
    public static final String ARG_TYPE = "ARG_TYPE";
    public static final String ARG_COLOR = "ARG_COLOR";
    public static final String ARG_ORDER_TYPE = "ARG_ORDER_TYPE";
    /**
     * Two mode codes read from ARG_TYPE; an absent extra falls back to TYPE_UNDO in initArg.
     */
    public static final int TYPE_UNDO = 998;
    public static final int TYPE_COMPLAINTS = 997;
    /**
     * Empty, so undo mode with orderType "1" adds no preset reason views.
     */
    private static String[] UNDO_ALTERNATIVE = new String[]{};
    private static String[] UNDO_TYPE = {"问题已解决", "没有人接取", "发错了，重新发送", "没有合适接单者", "其他原因"};
    /**
     * Aliases the name array, so the upType value sent to the server is the same text the spinner
     * shows; the other ID arrays do the same.
     */
    private static String[] UNDO_TYPE_ID = UNDO_TYPE;
    private static String[] COMPLAINTS_ALTERNATIVE = {"TA言语侮辱我", "TA迟到了", "TA放我鸽子", "TA的服务和先前描述完全不符", "TA是骗子", "TA完不成任务", "完成任务后，TA拒绝付款"};
    private static String[] COMPLAINTS_TYPE = {"服务质量", "服务态度", "时间效率", "信誉", "其他"};
    private static String[] COMPLAINTS_TYPE_ID = COMPLAINTS_TYPE;
    /**
     * Used in undo mode whenever orderType is not "1", including when the extra is absent.
     */
    private static String[] REFUSED_ALTERNATIVE = {"我确实没时间来接取这个任务了。", "TA的任务要求超出了我的能力范围", "TA选择的任务地点太远了", "TA的任务要求不是合理的请求", "TA是骗子"};
    private static String[] REFUSED_TYPE = {"时间安排满了", "超出能力范围", "任务地点太远", "奇怪的任务请求", "其他"};
    private static String[] REFUSED_TYPE_ID = REFUSED_TYPE;
    private AppCompatSpinner spinner;
    private TextView typeTitleView;
    private FlexboxLayout alternativeLayout;
    private CircleBgDrawable circleBgDrawable;
    private ImageView iconView;
    private TextInputEditText msgView;
    private TextView priceView;
    private String imgUrl = "";
    private String titleStr = "";
    private String priceStr = "";
    private String orderId = "";
    private String orderType = "";
    private String timeStr = "";
    private String userId = "";
    /**
     * Stays empty until onItemSelected assigns the value of the chosen spinner entry.
     */
    private String upType = "";
    private TextView timeView;
    private TextView titleView;
    private Dialog loadDialog;
    /**
     * Backs the spinner; SpinnerAdapter and onItemSelected read this list directly, so it must be
     * filled before the adapter is set.
     */
    private ArrayList<StringNameValueBean> upTypeList;
    private int typeColor = 0;
    private int type = TYPE_UNDO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undo_and_complaints);
        Toolbar toolbar = findViewById(R.id.activity_undo_and_complaints_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // initArg must run first because the three calls after it branch on type and orderType.
        initArg();
        initView();
        initAlternative();
        initUpType();
    }

    private void initArg() {
        Intent intent = getIntent();
        imgUrl = intent.getStringExtra(ARG_ICON);
        titleStr = intent.getStringExtra(ARG_TITLE);
        priceStr = intent.getStringExtra(ARG_PRICE);
        timeStr = intent.getStringExtra(ARG_TIME);
        orderId = intent.getStringExtra(ARG_ID);
        type = intent.getIntExtra(ARG_TYPE, TYPE_UNDO);
        orderType = intent.getStringExtra(ARG_ORDER_TYPE);
        // This token from the base activity is what both requests send in the user id slot.
        userId = getToken();
        // Tints the icon's circular background; without the extra it falls back to colorPrimary.
        typeColor = intent.getIntExtra(ARG_COLOR, ContextCompat.getColor(this, R.color.colorPrimary));
    }

    private void initView() {
        iconView = findViewById(R.id.activity_undo_and_complaints_icon);
        // The drawable is kept in a field so its colour can be set once typeColor is applied at
        // the end of this method.
        iconView.setBackground(circleBgDrawable = new CircleBgDrawable());
        titleView = findViewById(R.id.activity_undo_and_complaints_title);
        priceView = findViewById(R.id.activity_undo_and_complaints_price);
        timeView = findViewById(R.id.activity_undo_and_complaints_time);
        msgView = findViewById(R.id.activity_undo_and_complaints_msg);
        alternativeLayout = findViewById(R.id.activity_undo_and_complaints_alternative);
        spinner = findViewById(R.id.activity_undo_and_complaints_type);
        typeTitleView = findViewById(R.id.activity_undo_and_complaints_type_title);
        spinner.setOnItemSelectedListener(this);
        titleView.setText(titleStr);
        timeView.setText(timeStr);
        priceView.setText("¥" + priceStr);
        titleView.setText(titleStr);
        // Mode also picks the message hint, action bar title and spinner label; any type other
        // than TYPE_UNDO gets the complaint wording.
        if (type == TYPE_UNDO) {
            msgView.setHint(getString(R.string.undo_msg_hint));
            getSupportActionBar().setTitle("订单撤销");
            typeTitleView.setText("撤销类型");
        } else {
            msgView.setHint(getString(R.string.complaints_msg_hint));
            getSupportActionBar().setTitle("投诉");
            typeTitleView.setText("投诉类型");
        }
        GlideCircleTransform glideCircleTransform = new GlideCircleTransform(this);
        // Loads the icon URL, cropped to a circle, on top of the coloured circle background.
        requestManager.load(imgUrl).transform(glideCircleTransform).into(iconView);
        circleBgDrawable.setColor(typeColor);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_undo_and_complaints, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_undo_and_complaints_done: {
                // Submission only starts after checkInput passes validation and the user confirms.
                checkInput();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkInput() {
        String msg = msgView.getText().toString().trim();
        // The trimmed message must be 1 to 70 characters; whitespace-only input trims to empty and
        // a 71-character message is rejected.
        if (TextUtils.isEmpty(msg) || msg.length() > 70) {
            msgView.setError("请输入1-70个有效文字");
            msgView.findFocus();
            msgView.requestFocus();
        } else {
            msgView.setError(null);
            // The first button only closes the dialog so the user can keep editing; the second
            // calls submit and then closes it.
            LAlertDialog.getInstance(this, "确定提交？", "您确定提交本次内容吗？提交后不可修改！", "再改改", new LAlertDialog.LAlertDialogClickListener() {
                @Override
                public void onClick(LAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            }, "确认提交", new LAlertDialog.LAlertDialogClickListener() {
                @Override
                public void onClick(LAlertDialog dialog, int which) {
                    submit();
                    dialog.dismiss();
                }
            });
        }
    }

    private void submit() {
        // Stored in a field so whichever response callback runs can dismiss it.
        loadDialog = LoadDialog.getInstance(this, "提交中", "请稍等，正在提交...", false);
        // Only TYPE_COMPLAINTS goes to the complaint call; every other value takes the undo path.
        if (type == TYPE_COMPLAINTS) {
            doComplaints();
        } else {
            doUndo();
        }
    }

    private void doUndo() {
        String msg = msgView.getText().toString().trim();
        // Unlike the complaint request, the undo request also carries orderType.
        NetTasks.orderUndo(this, myOkHttp, orderId, userId, msg, upType, orderType, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                // Success means the result field equals "1"; optString returns an empty string for
                // a missing field, so a missing result counts as failure.
                if ("1".equals(response.optString("result"))) {
                    if (type == TYPE_COMPLAINTS) {
                        T("投诉请求已提交，工作人员会尽快处理。");
                    } else {
                        T("撤销请求已提交，酬金会直接退回您的余额。");
                    }
                    finish();
                } else {
                    // Shows the server's info text, or a generic server-error message when it is
                    // empty or absent.
                    String msg = response.optString("info");
                    if (TextUtils.isEmpty(msg)) {
                        msg = "提交失败,服务器异常";
                    }
                    T(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                // Transport or handler errors are shown as a toast and the screen stays open, so
                // the user can retry.
                T(error_msg);
            }
        });
    }

    private void doComplaints() {
        String msg = msgView.getText().toString().trim();
        // Sends the same message and upType as the undo request, without orderType; its response
        // handling is identical.
        NetTasks.orderComplaints(this, myOkHttp, orderId, userId, msg, upType, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                if ("1".equals(response.optString("result"))) {
                    if (type == TYPE_COMPLAINTS) {
                        T("投诉请求已提交，工作人员会尽快处理。");
                    } else {
                        T("撤销请求已提交，酬金会直接退回您的余额。");
                    }
                    finish();
                } else {
                    String msg = response.optString("info");
                    if (TextUtils.isEmpty(msg)) {
                        msg = "提交失败,服务器异常";
                    }
                    T(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                T(error_msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first; then any TextView click replaces, rather than appends to,
        // the message with that view's text.
        super.onClick(v);
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            msgView.setText(textView.getText());
        }
    }

    private void initAlternative() {
        String[] alternativeList;
        if (type == TYPE_UNDO) {
            // Only the exact string "1" selects the undo set; any other orderType gets the refuse
            // set.
            if ("1".equals(orderType)) {
                alternativeList = UNDO_ALTERNATIVE;
            } else {
                alternativeList = REFUSED_ALTERNATIVE;
            }
        } else {
            alternativeList = COMPLAINTS_ALTERNATIVE;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (String string : alternativeList) {
            // Inflated without a parent, so the view takes its layout params when it is added to
            // the FlexboxLayout.
            AlternativeHolder holder = new AlternativeHolder(inflater.inflate(AlternativeHolder.LAYOUT_ID, null, false));
            alternativeLayout.addView(holder.root);
            // The listener goes on the inner TextView, so the clicked view passes the instanceof
            // check in onClick.
            holder.setOnClickListener(this);
            holder.onBind(string);
        }
    }

    /**
     * Its branches must mirror initAlternative so that the spinner reasons match the preset
     * reasons shown.
     */
    private void initUpType() {
        String[] _type;
        String[] _Id;
        if (type == TYPE_UNDO) {
            if ("1".equals(orderType)) {
                _type = UNDO_TYPE;
                _Id = UNDO_TYPE_ID;
            } else {
                _type = REFUSED_TYPE;
                _Id = REFUSED_TYPE_ID;
            }
        } else {
            _type = COMPLAINTS_TYPE;
            _Id = COMPLAINTS_TYPE_ID;
        }
        if (upTypeList == null) {
            upTypeList = new ArrayList<>();
        }
        // Clearing first keeps repeated calls from duplicating entries.
        upTypeList.clear();
        // Names and IDs are paired by index, which relies on both arrays having the same length.
        for (int i = 0; i < _type.length; i++) {
            upTypeList.add(new StringNameValueBean(_type[i], _Id[i]));
        }
        spinner.setAdapter(new SpinnerAdapter(this));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes upTypeList directly because the adapter lists that list's items in
        // order.
        upType = upTypeList.get(position).getValue();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Spinner adapter over upTypeList that shows each bean's name, reusing row views through a
     * holder stored in the view tag.
     */
    private class SpinnerAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        SpinnerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return upTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            return upTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since items have no other stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UpTypeHolder holder;
            // A fresh row is inflated only when there is no recycled view; otherwise the holder
            // saved in its tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(UpTypeHolder.LAYOUT_ID, parent, false);
                holder = new UpTypeHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (UpTypeHolder) convertView.getTag();
            }
            holder.onBind(upTypeList.get(position));
            return convertView;
        }
    }

    /**
     * Wraps one inflated preset reason view; root is added to the flex layout and the text view
     * receives the click listener.
     */
    private class AlternativeHolder {

        public static final int LAYOUT_ID = R.layout.include_undo_and_complaints_alternative;

        public View root;
        private TextView textView;

        AlternativeHolder(View root) {
            this.root = root;
            textView = root.findViewById(R.id.include_undo_and_complaints_alternative_text);
        }

        void onBind(String name) {
            textView.setText(name);
        }

        void setOnClickListener(View.OnClickListener onClickListener) {
            textView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Holds the text view of one spinner row and binds a bean's display name into it.
     */
    private class UpTypeHolder {

        public static final int LAYOUT_ID = R.layout.item_simple_text;

        private TextView textView;

        UpTypeHolder(View v) {
            textView = v.findViewById(R.id.item_simple_text);
        }

        void onBind(StringNameValueBean bean) {
            textView.setText(bean.getName());
        }
    }
}
