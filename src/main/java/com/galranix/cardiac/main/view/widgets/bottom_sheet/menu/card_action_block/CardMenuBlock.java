/*
 * Groups several menu entries under a coloured title bar. init inflates the card layout into this
 * view and binds the title, its bar and the row container. setActions stores the entries,
 * withLayoutParams picks one LayoutParams object, and build adds each stored entry to the row with
 * those params. setTitle and setColor change the title bar at any time.
 */
package com.galranix.cardiac.main.view.widgets.bottom_sheet.menu.card_action_block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranix.cardiac.R;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

/**
 * Card with a title bar and a row of CardMenuAction views. Typical order: setActions, then
 * withLayoutParams, then build.
 */
public class CardMenuBlock extends LinearLayout
{
	//----------Views----------
	@BindView(R.id.menuBlockTitle)
	TextView mMenuBlockTitle;

	@BindView(R.id.menuIconsLayout)
	LinearLayout mMenuIconsLayout;

	@BindView(R.id.menuBlockTitleLayout)
	LinearLayout mMenuBlockTitleLayout;

	//---Others---
	public ArrayList<CardMenuAction> actions;
	public LinearLayout.LayoutParams itemParams;
	public LinearLayout root;
	public Context context;

	public CardMenuBlock(Context context)
	{
		super(context);
		init(context);
	}

	public CardMenuBlock(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public CardMenuBlock(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CardMenuBlock setActions(CardMenuAction... actions)
	{
		// Replaces any earlier list rather than appending to it. A call with no arguments leaves
		// an empty list.
		this.actions = new ArrayList<>();
		for(CardMenuAction action : actions)
			this.actions.add(action);
		return this;
	}

	public CardMenuBlock build()
	{
		for(CardMenuAction cardMenuAction : actions)
		{
			// Every entry gets the very same params object. Each entry becomes a child of the row
			// here, so one set of entries belongs in a single build call.
			cardMenuAction.setLayoutParams(itemParams);
			mMenuIconsLayout.addView(cardMenuAction);
		}
		return this;
	}

	public void init(Context context)
	{
		this.context = context;
		root = (LinearLayout)View.inflate(context, R.layout.widget_bottom_sheet_menu_actions_card, this);
		ButterKnife.bind(this, root);
		// Starts empty, so build before setActions adds nothing.
		actions = new ArrayList<>();
	}

	public CardMenuBlock withLayoutParams(LinearLayout.LayoutParams layoutParams)
	{
		this.itemParams = layoutParams;
		return this;
	}

	public CardMenuBlock setTitle(String title)
	{
		mMenuBlockTitle.setText(title);
		return this;
	}

	public CardMenuBlock setColor(int color)
	{
		// color is a colour resource id that is resolved through the stored context, not a packed
		// ARGB value.
		mMenuBlockTitleLayout.setBackgroundColor(ContextCompat.getColor(context, color));
		return this;
	}
}
