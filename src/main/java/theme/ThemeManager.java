package theme;

import app.chat.model.Theme;

import com.garmefen.garmefen.AppMain;

/**
 * Holds the app's current theme: the dark theme (index 0 of AppMain.themeList) when the setting
 * "darktheme" is "1", else the light theme (index 1).
 */
public class ThemeManager {

    public static ThemeManager instance;

    public Theme currentTheme;
    /** The current theme under the other names screens read it by. */
    public Theme theme;
    public Theme current;

    /** Builds the manager and makes it the app's one instance. */
    public ThemeManager(int mode) {
        instance = this;
        reload();
    }

    public static ThemeManager getInstance() {
        return instance;
    }

    public static ThemeManager get() {
        return instance;
    }

    public static ThemeManager current() {
        return instance;
    }

    /** Reads the theme setting again and picks the matching theme. */
    public void reload() {
        String dark = String.valueOf(AppMain.instance.prefs.getFromConfig("darktheme", "0"));
        currentTheme = (Theme) AppMain.instance.themeList.buffers.get(dark.equals("1") ? 0 : 1);
        theme = currentTheme;
        current = currentTheme;
    }

    public boolean isDarkTheme() {
        return currentTheme.darkMode;
    }

    public boolean isDarkMode() {
        return isDarkTheme();
    }

    public boolean isNightMode() {
        return isDarkTheme();
    }

    public boolean isNight() {
        return isDarkTheme();
    }

    public boolean isDark() {
        return isDarkTheme();
    }

    public boolean isLightTheme() {
        return !currentTheme.darkMode;
    }

    /** Text colour of buttons drawn on the theme's footer colour. */
    public int getButtonTextColor() {
        return currentTheme.borderColor;
    }
}
