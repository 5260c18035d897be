/*
 * Resets a password by phone: the user enters an 11-digit number, requests a captcha, then submits
 * the captcha with a new password typed twice. phoneEtWatcher and captchaEditWatcher cap the two
 * inputs at 11 and 6 characters and, together with the shared count field, decide whether the send
 * button is enabled. Pressing send starts sendCaptchaTomobile on a worker thread and posts
 * countRun, which counts down once a second and re-enables the button at the end. Reset runs
 * resetPasswordByMobile on another thread; both threads report through message codes that mHandler
 * turns into toasts or field errors, closing the activity on success.
 */
package com.obbetia.router.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.router.R;
import com.obbetia.router.apis.ApiController;
import com.obbetia.router.results.ParsedResult;
import com.obbetia.router.results.RequestException;
import com.obbetia.router.results.RequestResponse;
import com.obbetia.router.utils.HttpUtil;

public class MobileFindpswFragment extends Fragment implements View.OnClickListener{
		private EditText mMobileEdit;
		private EditText mCaptchaEdit;
		private EditText mSettingPswEdit;
		private EditText mVerifyPswEdit;
		private TextView mSettingPswText;
		private TextView mVerifyPswText;
		private ApiController mApiController;
		private Button mSendbt;
		private Button mResetbt;
		/**
		 * Set only by phoneEtWatcher, and true only while the number has exactly 11 characters;
		 * both the send and reset paths depend on it.
		 */
		private boolean isRightPhone;
		private Boolean isPwdRight=false;
		private Boolean isPwdAgainRight=false;
		/**
		 * Seconds left in the resend countdown; the value 45 means no countdown is running, which
		 * is how the watchers decide the send button may be enabled.
		 */
		private int count=45;
		private TextView mCountText;
		
