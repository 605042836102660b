/*
 * Shows a four-page tabbed screen where each page is a Schedule_Fragment told its label through a
 * "name" argument. initView first fills the parallel label and icon lists, then builds one
 * fragment per label. It then attaches a FragmentPagerAdapter that reads those lists by position.
 * Finally it links the TabLayout to the ViewPager and picks the starting page from the stored type
 * string in userType. Index i of every list describes the same tab, so the lists must keep the
 * same length and order.
 */
package com.project.duolian.activity.home.up;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.CircleImageView;
import com.project.duolian.BaseFragmentActivity;
import com.project.duolian.R;

import java.util.ArrayList;
import java.util.List;

public class ScheduleActivity extends BaseFragmentActivity {


    private TextView tv_title;

    private ImageButton leftButton;

    /**
     * Tab labels; getCount and getPageTitle read this list, so the number of tabs follows its
     * size.
     */
    private List<String> tabIndicators = new ArrayList<>();
    /**
     * One fragment per label at the same index as tabIndicators; getItem hands these instances to
     * the pager directly.
     */
    private List<Fragment> tabFragments = new ArrayList<>();
    /**
     * Icon drawables kept in step with tabIndicators, read by index in showTabTitles.
     */
    private List<Integer> imageResIds = new ArrayList<>();

    private TabLayout mTabTl;
    private ViewPager mContentVp;

    private ContentPagerAdapter mPagerAdapter;
    /**
     * Holds only the last fragment built in addFragment; pages are reached through tabFragments.
     */
    private Schedule_Fragment mFragment;

    /**
     * The default is overwritten in initLayout by the stored preference before initTab maps it to
     * a page.
     */
    private String userType = "24";

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_schedule);
        // Loaded alongside inflating the layout so the value is ready when initTab chooses the
        // starting tab.
        userType = PreferencesUtils.getString(ScheduleActivity.this, PreferencesUtils.MERTYPE);
    }

    @Override
    public void initView() {
       Log.d(TAG, "initView: ");
        mTabTl = (TabLayout) findViewById(R.id.tl_tab);
        mContentVp = (ViewPager) findViewById(R.id.vp);
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText("费率详情");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Order matters: addFragment iterates tabIndicators, so the labels must exist first, and
        // the adapter created next reads both lists.
        addTitle();
        addFragment();
        Log.d(TAG, "tabIndicators.size(): " + tabIndicators.size());
        Log.d(TAG, "imageResIds.size(): " + imageResIds.size());
        Log.d(TAG, "tabFragments.size(): " + tabFragments.size());
        mPagerAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();
        // Runs after the adapter is set because setupWithViewPager builds the tabs from the
        // adapter's count and titles, which showTabTitles then looks up by index.
        initTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Reloads the stored type; the selected page is chosen only inside initTab, which reads
        // this field.
        userType = PreferencesUtils.getString(ScheduleActivity.this, PreferencesUtils.MERTYPE);

    }

    /**
     * Labels and icons are appended in pairs so both lists stay aligned; a second call would
     * append four more tabs.
     */
    private void addTitle() {
        tabIndicators.add("普通");
        imageResIds.add(R.drawable.selector_tab_24);
        tabIndicators.add("钻石");
        imageResIds.add(R.drawable.selector_tab_23);
        tabIndicators.add("经理人");
        imageResIds.add(R.drawable.selector_tab_22);
        tabIndicators.add("代理商");
        imageResIds.add(R.drawable.selector_tab_4);
    }

    private void addFragment() {
        Log.d(TAG, "addFragment: ");
        // Each label gets a fresh Bundle carrying it under "name", which Schedule_Fragment reads
        // in onCreate to pick its image; a label outside the four leaves the Bundle empty.
        for (String title : tabIndicators) {
            Bundle args = new Bundle();

            if (title.equals("普通")) {
                args.putString("name", "普通");
            } if (title.equals("钻石")) {
                args.putString("name", "钻石");
            } if (title.equals("经理人")) {
                args.putString("name", "经理人");
            } if (title.equals("代理商")) {
                args.putString("name", "代理商");
            }

            mFragment = new Schedule_Fragment();
            tabFragments.add(mFragment);
            // Arguments are attached before the adapter first asks for this fragment, so they are
            // in place when its onCreate runs.
            mFragment.setArguments(args);
        }
    }

    /**
     * 绑定 TabLayout 与 ViewPager，并按用户类型选中对应的页面
     */
    private void initTab() {
        Log.d(TAG, "initTab: ");
        ViewCompat.setElevation(mTabTl, 4f);
        mTabTl.setupWithViewPager(mContentVp);
        showTabTitles();

        Log.i(TAG, "initTab: userType " + userType);
        // Example mapping: "23" or "21" selects page 1, "22" or "5" page 2, "4" page 3, while "",
        // "24" and any other value fall back to page 0. equals is called on userType, so it must
        // be non-null here.
        if (userType.equals("")) {
            // setScrollPosition moves the tab indicator, and setCurrentItem switches the visible
            // page; both use the same index.
            mTabTl.setScrollPosition(0, 1f, true);
            mContentVp.setCurrentItem(0);
        } else if (userType.equals("24")) {
            mTabTl.setScrollPosition(0, 1f, true);
            mContentVp.setCurrentItem(0);
        } else if (userType.equals("23") || userType.equals("21")) {
            mTabTl.setScrollPosition(1, 1f, true);
            mContentVp.setCurrentItem(1);
        } else if (userType.equals("22") || userType.equals("5")) {
            mTabTl.setScrollPosition(2, 1f, true);
            mContentVp.setCurrentItem(2);
        } else if (userType.equals("4")) {
            mTabTl.setScrollPosition(3, 1f, true);
            mContentVp.setCurrentItem(3);
        } else {
            mTabTl.setScrollPosition(0, 1f, true);
            mContentVp.setCurrentItem(0);
        }
    }

    private void showTabTitles() {
       Log.d(TAG, "showTabTitles: ");
        // Replaces each tab's default view with a custom layout holding a label and round icon,
        // both taken from the parallel lists by index; a null tab is skipped.
        for (int i = 0; i < tabIndicators.size(); i++) {
            TabLayout.Tab itemTab = mTabTl.getTabAt(i);
            if (itemTab != null) {
                itemTab.setCustomView(R.layout.item_tab_layout_schedule);
                TextView itemTv = (TextView) itemTab.getCustomView().findViewById(R.id.tv_menu_item);
                CircleImageView tabIcon = (CircleImageView) itemTab.getCustomView().findViewById(R.id.ImageView);
                itemTv.setText(tabIndicators.get(i));
                tabIcon.setImageResource(imageResIds.get(i));
            }
        }
    }

    /**
     * Inner class so it reads the activity's lists directly; FragmentPagerAdapter keeps created
     * fragments in the FragmentManager, so getItem is asked only when a page is first needed.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
           Log.d(TAG, "ContentPagerAdapter: ");
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the labels, so tabFragments must hold at least as many entries
            // or getItem would go out of range.
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }
}
