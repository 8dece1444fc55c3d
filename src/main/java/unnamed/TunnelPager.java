package unnamed;

/**
 * The onboarding tunnel's steps as one pager (FRAGMENT_TUNNEL_INIT_PAGER): step 1 asks whether the
 * user is trained in the gestures, Yes turns to step 2 (save lives: sign up), No to step 3 (the
 * available trainings). Steps 2 and 3 leave the tunnel by the navigator.
 */
public class TunnelPager extends PagerFragment {

    public static final String[] TUNNEL_PAGES = {
            "FRAGMENT_TUNNEL_INIT_1_GESTURES_FORMATION",
            "FRAGMENT_TUNNEL_INIT_2_SAVE_LIVES",
            "FRAGMENT_TUNNEL_INIT_3_AVAILABLE_FORMATIONS"
    };

    @Override
    public String[] getPages() {
        return TUNNEL_PAGES;
    }
}
