/*
 * Keeps two key-value stores backed by CipherHelper: a shared config.ini in the app's external
 * directory and a per-user uconfig.ini at the user path. initConfig and initUserConfig create
 * these stores lazily, and each is created at most once. After that, getters read from the
 * matching store and return defaults while it is null. User writes via putUserValue do nothing
 * until initUserConfig has opened the user store, so initConfig seeds betop_index only if
 * initUserConfig ran before it. Shared writes via putConfigValue call initConfig first when
 * needed.
 */
package transition;

import com.garmefen.garmefen.AppMain;

import java.io.File;

import storage.CipherHelper;

public final class ConfigStore {
    /**
     * Null until initConfig succeeds; typed Object, so every use casts it to CipherHelper.
     */
    public Object configFile;
    /**
     * Set only by initUserConfig, and only when a user directory exists and the current uid is
     * positive.
     */
    public Object userConfigFile;
    public int pendingCount;
    /**
     * Copied from the user key offlineavatarstyle by initUserConfig; 0 when the key or the user
     * store is missing.
     */
    public int offlineAvatarStyle;
    public boolean loaded;
    /**
     * Holds the last value passed to setSpeakerEnabled.
     */
    public boolean speakerEnabled;

    /**
     * Leaves an existing configFile in place, so repeated calls do not replace the store.
     */
    public void initConfig() {
        String configPath = AppMain.instance.externalDir() + "/config.ini";
        File file = new File(configPath);
        boolean dirExists = true;
        if (!file.exists()) {
            File parent = file.getParentFile();
            // dirExists starts true, so an existing file skips folder creation entirely.
            dirExists = parent.mkdirs();
            // mkdirs() also reports false when the folder is already there
            if (!dirExists) {
                parent = file.getParentFile();
                String parentPath = parent.getAbsolutePath();
                File folder = new File(parentPath);
                // An already present folder still counts as success, while a failed creation
                // leaves dirExists false, configFile stays null, and getFromConfig then returns
                // its defaults.
                if (folder.exists()) {
                    dirExists = true;
                }
            }
        }

        if(dirExists) {
            if(this.configFile == null) {
                CipherHelper store = new CipherHelper(file);
                this.configFile = store;
                store.lineSeparator = "\r\n";
                store.put(1,"init");
            }
        }

        Object buidx;
        // With no user store, buidx stays null and the putUserValue below does nothing, so
        // betop_index is only written once the user store exists and lacks that key.
        if(this.userConfigFile != null) {
            buidx = ((CipherHelper) userConfigFile).get("betop_index", null);
        } else {
            buidx = null;
        }

        if(buidx == null) {
            putUserValue("betop_index","1");
        }
    }

    /**
     * Does nothing without a user directory; with a non-positive uid no store is opened, but
     * offlineAvatarStyle is still refreshed and reads as 0.
     */
    public void initUserConfig() {
        AppMain app = AppMain.instance;
        String userDir = app.userDir();
        if(userDir == null) {
        } else {
            app = AppMain.instance;
            long u = app.currentUid;
            if(u > 0L) {
                if(userConfigFile == null) {
                    app = AppMain.instance;
                    String configName = "uconfig.ini";
                    configName = app.userPath(configName);
                    File file = new File(configName);
                    // A new file gets four keys set to "1"; an existing one is opened with its
                    // values kept. userConfigFile is assigned before the putUserValue calls
                    // because those calls do nothing while it is null.
                    if(!file.exists()) {
                        File parent = file.getParentFile();
                        parent.mkdirs();

                        CipherHelper store = new CipherHelper(file);
                        this.userConfigFile = store;
                        store.lineSeparator = "\r\n";
                        putUserValue("notify","1");
                        putUserValue("notifysound","1");
                        putUserValue("notifyvibrate","1");
                        putUserValue("usespeaker","1");
                    } else {
                        CipherHelper store = new CipherHelper(file);
                        this.userConfigFile = store;
                        store.lineSeparator = "\r\n";
                    }
                }
            }

            offlineAvatarStyle = getInt("offlineavatarstyle");

        }
    }

