/*
 * Pages the building categories of the campus map into grids, ONEPAGE_TYPENUMBER per page.
 * setViewPager builds every page view in advance and keeps them in pagerViews. instantiateItem
 * only attaches the stored views, and destroyItem only detaches them. Tapping a category sends a
 * local broadcast with the category id, for the map activity to filter buildings by.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the pager re-request every
 * page.
 */
package com.solrifen.snjob.app.campusmap.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrifen.snjob.R;
import com.solrifen.snjob.app.campusmap.CampusmapActivity;
import com.solrifen.snjob.app.campusmap.domain.CampusmapTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园地图底部抽屉：建筑物类别分页，点击类别后地图上只显示该类建筑物
 */
public class CampusmapPagerAdapter extends PagerAdapter {

	/**
	 * Sets both how many categories share one grid and how getCount rounds up the number of pages.
	 */
	public static final int ONEPAGE_TYPENUMBER = 8; //一页显示的类别个数

	private Context mContext;
	private LayoutInflater inflater;
	private List<CampusmapTypeEntity> typeList;
	/**
	 * One GridView per page, indexed by page position. It is rebuilt only by setViewPager.
	 */
	private List<View> pagerViews = new ArrayList<View>();

	public CampusmapPagerAdapter(Context context, List<CampusmapTypeEntity> typeList) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.typeList = typeList;

		setViewPager();
	}

	/**
	 * 按类别列表重新生成各页
	 */
	public void setViewPager() {
		// The list is rebuilt from scratch. Callers that change typeList must call setViewPager
		// and then notifyDataSetChanged, because this method does not notify the pager itself.
		pagerViews.clear();

		int count = getCount();
		for (int i = 0; i < count; i++) {
			// For example, 19 categories give 3 pages. Page 2 has begin 16 and end min(24, 19) =
			// 19, so it gets the last 3 categories.
			int begin = i * ONEPAGE_TYPENUMBER;
			int end = Math.min(begin + ONEPAGE_TYPENUMBER, typeList.size());
			// The sub-list is copied. Each page then keeps its own list, and later structural
			// changes to typeList cannot break the subList view it was taken from.
			final List<CampusmapTypeEntity> pageList = new ArrayList<CampusmapTypeEntity>(typeList.subList(begin, end));

			GridView gridView = (GridView) inflater.inflate(R.layout.campusmap_viewpager_gridview, null);
			gridView.setAdapter(new TypeGridAdapter(pageList));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The id comes from the page's own list, so the grid position maps to the
					// right category on every page.
					Intent intent = new Intent(CampusmapActivity.RESETBUILDING_BR_ACTION);
					intent.putExtra("id", pageList.get(position).getId());
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				}
			});
			pagerViews.add(gridView);
		}
	}

	@Override
	public int getCount() {
		int typeNumber = typeList == null ? 0 : typeList.size();
		// Ceiling division: 0 categories give 0 pages, 8 give 1, and 9 give (9 + 7) / 8 = 2.
		return (typeNumber + ONEPAGE_TYPENUMBER - 1) / ONEPAGE_TYPENUMBER;
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pagerViews.get(position);
		// The stored view is added only if it is not already attached. Adding a view that still
		// has a parent throws IllegalStateException.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is detached but stays in pagerViews, so it can be attached again later.
		container.removeView((View) object);
	}

	/**
	 * 页面重新生成后，让ViewPager重新取页
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Lays out the categories of one page in its grid.
	 */
	private class TypeGridAdapter extends BaseAdapter {

		private List<CampusmapTypeEntity> pageList;

		public TypeGridAdapter(List<CampusmapTypeEntity> pageList) {
			this.pageList = pageList;
		}

		@Override
		public int getCount() {
			return pageList.size();
		}

		@Override
		public Object getItem(int position) {
			return pageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled cells are reused, so the icon and name below are set on every call.
				convertView = inflater.inflate(R.layout.campusmap_type_item, null);
			}
			CampusmapTypeEntity entity = pageList.get(position);
			ImageView iconIV = (ImageView) convertView.findViewById(R.id.campusmap_type_item_img);
			TextView nameTV = (TextView) convertView.findViewById(R.id.campusmap_type_item_name);
			// imgIcon is a drawable resource id, set directly as the image.
			iconIV.setImageResource(entity.getImgIcon());
			nameTV.setText(entity.getName());
			return convertView;
		}
	}
}
