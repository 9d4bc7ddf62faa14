package base;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.garmefen.garmefen.baseclass.ToolBarBase;


/**
 * Base of every screen: keeps the screen's root view and toolbar, colours the system bars and the
 * toolbar from the current theme, and calls {@link #applyTheme()} whenever the theme is refreshed.
 */
public class BaseActivity extends AppCompatActivity {

    public View rootView;
    public Toolbar toolbar;
    public boolean systemBarsReady;

    /**
     * Colours the screen from the current theme. Screens override it; it runs on every
     * {@link #refreshTheme()}.
     */
    public void applyTheme() {
    }

    /**
     * Remembers the screen's root view, which is padded by the system bars' insets so that the
     * content stays clear of them.
     */
    public void setRootViewId(int id) {
        rootView = findViewById(id);
        if (rootView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }
    }

    /** Keeps the toolbar for the title and colour setters. */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        this.toolbar = toolbar;
        super.setSupportActionBar(toolbar);
    }

    /** The toolbar shows its own title view, so the action bar's title stays hidden. */
    public void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /** Titles set through {@link #setTitle} show in the toolbar's own title view. */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (toolbar instanceof ToolBarBase && title != null) {
            ((ToolBarBase) toolbar).setTitleText(title.toString());
        }
    }

    /** Large toolbar title. */
    public void applyTitleStyle() {
        if (toolbar instanceof ToolBarBase) {
            ((ToolBarBase) toolbar).setTitleSizeLarge();
        }
    }

    public void setTitleColor(int color) {
        if (toolbar instanceof ToolBarBase) {
            ((ToolBarBase) toolbar).setTitleColor(color);
        }
    }

    /** Lets the window draw the system bars' backgrounds, so that their colours can be set. */
    public void initSystemBars() {
        if (systemBarsReady) {
            return;
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        systemBarsReady = true;
    }

    /** Applies the current theme to this screen. */
    public void refreshTheme() {
        initSystemBars();
        applyTheme();
    }

    public void setStatusBarColor(int color) {
        initSystemBars();
        getWindow().setStatusBarColor(color);
    }

    public void setNavigationBarColor(int color) {
        initSystemBars();
        getWindow().setNavigationBarColor(color);
    }

    public void setToolbarColor(int color) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
    }

    /** Colours the window behind the content, seen under the system bars. */
    public void setWindowColor(int color) {
        getWindow().getDecorView().setBackgroundColor(color);
    }

    /** Dark bars: light status and navigation icons, light title. */
    public void applyDarkBars() {
        setBarIcons(false);
    }

    /** Light bars: dark status and navigation icons, dark title. */
    public void applyLightBars() {
        setBarIcons(true);
    }

    private void setBarIcons(boolean light) {
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        controller.setAppearanceLightStatusBars(light);
        controller.setAppearanceLightNavigationBars(light);
        setTitleColor(light ? Color.BLACK : Color.WHITE);
    }
}
