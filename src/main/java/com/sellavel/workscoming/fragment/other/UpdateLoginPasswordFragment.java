/*
 * Lets a logged-in user change the login password. onCreateView binds three password fields, and a
 * tap on the submit view runs onSubmitPressed. That method validates the input locally, then sends
 * the current and new passwords with the saved token through NetTasks.updateLoginPassword. A
 * result of "1" shows a success notice and closes the host activity. Other replies go through
 * checkResult, and request failures show the error text.
 */
package com.sellavel.workscoming.fragment.other;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.net.NetTasks;

import org.json.JSONObject;

public class UpdateLoginPasswordFragment extends BaseFragment {


    private View originallyLayout;
    private View newLayout;
    private TextInputEditText originallyEdit;
    private TextInputEditText newEdit;
    private TextInputEditText new2Edit;
    private TextView submutText;

    public UpdateLoginPasswordFragment() {
    }

    public static UpdateLoginPasswordFragment newInstance() {
        UpdateLoginPasswordFragment fragment = new UpdateLoginPasswordFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_update_login_password, container, false);
        originallyLayout = view.findViewById(R.id.fragment_update_login_password_originally_layout);
        newLayout = view.findViewById(R.id.fragment_update_login_password_new_layout);


        originallyEdit = (TextInputEditText) view.findViewById(R.id.fragment_update_login_password_originally);
        newEdit = (TextInputEditText) view.findViewById(R.id.fragment_update_login_password_new);
        new2Edit = (TextInputEditText) view.findViewById(R.id.fragment_update_login_password_new2);


        submutText = (TextView) view.findViewById(R.id.fragment_update_login_password_submit_text);

        // Submit clicks go to this fragment's onClick.
        view.findViewById(R.id.fragment_update_login_password_submit).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_update_login_password_submit:
                onSubmitPressed();
                break;
        }
    }

    /**
     * Checked in order like ForgetFragment: the current password given, the new one at least 6
     * characters and typed the same twice; then the server checks the current one.
     */
    private void onSubmitPressed() {
        String pwd = originallyEdit.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            originallyEdit.setError("请输入原密码");
            return;
        }
        String newPwd = newEdit.getText().toString();
        // Example: "abc12" (5 characters) is rejected and "abc123" passes. Nothing is trimmed, so
        // spaces count toward the length.
        if (newPwd.length() < 6) {
            newEdit.setError("密码必须大于6位");
            return;
        }
        // The comparison is exact, so case and spaces must match.
        if (!newPwd.equals(new2Edit.getText().toString())) {
            new2Edit.setError("两次密码不一致");
            return;
        }
        // The token comes from BaseFragment.getToken, which yields an empty string when the
        // fragment has no context.
        NetTasks.updateLoginPassword(getActivity(), myOkHttp, getToken(), pwd, newPwd, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if ("1".equals(response.optString("result"))) {
                    T("密码修改成功");
                    // The reply can arrive after the fragment is detached, so the activity is
                    // null-checked before finish().
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else if (checkResult(response.toString())) {
                    T("密码修改失败，" + response.optString("info"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // error_msg is appended unchanged after the fixed failure prefix.
                T("密码修改失败，" + error_msg);
            }
        });
    }

    @Override
    public String getTitle() {
        // Supplies the top-bar title that BaseFragment.getTitle leaves empty.
        return "记得密码";
    }
}
