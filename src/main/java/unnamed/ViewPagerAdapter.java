/*
 * Serves already built views as ViewPager pages: instantiateItem attaches the view at a position
 * and returns it as the page's key, and destroyItem detaches it, so each view is reused, never
 * rebuilt.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Shows a fixed list of views as the pages of a ViewPager (Gallery's images).
 */
public class ViewPagerAdapter extends PagerAdapter {

    public Context context;
    public List<View> pages;

    public ViewPagerAdapter(Context context, List<View> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key instantiateItem returns is the view itself, so identity is the match.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pages.get(position);
        // The view must have no parent here, or addView throws; destroyItem removing it keeps that
        // true when the page comes back.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
