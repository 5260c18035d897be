/*
 * Registers an account by email, nickname and a password typed twice, doing the work on a
 * background thread. onCreateView wires text watchers that clear each field's error label on edit
 * and strip disallowed characters from both password fields; the register button checks
 * connectivity and then calls emailRegister. emailRegister validates in a fixed order (email
 * format, password length, password match, nickname), AES-encrypts the password with the client
 * secret and calls the register API. Every outcome is posted as a message code to mHandler, which
 * writes the error label or shows a toast.
 */
package com.obbetia.router.fragment;

import android.content.Intent;
import android.net.Uri;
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
import com.obbetia.router.apis.ApiConstance;
import com.obbetia.router.apis.ApiController;
import com.obbetia.router.results.ParsedResult;
import com.obbetia.router.results.RegisterInfo;
import com.obbetia.router.results.RequestException;
import com.obbetia.router.utils.CipherUtil;
import com.obbetia.router.utils.CommonUtil;
import com.obbetia.router.utils.HttpUtil;

public class EmailRegisterFragment extends Fragment implements View.OnClickListener{
	/**
	 * Turns the codes sent by emailRegister into feedback: 2 success, 3 server error text in
	 * msg.obj, 4 bad email format, 5 passwords differ, 13 password shorter than six, 14 empty
	 * nickname; code 514 also toasts msg.obj but emailRegister never sends it.
	 */
	Handler mHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			switch (msg.what)
			{
			case 2:
				Toast.makeText(getActivity(), R.string.email_register_tips, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// The error goes into the label beside the email field; the email watcher empties
				// it again on the next edit.
				mEmailAddressText.setText(R.string.email_format_error);
				break;
			case 5:
				// The confirmation is wiped and focused so the user retypes it; the first password
				// is kept.
				mVerifyPswEdit.setText("");
				mVerifyPswEdit.requestFocus();
				mVerifyPswText.setText(R.string.register_error_pwdnosame);
				break;
			case 13:
				mSettingPswText.setText(R.string.password_lenth_least_six);
				mSettingPswEdit.requestFocus();
				// Moves the cursor to the end of the too-short password so the user can keep
				// typing.
				Selection.setSelection(mSettingPswEdit.getEditableText(), mSettingPswEdit.getText().toString().length());
				break;
			case 14:
				Toast.makeText(getActivity(), R.string.local_prompt_nick, Toast.LENGTH_SHORT).show();
				break;	
			case 514:
				Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private final String TAG = "EmailRegisterFragment";
	private EditText mEmailEdit;
	private EditText mSettingPswEdit;
	private EditText mVerifyPswEdit;
	private EditText mNickNameEdit;
	private ApiController mApiController;
	private Button mRegisterbt;
	private TextView mClauseText;
	private TextView mSettingPswText;
	private TextView mVerifyPswText;
	private TextView mEmailAddressText;
	private boolean isPwdRight;
	private boolean isPwdAgainRight;
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.email, container, false);
		
		mEmailEdit = (EditText) view.findViewById(R.id.emailedit);
		mSettingPswEdit = (EditText) view.findViewById(R.id.setting_psw_edit);
		mSettingPswEdit.addTextChangedListener(new TextWatcher() {
			
			// Holds the text as it was before the current edit, so afterTextChanged can tell how
			// many characters were added at once.
			private String tmp="";
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				mSettingPswText.setText("");
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int start, int count,
					int after) {
				Log.d(TAG, "beforeTextChanged--"+start+count+after);
				tmp=arg0.toString();
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				Log.d(TAG, "afterTextChanged--"+arg0.length());
				// An edit that grows the text by more than one character, such as a paste, is cut
				// back to the old length from the end: "abc" becoming "abcdefg" gives 7-3=4, and
				// indices 3 to 7 are deleted.
				if (arg0.length()-tmp.length()>1) {
					arg0.delete(tmp.length(), arg0.length());
				}else if(arg0.length()>0){
					// Scans every character, not just the new one; a disallowed character is
					// removed where it stands.
					for (int i=arg0.length()-1; i>=0;i--){
						char tt=arg0.charAt(i);
						if("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~!@$%^*()_+,.;`-=|}{:<>".indexOf(tt)<=-1){
							arg0.delete(i, i+1);
							// One deletion per pass is enough, because changing the Editable
							// inside afterTextChanged calls the watcher again, which rescans the
							// shorter text.
							return;
						}
					}
				}
			}
		});		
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
				Log.d(TAG, "beforeTextChanged--"+start+count+after);
				tmp=arg0.toString();
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				Log.d(TAG, "afterTextChanged--"+arg0.length());
				// The same rules as the first password field, so both fields accept the same
				// characters and can match.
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
		mSettingPswText = (TextView) view.findViewById(R.id.setting_psw);
		mVerifyPswText = (TextView) view.findViewById(R.id.verify_psw);
		mEmailAddressText = (TextView) view.findViewById(R.id.email);
		
