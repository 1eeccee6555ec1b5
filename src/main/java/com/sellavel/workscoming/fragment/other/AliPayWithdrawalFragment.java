/*
 * Runs the form for requesting a withdrawal to an Alipay account. When the activity is created it
 * fetches the user's withdrawal data, fills in the name, ID card and account fields, and shows the
 * limit and balance. The amount field and buttons are enabled only when the server answers with
 * result "1". While the user types, the amount is capped at the lower of the balance and a
 * positive server maximum. Submitting checks each field in turn, then sends a Base64-encoded query
 * string while a load dialog is shown. The cap and the minimum check rely on getData having set
 * maxMoney, minMoney and balance; until then all three are 0.
 */
package com.sellavel.workscoming.fragment.other;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.Base64Utils;
import com.sellavel.workscoming.utils.TextUtil;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.LLoadView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝提现申请
 */
public class AliPayWithdrawalFragment extends BaseFragment implements TextWatcher {
    private TextInputEditText realNameEdit, cardIdEdit, aliAccountEdit, aliAccountEdit2, moneyEdit;
    private View loadLayout, allMoneyView, submitView;
    private LLoadView loadView;
    private TextView hintView, rulesView;
    /**
     * The same value is sent twice: inside the encoded string and as a separate argument to
     * applyWithdrawalForAliPay.
     */
    private static final String typeBase64 = "1";       // 提现类型，1为支付宝

    /**
     * A new dialog is created on each submit; both callbacks of that request dismiss it.
     */
    private Dialog loadDialog;

    public AliPayWithdrawalFragment() {
        // Required empty public constructor
    }

    public static AliPayWithdrawalFragment newInstance() {
        AliPayWithdrawalFragment fragment = new AliPayWithdrawalFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ali_pay_withdrawal, container, false);
        realNameEdit = (TextInputEditText) rootView.findViewById(R.id.fragment_ali_pay_withdrawal_name);
        cardIdEdit = (TextInputEditText) rootView.findViewById(R.id.fragment_ali_pay_withdrawal_idcode);
        aliAccountEdit = (TextInputEditText) rootView.findViewById(R.id.fragment_ali_pay_withdrawal_ali);
        aliAccountEdit2 = (TextInputEditText) rootView.findViewById(R.id.fragment_ali_pay_withdrawal_ali2);
        moneyEdit = (TextInputEditText) rootView.findViewById(R.id.fragment_ali_pay_withdrawal_money);
        // Registers this fragment as the watcher, so onTextChanged can cap the amount as it is
        // typed.
        moneyEdit.addTextChangedListener(this);
        hintView = (TextView) rootView.findViewById(R.id.fragment_ali_pay_withdrawal_hint);
        rulesView = (TextView) rootView.findViewById(R.id.fragment_ali_pay_withdrawal_rules);
        allMoneyView = rootView.findViewById(R.id.fragment_ali_pay_withdrawal_all);
        // Both clicks reach onClick below, which calls super first and then picks an action by
        // view id.
        allMoneyView.setOnClickListener(this);
        submitView = rootView.findViewById(R.id.fragment_ali_pay_withdrawal_submit);
        submitView.setOnClickListener(this);

