package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.main.view.MainActivity;

/**
 * First page of the onboarding tunnel (FRAGMENT_TUNNEL_INIT_1), opened by MainActivity for a user
 * who has not signed up. It says what the app does; Start goes on to step 2 (the first-responder
 * question) and close goes home, as on the other tunnel pages.
 */
public class Tunnel1 extends BaseFragment {

    public Button mNextButton;
    public ImageView mCloseButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.screen = new NavigationListener(1, null);
        this.layoutId = R.layout.frag_tunnel_1;

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        appContainer.getMainView().hideHeader();
        // MainActivity.startMainFlow turns the loading indicator on; the first screen shown
        // turns it off.
        hideLoadingIndicator();

        mNextButton = rootView.findViewById(R.id.nextButton);
        mCloseButton = rootView.findViewById(R.id.closeButton);

        mNextButton.setOnClickListener(this::onNextClicked);
        mCloseButton.setOnClickListener(this::onCloseClicked);

        return rootView;
    }

    private void onNextClicked(View view) {
        navigator.showScreen("FRAGMENT_TUNNEL_INIT_2");
    }

    private void onCloseClicked(View view) {
        ((MainActivity) activity).setLoadingIndicator(true);

        navigator.clearBackStack();
        navigator.returnToSearch();
    }
}
