/*
 * Shows paged records in an activity with two tabs, kept in type as "0" and "1", plus a popup
 * filter kept in screen. Each tab or filter choice resets pagecode to 1 and isOver to false, then
 * calls getdata. Scrolling to the end and stopping requests the next page instead. getdata fetches
 * in an AsyncTask and applies the reply on the main thread to datas, which ListAdapter renders.
 * pagecode, isOver, type and screen are state shared by the listeners, the fetch and the adapter.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.DjqRecordResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class StarRecordActivity extends Activity {
    private TextView text1, text2, select_type;
    private View view1, view2;
    private ListView list;
    private ListAdapter adapter;
    /**
     * 1-based number of the page last requested.
     */
    private int pagecode = 1;
    /**
     * Once true, scrolling to the end only shows a toast, until a tab or filter choice clears it.
     */
    private boolean isOver = false;
    private List<DjqRecordResult.CBean.ListsBean> datas = new ArrayList<>();
    /**
     * Filter code sent with every request. It stays empty until a popup option sets it, and
     * switching tabs never resets it.
     */
    private String screen = "";
    private PopupWindow popupWindow;
    /**
     * Tab code sent with every request. The adapter also reads it to pick the sign shown before
     * each amount.
     */
    private String type ="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消设置透明状态栏，使 ContentView 内容不再覆盖状态栏  移除半透明状态栏FLAG_TRANSLUCENT_STATUS
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // These flags let the content lay out under the status and navigation bars, which are
            // then made transparent.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置系统状态栏和 Navigation Bar 颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            // ADJUST_PAN pans the window instead of resizing it when the keyboard opens. It is set
            // only on this branch.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Before Lollipop the bar colour calls above don't exist, so KitKat only gets a
            // translucent status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(MResource.getIdByName(this, "layout", "activity_star_record"));
        list = findViewById(MResource.getIdByName(this, "id", "list"));
        adapter = new ListAdapter();
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set when the last item is on screen and cleared only after the idle check below. So
            // a scroll that reaches the end triggers one request when it stops.
            boolean isLastRow = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with items 10 to 19 visible out of 20, 10 + 10 == 20, so the end is
                // reached. An empty list, with a total of 0, never counts.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Waiting for SCROLL_STATE_IDLE fetches once the list stops, rather than on every
                // onScroll call while the end is showing.
                if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
                    if (!isOver) {
                        // pagecode is raised before the fetch because getdata reads it when its
                        // task runs. For example, page 1 shown, then a scroll to the end requests
                        // page 2; if page 2 fails or comes back empty, pagecode goes back to 1.
                        pagecode++;
                        getdata();
                    } else {
                        Toast.makeText(StarRecordActivity.this, "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    isLastRow = false;
                }
            }
        });
        // getdata runs before initview. Its reply touches only datas and the adapter, so the tab
        // views and select_type need not exist yet.
        getdata();
        initview();
    }

    /**
     * 拉取数据
     */
    private void getdata() {
        // The tab and filter the request is sent for; a reply for ones since left is dropped.
        final String sentScreen = screen;
        final String sentType = type;
        new AsyncTask<Void, Void, DjqRecordResult>() {
            @Override
            protected DjqRecordResult doInBackground(Void... voids) {
                // pagecode goes out as its decimal string; for example, page 2 is sent as "2".
                return GetDataImpl.getInstance(StarRecordActivity.this).StarRecordGet(pagecode + "", sentScreen, sentType);
            }

            @Override
            protected void onPostExecute(DjqRecordResult result) {
                // For example, tapping the second tab while a first-tab request is out sets type
                // to "1". The older reply, sent with "0", is then ignored and can't mix its rows
                // into the new list.
                if (!sentScreen.equals(screen) || !sentType.equals(type)) {
                    return;
                }
                //如果是第一页 就先清空数据
                if (pagecode == 1) {
                    datas.clear();
                    // The clear comes before the emptiness check. So a first page that fails or
                    // comes back empty leaves the list blank rather than showing the previous
                    // tab's rows.
                    adapter.notifyDataSetChanged();
                }

                if (result != null && result.getC() != null && result.getC().getLists() != null && result.getC().getLists().size() > 0) {
                    datas.addAll(result.getC().getLists());
                    adapter.notifyDataSetChanged();
                    // isOver is set only by a non-empty reply whose now_page equals total_page. An
                    // empty reply never sets it; it steps pagecode back, so each further scroll to
                    // the end requests that page again.
                    if (result.getC().getNow_page() == result.getC().getTotal_page()) {
                        isOver = true;
                    }
                } else if (pagecode > 1) {
                    pagecode--;
                }
            }
        }.execute();
    }

    private void initview() {
        text1 = findViewById(MResource.getIdByName(this, "id", "text1"));
        text2 = findViewById(MResource.getIdByName(this, "id", "text2"));
        view1 = findViewById(MResource.getIdByName(this, "id", "view1"));
        view2 = findViewById(MResource.getIdByName(this, "id", "view2"));
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a tab recolours both labels, swaps the underline views and resets
                // paging, so the next reply replaces the list.
                text1.setTextColor(Color.parseColor("#525AA6"));
                text2.setTextColor(Color.parseColor("#000000"));
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                type= "0";
                pagecode = 1;
                isOver =false;
                // The filter button shows only on the first tab. Its screen value stays set while
                // the button is hidden and is still sent from the second tab.
                select_type.setVisibility(View.VISIBLE);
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
                type= "1";
                pagecode = 1;
                isOver =false;
                select_type.setVisibility(View.GONE);
                getdata();
            }
        });
        findViewById(MResource.getIdByName(this, "id", "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        select_type = findViewById(MResource.getIdByName(this, "id", "select_type"));
        select_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new popup. The arrow drawable is set here and set back by the
                // popup's dismiss listener.
                popwindow();
                Drawable drawable = getResources().getDrawable(MResource.getIdByName(StarRecordActivity.this, "drawable", "ttw_gift_mark"));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                select_type.setCompoundDrawables(null,null,drawable,null);
            }
        });

    }

    /**
     * 弹窗
     */
    private void popwindow() {
        View view_pop = LayoutInflater.from(this).inflate(MResource.getIdByName(StarRecordActivity.this, "layout", "djq_select_type"), null);
        TextView textViewPop1 = view_pop.findViewById(MResource.getIdByName(StarRecordActivity.this, "id", "text_pop_1"));
        TextView textViewPop2 = view_pop.findViewById(MResource.getIdByName(StarRecordActivity.this, "id", "text_pop_2"));
        TextView textViewPop3 = view_pop.findViewById(MResource.getIdByName(StarRecordActivity.this, "id", "text_pop_3"));
        textViewPop1.setText("后台发放");
        textViewPop2.setText("兑换");
        // Only two options are offered. With the third view gone, screen "3" can't be chosen from
        // this popup.
        textViewPop3.setVisibility(View.GONE);
        textViewPop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option closes the popup, puts its label on the filter button, sets screen
                // and reloads from page 1.
                popupWindow.dismiss();
                select_type.setText(textViewPop1.getText().toString());
                screen = "1";
                pagecode = 1;
                isOver =false;
                getdata();
            }
        });
        textViewPop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                select_type.setText(textViewPop2.getText().toString());
                screen = "2";
                pagecode = 1;
                isOver =false;
                getdata();
            }
        });
        textViewPop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                select_type.setText(textViewPop3.getText().toString());
                screen = "3";
                pagecode = 1;
                isOver =false;
                getdata();
            }
        });
        try {
            popupWindow = new PopupWindow(view_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            // Focusable and outside-touchable, together with a background drawable, let a tap
            // outside or the back key close the popup.
            popupWindow.setOutsideTouchable(true);
            ColorDrawable cd = new ColorDrawable(getResources().getColor(MResource.getIdByName(this, "color", "tranparent")));
            popupWindow.setBackgroundDrawable(cd);
            popupWindow.showAsDropDown(select_type);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field after dismissal means the next tap creates a fresh
                    // window. The arrow returns to its closed-state drawable.
                    popupWindow = null;
                    Drawable drawable = getResources().getDrawable(MResource.getIdByName(StarRecordActivity.this, "drawable", "ttw_gift_mark1"));
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    select_type.setCompoundDrawables(null,null,drawable,null);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads datas directly, so every change to datas is followed by notifyDataSetChanged on the
     * main thread.
     */
    class ListAdapter extends BaseAdapter {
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
            // Ids are list positions, so they change when page 1 clears and reloads the list.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call, and the recycled view passed in is discarded.
            view = ViewGroup.inflate(StarRecordActivity.this, MResource.getIdByName(StarRecordActivity.this, "layout", "djq_record_item"), null);
            TextView time = view.findViewById(MResource.getIdByName(StarRecordActivity.this, "id", "time"));
            time.setText(datas.get(i).getTime());
            TextView djq_number = view.findViewById(MResource.getIdByName(StarRecordActivity.this, "id", "djq_number"));
            // The sign follows the current type. For example, an amount of 5 shows as "+5" on the
            // first tab and "-5" on the second.
            if (type.equals("0")){
                djq_number.setText("+"+ datas.get(i).getMoney());
            }else {
                djq_number.setText("-"+ datas.get(i).getMoney());
            }
            TextView content = view.findViewById(MResource.getIdByName(StarRecordActivity.this, "id", "content"));
            content.setText(datas.get(i).getRemark());
            return view;
        }
    }

}
