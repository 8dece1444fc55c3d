package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.screen_pager.CustomViewPager;

import java.util.Arrays;

/**
 * Screens shown as the pages of one pager (FRAGMENT_PAGER), in the order of their keys. Swiping is
 * off: a page moves on by its own buttons (TunnelInitFragment.showScreenWithArguments).
 */
public class PagerFragment extends BaseFragment {

    /** Argument: the screen keys (String[]) of the pages. */
    public static final String EXTRA_PAGES = "EXTRA_PAGES";

    public CustomViewPager viewPager;
    public String[] pages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (screen == null)
            screen = new NavigationListener(1, null);
        if (layoutId == 0)
            layoutId = R.layout.frag_pager;

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        pages = getPages();
        viewPager = rootView.findViewById(R.id.pager);
        viewPager.setPagingEnabled(false);
        // Child fragments: the pages live and die with this screen.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Fragment getItem(int position) {
                return (Fragment) appContainer.getConfigStore().create(pages[position]);
            }
        });

        return rootView;
    }

    /** The keys of the pages; none when the arguments give none. */
    public String[] getPages() {
        String[] keys = arguments != null ? arguments.getStringArray(EXTRA_PAGES) : null;
        return keys != null ? keys : new String[0];
    }

    /** Turns to the page of that key; false when no page has it. */
    public boolean showPage(String key) {
        int index = Arrays.asList(pages).indexOf(key);
        if (index < 0 || viewPager == null)
            return false;
        viewPager.setCurrentItem(index, true);
        return true;
    }
}
