/*
 * Builds a two-tab page. onCreateView wires both lists and the tab labels, then asks for the
 * categories; their arrival adds one label per category and picks the first, which loads that
 * category's articles. Reviews load through reload on every onResume, and a successful post calls
 * reload too. Each list is paged by a More scroll listener that asks for the next page when the
 * end is reached, until the server's current page equals its total. Every GetDataImpl call runs in
 * an AsyncTask background thread, and the results are merged into the lists in onPostExecute on
 * the main thread.
 */
package com.valnonor.sdk.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.CommentResult;
import com.valnonor.sdk.domain.GongLueResult;
import com.valnonor.sdk.domain.StrategyResult;
import com.valnonor.sdk.ui.CommentActivity;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略: text1 shows the strategy categories and the articles of the picked one (a tap opens the
 * article in WebActivity); text2 shows the players' reviews (a tap opens CommentActivity) and a box
 * to post one. Both lists are paged like ActivityFragment.
 */
public class StrategyFragment extends Fragment {
    private View containerView;
    private TextView text1, text2;
    private LinearLayout strategy_type;
    private EditText edit_comment;
    private GonglueAdapter gonglueAdapter;
    private CommentAdapter commentAdapter;
    /**
     * Categories in the server's order; a label's position in strategy_type is its index here,
     * which pick relies on.
     */
    private List<StrategyResult.ListsBean> types = new ArrayList<>();
    /**
     * Articles of the category in num, with pages appended in order; an item click uses the same
     * position to pick the article.
     */
    private List<GongLueResult.ListsBean> gonglues = new ArrayList<>();
    /**
     * Reviews from every page loaded since the last reload.
     */
    private List<CommentResult.CBean.ListsBean> comments = new ArrayList<>();
    /** The picked category */
    private String num;
    /**
     * Both start at 1, and next() increases them before fetching.
     */
    private int gonglue_page = 1, comment_page = 1;
    /**
     * Set once the page last merged was the final one; pick and reload clear them.
     */
    private boolean gonglue_over = false, comment_over = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_strategy"), container, false);
        text1 = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "text1"));
        text2 = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "text2"));
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(true);
            }
        });
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(false);
            }
        });
        strategy_type = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "strategy_type"));

        ListView gonglue_list = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "gonglue_list"));
        gonglueAdapter = new GonglueAdapter();
        gonglue_list.setAdapter(gonglueAdapter);
        // Position i indexes gonglues directly, because the adapter shows that list in order.
        gonglue_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", gonglues.get(i).getPost_title());
                intent.putExtra("url", gonglues.get(i).getOpenurl());
                startActivity(intent);
            }
        });
        // The toast shows each time the end is reached after the last page, not just once.
        gonglue_list.setOnScrollListener(new More() {
            @Override
            void next() {
                if (!gonglue_over) {
                    gonglue_page++;
                    getGonglue();
                } else {
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ListView comment_list = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "comment_list"));
        commentAdapter = new CommentAdapter();
        comment_list.setAdapter(commentAdapter);
        comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), CommentActivity.class);
                // putExtra with an object compiles only for a Serializable or Parcelable type; the
                // review's id is passed on its own as well.
                intent.putExtra("data", comments.get(i));
                intent.putExtra("id", comments.get(i).getId());
                startActivity(intent);
            }
        });
        comment_list.setOnScrollListener(new More() {
            @Override
            void next() {
                if (!comment_over) {
                    comment_page++;
                    getComment();
                } else {
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        });

        edit_comment = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "edit_comment"));
        containerView.findViewById(MResource.getIdByName(getActivity(), "id", "send_comment")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty box is refused; a box holding only spaces is posted.
                if (edit_comment.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                sumbit(edit_comment.getText().toString());
            }
        });

        // Only the categories are requested here; the reviews start in onResume, which runs after
        // the view has been created.
        getStrategy();
        return containerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also on return from CommentActivity, so the reviews show their new likes and replies
        reload();
    }

    /** Lists the reviews from page 1 */
    private void reload() {
        // The list is emptied and the adapter told at once, so old rows vanish before page 1
        // arrives; clearing comment_over lets scrolling fetch again.
        comments.clear();
        commentAdapter.notifyDataSetChanged();
        comment_page = 1;
        comment_over = false;
        getComment();
    }

    /** Shows the articles (text1) or the reviews (text2) */
    private void show(boolean gonglue) {
        // The picked tab's label is colored #525AA6 and the other black; only the visibility of
        // the two containers changes, so both lists keep their loaded rows.
        text1.setTextColor(Color.parseColor(gonglue ? "#525AA6" : "#000000"));
        text2.setTextColor(Color.parseColor(gonglue ? "#000000" : "#525AA6"));
        containerView.findViewById(MResource.getIdByName(getActivity(), "id", "gonglue_lin")).setVisibility(gonglue ? View.VISIBLE : View.GONE);
        containerView.findViewById(MResource.getIdByName(getActivity(), "id", "comment_lin")).setVisibility(gonglue ? View.GONE : View.VISIBLE);
    }

    /** Lists the articles of category i from page 1 */
    private void pick(int i) {
        // Recolors each label, marking label i, then starts the chosen category from page 1 with
        // the same reset that reload does for reviews.
        for (int j = 0; j < strategy_type.getChildCount(); j++) {
            ((TextView) strategy_type.getChildAt(j)).setTextColor(Color.parseColor(j == i ? "#525AA6" : "#000000"));
        }
        // getGonglue's background work reads num, so it must be set before the request starts.
        num = types.get(i).getNum();
        gonglues.clear();
        gonglueAdapter.notifyDataSetChanged();
        gonglue_page = 1;
        gonglue_over = false;
        getGonglue();
    }

    @SuppressLint("StaticFieldLeak")
    private void getStrategy() {
        new AsyncTask<Void, Void, StrategyResult>() {
            @Override
            protected StrategyResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(getActivity()).GetStrategyList(1);
            }

            @Override
            protected void onPostExecute(StrategyResult result) {
                // getActivity is null once the fragment is detached, so no labels are built then;
                // an empty category list leaves the tab with no labels and no articles.
                if (getActivity() == null || result.getLists() == null || result.getLists().size() == 0) {
                    return;
                }
                types.addAll(result.getLists());
                for (int i = 0; i < types.size(); i++) {
                    TextView type = new TextView(getActivity());
                    type.setText(types.get(i).getName());
                    type.setPadding(30, 20, 30, 20);
                    // The click handler needs a final copy of the index, since i keeps changing as
                    // the loop runs.
                    final int j = i;
                    type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pick(j);
                        }
                    });
                    strategy_type.addView(type);
                }
                // Picking the first category loads its first page of articles, so the tab is not
                // empty on opening.
                pick(0);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void getGonglue() {
        new AsyncTask<Void, Void, GongLueResult>() {
            @Override
            protected GongLueResult doInBackground(Void... voids) {
                // gonglue_page is read on the background thread when the task runs, after next()
                // has already increased it.
                return GetDataImpl.getInstance(getActivity()).GetGonglueDatas(num, gonglue_page + "");
            }

            @Override
            protected void onPostExecute(GongLueResult result) {
                // An empty page leaves gonglue_over unchanged, so the next scroll to the end asks
                // for a following page again.
                if (result.getLists() != null && result.getLists().size() > 0) {
                    gonglues.addAll(result.getLists());
                    gonglueAdapter.notifyDataSetChanged();
                    // Example: with total_page 3, pages 1 and 2 leave the flag false, page 3 sets
                    // it, and the next end of the list shows the toast instead of asking for page
                    // 4.
                    if (result.getNow_page() == result.getTotal_page()) {
                        gonglue_over = true;
                    }
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void getComment() {
        new AsyncTask<Void, Void, CommentResult>() {
            @Override
            protected CommentResult doInBackground(Void... voids) {
                // px: the order of the reviews; the tab offers one
                return GetDataImpl.getInstance(getActivity()).GetComment1(comment_page, "1");
            }

            @Override
            protected void onPostExecute(CommentResult result) {
                // Merged like the articles: a non-empty page is appended, and when now_page equals
                // total_page, comment_over stops further requests.
                if (result.getC() != null && result.getC().getLists() != null && result.getC().getLists().size() > 0) {
                    comments.addAll(result.getC().getLists());
                    commentAdapter.notifyDataSetChanged();
                    if (result.getC().getNow_page() == result.getC().getTotal_page()) {
                        comment_over = true;
                    }
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void sumbit(final String content) {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(getActivity()).SumbitComment(content);
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                // Nothing is shown when there is no status code or the fragment has left its
                // activity.
                if (result.getA() == null || getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), result.getB(), Toast.LENGTH_SHORT).show();
                // Status "1" counts as posted: the box is cleared and the reviews reload from page
                // 1 so the new one can appear. Any other status only shows the message from getB.
                if (result.getA().equals("1")) {
                    edit_comment.setText("");
                    reload();
                }
            }
        }.execute();
    }

    /** Calls next() once the list is scrolled to its end and stops there */
    abstract class More implements AbsListView.OnScrollListener {
        /**
         * Set by onScroll once the last item is in view and cleared after next() runs, so one
         * scroll to the end triggers one request.
         */
        boolean isLastRow = false;

        abstract void next();

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: 20 rows with rows 12 to 19 on screen give 12 + 8 == 20. The totalItemCount
            // > 0 check keeps an empty list from counting as being at its end.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                isLastRow = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Waiting for the idle state makes next() run once scrolling stops, not on every
            // onScroll call.
            if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                next();
                isLastRow = false;
            }
        }
    }

    /**
     * Each row is inflated anew and the passed view is not reused, so no row state carries over
     * between positions.
     */
    class GonglueAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gonglues.size();
        }

        @Override
        public Object getItem(int i) {
            return gonglues.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = ViewGroup.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "strategy_item"), null);
            ((TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "title"))).setText(gonglues.get(i).getPost_title());
            ((TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "time"))).setText(gonglues.get(i).getPost_date());
            return view;
        }
    }

    class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int i) {
            return comments.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflated fresh like the article rows. Glide loads the avatar with 40 px rounded
            // corners and falls back to the drawable mily_user_logo when the load fails.
            view = ViewGroup.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "comment_item"), null);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(MResource.getIdByName(getActivity(), "drawable", "mily_user_logo")).transform(new RoundedCorners(40));
            Glide.with(getActivity()).load(comments.get(i).getAvatar()).apply(requestOptions)
                    .into((ImageView) view.findViewById(MResource.getIdByName(getActivity(), "id", "user_icon")));
            ((TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "user_name"))).setText(comments.get(i).getFull_name());
            ((TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "time"))).setText(comments.get(i).getCreatetime());
            ((TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "comment_content"))).setText(comments.get(i).getContent());
            ((TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "comment_good_number"))).setText(comments.get(i).getGood() + "");
            ((TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "comment_reply_number"))).setText("回复 " + comments.get(i).getReply_number());
            return view;
        }
    }
}
