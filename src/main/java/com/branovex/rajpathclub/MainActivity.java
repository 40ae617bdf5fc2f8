/*
 * Hosts the main screen, which has a toolbar and a navigation drawer. The drawer's entries come
 * from the menu items helper plus a fixed About entry. The drawer is built half a second after
 * onCreate and rebuilt each time LinksUpdated is called. Each entry either starts a stored intent
 * or opens a link's URL in a browser. A registered callback can intercept back presses.
 */
package com.branovex.rajpathclub;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branovex.config.MenuItems;
import com.branovex.utils.DrawerItem;
import com.branovex.utils.OControls;

import java.util.List;

public class MainActivity extends ActionBarActivity implements LinksData.OnLinksUpdateListener{
    private DrawerLayout mDrawerLayout = null;
    private ActionBarDrawerToggle mDrawerToggle = null;
    private MenuItems menuItems;
    /**
     * Optional hook that decides whether a back press reaches the default handling.
     */
    private OnBackPressCallBack mOnBackPressCallBack = null;

    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        //toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.ic_launcher_app);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // This is created before the drawer exists. A LinksUpdated call that arrives earlier finds
        // mDrawerLayout null and does nothing, and the delayed build below then fills the drawer.
        menuItems = new MenuItems(this, this);
        // Drawer setup is deferred by 500 ms on the main thread. Until then mDrawerToggle is null,
        // which the configuration-change and options handlers check for.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                createDrawer();
            }
        },500);
    }
    private void createDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Both description strings are the club name. Each drawer callback invalidates the options
        // menu so the bar is redrawn as the drawer moves.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.club_name, R.string.club_name) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                actionBar.setIcon(R.drawable.ic_launcher_app);
                setTitle(getResources().getString(R.string.club_name));
                invalidateOptionsMenu();

            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                invalidateOptionsMenu();
                setTitle(R.string.club_name);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Matches the toggle's indicator to the drawer's current open or closed state.
        mDrawerToggle.syncState();
        createNavBarItems();
    }

    private void createNavBarItems(){
        if (mDrawerLayout != null) {
            LinearLayout container = (LinearLayout) mDrawerLayout
                    .findViewById(R.id.nav_bar_container);
            // Clearing the container first makes each rebuild replace the entries instead of
            // duplicating them, and it keeps the cover view as the first child.
            container.removeAllViews();
            container.setLayoutTransition(new LayoutTransition());
            container.addView(LayoutInflater.from(this).inflate(R.layout.drawer_cover, container, false));
            List<DrawerItem> items = menuItems.getItems(this);
            // The About entry is added to the list that getItems returns, so that list must be
            // modifiable.
            items.add(new DrawerItem(R.drawable.ic_action_about, new Intent(this, About.class)));
            for (DrawerItem item : items) {
                View v = LayoutInflater.from(this).inflate(
                        R.layout.base_navdrawer_item, container, false);
                ImageView img = (ImageView) v.findViewById(R.id.icon);

                // A resource id of 0 or less keeps the layout's default icon.
                if (item.getRes_id() > 0) {
                    img.setImageResource(item.getRes_id());
                }
                // Any entry whose data is not a Links gets the title About, and its data is stored
                // as the tag unchanged.
                if(item.getData() instanceof LinksData.Links){
                    LinksData.Links link = (LinksData.Links)item.getData();
                    OControls.setText(v, R.id.title, link.getTitle());
                    v.setTag(link);
                }else{
                    OControls.setText(v, R.id.title, "About");
                    v.setTag(item.getData());
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tag that is not an Intent is cast to Links, so each entry's data must
                        // be one of these two types.
                        if(v.getTag() instanceof Intent) {
                            Intent intent = (Intent) v.getTag();
                            startActivity(intent);
                        }else{
                            LinksData.Links link = (LinksData.Links)v.getTag();
                            Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getLink()));
                            startActivity(httpIntent);
                        }
                    }
                });
                container.addView(v);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Once the drawer exists, the toggle gets the first chance to handle the home button.
        return ((mDrawerToggle != null) && mDrawerToggle.onOptionsItemSelected(item)) ? true
                : super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When a callback is set, the default back handling runs only if the callback returns
        // true.
        if (mOnBackPressCallBack != null) {
            if (mOnBackPressCallBack.onBackPressed())
                super.onBackPressed();
        } else
            super.onBackPressed();
    }


    public void setOnBackPressCallBack(OnBackPressCallBack backpress) {
        mOnBackPressCallBack = backpress;
    }


    public static interface OnBackPressCallBack {
        public boolean onBackPressed();
    }

    @Override
    public void LinksUpdated() {
        createNavBarItems();

    }
}