		mNickNameEdit = (EditText) view.findViewById(R.id.nickname_edit);
		mRegisterbt = (Button) view.findViewById(R.id.register);
		mRegisterbt.setOnClickListener(this);
		mApiController = new ApiController(getActivity());
		
		// The email field only clears its error label here; its format is checked when register is
		// pressed.
		mEmailEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
				mEmailAddressText.setText("");
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
		mClauseText = (TextView) view.findViewById(R.id.clause);
		mClauseText.setOnClickListener(this);
	
		return view;
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			// Without a network connection no thread is started and nothing is validated.
			if (!HttpUtil.isNetWorkAvilable(getActivity())){
				Toast.makeText(getActivity(), R.string.network_no_avilable, Toast.LENGTH_SHORT).show();
			}else {
				
				emailRegister();
			}
			break;
		case R.id.clause:			
			// The agreement page is opened in whichever app handles web URLs, outside this screen.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://passport.vendor.example/html2/user-agreement.html"));
			startActivity(intent);
		}
	}
	
	private void emailRegister() {
		// Validation and the network call run off the UI thread, and results return only through
		// mHandler.
		Thread mThread = new Thread() {
			@Override
			public void run() {
				Message msg=Message.obtain();
				String email=mEmailEdit.getEditableText().toString();
				// The checks stop at the first failure, so the user sees one error at a time.
				if(!CommonUtil.isEmail(email)){
					msg.what=4;
					mHandler.sendEmptyMessage(msg.what);
				}else{
					if (mSettingPswEdit.getText().toString().length()<6) {
						msg.what = 13;
						mHandler.sendEmptyMessage(msg.what);			
					} else{
						if(!mSettingPswEdit.getEditableText().toString().equals(mVerifyPswEdit.getEditableText().toString())){
							msg.what=5;
							mHandler.sendEmptyMessage(msg.what);
						}else{
							if (mNickNameEdit.getText().toString().isEmpty()) {
								msg.what=14;
								mHandler.sendEmptyMessage(msg.what);
							}else {													
								// Both password fields are equal at this point, so encrypting the
								// confirmation is the same as encrypting the first entry.
								String newpass = CipherUtil.encryptAES(
										mVerifyPswEdit.getEditableText().toString(),
										ApiConstance.client_secret);
								String nickname = mNickNameEdit.getEditableText().toString();
	
								ParsedResult result=mApiController.registerByEmail(email, nickname, newpass);
								
								// Result type 1 is also reported as code 2; any type other than 1,
								// 2 or 3 leaves msg.what at 0 from Message.obtain, which the
								// handler ignores.
								if (result.getType()==3){//注册成功
									RegisterInfo info=(RegisterInfo) result.getResult();
									msg.what=2;
									msg.obj=info.toString();
								}else if(result.getType()==2){//注册失败
									RequestException e=(RequestException) result.getResult();
									msg.what=3;
									msg.obj=e.getMessage();
								}else if(result.getType()==1){
									msg.what=2;
									msg.obj=0;
								}
								mHandler.sendMessage(msg);
							}
						
						}
					}
				}
			}
		};
		mThread.start();
	}	
}