        loadLayout = rootView.findViewById(R.id.fragment_ali_pay_withdrawal_load_layout);
        loadView = (LLoadView) rootView.findViewById(R.id.fragment_ali_pay_withdrawal_load_view);
        // onClick has no case for this id, so a click on the loading overlay is seen only by
        // super.onClick.
        loadLayout.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getData runs here, after onCreateView has bound the views, because its callback writes
        // to every one of them.
        getData();
    }

    private void showLoadView() {
        loadLayout.setVisibility(View.VISIBLE);
        loadView.start();
    }

    private void closeLoadView() {
        loadLayout.setVisibility(View.GONE);
        loadView.stop();
    }

    /**
     * Requests the withdrawal data and first copies the JSON into a Bundle, then applies that
     * Bundle to the views. The boolean under "type" decides between the enabled form and the
     * disabled one.
     */
    private void getData() {
        showLoadView();
        NetTasks.getWithdrawalData(getActivity(), myOkHttp, getToken(), new JsonResponseHandler() {
            private static final String TYPE = "type";
            private static final String INFO = "info";
            private static final String NAME = "realname";
            private static final String ALI_ACCOUNT = "account_zfb";
            private static final String ID_CARD = "card_id";
            private static final String MAX_MONEY = "limit_money_max";
            private static final String MIN_MONEY = "limit_money_min";
            private static final String BALANCE = "money";
            private static final String PROMPT = "prompt";

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                closeLoadView();
                try {
                    Bundle bundle = new Bundle();
                    // Only result "1" counts as success. Any other value, or a missing result,
                    // takes the error branch with the server's "info" text or a fixed message.
                    if ("1".equals(jsonObject.optString("result"))) {
                        bundle.putBoolean(TYPE, true);
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj == null) {
                            bundle.putBoolean(TYPE, false);
                            bundle.putString(INFO, "获取用户信息失败，暂时无法提现");
                        } else {
                            bundle.putString(NAME, dataObj.optString("realname"));
                            bundle.putString(ALI_ACCOUNT, dataObj.optString("account_zfb"));
                            bundle.putString(ID_CARD, dataObj.optString("card_id"));
                            // The three amounts arrive as strings and are parsed to doubles.
                            bundle.putDouble(MAX_MONEY, Double.parseDouble(dataObj.optString("limit_money_max")));
                            bundle.putDouble(MIN_MONEY, Double.parseDouble(dataObj.optString("limit_money_min")));
                            bundle.putDouble(BALANCE, Double.parseDouble(dataObj.optString("money")));
                            JSONArray promptObj = dataObj.optJSONArray("prompt");
                            // A missing or empty prompt array is stored as an empty array, so the
                            // rules view ends up blank.
                            if (promptObj != null && promptObj.length() > 0) {
                                String[] promptStr = new String[promptObj.length()];
                                for (int i = 0; i < promptObj.length(); i++) {
                                    promptStr[i] = promptObj.getString(i);
                                }
                                bundle.putStringArray(PROMPT, promptStr);
                            } else {
                                bundle.putStringArray(PROMPT, new String[0]);
                            }
                        }
                    } else {
                        bundle.putBoolean(TYPE, false);
                        String infoStr = jsonObject.optString("info");
                        if (TextUtils.isEmpty(infoStr)) {
                            infoStr = "获取用户信息失败，暂时无法提现";
                        }
                        bundle.putString(INFO, infoStr);
                    }

                    if (bundle != null && bundle.getBoolean(TYPE)) {
                        maxMoney = bundle.getDouble(MAX_MONEY);
                        minMoney = bundle.getDouble(MIN_MONEY);
                        balance = bundle.getDouble(BALANCE);
                        // The effective limit is the balance, capped by maxMoney only when
                        // maxMoney is above 0.0001. With balance 500 and max 200 the hint says
                        // 200.0; with max 0 it says 500.0.
                        double max = balance;
                        if (maxMoney > 0.0001 && max > maxMoney) {
                            max = maxMoney;
                        }
                        hintView.setText("本次最大提现金额" + max + "元");
                        hintView.append("\n" + "您拥有余额" + balance + "元");
                        moneyEdit.setEnabled(true);
                        moneyEdit.setHint("请输入提现金额");
                        allMoneyView.setVisibility(View.VISIBLE);
                        submitView.setVisibility(View.VISIBLE);
                        realNameEdit.setText(bundle.getString(NAME));
                        cardIdEdit.setText(bundle.getString(ID_CARD));
                        aliAccountEdit.setText(bundle.getString(ALI_ACCOUNT));
                        String[] promptArray = bundle.getStringArray(PROMPT);
                        if (promptArray != null) {
                            rulesView.setText("");
                            // Each prompt goes on its own line, followed by a trailing newline.
                            for (String p : promptArray) {
                                rulesView.append(p);
                                rulesView.append("\n");
                            }
                        } else {
                            rulesView.setText("");
                        }
                    } else {
                        if (bundle != null) {
                            hintView.setText(bundle.getString(INFO));
                        } else {
                            hintView.setText("无可用数据，暂时无法提现");
                        }
                        // In the failed state the amount is cleared and the "all" and submit
                        // buttons are hidden, so onSubmit cannot be reached.
                        moneyEdit.setEnabled(false);
                        moneyEdit.setHint("暂不可用");
                        moneyEdit.setText("");
                        allMoneyView.setVisibility(View.GONE);
                        submitView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // Only promptObj.getString can throw here. It runs before any view is touched,
                    // so the views keep their earlier state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                closeLoadView();
                // The loading overlay is closed, but the form is left as it was.
                T("出现错误。" + error_msg);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public String getTitle() {
        return "提现到支付宝";
    }

    /**
     * These are set only by a successful getData and read by the cap in onTextChanged and the
     * minimum check in onSubmit.
     */
    private double maxMoney;
    private double minMoney;
    private double balance;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text that does not parse as a number, such as "." or "1.2", is ignored until it becomes
        // valid.
        if (s.length() > 0) {
            double money;
            try {
                money = Double.parseDouble(s.toString());
            } catch (NumberFormatException e) {
                return;
            }
            // This is the same cap as in getData: the balance, limited by maxMoney when that is
            // positive.
            double max = balance;
            if (maxMoney > 0.00001 && max > maxMoney) {
                max = maxMoney;
            }
            if (money > max) {
                // Writing the capped value fires onTextChanged again, but that value is not above
                // max, so it stops after one round. With balance 300, max 200 and input 250, the
                // text becomes "200.0" and the cursor moves to the end.
                moneyEdit.setText("" + max);
                moneyEdit.setSelection(moneyEdit.getText().length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_ali_pay_withdrawal_all:
                // Writes an amount above any realistic limit, so the watcher at once replaces it
                // with the effective maximum. With balance 80.5 and no server max, the field shows
                // "80.5".
                moneyEdit.setText("10000000000");
                break;
            case R.id.fragment_ali_pay_withdrawal_submit:
                onSubmit();
                break;
        }
    }

    /**
     * Checks the fields top to bottom and stops at the first failure, showing its error and
     * focusing it. Each field that passes has its error cleared. All spaces are removed from each
     * value before it is checked.
     */
    private void onSubmit() {
        String realName = realNameEdit.getText().toString().trim().replaceAll(" ", "");
        // The name must keep at least two characters once spaces are removed.
        if (TextUtils.isEmpty(realName) || realName.length() < 2) {
            realNameEdit.setError("请输入真实姓名");
            realNameEdit.requestFocus();
            realNameEdit.findFocus();
            return;
        } else {
            realNameEdit.setError(null);
        }

        String cardId = cardIdEdit.getText().toString().trim().replaceAll(" ", "");
        if (TextUtils.isEmpty(cardId) || !TextUtil.checkIDCard(cardId)) {
            cardIdEdit.setError("请输入真实的身份证号码");
            cardIdEdit.requestFocus();
            cardIdEdit.findFocus();
            return;
        } else {
            cardIdEdit.setError(null);
        }

        String aliCode = aliAccountEdit.getText().toString().trim().replaceAll(" ", "");
        String aliCode2 = aliAccountEdit2.getText().toString().trim().replaceAll(" ", "");
        if (TextUtils.isEmpty(aliCode)) {
            aliAccountEdit.setError("请输入支付宝账号");
            aliAccountEdit.requestFocus();
            aliAccountEdit.findFocus();
            return;
        } else {
            aliAccountEdit.setError(null);
        }
        // The confirmation must match the first account exactly, after spaces are removed.
        if (!aliCode.equals(aliCode2)) {
            aliAccountEdit2.setError("两次账号输入不相符");
            aliAccountEdit2.requestFocus();
            aliAccountEdit2.findFocus();
            return;
        } else {
            aliAccountEdit2.setError(null);
        }

        String money = moneyEdit.getText().toString().trim().replaceAll(" ", "");
        if (TextUtils.isEmpty(money)) {
            moneyEdit.setError("请输入提现金额");
            moneyEdit.requestFocus();
            moneyEdit.findFocus();
            return;
        } else {
            moneyEdit.setError(null);
        }
        // Only the minimum is checked here; the text watcher already keeps the amount at or below
        // the maximum. With minMoney 10, entering 5 is rejected. If the data never loaded,
        // minMoney is 0 and any amount passes.
        double mon = Double.parseDouble(money);
        if (mon < minMoney) {
            moneyEdit.setError("最小提现金额为" + minMoney + "元");
            moneyEdit.requestFocus();
            moneyEdit.findFocus();
            return;
        } else {
            moneyEdit.setError(null);
        }

        // money is passed as the trimmed text, not the parsed double, so the server receives the
        // amount as it was typed.
        submitData(aliCode, cardId, money, realName);
    }

    private void submitData(String aliCode, String idCard, String money, String realName) {
        loadDialog = LoadDialog.getInstance(getContext(), "提交中", "正在提交，请稍等片刻", false);
        // Builds a query-style string with keys in the order account, card_id, money, realname,
        // type, and Base64-encodes the whole string.
        String str = "account=" + aliCode + "&card_id=" + idCard + "&money=" + money + "&realname=" + realName + "&type=" + typeBase64;
        String strBase64 = Base64Utils.getBase64(str);
        NetTasks.applyWithdrawalForAliPay(getActivity(), myOkHttp, getToken(), strBase64, typeBase64, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                // On success the dialog lets the user either close the activity or stay on the
                // form.
                if ("1".equals(jsonObject.optString("result"))) {
                    String msg = "提现申请已提交";
                    LAlertDialog.getInstance(getContext(), "提示", msg,
                            "返回上一页",
                            new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog dialog, int which) {
                                    // The activity is finished before the dialog is dismissed.
                                    getActivity().finish();
                                    dialog.dismiss();
                                }
                            },
                            "继续操作",
                            new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // The server's "info" text is shown when present; otherwise a fixed message is
                    // used.
                    String infoStr = jsonObject.optString("info");
                    if (TextUtils.isEmpty(infoStr)) {
                        infoStr = "提交失败，未获得返回值";
                    }
                    LAlertDialog.getInstance(getContext(), "提示",
                            infoStr,
                            "知道了",
                            new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                // On a transport failure the raw error text is shown with no prefix, unlike the
                // error in getData.
                T(error_msg);
            }
        });
    }

}
