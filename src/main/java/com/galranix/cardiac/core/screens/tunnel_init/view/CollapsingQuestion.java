/*
 * Builds a question row whose answer panel opens and closes when the title is tapped. Construction
 * inflates the row layout into the view itself and binds the child views, and then the chained
 * setters fill in the question, the answer and the question colour from resource ids. The public
 * expanded flag is the only state. collapse and expand each set the answer panel and both arrow
 * icons together before updating the flag, and a title tap chooses between them from that flag.
 */
package com.galranix.cardiac.core.screens.tunnel_init.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranix.cardiac.R;

import androidx.core.content.ContextCompat;

public class CollapsingQuestion extends LinearLayout {
    /**
     * Starts false, but no visibility is set at construction, so the panel shows whatever the
     * layout declares until the first collapse or expand call.
     */
    public boolean expanded = false;

    @BindView(R.id.answerLayout)
    FrameLayout mAnswerLayout;

    @BindView(R.id.questionText)
    TextView mQuestionText;

    @BindView(R.id.answerText)
    TextView mAnswerText;

    @BindView(R.id.openQuestion)
    ImageView mOpenQuestion;

    @BindView(R.id.closeQuestion)
    ImageView mCloseQuestion;

    @BindView(R.id.title)
    LinearLayout mTitle;

    public Context hostContext;


    public CollapsingQuestion(Context context) {
        super(context);
        initView(context);
    }

    public CollapsingQuestion(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CollapsingQuestion(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        this.hostContext = context;

        inflate(context, R.layout.widget_collapsing_question, this);
        // Binding must follow inflate because the bound views exist only once the layout is inside
        // this view; mTitle would still be null for the listener below otherwise.
        ButterKnife.bind(this);

        mTitle.setOnClickListener((view) -> {
            onTitleClicked(view);
        } );
    }

    private void onTitleClicked(View view) {
        if( this.expanded )
            this.collapse();
        else
            this.expand();
    }

    /**
     * Setter stuff
     */

    public CollapsingQuestion setQuestionText(int text) {
        // Takes a string resource id rather than text, and returns this so calls can be chained.
        this.mQuestionText.setText(text);

        return this;
    }

    public CollapsingQuestion setAnswerText(int text) {
        this.mAnswerText.setText(text);

        return this;
    }

    /* Question text color */
    public CollapsingQuestion setQuestionTextColor(int color) {
        // The argument is a colour resource id, resolved to a colour value through hostContext,
        // which initView set before any setter can run.
        this.mQuestionText.setTextColor(
            ContextCompat.getColor(hostContext, color));

        return this;
    }

    /**
     * Interface stuff
     */

    public final void collapse() {
        this.mAnswerLayout.setVisibility(GONE);
        this.mCloseQuestion.setVisibility(GONE);
        this.mOpenQuestion.setVisibility(VISIBLE);

        this.expanded = false;
    }

    public final void expand() {
        this.mAnswerLayout.setVisibility(VISIBLE);
        this.mOpenQuestion.setVisibility(GONE);
        this.mCloseQuestion.setVisibility(VISIBLE);

        this.expanded = true;
    }
}
