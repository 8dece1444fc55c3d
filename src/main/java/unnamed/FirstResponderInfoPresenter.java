package unnamed;

import android.content.Context;
import android.view.LayoutInflater;

import com.galranix.cardiac.R;

/**
 * The questions of the first-responder information screen; a question shows its answer.
 */
public class FirstResponderInfoPresenter extends BasePresenter {

    public static final int[] QUESTIONS = {
            R.string.tunnel_4_question_1,
            R.string.tunnel_4_question_2,
            R.string.tunnel_4_question_3};

    public static final int[] ANSWERS = {
            R.string.tunnel_4_answer_1,
            R.string.tunnel_4_answer_2,
            R.string.tunnel_4_answer_3};

    public FirstResponderInfoView view;

    public FirstResponderInfoPresenter(AppContainer app, Context context, FirstResponderInfoView view) {
        super(app, context);
        this.view = view;
    }

    public void loadQuestions(LayoutInflater inflater) {
        view.showQuestions(inflater, QUESTIONS);
    }

    /** index is the question's position in the list shown. */
    public void onQuestionClicked(int index) {
        AlertDialogBuilder.create(context, R.style.MyAlertDialogStyle)
                .setTitle(QUESTIONS[index])
                .setMessage(ANSWERS[index])
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .setCancelable(true)
                .show();
    }
}