		Handler mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg){
				// Codes: 6 captcha sent, 7 captcha error text in msg.obj, 13 password shorter than
				// six, 5 passwords differ, 12 invalid phone, 8 reset succeeded, 9 reset failed.
				switch (msg.what) {				
				case 6:
					Toast.makeText(getActivity(), R.string.captcha_is_send, Toast.LENGTH_SHORT).show();					
					break;
				case 7:
					Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 13:
					mSettingPswText.setText(R.string.password_lenth_least_six);
					mSettingPswEdit.requestFocus();
					Selection.setSelection(mSettingPswEdit.getEditableText(), mSettingPswEdit.getText().toString().length());
					break;	
				case 5:
					mVerifyPswEdit.setText("");
					mVerifyPswEdit.requestFocus();
					mVerifyPswText.setText(R.string.register_error_pwdnosame);
					break;
				case 12:
					Toast.makeText(getActivity(), R.string.invalid_mobile_number, Toast.LENGTH_SHORT).show();
					break;
				case 8:
					// The reply arrives asynchronously, so the activity may already be gone; on
					// success the screen is closed.
					if (getActivity() == null) {
						break;
					}
					Toast.makeText(getActivity(), R.string.password_reset_success, Toast.LENGTH_SHORT).show();
					getActivity().finish();
					break;
				case 9:
					if (getActivity() == null) {
						break;
					}
					Toast.makeText(getActivity(), R.string.password_reset_fail, Toast.LENGTH_SHORT).show();
					break;
				}				
				super.handleMessage(msg);				
			}			
		};		
			
		TextWatcher phoneEtWatcher = new TextWatcher() {			
			// Set in onTextChanged and read in afterTextChanged for the same edit, so its length
			// is the field's current length.
			private CharSequence temp;			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;				
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
			}			
			@Override
			public void afterTextChanged(Editable s) {
				int cravLen = temp.length();
				isRightPhone = false;
				// A full-length number enables sending only while no countdown is running; a
				// shorter one always disables it.
				if (cravLen == 11) {
					isRightPhone = true;
					mSendbt.setEnabled(count == 45);
				}else if(cravLen<11)
					mSendbt.setEnabled(false);
				else if(cravLen>11){
					// Extra digits are dropped: 12 characters become the first 11 via setText,
					// which runs this watcher again with length 11 and so re-applies the enable
					// rule; the cursor stays put unless it now lies past the end.
					int selEndIndex = Selection.getSelectionEnd(s);
		            String str = s.toString();
		            String newStr = str.substring(0, 11);
		            mMobileEdit.setText(newStr);
		            s = mMobileEdit.getText();
		            int newLen = s.length();
		            if (selEndIndex > newLen) {
		            	selEndIndex = s.length();
		            }
		            Selection.setSelection(s, selEndIndex);
		        }  
				}
			};
			
			TextWatcher captchaEditWatcher = new TextWatcher() {
				private CharSequence temp;
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;	
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					

				}

				@Override
				public void afterTextChanged(Editable s) {
					int captchaLen = temp.length();
					// The send button follows the phone check and the countdown, not the captcha
					// length.
					if (captchaLen <= 6) {
						mSendbt.setEnabled(isRightPhone && count == 45);
					}
					else if(captchaLen>6){
						// The same trimming as the phone field, keeping the first 6 characters of
						// the captcha.
						int selEndIndex = Selection.getSelectionEnd(s);
			            String str = s.toString();
			            String newStr = str.substring(0, 6);
			            mCaptchaEdit.setText(newStr);
			            s = mCaptchaEdit.getText();
			            int newLen = s.length();
			            if (selEndIndex > newLen) {
			            	selEndIndex = s.length();
			            }
			            Selection.setSelection(s, selEndIndex);
			        }  
				}
			};
			
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mobile_findpsw, container, false);
		
		mApiController = new ApiController(getActivity());
		
		mSendbt = (Button) view.findViewById(R.id.send);
		// Disabled until phoneEtWatcher sees an 11-character number.
		mSendbt.setEnabled(false);
		mResetbt = (Button) view.findViewById(R.id.reset);
		mSettingPswEdit = (EditText) view.findViewById(R.id.setting_psw_edit);
		mSettingPswEdit.addTextChangedListener(new TextWatcher() {
			
			private String tmp="";
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
				mSettingPswText.setText("");
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int start, int count,
					int after) {
				tmp=arg0.toString();
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// The same filter as email registration: multi-character insertions are cut back
				// and one disallowed character is removed per pass, with the watcher re-running
				// after each deletion.
				if (arg0.length()-tmp.length()>1) {
					arg0.delete(tmp.length(), arg0.length());
				}else if(arg0.length()>0){
					for (int i=arg0.length()-1; i>=0;i--){
						char tt=arg0.charAt(i);
						if("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~!@$%^*()_+,.;`-=|}{:<>".indexOf(tt)<=-1){
							arg0.delete(i, i+1);
							return;
						}
					}
				}
			}
		});
		
		TextView mClause = (TextView) view.findViewById(R.id.clause);
		// The clause label is drawn underlined so it reads as a link; tapping it closes this
		// screen.
		mClause.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mVerifyPswEdit = (EditText) view.findViewById(R.id.verify_psw_edit);
		mVerifyPswEdit.addTextChangedListener(new TextWatcher() {
			
			private String tmp="";
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
				mVerifyPswText.setText("");
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int start, int count,
					int after) {
				tmp=arg0.toString();
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				if (arg0.length()-tmp.length()>1) {
					arg0.delete(tmp.length(), arg0.length());
				}else if(arg0.length()>0){
					for (int i=arg0.length()-1; i>=0;i--){
						char tt=arg0.charAt(i);
						if("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~!@$%^*()_+,.;`-=|}{:<>".indexOf(tt)<=-1){
							arg0.delete(i, i+1);
							return;
						}
					}
				}
			}
		});
		
		
		mMobileEdit = (EditText) view.findViewById(R.id.mobileedit);
		mCaptchaEdit = (EditText) view.findViewById(R.id.captchedit);
		mSettingPswText = (TextView) view.findViewById(R.id.setting_psw);
		mVerifyPswText = (TextView) view.findViewById(R.id.verify_psw);
		
		mSendbt.setOnClickListener(this);
		mResetbt.setOnClickListener(this);
		mMobileEdit.addTextChangedListener(phoneEtWatcher);
		mCaptchaEdit.addTextChangedListener(captchaEditWatcher);
		
		mCountText = (TextView) view.findViewById(R.id.count);
		mCountText.setText("");
		
		TextView mClauseText = (TextView) view.findViewById(R.id.clause);
		mClauseText.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clause:
			getActivity().finish();
			break;

		case R.id.send:
			if (!HttpUtil.isNetWorkAvilable(getActivity())){
				Toast.makeText(getActivity(), R.string.network_no_avilable, Toast.LENGTH_SHORT).show();
			}else {
				// A number that is not exactly 11 characters is refused here before any request is
				// made.
				if(isRightPhone){
					sendCaptchaTomobile();
					// The button is disabled at once so further taps cannot send more requests
					// while the countdown runs.
					mSendbt.setEnabled(false);
					// Posting runs countRun on the UI thread; its first run takes count from 45 to
					// 44.
					mSendbt.post(countRun);
				}				
				else{
					Toast.makeText(getActivity(), R.string.mobile_illegal, Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		
		case R.id.reset:
			
			if (!HttpUtil.isNetWorkAvilable(getActivity())){
				Toast.makeText(getActivity(), R.string.network_no_avilable, Toast.LENGTH_SHORT).show();
			}else {
				// Only emptiness is checked on the UI thread; phone validity, password length and
				// matching are checked in resetPasswordByMobile.
				if(mMobileEdit.getText().toString().isEmpty() ){
					Toast.makeText(getActivity(), R.string.local_prompt_phone, Toast.LENGTH_SHORT).show();
				}else{
					if(mCaptchaEdit.getText().toString().isEmpty()){
						Toast.makeText(getActivity(), R.string.local_prompt_code, Toast.LENGTH_SHORT).show();
					}else{
						resetPasswordByMobile();
					}
				}
			}
			break;
		}
	}
	
	private void resetPasswordByMobile() {
		Thread mThread=new Thread(){
			@Override
			public void run() {
				Message msg=Message.obtain();				
				// The same first-failure-wins order as email registration: phone, then length,
				// then match, each sending one code.
				if(!isRightPhone){
					msg.what=12;
					mHandler.sendEmptyMessage(msg.what);
				}else{
					if(mSettingPswEdit.getText().toString().length()<6){
						msg.what=13;
						mHandler.sendEmptyMessage(msg.what);
					}else{
						if(!mSettingPswEdit.getEditableText().toString().equals(mVerifyPswEdit.getEditableText().toString())){
							msg.what=5;
							mHandler.sendEmptyMessage(msg.what);
						}else{
							String strMobile=mMobileEdit.getText().toString();
							String strCaptcha=mCaptchaEdit.getText().toString();
							// The confirmation text, equal to the first entry at this point, is
							// passed as typed.
							String strPass=mVerifyPswEdit.getEditableText().toString();
							
							RequestResponse mRq = mApiController.resetPasswordByMobile(strCaptcha, strMobile, strPass);
							
							// Only HTTP status 200 counts as success; for code 9 the handler shows
							// a fixed message and ignores msg.obj, which is only logged.
							if(mRq.getHttpStatus()==200){
								msg.what=8;
								msg.obj=mRq.getMessage();
							}else {
								msg.what=9;
								msg.obj=mRq.getMessage();
								Log.d("dev", "reset error:"+msg.obj.toString());
							}
							
							mHandler.sendMessage(msg);
							
						}
					}
				}
			}
			
		};
		mThread.start();
		
	}

	/**
	 * Each run lowers count and reschedules itself 1000 ms later on the button's queue: from 45 it
	 * shows (44) down to (0) over 45 runs, and the next run finds 0, restores 45, the label and
	 * the enabled button.
	 */
	Runnable countRun=new Runnable() {
		
		@Override
		public void run() {
			if(count==0){
				count=45;
				mSendbt.setEnabled(true);
				mCountText.setText("");
				mSendbt.setText(R.string.send_captcha);
			}else {
				count--;
				mSendbt.setText(R.string.send_captcha_again);
				mCountText.setText("("+String.valueOf(count)+")");
				mSendbt.postDelayed(countRun, 1000);
			}
			
		}
	};
	private void sendCaptchaTomobile() {
		Thread mThread = new Thread() {
			@Override
			public void run() {
				String mobile=mMobileEdit.getText().toString();
				ParsedResult result=mApiController.sendCaptchaToMobile(mobile);
				Message msg=Message.obtain();
				// Type 1 gives code 6, whose handler ignores msg.obj; type 2 gives code 7 with the
				// exception message; any other type leaves msg.what at 0 and nothing is shown.
				if(1==result.getType()){
					msg.what=6;
					msg.obj=result.toString();
				}else if (2==result.getType()) {
					RequestException e=(RequestException) result.getResult();
					msg.what=7;
					msg.obj=e.getMessage();
				}
				mHandler.sendMessage(msg);
			}
		};
		mThread.start();		
	}

}
