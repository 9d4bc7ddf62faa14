package app.chat.model;

import android.graphics.Point;

import com.garmefen.garmefen.AppMain;

import app.chat.protocol.MessageType;
import app.chat.ui.VoicePlayer;
import app.club.dialogs.WindowUtils;
import util.ViewUtils;

import java.util.UUID;

public final class ChatMessage implements Cloneable {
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
        ChatMessage conversationmessage;
        try {
            conversationmessage = (ChatMessage) super.clone();
            if (body != null)
                conversationmessage.body = body.clone();
            if (dimensions != null)
                conversationmessage.dimensions = new Point(dimensions.x, dimensions.y);
        } catch (CloneNotSupportedException clonenotsupportedexception) {
            throw new RuntimeException("", clonenotsupportedexception);
        }
        return conversationmessage;
    }

    // Returns the other party of the message as seen by the given user
    public final long resolveSender(long l) {
        long l1 = 0;
        if (groupId > 0) {
            l1 = groupId;
        } else {
            if (l == senderId)
                l1 = recvUid;
            else
                l1 = senderId;
        }
        return l1;
    }

    public final String getTimeLabel() {
        if (timeLabel.isEmpty())
            timeLabel = WindowUtils.formatTime(timestamp, true);
        return timeLabel;
    }

    @Override
    public final int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ChatMessage))
            return false;
        ChatMessage conversationmessage = (ChatMessage) obj;
        return localId == conversationmessage.localId;
    }

    public static long parseLongOrZero(String s) {
        long l = 0;
        try {
            l = Long.parseLong(s);
        } catch (NumberFormatException numberformatexception) {
        }
        return l;
    }

    public final void parseAttachment() {
        String as[] = body.content.split("\\|\\|");
        if (body.kind == MessageType.EMT_FOLDER) {
            if (as.length >= 1)
                fileName = as[0];
            if (as.length >= 2)
                fileSize = parseLongOrZero(as[1]);
            if (as.length >= 3) {
                String s1 = as[2];
            }
        } else {
            if (as.length > 0)
                thumbnailName = as[0];

			if (body.kind == MessageType.EMT_AUDIO){
                if (as.length >= 4) {
                    fileSize = parseLongOrZero(as[1]);
                    width = (int) parseLongOrZero(as[2]);
                    fileName = as[3];
                }
            } else if (body.kind == MessageType.EMT_FILE) {
                if (as.length >= 3) {
                    fileSize = parseLongOrZero(as[1]);
                    fileName = as[2];
                }
            } else if (body.kind == MessageType.EMT_IMAGE || body.kind == MessageType.EMT_IMAGE_GIF
                    || body.kind == MessageType.EMT_VIDEO) {
                if (as.length >= 5) {
                    width = (int) parseLongOrZero(as[1]);
                    height = (int) parseLongOrZero(as[2]);
                    fileSize = parseLongOrZero(as[3]);
                    fileName = as[4];
                }
            }
        }
        computeScaledSize();
    }

    public final String getAttachmentName() {
        String as[] = body.content.split("\\|\\|");

        if (body.kind == MessageType.EMT_AUDIO){
            return as.length < 5 ? fileName : as[4];
        } else if (body.kind == MessageType.EMT_IMAGE || body.kind == MessageType.EMT_IMAGE_GIF
                || body.kind == MessageType.EMT_VIDEO) {

            return as.length < 6 ? fileName : as[5];
        } else if (body.kind == MessageType.EMT_FILE) {
            return as.length < 4 ? fileName : as[3];

        }
        return fileName;
    }

    public final void computeScaledSize() {
        if (width <= 0 || height <= 0) {
            scaledWidth = 0;
            scaledHeight = 0;
        } else {
            double d = width;
            double d1 = height;
            double d2 = (double) AppMain.instance.pendingCount * 0.6 - (double) ViewUtils.dpToPx(56);
            Offset displaysize = ViewUtils.fitSize(d, d1, d2);

            scaledWidth = (int) displaysize.offsetX;
            scaledHeight = (int) displaysize.offsetY;
        }
    }

    public final int getFlag() {


        if (groupId > 0)
            return 1;

        return 0;
    }
}
