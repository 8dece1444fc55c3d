package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galranix.cardiac.R;

/**
 * Screen of FRAGMENT_AED_ADD_THANKS: thanks the user for the AED just added; its button goes back
 * to the map.
 */
public class AedAddThanks extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.frag_aed_add_thanks;
        screen = new NavigationListener(1, null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupToolbarWithBack(getString(R.string.aed_add_title));
        rootView.findViewById(R.id.thanksButton).setOnClickListener(v -> navigator.popToRoot());
        return rootView;
    }
}
