/*
 * A form card that builds its title bar and form container detached, fills them through chained
 * setters, and then installs them into the base card's frames with build. Action views are wrapped
 * in a right-aligned horizontal row and placed in the action frame. Values pass through to the
 * wrapped FormView: setValue and applyResult push a Bundle into it, while getValue and isValid
 * read back from it, and a card with no FormView counts as valid and returns no value. applyResult
 * also reports through ValidityCallback and switches the card border.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import unnamed.LifecycleProvider;
import androidx.core.content.ContextCompat;
import unnamed.AppContainer;

public class FormCard extends BaseCard {

    /**
     * initViews sets these fields from the base constructor, before this class's initializers
     * would run, so giving any field here an initializer would overwrite what initViews set.
     */
    public FormView formView;

    /**
     * The last Bundle accepted by setValue.
     */
    public Bundle savedState;
    /** What the card shows now, for cards that keep it apart from value (e.g. while editing). */
    public Bundle currentState;
    public View[] fieldViews;
    public LinearLayout formContent;
    public LinearLayout titleBar;
    public LinearLayout titleActions;
    public LinearLayout fieldsLayout;
    public TextView title;
    public ImageView titleImage;
    public CardAction action;
    public AppContainer auxiliaryHolder;
    public LifecycleProvider listener;
    public ValidityCallback validityCallback;

    public FormCard(Context context) {
        super(context);
    }

    public FormCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Title, image and form go into the detached views first and build then moves them into the
     * base frames; passing null for both action arguments hides the action frame.
     */
    public static FormCard createWithImage(Context context, String title, Drawable imageDrawable, FormView formView) {
        return new FormCard(context)
                .setTitle(title)
                .setImage(imageDrawable)
                .setFormView(formView)
                .setContentPadding(0)
                .setActionButton(null, null)
                .build();
    }

    public static FormCard create(Context context, String title, FormView formView) {
        return new FormCard(context)
                .setTitle(title)
                .setFormView(formView)
                .setContentPadding(0)
                .setActionButton(null, null)
                .build();
    }

    public FormCard addIconButton(int icon, View.OnClickListener listener) {
        // LayoutParams take pixels, so the icon is 50 px tall whatever the screen density.
        final int height = 50;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        layoutParams.gravity = Gravity.RIGHT;
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(icon);
        imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(listener);
        // addTitleActions ignores calls once the bar has a child, so only the first icon button
        // added to a card appears.
        addTitleActions(imageView);
        return this;
    }

    @Override
    public FormCard setActionView(View view) {

        if (view != null) {
            // A single view goes through the same row wrapping as setFieldViews.
            fieldViews = new View[1];
            fieldViews[0] = view;
            setFieldViews(fieldViews);
        } else
            super.hideActionLayout();

        return this;
    }

    public FormCard setActionButton(String actionText, View.OnClickListener clickListener) {
        // Either argument alone is enough to create the CardAction, which is also stored in action
        // where callers can reach it.
        if (actionText != null || clickListener != null)
            setFieldViews(this.action = new CardAction(this.context).setText(actionText).setClickListener(clickListener));
        else
            super.hideActionLayout();

        return this;
    }

    public FormCard setFieldViews(View... views) {
        if (views == null) {
            hideActionLayout();
            return this;
        }

        fieldViews = new View[views.length];
        for (int i = 0; i < views.length; i++) {
            fieldViews[i] = views[i];
        }

        // Each call builds a new row and appends it to fieldsLayout, which is never cleared, so
        // two calls show both rows.
        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        container.setLayoutParams(layoutParams);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.RIGHT);

        for (View view :
                views) {
            container.addView(view);
        }

        fieldsLayout.setLayoutParams(layoutParams);
        fieldsLayout.setPadding(10, 10, 10, 10);
        fieldsLayout.addView(container);

        // Calls the base method directly, so the FormCard override of setActionView, which itself
        // calls setFieldViews, is not entered again.
        super.setActionView(fieldsLayout);

        return this;
    }

    public FormCard setListener(LifecycleProvider listener) {
        this.listener = listener;
        return this;
    }

    public FormCard build() {
        // The base setters clear each frame and add the detached formContent and titleBar; calling
        // this again removes and re-adds the same views.
        super
                .setContentView(formContent)
                .setTitleView(titleBar);
        return this;
    }

    public FormCard rebuild() {
        super
                .setContentView(formContent)
                .setTitleView(titleBar);

        return this;
    }

    public FormCard hideTitleBar() {
        titleBar.setVisibility(View.GONE);
        super
                .setContentView(formContent);
        return this;
    }

    @Override
    public FormCard setContentView(View view) {
        // Unlike the base method, this appends to formContent and keeps earlier children;
        // clearContent is what empties it.
        if (view == null)
            hideContentLayout();
        else
            formContent.addView(view);

        return this;
    }

    public FormCard setFormView(FormView view) {
        if (view == null) {
            hideContentLayout();
        } else {
            formView = view;
            formContent.addView(formView);
        }

        return this;
    }

    @Override
    public FormCard setContentPadding(int padding) {
        formContent.setPadding(padding, padding, padding, padding);
        return this;
    }

    public boolean isModified() {
        return false;
    }

    public void setModifiedBackground() {
        mainLayout.setBackgroundResource(R.drawable.border_card_modified);
    }

    public FormCard setImage(Drawable imageDrawable) {
        if (imageDrawable != null) {
            titleImage.setImageDrawable(imageDrawable);
        }
        return this;
    }

    public FormCard setValidityCallback(ValidityCallback validityCallback) {
        this.validityCallback = validityCallback;
        return this;
    }

    public void applyResult(Bundle model) {
        value = model;
        if (formView != null) {
            formView.setValues(model);
        }

        // isModified returns false here, so unless a subclass overrides it the callback always
        // receives false and the border is cleared.
        if (isModified()) {
            if (validityCallback != null) {
                validityCallback.onValidityChanged(true);
            }
            setModifiedBackground();
        } else {
            if (validityCallback != null) {
                validityCallback.onValidityChanged(false);
            }
            clearBackground();
        }
    }

    public void clearContent() {
        if (formContent.getChildCount() > 0)
            formContent.removeAllViews();
    }

    public FormCard setTitle(String titleText) {
        if (titleText == null) {
            // Hides the base title frame, and build never makes it visible again, so the title bar
            // stays hidden after build.
            titleLayout.setVisibility(View.GONE);
        } else {
            title.setText(titleText);
        }
        return this;
    }

    public FormCard addTitleActions(View... views) {
        if (views == null)
            return this;

        // Views are added only while the bar is empty; a second call after any view is in place
        // changes nothing.
        if (titleActions.getChildCount() == 0) {
            for (View view : views) {
                titleActions.setVisibility(VISIBLE);
                titleActions.addView(view);
            }
        }

        return this;
    }

    @Override
    public void setValue(Bundle value) {
        // A null Bundle, or a card without a FormView, leaves value and savedState unchanged.
        if (value != null && formView != null) {
            this.value = value;
            savedState = value;
            formView.setValues(savedState);
        }
    }

    @Override
    public boolean isValid() {
        if (formView == null)
            return true;
        else
            return formView.isValid();
    }


    @Override
    public Bundle getValue() {

        if (formView == null)
            return null;
        else
            return formView.getResult();
    }

    @Override
    public void clearBackground() {
        mainLayout.setBackground(null);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        this.context = context;
        formView = null;
        action = null;
        validityCallback = null;

        // Inflated with no parent, so these views stay detached until build or hideTitleBar
        // installs them.
        formContent = (LinearLayout) inflate(getContext(), R.layout.widget_form_card_content, null);
        titleBar = (LinearLayout) inflate(getContext(), R.layout.widget_form_card_title_image, null);
        title = titleBar.findViewById(R.id.title);
        titleImage = titleBar.findViewById(R.id.titleImage);
        titleActions = titleBar.findViewById(R.id.titleActionsLayout);
        titleActions.setVisibility(GONE);
        fieldsLayout = new LinearLayout(this.context);
        savedState = null;
    }

    public interface ValidityCallback {
        void onValidityChanged(boolean isValid);
    }
}
