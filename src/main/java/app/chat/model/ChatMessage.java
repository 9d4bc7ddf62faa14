/*
 * Models one chat message: ids, parties, timing, status and a MessageBody whose content packs
 * attachment fields separated by "||". parseAttachment unpacks those fields according to
 * body.kind, then calls computeScaledSize to derive display dimensions. getAttachmentName reads an
 * optional trailing name field and falls back to the parsed fileName, so it depends on
 * parseAttachment having run. equals and hashCode use localId alone, while clone gives the copy
 * its own body and Point.
 */
package app.chat.model;

import android.graphics.Point;

import com.garmefen.garmefen.AppMain;

import app.chat.protocol.MessageType;
import app.chat.ui.VoicePlayer;
import app.club.dialogs.WindowUtils;
import util.ViewUtils;

import java.util.UUID;

public final class ChatMessage implements Cloneable {
    /**
     * Random per construction and carried into clones by the field copy, but not used by equals or
     * hashCode.
     */
    public final UUID uuid;
    public long localId;
    public long serverMid;
    public long postMid;
    public long recvPost;
    public long senderId;
    public long recvUid;
    public long timestamp;
    public long fileSize;
    public long groupId;
    public long refMid;
    public int status;
    public int mediaType;
    public int width;
    public int height;
    public int scaledWidth;
    public int scaledHeight;
    public String timeLabel;
    public String text;
    public String fileName;
    public String thumbnailName;
    public MessageBody body;
	public VoicePlayer voicePlayer;
    public Point dimensions;
    public final boolean visible;

    public ChatMessage() {
        uuid = UUID.randomUUID();
        localId = 0;
        serverMid = 0;
        postMid = 0;
        recvPost = 0;

        senderId = 0;
        recvUid = 0;

        timestamp = 0;
        refMid = 0;

        body = new MessageBody();
        body.type = 1201;
        body.kind = MessageType.EMT_TEXT;
        body.direction = 1;
        body.content = "";

        body.senderId = 0;
        body.sentAt = 0;
        status = 0;
        groupId = 0;

        mediaType = 0;
        timeLabel = "";
        text = "";
        dimensions = new Point();

        fileName = "";
        fileSize = 0;

        thumbnailName = "";
        width = 0;
        height = 0;
        visible = true;


        scaledWidth = 0;
        scaledHeight = 0;

        voicePlayer = null;
    }

    @Override
    public final ChatMessage clone() {
        ChatMessage copy;
        try {
            // super.clone copies fields shallowly, so body and dimensions are replaced to keep the
            // copy from sharing them; voicePlayer stays shared between both.
            copy = (ChatMessage) super.clone();
            if (body != null)
                copy.body = body.clone();
            if (dimensions != null)
                copy.dimensions = new Point(dimensions.x, dimensions.y);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("", e);
        }
        return copy;
    }

    // Returns the other party of the message as seen by the given user
    public final long resolveSender(long uid) {
        long other = 0;
        // Group messages resolve to the group id whatever uid is. Example: groupId 0, senderId 5,
        // recvUid 9: uid 5 yields 9, uid 9 yields 5.
        if (groupId > 0) {
            other = groupId;
        } else {
            if (uid == senderId)
                other = recvUid;
            else
                other = senderId;
        }
        return other;
    }

    public final String getTimeLabel() {
        // Formatted once from timestamp and cached; a later timestamp change shows only after
        // timeLabel is set back to empty.
        if (timeLabel.isEmpty())
            timeLabel = WindowUtils.formatTime(timestamp, true);
        return timeLabel;
    }

    /**
     * Uses only localId, matching equals, so messages with the same localId act as one key in
     * hash-based collections.
     */
    @Override
    public final int hashCode() {
        return Long.hashCode(localId);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ChatMessage))
            return false;
        ChatMessage other = (ChatMessage) obj;
        return localId == other.localId;
    }

    /**
     * Long.parseLong throws NumberFormatException for null, empty or non-numeric text such as
     * "12a", which becomes 0 here.
     */
    public static long parseLongOrZero(String s) {
        long value = 0;
        try {
            value = Long.parseLong(s);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    public final void parseAttachment() {
        // String.split drops trailing empty fields, so content with fewer parts than a kind needs
        // leaves the earlier field values untouched.
        String parts[] = body.content.split("\\|\\|");
        // Folder content is name||size, with no thumbnail part.
        if (body.kind == MessageType.EMT_FOLDER) {
            if (parts.length >= 1)
                fileName = parts[0];
            if (parts.length >= 2)
                fileSize = parseLongOrZero(parts[1]);
        } else {
            if (parts.length > 0)
                thumbnailName = parts[0];

			// Audio needs thumbnail||size||third field||name; the third field is stored in width.
			if (body.kind == MessageType.EMT_AUDIO){
                if (parts.length >= 4) {
                    fileSize = parseLongOrZero(parts[1]);
                    width = (int) parseLongOrZero(parts[2]);
                    fileName = parts[3];
                }
            } else if (body.kind == MessageType.EMT_FILE) {
                if (parts.length >= 3) {
                    fileSize = parseLongOrZero(parts[1]);
                    fileName = parts[2];
                }
            } else if (body.kind == MessageType.EMT_IMAGE || body.kind == MessageType.EMT_IMAGE_GIF
                    || body.kind == MessageType.EMT_VIDEO) {
                // Example: "t.jpg||800||600||51200||a.jpg" gives thumbnailName t.jpg, width 800,
                // height 600, fileSize 51200, fileName a.jpg.
                if (parts.length >= 5) {
                    width = (int) parseLongOrZero(parts[1]);
                    height = (int) parseLongOrZero(parts[2]);
                    fileSize = parseLongOrZero(parts[3]);
                    fileName = parts[4];
                }
            }
        }
        // Runs for every kind, so scaledWidth and scaledHeight follow the width and height just
        // parsed.
        computeScaledSize();
    }

    public final String getAttachmentName() {
        // The optional name sits one position past the fields parseAttachment reads: index 4 for
        // audio, 5 for images and video, 3 for files.
        String parts[] = body.content.split("\\|\\|");

        if (body.kind == MessageType.EMT_AUDIO){
            return parts.length < 5 ? fileName : parts[4];
        } else if (body.kind == MessageType.EMT_IMAGE || body.kind == MessageType.EMT_IMAGE_GIF
                || body.kind == MessageType.EMT_VIDEO) {

            return parts.length < 6 ? fileName : parts[5];
        } else if (body.kind == MessageType.EMT_FILE) {
            return parts.length < 4 ? fileName : parts[3];

        }
        return fileName;
    }

    public final void computeScaledSize() {
        if (width <= 0 || height <= 0) {
            scaledWidth = 0;
            scaledHeight = 0;
        } else {
            // The bound is 60 percent of AppMain.instance.pendingCount minus 56 dp in pixels; with
            // pendingCount 1080 the first term is 648.
            double max = (double) AppMain.instance.pendingCount * 0.6 - (double) ViewUtils.dpToPx(56);
            Offset size = ViewUtils.fitSize(width, height, max);

            scaledWidth = (int) size.offsetX;
            scaledHeight = (int) size.offsetY;
        }
    }

    public final int getFlag() {


        // 1 marks a message with a group, 0 one without.
        if (groupId > 0)
            return 1;

        return 0;
    }
}
