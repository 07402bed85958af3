/*
 * Shows the user's coupons in a paged list with two tabs, chosen by status "1" or "0". getdata
 * requests the current pagecode and status in the background. Its reply, handled on the UI thread,
 * clears datas on page 1, appends the new page and sets isOver once the last page arrives. The
 * scroll listener asks for the next page when the list settles at its bottom, and the tab clicks
 * reset paging and reload. ListAdapter draws datas with a row background picked from the current
 * status.
 */
package com.valnonor.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.MyCouponResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class MyCoupon extends Activity {
    private ImageView back;
    private TextView text1;
    private TextView text2;
    private View view1;
    private View view2;
    private ListView list;
    private ListAdapter adapter;
    /**
     * Becomes true once a reply's now_page equals its total_page, and only a tab click clears it.
     * While it is true, reaching the bottom shows a toast instead of loading.
     */
    private boolean isOver = false;
    /**
     * 1-based page number sent with the next request. Scrolling raises it, a tab click resets it
     * to 1, and an empty later page steps it back.
     */
    private int pagecode = 1;
    /**
     * The selected tab as sent to the server: "1" for text1, "0" for text2. getView also reads it
     * to pick each row's background.
     */
    private String status="1";
    private List<MyCouponResult.ListsBean> datas = new ArrayList<MyCouponResult.ListsBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the window lays out under transparent status and navigation bars.
        // On KitKat only the status bar is made translucent, and older versions keep the default
        // window flags.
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
        // Each layout and view id here comes from MResource.getIdByName, given a resource type and
        // a name.
        setContentView(MResource.getIdByName(MyCoupon.this,"layout","activity_my_coupon"));
        // initview must run after setContentView, because its findViewById calls search that
        // layout.
        initview();
        list = (ListView) findViewById(MResource.getIdByName(MyCoupon.this,"id","list"));
        adapter = new ListAdapter();
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set while the last row is on screen and cleared after one idle event, so each stop
            // at the bottom asks for at most one page.
            boolean isLastRow = false;

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!isOver) {
                        pagecode++;
                        getdata();
                    }else {
                        Toast.makeText(MyCoupon.this,"沒有更多数据",Toast.LENGTH_SHORT).show();
                    }
                    isLastRow = false;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last adapter row is visible, e.g. first 5 plus 10 visible equals
                // 15 total. The totalItemCount check keeps an empty list from counting as the
                // bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }
        });
        // First load: page 1 of the default tab.
        getdata();
    }

    private void initview() {
        text1 = (TextView) findViewById(MResource.getIdByName(MyCoupon.this,"id","text1"));
        text2 = (TextView) findViewById(MResource.getIdByName(MyCoupon.this,"id","text2"));
        view1 = findViewById(MResource.getIdByName(MyCoupon.this,"id","view1"));
        view2 = findViewById(MResource.getIdByName(MyCoupon.this,"id","view2"));
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text1.setTextColor(Color.parseColor("#525AA6"));
                text2.setTextColor(Color.parseColor("#000000"));
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                // Switching tab restarts paging. The old rows stay on screen until the reply
                // arrives, when pagecode 1 clears them.
                status = "1";
                pagecode=1;
                isOver = false;
                getdata();
            }
        });
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text2.setTextColor(Color.parseColor("#525AA6"));
                text1.setTextColor(Color.parseColor("#000000"));
                view2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                status = "0";
                pagecode=1;
                isOver = false;
                getdata();
            }
        });
        back = (ImageView) findViewById(MResource.getIdByName(MyCoupon.this,"id","back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * pagecode is read on the background thread when the task runs; status is the one current when
     * getdata() is called, and a reply for a tab since left is dropped.
     */
    private void getdata(){
        // Snapshot of the tab for this request, compared in onPostExecute with status at reply
        // time.
        final String sent = status;
        new AsyncTask<Void, Void, MyCouponResult>() {
            @Override
            protected MyCouponResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(MyCoupon.this).GetMyCoupon(pagecode+"",sent);
            }

            @Override
            protected void onPostExecute(MyCouponResult result) {
                if (!sent.equals(status)){
                    return;
                }
                // Only a page-1 reply replaces the list; replies for later pages are appended.
                if (pagecode==1){
                    datas.clear();
                    adapter.notifyDataSetChanged();
                }
                // A null or empty page adds nothing and leaves isOver unchanged, and the page is
                // stepped back, so scrolling to the bottom again asks for that page again.
                if (result!=null&&result.getLists()!=null&&result.getLists().size()>0){
                    datas.addAll(result.getLists());
                    adapter.notifyDataSetChanged();
                    // Example: now_page 3 with total_page 3 sets isOver, so the next stop at the
                    // bottom only shows the toast.
                    if (result.getNow_page()==result.getTotal_page()){
                        isOver = true;
                    }
                }else if (pagecode>1){
                    pagecode--;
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
            // The row position doubles as the item id.
            return i;
        }

        @SuppressLint("ResourceType")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a fresh row and ignores the view passed in for reuse.
            View v = ViewGroup.inflate(MyCoupon.this,MResource.getIdByName(MyCoupon.this,"layout","coupon_my_item"),null);
            LinearLayout li1 = (LinearLayout) v.findViewById(MResource.getIdByName(MyCoupon.this,"id","li1"));
            // The background follows the tab shown now, so all rows switch style together when
            // status changes.
            if(status .equals("1")){
                li1.setBackgroundResource(MResource.getIdByName(MyCoupon.this,"drawable","valnonor_discount_item_bg1"));
            }else {
                li1.setBackgroundResource(MResource.getIdByName(MyCoupon.this,"drawable","valnonor_discount_item_bg2"));
            }
            TextView coupon_number = (TextView) v.findViewById(MResource.getIdByName(MyCoupon.this,"id","coupon_number"));
            coupon_number.setText(""+datas.get(i).getCoupon_money());
            TextView need_number = (TextView) v.findViewById(MResource.getIdByName(MyCoupon.this,"id","need_number"));
            // Puts pay_money, the minimum spend, into a fixed phrase, e.g. pay_money 100 gives
            // 满100元可用.
            need_number.setText("满"+datas.get(i).getPay_money()+"元可用");
            TextView discount_name = (TextView) v.findViewById(MResource.getIdByName(MyCoupon.this,"id","discount_name"));
            discount_name.setText(datas.get(i).getCoupon_name());
            TextView game_name = (TextView) v.findViewById(MResource.getIdByName(MyCoupon.this,"id","game_name"));
            game_name.setText(datas.get(i).getGamename());
            TextView endtime = (TextView) v.findViewById(MResource.getIdByName(MyCoupon.this,"id","endtime"));
            endtime.setText(datas.get(i).getEnd_time());
            return v;
        }
    }
}