    public boolean getBoolean(String key,boolean defaultValue) {
        // A stored "1" gives true and any other stored value false; a missing key gives
        // defaultValue. Values must be strings, or the cast throws.
        return ((String) getOrDefault(key, defaultValue ? "1" : "0")).equals("1");
    }

    /**
     * Integer or Long values are narrowed with intValue, so a Long beyond int range keeps only its
     * low 32 bits. A String is parsed, so "42" gives 42 and a non-numeric string throws
     * NumberFormatException. Any other type, or a missing key, gives 0.
     */
    public int getInt(String key) {
        int val = 0;
        Object return_val = null;

        if (userConfigFile != null) {
            return_val = ((CipherHelper) userConfigFile).get(key, null);
        }
        if (return_val != null) {
            if (return_val.getClass() == Integer.class || return_val.getClass() == Long.class) {
                val = ((Number) return_val).intValue();
            } else if (return_val.getClass() == String.class) {
                val = Integer.valueOf((String) return_val);
            }
        }
        return val;
    }

    /**
     * Stores "1" or "0", the encoding getBoolean reads back; the write is lost while the user
     * store is null.
     */
    public void putBoolean(String key, boolean value) {
        if(userConfigFile != null) {
            String return_val = value?"1":"0";
            ((CipherHelper) userConfigFile).put(return_val,key);
        }
    }

    /**
     * Reads the shared store, passing defaultValue through to its get, and returns defaultValue
     * itself when initConfig has not created a store.
     */
    public Object getFromConfig(String key,String defaultValue) {
        Object return_val;

        if(configFile != null) {
            return_val = ((CipherHelper) configFile).get(key, defaultValue);
        } else {
            return_val = defaultValue;
        }
        return return_val;
    }

    /**
     * Asks the store with a null default, so a missing key and an absent store both end in
     * defaultValue here.
     */
    public Object getOrDefault(String key, String defaultValue) {
        Object return_val = null;
        if(userConfigFile != null) {
            return_val = ((CipherHelper) userConfigFile).get(key, null);
        }
        if(return_val == null) {
            return_val = defaultValue;
        }
        return return_val;
    }

    public long getLong(String key) {
        // A missing key gives 0; a stored value must be a numeric string.
        return Long.parseLong((String) getOrDefault(key, "0"));
    }

    /**
     * Unlike getInt, only accepts String values: a stored Integer throws ClassCastException, and a
     * missing key gives 0.
     */
    public int parseStoredInt(String key) {
        int i = 0;
        Object result;
        Object local = this.userConfigFile;
        result = null;
        if (local != null) {
            result = ((CipherHelper) userConfigFile).get(key, result);
        }
        if(result != null) {
            i = Integer.parseInt((String)result);
        }

        return i;
    }

    /**
     * Runs initConfig first so the first shared write also creates config.ini.
     */
    public void putConfigValue(String key,String strVal) {
        if(configFile == null) {
            initConfig();
        }

        ((CipherHelper) configFile).put(strVal,key);
    }

    /**
     * Silently dropped while userConfigFile is null, so writes before initUserConfig are lost.
     */
    public void putUserValue(String key,String strVal) {
        if(userConfigFile != null) {
            ((CipherHelper) userConfigFile).put(strVal,key);
        }
    }

    public void setSpeakerEnabled(boolean enabled) {
        speakerEnabled = enabled;
        StringBuilder b = new StringBuilder();
        b.append("");
        b.append(enabled?1:0);
        // The builder yields "1" or "0", matching what getBoolean treats as true.
        putUserValue("usespeaker",b.toString());
    }

    // Other names the callers use: the shared config.ini values.
    public Object get(String key, String defaultValue) { return getFromConfig(key, defaultValue); }
    public Object getString(String key, String defaultValue) { return getFromConfig(key, defaultValue); }
    public Object getValue(String key, String defaultValue) { return getFromConfig(key, defaultValue); }
    public void put(String key, String value) { putConfigValue(key, value); }
    public void putString(String key, String value) { putConfigValue(key, value); }
    public void putValue(String key, String value) { putConfigValue(key, value); }
    /**
     * Opens only the per-user store; config.ini comes from initConfig or the first putConfigValue.
     */
    public void load() { initUserConfig(); }
}
