/*
 * Keeps the client's TCP session with the chat server. It sends the login and read-receipt
 * packets, reacts to socket status codes, and decodes incoming packets by message id into updates
 * of the local caches, databases and screens. In onError, status 1000 sends the login packet and
 * arms an 8-second timeout task. The login reply in onPacket cancels that timeout, sets
 * authenticated and schedules the reconnect and keep-alive tasks. These paths share the flags
 * connecting, authenticated and serverKicked and four Handler/task pairs, and reset,
 * cancelReconnect and cancelKeepAlive remove posted tasks before new ones are scheduled.
 */
package app.chat.net;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import app.chat.model.Channel;
import app.chat.model.ChatMessage;
import app.chat.model.ChatRoom;
import app.chat.protocol.ClientType;
import app.chat.protocol.EditType;
import app.chat.protocol.GroupEventType;
import app.chat.protocol.MessageType;
import app.chat.protocol.SyncType;
import app.club.dialogs.TransferManager;
import app.club.dialogs.AppUtils;
import app.club.dialogs.MediaFileUtils;
import app.compat.RunnableTask;
import app.compat.TaskRunner;
import app.data.AtMeGroupRegistry;
import app.data.NameColors;
import static app.media2.AppUtils.markManagerDeleted;
import static app.media2.AppUtils.parseMgrDelId;

import app.packet.ByteStream;
import app.packet.PacketHeader;
import app.startup.UiTask;
import branding.BrandingUpdater;
import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import garmefen.store.RecentStore;
import net.valroza.TcpSocketThread;
import net.valroza.PacketListener;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements PacketListener so it receives socket status codes through onError and raw packets
 * through onPacket. Screen updates go through runOnUiThread or main-looper handlers rather than
 * being done inline.
 */
public final class ServerConnection implements PacketListener {
   /**
    * The socket that all sends go through. reset detaches it before handing the old instance to a
    * TaskRunner on a new thread.
    */
   public TcpSocketThread connection;
   /**
    * Set only by a login reply whose uid matches the current user. It is cleared by onError for
    * statuses 1001, 1002 and 1010, and by reset. While it is set, a repeated login reply only
    * updates the last-seen time.
    */
   public boolean authenticated;
   /**
    * Guard set by handClose: while true, further handClose calls return at once. It is cleared on
    * a successful login, on the disconnect statuses and by reset.
    */
   public boolean connecting;
   /**
    * Set when a kick packet arrives. While true, onError skips the generic status report and the
    * heartbeat restart. handClose clears it.
    */
   public boolean serverKicked;

   /**
    * Created lazily on the main looper the first time a login packet is sent. It runs
    * loginTimeoutTask.
    */
   public Handler loginTimeoutHandler;
   /**
    * Runs reconnectTask, which is posted 24000 ms after each successful login. It is used without
    * a null check there, so it must be set before a login reply arrives.
    */
   public Handler reconnectHandler;
   /**
    * Runs heartbeatTask 3000 ms after each heartCheck call. The login send and reset remove it.
    */
   public Handler heartbeatHandler;
   /**
    * Created lazily on the main looper at the first successful login. It runs keepAliveTask 5000
    * ms later.
    */
   public Handler keepAliveHandler;
   /**
    * Last close reason and code recorded by handClose. They change only when the reason is
    * non-empty and the code positive, and reset clears them to an empty string and 0.
    */
   public String errorMessage;
   public int errorCode;
   /**
    * Used to post handClose's delayed task and the listeners notified from onPacket. It must be
    * set before either path runs.
    */
   public Handler mainHandler;
   /**
    * Read only by reset, which unregisters networkCallback from it when both fields are set.
    */
   public ConnectivityManager connectivityManager;
   public NetworkStateCallback networkCallback;
   /**
    * Wall-clock time in milliseconds of the latest packet. It is stamped at the start of every
    * onPacket call, before the message id is read.
    */
   public long lastReceiveTime;
   /**
    * Created once and then reused, so every heartCheck posts the same Runnable and a single
    * removeCallbacks cancels all of its pending posts.
    */
   public ChatSocketTask heartbeatTask;
   /**
    * Replaced on every login send after the previous instance is removed, so only the newest
    * timeout can still run.
    */
   public ChatSocketTask loginTimeoutTask;
   /**
    * Rebuilt on each successful login and posted on reconnectHandler.
    */
   public ChatSocketTask reconnectTask;
   /**
    * Rebuilt on each successful login after cancelKeepAlive removes the previous instance.
    */
   public ChatSocketTask keepAliveTask;

   /**
    * All handlers, tasks and the connection start null. connection, mainHandler, heartbeatHandler
    * and reconnectHandler are used without null checks, so they must be assigned before the paths
    * that use them run.
    */
   public ServerConnection() {
   }

   /**
    * reason must not be null, because isEmpty is called on it. Once connecting is set, later calls
    * return without doing anything until a login, a disconnect status or reset clears the flag.
    */
   public void handClose(int code, String reason) {
      if (this.connecting) {
         return;
      }
      this.connecting = true;
      this.serverKicked = false;
      // Both conditions must hold for the error to be stored. For example, (0, "closed") or (5,
      // "") leave the previous errorMessage and errorCode unchanged.
      if (!reason.isEmpty() && code > 0) {
         this.errorMessage = reason;
         this.errorCode = code;
      }
      // The work runs 100 ms later on mainHandler as a RunnableTask with code 16.
      this.mainHandler.postDelayed(new RunnableTask(this, 16), 100L);
   }

