package nav;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import com.google.android.material.navigation.NavigationView;

/**
 * Item listener of the main screen's drawer (kind 9). A drawer item closes the drawer and runs
 * the main menu action of the same id.
 */
public final class ActionHandler implements NavigationView.OnNavigationItemSelectedListener {
    public final int kind;

    public ActionHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Activity_Main activity = AppMain.instance.mainActivity;
        if (activity == null) {
            return false;
        }
        activity.drawerLayout.closeDrawers();
        activity.onOptionsItemSelected(item);
        return true;
    }
}
