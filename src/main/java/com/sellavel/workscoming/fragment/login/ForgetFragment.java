/*
 * Collects a phone number, a verification code and a new password typed twice, and keeps the
 * submit card enabled only while all four fields are non-empty. Validated values go to the host
 * activity through OnForgetFragmentInteractionListener, which is captured in onAttach and cleared
 * in onDetach. Requesting a code stores the request time with SharedPreferencesUtils, sets
 * countdown to 60 and starts a chain of COUNTDOWN messages. Each message reaching onHandler
 * relabels the code button and schedules the next one a second later, until countdown drops below
 * 1. onResume rebuilds the countdown from the stored time, so the wait carries over when the user
 * leaves and returns.
 */
package com.sellavel.workscoming.fragment.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;

/**
 * Use the {@link ForgetFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ForgetFragment extends BaseFragment {

    /**
     * Host activity, set in onAttach and set to null in onDetach; every call through it is
     * null-checked, so events after detach are silently dropped.
     */
    private OnForgetFragmentInteractionListener listener;// 宿主Activity

    private TextInputEditText nameEdit;// 账号编辑
    private TextInputEditText codeEdit;// 验证码编辑
    private TextInputEditText pwdEdit;// 新密码编辑
    private TextInputEditText pwd2Edit;// 确认密码编辑

    private TextView authCodeBtn;// 验证码按钮
    private CardView submitBtn;// 提交按钮

    private TextView errorText;// 错误提示文本
    private View errorView;// 错误提示布局

    /**
     * Seconds left before another code may be requested; a value of 0 or below means the code
     * button accepts a new request.
     */
    private int countdown = 0;// 验证码倒计时

    /**
     * Message what value for the one-second countdown tick; onDetach removes messages with this
     * value.
     */
    private static final int COUNTDOWN = 10;
    /**
     * Length of the wait in seconds, used both when a code is requested and when onResume
     * recomputes the remaining time.
     */
    private static final int COUNTDOWN_MAX = 60;

    /**
     * Each flag is true while its field is non-empty; changeSubmitBtn and onSubmitPressed both
     * require all four to be true.
     */
    private boolean nameStatus = false;// 手机号输入状态
    private boolean codeStatus = false;// 验证码输入状态
    private boolean pwdStatus = false;// 密码输入状态
    private boolean pwd2Status = false;// 确认密码输入状态

    public ForgetFragment() {
        // Required empty public constructor
    }

    public static ForgetFragment newInstance() {
        ForgetFragment fragment = new ForgetFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_forget, container, false);
        nameEdit = (TextInputEditText) root.findViewById(R.id.fragment_forget_name);
        codeEdit = (TextInputEditText) root.findViewById(R.id.fragment_forget_code);
        pwdEdit = (TextInputEditText) root.findViewById(R.id.fragment_forget_pwd);
        pwd2Edit = (TextInputEditText) root.findViewById(R.id.fragment_forget_pwd2);
        authCodeBtn = (TextView) root.findViewById(R.id.fragment_forget_auth_code);
        submitBtn = (CardView) root.findViewById(R.id.fragment_forget_submit);
        errorText = (TextView) root.findViewById(R.id.fragment_forget_error_text);
        errorView = root.findViewById(R.id.fragment_forget_error_layout);

        submitBtn.setOnClickListener(this);
        authCodeBtn.setOnClickListener(this);

        // 手机号输入监听
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, so the flag tracks emptiness only; length and match rules
                // are checked later in onSubmitPressed.
                nameStatus = charSequence.length() > 0;
                changeSubmitBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 验证码输入监听
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                codeStatus = charSequence.length() > 0;
                changeSubmitBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 密码输入监听
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                pwdStatus = charSequence.length() > 0;
                changeSubmitBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 确认密码输入监听
        pwd2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                pwd2Status = charSequence.length() > 0;
                changeSubmitBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Sets the initial grey, disabled state, because no watcher fires until the text changes.
        changeSubmitBtn();

        return root;
    }

    private void changeSubmitBtn() {
        // All four flags are plain booleans, so the non-short-circuit & gives the same result as
        // &&.
        if (nameStatus & codeStatus & pwdStatus & pwd2Status) {
            submitBtn.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setCardBackgroundColor(Color.GRAY);
            submitBtn.setEnabled(false);
        }
    }

    // 提交验证码修改密码
    public void onSubmitPressed() {
        // Fields are checked in order, and the first failure sets an error on that field and
        // returns, so one press adds at most one new field error. Example: an 11-digit number with
        // a 5-character code stops at the code check and never reads the passwords.
        if (nameStatus & codeStatus & pwdStatus & pwd2Status) {
            String tel = nameEdit.getText().toString();
            if (tel.length() < 11) {
                nameEdit.setError("请输入完整的手机号");
                return;
            } else {
                nameEdit.setError(null);
            }
            String code = codeEdit.getText().toString();
            if (code.length() < 6) {
                codeEdit.setError("请输入验证码");
                return;
            } else {
                codeEdit.setError(null);
            }
            String pwd = pwdEdit.getText().toString();
            // Six or more characters pass this check.
            if (pwd.length() < 6) {
                pwdEdit.setError("密码必须大于6位");
                return;
            } else {
                pwdEdit.setError(null);
            }
            String pwd2 = pwd2Edit.getText().toString();
            if (!pwd.equals(pwd2)) {
                pwd2Edit.setError("两次密码不一致");
                return;
            } else {
                pwd2Edit.setError(null);
                // Only the first password is sent, since at this point it equals the confirmation.
                if (listener != null) {
                    listener.onForget(tel, code, pwd);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnForgetFragmentInteractionListener) {
            listener = (OnForgetFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnForgetFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // Removes any pending tick, so the countdown chain does not keep running against a
        // detached fragment.
        handler.removeMessages(COUNTDOWN);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fragment_forget_auth_code:// 获取验证码按钮
                String tel = nameEdit.getText().toString();
                if (tel.length() < 11) {
                    nameEdit.setError("请输入完整的手机号");
                    return;
                } else {
                    nameEdit.setError(null);
                }
                // Taps during a running countdown are ignored. The request time is saved before
                // the countdown starts so that onResume can restore the remaining wait.
                if (countdown < 1) {
                    SharedPreferencesUtils.putLastVerificationCodeTime(getContext(), System.currentTimeMillis());// 获取验证码时间
                    countdown = COUNTDOWN_MAX;
                    handler.sendEmptyMessage(COUNTDOWN);
                    if (listener != null) {
                        listener.onGetForgetAuthCode(tel);
                    }
                }
                break;
            case R.id.fragment_forget_submit:// 提交忘记密码
                setError(null);// 取消错误显示
                onSubmitPressed();
                break;
        }
    }

    @Override
    protected void onHandler(Message msg) {
        switch (msg.what) {
            case COUNTDOWN:
                // The count is lowered first, so the first tick after a click shows 59. Below 1,
                // the button text is reset and countdown is clamped to 0, which also absorbs
                // negative values coming from onResume; otherwise the next tick is scheduled 1000
                // ms later.
                countdown--;
                if (countdown < 1) {
                    if (authCodeBtn != null) {
                        authCodeBtn.setText("获取验证码");
                    }
                    countdown = 0;
                } else {
                    if (authCodeBtn != null) {
                        authCodeBtn.setText(String.format(getResources().getString(R.string.auth_code_wait_text), countdown));
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(COUNTDOWN, 1000);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public String getTitle() {
        return "忘记密码";
    }

    @Override
    public void setError(String error) {
        // Null or empty hides the error area with INVISIBLE, so it keeps its space in the layout.
        if (TextUtils.isEmpty(error)) {
            errorText.setText("");
            errorView.setVisibility(View.INVISIBLE);
        } else {
            errorText.setText(error);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing each field also fires its watcher, which already resets that flag and greys the
     * button; the flags are then cleared explicitly as well.
     */
    public void cleanAll(){
        nameEdit.setText("");
        codeEdit.setText("");
        pwdEdit.setText("");
        pwd2Edit.setText("");
        nameStatus = false;
        codeStatus = false;
        pwdStatus = false;
        pwd2Status = false;
    }
    // 接口 宿主Activity实现
    public interface OnForgetFragmentInteractionListener {
        void onForget(String tel, String code, String pwd);// 请求忘记密码
        void onGetForgetAuthCode(String tel);// 请求获取验证码
    }

    @Override
    public void onResume() {
        super.onResume();
        // 获取上次获取验证码的时间
        long temp = SharedPreferencesUtils.getLastVerificationCodeTime(getContext());
        if (temp > 0) {// 将秒倒计时赋值
            // Integer division drops the partial second: a request made 15,999 ms ago gives 60 -
            // 15 = 45, and the tick sent next shows 44. If more than 60 seconds have passed, the
            // result is zero or negative and the first tick only restores the button text.
            countdown = (int)(COUNTDOWN_MAX - (System.currentTimeMillis() - temp) / 1000);
            sendMessage(COUNTDOWN);
        }

    }
}
