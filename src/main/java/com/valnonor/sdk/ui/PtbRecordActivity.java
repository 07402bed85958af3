/*
 * Shows the user's platform-currency history as a paged list with two tabs. Tab type "0" rows are
 * prefixed with "+" and tab type "1" rows with "-". getdata fetches page pagecode for the current
 * type and appends the rows to datas, which ListAdapter renders; page 1 clears the list first. The
 * scroll listener asks for the next page when the list comes to rest at its end, until a reply
 * whose now_page equals total_page sets isOver. Switching tabs resets type, pagecode and isOver
 * and fetches again from page 1.
 */
package com.valnonor.sdk.ui;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.DjqRecordResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class PtbRecordActivity extends Activity {
	private ListView list;
	private ListAdapter adapter;
	private TextView text1, text2;
	private View view1, view2;
	
	/**
	 * The page index is shared by the scroll listener, getdata and both tab handlers. It starts at
	 * 1.
	 */
	private int pagecode = 1;
	private boolean isOver = false;
	private List<DjqRecordResult.CBean.ListsBean> datas = new ArrayList<>();
	private String type = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps this window's contents out of screenshots and non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			PtbRecordActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(MResource.getIdByName(this, "layout", "activity_ptb_record"));
		list = findViewById(MResource.getIdByName(this, "id", "list"));
		adapter = new ListAdapter();
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			// This is a latch. onScroll sets it whenever the last row is visible, and
			// onScrollStateChanged consumes it.
			private boolean isLastRow = false;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				// Example: first visible 12 plus 8 visible equals a total of 20, so the end is
				// reached. An empty list never sets the latch.
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
					isLastRow = true;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (!isOver) {
						// The page is advanced before the request. A page that comes back empty
						// leaves isOver false and steps the page back, so the next scroll asks for
						// it again.
						pagecode++;
						getdata();
					} else {
						Toast.makeText(PtbRecordActivity.this, "沒有更多数据", Toast.LENGTH_SHORT).show();
					}
					// The latch is reset so that one idle state triggers only one fetch.
					isLastRow = false;
				}
			}
		});
		getdata();
		initview();
	}
	
	private void getdata() {
		// The tab is captured at request time so the reply can be checked against the tab shown
		// when it arrives.
		final String sent = type;
		new AsyncTask<Void, Void, DjqRecordResult>() {
			@Override
			protected DjqRecordResult doInBackground(Void... params) {
				return GetDataImpl.getInstance(PtbRecordActivity.this).PtbRecordGet(pagecode + "", sent);
			}
			
			@Override
			protected void onPostExecute(DjqRecordResult bean) {
				// A reply for the tab the user has since left is dropped.
				if (!sent.equals(type)) {
					return;
				}
				// Page 1 clears old rows even when the reply is empty, so a tab with no records
				// shows an empty list.
				if (pagecode == 1) {
					datas.clear();
					adapter.notifyDataSetChanged();
				}
				if (bean != null && bean.getC() != null && bean.getC().getLists() != null && bean.getC().getLists().size() > 0) {
					datas.addAll(bean.getC().getLists());
					adapter.notifyDataSetChanged();
					// isOver is set only on exact equality. For example, a reply with now_page 3
					// and total_page 3 ends paging, and later scrolls only show the toast.
					if (bean.getC().getNow_page() == bean.getC().getTotal_page()) {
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
			public void onClick(View v) {
				text1.setTextColor(Color.parseColor("#525AA6"));
				text2.setTextColor(Color.parseColor("#000000"));
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
				type = "0";
				pagecode = 1;
				isOver = false;
				getdata();
			}
		});
		
		text2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text2.setTextColor(Color.parseColor("#525AA6"));
				text1.setTextColor(Color.parseColor("#000000"));
				view2.setVisibility(View.VISIBLE);
				view1.setVisibility(View.GONE);
				type = "1";
				pagecode = 1;
				isOver = false;
				getdata();
			}
		});
		
		findViewById(MResource.getIdByName(this, "id", "back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PtbRecordActivity.this.finish();
			}
		});
	}
	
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
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// A new row is inflated on every call. The recycled view argument is not reused.
			View layout = ViewGroup.inflate(PtbRecordActivity.this, MResource.getIdByName(PtbRecordActivity.this, "layout", "djq_record_item"), null);
			TextView time = layout.findViewById(MResource.getIdByName(PtbRecordActivity.this, "id", "time"));
			time.setText(datas.get(i).getTime());
			TextView djq_number = layout.findViewById(MResource.getIdByName(PtbRecordActivity.this, "id", "djq_number"));
			// The sign comes from the current tab, not from the row. This matches because
			// stale-tab replies are dropped before their rows reach datas.
			if (type.equals("0")) {
				djq_number.setText("+" + datas.get(i).getMoney());
			} else {
				djq_number.setText("-" + datas.get(i).getMoney());
			}

			TextView content = layout.findViewById(MResource.getIdByName(PtbRecordActivity.this, "id", "content"));
			content.setText(datas.get(i).getRemark());
			return layout;
		}
	}
}
