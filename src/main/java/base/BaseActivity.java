package base;

import android.graphics.Color;
import android.graphics.PorterDuff;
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
        updateColors();
        loadAvatarData();
    }

    /** The theme hook as the profile edit screens and the update screen name it. */
    public void updateColors() {
    }

    /** The theme hook as the avatar screen names it. */
    public void loadAvatarData() {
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

    /** Titles set through setTitle show in the toolbar's own title view. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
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

    // The screens call the members above under other names too; each name below is the member
    // it stands for.
    public void setContainer(int id) { setRootViewId(id); }
    public void setRootLayout(int id) { setRootViewId(id); }
    public void setRootLayoutId(int id) { setRootViewId(id); }
    public void setRootId(int id) { setRootViewId(id); }
    public void setPageId(int id) { setRootViewId(id); }

    public void setToolBar(Toolbar toolbar) { setSupportActionBar(toolbar); }
    public void setupToolbar(Toolbar toolbar) { setSupportActionBar(toolbar); }
    public void setToolbar(Toolbar toolbar) { setSupportActionBar(toolbar); }
    public void setSupportToolbar(Toolbar toolbar) { setSupportActionBar(toolbar); }

    public void setupToolBar() { setupActionBar(); }
    public void initActionBar() { setupActionBar(); }
    public void enableHomeUp() { setupActionBar(); }
    public void initLayout() { setupActionBar(); }
    public void initBaseViews() { setupActionBar(); }
    public void initSystemBar() { setupActionBar(); }
    public void initToolbar() { setupActionBar(); }

    public void setTitleRes(int resId) { setTitle(resId); }
    public void setTitleResource(int resId) { setTitle(resId); }
    public void setTitleTextRes(int resId) { setTitle(resId); }
    public void setToolbarTitleRes(int resId) { setTitle(resId); }
    public void setToolbarTitle(int resId) { setTitle(resId); }
    public void setTitleText(String title) { setTitle(title); }
    public void setToolbarTitle(String title) { setTitle(title); }
    public void setActionBarTitle(String title) { setTitle(title); }
    public void setActivityTitle(String title) { setTitle(title); }

    public void updateToolBarTitle() { applyTitleStyle(); }
    public void initToolbarStyle() { applyTitleStyle(); }
    public void applyToolbarTheme() { applyTitleStyle(); }

    public void initStatusBar() { initSystemBars(); }
    public void setupWindow() { initSystemBars(); }
    public void onViewsBound() { initSystemBars(); }
    public void setupViews() { initSystemBars(); }
    public void setupPageLayout() { initSystemBars(); }
    public void setupContent() { initSystemBars(); }
    public void refreshLayout() { initSystemBars(); }
    public void initTheme() { refreshTheme(); }
    public void finishSetup() { refreshTheme(); }
    public void initViews() { refreshTheme(); }
    public void applyStyle() { refreshTheme(); }
    public void applyBaseTheme() { refreshTheme(); }
    public void onViewsReady() { refreshTheme(); }
    public void loadData() { refreshTheme(); }
    public void initData() { refreshTheme(); }

    public void tintStatusBar(int color) { setStatusBarColor(color); }
    public void applyStatusBarColor(int color) { setStatusBarColor(color); }
    public void applyHeaderColor(int color) { setStatusBarColor(color); }
    public void setTitleBarColor(int color) { setStatusBarColor(color); }
    public void setPrimaryColor(int color) { setStatusBarColor(color); }
    public void tintNavigationBar(int color) { setNavigationBarColor(color); }
    public void applyNavigationBarColor(int color) { setNavigationBarColor(color); }
    public void applyListColor(int color) { setNavigationBarColor(color); }
    public void setAccentColor(int color) { setNavigationBarColor(color); }
    public void setMenuColor(int color) { setNavigationBarColor(color); }
    public void setSecondaryColor(int color) { setNavigationBarColor(color); }
    public void tintToolBar(int color) { setToolbarColor(color); }
    public void applyToolbarColor(int color) { setToolbarColor(color); }
    public void setActionBarColor(int color) { setToolbarColor(color); }
    public void tintBackground(int color) { setWindowColor(color); }
    public void applyBackgroundColor(int color) { setWindowColor(color); }
    public void applyWindowColor(int color) { setWindowColor(color); }
    public void setContentBackground(int color) { setWindowColor(color); }
    public void setContentColor(int color) { setWindowColor(color); }
    public void setHeaderColor(int color) { setToolbarColor(color); setWindowColor(color); }
    public void setIconColor(int color) { setTitleColor(color); }
    public void applyTextColor(int color) { setTitleColor(color); }

    /** Tints the toolbar's navigation icon. */
    public void applyTint(int color) {
        if (toolbar != null && toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void useDarkSystemBars() { applyDarkBars(); }
    public void useLightSystemBars() { applyLightBars(); }
    public void setDarkMode() { applyDarkBars(); }
    public void setLightMode() { applyLightBars(); }
    public void applyDarkMode() { applyDarkBars(); }
    public void applyLightMode() { applyLightBars(); }
    public void useDarkBars() { applyDarkBars(); }
    public void useLightBars() { applyLightBars(); }
    public void applyDarkStyle() { applyDarkBars(); }
    public void applyLightStyle() { applyLightBars(); }
    public void applyDarkTheme() { applyDarkBars(); }
    public void applyLightTheme() { applyLightBars(); }
    public void applyNightBars() { applyDarkBars(); }
    public void applyDayBars() { applyLightBars(); }
    public void showThemedView() { applyDarkBars(); }
    public void showDefaultView() { applyLightBars(); }
    public void showDownloadState() { applyDarkBars(); }
    public void showUpdateState() { applyLightBars(); }
}
