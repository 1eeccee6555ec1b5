/*
 * Shows a phone-number and password form, keeps the submit card enabled only while both fields are
 * non-empty, and reports the user's actions to the host activity through
 * OnLoginFragmentInteractionListener. onCreateView wires the views and text watchers.
 * onActivityCreated then prefills the name saved by SharedPreferencesUtils. onClick routes taps to
 * the password-visibility toggle, the forget and register requests, or the login submit, and the
 * host receives login values only after they pass onSubmitPressed's checks.
 */
package com.sellavel.workscoming.fragment.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.TextUtil;

/**
 * Use the {@link LoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginFragment extends BaseFragment {

    /**
     * Request codes passed to onLoginFragmentClick, so the host can tell whether forget-password
     * or register was tapped.
     */
    public static final int CALL_FOR_FORGET = 0;// 请求忘记密码
    public static final int CALL_FOR_REGISTER = 1;// 请求注册

    private OnLoginFragmentInteractionListener listener;// 宿主Activity

    // 布局 EditText
    private TextInputEditText nameEdit;// 账号编辑
    private TextInputEditText pwdEdit;// 密码编辑
    private ImageView showPwdBtn;// 显示密码按钮

    private CardView submitBtn;// 提交按钮

    private TextView errorText;// 错误提示文本
    private View errorView;// 错误提示布局

    /**
     * Flipped on each eye tap; showPwd reads it to choose both the transformation and the icon.
     */
    private boolean isShowPwd = false;// 是否显示密码，明文密码

    /**
     * True while the matching field is non-empty; both must be true for the submit card to be
     * enabled and for onSubmitPressed to act.
     */
    private boolean nameStatus = false;// 用户名输入状态
    private boolean pwdStatus = false;// 密码输入状态

    public LoginFragment() {
        // Required empty public constructor
    }

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取编辑框
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        nameEdit = (TextInputEditText) root.findViewById(R.id.fragment_login_name);
        pwdEdit = (TextInputEditText) root.findViewById(R.id.fragment_login_pwd);
        showPwdBtn = (ImageView) root.findViewById(R.id.fragment_login_pwd_show);
        // 获取  按钮
        // 忘记密码
        root.findViewById(R.id.fragment_login_forget).setOnClickListener(this);
        root.findViewById(R.id.fragment_login_register).setOnClickListener(this);
        submitBtn = (CardView) root.findViewById(R.id.fragment_login_submit);
        errorView = root.findViewById(R.id.fragment_login_error_layout);
        errorText = (TextView) root.findViewById(R.id.fragment_login_error_text);

        submitBtn.setOnClickListener(this);
        showPwdBtn.setOnClickListener(this);

        // 添加用户名输入监听
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Tracks emptiness only; the number format is checked later by
                // TextUtil.checkMobile in onSubmitPressed.
                nameStatus = charSequence.length() > 0;
                changeSubmitBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // 添加密码输入监听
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

        // Sets the initial grey, disabled state before any watcher has fired.
        changeSubmitBtn();

        return root;
    }

    private void changeSubmitBtn() {
        if (nameStatus & pwdStatus) {
            submitBtn.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setCardBackgroundColor(Color.GRAY);
            submitBtn.setEnabled(false);
        }
    }

    // 产生忘记密码或者去注册点击
    private void onButtonPressed(int requestCode) {
        // Forwards CALL_FOR_FORGET or CALL_FOR_REGISTER unchanged; without an attached host the
        // tap does nothing.
        if (listener != null) {
            listener.onLoginFragmentClick(requestCode);
        }
    }

    // 提交登录
    private void onSubmitPressed() {
        // Checks stop at the first failure: a rejected number marks the name field and moves focus
        // there, and the password is read only after the number passes.
        if (nameStatus & pwdStatus) {
            String name = nameEdit.getText().toString();
            if (!TextUtil.checkMobile(name)) {
                nameEdit.setError("请输入正确手机号");
                nameEdit.findFocus();
                nameEdit.requestFocus();
            } else {
                nameEdit.setError(null);
                String pwd = pwdEdit.getText().toString();
                // A password of three or more characters passes this check; a two-character one
                // such as "ab" is rejected.
                if (pwd.length() < 3) {
                    pwdEdit.setError("请输入密码");
                    pwdEdit.findFocus();
                    pwdEdit.requestFocus();
                } else {
                    pwdEdit.setError(null);
                    if (listener != null) {
                        listener.onLogin(name, pwd);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnLoginFragmentInteractionListener) {
            listener = (OnLoginFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLoginFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches the activity after detach; every use of listener is
        // null-checked.
        listener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_login_pwd_show:// 显示或隐藏密码，在明文密码和暗文密码间切换
                isShowPwd = !isShowPwd;
                showPwd();
                break;
            case R.id.fragment_login_forget:// 忘记密码
                onButtonPressed(CALL_FOR_FORGET);
                break;
            case R.id.fragment_login_register:// 去注册页面
                onButtonPressed(CALL_FOR_REGISTER);
                break;
            case R.id.fragment_login_submit:// 提交登录
                // Clears the form-level error first, so only an error that arrives after this
                // press stays visible.
                setError(null);// 取消错误显示
                onSubmitPressed();
                break;
        }
    }

    private void showPwd() {
        if (isShowPwd) {
            showPwdBtn.setImageResource(R.drawable.ic_openeyes);
            pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 设置显示明文
        } else {
            pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置显示暗文
            showPwdBtn.setImageResource(R.drawable.ic_closedeyes);
        }
        // Moves the cursor to the end of the text, so typing continues after the last character
        // once the transformation has changed.
        pwdEdit.setSelection(pwdEdit.getText().length());
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    @Override
    public void setError(String error) {
        // Null or empty hides the error area with INVISIBLE, keeping its space in the layout; any
        // other text shows it.
        if (TextUtils.isEmpty(error)) {
            errorText.setText("");
            errorView.setVisibility(View.INVISIBLE);
        } else {
            errorText.setText(error);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so nameEdit already exists. Setting the text fires the name
        // watcher, which sets nameStatus and updates the submit card when a saved name is present.
        nameEdit.setText(SharedPreferencesUtils.getLoginName(getContext()));
    }
    /**
     * 登录页面的Activity需要实现的接口协议
     */
    public interface OnLoginFragmentInteractionListener {
        /**
         * Receives CALL_FOR_FORGET or CALL_FOR_REGISTER.
         */
        void onLoginFragmentClick(int requestCode);// 产生去注册等事件的接口
        void onLogin(String name, String pwd);// 验证帐号密码通过，请求登录
    }
}
