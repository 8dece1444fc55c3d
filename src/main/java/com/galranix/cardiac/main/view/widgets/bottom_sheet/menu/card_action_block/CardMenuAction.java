/*
 * A single tappable menu entry that shows an icon and a text label. Every constructor calls init,
 * so the chainable setIcon, setLabel and onClick setters work as soon as construction returns.
 */
package com.galranix.cardiac.main.view.widgets.bottom_sheet.menu.card_action_block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranix.cardiac.R;

public class CardMenuAction extends LinearLayout
{
	//----------Views----------
	@BindView(R.id.icon)
	ImageView mIcon;

	@BindView(R.id.iconLabel)
	TextView mIconLabel;

	//---Others---
	public LinearLayout root;
	public Context context;

	public CardMenuAction(Context context)
	{
		super(context);
		init(context);
	}

	public CardMenuAction(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public CardMenuAction(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CardMenuAction setIcon(int drawableResource)
	{
		mIcon.setImageResource(drawableResource);
		return this;
	}

	public CardMenuAction setLabel(String label)
	{
		mIconLabel.setText(label);
		return this;
	}

	public void init(Context context)
	{
		this.context = context;
		// Passing this as the parent attaches the layout to this view, and inflate then returns
		// this view itself. That is why the cast holds and why a listener on root covers the whole
		// entry.
		root = (LinearLayout)View.inflate(context, R.layout.widget_bottom_sheet_menu_action, this);
		ButterKnife.bind(this, root);
	}

	public CardMenuAction onClick(View.OnClickListener onClickListener)
	{
		root.setOnClickListener(onClickListener);
		return this;
	}
}
