/*
 * Splits the home app list into pages of eight and gives each page a grid backed by its own
 * HomeGridViewAdapter. All page views are built up front in setViewPager and kept in pagerViews.
 * instantiateItem attaches the cached view for a position, and destroyItem detaches it.
 * refreshViewPager rebuilds the pages, and because getItemPosition always returns POSITION_NONE,
 * the pager drops and re-instantiates each shown page.
 */
package com.solrifen.snjob.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.solrifen.snjob.R;
import com.solrifen.snjob.model.HomeAppEntity;
import com.solrifen.snjob.ui.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private static final String TAG = "ViewPagerAdapter";
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Holds every page view for the current list, indexed by page; views stay here after
     * destroyItem so they can be attached again.
     */
    private List<View> pagerViews = new ArrayList<View>();

    /**
     * Also read by HomeGridViewAdapter to turn a cell's page and position into an overall index.
     */
    public static final int ONEPAGE_APPNUMBER = 8; //一个Pager显示的APP个数

    // 应用的列表
    private ArrayList<HomeAppEntity> appList;

    public ViewPagerAdapter(Context context, ArrayList<HomeAppEntity> appList) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.appList = appList;

        setViewPager();
    }

    private void setViewPager() {
        // Cleared first so a rebuild does not append new pages after the old ones.
        pagerViews.clear();

        int pagerViewsCount = getPagerViewsCount();
        for (int i = 0; i < pagerViewsCount; i++) {
            View view = inflater.inflate(R.layout.home_viewpager_gridview, null);
            MyGridView gridView = (MyGridView) view.findViewById(R.id.home_applist_gridview);
            // Each grid gets its page index and the full list size, which it needs to find the
            // last overall app for the add tile.
            HomeGridViewAdapter gridAdapter = new HomeGridViewAdapter(mContext, getGridList(i), i, appList.size());
            gridView.setAdapter(gridAdapter);
            pagerViews.add(view);
        }
    }

    private int getPagerViewsCount() {
        int pagerViewsCount = 0;

        // Rounds up: 17 apps give 17 / 8 = 2 with remainder 1, so 3 pages, while 16 give exactly
        // 2. A null or empty list gives 0, so setViewPager builds nothing.
        if (appList != null) {
            int appNumber = appList.size();
            if (appNumber % ONEPAGE_APPNUMBER == 0) {
                pagerViewsCount = appNumber / ONEPAGE_APPNUMBER;
            } else {
                pagerViewsCount = appNumber / ONEPAGE_APPNUMBER + 1;
            }
        }

        return pagerViewsCount;
    }

    private ArrayList<HomeAppEntity> getGridList(int index) {
        ArrayList<HomeAppEntity> gridList = new ArrayList<HomeAppEntity>();

        // For example, page 2 of 17 apps spans 16 to 24, clamped to 17, so it holds one app.
        int appListBegin = index * ONEPAGE_APPNUMBER;
        int appListEnd = (index + 1) * ONEPAGE_APPNUMBER;
        if (appListEnd > appList.size()) {
            appListEnd = appList.size();
        }

        for (int i = appListBegin; i < appListEnd; i++) {
            gridList.add(appList.get(i));
        }

        return gridList;
    }

    @Override
    public int getCount() {
        // Uses the same rounding as getPagerViewsCount, so the pager's page count matches the
        // views built.
        int count = 0;
        if (appList != null) {
            int appNumber = appList.size();
            if (appNumber % ONEPAGE_APPNUMBER == 0) {
                count = appNumber / ONEPAGE_APPNUMBER;
            } else {
                count = appNumber / ONEPAGE_APPNUMBER + 1;
            }
        }

        return count;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // instantiateItem returns the page view itself as the key, so identity is enough to match
        // them.
        return v == obj;
    }


    @Override
    public void startUpdate(View container) {

    }


    @Override
    public Object instantiateItem(View container, int position) {
        Log.d(TAG, "instantiateItem position --> " + position);
        ViewPager vp = (ViewPager) container;
        boolean needAdd = true;
        // A view already attached to the pager is not added again, because adding a view that
        // already has a parent throws in Android.
        if (vp != null) {
            int iLen = vp.getChildCount();
            for (int i = 0; i < iLen; i++) {
                if (vp.getChildAt(i) == pagerViews.get(position)) {
                    needAdd = false;
                    break;
                }
            }
        }
        Log.d(TAG, "needAdd: " + needAdd);
        if (needAdd) {
            ((ViewPager) container).addView(pagerViews.get(position));
        }
        return pagerViews.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Only detaches the view; its copy in pagerViews is kept for later.
        Log.d(TAG, "destroyItem position --> " + position);
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {

    }

    public void refreshViewPager() {
        // Rebuilding before notifying matters, because the pager re-instantiates pages during
        // notifyDataSetChanged and must find the new views in pagerViews.
        setViewPager();
        notifyDataSetChanged();
    }

    /**
     * 需要注意的是，默认情况下，即使更新了adapter中的数据，notifyDataSetChanged也不会刷新ViewPager中的View项目。
     * 原因是instantiateItem中，如果viewpager中已存在这个View项目，
     * 那么就不再调用instantiateItem来生成View。 为了实现更新，可以在PagerAdapter中实现如下方法实现：
     * 这个方法用来标识，ViewPager中已存在的View项是否需要重新生成（如果返回非POSITION_UNCHANGED）。
     * 如果实现了notifyDataSetChanged方法，notifyDataSetChanged则会调用这个方法，
     * 检查需要刷新哪一个ViewPager中的项目。 POSITION_UNCHANGED：已存在的View项目不做处理。
     * POSITION_NONE：已存在的View项目会被删除，然后重新调用instantiateItem生成。
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, so restoreState has nothing to restore.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
