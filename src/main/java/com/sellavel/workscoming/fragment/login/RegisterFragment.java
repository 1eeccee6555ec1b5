/*
 * Shows a phone-number registration form whose submit card is enabled only while the phone, code,
 * password and confirmation fields are all non-empty, and hands validated input to the host
 * activity through OnRegisterFragmentInteractionListener. The verification-code button starts a
 * 60-second countdown driven by repeated COUNTDOWN messages on the inherited handler, handled in
 * onHandler. The request time is saved in SharedPreferencesUtils so onResume can rebuild the
 * remaining seconds. Two selectable panels set orderType to "1" or "2", which goes to onRegister
 * along with the form values.
 */
package com.sellavel.workscoming.fragment.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.login.LoginActivity;
import com.sellavel.workscoming.activity.login.QRReadActivity;
import com.sellavel.workscoming.activity.other.WebActivity;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.NetTasks;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RegisterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RegisterFragment extends BaseFragment {

	/**
	 * Message code for countdown ticks on the handler, not a duration.
	 */
	private final static int COUNTDOWN = 10;
	
	/**
	 * Length of the verification-code lock in seconds; also the basis for the remaining time
	 * computed in onResume.
	 */
	private final static int COUNTDOWN_MAX = 60;

	private OnRegisterFragmentInteractionListener listener;

	private TextInputEditText nameEdit;
	private TextInputEditText codeEdit;
	private TextInputEditText pwdEdit;
	private TextInputEditText pwd2Edit;
	private TextInputEditText inviteEdit;
	private TextView authCodeBtn;
	private CardView submitBtn;
	private TextView txtView1, txtView2, choseView;
	private FrameLayout layout1, layout2;
	private View errorView;
	private TextView errorText;

	/**
	 * Seconds left before a new code may be requested; a value below 1 means the button is free.
	 */
	private int countdown = 0;
	private String orderType; //1.下单用户 2.接单用户

	/**
	 * Each flag tracks only whether its field is non-empty and is set by that field's TextWatcher;
	 * changeSubmitBtn reads all four.
	 */
	private boolean nameStatus = false;
	private boolean codeStatus = false;
	private boolean pwdStatus = false;
	private boolean pwd2Status = false;

	public RegisterFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment.
	 *
	 * @return A new instance of fragment RegisterFragment.
	 */
	public static RegisterFragment newInstance() {
		RegisterFragment fragment = new RegisterFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View root = inflater.inflate(R.layout.fragment_register, container, false);
		nameEdit = root.findViewById(R.id.fragment_register_name);
		codeEdit = root.findViewById(R.id.fragment_register_code);
		pwdEdit = root.findViewById(R.id.fragment_register_pwd);
		pwd2Edit = root.findViewById(R.id.fragment_register_pwd2);
		inviteEdit = root.findViewById(R.id.fragment_register_invite);
		authCodeBtn = root.findViewById(R.id.fragment_register_auth_code);
		errorView = root.findViewById(R.id.fragment_register_error_layout);
		errorText = root.findViewById(R.id.fragment_register_error_text);

		authCodeBtn.setOnClickListener(this);

		submitBtn = (CardView) root.findViewById(R.id.fragment_register_submit);
		submitBtn.setOnClickListener(this);

		root.findViewById(R.id.fragment_register_protocol).setOnClickListener(this);
		root.findViewById(R.id.fragment_register_invite_qr).setOnClickListener(this);

		layout1 = root.findViewById(R.id.fragment_register_choose1);
		txtView1 = root.findViewById(R.id.fragment_register_choose_text1);
		txtView2 = root.findViewById(R.id.fragment_register_choose_text2);
		layout2 = root.findViewById(R.id.fragment_register_choose2);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		choseView = root.findViewById(R.id.fragment_register_choose_bill);
		// Starts with panel 1 selected; the colors and backgrounds below must match what the
		// choose1 branch of onClick sets, so both places need changing together.
		orderType = "1";
		txtView1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
		txtView2.setTextColor(ContextCompat.getColor(getContext(), R.color.edit_text_hint));
		layout1.setBackgroundResource(R.drawable.bg_register_text);
		layout2.setBackgroundResource(R.drawable.bg_register_select);
		choseView.setText("我要发单");

		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Updated on every edit, so deleting the last character disables submit again at
				// once.
				nameStatus = s.length() > 0;
				changeSubmitBtn();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				codeStatus = s.length() > 0;
				changeSubmitBtn();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		pwdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				pwdStatus = s.length() > 0;
				changeSubmitBtn();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		pwd2Edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				pwd2Status = s.length() > 0;
				changeSubmitBtn();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Runs once after the watchers are attached so the card starts gray and disabled, because
		// all four flags begin false.
		changeSubmitBtn();

		return root;
	}

	private void changeSubmitBtn() {
		// Non-short-circuit & on booleans gives the same result as && here, since every operand is
		// a plain field read.
		if (nameStatus & codeStatus & pwdStatus & pwd2Status) {
			submitBtn.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
			submitBtn.setEnabled(true);
		} else {
			submitBtn.setCardBackgroundColor(Color.GRAY);
			submitBtn.setEnabled(false);
		}
	}

	public void onSubmitPressed() {
		// Guard repeats the enable rule because this public method can be called directly, not
		// only from the enabled card.
		if (nameStatus & codeStatus & pwdStatus & pwd2Status) {
			String tel = nameEdit.getText().toString();
			// Checks run in field order and stop at the first failure, so only one field shows an
			// error at a time; the phone needs at least 11 characters, the code and password at
			// least 6.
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
			if (pwd.length() < 6) {
				pwdEdit.setError("密码必须大于6位");
				return;
			} else {
				pwdEdit.setError(null);
			}
			String pwd2 = pwd2Edit.getText().toString();
			// Compared only after the password passed its length check, so a short password is
			// reported before a mismatch.
			if (!pwd.equals(pwd2)) {
				pwd2Edit.setError("两次密码不一致");
				return;
			} else {
				pwd2Edit.setError(null);
			}
			// Only the invite field is trimmed and it has no check, so an empty string is passed
			// when it is left blank.
			String invite = inviteEdit.getText().toString().trim();

			if (listener != null) {
				listener.onRegister(tel, code, pwd, invite, orderType);
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement the listener fails at attach time, not later on the first
		// click.
		if (context instanceof OnRegisterFragmentInteractionListener) {
			listener = (OnRegisterFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnRegisterFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
		// Drops pending ticks so onHandler does not run after the fragment loses its host.
		handler.removeMessages(COUNTDOWN);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.fragment_register_auth_code:
				// Clears the shared error banner before each new request or submit attempt.
				setError(null);
				String tel = nameEdit.getText().toString();
				if (tel.length() < 11) {
					nameEdit.setError("请输入完整的手机号");
					return;
				} else {
					nameEdit.setError(null);
				}
				// Clicks during a running countdown are ignored after the phone check. The
				// timestamp is stored before the request so a later onResume can restore the
				// remaining time. The immediate message makes onHandler decrement 60 to 59 and
				// show it right away.
				if (countdown < 1) {
					SharedPreferencesUtils.putLastVerificationCodeTime(getContext(),System.currentTimeMillis());
					countdown = COUNTDOWN_MAX;
					handler.sendEmptyMessage(COUNTDOWN);
					if (listener != null) {
						listener.onGetRegisterAuthCode(tel);
					}
				}
				break;
			case R.id.fragment_register_submit:
				setError(null);
				onSubmitPressed();
				break;
			case R.id.fragment_register_choose1:
				orderType = "1";
				txtView1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
				txtView2.setTextColor(ContextCompat.getColor(getContext(), R.color.edit_text_hint));
				choseView.setText("我要发单");
				layout1.setBackgroundResource(R.drawable.bg_register_text);
				layout2.setBackgroundResource(R.drawable.bg_register_select);
				break;
			case R.id.fragment_register_choose2:
				// Mirrors the choose1 branch with the two panels' styles swapped.
				orderType = "2";
				txtView1.setTextColor(ContextCompat.getColor(getContext(), R.color.edit_text_hint));
				txtView2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
				choseView.setText("我要接单");
				layout2.setBackgroundResource(R.drawable.bg_register_text);
				layout1.setBackgroundResource(R.drawable.bg_register_select);
				break;
			case R.id.fragment_register_protocol:
				intent = new Intent(getActivity(), WebActivity.class);
				// WebActivity receives the page address under the "url" extra.
				intent.putExtra("url", NetTasks.REG_RULE);
				startActivity(intent);
				break;
			case R.id.fragment_register_invite_qr:
				intent = new Intent(getActivity(), QRReadActivity.class);
				// LoginActivity.GET_INVITE_QR is the request code for this scan; setInvite fills
				// the invite field but is not called in this class.
				startActivityForResult(intent, LoginActivity.GET_INVITE_QR);
				break;
		}
	}

	@Override
	protected void onHandler(Message msg) {
		switch (msg.what) {
			case COUNTDOWN:
				// Each tick lowers the count first, then either restores the default label at 0 or
				// below, or shows the count and schedules the next tick one second later. Starting
				// at 60 the label shows 59 down to 1, then the default.
				countdown--;
				if (countdown < 1) {
					if (authCodeBtn != null) {
						authCodeBtn.setText("获取验证码");
					}
				} else {
					if (authCodeBtn != null) {
						authCodeBtn.setText(String.format(getResources().getString(R.string.auth_code_wait_text), countdown));
						// Rescheduling only while the button exists keeps ticks from running on
						// with no view to update.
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
		return "注册";
	}

	@Override
	public void setError(String error) {
		// Null and empty strings both hide the banner; INVISIBLE keeps its layout space so the
		// form does not shift.
		if (TextUtils.isEmpty(error)) {
			errorText.setText("");
			errorView.setVisibility(View.INVISIBLE);
		} else {
			errorText.setText(error);
			errorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cancels pending ticks and frees the button, but leaves the stored timestamp, so a later
	 * onResume computes the countdown from that time again.
	 */
	public void resetCountdown() {
		if (handler != null) {
			handler.removeMessages(COUNTDOWN);
		}
		countdown = 0;
		authCodeBtn.setText("获取验证码");
	}

	public void setInvite(String invite) {
		// The field is null until onCreateView has run, so a call before then does nothing.
		if (inviteEdit != null) {
			inviteEdit.setText(invite);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		long last = SharedPreferencesUtils.getLastVerificationCodeTime(getContext());
		if (last > 0) {
			// Integer division truncates elapsed time: a request made 20,500 ms ago gives 60 - 20
			// = 40, and the next tick shows 39. After more than 60 seconds the value is 0 or
			// negative and the first tick restores the default label.
			countdown = (int)(COUNTDOWN_MAX-(System.currentTimeMillis()-last)/1000);
			if (handler != null) {
				// Removing queued ticks first keeps two tick chains from running at once, which
				// would count down twice per second.
				handler.removeMessages(COUNTDOWN);
			}
			sendMessage(COUNTDOWN);
		}
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 * <p>
	 */
	public interface OnRegisterFragmentInteractionListener {

		/**
		 * orderType is the "1" or "2" value chosen by the two panels; invite may be empty.
		 */
		void onRegister(String tel, String code, String pwd, String invite, String orderType);

		/**
		 * Called with a phone number of at least 11 characters, at most once per countdown.
		 */
		void onGetRegisterAuthCode(String tel);
	}

}
