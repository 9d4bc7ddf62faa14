/*
 * Maps user ids to one of eight name-color indices and colors TextViews with a palette that
 * matches the current theme. The map is filled either from the nameColors user setting, parsed as
 * comma-separated uid:index pairs, or from a JSON array of [uid, index] pairs, which is then saved
 * back to settings. Indices are 1-based into lightColors or darkColors, and any other value falls
 * back to the caller's default color.
 */
package app.data;

import android.graphics.Color;
import android.widget.TextView;

import transition.ConfigStore;

import com.garmefen.garmefen.AppMain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

import theme.ThemeManager;

import storage.CipherHelper;

public abstract class NameColors {
  /**
   * Both arrays must keep the same length. resolveNameColor checks the index only against
   * lightColors but also reads darkColors, and the loaders accept indices up to a fixed 8.
   */
  public static final String[] lightColors = {
    "#D92D20", "#C2410C", "#A15C07", "#067647", "#0E7C86", "#1570EF", "#6938EF", "#C11574"};
  public static final String[] darkColors = {
    "#F97066", "#FF9C66", "#FAC515", "#47CD89", "#2ED3B7", "#53B1FD", "#A48AFB", "#F670C7"};

  /**
   * Keys are Long uids and values are Integer indices, as saveNameColors casts them.
   */
  public static final ConcurrentHashMap colorMap = new ConcurrentHashMap();

  public static void applyNameColor(
    TextView nameText,
    long userId,
    int defaultColor) {
    if (nameText != null) {
      // 用户没有自定义颜色时使用传入的默认颜色
      int nameColor = resolveNameColor(defaultColor, userId);
      nameText.setTextColor(nameColor);
    }
  }

  public static int resolveNameColor(int defaultColor, long userId) {
    // userId is boxed to Long, which matches the Long keys the loaders put.
    Integer idx = (Integer) colorMap.get(userId);
    if (idx == null) {
      idx = 0;
    }
    // For example, idx 3 in a light theme gives lightColors[2], while idx 0 (no entry) or 9
    // returns defaultColor.
    if (idx < 1 || idx > lightColors.length) {
      return defaultColor;
    }
    boolean isLight = ThemeManager.getInstance().isLightTheme();
    String colorHex = isLight ? lightColors[idx - 1] : darkColors[idx - 1];
    return Color.parseColor(colorHex);
  }

  public static void loadNameColors() {
    // The map is cleared first, so missing prefs leave no colors at all.
    colorMap.clear();
    ConfigStore prefs = AppMain.instance.prefs;
    if (prefs == null) {
      return;
    }
    String raw = prefs.getOrDefault("nameColors", "").toString();
    String[] entries = raw.split(",");
    for (String entry : entries) {
      int sep = entry.indexOf(':');
      // sep <= 0 skips entries with no colon or an empty uid. For example, "7:3,bad,:2,8:9" keeps
      // only 7→3, because 9 is out of range.
      if (sep <= 0) {
        continue;
      }
      try {
        long uid = Long.parseLong(entry.substring(0, sep).trim());
        int idx = Integer.parseInt(entry.substring(sep + 1).trim());
        if (uid > 0 && idx >= 1 && idx <= 8) {
          colorMap.put(uid, idx);
        }
      } catch (NumberFormatException ignored) {
      }
    }
  }

  public static void setNameColors(JSONArray colors) {
    // Clearing before filling makes the array replace the existing colors rather than merge with
    // them. A null array clears everything and saves an empty string.
    colorMap.clear();
    if (colors != null) {
      for (int i = 0; i < colors.length(); i++) {
        JSONArray pair = colors.optJSONArray(i);
        // optLong and optInt return 0 for missing or non-numeric items, and the range check then
        // rejects them.
        if (pair != null && pair.length() >= 2) {
          long uid = pair.optLong(0);
          int idx = pair.optInt(1);
          if (uid > 0 && idx >= 1 && idx <= 8) {
            colorMap.put(uid, idx);
          }
        }
      }
    }
    saveNameColors();
  }

  public static void saveNameColors() {
    if (AppMain.instance.prefs == null) {
      return;
    }
    StringBuilder sb = new StringBuilder();
    // Entries are written in map iteration order as uid:index pairs joined by commas, the same
    // form loadNameColors parses.
    for (Object entryObj : colorMap.entrySet()) {
      Map.Entry e = (Map.Entry) entryObj;
      if (sb.length() > 0) {
        sb.append(',');
      }
      sb.append((Long) e.getKey());
      sb.append(':');
      sb.append((Integer) e.getValue());
    }
    AppMain.instance.prefs.putUserValue("nameColors", sb.toString());
    CipherHelper userCfg = (CipherHelper) AppMain.instance.prefs.userConfigFile;
    if (userCfg != null) {
      userCfg.save();
    }
  }

}
