/*
 * Shows a dialog anchored to the bottom of the screen that lists the deductions the server returns
 * for the current user and charge amount, and hands the entry the user picks to a listener
 * supplied by the caller. The caller should call setDeduction before the dialog is created,
 * because the request in getData reads charge_money and item clicks call that listener.
 * onCreateDialog sets up the window, initView binds the views and the box link, and initData
 * attaches the adapter over the shared mDatas list and starts the background fetch, which appends
 * its results to that same list.
 */
package com.valnonor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.adapter.DeductionAdapter;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.SetOnSelectDeduction;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeductionFragment extends DialogFragment implements AdapterView.OnItemClickListener
{
	private Dialog dialog;
	private Context context;
	private ImageView ivClose;
	private RelativeLayout rlDisabled, rlUse;
	private View viewDisabled, viewUse;
	private TextView tvDisabled, tvUse;
	private TextView tvBox;
	private ListView listView;
	private DeductionAdapter adapter;
	/**
	 * This one list object backs the adapter, so adding to it and then calling
	 * notifyDataSetChanged is enough to refresh the ListView.
	 */
	private List<DeductionInfo> mDatas = new ArrayList<DeductionInfo>();
	private SetOnSelectDeduction setOnSelectDeduction;
	/**
	 * Stays 0.0 until setDeduction replaces it, and is sent as the "mm" field of the request.
	 */
	private Double charge_money = 0.0d;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		context = getActivity();
		// The style and layout ids are looked up by name at runtime through MResource, not through
		// R constants.
		dialog = new Dialog(getActivity(), MResource.getIdByName(context, "style", "style_dialog"));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(context, "layout", "valnonor_fragment_deduction"));
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.format = PixelFormat.RGBA_8888;
		// Pins the dialog to the bottom edge at full screen width, with its height sized to the
		// content.
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Removing the decor view padding lets the full-width layout reach the screen edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setAttributes(wlp);

		// initView must run first, because initData uses the listView that initView finds.
		initView();
		initData();
		return dialog;

	}


	private void initView()
	{
		ivClose = (ImageView) dialog.findViewById(MResource.getIdByName(context, "id", "deduction_close"));
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		rlDisabled = (RelativeLayout) dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_rl_disabled"));
		rlUse = (RelativeLayout) dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_rl_use"));
		viewDisabled = dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_view_disabled"));
		viewUse = dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_view_user"));
		tvDisabled = (TextView) dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_tv_disabled"));
		tvUse = (TextView) dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_tv_use"));
		tvBox = (TextView) dialog.findViewById(MResource.getIdByName(context, "id", "deduction_box"));

		listView = (ListView) dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_listview"));
		tvBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// If that package is installed, a bundle with action id "9" and the username is
				// sent to it through Util.sendmessage; otherwise a browser opens the box page
				// tagged with the agent id.
				if (Util.isAppInstalled(context, "com.mily.gamebox")) {
					Bundle bundle = new Bundle();
					bundle.putString("actionId", "9");
					bundle.putString("username", ValnonorSDKAppService.userinfo.username);
					Util.sendmessage(getActivity(), bundle);

				}else {

					//定义Intent并设置action属性
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					//生成Uri对象并将其设置为intent数据
					Uri uri = Uri.parse("http://sdk.gamevendor.example/cdcloud/welcome/box?ag=" + ValnonorSDKAppService.agentid);
					intent.setData(uri);
					//发送intent，启动浏览器
					startActivity(intent);

				}

			}
		});
	}

	private void initData()
	{
		adapter = new DeductionAdapter(context, mDatas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		getData();
	}


	public void getData() {
		// The request runs off the main thread, and onPostExecute applies the result on the UI
		// thread, where the adapter may be changed.
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				JSONObject json = new JSONObject();
				try {
					json.put("z", ValnonorSDKAppService.userinfo.username);
					json.put("e", ValnonorSDKAppService.gameid);
					json.put("f", ValnonorSDKAppService.agentid);
					json.put("b", ValnonorSDKAppService.appid);
					// The amount sent is whatever charge_money holds when the task runs.
					json.put("mm", charge_money);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return GetDataImpl.getInstance(context).checkDeduction(json.toString());
			}


			@Override
			protected void onPostExecute(ResultCode result) {
				super.onPostExecute(result);

				// A null or empty list leaves the current entries as they are; new entries are
				// appended, not swapped in.
				if (result.Dedumdatas != null && result.Dedumdatas.size() > 0) {
					mDatas.addAll(result.Dedumdatas);
					adapter.notifyDataSetChanged();
				}
			}

		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only entries whose getAv() is "1" can be chosen; tapping any other entry does nothing
		// and leaves the dialog open.
		if (mDatas.get(position).getAv().equals("1")) {
			setOnSelectDeduction.getDeduction(mDatas.get(position));
			dismiss();
		}


	}

	public void setDeduction(SetOnSelectDeduction setOnSelectDeduction, Double charge_money) {
		this.setOnSelectDeduction = setOnSelectDeduction;
		this.charge_money = charge_money;
	}
}
