/*
 * Runs a phone-number registration screen: the user enters an 11-character number, asks for a
 * 6-character captcha, types a password twice, then submits. Text watchers cap field lengths and
 * filter password characters. The phone watcher also keeps isRightPhone and the send button's
 * enabled state in step with the number. countRun drives a per-second resend countdown through the
 * shared count field, where 45 means no countdown is running. Network work runs on new threads,
 * which report back by sending numbered messages to mHandler, where toasts and error labels are
 * shown.
 */
package com.obbetia.router.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.router.R;
import com.obbetia.router.apis.ApiConstance;
import com.obbetia.router.apis.ApiController;
import com.obbetia.router.results.ParsedResult;
import com.obbetia.router.results.RegisterInfo;
import com.obbetia.router.results.RequestException;
import com.obbetia.router.utils.CipherUtil;
import com.obbetia.router.utils.HttpUtil;

public class MobileRegisterFragment extends Fragment implements
		android.view.View.OnClickListener {
	private EditText mMobileEdit, mCaptchaEdit, mSettingPswEdit, mVerifyPswEdit;
	private ApiController mApiController;
	private Button mSendbt, mRegisterbt;
	private TextView mClauseText, mCountText, mSettingPswText,mVerifyPswText;

	/**
	 * Seconds left in the resend countdown. Both countRun and phoneEtWatcher treat 45 as idle.
	 */
	private int count = 45;
	/**
	 * mIsSend is cleared on every captcha edit and is true only while the captcha field holds
	 * exactly six characters.
	 */
	private boolean mIsSend = false, mIsRightCaptch = false,isPwdRight;
	private boolean isPwdAgainRight;
	/**
	 * True only while the phone field holds exactly 11 characters. The send handler checks it
	 * before requesting a captcha.
	 */
	private boolean isRightPhone;

	/**
	 * 手机号码输入框输入控制
	 */
	TextWatcher phoneEtWatcher = new TextWatcher() {
		// Whole text as of the last onTextChanged, read in afterTextChanged to get the current
		// length.
		private CharSequence temp;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// temp is the text saved in onTextChanged. Input longer than 11 characters is cut to 11
		// and the cursor is clamped to the new end. Calling setText re-enters this watcher, so the
		// second pass sees length 11 and enables the send button unless the countdown is running.
		public void afterTextChanged(final Editable editable) {
			int len = temp.length();
			isRightPhone = false;
			if (len == 11) {
				isRightPhone = true;
				// Enables sending only when the countdown is idle, so editing the number
				// mid-countdown does not re-enable the button early.
				mSendbt.setEnabled(count == 45);
			} else if (len < 11) {
				mSendbt.setEnabled(false);
			} else if (len > 11) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				String newStr = str.substring(0, 11);
				mMobileEdit.setText(newStr);
				Editable newEdt = mMobileEdit.getText();
				int newLen = newEdt.length();
				if (selEndIndex > newLen) {
					selEndIndex = newEdt.length();
				}
				Selection.setSelection(newEdt, selEndIndex);
			}
		}
	};


	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * the worker threads send their results here. Codes: 2 registered, 3 registration error text
	 * in obj, 5 passwords differ, 6 captcha sent, 7 captcha error text in obj, 13 password under
	 * six characters.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 2:
				Toast.makeText(getActivity(), R.string.regist_success,
						Toast.LENGTH_SHORT).show();
				break;

			case 3:
				Toast.makeText(getActivity(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;

			case 5:// 两次的密码不一致
				// Clearing the field fires its watcher's onTextChanged, which blanks
				// mVerifyPswText. The error text must therefore be set after this line, or it
				// would be wiped.
				mVerifyPswEdit.setText("");
				mVerifyPswEdit.requestFocus();
				mVerifyPswText.setText(R.string.register_error_pwdnosame);
				break;
			case 6://发送成功
				Toast.makeText(getActivity(), R.string.captcha_is_send,
						Toast.LENGTH_SHORT).show();
				break;
			case 7:// 发送失败，与3一样的操作
				Toast.makeText(getActivity(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 13:// 密码长度不够六位的情况
				mSettingPswText.setText(R.string.password_lenth_least_six);
				mSettingPswEdit.requestFocus();
				// Moves the cursor to the end of the password so typing resumes there.
				Selection.setSelection(mSettingPswEdit.getEditableText(),
						mSettingPswEdit.getText().toString().length());
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the send button's message queue, first at once and then once a second. From 45 it
	 * shows 44 down to 0, and the next run resets to 45, re-enables the button and restores its
	 * label. One countdown therefore lasts about 45 seconds.
	 */
	Runnable countRun = new Runnable() {

		@Override
		public void run() {
			if (count == 0) {
				count = 45;
				mSendbt.setEnabled(true);
				mCountText.setText("");
				mSendbt.setText(R.string.send_captcha);
			} else {
				count--;
				mCountText.setText("(" + String.valueOf(count) + ")");
				mSendbt.setText(R.string.send_captcha_again);
				// Schedules the next tick. The chain stops only when the count==0 branch runs,
				// because that branch does not post again.
				mSendbt.postDelayed(countRun, 1000);
			}
		}

	};

	/**
	 * 验证码输入框输入控制
	 */
	TextWatcher mCaptchWatcher = new TextWatcher() {
		private CharSequence temp;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(final Editable editable) {
			int len = temp.length();
			mIsSend = false;
			if (len == 6) {
				mIsSend = true;
			} else if (len < 6) {
				// nothing
			} else if (len > 6) {
				// Over six characters, the text is cut to six. setText re-enters this watcher,
				// which then sees length 6 and sets mIsSend.
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				String newStr = str.substring(0, 6);
				mCaptchaEdit.setText(newStr);
				Editable newEdt = mCaptchaEdit.getText();
				int newLen = newEdt.length();
				if (selEndIndex > newLen) {
					selEndIndex = newEdt.length();
				}
				Selection.setSelection(newEdt, selEndIndex);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mobile, container, false);
		mMobileEdit = (EditText) view.findViewById(R.id.numberedit);
		mCaptchaEdit = (EditText) view.findViewById(R.id.captchaedit);
		mSendbt = (Button) view.findViewById(R.id.send);
		// Stays disabled until phoneEtWatcher sees an 11-character number.
		mSendbt.setEnabled(false);
		mSettingPswEdit = (EditText) view.findViewById(R.id.setting_psw_edit);
		mSettingPswEdit.addTextChangedListener(new TextWatcher() {
			// Text before the current edit, captured in beforeTextChanged so afterTextChanged can
			// measure how much was added.
			private String tmp = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit clears the short-password label set by handler code 13.
				mSettingPswText.setText("");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

				tmp = s.toString();

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// A change that adds more than one character at once is cut back to the old
				// length. For example, "abc" becoming "abcxyz" grows by 3, so characters 3 to 6
				// are deleted, leaving "abc". The delete re-enters the watcher and then takes the
				// shorter-text path.
				if (editable.length() - tmp.length() > 1) {

					editable.delete(tmp.length(), editable.length());
				} else if (editable.length() > 0) {
					// Scans every character. The first one not in the allowed set is itself
					// deleted, and the scan stops. The delete runs again
					// through this watcher, but the shorter text then passes.
					for (int i = editable.length() - 1; i >= 0; --i) {
						char c = editable.charAt(i);
						if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~!@$%^*()_+,.;`-=|}{:<>"
								.indexOf(c) > -1) {
							continue;
						} else {
							editable.delete(i, i + 1);
							return;
						}
					}

				}

			}
		});
		mVerifyPswEdit = (EditText) view.findViewById(R.id.verify_psw_edit);
		// Same multi-character and allowed-character filtering as the first password field,
		// clearing the mismatch label of handler code 5 on each edit.
		mVerifyPswEdit.addTextChangedListener(new TextWatcher() {
			private String tmp = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mVerifyPswText.setText("");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

				tmp = s.toString();

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.length() - tmp.length() > 1) {

					editable.delete(tmp.length(), editable.length());
				} else if (editable.length() > 0) {
					for (int i = editable.length() - 1; i >= 0; --i) {
						char c = editable.charAt(i);
						if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~!@$%^*()_+,.;`-=|}{:<>"
								.indexOf(c) > -1) {
							continue;
						} else {
							editable.delete(i, i + 1);
							return;
						}
					}

				}

			}
		});
		mSettingPswText = (TextView) view.findViewById(R.id.setting_psw);
		mVerifyPswText = (TextView) view.findViewById(R.id.verify_psw);
		mRegisterbt = (Button) view.findViewById(R.id.register);
		mClauseText = (TextView) view.findViewById(R.id.clause);

		mSendbt.setOnClickListener(this);
		mRegisterbt.setOnClickListener(this);
		mClauseText.setOnClickListener(this);
		mMobileEdit.addTextChangedListener(phoneEtWatcher);
		mCaptchaEdit.addTextChangedListener(mCaptchWatcher);
		mCountText = (TextView) view.findViewById(R.id.count);
		mCountText.setText("");
		// Shared by the worker threads in sendCaptchaToMobile and mobileRegister.
		mApiController = new ApiController(getActivity());
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:// 手机注册
			if (!HttpUtil.isNetWorkAvilable(getActivity())) {
				Toast.makeText(getActivity(), R.string.network_no_avilable,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Only emptiness of phone and captcha is checked here. Password length and match are
			// checked inside mobileRegister and reported through codes 13 and 5.
			if (mMobileEdit.getText().toString().isEmpty()) {
				Toast.makeText(getActivity(), R.string.local_prompt_phone,
						Toast.LENGTH_SHORT).show();
				break;
			} else if (mCaptchaEdit.getText().toString().isEmpty()) {
				Toast.makeText(getActivity(), R.string.local_prompt_code,
						Toast.LENGTH_SHORT).show();
				break;
			}
			mobileRegister();
			break;
		case R.id.clause:
			// Opens the agreement page in any app that handles the VIEW action for that web
			// address.
			Intent mIntent = new Intent();
			mIntent.setAction("android.intent.action.VIEW");
			mIntent.setData(Uri
					.parse("https://passport.example/html2/user-agreement.html"));
			startActivity(mIntent);
			break;
		case R.id.send:
			if (HttpUtil.isNetWorkAvilable(getActivity())) {
				if (isRightPhone) {
					sendCaptchaToMobile();
					// The button is disabled and countRun is posted at once, so the count shows 44
					// straight away. The button comes back only when countRun resets count to 45.
					mSendbt.setEnabled(false);
					mSendbt.post(countRun);
				} else {
					Toast.makeText(getActivity(), R.string.mobile_error,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), R.string.network_no_avilable,
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	// 手机注册时，需要先发送手机注册的效验码----发送手机注册验证码

	private void sendCaptchaToMobile() {
		// Reads the phone field, calls the API on this thread and turns the result type into a
		// handler code.
		Thread sendCaptchaThread = new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				String phoneNumber = mMobileEdit.getEditableText().toString();
				ParsedResult result = mApiController
						.sendCaptchaToMobile(phoneNumber);
				// Types 3 and 1 both report success with code 6. Type 2 carries a RequestException
				// whose message is sent with code 7. Any other type leaves what at 0, which the
				// handler ignores.
				if (result.getType() == 3) {
					msg.what = 6;
					msg.obj = 0;
				} else if (result.getType() == 2) {
					RequestException exception = (RequestException) result
							.getResult();
					msg.what = 7;
					msg.obj = exception.getMessage();

				} else if (result.getType() == 1) {
					msg.what = 6;
					msg.obj = 0;
				}
				mHandler.sendMessage(msg);
			}
		};
		sendCaptchaThread.start();
	}
	
	
	/****
	 * 手机注册
	 */
	private void mobileRegister() {
		// Validation and the network call share one new thread. A password under six characters
		// sends code 13 and differing passwords send code 5, and neither case reaches
		// registerByMobile.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = Message.obtain();

				if (mSettingPswEdit.getText().toString().length() < 6) {
					msg.what = 13;
					mHandler.sendEmptyMessage(msg.what);

				} else if (!mSettingPswEdit.getEditableText().toString()
						.equals(mVerifyPswEdit.getEditableText().toString())) {// 两次的密码不一致
					msg.what = 5;
					mHandler.sendEmptyMessage(msg.what);
				} else {
					String phoneNumber = mMobileEdit.getEditableText()
							.toString();
					// The repeat field is read as the password; the equality check above makes it
					// match the first field.
					String password = mVerifyPswEdit.getEditableText()
							.toString();
					// Encrypted with CipherUtil.encryptAES keyed by ApiConstance.client_secret
					// before being passed to registerByMobile.
					password = CipherUtil.encryptAES(password,
							ApiConstance.client_secret);
					String captcha = mCaptchaEdit.getEditableText().toString();
					// Argument order is captcha, encrypted password, then phone number.
					ParsedResult result = mApiController.registerByMobile(
							captcha, password, phoneNumber);
					// Types 3 and 1 both map to code 2, the success toast, and type 2 maps to code
					// 3 with the server message. Any other type sends what 0, which the handler
					// ignores.
					if (result.getType() == 3) {
						RegisterInfo mRegisterInfo = (RegisterInfo) result
								.getResult();
						msg.what = 2;
						msg.obj = mRegisterInfo.toString();
					} else if (result.getType() == 2) {
						RequestException exception = (RequestException) result
								.getResult();
						msg.what = 3;
						msg.obj = exception.getMessage();
					} else if (result.getType() == 1) {
						msg.what = 2;
						msg.obj = 0;
					}
					mHandler.sendMessage(msg);
				}

			}
		}).start();
	}

}
