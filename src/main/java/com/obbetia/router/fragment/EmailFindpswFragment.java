/*
 * Password reset by email: the user types an address, Send checks network availability and address
 * format, and resetPasswordByEmail calls the API on a background thread. The result comes back
 * through mHandler on the main thread, which shows a sent notice in mEmailAddressText on success
 * or the server's message as a toast on failure. Editing the address clears the notice, and
 * tapping the underlined clause text finishes the host activity.
 */
package com.obbetia.router.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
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
import com.obbetia.router.results.RequestResponse;
import com.obbetia.router.utils.CommonUtil;
import com.obbetia.router.utils.HttpUtil;

public class EmailFindpswFragment extends Fragment implements View.OnClickListener {

	
	private EditText mEmaiEdit;
	private Button mSendbt;
	private TextView mEmailAddressText;
	private ApiController mApiController;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View emailview = inflater
				.inflate(R.layout.email_findpsw, container, false);
		
		mEmailAddressText = (TextView) emailview.findViewById(R.id.email);
		TextView tv = (TextView) emailview.findViewById(R.id.clause);
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		mApiController=new ApiController(getActivity());
		
		mEmaiEdit=(EditText) emailview.findViewById(R.id.emailedit);
		mEmaiEdit.addTextChangedListener(new TextWatcher() {
			
			// Any edit clears the previous status or format-error text.
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				mEmailAddressText.setText("");
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		mSendbt=(Button) emailview.findViewById(R.id.sendemail);
		mSendbt.setOnClickListener(this);
		tv.setOnClickListener(this);
		return emailview;

	}

	@Override
	public void onClick(View v) {
		// Network is checked before format, so with no network a malformed address gets only the
		// network toast.
		switch (v.getId()) {
		case R.id.clause:
			// Closes the whole host activity, not just this fragment.
			getActivity().finish();
			break;
		case R.id.sendemail:
			if (!HttpUtil.isNetWorkAvilable(getActivity())) {// 判断网络是否可用
				Toast.makeText(getActivity(), R.string.network_no_avilable,Toast.LENGTH_SHORT).show();
			} else {
				if(CommonUtil.isEmail(mEmaiEdit.getText().toString())){
					resetPasswordByEmail();
				}else{
					mEmailAddressText.setText(R.string.email_format_error);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Created on the main thread with the fragment, so results sent from the worker thread are
	 * handled there; 10 means success, 11 failure.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 11:
				// Checked because the worker may finish after the fragment has left its activity.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg.obj.toString(),Toast.LENGTH_SHORT).show();
				}
				break;
			case 10:
				// On success the server message in msg.obj is not shown; a fixed string is.
				mEmailAddressText.setText(R.string.email_is_send);
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	private void resetPasswordByEmail() {
		Thread emaildThread = new Thread() {
			public void run() {
				// The address is read again here, so any edit made after the click is what gets
				// sent.
				String userName = mEmaiEdit.getText().toString();
				RequestResponse response=mApiController.resetPasswordByEmail(userName);
				Message msg = Message.obtain();
				// Any status other than 200 counts as failure, and its message becomes the toast
				// text.
				if (response.getHttpStatus() == 200) {
					msg.what = 10;
					msg.obj = response.getMessage();
				} else {
					msg.what = 11;
					msg.obj = response.getMessage();
					Log.d("devuser", "reset error:"+response.getMessage().toString());
				}
				mHandler.sendMessage(msg);
			}
		};
		emaildThread.start();
	}

}
