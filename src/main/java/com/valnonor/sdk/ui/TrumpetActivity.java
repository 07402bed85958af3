/*
 * Lets the signed-in user pick or create a sub-account and finish SDK login as it. onCreate sets
 * up the views, then getTrumpet fetches the list into mDatas. The TrumpetAdapter holds that same
 * list, so notifyDataSetChanged alone refreshes the ListView. The add dialog runs addTrumpet,
 * which replaces the list with the one the server returns. Tapping a row stores its username in
 * the shared user info and runs sendMessage, which either reopens login or reports success through
 * the static listener. Work runs in AsyncTasks, so every result handler runs on the main thread.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.TrumpetResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own row-click listener; see onItemClick.
 */
public class TrumpetActivity extends Activity implements AdapterView.OnItemClickListener{
    private ImageView head_image;
    private TextView tvUsername;
    private TextView trumpet_fanli_text;
    private TextView trumpet_activity_text;
    private TextView btnAdd;
    private ListView lvTrumpet;
    private TextView trumpet_finish;
    private TrumpetAdapter adapter;
    /**
     * Shared by reference with the adapter. getTrumpet appends to it, and addTrumpet clears and
     * refills it, both on the main thread.
     */
    private List<TrumpetResult.DataBean> mDatas;
    /**
     * Static, so it is set through setListener and outlives any one instance; the last value set
     * wins. It gets the login result in sendMessage and is passed to showLogin when the close
     * button is tapped.
     */
    private static OnLoginListener listener;
    /**
     * The list must exist before initView, which hands this same instance to the adapter.
     * getTrumpet runs last because its result handler writes into views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getApplication(),"layout","valnonor_activity_trumpet"));
        mDatas = new ArrayList<>();
        initView();
        getTrumpet();
    }

    private void initView() {
        head_image = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "head_image"));
        tvUsername = (TextView) findViewById(MResource.getIdByName(getApplication(),"id","trumpet_username"));
        // Reads the username from the shared static user info, so that info must already be filled
        // when this screen opens.
        tvUsername.setText(ValnonorSDKAppService.userinfo.username);
        trumpet_fanli_text = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_fanli_text"));
        trumpet_activity_text = (TextView) findViewById(MResource.getIdByName(getApplication(),"id", "trumpet_activity_text"));
        btnAdd = (TextView) findViewById(MResource.getIdByName(getApplication(),"id","trumpet_add"));
        trumpet_finish = (TextView) findViewById(MResource.getIdByName(getApplication(),"id","trumpet_finish"));
        // Close button: reopens the login screen on the activity held by the SDK manager, passing
        // the same static listener. It then raises the isCloseQuick flag and closes this screen.
        trumpet_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValnonorSDKManager.getInstance(null).showLogin(ValnonorSDKManager.getInstance(null).activity,false, listener);
                ValnonorSDKAppService.isCloseQuick = true;
                finish();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new EditText is built on each tap, so each dialog starts with an empty field.
                final EditText et = new EditText(TrumpetActivity.this);
                new AlertDialog.Builder(TrumpetActivity.this).setTitle("添加小号")
                        .setView(et)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String  in=et.getText().toString().trim();
                                // Input is trimmed first, so whitespace-only text counts as empty.
                                // Accepted nicknames are 1 to 8 characters.
                                if(in.equals("")){
                                    Toast.makeText(getApplication(), "昵称不能为空", Toast.LENGTH_SHORT).show();
                                }else if(in.length()>8){
                                    Toast.makeText(getApplication(), "昵称长度不能超过8位", Toast.LENGTH_SHORT).show();
                                }else{
                                    // Only input that passed both checks reaches the server; for
                                    // example "  abc  " becomes "abc", 3 characters, and is sent.
                                    addTrumpet(in);
                                }
                            }
                        }).create().show();


            }
        });
        lvTrumpet = (ListView) findViewById(MResource.getIdByName(getApplication(),"id","trumpet_listview"));
        // The adapter keeps a reference to mDatas, not a copy, which is why later changes to
        // mDatas show up after notifyDataSetChanged.
        adapter = new TrumpetAdapter(this,mDatas);
        lvTrumpet.setAdapter(adapter);
        lvTrumpet.setOnItemClickListener(this);
        trumpet_fanli_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both text links follow one pattern. If the given package is installed, a Bundle
                // with an actionId and the username goes to Util.sendmessage. Otherwise a web page
                // is opened through a VIEW intent, with the agent id as a query parameter. This
                // handler sends actionId 6.
                if (Util.isAppInstalled(TrumpetActivity.this,"com.mily.gamebox")){
                    Bundle bundle=new Bundle();
                    bundle.putString("actionId","6");
                    bundle.putString("username",ValnonorSDKAppService.userinfo.username);
                    Util.sendmessage(TrumpetActivity.this,bundle);
                }else{
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("http://sdk.portal.example/cdcloud/welcome/box?ag="+ValnonorSDKAppService.agentid);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
        trumpet_activity_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the handler above, but it sends actionId 7.
                if (Util.isAppInstalled(TrumpetActivity.this,"com.mily.gamebox")){
                    Bundle bundle=new Bundle();
                    bundle.putString("actionId","7");
                    bundle.putString("username",ValnonorSDKAppService.userinfo.username);
                    Util.sendmessage(TrumpetActivity.this,bundle);
                }else{
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("http://sdk.portal.example/cdcloud/welcome/box?ag="+ValnonorSDKAppService.agentid);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Starts the screen from any Context. Callers should call setListener first, because
     * sendMessage reports success through the static listener.
     */
    public static void startSelf(Context context){
        Intent intent = new Intent(context,TrumpetActivity.class);
        context.startActivity(intent);
    }