   /**
    * Sends a packet with message id 20230615, the same id onPacket decodes as read updates,
    * carrying up to 512 (targetId, userId) pairs. After command 200 come the request type byte,
    * the group id and current uid as 32-bit ints, a fixed byte 6, minId, the count, and then per
    * pair an 8-byte targetId and a 4-byte userId.
    */
   public void reqPlackGroupMember(int requestType, long groupId, long minId, ArrayList<Pair<Long, Long>> memberList) {
      ByteStream writer = new ByteStream(20230615, 8192);
      long currentUid = AppMain.instance.currentUid;
      // With 600 pairs only the first 512 are sent, and the count field says 512, so the listed
      // entries and the count stay equal. The payload written here is at most 18 + 512 × 12 = 6162
      // bytes, within the 8192-byte buffer.
      int count = Math.min(memberList.size(), 512);
      writer.writeUnsignedShort(200);
      writer.writeUnsignedByte((short)requestType);
      // Ids are narrowed with (int), so only their low 32 bits go on the wire.
      writer.writeInt((int)groupId);
      writer.writeInt((int)currentUid);
      writer.writeUnsignedByte((short)6);
      writer.writeInt((int)minId);
      writer.writeUnsignedShort((short)count);

      for(int i = 0; i < count; ++i) {
         Pair<Long, Long> entry = (Pair)memberList.get(i);
         long targetId = entry.first;
         long userId = entry.second;
         writer.writeLong(targetId);
         writer.writeInt((int)userId);
      }

      // writeMagic and writeSize must come last. The array returned by writeSize is what gets
      // sent, and the position after it is the byte count.
      writer.writeMagic();
      byte[] packetData = writer.writeSize();
      int packetLen = writer.position;
      this.connection.send(packetData, packetLen);
   }

   /**
    * Posts the shared heartbeat task, created with code 2 on first use, 3000 ms ahead on
    * heartbeatHandler. onError calls this after a disconnect status.
    */
   public void heartCheck() {
      if (this.heartbeatTask == null) {
         this.heartbeatTask = new ChatSocketTask(this, 2);
      }

      this.heartbeatHandler.postDelayed(this.heartbeatTask, 3000L);
   }

   /**
    * Forwards a status pair to the main activity's UI thread as a UiPostTask with mode 1. When no
    * main activity is registered, the update is dropped. The login screen gets the same task type
    * with mode 0.
    */
   public static void notifyStatusToUi(int status, int subStatus) {
      Activity_Main activity = AppMain.instance.mainActivity;
      if (activity != null) {
         activity.runOnUiThread(new UiPostTask(status, subStatus, 1));
      }
   }

   /**
    * Status 1000 sends the login packet and arms the login timeout. Statuses 1001, 1002 and 1010
    * drop the session flags and report the status. Every other code is ignored.
    */
   @Override
   public void onError(int socketStatus) {
      switch(socketStatus) {
         case 1000: {
            // A pending heartbeat is removed before the login is sent, so it no longer runs while
            // the login is outstanding.
            if (this.heartbeatHandler != null && this.heartbeatTask != null) {
               this.heartbeatHandler.removeCallbacks(this.heartbeatTask);
            }

            // The login packet uses the same message id that onPacket handles as the login reply,
            // with a 512-byte buffer.
            ByteStream writer = new ByteStream(20230603, 512);
            short userType = (short)ClientType.ECT_USER.ordinal();
            short version = (short)6;
            AppMain app = AppMain.instance;
            long userId = app.currentUid;
            short flag = (short)1;
            String serverIdentity;
            // The hashed identity comes from userFolder. When that is empty, it comes from the
            // saved serveridentity preference, which is then cached back into userFolder. A
            // missing preference becomes an empty string, so getBytes never receives null.
            if (app.userFolder != null && !app.userFolder.isEmpty()) {
               serverIdentity = app.userFolder;
            } else {
               serverIdentity = app.getPref("serveridentity");
               if (serverIdentity == null) {
                  serverIdentity = "";
               }
               app.userFolder = serverIdentity;
            }

            byte[] identityBytes = serverIdentity.getBytes(StandardCharsets.US_ASCII);
            // FNV-1a hash of the server identity
            long token = -3750763034362895579L;
            for (byte b : identityBytes) {
               // & binds tighter than ^, so each step computes token ^ (b & 0xFF). The mask
               // matters because Java bytes are signed, and the multiplication wraps modulo 2^64
               // as the 64-bit hash expects.
               token = (token ^ (long)b & 255L) * 1099511628211L;
            }

            // A second hash, of the configured login server, is sent as a 32-bit int right after
            // the command field.
            long baseToken = AppUtils.fnv1aHash(AppMain.instance.serverConfig.loginServer);
            // Field order: command 203, server hash, client type, version 6, uid, flag 1, identity
            // token, then a zero byte, a zero short and a zero int. The reply handler reads back
            // the same layout.
            writer.writeUnsignedShort(203);
            writer.writeInt((int)baseToken);
            writer.writeUnsignedByte(userType);
            writer.writeUnsignedByte(version);
            writer.writeInt((int)userId);
            writer.writeUnsignedByte(flag);
            writer.writeLong(token);
            writer.writeUnsignedByte((short)0);
            writer.writeUnsignedShort((short)0);
            writer.writeInt((int)0L);
            writer.writeMagic();
            byte[] packetBytes = writer.writeSize();
            int packetLen = writer.position;
            this.connection.send(packetBytes, packetLen);
            // The earlier timeout task is removed before it is replaced, so a resend within 8 s
            // does not leave two timeouts pending.
            if (this.loginTimeoutHandler != null) {
               ChatSocketTask prevTask = this.loginTimeoutTask;
               if (prevTask != null) {
                  this.loginTimeoutHandler.removeCallbacks(prevTask);
               }
            }

            if (this.loginTimeoutHandler == null) {
               this.loginTimeoutHandler = new Handler(AppMain.instance.getMainLooper());
            }

            // The login reply in onPacket removes this task. If no reply arrives within 8000 ms,
            // the task runs with code 0.
            ChatSocketTask loginTimeoutTask = new ChatSocketTask(this, 0);
            this.loginTimeoutTask = loginTimeoutTask;
            this.loginTimeoutHandler.postDelayed(loginTimeoutTask, 8000L);
            return;
         }
         case 1001:
         case 1002:
         case 1010:
            break;
         default:
            return;
      }

      // Disconnect statuses continue here. Both flags are cleared and the reconnect task is
      // removed, so the next matching login reply runs the full session setup again.
      this.connecting = false;
      this.authenticated = false;
      this.cancelReconnect();
      // If the login screen is showing, it receives the raw status as a UiPostTask with mode 0.
      if (!this.authenticated) {
         Activity activity = AppMain.instance.loginActivity;
         if (activity != null) {
            activity.runOnUiThread(new UiPostTask(socketStatus, 0, 0));
         }
      }

      // After a kick, the kick handler has already reported its reason, so the generic status and
      // the heartbeat restart are skipped.
      if (!this.serverKicked) {
         notifyStatusToUi(socketStatus, 0);
         this.heartCheck();
      }
   }

