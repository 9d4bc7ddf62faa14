/*
 * Holds per-file and per-user state fields and builds download URLs for the data server's
 * /api/v12/file/load endpoint.
 */
package app.data;

import app.chat.protocol.MessageType;

import com.garmefen.garmefen.AppMain;

public final class FileEntry {
  public long flagId;
  public String fileName;
  public int fileType;
  public boolean enabled;
  public boolean visible;
  public boolean locked;
  public boolean hidden;
  public boolean flagged;
  public long lastSeenTime; // server time at login
  public int revision;
  public int listStyle; // contact list: 1 flat, 0 tree
  public int listMode;
  public int status; // 0: the old password is required

  /**
   * userId takes priority. With userId 5 and groupId 9 the URL uses the user avatar type and
   * flagid=5. When both are 0 or less, an empty string is returned.
   */
  public static String avatarUrl(long userId, long groupId, boolean thumbnail) {
    String baseUrl = AppMain.instance.serverConfig.dataUrl("/api/v12/file/load");
    if (userId > 0) {
      // fshow is 2 for a thumbnail and 1 otherwise.
      return baseUrl +
        "?" + "ftype=" + MessageType.EOT_OBJ_AVATAR.code +
        "&" + "fshow=" + (thumbnail ? "2" : "1") +
        "&" + "flagid=" + userId;
    } else if (groupId > 0) {
      return baseUrl +
        "?" + "ftype=" + MessageType.EOT_OBJ_AVATAR_GROUP.code +
        "&" + "fshow=" + (thumbnail ? "2" : "1") +
        "&" + "flagid=" + groupId;
    } else {
      return "";
    }
  }

  /**
   * fshow follows loadAlways, not thumbnail, and fileName is appended without URL encoding. For
   * example, "a.jpg" with type 3, thumbnail true and loadAlways true gives
   * "...?fname=a.jpg.thumbnail&ftype=3&fshow=2".
   */
  public static String fileUrl(String fileName, int fileType, boolean loadAlways,
                               boolean thumbnail) {
    String baseUrl = AppMain.instance.serverConfig.dataUrl("/api/v12/file/load");
    if (thumbnail) {
      fileName = fileName + ".thumbnail";
    }
    return baseUrl + "?" +
      "fname=" + fileName +
      "&ftype=" + fileType +
      "&fshow=" + (loadAlways ? "2" : "1");
  }

}
