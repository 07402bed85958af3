/*
 * Shows one comment, passed in the "data" intent extra, above a paged list of comments fetched by
 * the "id" extra. It also lets the user post a comment, insert emoji, and like either the top
 * comment or a listed row. onCreate reads the extra, binds the header views, sets up the list and
 * the emoji panel, then loads page 1. Each network call runs in an AsyncTask: doInBackground calls
 * GetDataImpl, and onPostExecute updates views on the main thread. Paging state lives in pagecode,
 * isOver and datas: reaching the list's end raises pagecode, getdata appends each page to datas,
 * and a like on a row clears datas and restarts at page 1.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.CommentResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.view.EmojiView;

import java.util.ArrayList;
import java.util.List;

/**
 * datas changes only inside onPostExecute callbacks, which run on the main thread, and each change
 * is followed by notifyDataSetChanged so the ListView re-reads it through ListAdapter.
 */
public class CommentActivity extends Activity {
    private ListAdapter adapter;
    private ListView list;
    private ImageView emotion_start;
    private EmojiView emojiView;
    private EditText edit_test;
    private FrameLayout frame;
    private TextView seed_comment;
    /**
     * The top comment shown in the header; its id is what sumbit and SumbitGood send. If the
     * "data" extra is missing, this is null and initView throws on its first getLevel call.
     */
    private CommentResult.CBean.ListsBean data;
    private ImageView user_icon,vip_image,comment_good,vip_image2;
    private TextView user_name,time,comment_content,comment_good_image;

    private TextView comment_good_number;
    /**
     * Rows from every page loaded so far, in page order; ListAdapter reads this list directly by
     * position.
     */
    private List<CommentResult.CBean.ListsBean> datas=new ArrayList<>();
    /**
     * True while the emoji view is attached to frame; the emotion_start click flips it.
     */
    private boolean isShow=false;
    /**
     * 1-based page for the next getdata call. It goes up on scroll, back below a page that failed,
     * and back to 1 after a like on a row.
     */
    private int pagecode=1;
    /**
     * Set once a page reports now_page equal to total_page; after that, scrolling to the end shows
     * a toast instead of loading. Only SumbitGood2 clears it.
     */
    private boolean isOver=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent status and navigation bars
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            // Pan instead of resize, so the window shifts to keep the focused input visible when
            // the keyboard opens.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Layouts, view ids and drawables are all resolved through MResource.getIdByName by type
        // and name, not by R constants.
        setContentView(MResource.getIdByName(this,"layout","activity_comment"));
        // data must be read before initView, which dereferences it on its first line.
        data=(CommentResult.CBean.ListsBean)getIntent().getSerializableExtra("data");
        initView();
        initlist();
        initEmoji();

