/*
 * Lists the user's game reservations page by page. Tapping a row either sends a message to an
 * installed app or opens a web page. getdata fetches pagecode in the background and, on the UI
 * thread, appends a nonempty page to datas and sets isOver when now_page reaches total_page. The
 * scroll listener asks for the next page when the list settles at its bottom. ListAdapter draws
 * datas with a Glide-loaded icon and up to three perk lines.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.YuYueResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyYuYue extends Activity {
    private ListView list;
    private ListAdapter adapter;
    /**
     * 1-based page for the next request. Only the scroll listener raises it, and nothing lowers or
     * resets it.
     */
    private int pagecode = 1;
    /**
     * Set once a reply's now_page equals total_page. From then on, reaching the bottom shows a
     * toast instead of loading.
     */
    private boolean isOver = false;
    private List<YuYueResult.ListsBean> datas = new ArrayList<YuYueResult.ListsBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the window draws under transparent system bars. KitKat only gets a
        // translucent status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(MResource.getIdByName(MyYuYue.this,"layout","activity_my_yu_yue"));
        // The back view closes the activity.
        findViewById(MResource.getIdByName(MyYuYue.this,"id","back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        list = (ListView) findViewById(MResource.getIdByName(MyYuYue.this,"id","list"));
        adapter = new ListAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row is not read. Every tap does the same thing, and the only choice
                // is whether that package is installed.
                if (Util.isAppInstalled(MyYuYue.this,"com.mily.gamebox")){
                    Bundle bundle = new Bundle();
                    // The message carries actionId "12" and the current username, so
                    // ValnonorSDKAppService.userinfo must already be set.
                    bundle.putString("actionId", "12");
                    bundle.putString("username",ValnonorSDKAppService.userinfo.username);
                    Util.sendmessage(MyYuYue.this,bundle);
                }else {
                    Intent intent = new Intent();
                    // Without the package, an ACTION_VIEW intent opens the URL in whatever app
                    // handles it.
                    intent.setAction("android.intent.action.VIEW");
                    // The agent id from ValnonorSDKAppService is passed as the ag query parameter.
                    Uri uri = Uri.parse("http://portal.example/cdcloud/welcome/box?ag="+ValnonorSDKAppService.agentid);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set while the last row is visible and reset after one idle event, so one stop at the
            // bottom loads at most one page.
            boolean isLastRow = false;
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!isOver) {
                        pagecode++;
                        getdata();
                    }else {
                        Toast.makeText(MyYuYue.this,"沒有更多数据",Toast.LENGTH_SHORT).show();
                    }
                    isLastRow = false;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // E.g. first 10 plus 5 visible equals 15 total marks the bottom. totalItemCount >
                // 0 keeps an empty list from counting.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }
        });
        // Initial load of page 1.
        getdata();
    }

    private void getdata(){
        new AsyncTask<Void, Void, YuYueResult>() {
            @Override
            protected YuYueResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(MyYuYue.this).GetMyYuYueList(pagecode+"");
            }

            @Override
            protected void onPostExecute(YuYueResult result) {
                // A null or empty reply changes nothing: datas, isOver and pagecode all stay as
                // they are.
                if (result!=null&&result.getLists()!=null&&result.getLists().size()>0){
                    datas.addAll(result.getLists());
                    adapter.notifyDataSetChanged();
                    // E.g. now_page 4 with total_page 4 ends paging.
                    if (result.getNow_page()==result.getTotal_page()){
                        isOver = true;
                    }
                }
            }
        }.execute();
    }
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on each call, and the view passed in is not reused.
            View v = ViewGroup.inflate(MyYuYue.this,MResource.getIdByName(MyYuYue.this,"layout","yuyue_item"),null);
            ImageView game_icon = (ImageView) v.findViewById(MResource.getIdByName(MyYuYue.this,"id","game_icon"));
            // Glide loads the pic1 URL into the icon asynchronously, tied to this activity's
            // lifecycle.
            Glide.with(MyYuYue.this).load(datas.get(i).getPic1()).into(game_icon);
            TextView game_name = (TextView) v.findViewById(MResource.getIdByName(MyYuYue.this,"id","game_name"));
            game_name.setText(datas.get(i).getGamename());
            TextView content = (TextView) v.findViewById(MResource.getIdByName(MyYuYue.this,"id","content"));
            content.setText(datas.get(i).getTypeword());
            TextView game_item_discount = (TextView) v.findViewById(MResource.getIdByName(MyYuYue.this,"id","game_item_discount"));
            game_item_discount.setText(datas.get(i).getBox_discount());
            game_item_discount.setText(datas.get(i).getBox_discount());
            // An empty discount string hides the discount badge.
            if (datas.get(i).getBox_discount().equals("")){
                game_item_discount.setVisibility(View.GONE);
            }
            TextView fuli1 = (TextView) v.findViewById(MResource.getIdByName(MyYuYue.this,"id","fuli1"));
            TextView fuli2 = (TextView) v.findViewById(MResource.getIdByName(MyYuYue.this,"id","fuli2"));
            TextView fuli3 = (TextView) v.findViewById(MResource.getIdByName(MyYuYue.this,"id","fuli3"));
            // The cases fall through. With 3 perks, fuli3, fuli2 and fuli1 are all filled; with 2,
            // fuli2 and fuli1; with 1, only fuli1. Any other count sets none of them.
            switch (datas.get(i).getFuli().size()){
                case 3:
                    fuli3.setText(datas.get(i).getFuli().get(2));
                case 2:
                    fuli2.setText(datas.get(i).getFuli().get(1));
                case 1:
                    fuli1.setText(datas.get(i).getFuli().get(0));
                    break;
            }
            return v;
        }
    }
}
