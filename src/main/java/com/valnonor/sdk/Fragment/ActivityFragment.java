/*
 * Shows a paged list of activity posts. initView binds a ListView to an adapter that reads the
 * shared datas list, then requests page 1; whenever scrolling stops on the last row it requests
 * the next page. getdata runs the request on a background AsyncTask and appends the results on the
 * main thread. pagecode and isOver are shared with the scroll listener and track the next page to
 * ask for and whether paging has ended. Tapping a row opens WebActivity on that row's openurl.
 */
package com.valnonor.sdk.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.domain.ActivityResult;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends Fragment{
    private ListView listView;
    private View containerView;
    private ListAdapter adapter;
    /**
     * One-based page number. getdata reads it when its background work runs, so callers set it
     * before calling getdata.
     */
    private int pagecode = 1;
    private List<ActivityResult.ListsBean> datas = new ArrayList<>();
    /**
     * Set once the last page or an empty page arrives; after that, reaching the end shows a toast
     * instead of sending a request.
     */
    private boolean isOver = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resources are looked up by name through MResource at runtime, not through generated R
        // constants.
        containerView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_activity"), container, false);
        initView();
        return containerView;
    }

    private void initView() {
        listView = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "list"));
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title","  ");
                // Position i indexes datas directly, because the adapter's rows come only from
                // that list.
                intent.putExtra("url",datas.get(i).getOpenurl());
                startActivity(intent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Carries the result of onScroll to onScrollStateChanged, because only the latter
            // knows when the user has stopped scrolling.
            boolean isLastRow = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //可见项已到达列表末尾
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    // For example, firstVisibleItem 10 plus visibleItemCount 5 equals
                    // totalItemCount 15, so the last row is on screen; the size check keeps an
                    // empty list from counting.
                    isLastRow = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //此回调方法中用户停止滚动的时候，去执行加载更多的操作
                //isLastRow:是否已滚动到最后一行
                //scrollState == SCROLL_STATE_IDLE:已经停止继续滚动了
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //加载更多的方法
                    if(!isOver)
                    {
                        // pagecode is advanced before the request. If the request fails (a null
                        // result or list), getdata steps it back, so the next scroll asks for that
                        // page again.
                        pagecode++;
                        getdata();
                    }else
                    {
                        Toast.makeText(getActivity(), "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }

                    // Cleared so that another load needs a fresh scroll to the end, not just a
                    // second idle event.
                    isLastRow = false;
                }
            }
        });

        // Loads the first page as soon as the list is set up.
        getdata();
    }

    @SuppressLint("StaticFieldLeak")
    private void getdata() {
        new AsyncTask<Void, Void, ActivityResult>(){
            @Override
            protected ActivityResult doInBackground(Void... arr) {
                // Runs on a worker thread and reads whatever pagecode holds at that moment.
                return GetDataImpl.getInstance(getActivity()).GetActivityList(pagecode);
            }
            @Override
            protected void onPostExecute(ActivityResult result) {
                super.onPostExecute(result);
                // The placeholder image and text appear only when the first page comes back as a
                // real but empty list; a null result or list shows nothing. The activity check
                // skips the lookup once the fragment is detached.
                if(pagecode == 1 && (result != null && result.getLists()!=null && result.getLists().size() == 0)){
                    if (getActivity()==null)
                        return;
                    containerView.findViewById(MResource.getIdByName(getActivity(), "id", "tag_image")).setVisibility(View.VISIBLE);
                    containerView.findViewById(MResource.getIdByName(getActivity(), "id", "tag_text")).setVisibility(View.VISIBLE);
                }
                if(result != null && result.getLists()!=null && result.getLists().size() > 0){
                    datas.addAll(result.getLists());
                    adapter.notifyDataSetChanged();
                    // For example, total_page 4 and now_page 4 means no further pages, so later
                    // scrolls only show the toast.
                    if(result.getTotal_page() == result.getNow_page()){
                        isOver = true;
                    }
                }else if(result != null && result.getLists() != null){
                    // An empty page is past the last one, so paging ends there too.
                    isOver = true;
                }else if(pagecode > 1){
                    pagecode--;
                }
            }
        }.execute();
    }

    /**
     * Reads datas directly, so every change to datas must be followed by notifyDataSetChanged on
     * the main thread, as getdata does.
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
            // A new row is inflated on every call, and the passed-in view is not reused.
            view = ViewGroup.inflate(getActivity(),MResource.getIdByName(getActivity(), "layout", "activity_item"),null);
            TextView status = view.findViewById(MResource.getIdByName(getActivity(), "id", "status"));
            status.setText(datas.get(i).getFlag());
            // flag_color must be a color string that Color.parseColor accepts, such as "#RRGGBB";
            // any other value throws IllegalArgumentException.
            status.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(datas.get(i).getFlag_color())));
            TextView title = view.findViewById(MResource.getIdByName(getActivity(), "id", "title"));
            title.setText(datas.get(i).getPost_title());
            TextView time =  view.findViewById(MResource.getIdByName(getActivity(), "id", "time"));
            time.setText("发布时间:"+datas.get(i).getPost_date());
            final RequestOptions requestOptions = new RequestOptions();
            // If the image fails to load, Glide shows the valnonor_deta drawable instead.
            requestOptions.error(MResource.getIdByName(getActivity(), "drawable", "valnonor_deta"));
            final ImageView image = view.findViewById(MResource.getIdByName(getActivity(), "id", "image"));

            // The 500 ms delay lets the row be laid out first, so that getWidth reports a measured
            // width rather than 0.
            image.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity()==null)
                        return;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                    // Sets the height to half the width, so a 720 px wide image becomes 360 px
                    // tall.
                    layoutParams.height = image.getWidth() / 2;
                    image.setLayoutParams(layoutParams);
                    Glide.with(getActivity()).load(datas.get(i).getPic1()).apply(requestOptions).into(image);
                }
            },500);

            return view;
        }
    }
}
