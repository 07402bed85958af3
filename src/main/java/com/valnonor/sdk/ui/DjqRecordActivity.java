/*
 * Shows a paged list of voucher records fetched with GetDataImpl.DjqRecordGet and filtered by two
 * string codes, type and screen. The two tabs set type, and the drop-down popup under select_type
 * sets screen. Either choice resets paging to page 1 and reloads. Scrolling to the bottom loads
 * the next page. pagecode, isOver, datas, screen and type are shared by the UI listeners, the
 * background task and the adapter, and all of them are changed only on the main thread.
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

/**
 * Activity that owns the list, its adapter, the paging state and the filter popup. Every layout
 * and view id is resolved by name through MResource at runtime.
 */
public class DjqRecordActivity extends Activity {

    private ListView list;
    private ListAdapter adapter;
    /**
     * One-based page number sent to the server. It is set back to 1 on every filter change and
     * moved up or down by the scroll listener and by getdata.
     */
    private int pagecode = 1;
    /**
     * Set once a reply reports that the current page equals the total page count. While it is set,
     * reaching the bottom of the list shows a toast instead of requesting another page.
     */
    private boolean isOver = false;
    /**
     * Rows shown by ListAdapter. Pages are appended in arrival order, and the list is cleared only
     * when a reply for page 1 arrives.
     */
    private List<DjqRecordResult.CBean.ListsBean> datas = new ArrayList<DjqRecordResult.CBean.ListsBean>();
    private PopupWindow popupWindow;
    private TextView select_type;
    private TextView text1;
    private TextView text2;
    private View view1;
    private View view2;
    /**
     * Filter code sent with each request. It stays "0" until a tab sets it to "1" or a popup
     * option sets it to "1", "2" or "3".
     */
    private String screen = "0";
    /**
     * "0" or "1", set by the two tabs. Besides being sent to the server, it chooses the popup's
     * labels and whether ListAdapter prefixes amounts with "+" or "-".
     */
    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and out of non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // On Lollipop and later, the content is laid out behind transparent status and navigation
        // bars. On KitKat, only the status bar is made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Inflates activity_djq_record, which must be in place before any findViewById below.
        setContentView(MResource.getIdByName(this, "layout", "activity_djq_record"));

        list = (ListView) findViewById(MResource.getIdByName(DjqRecordActivity.this, "id", "list"));
        adapter = new ListAdapter();
        list.setAdapter(adapter);

