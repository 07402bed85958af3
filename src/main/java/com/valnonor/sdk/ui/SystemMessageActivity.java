/*
 * Shows a paged list of system messages fetched through GetDataImpl, opens a tapped message in
 * WebActivity and tells the server when an unread one is opened. onResume clears the list and
 * loads page 1. The scroll listener loads the next page when the list comes to rest on its last
 * row, and each page's items are appended to datas, which the adapter renders. Network calls run
 * in AsyncTasks, and their results are applied on the UI thread in onPostExecute.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.SystemMessageResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends Activity {
    /**
     * Backing list for ListAdapter. It is changed only in onResume and onPostExecute, both on the
     * UI thread, and each change that adds items is followed by notifyDataSetChanged.
     */
    private List<SystemMessageResult.CBean> datas = new ArrayList<>();
    private ListView list;
    private ListAdapter adapter;
    /**
     * Page number of the last requested page. onResume resets it to 1, and each further load
     * increments it before the request.
     */
    private int pagecode;
    /**
     * While false, each stop at the bottom requests another page; when true, a toast is shown
     * instead.
     */
    private boolean isOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_system_message"));
        findViewById(MResource.getIdByName(this, "id", "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        list = (ListView) findViewById(MResource.getIdByName(this, "id", "list"));
        adapter = new ListAdapter();
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A status of "0" sends a read call before opening. The local item is not updated,
                // so its marker only changes after the list reloads in onResume, which runs again
                // when the user comes back from WebActivity.
                if (datas.get(i).getStatus().equals("0")) {
                    MessageRead(datas.get(i).getId() + "");
                }
                Intent intent = new Intent(SystemMessageActivity.this, WebActivity.class);
                intent.putExtra("title", datas.get(i).getTitle());
                intent.putExtra("url", datas.get(i).getUrl());
                startActivity(intent);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll once the last item is visible. onScrollStateChanged consumes and
            // resets it, so reaching the bottom causes at most one load per stop.
            boolean isLastRow = false;

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 當攤可見的那一行item是最後一行item的時候說明到底部了
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // 當事件監聽到底部並且也停止滑動就開始執行我們需要執行的代碼
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!isOver) {
                        // Example: after onResume pagecode is 1, so the first stop at the bottom
                        // makes it 2 and appends page 2 after page 1.
                        pagecode++;
                        getdata();
                    } else {
                        Toast.makeText(SystemMessageActivity.this, "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    isLastRow = false;
                }
            }
        });
    }

    public void getdata() {

        new AsyncTask<Void, Void, SystemMessageResult>() {

            @Override
            protected SystemMessageResult doInBackground(Void... voids) {
                // pagecode is read when the task runs, not when it was created.
                SystemMessageResult result = GetDataImpl.getInstance(SystemMessageActivity.this).GetMessage(pagecode);
                return result;
            }

            @Override
            protected void onPostExecute(SystemMessageResult result) {
                super.onPostExecute(result);
                if (result != null) {
                    // A null reply, a missing list or an empty page all leave the list unchanged.
                    if (result.getC() == null || result.getC().size() <= 0) {
                    } else {
                        datas.addAll(result.getC());
                        adapter.notifyDataSetChanged();
                    }
                }


            }
        }.execute();
    }

    private void MessageRead(final String id) {

        // The reply is discarded; there is no onPostExecute, so a failed read call is not
        // reported.
        new AsyncTask<Void, Void, ABCResult>() {

            @Override
            protected ABCResult doInBackground(Void... voids) {
                ABCResult result = GetDataImpl.getInstance(SystemMessageActivity.this).MessageRead(id);
                return result;
            }
        }.execute();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before reloading keeps pages from being appended twice when the activity
        // resumes.
        datas.clear();
        pagecode = 1;
        getdata();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view is ignored. Layout and
            // ids are looked up by name through MResource.
            View v = ViewGroup.inflate(SystemMessageActivity.this, MResource.getIdByName(SystemMessageActivity.this, "layout", "system_message_item"), null);
            TextView title = (TextView) v.findViewById(MResource.getIdByName(SystemMessageActivity.this, "id", "title"));

            title.setText(datas.get(i).getTitle());
            TextView time = (TextView) v.findViewById(MResource.getIdByName(SystemMessageActivity.this, "id", "time"));
            time.setText(datas.get(i).getAddtime());
            TextView content = (TextView) v.findViewById(MResource.getIdByName(SystemMessageActivity.this, "id", "content"));
            View view_p = v.findViewById(MResource.getIdByName(SystemMessageActivity.this, "id", "view_p"));
            // The view_p marker is hidden only for status "1" and shown for any other value,
            // including "0".
            if (datas.get(i).getStatus().equals("1")) {
                view_p.setVisibility(View.GONE);
            } else {
                view_p.setVisibility(View.VISIBLE);
            }
            content.setText(datas.get(i).getContent());
            return v;
        }
    }
}
