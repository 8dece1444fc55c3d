package unnamed;

import android.view.LayoutInflater;

/**
 * The first-responder information screen (FirstResponderInfo).
 */
public interface FirstResponderInfoView {

    /** Lists the questions, given as string resource ids. */
    void showQuestions(LayoutInflater inflater, int[] questionIds);
}
