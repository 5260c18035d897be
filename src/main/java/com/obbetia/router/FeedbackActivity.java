/*
 * Collects a contact number and feedback text, checks them, and posts them to the feedback
 * service. Clicking send runs sendFeedbackReq, which checks the input on the UI thread and then
 * does the HTTP POST on a new thread. That thread never touches views. It reports only through
 * mHandler, with what 1 for success and 0 for failure, and the handler shows a toast and, on
 * success, clears both fields. A text watcher keeps the hint label visible only while the feedback
 * box is blank. The router bind and push callbacks are empty, so this screen ignores those events.
 */
package com.obbetia.router;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obbetia.router.bind.BindedListener;
import com.obbetia.router.handlerPushMsg.HandleRecMsgListener;
import com.obbetia.router.utils.BindRouterInfo;
import com.obbetia.router.utils.CommonUtil;
import com.obbetia.router.utils.HttpUtil;
import com.obbetia.router.utils.JsonConvertUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户反馈
 */
public class FeedbackActivity extends BaseActivity implements BindedListener,HandleRecMsgListener,View.OnClickListener {

	private ImageView mBack;
	private Button mSendBtn;
	private EditText mContactEdit;
	private EditText mContentEdit;
	private TextView mHint;
	/**
	 * The handler is built with the activity, so it runs messages on the thread that created it;
	 * the worker thread posts here instead of changing views itself.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0://发送失败
					Toast.makeText(FeedbackActivity.this, "发送失败", 0).show();
					break;
				case 1://发送成功
					Toast.makeText(FeedbackActivity.this, "发送成功,谢谢您的反馈", 0).show();
					// Clearing the boxes also fires the text watcher, and the hint is set visible
					// explicitly so it shows on the emptied form.
					mContactEdit.setText("");
					mContentEdit.setText("");
					mHint.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.feedback);
		TextView title = (TextView)findViewById(R.id.select_title);
		title.setText(R.string.feedback);
		mBack =(ImageView) findViewById(R.id.back_image);
		mContactEdit = (EditText)findViewById(R.id.contactedit);
		mContentEdit = (EditText)findViewById(R.id.feedback);
		mHint = (TextView)findViewById(R.id.hint);
		mBack.setOnClickListener(this);
		View view = findViewById(R.id.right_icon);
		view.setVisibility(View.VISIBLE);
		view = findViewById(R.id.upload_btn);
		view.setVisibility(View.GONE);
		mSendBtn = (Button)findViewById(R.id.save);
		mSendBtn.setVisibility(View.VISIBLE);
		mSendBtn.setText(R.string.send);
		mSendBtn.setOnClickListener(this);
		mContentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimming makes whitespace-only input count as empty, so "   " keeps the hint
				// shown.
				String word = s.toString().trim();
				if (word == null || word.equals("")) {
					mHint.setVisibility(View.VISIBLE);
				}else {
					mHint.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_image://返回
				finish();
				break;
			case R.id.save://发送反馈
				String contact = mContactEdit.getText().toString();
				String content = mContentEdit.getText().toString();
				sendFeedbackReq(contact, content);
				break;

			default:
				break;
		}

	}

	@Override
	public void handleRecMsg(String result) {

	}

	@Override
	public void sentMsg2Router(String ip) {

	}

	@Override
	public void bindedRouter(String mac) {

	}

	@Override
	public void unBindedRouter(String mac) {

	}

	@Override
	public void getBindRouterInfo(BindRouterInfo info) {

	}

	/**
	 * 向服务器提交用户反馈
	 * @param contact 联系人
	 * @param content 反馈内容
	 */
	private void sendFeedbackReq(String contact,String content){
		// Checks run in order, and the first failure shows its toast and returns without sending:
		// contact must pass isNumeric, then contact must be non-empty, then content must be
		// non-empty.
		if (!CommonUtil.isNumeric(contact)) {
			Toast.makeText(FeedbackActivity.this, "不是有效的QQ号或者手机号", 0).show();
			return;
		}else {
			if ("".equals(contact)) {
				Toast.makeText(FeedbackActivity.this, "QQ号或者手机号不能为空", 0).show();
				return;
			}else if ("".equals(content)) {
				Toast.makeText(FeedbackActivity.this, "意见或建议不能为空", 0).show();
				return;
			} 
		}

		Map<String,String> requestMap = new HashMap<String, String>();
		requestMap.put("contact", contact);
		requestMap.put("msg", content);
		// The keys are "contact" and "msg", and the content is sent as typed, without trimming.
		final String json = JsonConvertUtil.beanToJsonStr(requestMap);

		final String url = "http://api.example/SkyService/rest/router/routerFeedback";
		Thread feedbackthread = new Thread(){
			@SuppressWarnings("rawtypes")
			@Override
			public void run() {
				// This is a blocking call, so it runs on this worker thread rather than the UI
				// thread.
				String responseStr = HttpUtil.sendPostRequest(url, json);
				if (responseStr != null) {
					try {
						Map feedbackmap = JSON.parseObject(responseStr, Map.class);// 解析返回来的json数据
						// Only the string "0000" counts as success. A different code, a missing
						// code, a non-string code (the cast throws) or unparsable JSON all end as
						// message 0.
						String code = (String) feedbackmap.get("code");
						if ("0000".equals(code)) {//请求成功
							mHandler.sendEmptyMessage(1);
						}else {
							mHandler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(0);
					}
				}else {
					// A null response is reported as a send failure.
					mHandler.sendEmptyMessage(0);
				}
			}
		};
		feedbackthread.start();
	}

}
