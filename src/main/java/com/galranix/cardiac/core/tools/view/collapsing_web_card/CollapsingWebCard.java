/*
 * Card widget that inflates widget_collapsing_web_card into itself and prepares a
 * CollapsingWebCardButton and a WebView hidden with GONE. The card starts collapsed and not
 * animating. Every constructor goes through init, so these fields are set however the view is
 * created.
 */
package com.galranix.cardiac.core.tools.view.collapsing_web_card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.WebView;

public class CollapsingWebCard extends LinearLayout {

    public CollapsingWebCardButton button;
    public Context context;
    public LinearLayout layout;
    public WebView webView;
    public boolean expanded;
    public boolean animating;

    public CollapsingWebCard(Context context) {
        super(context);
        init(context);
    }

    public CollapsingWebCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CollapsingWebCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come first, because findViewById for layout searches the views that inflation
     * adds.
     */
    public void init(Context c) {
        context = c;
        inflate(context, R.layout.widget_collapsing_web_card, this);
        layout = findViewById(R.id.layout);
        animating = false;
        expanded = false;
        webView = new WebView(context);
        webView.setVisibility(View.GONE);
        button = new CollapsingWebCardButton(context);
    }
}
