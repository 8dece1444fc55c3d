/*
 * Compound button that inflates a layout holding a left icon, a title text and a right icon into
 * itself, then styles those children. Each constructor runs initViews first, because the XML
 * path's applyAttributes and every setter write into the child views that initViews looks up. The
 * with methods return the same instance, so calls can be chained after construction.
 */
package com.galranix.cardiac.core.tools.view.light_button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.galranix.cardiac.R;

import androidx.core.content.ContextCompat;

public class LightButton extends LinearLayout {

    public LinearLayout rootLayout;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public TextView titleText;
    public Context context;


    public LightButton(Context context) {
        super(context);
        initViews(context);
    }

    public LightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyAttributes(attrs);
    }

    public LightButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(attrs);
    }

    /**
     * Reads the title and underline values from XML. A missing title attribute gives a null text,
     * which the TextView shows as empty.
     */
    public void applyAttributes(AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LightButton);

        // Indices are positions in the R.styleable.LightButton array: 0 is the title text and 1 is
        // the underline flag.
        CharSequence titleString = a.getText(0);

        boolean underline = a.getBoolean(1, false);

        if (underline) {
            // OR-ing the flag keeps any paint flags already set, such as anti-aliasing, and adds
            // only the underline.
            titleText.setPaintFlags(titleText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        titleText.setText(titleString);

        // The TypedArray goes back to the pool here and must not be read afterwards.
        a.recycle();

    }


    public final void initViews(Context context) {

        this.context = context;

        // Inflating with this as the root attaches the layout and returns this, so the cast
        // succeeds and rootLayout is the button itself.
        rootLayout = (LinearLayout) inflate(getContext(), R.layout.widget_light_button, this);

        // These lookups search the children just inflated; an ID absent from the layout leaves its
        // field null and later setters throw.
        leftIcon = findViewById(R.id.icon_left);
        rightIcon = findViewById(R.id.icon_right);
        titleText = findViewById(R.id.text);

    }

    public LightButton withUnderline() {

        titleText.setPaintFlags(titleText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        return this;

    }

    public LightButton withTextColor(@ColorRes int resColor) {

        // Resolves the resource through the context stored by initViews, so a color resource ID is
        // expected here rather than an ARGB value.
        int color = ContextCompat.getColor(context, resColor);
        titleText.setTextColor(color);

        return this;

    }

    public LightButton withTextRes(@StringRes int res) {

        setText(res);

        return this;

    }

    public void setIconLeft(@DrawableRes int res) {
        leftIcon.setImageResource(res);
    }

    public void setIconLeft(@DrawableRes int res, int color) {
        // The filter stays on the ImageView, and the one-argument overload does not clear it, so a
        // later icon set that way is still tinted.
        leftIcon.setColorFilter(color);
        leftIcon.setImageResource(res);

    }

    public void setIconRight(@DrawableRes int res) {
        rightIcon.setImageResource(res);
    }

    public void setIconRight(@DrawableRes int res, int color) {
        rightIcon.setColorFilter(color);
        rightIcon.setImageResource(res);

    }

    public void setText(@StringRes int res) {
        titleText.setText(res);
    }

    public void setText(String s) {
        titleText.setText(s);
    }


}
