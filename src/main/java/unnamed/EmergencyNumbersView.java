package unnamed;

/**
 * The emergency call screen as its presenter sees it (UrgenceCall).
 */
public interface EmergencyNumbersView {

    void setFlagResource(int resource);

    void setComposeText(String text);

    /** The country's numbers, first one first; -1 marks a number the country lacks. */
    void onEmergencyNumbers(int[] numbers);
}
