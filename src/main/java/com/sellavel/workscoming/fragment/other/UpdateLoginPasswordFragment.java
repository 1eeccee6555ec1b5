package com.sellavel.workscoming.fragment.other;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellavel.workscoming.R;

/**
 * Form for changing the login password, with the current password and the new one entered twice.
 */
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

        // Submit clicks go to this fragment's onClick, which is BaseFragment's unless overridden
        // here.
        view.findViewById(R.id.fragment_update_login_password_submit).setOnClickListener(this);

        return view;
    }

    @Override
    public String getTitle() {
        // Title shown in the top bar, read through BaseFragment.getTitle.
        return "记得密码";
    }
}
