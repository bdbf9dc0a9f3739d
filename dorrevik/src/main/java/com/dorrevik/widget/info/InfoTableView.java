/*
 * Builds a two-column, three-row table of InfoTableItem cells separated by 1-pixel lines in the
 * dcn_info_line colour. The constructor only wires the views together and gives each cell its icon
 * and title. onPort or onLand must then be called to give the cells and horizontal lines their
 * size, and called again on each orientation change. Callers fill the cells through the getters,
 * and hide() removes the whole table from view.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrevik.util.Util;

/**
 * "完善信息"页的表格视图控件
 * 
 *
 */
public class InfoTableView extends LinearLayout{
	private Context mContext;
	
	/**
	 * 表格中的所有组件
	 */
	private InfoTableItem mItem11;
	private InfoTableItem mItem12;
	private InfoTableItem mItem21;
	private InfoTableItem mItem22;
	private InfoTableItem mItem31;
	private InfoTableItem mItem32;
	/**
	 * Horizontal separators above the first row, between the rows and below the last row, in that
	 * order.
	 */
	private View mLine1;
	private View mLine2;
	private View mLine3;
	private View mLine4;
	/**
	 * Vertical separators, three per row at the left edge, between the two cells and at the right
	 * edge: 0-2 for row 1, 3-5 for row 2, 6-8 for row 3.
	 */
	private View mLinel0;
	private View mLinel1;
	private View mLinel2;
	private View mLinel3;
	private View mLinel4;
	private View mLinel5;
	private View mLinel6;
	private View mLinel7;
	private View mLinel8;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public InfoTableView(Context context) {
		super(context);
		this.mContext = context;
		// Vertical orientation stacks the children top to bottom as line, row, line, row, line,
		// row, line.
		this.setOrientation(LinearLayout.VERTICAL);
		mItem11 = new InfoTableItem(mContext);
		mItem12 = new InfoTableItem(mContext);
		mItem21 = new InfoTableItem(mContext);
		mItem22 = new InfoTableItem(mContext);
		mItem31 = new InfoTableItem(mContext);
		mItem32 = new InfoTableItem(mContext);
		
		// The rows keep LinearLayout's default horizontal orientation, so each row places line,
		// cell, line, cell, line from left to right.
		LinearLayout row1 = new LinearLayout(mContext);
		LinearLayout row2 = new LinearLayout(mContext);
		LinearLayout row3 = new LinearLayout(mContext);
		
		mLine1 = new View(mContext);
		mLine1.setBackgroundColor(Util.getColor(context, "dcn_info_line"));
		mLine2 = new View(mContext);
		mLine2.setBackgroundColor(Util.getColor(context, "dcn_info_line"));
		mLine3 = new View(mContext);
		mLine3.setBackgroundColor(Util.getColor(context, "dcn_info_line"));
		mLine4 = new View(mContext);
		mLine4.setBackgroundColor(Util.getColor(context, "dcn_info_line"));
		
		// The horizontal lines get their 1-pixel height only in onPort/onLand, because no layout
		// params are passed here.
		this.addView(mLine1);
		this.addView(row1);
		this.addView(mLine2);
		this.addView(row2);
		this.addView(mLine3);
		this.addView(row3);
		this.addView(mLine4);
		
		mLinel0 = createLineV();
		mLinel1 = createLineV();
		mLinel2 = createLineV();
		mLinel3 = createLineV();
		mLinel4 = createLineV();
		mLinel5 = createLineV();
		mLinel6 = createLineV();
		mLinel7 = createLineV();
		mLinel8 = createLineV();
		
		row1.addView(mLinel0);
		row1.addView(mItem11);
		row1.addView(mLinel1);
		row1.addView(mItem12);
		row1.addView(mLinel2);
		
		row2.addView(mLinel3);
		row2.addView(mItem21);
		row2.addView(mLinel4);
		row2.addView(mItem22);
		row2.addView(mLinel5);
		
		row3.addView(mLinel6);
		row3.addView(mItem31);
		row3.addView(mLinel7);
		row3.addView(mItem32);
		row3.addView(mLinel8);
		
		// Each init method looks up a cell's icon drawable by resource name and sets its title.
		initItem11();
		initItem12();
		initItem21();
		initItem22();
		initItem31();
		initItem32();
	}
	
