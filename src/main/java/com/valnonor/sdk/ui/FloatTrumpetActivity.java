/*
 * Shows the logged-in user's sub-accounts (小号) in a list and lets the user add one, rename one or
 * switch account. onCreate styles the window and wires the back, add, switch and row-click
 * handlers, then loads the list through Getdata. Each server call runs in an AsyncTask:
 * doInBackground calls GetDataImpl, and onPostExecute updates the shared datas list and tells
 * adapter to redraw. ListAdapter reads datas on every getView. Adding clears datas and reloads it
 * from the server, renaming edits one entry in place, and switching account notifies
 * FloatViewImpl.logoutlistener, clears the login flag and finishes with result code 20.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.FloatTrumpetResult;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatTrumpetActivity extends Activity {
    private TextView user_name;
    private TextView add_trumpet;
    private TextView change_user;
    private ListView list;
    /**
     * Backing list shared by ListAdapter and the async callbacks; it is changed only in
     * onPostExecute and click handlers, which all run on the UI thread.
     */
    private List<FloatTrumpetResult.CBean> datas=new ArrayList<>();
    private ListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21+ content is laid out behind transparent status and navigation bars; on API
        // 19–20 only a translucent status bar is set, and older versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so the
            // edge-to-edge layout keeps its size.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Layouts and view ids are looked up by resource name through MResource rather than
        // through R constants.
        setContentView(MResource.getIdByName(this, "layout", "activity_float_trumpet"));

        findViewById(MResource.getIdByName(this,"id","back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        user_name = (TextView) findViewById(MResource.getIdByName(this,"id","user_name"));
        //设置用户名称
        user_name.setText(ValnonorSDKAppService.userinfo.username);



        //点击添加小号
        add_trumpet = (TextView) findViewById(MResource.getIdByName(this,"id","add_trumpet"));
        add_trumpet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText et = new EditText(FloatTrumpetActivity.this);
                new AlertDialog.Builder(FloatTrumpetActivity.this).setTitle("添加小号")
                        .setView(et)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Input is trimmed before checks, so "  abc  " is sent as "abc";
                                // empty input or more than 8 UTF-16 chars only shows a toast, and
                                // the dialog closes without a request.
                                String in = et.getText().toString().trim();
                                if (in.equals("")){
                                    Toast.makeText(getApplication(), "昵称不能为空",Toast.LENGTH_SHORT).show();
                                }
                                else if (in.length() > 8){
                                    Toast.makeText(getApplication(), "昵称长度不能超过8位",Toast.LENGTH_SHORT).show();
                                }else{
                                    addTrumpet(in);
                                }

                            }
                        }).create().show();
            }
        });

        //点击切换账号
        change_user = (TextView) findViewById(MResource.getIdByName(this,"id","change_user"));
        change_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // logoutSuccess is called at most once per listener, because the listener is set
                // to null right after the call.
                if (FloatViewImpl.logoutlistener!=null){
                    LogoutcallBack logoutcallback=new LogoutcallBack();
                    logoutcallback.username = ValnonorSDKAppService.userinfo.username;
                    FloatViewImpl.logoutlistener.logoutSuccess(logoutcallback);
                    FloatViewImpl.logoutlistener=null;
                }
                ValnonorSDKAppService.isLogin=false;
                FloatViewImpl.removeFloat();
                // Code 20 reaches the starting activity's onActivityResult, and the float view has
                // already been removed.
                setResult(20);
                FloatTrumpetActivity.this.finish();
            }
        });


        list = (ListView) findViewById(MResource.getIdByName(this,"id","list"));
        adapter=new ListAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final EditText et = new EditText(FloatTrumpetActivity.this);
                new AlertDialog.Builder(FloatTrumpetActivity.this).setTitle("修改小号名")
                        .setView(et)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Same trim, empty and 8-char rules as the add dialog.
                                String in = et.getText().toString().trim();
                                if (in.equals("")){
                                    Toast.makeText(getApplication(), "昵称不能为空",Toast.LENGTH_SHORT).show();
                                }
                                else if (in.length() > 8){
                                    Toast.makeText(getApplication(), "昵称长度不能超过8位",Toast.LENGTH_SHORT).show();
                                }else{
                                    // The captured position i selects the row; its username
                                    // identifies the sub-account to the server, and in becomes its
                                    // new nickname.
                                    changeTrumpet(i,datas.get(i).getUsername(),in);
                                }


                            }
                        }).create().show();
            }
        });





        // datas starts empty here, so this first load needs no clear.
        Getdata();



    }



    /**
     * 修改小号
     */
    public void changeTrumpet(final int i, final String xiaohao, final String nickname){
        // Sends the sub-account username and the new nickname in the background. On A "1" only row
        // i is updated locally, with no reload; any other A shows B as a toast. A null result does
        // nothing.
        new AsyncTask<Void, Void, ABCResult>(){

            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(FloatTrumpetActivity.this).changeTrumpet(xiaohao,nickname);
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                super.onPostExecute(result);
                if(result !=null){
                    if (result.getA().equals("1")){
                        datas.get(i).setNickname(nickname);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(FloatTrumpetActivity.this, "修改成功",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(FloatTrumpetActivity.this, result.getB(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    /**
     * 添加小号
     * @param nickname  昵称
     */
    public void addTrumpet(final String nickname){
        // Builds the add request as JSON from the login state plus the nickname, using the
        // single-letter keys shown.
        new AsyncTask<Void, Void, ResultCode>(){
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject json=new JSONObject();
                try {
                    json.put("z", ValnonorSDKAppService.userinfo.username);
                    json.put("c", ValnonorSDKAppService.gameid);
                    json.put("e", ValnonorSDKAppService.agentid);
                    json.put("f", ValnonorSDKAppService.appid);
                    json.put("x", nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(FloatTrumpetActivity.this).addtrumpet(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                // Code "1" clears the list and redraws it empty, then refetches, so the new entry
                // appears with server data and old rows are not duplicated. Any other code toasts
                // msg, and a null code does nothing.
                if (resultCode.datas.getCode()!=null){
                    if(resultCode.datas.getCode().equals("1")){
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        Getdata();
                    }else{
                        Toast.makeText(getApplication(), resultCode.datas.getMsg(),Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }.execute();
    }

    /**
     * Appends the server list to datas without clearing it first, so a caller that reloads must
     * clear datas before calling, as addTrumpet does.
     */
    private void Getdata(){
        new AsyncTask<Void, Void, FloatTrumpetResult>(){
            @Override
            protected FloatTrumpetResult doInBackground(Void... voids) {

                return GetDataImpl.getInstance(FloatTrumpetActivity.this).GetTrumpetList();
            }

            @Override
            protected void onPostExecute(FloatTrumpetResult result) {
                super.onPostExecute(result);
                if(result !=null){
                    // datas changes only when A is "1" and C is non-empty; a null result, another
                    // code or an empty list leaves it as it was.
                    if (result.getA().equals("1")){
                        if (result.getC()!=null && result.getC().size()>0){
                            datas.addAll(result.getC());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }.execute();
    }


    /**
     * Adapter over datas; an item's id is its position.
     */
    class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and convertView is ignored, so no state
            // carries over from recycled rows.
            View item = ViewGroup.inflate(FloatTrumpetActivity.this,MResource.getIdByName(FloatTrumpetActivity.this, "layout", "float_trumpet_item"),null);

            TextView trumpet_name=(TextView) item.findViewById(MResource.getIdByName(FloatTrumpetActivity.this, "id", "trumpet_name"));
            trumpet_name.setText(datas.get(i).getNickname());

            final ImageView show_image=(ImageView) item.findViewById(MResource.getIdByName(FloatTrumpetActivity.this, "id", "show_image"));
            // The expanded flag is kept on the data item, so it survives the full redraw that
            // notifyDataSetChanged triggers.
            show_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (datas.get(i).IsShow()){
                        datas.get(i).setShow(false);
                    }else{
                        datas.get(i).setShow(true);
                    }
                    notifyDataSetChanged();
                }
            });
            LinearLayout lin_user=(LinearLayout) item.findViewById(MResource.getIdByName(FloatTrumpetActivity.this, "id", "lin_user"));
            // Expanded rows show lin_user with the arrow at 270°; collapsed rows hide it with the
            // arrow at 180°.
            if (datas.get(i).IsShow()){
                lin_user.setVisibility(View.VISIBLE);
                show_image.setRotation(270);
            }else{
                lin_user.setVisibility(View.GONE);
                show_image.setRotation(180);
            }

            //是否显示使用中
            TextView tag_text=(TextView) item.findViewById(MResource.getIdByName(FloatTrumpetActivity.this, "id", "tag_text"));
            // tag_text is only ever switched to VISIBLE here. The row whose username equals
            // userinfo.trumpetusername is marked; other rows keep the layout's default visibility.
            if (datas.get(i).getUsername().equals(ValnonorSDKAppService.userinfo.trumpetusername)){
                tag_text.setVisibility(View.VISIBLE);
            }


            TextView role_name=(TextView) item.findViewById(MResource.getIdByName(FloatTrumpetActivity.this, "id", "role_name"));
            // Each detail label gets a fixed Chinese prefix before the item's value.
            role_name.setText("角色名:"+datas.get(i).getRolename());
            TextView level=(TextView) item.findViewById(MResource.getIdByName(FloatTrumpetActivity.this, "id", "level"));
            level.setText("等级:"+datas.get(i).getRolelevel());
            TextView server_name=(TextView) item.findViewById(MResource.getIdByName(FloatTrumpetActivity.this, "id", "server_name"));
            server_name.setText("区服:"+datas.get(i).getZonename());
            return item;
        }
    }
}
