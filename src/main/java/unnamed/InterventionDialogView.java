package unnamed;

/**
 * The alert dialog (InterventionDialog) as its presenter sees it.
 */
public interface InterventionDialogView {

    /** Closes the dialog: the alert was answered or has expired (Activity.finish). */
    void finish();
}
