/*
 * Hosts five fragment pages in a ViewPager and keeps a RadioGroup in step with it. Checking rad1
 * to rad5 selects pages 0 to 4, and selecting a page checks the matching button. The pager is kept
 * in a static field so moveView can switch pages from other code while an instance is alive. On
 * API 21 and up the window draws edge to edge behind transparent system bars; on API 19 and 20
 * only the status bar is made translucent. A result with request code 10 and result code 20 closes
 * the screen.
 */
package com.valnonor.sdk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.valnonor.sdk.Fragment.KeFuFragment;
import com.valnonor.sdk.Fragment.MyCencerFragment;
import com.valnonor.sdk.Fragment.StrategyFragment;
import com.valnonor.sdk.Fragment.TaskFragment;
import com.valnonor.sdk.Fragment.WelfareFragment;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class UserCencerActivity extends FragmentActivity {
    private List<Fragment> mFragments= new ArrayList<Fragment>();
    private RadioGroup RadG;
    /**
     * Static so moveView can switch pages from elsewhere. It points at the pager of the most
     * recently created instance and is null until onCreate has run, and again once that instance
     * is destroyed.
     */
    public static ViewPager viewPager;
    private FragmentPagerAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // >=5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear the translucent status and navigation flags
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // These layout flags let content extend under the status and navigation bars, with
            // stable insets as the bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
                // In pan mode the window shifts instead of resizing when the soft keyboard opens.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        // >=4.4
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(MResource.getIdByName(UserCencerActivity.this,"layout","activity_user_cencer"));
        RadG=(RadioGroup)findViewById(MResource.getIdByName(UserCencerActivity.this,"id","RadG"));
        // Each id is looked up by name on every change. A checked id that matches none of the five
        // names leaves the page unchanged.
        RadG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==MResource.getIdByName(UserCencerActivity.this,"id","rad1")){
                    viewPager.setCurrentItem(0);
                }
                if(i==MResource.getIdByName(UserCencerActivity.this,"id","rad2")){
                    viewPager.setCurrentItem(1);
                }
                if(i==MResource.getIdByName(UserCencerActivity.this,"id","rad3")){
                    viewPager.setCurrentItem(2);
                }
                if(i==MResource.getIdByName(UserCencerActivity.this,"id","rad4")){
                    viewPager.setCurrentItem(3);
                }
                if(i==MResource.getIdByName(UserCencerActivity.this,"id","rad5")){
                    viewPager.setCurrentItem(4);
                }
            }
        });
        viewPager=(ViewPager) findViewById(MResource.getIdByName(UserCencerActivity.this,"id","viewPager"));


        // The order of this list fixes the page order, and it must match rad1 to rad5 in both
        // listeners.
        mFragments.add(new MyCencerFragment());
        mFragments.add(new WelfareFragment());
        mFragments.add(new TaskFragment());
        mFragments.add(new StrategyFragment());
        mFragments.add(new KeFuFragment());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {//页面跳转时RadioButton做出相应变化
                if(position==0){
                    RadG.check(MResource.getIdByName(UserCencerActivity.this,"id","rad1"));
                }
                if(position==1){
                    RadG.check(MResource.getIdByName(UserCencerActivity.this,"id","rad2"));
                }
                if(position==2){
                    RadG.check(MResource.getIdByName(UserCencerActivity.this,"id","rad3"));
                }
                if(position==3){
                    RadG.check(MResource.getIdByName(UserCencerActivity.this,"id","rad4"));
                }
                if(position==4){
                    RadG.check(MResource.getIdByName(UserCencerActivity.this,"id","rad5"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // getItem returns the prebuilt instances from mFragments instead of making new ones.
        adapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        // With five pages, a limit of 4 keeps every other page alive from any position. On page 0,
        // for example, pages 1 to 4 stay retained, so no fragment view is torn down while paging.
        viewPager.setOffscreenPageLimit(4);
    }
    /**
     * Only the pair of request code 10 and result code 20 closes this screen; any other pair is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==10){
            if(resultCode==20) {
                finish();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets this screen go; a newer instance's pager is left in place.
        if (viewPager == findViewById(MResource.getIdByName(UserCencerActivity.this,"id","viewPager"))) {
            viewPager = null;
        }
    }
    /**
     * Needs a live instance, because viewPager is null before the first onCreate and after the
     * owning instance is destroyed. Positions 0 to 4 map to the five pages.
     */
    public static void moveView(int position) {
        viewPager.setCurrentItem(position);
    }
}
