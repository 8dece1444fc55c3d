/*
 * A nav item view inflated from bottom_nav_item_layout, holding an icon, a label and an inner
 * layout that receives item clicks. Its fluent setters return this, so CustomBottomNav can
 * configure each button in one chain.
 */
package com.galranix.cardiac.main.view.widgets.bottom_sheet;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;

import androidx.core.content.ContextCompat;

public class CustomNavButton extends LinearLayout {

    public ImageView itemImage;
    public TextView itemText;
    public LinearLayout itemLayout;
    public Context context;

    public CustomNavButton(Context context) {
        super(context);
        initView(context);
    }

    public CustomNavButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomNavButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomNavButton setIcon(int icon) {
        this.itemImage.setImageResource(icon);
        return this;
    }

    /**
     * Takes a color resource id and resolves it through ContextCompat. setTextColor takes a color
     * value instead.
     */
    public CustomNavButton setIconTint(int color) {
        this.itemImage.setColorFilter(ContextCompat.getColor(this.context, color));
        return this;
    }

    public CustomNavButton setIconSize(int width, int height) {
        // The cast requires the icon's parent in the item layout to be a LinearLayout. Width and
        // height are in pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.itemImage.getLayoutParams();
        params.width = width;
        params.height = height;
        this.itemImage.setLayoutParams(params);
        return this;
    }

    public void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.bottom_nav_item_layout, this);
        itemImage = (ImageView) findViewById(R.id.itemImage);
        itemLayout = (LinearLayout) findViewById(R.id.itemLayout);
        itemText = (TextView) findViewById(R.id.itemText);
    }

    /**
     * Clicks are taken on the inner itemLayout, not on this outer view.
     */
    public CustomNavButton setOnItemClickListener(OnClickListener onClickListener) {
        this.itemLayout.setOnClickListener(onClickListener); // We add a new onClickListener to the item
        return this;
    }

    public CustomNavButton setText(String label) {
        itemText.setText(label);
        return this;
    }

    public CustomNavButton setTextColor(int color) {
        this.itemText.setTextColor(color);
        return this;
    }

    public CustomNavButton setTextSize(float size) {
        // The size is read as scale-independent pixels, so it follows the user's font scale.
        this.itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public void setFocused() {
        // ContextCompat resolves the colour the same way on every API level.
        this.itemText.setTextColor(ContextCompat.getColor(this.context, R.color.colorPrimary));
    }

    public void setNotFocused() {
        // Context.getColor(int) exists only from API 23. On older versions the label keeps its
        // current colour, so an item highlighted earlier stays highlighted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            this.itemText.setTextColor(getContext().getColor(android.R.color.tab_indicator_text));
    }
}
