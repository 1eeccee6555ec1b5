/*
 * Shows the bank-card withdrawal screen by inflating its layout and returning its title. It binds
 * no views, loads no data and has no submit logic, so the layout is shown as it is.
 */
package com.sellavel.workscoming.fragment.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellavel.workscoming.R;

/**
 * 申请提现银行卡
 */
public class BankWithdrawalFragment extends BaseFragment {

    public BankWithdrawalFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, because the fragment reads no state.
     */
    public static BankWithdrawalFragment newInstance() {
        BankWithdrawalFragment fragment = new BankWithdrawalFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bank_withdrawal, container, false);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public String getTitle() {
        return "提现到银行卡";
    }
}
