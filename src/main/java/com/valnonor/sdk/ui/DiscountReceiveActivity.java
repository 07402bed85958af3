/*
 * Lists the coupons the server offers to claim and lets the user claim one by tapping it or claim
 * all at once, with links to the user's own coupons and to a VIP page. The datas list backs
 * ListAdapter: getdata appends fetched coupons to it, a successful single claim clears it and
 * fetches again, and a successful claim-all clears it without fetching again. Each network call
 * runs in an AsyncTask and changes datas and the adapter only in onPostExecute, on the UI thread.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.CouponResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DiscountReceiveActivity extends Activity {
    private ImageView back;
    private TextView  my_coupon;
    private ListView list;
    private ListAdapter adapter;
    /**
     * Read by the adapter and by the click handlers, and changed only by the task callbacks below.
     */
    private List<CouponResult.CBean.DataBean> datas = new ArrayList<>();
    private TextView all_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and above the content is drawn behind transparent status and navigation
        // bars. On KitKat only a translucent status bar is set, and older versions keep the
        // default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            // The window pans instead of resizing when the soft keyboard opens.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(MResource.getIdByName(this,"layout","activity_discount_receive"));
        initview();
    }

    private void initview() {
         findViewById(MResource.getIdByName(this,"id","jump_vip")).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Follows the same branching as the box link in the deduction dialog, but with
                 // action id "11": a bundle goes to the installed package, and otherwise a browser
                 // opens the box page for the agent id.
                 if (Util.isAppInstalled(DiscountReceiveActivity.this, "com.mily.gamebox")) {
                     Bundle bundle = new Bundle();
                     bundle.putString("actionId", "11");
                     bundle.putString("username", ValnonorSDKAppService.userinfo.username);
                     Util.sendmessage(DiscountReceiveActivity.this, bundle);

                 }else {

                     //定义Intent并设置action属性
                     Intent intent = new Intent();
                     intent.setAction(Intent.ACTION_VIEW);
                     //生成Uri对象并将其设置为intent数据
                     Uri uri = Uri.parse("http://sdk.gamevendor.example/cdcloud/welcome/box?ag=" + ValnonorSDKAppService.agentid);
                     intent.setData(uri);
                     //发送intent，启动浏览器
                     startActivity(intent);

                 }

             }
         });
        my_coupon = findViewById(MResource.getIdByName(this,"id","my_coupon"));
        my_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(DiscountReceiveActivity.this,MyCoupon.class);
               startActivity(intent);
            }
        });
        all_text = findViewById(MResource.getIdByName(this,"id","all_text"));
        all_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing listed, a toast saying there are no coupons to claim is shown and
                // no request is sent.
                if (datas.size()==0){
                    Toast.makeText(DiscountReceiveActivity.this, "当前没有可以领取的抵扣券", Toast.LENGTH_SHORT).show();
                    return;
                }
                ReceiveCounponAll();
            }
        });
        back = findViewById(MResource.getIdByName(this,"id","back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = findViewById(MResource.getIdByName(this,"id","list"));
        adapter = new ListAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Concatenating with an empty string turns the cid into the String that
                // ReceiveCounponOne expects.
                ReceiveCounponOne(datas.get(position).getCid() + "");
            }
        });
        getdata();
    }

    private void ReceiveCounponOne(String cid) {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(DiscountReceiveActivity.this).ReceiveCouponOne(cid);

            }


            @Override
            protected void onPostExecute(ABCResult result) {
                super.onPostExecute(result);

                // Only the result code "1" counts as success. A null result or any other code
                // leaves the list unchanged and shows no message.
                if (result != null&& result.getA().equals("1")){
                    // The list is cleared before getdata because getdata appends; without
                    // clearing, every remaining coupon would appear twice after a claim.
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    getdata();
                   // Shows the message text the server returned in getB().
                   Toast.makeText(DiscountReceiveActivity.this, result.getB(), Toast.LENGTH_SHORT).show();
                }
            }

        }.execute();
    }



    private void ReceiveCounponAll() {

        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... params) {

                return GetDataImpl.getInstance(DiscountReceiveActivity.this).ReceiveCouponAll();

            }


            @Override
            protected void onPostExecute(ABCResult result) {
                super.onPostExecute(result);

                // After claiming all, the list is cleared but not fetched again, so it stays empty
                // until the activity is recreated. A "claimed successfully" toast is shown.
                if (result != null&&result.getA().equals("1")){
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(DiscountReceiveActivity.this, "领取成功", Toast.LENGTH_SHORT).show();
                }
            }

        }.execute();
    }

    private void getdata() {
        new AsyncTask<Void, Void, CouponResult>() {
            @Override
            protected CouponResult doInBackground(Void... params) {

                return GetDataImpl.getInstance(DiscountReceiveActivity.this).GetCoupon();

            }


            @Override
            protected void onPostExecute(CouponResult result) {
                super.onPostExecute(result);

                // Each level of the result is checked in turn, so a null part or an empty list
                // leaves the screen unchanged.
                if (result != null&& result.getC()!=null&& result.getC().getData()!=null&&result.getC().getData().size()>0){
                    datas.addAll(result.getC().getData());
                    adapter.notifyDataSetChanged();
                }
            }

        }.execute();
    }

    /**
     * Inner adapter that reads straight from the activity's datas list, so it reflects every
     * change once notifyDataSetChanged is called.
     */
    class ListAdapter extends BaseAdapter{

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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row from the discount_item layout; convertView is not
            // used.
            View inflate = View.inflate(DiscountReceiveActivity.this, MResource.getIdByName(DiscountReceiveActivity.this,"layout","discount_item"), null);
            TextView number = inflate.findViewById(MResource.getIdByName(DiscountReceiveActivity.this,"id","number"));
            number.setText( datas.get(position).getCoupon_money());

            TextView pay_numer = inflate.findViewById(MResource.getIdByName(DiscountReceiveActivity.this,"id","pay_numer"));
            // Builds the minimum-spend line, reading "usable once spending reaches" the amount;
            // for a pay amount of 100 the text is "满100可用".
            pay_numer.setText("满"+datas.get(position).getPay_money()+"可用");

            TextView time = inflate.findViewById(MResource.getIdByName(DiscountReceiveActivity.this,"id","time"));
            // Joins the start and end times with a hyphen, then adds a note that the coupon is
            // valid in that window and should be used in time.
            time.setText(datas.get(position).getStart_time()+"-"+datas.get(position).getEnd_time()+"有效，请及时使用");
            return inflate;
        }
    }
}