   /**
    * Dispatches one packet by the 32-bit little-endian message id at bytes 6 to 9. Each handler
    * then re-parses the packet from its start with a PacketHeader. The packet must hold at least
    * 10 bytes, or ByteBuffer.wrap throws IndexOutOfBoundsException. Unknown ids are ignored.
    */
   @Override
   public void onPacket(byte[] packet, int length) {
      Handler handler = this.mainHandler;
      this.lastReceiveTime = System.currentTimeMillis();

      // the message id is read at offset 6 of the packet
      ByteBuffer buf = ByteBuffer.wrap(packet, 6, 4);
      buf.order(ByteOrder.LITTLE_ENDIAN);
      int messageId = buf.getInt();

      switch (messageId) {
         // Login reply. The timeout is cancelled first, even when the uid turns out not to match.
         case 20230603: {
            if (this.loginTimeoutHandler != null) {
               ChatSocketTask task = this.loginTimeoutTask;
               if (task != null) {
                  this.loginTimeoutHandler.removeCallbacks(task);
               }
            }

            // Reads the same layout the login request writes. Only the uid, the result byte and
            // the server time are kept; the other fields are read only to move the position
            // forward.
            ByteStream reader = new PacketHeader(packet, length);
            reader.readShort();
            reader.readInt();
            reader.readSignedByte();
            reader.readSignedByte();
            long loginUid = reader.readInt();
            reader.readSignedByte();
            reader.readLong();
            short loginResult = reader.readSignedByte();
            reader.readShort();
            long serverTime = reader.readInt();
            AppMain app = AppMain.instance;
            // A reply for another uid changes nothing beyond the cancelled timeout.
            if (loginUid == app.currentUid) {
               app.stickerConfig.lastSeenTime = serverTime;
               // A repeated reply while already authenticated only refreshes lastSeenTime; no
               // timers are rescheduled.
               if (this.authenticated) {
                  break;
               }

               // Setup order: the flags, then the reconnect task after 24000 ms, then a fresh
               // keep-alive after 5000 ms, then status 3 to the main activity.
               this.connecting = false;
               this.authenticated = true;
               this.cancelReconnect();

               ChatSocketTask task = new ChatSocketTask(this, 3);
               this.reconnectTask = task;
               this.reconnectHandler.postDelayed(task, 24000L);

               this.cancelKeepAlive();

               if (this.keepAliveHandler == null) {
                  this.keepAliveHandler = new Handler(AppMain.instance.getMainLooper());
               }

               ChatSocketTask keepAlive = new ChatSocketTask(this, 1);
               this.keepAliveTask = keepAlive;
               this.keepAliveHandler.postDelayed(keepAlive, 5000L);

               notifyStatusToUi(3, 0);
               // Result 5 starts a branding download. Any other result deletes the stored branding
               // files named in BrandingUpdater.files.
               if (loginResult == 5) {
                  // refresh the branding files from the server
                  Context updaterContext = AppMain.instance.getApplicationContext();
                  BrandingUpdater updater = new BrandingUpdater();
                  updater.currentIndex = 0;
                  updater.baseUrl = "";
                  updater.context = updaterContext;
                  updater.onComplete = new RunnableTask(updater, 22);
                  String host = AppMain.instance.serverConfig.loginUrl("");
                  updater.baseUrl = (!host.startsWith("http") ? "http://".concat(host) : host)
                          + "/public/updater/branding/";
                  // The local directory is created before the first download starts.
                  File localDir = new File(updater.getLocalDir());
                  if (!localDir.exists()) {
                     localDir.mkdirs();
                  }

                  List files = BrandingUpdater.files;
                  // Downloading starts with the first listed file. With an empty list, the
                  // completion task runs at once instead.
                  if (!files.isEmpty()) {
                     updater.download((String)files.get(0));
                     return;
                  }

                  RunnableTask onComplete = updater.onComplete;
                  if (onComplete != null) {
                     onComplete.run();
                     return;
                  }
                  break;
               }

               // drop any branding files that are already stored
               Context applicationContext = AppMain.instance.getApplicationContext();
               // Looks in update/branding under the app files directory and deletes only the files
               // that exist.
               File brandingDir = new File(applicationContext.getFilesDir(), "update/branding");
               for (String fileName : BrandingUpdater.files) {
                  File brandingFile = new File(brandingDir, fileName);
                  if (brandingFile.exists()) {
                     brandingFile.delete();
                  }
               }
            }
            break;
         }
         // Kick packet. serverKicked is set before reset so that onError later skips its status
         // report and heartbeat restart. authenticated is captured first because reset clears it.
         case 20230604: {
            ByteStream reader = new PacketHeader(packet, length);
            reader.readShort();
            reader.readInt();
            short kickReason = reader.readSignedByte();
            this.serverKicked = true;
            boolean wasAuthenticated = this.authenticated;
            this.reset();
            // A logged-in session reports the kick only to the main activity, as status 2 with the
            // reason byte. Otherwise the main activity and the login screen are each told if they
            // are present.
            if (wasAuthenticated) {
               notifyStatusToUi(2, kickReason);
               return;
            }

            if (AppMain.instance.mainActivity != null) {
               notifyStatusToUi(2, kickReason);
            }

            Activity activity = AppMain.instance.loginActivity;
            if (activity != null) {
               activity.runOnUiThread(new UiPostTask(2, kickReason, 0));
               return;
            }
            break;
         }
         // Chat message. The fields are clubId (positive only for club messages), sender,
         // receiver, a version that becomes refMid, the server id, the timestamp, two post ids,
         // the body and an optional mention list.
         case 20230605: {
            ByteStream reader = new PacketHeader(packet, length);
            reader.readShort();
            reader.readInt();
            long clubId = reader.readInt();
            long senderId = reader.readInt();
            long receiverId = reader.readInt();
            long msgVersion = reader.readLong();
            long serverMid = reader.readLong();
            long timestamp = reader.readLong();
            long firstUserId = reader.readInt();
            long secondUserId = reader.readInt();
            String bodyText = reader.readString((short)0);
            String mentionRaw;
            // The mention string is read only when more than 4 bytes remain before the limit.
            // Otherwise it is an empty string and the mention handling below is skipped.
            if (reader.position < reader.limit - 4) {
               mentionRaw = reader.readString((short)0);
            } else {
               mentionRaw = "";
            }

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.serverMid = serverMid;
            chatMessage.senderId = senderId;
            chatMessage.recvUid = receiverId;
            chatMessage.groupId = clubId;
            // the maximum version marks a message that arrives unencrypted
            boolean isPlainText = msgVersion == Long.MAX_VALUE;
            // Plain bodies are used directly as text with direction 1. Other bodies go through
            // textDecrypt and body.parse.
            if (isPlainText) {
               chatMessage.body.content = bodyText;
               chatMessage.body.kind = MessageType.EMT_TEXT;
               chatMessage.body.direction = 1;
            } else {
               String decrypted = AppMain.instance.cppLib.textDecrypt(bodyText);
               chatMessage.body.parse(decrypted);
               chatMessage.refMid = msgVersion;
            }

            // Runs after either branch, so the display conversion happens before the message is
            // stored.
            chatMessage.body.content = AppMain.instance.emojiSource.toDisplay(chatMessage.body.content);
            chatMessage.refMid = msgVersion;
            chatMessage.timestamp = timestamp;
            AppMain app = AppMain.instance;
            // The peer is the receiver for your own messages and the sender otherwise; for clubs
            // it becomes the club id. It selects the block key below, e.g. block_user_42 for a
            // direct message from user 42.
            boolean isMyMessage = chatMessage.senderId == app.currentUid;
            long peerId = receiverId;
            if (!isMyMessage) {
               peerId = senderId;
            }

            boolean skipStore;
            boolean isClub;
            String blockKey;
            // Club messages are stored only when the room is known locally, but your own messages
            // are always stored. Direct messages are always stored.
            if (clubId > 0L) {
               chatMessage.postMid = serverMid;
               ChatRoom room = app.chatStore.findRoom(clubId);
               skipStore = room == null;
               blockKey = "block_club_";
               isClub = true;
               peerId = clubId;
            } else {
               // The post ids follow direction: for your own message the first id is postMid and
               // the second recvPost, and the reverse when receiving.
               if (isMyMessage) {
                  chatMessage.postMid = firstUserId;
                  chatMessage.recvPost = secondUserId;
               } else {
                  chatMessage.postMid = secondUserId;
                  chatMessage.recvPost = firstUserId;
               }
               blockKey = "block_user_";
               isClub = false;
               skipStore = false;
            }

            if (!skipStore || isMyMessage) {
               // The database always gets encrypted text. Plain messages are re-encrypted from
               // their protocol string, while encrypted ones are stored exactly as received.
               String storedText = isPlainText ? AppMain.instance.cppLib.textEncrypt(chatMessage.body.toProtocolString()) : bodyText;
               AppMain.instance.dataDb.insertMessage(chatMessage, storedText);
               MessageType kind = chatMessage.body.kind;
               // For image, GIF and audio, a thumbnail download starts only when a thumbnail name
               // exists, no transfer lock is held for this message and the file is not on disk. A
               // repeated packet therefore starts no second download.
               if (kind == MessageType.EMT_IMAGE || kind == MessageType.EMT_IMAGE_GIF || kind == MessageType.EMT_AUDIO) {
                  chatMessage.parseAttachment();
                  TransferManager attachmentDownloader = AppMain.instance.backupDb;
                  if (!chatMessage.thumbnailName.isEmpty()
                          && !attachmentDownloader.locks.containsKey(TransferManager.keyOf(chatMessage))) {
                     String mediaPath = AppMain.instance.fileLocalPath(chatMessage.thumbnailName, chatMessage.body.kind.code, chatMessage.fileName);
                     if (!new File(mediaPath).exists()) {
                        attachmentDownloader.startDownload(chatMessage, false);
                     }
                  }
               }
            }

            // Unknown sender: in a club, a BanTask with mode 0 is posted to the main looper. In a
            // direct chat, a placeholder entry named unknown is cached with type 0.
            if (AppMain.instance.userCache.findItem(chatMessage.senderId) == null) {
               if (isClub) {
                  long sender = chatMessage.senderId;
                  (new Handler(Looper.getMainLooper())).post(new BanTask(0, clubId, sender));
               } else {
                  AppMain.instance.userCache.addItem(chatMessage.senderId, "", "unknown", (short)0);
                  int revision = AppMain.instance.stickerConfig.revision;
               }
            }

            // Mentions count only for other users' club messages. Tokens are split on + or comma
            // and trimmed, e.g. "12, all" gives 12 and all. The first token equal to all or to
            // your own uid decides, and the loop stops there.
            if (clubId > 0L && !isMyMessage) {
               if (!mentionRaw.isEmpty()) {
                  String selfId = String.valueOf(AppMain.instance.currentUid);
                  String[] mentionTokens = mentionRaw.split("[+,]");
                  for (String rawToken : mentionTokens) {
                     String mentionToken = rawToken.trim();
                     if (!mentionToken.equalsIgnoreCase("all") && !mentionToken.equals(selfId)) {
                        continue;
                     }

                     // a mention only counts when the club chat is not open
                     Activity_Chat currentChat = AppMain.instance.chatActivity;
                     if (currentChat == null || currentChat.chatType != 1 || currentChat.chatId != clubId) {
                        AtMeGroupRegistry.addGroup(clubId);
                     }
                     break;
                  }
               }
            }

            // A true block preference hides the message from the UI, even though it has already
            // been stored above.
            if (AppMain.instance.prefs.getBoolean(blockKey + peerId, false)) {
               chatMessage = null;
            }

            if (chatMessage != null) {
               // The attachment is parsed again before the message goes to the main activity's UI
               // thread as TaskRunner code 21. Without a main activity nothing is shown.
               chatMessage.parseAttachment();
               Activity_Main mainActivity = AppMain.instance.mainActivity;
               if (mainActivity != null) {
                  mainActivity.runOnUiThread(new TaskRunner(chatMessage, 21));
                  return;
               }
            }
            break;
         }
         // Profile update for targetId. The subtype byte picks the SyncType with that code, and
         // falls back to ESU_Count when none matches. Two strings are skipped before the value for
         // the subtype is read.
         case 20230606: {
            ByteStream reader = new PacketHeader(packet, length);
            reader.readShort();
            long targetId = reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.tryReadBoolean();
            reader.readShort();
            short updateSubtypeCode = reader.readSignedByte();
            short updateValue = reader.readSignedByte();
            reader.readString((short)0);
            reader.readString((short)0);
            SyncType[] syncTypes = SyncType.values();
            SyncType syncType = SyncType.ESU_Count;
            for (SyncType candidate : syncTypes) {
               if (candidate.code == updateSubtypeCode) {
                  syncType = candidate;
                  break;
               }
            }

            // The switch uses ordinal(), not code, so cases 1, 2, 3 and 15 refer to declaration
            // positions in SyncType.
            switch (syncType.ordinal()) {
               case 1: {
                  // Name change. Blank names are ignored. A trimmed name updates the cache,
                  // updates the user database only when that user is cached, and then notifies the
                  // display and group listeners through mainHandler.
                  String name = reader.readString((short)1);
                  if (!name.trim().isEmpty()) {
                     String newName = name.trim();
                     AppMain app = AppMain.instance;
                     app.userCache.setTitle(newName, targetId);
                     if (app.userDb != null && app.userCache.findItem(targetId) != null) {
                        app.userDb.updateField(targetId, "name", newName);
                     }

                     handler.post(new DisplayNameUpdater(newName, targetId));
                     handler.post(new GroupChangeNotifier(1, targetId));
                     return;
                  }
                  break;
               }
               case 2: {
                  // The signature is stored as read, empty strings included.
                  String sign = reader.readString((short)1);
                  AppMain.instance.userCache.setDescription(sign, targetId);
                  return;
               }
               case 3: {
                  // Avatar change. The cast requires userCache.cache to be a HashMap at runtime. A
                  // cached user gets avatarVersion bumped, then the main activity's user info and
                  // recent list are refreshed.
                  Channel channelInfo = (Channel)((HashMap)AppMain.instance.userCache.cache).get(targetId);
                  if (channelInfo != null) {
                     channelInfo.avatarVersion++;
                  }

                  Activity_Main mainactivity = AppMain.instance.mainActivity;
                  if (mainactivity != null) {
                     mainactivity.refreshUserInfo();
                     AppMain.instance.mainActivity.refreshRecentList();
                     return;
                  }
                  break;
               }
               case 15: {
                  // Name colour. Values 1 to 8 are stored for the user and any other value removes
                  // the entry, e.g. 0 clears it. The map is saved only for a positive targetId,
                  // but listeners are notified either way.
                  ConcurrentHashMap<Long, Integer> colorMap = NameColors.colorMap;
                  if (targetId > 0L) {
                     if (updateValue >= 1 && updateValue <= 8) {
                        colorMap.put(targetId, (int)updateValue);
                     } else {
                        colorMap.remove(targetId);
                     }
                     NameColors.saveNameColors();
                  }

                  handler.post(new GroupChangeNotifier(1, targetId));
                  return;
               }
               default:
                  break;
            }
            break;
         }
         // Group event. The reader is kept in groupInfo.packet so that isSelfMember and the edit
         // loop continue from where the fixed fields end. The operation byte is compared with
         // GroupEventType ordinals.
         case 20230607: {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.groupId = 0L;
            groupInfo.targetId = 0L;
            groupInfo.createdAt = 0L;
            groupInfo.name = "";
            PacketHeader reader = new PacketHeader(packet, length);
            groupInfo.packet = reader;
            reader.readShort();
            reader.readInt();
            groupInfo.groupId = reader.readInt();
            groupInfo.targetId = reader.readInt();
            groupInfo.createdAt = reader.readLong();
            groupInfo.name = reader.readString((short)1);
            short operationType = reader.readSignedByte();

            if (operationType == GroupEventType.ESG_CREATE.ordinal() || operationType == GroupEventType.ESG_MEMBER_ADD.ordinal()) {
               // isSelfMember consumes the member list. When the list has ids but not yours, the
               // room is only refreshed and listeners are told with code 2. Otherwise the club is
               // upserted into the database and room store, and a fixed local text message is
               // saved.
               if (!isSelfMember(groupInfo)) {
                  long groupKey = groupInfo.groupId;
                  AppMain.instance.chatStore.refreshRoom(groupKey);
                  (new Handler(Looper.getMainLooper())).post(new GroupChangeNotifier(2, groupKey));
                  return;
               }

               String groupName = groupInfo.name;
               AppMain.instance.clubDb.upsertClub(groupInfo.groupId, groupInfo.targetId, groupName, "", 1, 0L, groupInfo.createdAt);
               AppMain.instance.chatStore.addRoom(groupInfo.groupId, groupInfo.targetId, groupName, "", (short)1, 0L, groupInfo.createdAt);
               Channel creator = AppMain.instance.userCache.findItem(groupInfo.targetId);
               if (creator != null) {
                  creator.getDisplayLabel();
               }

               AppMain app = AppMain.instance;
               long groupKey = groupInfo.groupId;
               app.saveMessage(1, MessageType.EMT_TEXT.code, groupKey, "\u7fa4\u521b\u5efa\u6210\u529f");
               return;
            }

            // Removal or dismissal. For operation 1 with your own uid absent from the list, the
            // room is refreshed. Every other case posts GroupBroadcastTask mode 0 to the main
            // looper after 100 ms.
            if (operationType == GroupEventType.ESG_MEMBER_DEL.ordinal() || operationType == GroupEventType.ESG_DISMISS.ordinal()) {
               if (operationType == 1 && !isSelfMember(groupInfo)) {
                  long groupKey = groupInfo.groupId;
                  AppMain.instance.chatStore.refreshRoom(groupKey);
                  (new Handler(Looper.getMainLooper())).post(new GroupChangeNotifier(2, groupKey));
                  return;
               }

               (new Handler(Looper.getMainLooper())).postDelayed(new GroupBroadcastTask(groupInfo, 0), 100L);
               return;
            }

            if (operationType == GroupEventType.ESG_MEMBER_EDIT.ordinal()) {
               // The bound is the smaller of length and the reader limit. Entries are read only
               // while more than 4 bytes remain before it.
               int packetLimit = Math.min(length, reader.limit);
               int lastProcessedPosition = -1;
               boolean signChanged = false;
               boolean titleChanged = false;
               boolean parsedAny = false;

               // read the edit entries until the packet end or until the position stops advancing
               while(true) {
                  ByteStream groupPacket = groupInfo.packet;
                  int position = groupPacket.position;
                  if (position >= packetLimit - 4 || position <= lastProcessedPosition) {
                     break;
                  }

                  // The type byte is masked to 0 to 255 before it is compared with EditType codes.
                  int editType = groupPacket.readSignedByte() & 255;
                  // Name edits apply only when non-empty and set titleChanged. Public-text edits
                  // always apply, empty included, and set signChanged. The ban-speak flag goes
                  // into the room's archived field. Hide-member and ban-friend flags are read and
                  // discarded.
                  if (editType == EditType.EET_Group_Name.code) {
                     String newGroupName = groupInfo.packet.readString((short)1);
                     if (!newGroupName.isEmpty()) {
                        ChatRoom chatRoom = AppMain.instance.chatStore.findRoom(groupInfo.groupId);
                        if (chatRoom != null) {
                           chatRoom.title = newGroupName;
                        }

                        AppMain.instance.clubDb.updateClubField(groupInfo.groupId, "name", newGroupName);
                        titleChanged = true;
                     }
                  } else if (editType == EditType.EET_Group_Public.code) {
                     String signature = groupInfo.packet.readString((short)1);
                     ChatRoom chatRoom = AppMain.instance.chatStore.findRoom(groupInfo.groupId);
                     if (chatRoom != null) {
                        chatRoom.subtitle = signature;
                     }

                     AppMain.instance.clubDb.updateClubField(groupInfo.groupId, "sign", signature);
                     signChanged = true;
                  } else if (editType == EditType.EET_Group_Ban_Speak.code) {
                     boolean flag = groupInfo.packet.readBoolean();
                     ChatRoom chatRoom = AppMain.instance.chatStore.findRoom(groupInfo.groupId);
                     if (chatRoom != null) {
                        chatRoom.archived = flag;
                     }
                  } else if (editType == EditType.EET_Group_Hide_Member.code) {
                     groupInfo.packet.readBoolean();
                     AppMain.instance.chatStore.findRoom(groupInfo.groupId);
                  } else {
                     // An unknown edit type ends the loop because its length is unknown. parsedAny
                     // is still set, so no full refresh follows.
                     if (editType != EditType.EET_Group_Ban_Friend.code) {
                        parsedAny = true;
                        break;
                     }
                     groupInfo.packet.readBoolean();
                     AppMain.instance.chatStore.findRoom(groupInfo.groupId);
                  }

                  lastProcessedPosition = position;
                  parsedAny = true;
               }

               // The room is reloaded from the store only when no entry was read, e.g. when the
               // packet ends right after the fixed fields.
               boolean nothingParsed = !parsedAny;
               if (!parsedAny) {
                  AppMain.instance.chatStore.refreshRoom(groupInfo.groupId);
               }

               (new Handler(Looper.getMainLooper())).post(new GroupChangedBroadcast(groupInfo, signChanged, nothingParsed));
               // A title change also posts GroupBroadcastTask mode 1 and refreshes the main
               // activity's user info.
               if (titleChanged) {
                  (new Handler(Looper.getMainLooper())).post(new GroupBroadcastTask(groupInfo, 1));
                  Activity_Main main = AppMain.instance.mainActivity;
                  if (main != null) {
                     main.refreshUserInfo();
                     return;
                  }
               }
               break;
            }

            // Quit events change nothing locally.
            if (operationType == GroupEventType.ESG_QUIT.ordinal()) {
               AppMain.logDebug("User quit group - no action needed");
               return;
            }
            break;
         }
         // Message edit or recall. For your own messages the lookup key is altId, otherwise msgId.
         // The local row id comes from the group table or the user table, and the peer is the club
         // or the other party.
         case 20230609: {
            MessageInfo msgInfo = new MessageInfo();
            msgInfo.chatId = 0L;
            msgInfo.fromId = 0L;
            msgInfo.toId = 0L;
            msgInfo.altId = 0L;
            msgInfo.msgId = 0L;
            msgInfo.flags = 0L;
            msgInfo.text = "";
            ByteStream msgReader = new PacketHeader(packet, length);
            msgReader.readShort();
            msgReader.readInt();
            msgInfo.chatId = msgReader.readInt();
            msgReader.readLong();
            msgInfo.fromId = msgReader.readInt();
            msgInfo.toId = msgReader.readInt();
            msgInfo.altId = msgReader.readInt();
            msgInfo.msgId = msgReader.readInt();
            msgInfo.flags = msgReader.readInt();
            msgReader.tryReadBoolean();
            msgInfo.text = msgReader.readString((short)0);
            long lookupId = msgInfo.msgId;
            AppMain app = AppMain.instance;
            if (msgInfo.fromId == app.currentUid) {
               lookupId = msgInfo.altId;
            }

            long peerId;
            long msgTargetId;
            int isGroupChat;
            if (msgInfo.chatId > 0L) {
               msgTargetId = app.dataDb.findGroupMessageId(msgInfo.chatId, lookupId);
               peerId = msgInfo.chatId;
               isGroupChat = 1;
            } else {
               msgTargetId = app.dataDb.findUserMessageId(lookupId);
               long selfId = AppMain.instance.currentUid;
               long fromId = msgInfo.fromId;
               peerId = selfId == fromId ? msgInfo.toId : fromId;
               isGroupChat = 0;
            }

            // Flag bit 128 keeps the packet text as the replacement text; otherwise the
            // replacement is an empty string. In a club, bit 256 marks a manager deletion whose id
            // is parsed from the text.
            String unsendText = MediaFileUtils.hasFlag((int)msgInfo.flags, 128) ? msgInfo.text : "";
            long mgrAltId;
            if (msgInfo.chatId > 0L && MediaFileUtils.hasFlag((int)msgInfo.flags, 256)) {
               mgrAltId = parseMgrDelId(msgInfo.text);
            } else {
               mgrAltId = 0L;
            }

            // A positive manager-deletion id takes a separate path. The row is marked when it
            // exists locally, the chat state is refreshed through mainHandler, and the normal
            // update is skipped.
            if (mgrAltId > 0L) {
               if (msgTargetId > 0L) {
                  markManagerDeleted(msgTargetId, mgrAltId);
               }

               long dbChatId = msgInfo.chatId;
               handler.post(new ChatStateRefresher(dbChatId, msgTargetId, mgrAltId));
               return;
            }

            // A message with no local row (id 0 or below) is not updated in the database, but an
            // open chat screen is still told.
            if (msgTargetId > 0L) {
               AppMain.instance.dataDb.updateMessage(msgTargetId, msgInfo.chatId > 0L, unsendText, (int)msgInfo.flags);
            }

            if (AppMain.instance.chatActivity != null) {
               String text = msgInfo.text;
               handler.post(new ChatMessageUpdater(isGroupChat, peerId, msgTargetId, text, msgInfo));
               return;
            }
            break;
         }
         // Online status list. A length-prefixed block is copied out and read as a count followed
         // by entries of a uid int and a status byte. A negative length stops processing.
         case 20230610: {
            ByteStream reader = new PacketHeader(packet, length);
            reader.readShort();
            short infoLength = reader.readShort();
            if (infoLength < 0) {
               break;
            }
            byte[] infoBytes = new byte[infoLength];
            int limit = reader.limit;
            int position = reader.position;
            int availLen = limit - position;
            // If fewer bytes remain than the length says, only those are copied. For example, a
            // length of 50 with 30 bytes left copies 30, and the last 20 bytes of infoBytes stay
            // zero.
            if (infoLength < availLen) {
               availLen = infoLength;
            }

            System.arraycopy(reader.data, position, infoBytes, 0, availLen);
            reader.position += availLen;
            ByteStream infoReader = new ByteStream(infoBytes, infoLength);
            short memberCount = infoReader.readShort();

            for(int i = 0; i < memberCount; ++i) {
               long memberUid = infoReader.readInt();
               short memberStatus = infoReader.readSignedByte();
               AppMain app = AppMain.instance;
               // Your own uid's status is not overwritten.
               if (memberUid != app.currentUid) {
                  app.userCache.setStatus(memberStatus, memberUid);
               }
            }

            // The group cache is cleared and rebuilt before UiTask 6 runs on the main activity's
            // UI thread.
            AppMain.instance.groupCache.clear();
            AppMain.instance.groupCache.rebuildTree();
            Activity_Main mainActivity = AppMain.instance.mainActivity;
            if (mainActivity != null) {
               mainActivity.runOnUiThread(new UiTask(6));
               return;
            }
            break;
         }
         // Help event. Rows with the same server id are deleted before the insert, so a resent
         // event leaves one row. evtm is the local clock in seconds.
         case 20230611: {
            ByteStream reader = new PacketHeader(packet, length);
            reader.readShort();
            reader.readInt();
            long serverEventId = reader.readInt();
            reader.readInt();
            long requesterId = reader.readInt();
            String requesterName = reader.readString((short)1);
            String requestMessage = reader.readString((short)1);
            long eventTime = System.currentTimeMillis() / 1000L;
            RecentStore eventStore = AppMain.instance.eventDb;
            eventStore.deleteEvents(serverEventId);
            ContentValues values = new ContentValues();
            values.put("svriid", Long.valueOf(serverEventId));
            values.put("ruid", Long.valueOf(requesterId));
            values.put("rname", requesterName);
            values.put("rmessage", requestMessage);
            values.put("evtm", Long.valueOf(eventTime));
            eventStore.writeDb.insert("help_event", null, values);
            Activity_Main mainActivity = AppMain.instance.mainActivity;
            if (mainActivity != null) {
               // refreshAvatar runs on the UI thread, while refreshUnreadCount is called directly
               // on the current thread.
               mainActivity.runOnUiThread(mainActivity::refreshAvatar);
               mainActivity.refreshUnreadCount();
            }
            return;
         }
         // New friend. The entry is cached with type 1 and the sections are rebuilt before the
         // status is applied; then the recent list is refreshed.
         case 20230612: {
            ByteStream reader = new PacketHeader(packet, length);
            reader.readShort();
            reader.readInt();
            reader.readInt();
            long friendId = reader.readInt();
            short friendStatus = reader.readSignedByte();
            reader.tryReadBoolean();
            String friendName = reader.readString((short)1);
            AppMain.instance.userCache.addItem(friendId, "", friendName, (short)1);
            AppMain.instance.userCache.rebuildSections();
            AppMain.instance.userCache.setStatus(friendStatus, friendId);
            Activity_Main mainActivity = AppMain.instance.mainActivity;
            if (mainActivity != null) {
               mainActivity.refreshRecentList();
            }
            return;
         }
         // Read receipts. groupSize member ids of 8 bytes follow the header, and each is paired
         // with the same readTime for updateReadStatus. A negative size reads no ids. The same
         // data then goes to the main looper in a DelayedSyncTask.
         case 20230615: {
            ByteStream reader = new PacketHeader(packet, length);
            reader.readShort();
            short readType = reader.readSignedByte();
            long groupId = reader.readInt();
            long fromId = reader.readInt();
            reader.readSignedByte();
            long readTime = reader.readInt();
            short groupSize = reader.readShort();
            ArrayList<Long> memberIds = new ArrayList<>();
            for(int i = 0; i < groupSize; ++i) {
               memberIds.add(reader.readLong());
            }

            ArrayList<Long[]> pairs = new ArrayList<>();
            for (Long memberId : memberIds) {
               pairs.add(new Long[]{memberId, readTime});
            }

            AppMain.instance.dataDb.updateReadStatus(readType, pairs);
            (new Handler(Looper.getMainLooper())).post(new DelayedSyncTask(memberIds, readType, groupId, fromId, readTime, groupSize));
            return;
         }
         // Club root uid. Nothing happens when the club id or uid is 0. Otherwise the uid goes to
         // the room and to help_club.rootuid; a database exception is printed and the remaining
         // steps still run. Then the room is refreshed and listeners are told with code 0.
         case 20230616: {
            ByteStream reader = new PacketHeader(packet, length);
            reader.readShort();
            reader.readInt();
            long clubId = reader.readInt();
            reader.readInt();
            long rootUid = reader.readInt();
            if (clubId != 0L && rootUid != 0L) {
               ChatRoom infoRoom = AppMain.instance.chatStore.findRoom(clubId);
               if (infoRoom != null) {
                  infoRoom.myId = rootUid;
               }

               RecentStore clubStore = AppMain.instance.clubDb;
               if (clubStore != null && clubStore.writeDb != null) {
                  try {
                     ContentValues values = new ContentValues();
                     values.put("rootuid", Long.valueOf(rootUid));
                     clubStore.writeDb.update("help_club", values, "cid = ?", new String[]{String.valueOf(clubId)});
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }

               AppMain.instance.chatStore.refreshRoom(clubId);
               (new Handler(Looper.getMainLooper())).post(new GroupChangeNotifier(0, clubId));
               return;
            }
            break;
         }
         default:
            break;
      }
   }

   /**
    * Drops the session. The connection field is detached first, then error info and flags are
    * cleared, the three timer tasks are removed and the network callback is unregistered. The old
    * connection goes to a TaskRunner with code 22 on a new thread, not on the caller's thread.
    */
   public void reset() {
      TcpSocketThread oldConnection = this.connection;
      this.connection = null;
      this.errorMessage = "";
      this.errorCode = 0;
      this.authenticated = false;
      this.connecting = false;
      if (this.heartbeatHandler != null && this.heartbeatTask != null) {
         this.heartbeatHandler.removeCallbacks(this.heartbeatTask);
      }

      this.cancelReconnect();
      this.cancelKeepAlive();
      ConnectivityManager manager = this.connectivityManager;
      if (manager != null) {
         NetworkStateCallback callback = this.networkCallback;
         if (callback != null) {
            manager.unregisterNetworkCallback(callback);
         }
      }

      if (oldConnection != null) {
         (new Thread(new TaskRunner(oldConnection, 22))).start();
      }
   }

   /**
    * Removes every pending post of reconnectTask. It does nothing when the handler or the task is
    * null.
    */
   public void cancelReconnect() {
      if (this.reconnectHandler != null && this.reconnectTask != null) {
         this.reconnectHandler.removeCallbacks(this.reconnectTask);
      }
   }

   /**
    * Removes every pending post of keepAliveTask. It does nothing when the handler or the task is
    * null.
    */
   public void cancelKeepAlive() {
      if (this.keepAliveHandler != null && this.keepAliveTask != null) {
         this.keepAliveHandler.removeCallbacks(this.keepAliveTask);
      }
   }

   // true when the member list is empty or contains the current user
   public static boolean isSelfMember(GroupInfo groupInfo) {
      // Reads an unsigned short count, then that many 32-bit ids. It keeps reading after a match,
      // so the reader always ends just after the list. Ids are masked to unsigned before the
      // comparison, e.g. a raw -1 compares as 4294967295.
      ByteStream memberPacket = groupInfo.packet;
      int memberCount = memberPacket.readShort() & 0xffff;
      if (memberCount == 0) {
         return true;
      }

      long selfId = AppMain.instance.currentUid;
      boolean found = false;

      for(int i = 0; i < memberCount; ++i) {
         if (((long)memberPacket.readInt() & 4294967295L) == selfId) {
            found = true;
         }
      }

      return found;
   }
}