	/**
	 * A 1-pixel-wide separator that fills the height of its row.
	 */
	private View createLineV() {
		View line = new View(mContext);
		line.setBackgroundColor(Util.getColor(mContext, "dcn_info_line"));
		line.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.FILL_PARENT));
		return line;
	}
	
	/**
	 * 项目元素初始化
	 */
	private void initItem11() {
		mItem11.setIcon(Util.getDrawableId(mContext, "dcn_icon_item_11"));
		mItem11.setTitle("\u767b\u5f55\u5bc6\u7801");
	}
	
	/**
	 * 项目元素初始化
	 */
	private void initItem12() {
		mItem12.setIcon(Util.getDrawableId(mContext, "dcn_icon_item_12"));
		mItem12.setTitle("\u7ed1\u5b9a\u624b\u673a\u53f7\u7801\uff1a");
	}
	
	/**
	 * 项目元素初始化
	 */
	private void initItem21() {
		mItem21.setIcon(Util.getDrawableId(mContext, "dcn_icon_item_21"));
		mItem21.setTitle("\u7ed1\u5b9a\u5bc6\u4fdd\u95ee\u9898\uff1a");
	}
	
	/**
	 * 项目元素初始化
	 */
	private void initItem22() {
		mItem22.setIcon(Util.getDrawableId(mContext, "dcn_icon_item_22"));
		mItem22.setTitle("\u652f\u4ed8\u5b89\u5168\u6027\uff1a");
	}

	/**
	 * 项目元素初始化
	 */
	private void initItem31() {
		mItem31.setIcon(Util.getDrawableId(mContext, "dcn_icon_item_31"));
		mItem31.setTitle("\u6700\u8fd1\u5145\u503c\uff1a");
	}

	/**
	 * 项目元素初始化
	 */
	private void initItem32() {
		mItem32.setIcon(Util.getDrawableId(mContext, "dcn_icon_item_32"));
		mItem32.setTitle("\u6700\u8fd1\u6d88\u8d39\uff1a");
	}
	
	/**
	 * 屏幕模式修改
	 */
	public void onPort() {
		// Portrait cells are w by h, from Util.getInt applied to 208 and 148.
		int w = Util.getInt(mContext, 208);
		int h = Util.getInt(mContext, 148);
		// Lines are 2w+3 wide so they span both cells plus the three 1-pixel vertical lines; for
		// example, w = 208 would give 419. One params object is shared because all four lines have
		// the same size.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(w * 2 + 3, 1);
		mLine1.setLayoutParams(llp);
		mLine2.setLayoutParams(llp);
		mLine3.setLayoutParams(llp);
		mLine4.setLayoutParams(llp);
		LinearLayout.LayoutParams lp = 
			new LinearLayout.LayoutParams(w, h);
		mItem11.setLayoutParams(lp);
		mItem12.setLayoutParams(lp);
		mItem21.setLayoutParams(lp);
		mItem22.setLayoutParams(lp);
		mItem31.setLayoutParams(lp);
		mItem32.setLayoutParams(lp);
		// The new sizes are applied first, and then each cell's own onPort is called.
		mItem11.onPort();
		mItem12.onPort();
		mItem21.onPort();
		mItem22.onPort();
		mItem31.onPort();
		mItem32.onPort();
	}
	
	/**
	 * 屏幕模式修改
	 */
	public void onLand() {
		// Landscape uses wider, shorter cells (from 354 and 82) with the same 2w+3 line width.
		int w = Util.getInt(mContext, 354);
		int h = Util.getInt(mContext, 82);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(w * 2 + 3, 1);
		mLine1.setLayoutParams(llp);
		mLine2.setLayoutParams(llp);
		mLine3.setLayoutParams(llp);
		mLine4.setLayoutParams(llp);
		LinearLayout.LayoutParams lp = 
			new LinearLayout.LayoutParams(w, h);
		mItem11.setLayoutParams(lp);
		mItem12.setLayoutParams(lp);
		mItem21.setLayoutParams(lp);
		mItem22.setLayoutParams(lp);
		mItem31.setLayoutParams(lp);
		mItem32.setLayoutParams(lp);
		mItem11.onLand();
		mItem12.onLand();
		mItem21.onLand();
		mItem22.onLand();
		mItem31.onLand();
		mItem32.onLand();
	}
	
	/**
	 * 获取item
	 * 
	 * @return mItem11
	 */
	public InfoTableItem getItem11() {
		// The cells are created once in the constructor and never replaced, so references taken
		// from these getters stay valid.
		return mItem11;
	}

	/**
	 * 获取item
	 * 
	 * @return mItem12
	 */
	public InfoTableItem getItem12() {
		return mItem12;
	}
	
	/**
	 * 获取item
	 * 
	 * @return mItem21
	 */
	public InfoTableItem getItem21() {
		return mItem21;
	}

	/**
	 * 获取item
	 * 
	 * @return mItem22
	 */
	public InfoTableItem getItem22() {
		return mItem22;
	}

	/**
	 * 获取item
	 * 
	 * @return mItem31
	 */
	public InfoTableItem getItem31() {
		return mItem31;
	}

	/**
	 * 获取item
	 * 
	 * @return mItem32
	 */
	public InfoTableItem getItem32() {
		return mItem32;
	}
	
	/**
	 * 隐藏表格
	 */
	public void hide() {
		// Each cell and separator is hidden one by one, because the three row layouts are local to
		// the constructor and are not kept in fields.
		mItem11.setVisibility(View.GONE);
		mItem12.setVisibility(View.GONE);
		mItem21.setVisibility(View.GONE);
		mItem22.setVisibility(View.GONE);
		mItem31.setVisibility(View.GONE);
		mItem32.setVisibility(View.GONE);
		mLine1.setVisibility(View.GONE);
		mLine2.setVisibility(View.GONE);
		mLine3.setVisibility(View.GONE);
		mLine4.setVisibility(View.GONE);
		mLinel0.setVisibility(View.GONE);
		mLinel1.setVisibility(View.GONE);
		mLinel2.setVisibility(View.GONE);
		mLinel3.setVisibility(View.GONE);
		mLinel4.setVisibility(View.GONE);
		mLinel5.setVisibility(View.GONE);
		mLinel6.setVisibility(View.GONE);
		mLinel7.setVisibility(View.GONE);
		mLinel8.setVisibility(View.GONE);
	}

	public void show() {
	}
}