    public static void setListener(OnLoginListener logininlist) {
        listener = logininlist;
    }

    /**
     * Asks the server for this user's sub-accounts. The body is a JSON object whose keys z, c, e
     * and f hold the username, game id, agent id and app id. A JSONException while building it is
     * only printed, and the request is still sent with whatever was put.
     */
    public void getTrumpet(){
        new AsyncTask<Void,Void,ResultCode>(){

            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                try {
                    json.put("z",ValnonorSDKAppService.userinfo.username);
                    json.put("c",ValnonorSDKAppService.gameid);
                    json.put("e",ValnonorSDKAppService.agentid);
                    json.put("f",ValnonorSDKAppService.appid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(TrumpetActivity.this).gettrumpet(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                Logger.msg("mDatas---------"+resultCode.datas.getCode());
                // Nothing happens when the response code is null. For any non-null code, not only
                // "1", a non-empty head image URL is loaded with Glide into head_image. It is
                // cropped to a circle, and a drawable looked up by name is shown if loading fails.
                if(resultCode.datas.getCode()!=null){
                    if (!resultCode.datas.getHeadimage().equals("")) {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.error(MResource.getIdByName(TrumpetActivity.this,"drawable","mily_user_logo")).circleCrop();
                        Glide.with(TrumpetActivity.this).load(resultCode.datas.getHeadimage()).apply(requestOptions).into(head_image);
                    }
                // Rows are appended, not replaced, and only when the code is "1". Since getTrumpet
                // runs once per onCreate, the list starts empty each time.
                if(resultCode.datas.getCode().equals("1")){
                    mDatas.addAll(resultCode.mdatas);
                    adapter.notifyDataSetChanged();
                }
                }
            }
        }.execute();

    }
    /**
     * Creates a sub-account with the given nickname, sending the same four keys as getTrumpet plus
     * x for the nickname. On code "1" a toast confirms, then mDatas is cleared and refilled from
     * the response, so the server's list is what shows. Any other non-null code shows the server's
     * message instead.
     */
    public void addTrumpet(final String in){
        new AsyncTask<Void,Void,ResultCode>(){

            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                try {
                    json.put("z",ValnonorSDKAppService.userinfo.username);
                    json.put("c",ValnonorSDKAppService.gameid);
                    json.put("e",ValnonorSDKAppService.agentid);
                    json.put("f",ValnonorSDKAppService.appid);
                    json.put("x",in);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(TrumpetActivity.this).addtrumpet(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                if(resultCode.datas.getCode()!=null){
                    if(resultCode.datas.getCode().equals("1")){
                        Toast.makeText(getApplication(),"添加成功",Toast.LENGTH_SHORT).show();
                        mDatas.clear();
                        mDatas.addAll(resultCode.mdatas);
                        adapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(getApplication(),resultCode.datas.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();

    }

    /**
     * The chosen row's username is written into the shared user info before the request starts.
     * The position is passed on so the result handler reads the same row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       ValnonorSDKAppService.userinfo.trumpetusername=mDatas.get(position).getUsername();
        sendMessage(position);

    }
    /**
     * Sends a request with no arguments and parses the string reply as JSON. A null reply does
     * nothing, and a JSONException is only printed.
     */
    public void sendMessage(final int position){
        new AsyncTask<Void,Void,String>(){

            @Override
            protected String doInBackground(Void... voids) {
                return GetDataImpl.getInstance(TrumpetActivity.this).SendMessageTrumper();
            }

            @Override
            protected void onPostExecute(String result) {
                if (result!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A field a below 1 means refusal. Field b is shown, the stored
                        // sub-account username is cleared, this screen closes, and login is shown
                        // again with the manager's own login listener. Otherwise, for example with
                        // a equal to 1, login is marked done and the service starts with the
                        // login_success extra. A LogincallBack built from the row at position then
                        // goes to the static listener.
                        if (jsonObject.getInt("a")<1){
                            Toast.makeText(TrumpetActivity.this,jsonObject.getString("b"),Toast.LENGTH_SHORT).show();
                            ValnonorSDKAppService.userinfo.trumpetusername="";
                            finish();
                            ValnonorSDKManager.getInstance(TrumpetActivity.this).showLogin(TrumpetActivity.this,false,ValnonorSDKManager.getInstance(TrumpetActivity.this).loginlist);
                        }else{
                            LogincallBack loginCallback = new LogincallBack();
                            ValnonorSDKAppService.isLogin = true;
                            Intent app_intent = new Intent(TrumpetActivity.this, ValnonorSDKAppService.class);
                            app_intent.putExtra("login_success", "login_success");
                            startService(app_intent);//登录成功开启服务
                            // login_time comes as a string and is parsed to a long, so "12345"
                            // becomes 12345L. A non-numeric value throws NumberFormatException,
                            // which is not among the exceptions caught here.
                            loginCallback.logintime = Long.parseLong(mDatas.get(position).getLogin_time());
                            loginCallback.sign = mDatas.get(position).getSign();
                            loginCallback.username = mDatas.get(position).getUsername();
                            loginCallback.RealNameType = ValnonorSDKAppService.RealNameType;
                            listener.loginSuccess(loginCallback);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Being an inner class, it reaches the enclosing activity's getApplication() for its resource
     * lookups. getItem and getItemId both return the position itself, so callers read the row bean
     * from the list directly.
     */
    class TrumpetAdapter extends BaseAdapter{

        private Context context;
        public List<TrumpetResult.DataBean> mdatas;
        @Override
        public int getCount() {
            return mdatas.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public TrumpetAdapter(Context context,List<TrumpetResult.DataBean> mdatas){
            this.mdatas = mdatas;
            this.context = context;
        }
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater= LayoutInflater.from(context);
            view=inflater.inflate(MResource.getIdByName(getApplication(),"layout","ttw_trumpet_list"),null);
            TextView nickName= (TextView) view.findViewById(MResource.getIdByName(getApplication(),"id","lv_trumpet_username"));
            nickName.setText(mdatas.get(position).getNickname());
            if (mdatas.get(position).getLasttime() == 1) {
                view.findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_last_tag")).setVisibility(View.VISIBLE);
            }else {
                view.findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_last_tag")).setVisibility(View.GONE);
            }
            return view;
        }


    }
}
