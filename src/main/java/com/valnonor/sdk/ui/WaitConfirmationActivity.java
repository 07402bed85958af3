/*
 * Shows a waiting screen with a rocket frame animation while a background thread polls the payment
 * state through GetDataImpl every three seconds. After a half-second delay, the thread also asks a
 * main-thread handler to hide the floating window. Polling ends when a poll returns code 1, which
 * swaps the animation for the arrival text, or when the activity is destroyed; both paths clear
 * the shared isSure flag. The rebate text either messages an installed app or opens a web page,
 * and the cancel text closes the screen.
 */
package com.valnonor.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

public class WaitConfirmationActivity extends Activity implements View.OnClickListener {

	private AnimationDrawable animationDrawable;
	private TextView wait_daozhang_text;
	private TextView wait_fanli_text;
	private TextView wait_cancle_text;
	private ImageView wait_rocketImage;
	/**
	 * Loop guard shared between the polling thread and the UI thread. It is cleared by onDestroy
	 * or by a successful poll, and the loop exits on its next check after that.
	 */
	private boolean isSure = true;
	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "activity_wait_confirmation"));
		init();
		// init is what assigns runnable, so the thread must be started after it.
		new Thread(runnable).start();
	}

	@SuppressLint("HandlerLeak")
	private void init() {
		wait_rocketImage = (ImageView) findViewById(MResource.getIdByName(this, "id", "wait_rocketImage"));
		wait_rocketImage.setBackgroundResource(MResource.getIdByName(this, "drawable", "rocket_thrust"));
		animationDrawable = (AnimationDrawable) wait_rocketImage.getBackground();
		wait_daozhang_text = (TextView) findViewById(MResource.getIdByName(this, "id", "wait_daozhang_text"));
		wait_fanli_text = (TextView) findViewById(MResource.getIdByName(this, "id", "wait_fanli_text"));
		wait_cancle_text = (TextView) findViewById(MResource.getIdByName(this, "id", "wait_cancle_text"));
		wait_daozhang_text.setOnClickListener(this);
		wait_fanli_text.setOnClickListener(this);
		wait_cancle_text.setOnClickListener(this);
		runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// After 500 ms an empty message is posted, so the handler does its view work
					// on the main thread rather than on this one.
					Thread.sleep(500);
					Message msg = new Message();
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Poll the payment state until it is confirmed or the activity is destroyed
				while (isSure) {
					try {
						// Each pass starts a new AsyncTask and then waits 3 s, so at most one
						// request starts every three seconds. A success clears isSure, and the
						// loop stops after the current sleep.
						WaitConfirmationActivity.this.getpayway();
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		wait_rocketImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				animationDrawable.start();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the frame animation each time the screen returns to the foreground. A tap on
		// the rocket also restarts it.
		animationDrawable.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			FloatViewImpl.hidFloat();
			ValnonorSDKAppService.noclosefloat = false;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isSure = false;
	}

	public void getpayway() {
		new AsyncTask<Void, Void, ResultCode>() {

			@Override
			protected ResultCode doInBackground(Void... params) {
				try {
					// Any exception, such as a network failure, is printed and turned into a null
					// result, which onPostExecute treats as not yet confirmed.
					return GetDataImpl.getInstance(WaitConfirmationActivity.this).GetPayWay();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				// Only code 1 counts as confirmed. A null result or any other code leaves the
				// animation running, so the next poll tries again.
				if (result != null && result.code == 1) {
					animationDrawable.stop();
					wait_rocketImage.setVisibility(View.INVISIBLE);
					wait_daozhang_text.setVisibility(View.VISIBLE);
					isSure = false;
				}
			}
		}.execute();
	}


	@Override
	public void onClick(View v) {
		// The cancel and rebate cases are checked separately. The arrival text has this listener
		// too but no branch, so tapping it does nothing.
		if (v.getId() == wait_cancle_text.getId()) {
			finish();
		}
		if (v.getId() == wait_fanli_text.getId()) {
			// If that app is installed, it is sent a bundle with action id 6 and the username
			// through Util.sendmessage. Otherwise a web page is opened through ACTION_VIEW, with
			// the agent id in its query.
			if (Util.isAppInstalled(this, "com.mily.gamebox")) {
				Bundle bundle = new Bundle();
				bundle.putString("actionId", "6");
				bundle.putString("username", ValnonorSDKAppService.userinfo.username);
				Util.sendmessage(this, bundle);

			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse("http://box.example/cdcloud/welcome/box?ag=" + ValnonorSDKAppService.agentid);
				intent.setData(uri);
				startActivity(intent);
			}
		}
	}
}
