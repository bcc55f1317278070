/*
 * Stand-in for the multi-column waterfall list the app carries in its own packages (a repackaged
 * PinterestLikeAdapterView, "PLA"): the adapter view base, with the PLA item-click listener.
 * Item clicks (from a tap or from performItemClick) go to that listener.
 */
package com.solrifen.snjob.ui.widget.multi.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public abstract class PLA_AdapterView<T extends Adapter> extends AdapterView<T> {

	public interface OnItemClickListener {
		/** position 计入列表头(如下拉刷新头) */
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