        // Loads more rows when the list comes to rest with its last row visible.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isLastRow = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15,
                // 10 + 5 == 15, so the end is visible. The totalItemCount > 0 check stops an empty
                // list from counting as being at the end.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
                    if (isOver == false) {
                        // Increment before getdata(), because the task reads pagecode when it
                        // runs. A page that fails or comes back empty steps it back again.
                        pagecode++;
                        getdata();
                    } else {
                        Toast.makeText(DjqRecordActivity.this, "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    // Cleared after each handled idle so that a later idle triggers a load only if
                    // onScroll reports the end again.
                    isLastRow = false;
                }
            }
        });

        // First load uses page 1 with screen and type both "0". initview runs after this call, but
        // the reply is handled on the main thread only after onCreate returns.
        getdata();
        initview();
    }

    private void getdata() {
        // pagecode is read on the background thread when the task runs. screen and type are the
        // ones current when the task is created, and a reply for a filter since left is dropped.
        final String sentScreen = screen;
        final String sentType = type;
        new AsyncTask<Void, Void, DjqRecordResult>() {
            @Override
            protected DjqRecordResult doInBackground(Void... param) {

                return GetDataImpl.getInstance(DjqRecordActivity.this).DjqRecordGet(pagecode + "", sentScreen, sentType);
            }

            @Override
            protected void onPostExecute(DjqRecordResult result) {
                // A reply whose screen or type no longer matches the current filter is dropped
                // here, before it can touch datas or pagecode.
                if (!sentScreen.equals(screen) || !sentType.equals(type)) {
                    return;
                }
                // Page 1 means a fresh filter or the first load, so earlier rows are cleared even
                // if this reply turns out to be empty.
                if (pagecode == 1) {
                    datas.clear();
                    adapter.notifyDataSetChanged();
                }
                if (result != null && result.getC() != null && result.getC().getLists() != null && result.getC().getLists().size() > 0) {
                    datas.addAll(result.getC().getLists());
                    adapter.notifyDataSetChanged();
                    // For example, now_page 4 with total_page 4 ends paging for the current filter
                    // until a tab or popup option resets isOver.
                    if (result.getC().getNow_page() == result.getC().getTotal_page()) {
                        isOver = true;
                    }
                } else if (pagecode > 1) {
                    pagecode--;
                }
            }
        }.execute();
    }

    /**
     * Binds the two tabs, the back button and the select_type drop-down. select_type is looked up
     * at the end, and the tab listeners use it only when clicked, after this method has returned.
     */
    private void initview() {
        text1 = (TextView) findViewById(MResource.getIdByName(DjqRecordActivity.this, "id", "text1"));
        text2 = (TextView) findViewById(MResource.getIdByName(DjqRecordActivity.this, "id", "text2"));
        view1 = findViewById(MResource.getIdByName(DjqRecordActivity.this, "id", "view1"));
        view2 = findViewById(MResource.getIdByName(DjqRecordActivity.this, "id", "view2"));
        // First tab: highlights itself, sets type "0" and screen "1", resets select_type's text to
        // that tab's first option, and reloads from page 1.
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text1.setTextColor(Color.parseColor("#525AA6"));
                text2.setTextColor(Color.parseColor("#000000"));
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                type = "0";
                screen = "1";
                select_type.setText("后台代充");
                pagecode = 1;
                isOver = false;
                getdata();
            }
        });
        // Second tab: the same steps as the first tab, but with type "1" and the label of that
        // type's first option.
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text2.setTextColor(Color.parseColor("#525AA6"));
                text1.setTextColor(Color.parseColor("#000000"));
                view2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                screen = "1";
                select_type.setText("消费");
                type = "1";
                pagecode = 1;
                isOver = false;
                getdata();
            }
        });
        findViewById(MResource.getIdByName(DjqRecordActivity.this, "id", "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        select_type = (TextView) findViewById(MResource.getIdByName(DjqRecordActivity.this, "id", "select_type"));
        // Opens the popup and swaps the arrow drawable. setCompoundDrawables draws using the
        // drawable's own bounds, so the bounds are set to its minimum size first.
        select_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popwindow();
                Drawable drawable = getResources().getDrawable(
                        MResource.getIdByName(DjqRecordActivity.this,
                                "drawable", "ttw_gift_mark"));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                select_type.setCompoundDrawables(null, null, drawable, null);
            }
        });
    }

    /**
     * Builds a new popup below select_type on each call. Its labels depend on type, and each
     * option sets screen to "1", "2" or "3" while keeping type, then reloads from page 1.
     */
    private void popwindow() {
        View view = LayoutInflater.from(DjqRecordActivity.this).inflate(
                MResource.getIdByName(DjqRecordActivity.this, "layout",
                        "djq_select_type"), null);
        TextView textViewPop1 = (TextView) view.findViewById(MResource
                .getIdByName(DjqRecordActivity.this, "id", "text_pop_1"));
        TextView textViewPop2 = (TextView) view.findViewById(MResource
                .getIdByName(DjqRecordActivity.this, "id", "text_pop_2"));
        TextView textViewPop3 = (TextView) view.findViewById(MResource
                .getIdByName(DjqRecordActivity.this, "id", "text_pop_3"));
        // Type "0" offers three options. Any other type offers two and hides the third row.
        if ("0".equals(type)) {
            textViewPop1.setText("后台代充");
            textViewPop2.setText("金币兑换");
            textViewPop3.setText("渠道代充");
        } else {
            textViewPop1.setText("消费");
            textViewPop2.setText("代金券撤回");
            textViewPop3.setVisibility(View.GONE);
        }


        textViewPop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Each option copies its own label into select_type, so the shown text always
                // matches the chosen screen code.
                select_type.setText(textViewPop1.getText().toString());
                screen = "1";
                pagecode = 1;
                isOver = false;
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
                isOver = false;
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
                isOver = false;
                getdata();
            }
        });


        try {
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable plus a background drawable lets touches outside the popup dismiss it,
            // which runs the dismiss listener below.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            ColorDrawable cd = new ColorDrawable(
                    getResources().getColor(
                            MResource.getIdByName(this, "color", "tranparent")));
            popupWindow.setBackgroundDrawable(cd);
            popupWindow.showAsDropDown(select_type);
            popupWindow
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            // Clears the reference and restores the ttw_gift_mark1 arrow, undoing
                            // the drawable set when the popup was opened.
                            popupWindow = null;
                            Drawable drawable = getResources().getDrawable(
                                    MResource.getIdByName(DjqRecordActivity.this,
                                            "drawable", "ttw_gift_mark1"));
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            select_type.setCompoundDrawables(null, null,
                                    drawable, null);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adapter over datas. Positions map directly to list indices, and getItemId returns the
     * position itself.
     */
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
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {

            View view = ViewGroup.inflate(DjqRecordActivity.this, MResource
                    .getIdByName(DjqRecordActivity.this, "layout", "djq_record_item"), null);
            TextView time = (TextView) view.findViewById(MResource.getIdByName(
                    DjqRecordActivity.this, "id", "time"));
            time.setText(datas.get(i).getTime());
            TextView djq_number = (TextView) view.findViewById(MResource.getIdByName(
                    DjqRecordActivity.this, "id", "djq_number"));
            // The sign comes from the current type when the row is drawn. Type "0" shows "+"
            // followed by the money value, and any other type shows "-".
            if (type.equals("0")) {
                djq_number.setText("+" + datas.get(i).getMoney());
            } else {
                djq_number.setText("-" + datas.get(i).getMoney());
            }
            TextView content = (TextView) view.findViewById(MResource
                    .getIdByName(DjqRecordActivity.this, "id", "content"));
            content.setText(datas.get(i).getRemark());
            return view;
        }
    }
}
