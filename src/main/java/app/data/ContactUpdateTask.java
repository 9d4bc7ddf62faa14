/*
 * Runs one of two jobs over the owner's pending channel list. The constructor taking ms sets mode
 * 0, which rebuilds search keys for each channel from a snapshot. The one-argument constructor
 * sets mode 1, which writes each channel's remark to the user database.
 */
package app.data;

import app.chat.model.Channel;

import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;

import contacts.ContactDatabase;

// 联系人任务：重新计算拼音，或把备注写入数据库
public final class ContactUpdateTask implements Runnable {
  public final ViewListManager owner;
  public final int mode;

  /**
   * ms is not stored; only the mode is set.
   */
  public ContactUpdateTask(final ViewListManager holder, long ms) {
    this.mode = 0;
    this.owner = holder;
  }
  public ContactUpdateTask(final ViewListManager holder) {
    this.mode = 1;
    this.owner = holder;
  }
  @Override
  public final void run() {
    switch (mode) {
      case 0 : {
        ViewListManager manager = owner;
        try {
          ArrayList<Channel> copy;
          synchronized (manager.pending) {
            // The copy is made while holding the list's lock, so buildSearchKeys runs without that
            // lock and the loop does not see concurrent changes.
            copy = new ArrayList<>(manager.pending);
          }
          for (Object obj : copy) {
            Channel channel = (Channel) obj;
            if (channel != null) {
              // 重新计算拼音
              ViewListManager.buildSearchKeys(channel);
            }
          }
          System.currentTimeMillis();
        } catch (Exception e) {
          // Any exception stops the loop for the remaining channels. It is logged with its message
          // and its stack trace is printed.
          AppMain.logDebug("===\u62fc\u97f3\u5904\u7406\u5f02\u5e38\uff1a" + e.getMessage());
          e.printStackTrace();
        }
        break;
      }
      default: {
        // Mode 1 iterates owner.pending directly, without the copy and lock used in mode 0.
        ArrayList<Channel> channelsCopy = owner.pending;
        if (AppMain.instance.userDb != null) {
          for (int i = 0; i < channelsCopy.size(); ++i) {
            Channel channelItem = channelsCopy.get(i);
            ContactDatabase db = AppMain.instance.userDb;
            // A channel's remark is written only while writeDb is non-null; otherwise that channel
            // is skipped without notice.
            if (db.writeDb != null) {
              // Writes the remark column of the record keyed by channelId.
              db.updateField(channelItem.channelId,
                "remark", channelItem.remark);
            }
          }
        }
      }
    }
  }

}
