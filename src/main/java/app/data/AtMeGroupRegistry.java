/*
 * Keeps a process-wide set of group ids for the current user, stored as a comma-separated string
 * under the atme_groups user setting. loadGroups reloads from settings only when the current uid
 * differs from the one last loaded. addGroup loads, adds and then saves. saveGroups writes the
 * whole set back and saves the user config file.
 */
package app.data;

import transition.ConfigStore;

import com.garmefen.garmefen.AppMain;

import java.util.concurrent.ConcurrentHashMap;

import storage.CipherHelper;

public abstract class AtMeGroupRegistry {
  /**
   * Holds Long values; saveGroups casts each element to Long.
   */
  public static final ConcurrentHashMap.KeySetView groupIds = ConcurrentHashMap.newKeySet();
  /**
   * Holds the uid whose groups are in the set, compared with currentUid to detect a user switch.
   */
  public static long loadedTime = 0;
  public static boolean loaded = false;

  public static void loadGroups() {
    long currentUid = AppMain.instance.currentUid;
    if (loaded && loadedTime == currentUid) {
      return;
    }
    groupIds.clear();
    // The flag and uid are set before the prefs check, so with null prefs the empty set stays
    // marked as loaded for that uid and later calls return early.
    loaded = true;
    loadedTime = currentUid;
    ConfigStore prefs = AppMain.instance.prefs;
    if (prefs == null) {
      return;
    }
    String raw = prefs.getOrDefault("atme_groups", "").toString();
    // An empty setting splits into one empty string, which fails parseLong and is skipped. For
    // example, "12, x,-3" keeps only 12, because "x" fails to parse and -3 is not positive.
    String[] parts = raw.split(",");
    for (String part : parts) {
      try {
        long id = Long.parseLong(part.trim());
        if (id > 0) {
          groupIds.add(id);
        }
      } catch (NumberFormatException e) {
      }
    }
  }

  public static void saveGroups() {
    if (AppMain.instance.prefs == null) {
      return;
    }
    StringBuilder groupIdsJoined = new StringBuilder();
    for (Object id : groupIds) {
      if (groupIdsJoined.length() > 0) {
        groupIdsJoined.append(',');
      }
      groupIdsJoined.append((Long) id);
    }
    AppMain.instance.prefs.putUserValue("atme_groups", groupIdsJoined.toString());
    CipherHelper userCfg = (CipherHelper) AppMain.instance.prefs.userConfigFile;
    if (userCfg != null) {
      userCfg.save();
    }
  }

  /**
   * Synchronized on the class, so concurrent addGroup calls do not interleave their load, check
   * and save.
   */
  public synchronized static void addGroup(long groupId) {
    loadGroups();
    // Ids that are zero, negative or already present cause no add and no save.
    if (groupId > 0 && !groupIds.contains(groupId)) {
      groupIds.add(groupId);
      saveGroups();
    }
  }

}
