/*
 * Connects an AppCompatActivity's toolbar to its navigation drawer. The constructor binds to the
 * hosting activity and its application. setupDrawer, which needs the activity's layout with the
 * toolbar and drawer_layout ids already set, installs the toolbar as the action bar and attaches a
 * toggle that tracks the drawer's open state.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galranix.cardiac.R;

public class NavigationDrawerController  implements NavigationHost {
    public AppCompatActivity activity;
    public Context context;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public Toolbar toolbar;
    public Drawable navigationIcon;

    public AppContainer application;

    /**
     * The context must be an AppCompatActivity whose application is an AppContainer, or the casts
     * throw ClassCastException.
     */
    public NavigationDrawerController(Context context){

        this.context = context;
        this.activity = (AppCompatActivity) context;
        this.application = (AppContainer)activity.getApplication();
    }

    @Override
    public void setupDrawer() {

            toolbar = (Toolbar)activity.findViewById(R.id.toolbar);
            // The original navigation icon is captured before the action bar setup and the toggle
            // take over the toolbar.
            navigationIcon = toolbar.getNavigationIcon();
            activity.setSupportActionBar(toolbar);
            drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(activity,
                    drawerLayout, toolbar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close
            );
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
    }
}