        // Runs after initlist, so the adapter exists by the time the first page's onPostExecute
        // calls notifyDataSetChanged.
        getdata();
    }
    private void initEmoji(){
        // Each picked emoji is appended to the end of the whole current text by replacing the
        // field's content.
        emojiView=new EmojiView(this, new EmojiView.EmojiListener() {
            @Override
            public void selectEmoji(String s) {
                edit_test.setText(edit_test.getText().toString()+s);
            }
        });
        frame=findViewById(MResource.getIdByName(this, "id", "frame"));
        emotion_start=findViewById(MResource.getIdByName(this, "id", "emotion_start"));
        emotion_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggle: when shown, the panel is detached and the icon goes grey; when hidden,
                // the panel is attached, the keyboard is hidden so both are not open at once, and
                // the icon turns purple.
                if (isShow){
                    isShow=false;
                    frame.removeAllViews();
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        emotion_start.setImageTintList(ColorStateList.valueOf(Color.parseColor("#686868")));
                    }
                }else{
                    frame.addView(emojiView.getView());
                    isShow=true;
                    // getCurrentFocus can be null when no view holds focus, and then there is no
                    // window token to pass.
                    if (getCurrentFocus()!=null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        emotion_start.setImageTintList(ColorStateList.valueOf(Color.parseColor("#7048F1")));
                    }
                }
            }
        });
        edit_test=findViewById(MResource.getIdByName(this, "id", "edit_test"));
        seed_comment=findViewById(MResource.getIdByName(this, "id", "seed_comment"));
        seed_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is rejected; text of only spaces is not equal to ""
                // and is sent.
                if (edit_test.getText().toString().equals("")){
                    Toast.makeText(CommentActivity.this,"请输入评论内容",Toast.LENGTH_SHORT).show();
                    return;
                }
                sumbit(edit_test.getText().toString());
            }
        });
    }
    /**
     * Posts s as a reply to the top comment's id. The server message in getB is toasted whenever a
     * result comes back, and the input is cleared only when getA is "1", so on any other code the
     * text stays for another try. The list is not reloaded here.
     */
    private void sumbit(String s){
        new AsyncTask<Void,Void,ABCResult>(){
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(CommentActivity.this).SumbitComment(s,data.getId()+"");
            }

            @Override
            protected void onPostExecute(ABCResult s) {
                super.onPostExecute(s);
                if (s!=null){
                    Toast.makeText(CommentActivity.this,s.getB(),Toast.LENGTH_SHORT).show();
                }
                if (s!=null&&s.getA().equals("1")){
                    edit_test.setText("");
                }
            }
        }.execute();
    }
    private void initlist(){
        list=findViewById(MResource.getIdByName(this, "id", "list"));
        adapter=new CommentActivity.ListAdapter();
        list.setAdapter(adapter);
        // Load the next page once the list has been scrolled to its end
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Set by onScroll once the last row has been visible and kept until the next idle
            // state handles it, so a single fling to the end triggers one load.
            boolean isLastRow = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15 give 15
                // == 15, so the last row is on screen. The totalItemCount > 0 check stops an empty
                // list from matching as 0 == 0.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // Waiting for SCROLL_STATE_IDLE means the load starts when scrolling stops, not on
                // each onScroll frame.
                if (isLastRow && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    if (!isOver) {
                        // pagecode is raised before getdata because getdata snapshots it as the
                        // page to fetch.
                        pagecode++;
                        getdata();
                    } else {
                        Toast.makeText(CommentActivity.this, "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    isLastRow = false;

                }
            }
        });
    }
    private void initView(){
        comment_good_image=findViewById(MResource.getIdByName(this, "id", "comment_good_image"));
        // Only levels 1 and 2 get a reward badge, each with its own background and the goldcoin
        // amount. Any other level leaves the badge as the layout defines it.
        if (data.getLevel()==1){
            comment_good_image.setBackgroundResource(MResource.getIdByName(this, "drawable", "pic_reward_1_level"));
            comment_good_image.setVisibility(View.VISIBLE);
            comment_good_image.setText("奖励"+data.getGoldcoin()+"平台币");
        }
        if (data.getLevel()==2){
            comment_good_image.setBackgroundResource(MResource.getIdByName(this, "drawable", "pic_reward_2_level"));
            comment_good_image.setVisibility(View.VISIBLE);
            comment_good_image.setText("奖励"+data.getGoldcoin()+"平台币");
        }
        user_icon=findViewById(MResource.getIdByName(this, "id", "user_icon"));
        RequestOptions requestOptions = new RequestOptions();
        // The error drawable replaces the avatar when it fails to load, and RoundedCorners rounds
        // the loaded image with a radius of 40 pixels.
        requestOptions.error(MResource.getIdByName(this, "drawable", "mily_user_logo")).transform(new RoundedCorners(40));

        Glide.with(this).load(data.getAvatar()).apply(requestOptions).into(user_icon);
        user_name=findViewById(MResource.getIdByName(this, "id", "user_name"));
        user_name.setText(data.getFull_name());
        time=findViewById(MResource.getIdByName(this, "id", "time"));
        time.setText(data.getCreatetime());
        comment_content=findViewById(MResource.getIdByName(this, "id", "comment_content"));
        comment_content.setText(data.getContent());

        comment_good=findViewById(MResource.getIdByName(this, "id", "comment_good"));
        // A liked comment gets a red heart; otherwise the icon keeps the layout's tint. Image
        // tints need Lollipop or later.
        if (data.getIsgood()==1) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                comment_good.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ff0000")));
            }
        }
        comment_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SumbitGood(data.getId()+"");
            }
        });
        comment_good_number=findViewById(MResource.getIdByName(this, "id", "comment_good_number"));
        // The like count is shown as text by concatenating with an empty string.
        comment_good_number.setText(data.getGood()+"");
        vip_image=findViewById(MResource.getIdByName(this, "id", "vip_image"));
        vip_image2=findViewById(MResource.getIdByName(this, "id", "vip_image2"));
        // Both badge images open the same WebActivity page with the same title, for the header and
        // for each row.
        vip_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CommentActivity.this,WebActivity.class);
                intent.putExtra("title","用户头衔等级说明");
                intent.putExtra("url","http://sdk.example/sdkapicoupon2/Agreement/tx");
                startActivity(intent);
            }
        });
        vip_image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CommentActivity.this,WebActivity.class);
                intent.putExtra("title","用户头衔等级说明");
                intent.putExtra("url","http://sdk.example/sdkapicoupon2/Agreement/tx");
                startActivity(intent);
            }
        });
        // Each badge is hidden when its image URL is null or empty, so a blank ImageView never
        // takes up space.
        if (data.getVippic()!=null&&!data.getVippic().equals("")){
            Glide.with(this).load(data.getVippic()).into(vip_image2);
        }else{
            vip_image2.setVisibility(View.GONE);
        }
        if (data.getPaypic()!=null&&data.getPaypic().getPic()!=null&&!data.getPaypic().getPic().equals("")){
            Glide.with(this).load(data.getPaypic().getPic()).into(vip_image);
        }else{
            vip_image.setVisibility(View.GONE);
        }


    }
    /**
     * Likes the top comment. On success the heart turns red and the count shows data.getGood()+1.
     * data itself is not changed, so with good 5 the text reads 6 after each success.
     */
    private void SumbitGood(String s){
        new AsyncTask<Void,Void,ABCResult>(){
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(CommentActivity.this).sumbitCommentGood(s);
            }

            @Override
            protected void onPostExecute(ABCResult s) {
                super.onPostExecute(s);
                if (s!=null){
                    Toast.makeText(CommentActivity.this,s.getB(),Toast.LENGTH_SHORT).show();
                    // getA "1" is the success code here, as in sumbit; a failure only shows the
                    // server message.
                    if (s.getA().equals("1")){
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            comment_good.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ff0000")));
                        }
                        comment_good_number.setText((data.getGood()+1)+"");
                    }
                }
            }
        }.execute();
    }
    /**
     * Likes a listed row. On success, rather than editing that row, the whole list is cleared,
     * paging is reset to page 1 with isOver false, and it is fetched again so counts and hearts
     * come from the server.
     */
    private void SumbitGood2(String s){
        new AsyncTask<Void,Void,ABCResult>(){
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(CommentActivity.this).sumbitCommentGood(s);
            }

            @Override
            protected void onPostExecute(ABCResult s) {
                super.onPostExecute(s);
                if (s!=null){
                    Toast.makeText(CommentActivity.this,s.getB(),Toast.LENGTH_SHORT).show();
                    if (s.getA().equals("1")){
                        // The list is cleared and notified before the reload, so the old rows
                        // vanish at once; the new page 1 is appended when it arrives.
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        pagecode=1;
                        isOver=false;
                        getdata();
                    }
                }
            }
        }.execute();
    }
    /**
     * Fetches one page of the list and appends it to datas. The page is fixed at call time in a
     * local, because pagecode may change while the request runs.
     */
    private void getdata(){
        final int page=pagecode;
        new AsyncTask<Void,Void,CommentResult>(){
            @Override
            protected CommentResult doInBackground(Void... voids) {
                // The list is keyed by the "id" extra, not by data.getId(). The page is the one
                // current when getdata is called, so two scrolls ask for two pages, in order.
                return GetDataImpl.getInstance(CommentActivity.this).GetComment(getIntent().getStringExtra("id"),page+"");
            }

            @Override
            protected void onPostExecute(CommentResult commentResult) {
                // A page after one that failed, or asked for before a like reloaded the list, is
                // dropped.
                if (page>pagecode){
                    return;
                }
                // A page counts only if its lists is non-null and non-empty. An empty or failed
                // page 1 leaves pagecode at 1 and the list empty, and isOver is not set in either
                // case.
                if (commentResult!=null&&commentResult.getC()!=null&&commentResult.getC().getLists()!=null&&commentResult.getC().getLists().size()>0){

                    datas.addAll(commentResult.getC().getLists());
                    adapter.notifyDataSetChanged();
                    // Example: with total_page 3, the response for page 3 reports now_page 3,
                    // which marks the end so later scrolls only toast.
                    if (commentResult.getC().getNow_page()==commentResult.getC().getTotal_page()){
                        isOver=true;
                    }
                }else if (page>1){
                    // The next scroll asks for the failed page again
                    pagecode=page-1;
                }
            }
        }.execute();
    }

    /**
     * Binds each entry of datas to a new comment_item row, with the same fields as the header.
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
            // The position doubles as the id, since rows carry no stable key here.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Every call inflates a new row and ignores the view argument, so no binding from
            // another row carries over. That is why the heart tint is set only for liked rows and
            // never reset.
            View view1 = ViewGroup.inflate(CommentActivity.this, MResource.getIdByName(CommentActivity.this,"layout","comment_item"), null);

            ImageView user_icon,comment_good;
            user_icon=view1.findViewById(MResource.getIdByName(CommentActivity.this, "id", "user_icon"));
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(MResource.getIdByName(CommentActivity.this, "drawable", "mily_user_logo")).transform(new RoundedCorners(40));

            Glide.with(CommentActivity.this).load(datas.get(i).getAvatar()).apply(requestOptions).into(user_icon);
            TextView user_name,time,comment_content,comment_good_number,comment_reply_number;
            user_name=view1.findViewById(MResource.getIdByName(CommentActivity.this, "id", "user_name"));
            user_name.setText(datas.get(i).getFull_name());
            time=view1.findViewById(MResource.getIdByName(CommentActivity.this, "id", "time"));
            time.setText(datas.get(i).getCreatetime());
            comment_content=view1.findViewById(MResource.getIdByName(CommentActivity.this, "id", "comment_content"));
            comment_content.setText(datas.get(i).getContent());

            comment_good=view1.findViewById(MResource.getIdByName(CommentActivity.this, "id", "comment_good"));
            if (datas.get(i).getIsgood()==1) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    comment_good.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ff0000")));
                }
            }
            comment_good_number=view1.findViewById(MResource.getIdByName(CommentActivity.this, "id", "comment_good_number"));
            comment_good_number.setText(datas.get(i).getGood()+"");
            comment_reply_number=view1.findViewById(MResource.getIdByName(CommentActivity.this, "id", "comment_reply_number"));
            // The reply count is always hidden in this list.
            comment_reply_number.setVisibility(View.GONE);
            // i is copied to a final local so the click listener can read it.
            final int j=i;
            comment_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // datas is read at click time, so the id sent is whichever row is at that
                    // position when tapped.
                    SumbitGood2(datas.get(j).getId()+"");
                }
            });
            ImageView vip_image,vip_image2;
            vip_image=view1.findViewById(MResource.getIdByName(CommentActivity.this, "id", "vip_image"));
            TextView comment_good_image=view1.findViewById(MResource.getIdByName(CommentActivity.this, "id", "comment_good_image"));
            // Same reward badge rule as the header: only levels 1 and 2 show it, with the row's
            // goldcoin amount.
            if (datas.get(i).getLevel()==1){
                comment_good_image.setBackgroundResource(MResource.getIdByName(CommentActivity.this, "drawable", "pic_reward_1_level"));
                comment_good_image.setVisibility(View.VISIBLE);
                comment_good_image.setText("奖励"+datas.get(i).getGoldcoin()+"平台币");
            }
            if (datas.get(i).getLevel()==2){
                comment_good_image.setBackgroundResource(MResource.getIdByName(CommentActivity.this, "drawable", "pic_reward_2_level"));
                comment_good_image.setVisibility(View.VISIBLE);
                comment_good_image.setText("奖励"+datas.get(i).getGoldcoin()+"平台币");
            }
            vip_image2=view1.findViewById(MResource.getIdByName(CommentActivity.this, "id", "vip_image2"));
            vip_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(CommentActivity.this,WebActivity.class);
                    intent.putExtra("title","用户头衔等级说明");
                    intent.putExtra("url","http://sdk.example/sdkapicoupon2/Agreement/tx");
                    startActivity(intent);
                }
            });
            vip_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(CommentActivity.this,WebActivity.class);
                    intent.putExtra("title","用户头衔等级说明");
                    intent.putExtra("url","http://sdk.example/sdkapicoupon2/Agreement/tx");
                    startActivity(intent);
                }
            });
            // As in the header, each badge is loaded only when its URL is non-null and non-empty,
            // and hidden otherwise.
            if (datas.get(i).getVippic()!=null&&!datas.get(i).getVippic().equals("")){
                Glide.with(CommentActivity.this).load(datas.get(i).getVippic()).into(vip_image2);
            }else{
                vip_image2.setVisibility(View.GONE);
            }
            if (datas.get(i).getPaypic()!=null&&datas.get(i).getPaypic().getPic()!=null&&!datas.get(i).getPaypic().getPic().equals("")){
                Glide.with(CommentActivity.this).load(datas.get(i).getPaypic().getPic()).into(vip_image);
            }else{
                vip_image.setVisibility(View.GONE);
            }

            return view1;
        }
    }
}
