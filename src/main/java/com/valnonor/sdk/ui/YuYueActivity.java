/*
 * Shows a list of entries fetched from the server one page at a time, and appends each new page
 * when the user scrolls to the end. getdata loads the page named by pagecode on a background task
 * and appends its rows to datas, which ListAdapter reads to draw each row. The scroll listener
 * raises pagecode and calls getdata again until a page reports it is the last, which sets isOver.
 * Tapping a row either hands that row's id and booking value to another installed app through
 * Util.sendmessage, or opens a web page in the browser.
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

public class YuYueActivity extends Activity {
    private ListView list;
    private ListAdapter adapter;
    /**
     * One-based number of the page most recently requested; the first getdata call in onCreate
     * loads page 1.
     */
    private int pagecode = 1;
    /**
     * Set once the server reports the current page equals the total page count; while true,
     * scrolling to the end only shows a toast instead of fetching.
     */
    private boolean isOver = false;
    /**
     * All rows loaded so far, across every page, in arrival order; the adapter indexes this list
     * directly, so it must only change on the main thread before notifyDataSetChanged.
     */
    private List<YuYueResult.ListsBean> datas = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, content is laid out under a transparent status bar and navigation bar;
        // the layout must leave room for them itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat only a translucent status bar is possible, so the navigation bar keeps its
            // default look.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Layouts and view ids are looked up by name through MResource rather than through
        // generated constants, so the names here must match the resource files exactly.
        setContentView(MResource.getIdByName(this, "layout", "activity_yu_yue"));
        findViewById(MResource.getIdByName(this, "id", "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(MResource.getIdByName(this, "id", "my_text")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YuYueActivity.this, MyYuYue.class);
                startActivity(intent);
            }
        });
        list = findViewById(MResource.getIdByName(this, "id", "list"));
        adapter = new ListAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes straight from the list, so it indexes datas one to one
                // because the adapter shows datas in order with no headers.
                if(Util.isAppInstalled(YuYueActivity.this,"com.mily.gamebox")){
                    Bundle bundle=new Bundle();
                    bundle.putString("actionId","10");
                    bundle.putString("gid",datas.get(position).getId()+"");
                    bundle.putString("book",datas.get(position).getBooking());
                    // Reads the logged-in user from the static service state; a null userinfo here
                    // would throw on tap.
                    bundle.putString("username", ValnonorSDKAppService.userinfo.username);
                    Util.sendmessage(YuYueActivity.this,bundle);
                }else{
                    // When the package is not installed, a VIEW intent opens the page in whatever
                    // browser handles it, with the agent id added as a query parameter.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("http://sdk.gamebox.example/cdcloud/welcome/box?ag="+ValnonorSDKAppService.agentid);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Remembers that the last row has been on screen since the previous idle state, so a
            // load starts only when a fling or drag actually stops at the bottom.
            boolean isLastRow = false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading is triggered when scrolling comes to rest, not during onScroll, so one
                // stop at the bottom asks for at most one more page.
                if(isLastRow &&scrollState==SCROLL_STATE_IDLE){
                    if (!isOver) {
                        pagecode ++;
                        getdata();
                    }else{
                        Toast.makeText(YuYueActivity.this,"沒有更多数据",Toast.LENGTH_SHORT).show();
                    }
                    // Cleared so that a later idle state away from the bottom does not trigger
                    // another load.
                    isLastRow=false;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with 10 rows, first visible 5 and 5 visible, 5 + 5 equals 10, so
                // the last row is showing; the totalItemCount check keeps an empty list from
                // counting as being at the end.
                if(firstVisibleItem+visibleItemCount==totalItemCount&&totalItemCount>0){
                    isLastRow = true;
                }
            }
        });
        // Loads the first page; later pages come only from the scroll listener.
        getdata();
    }
    private void getdata() {
        new AsyncTask<Void, Void, YuYueResult>() {
            @Override
            protected YuYueResult doInBackground(Void... voids) {
                // Runs off the main thread and reads pagecode when it starts, so a later increment
                // does not change this request.
                return   GetDataImpl.getInstance(YuYueActivity.this).GetYuYueList(pagecode +"");
            }
            @Override
            protected void onPostExecute(YuYueResult yuYueBean) {
                // Runs on the main thread, so appending to datas and notifying the adapter here is
                // in step with the list drawing.
                if (yuYueBean != null) {
                    if (yuYueBean.getLists() != null && yuYueBean.getLists().size() > 0) {
                        datas.addAll(yuYueBean.getLists());
                        adapter.notifyDataSetChanged();
                        // For example, now_page 3 and total_page 3 marks the end; any page with
                        // rows below the total leaves isOver false for the next scroll.
                        if(yuYueBean.getNow_page()==yuYueBean.getTotal_page()){
                            isOver = true;
                        }
                        return;
                    }
                }
                // A failed or empty page is asked for again by the next scroll
                if (pagecode > 1) {
                    pagecode--;
                }
            }
        }.execute();
    }

    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, since the rows carry no separate stable id for the
            // list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and convertView is not reused.
            View view = ViewGroup.inflate(YuYueActivity.this, MResource.getIdByName(YuYueActivity.this,"layout","yuyue_item"), null);
            ImageView game_icon = view.findViewById(MResource.getIdByName(YuYueActivity.this,"id","game_icon"));
            // Glide loads the image in the background and places it into the icon view when it
            // arrives.
            Glide.with(YuYueActivity.this).load(datas.get(position).getPic1()).into(game_icon);
            TextView game_name = view.findViewById(MResource.getIdByName(YuYueActivity.this,"id","game_name"));
            game_name.setText(datas.get(position).getGamename());
            TextView content = view.findViewById(MResource.getIdByName(YuYueActivity.this,"id","content"));
            content.setText(datas.get(position).getTypeword());
            TextView game_item_discount = view.findViewById(MResource.getIdByName(YuYueActivity.this,"id","game_item_discount"));
            game_item_discount.setText(datas.get(position).getBox_discount());
            // Rows with an empty discount string hide the discount view entirely rather than
            // showing a blank label.
            if(datas.get(position).getBox_discount().equals("")){
                game_item_discount.setVisibility(View.GONE);
            }
            TextView fuli1 = view.findViewById(MResource.getIdByName(YuYueActivity.this,"id","fuli1"));
            TextView fuli2 = view.findViewById(MResource.getIdByName(YuYueActivity.this,"id","fuli2"));
            TextView fuli3 = view.findViewById(MResource.getIdByName(YuYueActivity.this,"id","fuli3"));
            // fall through so that every available benefit line is filled
            switch (datas.get(position).getFuli().size()){
                // For example, a list of 2 enters at case 2, sets fuli2 from index 1, then falls
                // into case 1 and sets fuli1 from index 0, leaving fuli3 as inflated; any other
                // size, including zero, matches no case.
                case 3:
                    fuli3.setText(datas.get(position).getFuli().get(2));
                case 2:
                    fuli2.setText(datas.get(position).getFuli().get(1));
                case 1:
                    fuli1.setText(datas.get(position).getFuli().get(0));
                    break;
            }
            return view;
        }
    }
}
