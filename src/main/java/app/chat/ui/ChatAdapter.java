/*
 * Feeds a RecyclerView with chat rows built from a list of ChatMessage objects. getItemViewType
 * turns each message's kind, group id and sender into a numeric code. onCreateViewHolder maps that
 * code through RecordType.BY_CODE to a row layout and caches the layout's child views in a
 * ChatViewHolder. onBindViewHolder fills those views, moves the avatar and bubble to the right or
 * left side with a ConstraintSet, and attaches click handlers. addMessage skips known ids, adds a
 * date-divider message when a new day starts, and measures text messages off screen, storing their
 * size in the shared fileStore.target list that binding reads back; it then sorts and notifies.
 * The mode and threadId fields key those stored sizes, and theme colours, the current user id and
 * shared stores are read from the ThemeManager and AppMain singletons at bind time.
 */
package app.chat.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinelin.adprogressbarlib.AdCircleProgress;
import com.prinelin.emoji.EmojiTextView;
import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.actions.RowLongClickListener;
import app.chat.ItemLongClickListener;
import app.chat.model.ChatMessage;
import app.chat.model.ChatRoom;
import app.chat.model.Channel;
import app.chat.model.Member;
import app.chat.model.MessageBody;
import app.chat.model.Schedule;
import app.chat.protocol.MessageType;
import app.chat.protocol.RecordType;
import app.club.dialogs.TransferManager;
import app.club.dialogs.FileTypeTable;
import app.club.dialogs.MediaFileUtils;
import app.data.NameColors;
import app.dialog.LoginDialogHandler;
import app.media2.AppUtils;
import app.sort.MessageComparator;
import theme.ThemeManager;
import app.transfer.TransferProgress;
import util.ViewUtils;

import pl.droidsonroids.gif.GifImageView;


/**
 * The list is a raw ArrayList whose items are cast to ChatMessage at each read, and every holder
 * this adapter creates is a ChatViewHolder that binding casts back to.
 */
public final class ChatAdapter extends RecyclerView.Adapter {

    /**
     * Passed to image long-click listeners and voice players during binding; bindSenderName reads
     * AppMain.instance.chatActivity instead of this field.
     */
    public Activity_Chat chatActivity;
    /**
     * Used by onCreateViewHolder to inflate every row layout, so it must be set before the first
     * row is created.
     */
    public LayoutInflater inflater;

    // ── Data set ───────────────────────────────────────────────────────────
    public ArrayList messages;
    /**
     * Copied once per bind: value 1 shows sender names on incoming rows, value 0 enables the read
     * tick on own rows, and together with threadId it keys the cached text sizes.
     */
    public int mode;
    /**
     * Stored as startMillis in each cached size entry and compared only when mode is not 0.
     */
    public long threadId;

    public Activity_Chat hostActivity;

    // ── Date grouping ────────────────────────────────────────────────────────
    public String lastDate;

    // Message-status icon resources by key
    public static final HashMap STATUS_ICONS;

    static {
        // Each key is one of the strings that onBindViewHolder passes to setStateIcon, mapped to
        // its drawable id.
        STATUS_ICONS = new HashMap();
        STATUS_ICONS.put("msg_failed", R.drawable.msg_failed);
        STATUS_ICONS.put("msg_read", R.drawable.msg_read);
        STATUS_ICONS.put("msg_delivered", R.drawable.msg_delivered);
    }

    /**
     * Applies the speech-bubble tint background on a UI element.
     * Incoming messages: inputColor tint; own messages: iconColor tint.
     */
    public static void applyBubbleTint(View bubbleView, boolean isIncoming) {
        // Incoming bubbles take the theme's inputColor and own bubbles its iconColor. Callers
        // decide isIncoming by comparing senderId with AppMain's current uid.
        if (isIncoming) {
            bubbleView.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getInstance().theme.inputColor));
        } else {
            bubbleView.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getInstance().theme.iconColor));
        }
        // SRC_ATOP draws the tint only where the background drawable already has pixels, so the
        // bubble shape and its transparent corners keep their outline.
        bubbleView.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Resolves a sender's display name and colour, then writes both onto the
     * username view of the given view-holder.
     * Precedence: member list of the open room; fall back to the cached user record.
     */
    public static void bindSenderName(ChatMessage m, ChatViewHolder h) {
        // timeText holds R.id.tv_username in every layout (see onCreateViewHolder), so layouts
        // without that view get no name at all and the lookups are skipped.
        if (h.timeText == null) {
            return;
        }
        String name = "";

        AppMain mainRef = AppMain.instance;
        Activity_Chat activeRoom = mainRef.chatActivity;
        // The member list is only consulted while a chat screen is open with chatType 1, and the
        // room is found by that screen's chatId, not by the message's groupId.
        if (activeRoom != null && activeRoom.chatType == 1) {
            ChatRoom thread = mainRef.chatStore.findRoom(activeRoom.chatId);
            if (thread != null) {
                Member p = thread.findMember(m.senderId);
                if (p != null) {
                    name = p.getDisplayName();
                }
            }
        }

        // The user cache is tried when the room gave no member or the member's display name was
        // empty.
        if (name.isEmpty()) {
            Channel rec = AppMain.instance.userCache.findUser(m.senderId);
            if (rec != null) {
                String senderName = rec.name;
                // The cached label is used only when name is non-empty and not the literal
                // "unknown".
                if (senderName != null && !senderName.isEmpty() && !"unknown".equals(rec.name)) {
                    name = rec.getDisplayLabel();
                }
            }
        }

        // When neither source gives a name, the open chat screen is asked to load its members.
        // This bind still writes an empty name; a later bind can pick the name up.
        if (name.isEmpty()) {
            Activity_Chat ca = AppMain.instance.chatActivity;
            if (ca != null) {
                ca.loadGroupMembers();
            }
        }

        h.timeText.setText(name);
        // NameColors gets the sender id and the theme's secondaryTextColor, so the colour is set
        // together with the text.
        NameColors.applyNameColor(h.timeText, m.senderId, ThemeManager.getInstance().theme.secondaryTextColor);
    }

    @Override
    public final int getItemCount() {
        return this.messages.size();
    }

    // ── Data operations ──────────────────────────────────────────────────────
    @Override
    public final long getItemId(int position) {
        // The id is the row's adapter position, so it follows the row's place in the list rather
        // than the message itself.
        return position;
    }

    /**
     * Maps message kind, group state and sender to a view-type code.
     */
    @Override
    public final int getItemViewType(int position) {
        // isGroup holds for any positive groupId and isOther compares with AppMain's current uid.
        // For example, an incoming text with groupId 0 returns 1, and the same text in a group
        // returns 3.
        ChatMessage m = (ChatMessage) this.messages.get(position);
        boolean isGroup = m.groupId > 0L;
        boolean isOther = m.senderId != AppMain.instance.currentUid;
        switch (m.body.kind.ordinal()) {
            // Each code is a tens base per kind plus 1 for another sender, 2 for own, and 3 or 4
            // for a group message. For example, an own group voice message is 30 + 4 = 34. Every
            // code must be a key in RecordType.BY_CODE, or h() falls back to ERRT_Unknown.
            case 1:
                if (isGroup) return isOther ? 3 : 4;
                return isOther ? 1 : 2;

            case 2:
                if (isGroup) return isOther ? 13 : 14;
                return isOther ? 11 : 12;

            case 3:
                if (isGroup) return isOther ? 23 : 24;
                return isOther ? 21 : 22;

            case 4: // voice
                if (isGroup) return isOther ? 33 : 34;
                return isOther ? 31 : 32;

            case 5: // video
                if (isGroup) return isOther ? 53 : 54;
                return isOther ? 51 : 52;

            // Files and folders share codes 41 to 44 and therefore the same row layouts;
            // onBindViewHolder tells them apart by ordinal 6 or 8.
            case 6: // file
            case 8: // folder
                if (isGroup) return isOther ? 43 : 44;
                return isOther ? 41 : 42;

            // Ordinals 7 and 9 ignore group state and sender, so every such row gets one fixed
            // code.
            case 7:
                return 101;

            case 9:
                return 102;

            // Ordinals not listed, including 0, return 0, and onCreateViewHolder resolves that
            // code through BY_CODE like any other.
            default:
                return 0;
        }
    }

    /**
     * Binds a message to its view holder.
     * The message is taken at the holder's own adapter position; the row
     * constraints are adjusted with a constraint set before applying them.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ChatViewHolder h = (ChatViewHolder) vh;
        // The fields are read once into locals, so the whole bind works against one list reference
        // and one mode value.
        Activity_Chat activityRef = this.chatActivity;
        ArrayList snap = this.messages;
        int modeSnap = this.mode;

        // ── Resolve the holder's position; -1 when it is detached ──
        int pos = h.getBindingAdapterPosition();

        View root = h.container;
        // The bounds check against the snapshot skips the bind entirely when the holder's position
        // is not inside the current list.
        if (pos < 0 || pos >= snap.size()) return;
        ChatMessage m = (ChatMessage) snap.get(pos);
        boolean isMine = m.senderId == AppMain.instance.currentUid;

        // ── Constraint baseline — anchors avatar to its own edge ──────────
        ConstraintSet cs = new ConstraintSet();
        // The set starts as a copy of the row's current constraints. Edits only take effect when a
        // kind's branch calls applyTo, and the date and default branches never call it, so the
        // avatar changes above are dropped for those rows.
        cs.clone((ConstraintLayout) root);
        // In ConstraintSet, 1 is LEFT, 2 is RIGHT and 0 is the parent. Own messages pin the
        // avatar's right edge to the parent's right edge with an 8 dp margin; incoming ones pin
        // its left edge to the parent's left edge.
        if (isMine) {
            cs.clear(R.id.iv_userhead, 1);
            cs.connect(R.id.iv_userhead, 2, 0, 2);
            cs.setMargin(R.id.iv_userhead, 2, ViewUtils.dpToPx(8));
            // With flag 1 the username view is also cleared from the left and attached to the
            // avatar's left side.
            if (m.getFlag() == 1) {
                cs.clear(R.id.tv_username, 1);
                cs.connect(R.id.tv_username, 2, R.id.iv_userhead, 1);
            }
        } else {
            cs.clear(R.id.iv_userhead, 2);
            cs.connect(R.id.iv_userhead, 1, 0, 1);
            cs.setMargin(R.id.iv_userhead, 1, ViewUtils.dpToPx(8));
        }

        // ── Per-type content binding ─────────────────────────────────────────
        switch (m.body.kind.ordinal()) {

            // ── EMT_TEXT / EMT_TIPS ──
            case 1:
            case 7:
                // Only text messages are anchored to the avatar here. Tips share this branch but
                // keep the positions their own layout defines.
                if (m.body.kind == MessageType.EMT_TEXT) {
                    if (isMine) {
                        cs.clear(R.id.tv_chatcontent, 1);
                        cs.connect(R.id.tv_chatcontent, 2, R.id.iv_userhead, 1);
                        h.contentText.setBackgroundResource(R.drawable.chatto_bg);
                        cs.setMargin(R.id.tv_chatcontent, 2, ViewUtils.dpToPx(8));
                    } else {
                        cs.clear(R.id.tv_chatcontent, 2);
                        cs.connect(R.id.tv_chatcontent, 1, R.id.iv_userhead, 2);
                        h.contentText.setBackgroundResource(R.drawable.chatfrom_bg);
                        cs.setMargin(R.id.tv_chatcontent, 1, ViewUtils.dpToPx(8));
                    }
                }

                // Restore cached text dimensions if present
                LoginDialogHandler fh = AppMain.instance.fileStore;
                long fTs = this.threadId;
                long fMsgId = m.localId;
                // Each entry is a Schedule written by addMessage whose fields act as key and
                // value: dayOfWeek holds the mode, startMillis the thread id, endMillis the
                // message localId, repeatCount the measured width and priority the measured
                // height.
                ArrayList fileList = (ArrayList) fh.target;
                int fi = 0;
                Object fm;
                // fm ends up null when no entry matches. In mode 0 the thread id is ignored, so
                // message 42 matches any entry with dayOfWeek 0 and endMillis 42, while other
                // modes also need startMillis equal to threadId.
                while (true) {
                    if (fi >= fileList.size()) {
                        fm = null;
                        break;
                    }
                    fm = fileList.get(fi);
                    Schedule fileInfo = (Schedule) fm;
                    if (modeSnap == fileInfo.dayOfWeek) {
                        if (modeSnap != 0) {
                            if (fileInfo.endMillis == fMsgId && fileInfo.startMillis == fTs) {
                                break;
                            }
                        } else {
                            if (fileInfo.endMillis == fMsgId) {
                                break;
                            }
                        }
                    }
                    fi++;
                }
                // A hit restores the measured width and height as fixed layout params, so the
                // bubble keeps its size without a fresh measure. setTextSize takes sp from
                // prefs.pendingCount, and the maximum width is AppMain.pendingCount minus 284
                // pixels.
                if (fm != null) {
                    int fps = AppMain.instance.prefs.pendingCount;
                    h.contentText.setTextSize(fps);
                    h.contentText.setMaxWidth(AppMain.instance.pendingCount - 284);
                    ViewGroup.MarginLayoutParams tlp = (ConstraintLayout.LayoutParams) h.contentText.getLayoutParams();
                    tlp.width = ((Schedule) fm).repeatCount;
                    tlp.height = ((Schedule) fm).priority;
                    h.contentText.setLayoutParams(tlp);
                }

                if (m.body.kind == MessageType.EMT_TIPS) {
                    if (h.fileNameText != null) {
                        h.fileNameText.setText(m.getTimeLabel());
                    }
                    boolean isRight;
                    // Own tips get the iconColor tint and right-side padding. Incoming tips get
                    // inputColor and, in mode 1, the sender name.
                    if (m.senderId == AppMain.instance.currentUid) {
                        applyBubbleTint(h.contentText, false);
                        isRight = true;
                    } else {
                        applyBubbleTint(h.contentText, true);
                        // Group chat shows sender name beside avatar
                        if (modeSnap == 1) {
                            bindSenderName(m, h);
                        }
                        isRight = false;
                    }
                    if (h.fileNameText != null) {
                        h.fileNameText.setTextColor(ThemeManager.getInstance().theme.shadowColor);
                    }
                    int tps = AppMain.instance.prefs.pendingCount;
                    h.contentText.setTextSize(tps);
                    LoginDialogHandler.setTextPadding(isRight, h.contentText);
                    // Management-removal tips carry the remover's id
                    MessageBody body = m.body;
                    String raw = body != null ? body.content : null;
                    // A tip whose content starts with mgrdel: is replaced by one of five string
                    // resources, chosen by comparing the id parsed from the content with the
                    // sender id and the current user.
                    if (body != null && body.kind == MessageType.EMT_TIPS && raw != null && raw.startsWith("mgrdel:")) {
                        TextView tv = h.contentText;
                        AppMain app = AppMain.instance;
                        long selfId = app.currentUid;
                        long replyKey = AppUtils.parseMgrDelId(m.body.content);
                        long oPeerUid = m.senderId;
                        String msg;
                        // Worked case: parsed id 7, sender 7, current user 9 gives
                        // mgrdel_self_other with the name for 7. Parsed id 9, sender 7, current
                        // user 9 gives mgrdel_me_other with the name for 7.
                        if (replyKey == oPeerUid) {
                            if (replyKey == selfId) {
                                msg = app.getString(R.string.mgrdel_self_me);
                            } else {
                                msg = app.getString(R.string.mgrdel_self_other,
                                        AppUtils.getDisplayName(m.groupId, replyKey));
                            }
                        } else if (replyKey == selfId) {
                            msg = app.getString(R.string.mgrdel_me_other,
                                    AppUtils.getDisplayName(m.groupId, oPeerUid));
                        } else if (oPeerUid == selfId) {
                            msg = app.getString(R.string.mgrdel_other_me,
                                    AppUtils.getDisplayName(m.groupId, replyKey));
                        } else {
                            // Neither id is the current user, so both names are passed, the parsed
                            // id's name first and the sender's second.
                            msg = app.getString(R.string.mgrdel_other_other,
                                    AppUtils.getDisplayName(m.groupId, replyKey),
                                    AppUtils.getDisplayName(m.groupId, oPeerUid));
                        }
                        tv.setText(msg);
                        h.contentText.setTextColor(ThemeManager.getInstance().theme.shadowColor);
                    } else {
                        // Any other tip shows its raw content, in panelColor when it is the
                        // current user's and in placeholderColor otherwise.
                        h.contentText.setText(m.body.content);
                        if (isRight) {
                            h.contentText.setTextColor(ThemeManager.getInstance().theme.panelColor);
                        } else {
                            h.contentText.setTextColor(ThemeManager.getInstance().theme.placeholderColor);
                        }
                    }
                } else {
                    // Plain text message
                    if (h.fileNameText != null) {
                        h.fileNameText.setText(m.getTimeLabel());
                    }
                    boolean isRight;
                    // Plain text follows the same tint and padding rules as tips, with the sender
                    // name shown only in mode 1 for incoming rows.
                    if (m.senderId == AppMain.instance.currentUid) {
                        applyBubbleTint(h.contentText, false);
                        isRight = true;
                    } else {
                        applyBubbleTint(h.contentText, true);
                        if (modeSnap == 1) {
                            bindSenderName(m, h);
                        }
                        isRight = false;
                    }
                    h.fileNameText.setTextColor(ThemeManager.getInstance().theme.shadowColor);
                    int tps = AppMain.instance.prefs.pendingCount;
                    h.contentText.setTextSize(tps);
                    LoginDialogHandler.setTextPadding(isRight, h.contentText);
                    h.contentText.setText(m.body.content);
                    if (isRight) {
                        h.contentText.setTextColor(ThemeManager.getInstance().theme.panelColor);
                    } else {
                        h.contentText.setTextColor(ThemeManager.getInstance().theme.placeholderColor);
                    }

                    // ── Replace URL spans with the app's own clickable spans ──────
                    CharSequence cs2 = h.contentText.getText();
                    // getText returns a Spannable only when styled text was stored. Each URLSpan's
                    // URL and range are read from the original text, all spans are cleared from a
                    // copy, and a UrlClickableSpan is set over each saved range.
                    if (cs2 instanceof Spannable) {
                        int endIndex = cs2.length();
                        Spannable sp = (Spannable) h.contentText.getText();
                        URLSpan[] urls = sp.getSpans(0, endIndex, URLSpan.class);
                        SpannableStringBuilder ssb = new SpannableStringBuilder(cs2);
                        // clearSpans removes every span from the copy, not only the URL ones,
                        // before the replacements are added.
                        ssb.clearSpans();
                        for (URLSpan u : urls) {
                            String url = u.getURL();
                            UrlClickableSpan uspan = new UrlClickableSpan();
                            uspan.url = url;
                            int start = sp.getSpanStart(u);
                            int end = sp.getSpanEnd(u);
                            // SPAN_EXCLUSIVE_INCLUSIVE makes the span grow over text inserted at
                            // its end but not at its start.
                            ssb.setSpan(uspan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        h.contentText.setText(ssb);
                    }
                    // Link text gets the theme's selectionColor. A tap on the text goes to
                    // DismissChatClickListener and a long press to ItemLongClickListener with code
                    // 3, the code used for text rows.
                    h.contentText.setLinkTextColor(ThemeManager.getInstance().theme.selectionColor);
                    h.contentText.setClickable(true);
                    h.contentText.setOnClickListener(new DismissChatClickListener());
                    h.contentText.setOnLongClickListener(new ItemLongClickListener(m, 3));
                }

                // The anchors set at the top of the method and in this branch are applied together
                // here, for text and tips alike.
                cs.applyTo((ConstraintLayout) root);
                break;

            // ── Image / GIF ──
            case 2:
            case 3:
                // Image and GIF rows show the time in fileNameText, which holds R.id.tv_msgtime.
                if (h.fileNameText != null) {
                    h.fileNameText.setText(m.getTimeLabel());
                }
                h.fileNameText.setTextColor(ThemeManager.getInstance().theme.shadowColor);

                MessageType imgKind = m.body.kind;
                // A missing image view skips listeners and the sender name, not the layout
                imageBinding:
                {
                    // GIFs use gifImage with MessageClickListener and static images use maskImage
                    // with MessageSelectListener. Both get the same long-click listener and a
                    // thumbnail load at the message's scaled width and height, with false as the
                    // fourth argument.
                    if (imgKind != MessageType.EMT_IMAGE_GIF) {

                        // Static image view
                        ImageView gv = h.maskImage;
                        if (gv == null) {
                            break imageBinding;
                        }
                        gv.setClickable(true);
                        gv.setOnClickListener(new MessageSelectListener(m, gv));
                        gv.setOnLongClickListener(new ItemLongClickListener(AppMain.instance, activityRef, gv, m));
                        AppMain.instance.loadThumbnail(h.maskImage, m.thumbnailName, m.body.kind.code, false,
                                m.scaledWidth, m.scaledHeight);

                    } else {

                        // GIF image view
                        GifImageView avG = h.gifImage;
                        if (avG == null) {
                            break imageBinding;
                        }
                        avG.setClickable(true);
                        avG.setOnClickListener(new MessageClickListener(m, avG));
                        avG.setOnLongClickListener(new ItemLongClickListener(AppMain.instance, activityRef, avG, m));
                        AppMain.instance.loadThumbnail(h.gifImage, m.thumbnailName, m.body.kind.code, false,
                                m.scaledWidth, m.scaledHeight);
                    }

                    // ── Sender nickname in group chat ─────────────────────
                    if (modeSnap == 1 && m.senderId != AppMain.instance.currentUid) {
                        bindSenderName(m, h);
                    }
                }

                // The constraint target follows the kind. Incoming pictures attach their left edge
                // to the avatar's left edge; own pictures attach their right edge to the avatar's
                // left edge, each with an 8 dp margin.
                int imgContentId = (m.body.kind == MessageType.EMT_IMAGE_GIF) ? R.id.iv_picture_gif : R.id.iv_picture;
                if (!isMine) {
                    cs.clear(imgContentId, 2);
                    cs.connect(imgContentId, 1, R.id.iv_userhead, 1);
                    cs.setMargin(imgContentId, 1, ViewUtils.dpToPx(8));
                } else {
                    cs.clear(imgContentId, 1);
                    cs.connect(imgContentId, 2, R.id.iv_userhead, 1);
                    cs.setMargin(imgContentId, 2, ViewUtils.dpToPx(8));
                }

                // Constraints are applied first; the sizing below only changes the view's own
                // layout params.
                cs.applyTo((ConstraintLayout) root);

                // ── Size the view to the scaled image ────────────────
                if (m.body.kind == MessageType.EMT_IMAGE_GIF) {
                    // The view is sized to scaledWidth by scaledHeight pixels. setBackground then
                    // swaps in the rounded outline drawable, and setClipToOutline clips the
                    // picture to that outline.
                    ViewGroup.MarginLayoutParams glp = (ConstraintLayout.LayoutParams) h.gifImage.getLayoutParams();
                    glp.width = m.scaledWidth;
                    glp.height = m.scaledHeight;
                    h.gifImage.setBackgroundColor(ThemeManager.getInstance().theme.borderColor);
                    h.gifImage.setLayoutParams(glp);
                    AppMain app2 = AppMain.instance;
                    h.gifImage.setBackground(ContextCompat.getDrawable(app2, R.drawable.round_outline_gif));
                    h.gifImage.setClipToOutline(true);
                } else {
                    ViewGroup.MarginLayoutParams ilp = (ConstraintLayout.LayoutParams) h.maskImage.getLayoutParams();
                    ilp.width = m.scaledWidth;
                    ilp.height = m.scaledHeight;
                    h.maskImage.setBackgroundColor(ThemeManager.getInstance().theme.borderColor);
                    h.maskImage.setLayoutParams(ilp);
                    AppMain app2 = AppMain.instance;
                    h.maskImage.setBackground(ContextCompat.getDrawable(app2, R.drawable.round_outline));
                    h.maskImage.setClipToOutline(true);
                }
                break;

            case 4: // voice
                // For voice rows, readIcon holds R.id.iv_voice (the bubble), nameText
                // R.id.tv_length, errorIcon R.id.iv_voice_animation and downloadIcon
                // R.id.iv_unread_voice.
                boolean isRight3 = m.senderId == AppMain.instance.currentUid;
                if (h.fileNameText != null) {
                    h.fileNameText.setText(m.getTimeLabel());
                }
                h.fileNameText.setTextColor(ThemeManager.getInstance().theme.shadowColor);
                // Own voice bubbles get the iconColor tint and a panelColor length label; incoming
                // ones get inputColor and placeholderColor.
                if (isRight3) {
                    applyBubbleTint(h.readIcon, false);
                    h.nameText.setTextColor(ThemeManager.getInstance().theme.panelColor);
                } else {
                    applyBubbleTint(h.readIcon, true);
                    h.nameText.setTextColor(ThemeManager.getInstance().theme.placeholderColor);
                }
                // The label is m.width followed by a double-quote mark, so a width of 5 shows as
                // 5".
                h.nameText.setText(m.width + "\"");
                // One VoicePlayer is kept on the message and created on its first bind, so it
                // outlives any one row. Its message, icon, activity and animation references are
                // reassigned on every bind to the views now showing the message.
                if (m.voicePlayer == null) {
                    VoicePlayer sp = new VoicePlayer();
                    sp.animation = null;
                    m.voicePlayer = sp;
                }
                VoicePlayer player = m.voicePlayer;
                ImageView animView = h.errorIcon;
                ImageView unreadView = h.downloadIcon;
                player.message = m;
                player.animIcon = unreadView;
                player.chatActivity = activityRef;
                // The drawable of R.id.iv_voice_animation must be an AnimationDrawable, or this
                // cast throws.
                player.animation = (AnimationDrawable) animView.getDrawable();
                View sicon3 = h.statusIcon;
                if (sicon3 != null) {
                    // The avatar view also sends clicks and long clicks to the player. The click
                    // is replaced later in this bind by ResendClickListener, while the long click
                    // stays with the player.
                    sicon3.setOnClickListener(m.voicePlayer);
                    h.statusIcon.setOnLongClickListener(m.voicePlayer);
                }
                h.readIcon.setOnClickListener(m.voicePlayer);
                h.readIcon.setOnLongClickListener(new ItemLongClickListener(m, 4));
                // Group-chat nickname
                if (modeSnap == 1 && m.senderId != AppMain.instance.currentUid) {
                    bindSenderName(m, h);
                }
                // Length-based width, capped at 60% of pendingCount
                int vw = m.width;
                // Worked numbers: a width of 3 gives 60 dp, raised to the 100 dp floor. A width of
                // 8 gives 160 dp. After conversion to pixels the value is capped at 0.6 of
                // pendingCount, so a pendingCount of 1080 allows at most 648.
                int dpW = vw * 20;
                int baseW = 100;
                dpW = ViewUtils.dpToPx(dpW < baseW ? baseW : dpW);
                int maxW = (int) (AppMain.instance.pendingCount * 0.6);
                int finalW = dpW > maxW ? maxW : dpW;
                ViewGroup.MarginLayoutParams vlp = (ConstraintLayout.LayoutParams) h.readIcon.getLayoutParams();
                vlp.width = finalW;
                h.readIcon.setLayoutParams(vlp);
                h.readIcon.requestLayout();
                // Own voice bubbles sit left of the avatar with the outgoing background; incoming
                // ones attach their left edge to the avatar's left edge with the incoming
                // background.
                if (isMine) {
                    cs.clear(R.id.iv_voice, 1);
                    cs.connect(R.id.iv_voice, 2, R.id.iv_userhead, 1);
                    h.readIcon.setBackgroundResource(R.drawable.chatto_bg);
                    cs.setMargin(R.id.iv_voice, 2, ViewUtils.dpToPx(8));
                } else {
                    cs.clear(R.id.iv_voice, 2);
                    cs.connect(R.id.iv_voice, 1, R.id.iv_userhead, 1);
                    h.readIcon.setBackgroundResource(R.drawable.chatfrom_bg);
                    cs.setMargin(R.id.iv_voice, 1, ViewUtils.dpToPx(8));
                }
                cs.applyTo((ConstraintLayout) root);
                // unread dot visibility
                ImageView unread = h.downloadIcon;
                // Own messages never show the dot. Incoming ones hide it when status carries the
                // read flag 32, like the bitwise read check further down.
                if (unread != null) {
                    if (isMine) unread.setVisibility(View.GONE);
                    else if (MediaFileUtils.hasFlag(m.status, 32))
                        unread.setVisibility(View.GONE);
                    else unread.setVisibility(View.VISIBLE);
                }
                // re-bind width after the constraints are applied
                int vw2 = m.width;
                // This reruns the same formula after applyTo, so a width of 8 again yields
                // dpToPx(160) under the same cap. It only rewrites the width in the layout params.
                int dpW_2 = vw2 * 20;
                int baseW_2 = 100;
                dpW_2 = ViewUtils.dpToPx(dpW_2 >= baseW_2 ? dpW_2 : baseW_2);
                int maxW2 = (int) (AppMain.instance.pendingCount * 0.6);
                int finalW2 = dpW_2 > maxW2 ? maxW2 : dpW_2;
                ViewGroup.MarginLayoutParams vlp2 = (ConstraintLayout.LayoutParams) h.readIcon.getLayoutParams();
                vlp2.width = finalW2;
                h.readIcon.setLayoutParams(vlp2);
                break;

            case 5: // video
                if (h.fileNameText != null) {
                    h.fileNameText.setText(m.getTimeLabel());
                    h.fileNameText.setTextColor(ThemeManager.getInstance().theme.shadowColor);
                }

                // Video thumbnails go into maskImage (R.id.iv_picture) with true as the fourth
                // argument, where image rows pass false.
                AppMain.instance.loadThumbnail(
                        h.maskImage,
                        m.thumbnailName,
                        m.body.kind.code,
                        true,
                        m.scaledWidth,
                        m.scaledHeight
                );
                // apply rounded outline clip
                AppMain app3 = AppMain.instance;
                // The rounded outline background with setClipToOutline clips the thumbnail to that
                // shape, as for static images.
                h.maskImage.setBackground(ContextCompat.getDrawable(app3, R.drawable.round_outline));
                h.maskImage.setClipToOutline(true);
                // Group-chat nickname
                if (modeSnap == 1 && m.senderId != AppMain.instance.currentUid) {
                    bindSenderName(m, h);
                }
                // The video picture is anchored like a static image: its right edge to the
                // avatar's left for own rows, its left edge to the avatar's left for incoming
                // ones.
                if (isMine) {
                    cs.clear(R.id.iv_picture, 1);
                    cs.connect(R.id.iv_picture, 2, R.id.iv_userhead, 1);
                    cs.setMargin(R.id.iv_picture, 2, ViewUtils.dpToPx(8));
                } else {
                    cs.clear(R.id.iv_picture, 2);
                    cs.connect(R.id.iv_picture, 1, R.id.iv_userhead, 1);
                    cs.setMargin(R.id.iv_picture, 1, ViewUtils.dpToPx(8));
                }
                cs.applyTo((ConstraintLayout) root);
                // avatarImage holds R.id.iv_play_video in video rows. The play view and the
                // thumbnail get separate click listeners and the long-click codes 2 and 1.
                h.avatarImage.setOnClickListener(new ChatLinkClickListener(m));
                h.maskImage.setOnClickListener(new ChatAttachmentClickListener(m));
                h.maskImage.setOnLongClickListener(new ItemLongClickListener(m, 1));
                h.avatarImage.setOnLongClickListener(new ItemLongClickListener(m, 2));
                break;

            case 6: // file
                if (h.fileNameText != null) {
                    h.fileNameText.setText(m.getTimeLabel());
                }
                // For file rows, playIcon holds R.id.iv_file_container (the bubble),
                // thumbnailImage R.id.iv_file_icon, durationText R.id.tv_file_name and sizeText
                // R.id.tv_file_size.
                if (m.senderId == AppMain.instance.currentUid) {
                    applyBubbleTint(h.playIcon, false);
                } else {
                    applyBubbleTint(h.playIcon, true);
                }
                h.durationText.setTextColor(ThemeManager.getInstance().theme.textColor);
                h.fileNameText.setTextColor(ThemeManager.getInstance().theme.shadowColor);
                // fileSize is formatted for sizeText, and the name taken from fileName goes into
                // durationText.
                String csz = MediaFileUtils.formatFileSize(m.fileSize);
                String cdisp = MediaFileUtils.getFileName(m.fileName);
                h.durationText.setText(cdisp);
                h.sizeText.setText(csz);
                h.sizeText.setTextColor(ThemeManager.getInstance().theme.disabledColor);
                // Icon by file extension
                String cpath = m.fileName;
                // The extension is checked against the lists in AppMain.fileTypeLists in a fixed
                // order, and the first hit wins. pdf, psd and ai are compared as literals, so cext
                // must not be null to reach them. Entries in the fonts list and anything unmatched
                // get extension_default.
                String cext = MediaFileUtils.getFileExtension(cpath);
                FileTypeTable isLx = AppMain.instance.fileTypeLists;
                int ciconRes;
                if (isLx.images.indexOf(cext) >= 0) ciconRes = R.drawable.extension_photo;
                else if (isLx.audio.indexOf(cext) >= 0) ciconRes = R.drawable.extension_music;
                else if (isLx.video.indexOf(cext) >= 0) ciconRes = R.drawable.extension_movie;
                else if (isLx.archives.indexOf(cext) >= 0) ciconRes = R.drawable.extension_zip;
                else if (isLx.docs.indexOf(cext) >= 0) ciconRes = R.drawable.extension_word;
                else if (isLx.web.indexOf(cext) >= 0) ciconRes = R.drawable.extension_html;
                else if (isLx.sheets.indexOf(cext) >= 0) ciconRes = R.drawable.extension_excel;
                else if (isLx.slides.indexOf(cext) >= 0) ciconRes = R.drawable.extension_ppt;
                else if (isLx.fonts.indexOf(cext) >= 0) ciconRes = R.drawable.extension_default;
                else if (cext.equals("pdf")) ciconRes = R.drawable.extension_pdf;
                else if (isLx.text.indexOf(cext) >= 0) ciconRes = R.drawable.extension_txt;
                else if (cext.equals("psd")) ciconRes = R.drawable.extension_psd;
                else if (cext.equals("ai")) ciconRes = R.drawable.extension_ai;
                else ciconRes = R.drawable.extension_default;
                h.thumbnailImage.setImageResource(ciconRes);
                // Progress shown only for status 1
                if (m.status != 1) {
                    // INVISIBLE keeps the bar's space in the layout, so the bubble does not shift
                    // when progress appears.
                    h.progressBar.setVisibility(View.INVISIBLE);
                } else {
                    h.progressBar.setVisibility(View.VISIBLE);
                }
                // Group-chat sender nickname
                if (modeSnap == 1 && m.senderId != AppMain.instance.currentUid) {
                    bindSenderName(m, h);
                }
                h.playIcon.setClickable(true);
                // A tap on the file bubble runs ChatDeleteClickListener and a long press uses code
                // 5.
                h.playIcon.setOnClickListener(new ChatDeleteClickListener(m));
                h.playIcon.setOnLongClickListener(new ItemLongClickListener(m, 5));
                if (isMine) {
                    cs.clear(R.id.iv_file_container, 1);
                    cs.connect(R.id.iv_file_container, 2, R.id.iv_userhead, 1);
                    h.playIcon.setBackgroundResource(R.drawable.chatto_bg);
                    cs.setMargin(R.id.iv_file_container, 2, ViewUtils.dpToPx(8));
                } else {
                    // Incoming file bubbles attach their left edge to the avatar's right edge, and
                    // the avatar's left margin is set to 8 dp again.
                    cs.clear(R.id.iv_file_container, 2);
                    cs.connect(R.id.iv_file_container, 1, R.id.iv_userhead, 2);
                    cs.setMargin(R.id.iv_userhead, 1, ViewUtils.dpToPx(8));
                    h.playIcon.setBackgroundResource(R.drawable.chatfrom_bg);
                    cs.setMargin(R.id.iv_file_container, 1, ViewUtils.dpToPx(8));
                }
                cs.applyTo((ConstraintLayout) root);
                break;

            case 8: // folder
                if (h.fileNameText != null) {
                    h.fileNameText.setText(m.getTimeLabel());
                }
                if (m.senderId == AppMain.instance.currentUid) {
                    applyBubbleTint(h.playIcon, false);
                } else {
                    applyBubbleTint(h.playIcon, true);
                }
                h.durationText.setTextColor(ThemeManager.getInstance().theme.textColor);
                h.fileNameText.setTextColor(ThemeManager.getInstance().theme.shadowColor);

                // Content is stored as "name||size"
                String[] parts = m.body.content.split("\\|\\|");
                // The content comes from split, which takes a regex, so the pipes are escaped. For
                // example, report||2048 gives the name report and size 2048, while report alone or
                // report||abc gives size 0. The fileName fallback is used only when split leaves
                // no parts at all, as with content that is just the separator.
                String fn = parts.length > 0 ? parts[0] : m.fileName;
                long sz;
                if (parts.length > 1) {
                    try {
                        sz = Long.parseLong(parts[1]);
                    } catch (Exception e) {
                        sz = 0L;
                    }
                } else {
                    sz = 0L;
                }

                h.durationText.setText(fn);
                h.sizeText.setText(MediaFileUtils.formatFileSize(sz));
                h.sizeText.setTextColor(ThemeManager.getInstance().theme.disabledColor);
                h.thumbnailImage.setImageResource(R.drawable.obj_folder);

                // The bar is hidden here, but the transfer block at the end of the bind can show
                // it again if a progress entry exists for the folder.
                h.progressBar.setVisibility(View.INVISIBLE);

                if (modeSnap == 1 && m.senderId != AppMain.instance.currentUid) {
                    bindSenderName(m, h);
                }
                h.playIcon.setClickable(true);
                // A tap on a folder runs FolderUnsupportedClickListener and a long press uses code
                // 6.
                h.playIcon.setOnClickListener(new FolderUnsupportedClickListener());
                h.playIcon.setOnLongClickListener(new ItemLongClickListener(m, 6));

                if (isMine) {
                    cs.clear(R.id.iv_file_container, 1);
                    cs.connect(R.id.iv_file_container, 2, R.id.iv_userhead, 1);
                    h.playIcon.setBackgroundResource(R.drawable.chatto_bg);
                    cs.setMargin(R.id.iv_file_container, 2, ViewUtils.dpToPx(8));
                } else {
                    // Incoming folders use the same anchoring as incoming files, including the
                    // repeated 8 dp avatar margin.
                    cs.clear(R.id.iv_file_container, 2);
                    cs.connect(R.id.iv_file_container, 1, R.id.iv_userhead, 2);
                    cs.setMargin(R.id.iv_userhead, 1, ViewUtils.dpToPx(8));
                    h.playIcon.setBackgroundResource(R.drawable.chatfrom_bg);
                    cs.setMargin(R.id.iv_file_container, 1, ViewUtils.dpToPx(8));
                }
                cs.applyTo((ConstraintLayout) root);
                break;

            case 9: // date divider
                // Shows the label that addMessage stored in body.content. No ConstraintSet is
                // applied for divider rows.
                if (h.dateText != null) {
                    h.dateText.setTextColor(ThemeManager.getInstance().theme.shadowColor);
                    h.dateText.setText(m.body.content);
                }
                break;

            default:
                break;
        }

        // timestamp holds the bound message's localId and is cleared to 0 again in onViewRecycled.
        h.timestamp = m.localId;

        // ── Row listeners ────────────────────────────────
        root.setOnClickListener(new ChatResetClickListener());
        root.setOnLongClickListener(new RowLongClickListener(1));

        if (h.statusIcon != null) {
            // The avatar click becomes ResendClickListener with isMine, and loadUserAvatar then
            // fills the same view with the sender's picture.
            h.statusIcon.setOnClickListener(new ResendClickListener(m, isMine));
        }

        if (h.statusIcon != null) {
            AppMain.instance.loadUserAvatar(h.statusIcon, m.senderId);
        }

        // ── Outgoing message delivery-status handling ─────────────────────
        if (isMine) {
            // A send counts as failed when serverMid is still 0 and status carries flag 8.
            // markSendFailed sets status to exactly 8.
            if (m.serverMid == 0L && MediaFileUtils.hasFlag(m.status, 8)
                    && m.senderId == AppMain.instance.currentUid) {
                // Send failed → error icon, hide progress
                h.setStateIcon("msg_failed");
                if (h.progressBar != null) h.progressBar.setVisibility(View.INVISIBLE);
            } else if (modeSnap == 0) {
                if (MediaFileUtils.hasFlag(m.status, 32)) {
                    h.setStateIcon("msg_read");
                } else {
                    if (h.stateIcon != null && h.stateIcon.getVisibility() == View.VISIBLE) {
                        h.stateIcon.setVisibility(View.GONE);
                    }
                    if (h.progressBar != null) h.progressBar.setVisibility(View.INVISIBLE);
                }
            }
            // Outgoing click listeners
            if (h.bubbleLayout != null) {
                // Own rows give the touch area (R.id.status_touch_area) a ChatItemClickListener
                // and, when present, the time view a frame click listener bound to this holder.
                h.bubbleLayout.setOnClickListener(new ChatItemClickListener(this, m));
                if (h.fileNameText != null)
                    h.fileNameText.setOnClickListener(new ChatItemFrameClickListener(this, h, m));
            }
        } else {
            // Incoming message — hide the status icon
            if (h.stateIcon != null) h.stateIcon.setVisibility(View.GONE);
        }

        // ── In-flight transfer progress ───────────────────────────────────
        if (h.progressBar != null) {
            // Progress is looked up in backupDb.progressMap by TransferManager.keyOf(m). A percent
            // of 45.7 shows the bar at 45, 100 or more hides it, and 0 or no entry leaves whatever
            // visibility the bind set earlier.
            TransferProgress pr = (TransferProgress)
                    ((ConcurrentHashMap) AppMain.instance.backupDb.progressMap).get(TransferManager.keyOf(m));
            double dp = (pr != null) ? pr.percent : 0.0;
            if (dp > 0.0) {
                h.progressBar.setVisibility(View.VISIBLE);
                h.progressBar.setProgress((int) dp);
            }
            if (dp >= 100.0) h.progressBar.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int code) {
        // A code with no entry in BY_CODE falls back to ERRT_Unknown before the switch. Ordinals
        // come in groups of four per kind, where the first is left, the second and fourth share
        // the right-hand layout and the third is the club-left layout; 24 is tips and 25 is the
        // timestamp row.
        HashMap byCode = RecordType.BY_CODE;
        RecordType type = (RecordType) byCode.get(code);
        int layoutId;
        switch ((type == null ? RecordType.ERRT_Unknown : type).ordinal()) {
            case 0:
                layoutId = R.layout.row_chat_text_left;
                break;
            case 1:
            case 3:
                layoutId = R.layout.row_chat_text_right;
                break;
            case 2:
                layoutId = R.layout.row_chat_text_club_left;
                break;
            case 4:
                layoutId = R.layout.row_chat_image_left;
                break;
            case 5:
            case 7:
                layoutId = R.layout.row_chat_image_right;
                break;
            case 6:
                layoutId = R.layout.row_chat_image_club_left;
                break;
            case 8:
                layoutId = R.layout.row_chat_image_gif_left;
                break;
            case 9:
            case 11:
                layoutId = R.layout.row_chat_image_gif_right;
                break;
            case 10:
                layoutId = R.layout.row_chat_image_gif_club_left;
                break;
            case 12:
                layoutId = R.layout.row_chat_audio_left;
                break;
            case 13:
            case 15:
                layoutId = R.layout.row_chat_audio_right;
                break;
            case 14:
                layoutId = R.layout.row_chat_audio_club_left;
                break;
            case 16:
                layoutId = R.layout.row_chat_file_left;
                break;
            case 17:
            case 19:
                layoutId = R.layout.row_chat_file_right;
                break;
            case 18:
                layoutId = R.layout.row_chat_file_club_left;
                break;
            case 20:
                layoutId = R.layout.row_chat_video_left;
                break;
            case 21:
            case 23:
                layoutId = R.layout.row_chat_video_right;
                break;
            case 22:
                layoutId = R.layout.row_chat_video_club_left;
                break;
            case 24:
                layoutId = R.layout.row_chat_tips;
                break;
            case 25:
                layoutId = R.layout.row_timestamp;
                break;
            default:
                layoutId = 0;
                break;
        }

        // Inflating with attachToRoot false lets RecyclerView add the view itself while still
        // taking the parent's layout params.
        View view = this.inflater.inflate(layoutId, vg, false);
        ChatViewHolder vh = new ChatViewHolder(view);
        // A holder marked non-recyclable is not handed out from the pool for other rows, so the
        // ConstraintSet changes and listeners set during a bind stay with the row that received
        // them.
        vh.setIsRecyclable(false);
        vh.container = view;
        // Stored for every type; the divider case below looks it up again only to centre it.
        vh.dateText = (TextView) view.findViewById(R.id.tv_msgdate);

        // ── Per-type extra views ─────────────────────────────────────────────
        RecordType type2 = (RecordType) byCode.get(code);
        switch ((type2 == null ? RecordType.ERRT_Unknown : type2).ordinal()) {

            // Text
            case 0:
            case 1:
            case 2:
            case 3:
                vh.contentText = (EmojiTextView) view.findViewById(R.id.tv_chatcontent);
                if (vh.contentText != null) {
                    // The 24 sp emoji size matches the off-screen view in addMessage, so the
                    // cached bubble size fits the emoji this row draws.
                    vh.contentText.setEmojiSize(ViewUtils.spToPx(24));
                }
                break;

            // Image
            case 4:
            case 5:
            case 6:
            case 7:
                // Image and video rows both cache R.id.iv_picture as maskImage, which is why video
                // binding reads the same field.
                vh.maskImage = (ImageView) view.findViewById(R.id.iv_picture);
                vh.progressBar = (AdCircleProgress) view.findViewById(R.id.pgb_progress);
                break;

            // GIF
            case 8:
            case 9:
            case 10:
            case 11:
                vh.gifImage = (GifImageView) view.findViewById(R.id.iv_picture_gif);
                vh.progressBar = (AdCircleProgress) view.findViewById(R.id.pgb_progress);
                break;

            // Voice
            case 12:
            case 13:
            case 14:
            case 15:
                vh.readIcon = (ImageView) view.findViewById(R.id.iv_voice);
                vh.errorIcon = (ImageView) view.findViewById(R.id.iv_voice_animation);
                vh.nameText = (TextView) view.findViewById(R.id.tv_length);
                vh.downloadIcon = (ImageView) view.findViewById(R.id.iv_unread_voice);
                vh.progressBar = (AdCircleProgress) view.findViewById(R.id.pgb_progress);
                // Voice rows hide the percentage text on their progress circle.
                if (vh.progressBar != null) vh.progressBar.setShowText(false);
                break;

            // File
            case 16:
            case 17:
            case 18:
            case 19:
                vh.playIcon = (ImageView) view.findViewById(R.id.iv_file_container);
                vh.thumbnailImage = (ImageView) view.findViewById(R.id.iv_file_icon);
                vh.durationText = (TextView) view.findViewById(R.id.tv_file_name);
                vh.sizeText = (TextView) view.findViewById(R.id.tv_file_size);
                vh.progressBar = (AdCircleProgress) view.findViewById(R.id.pgb_progress);
                break;

            // Video
            case 20:
            case 21:
            case 22:
            case 23:
                vh.maskImage = (ImageView) view.findViewById(R.id.iv_picture);
                vh.progressBar = (AdCircleProgress) view.findViewById(R.id.pgb_progress);
                // Only video rows cache avatarImage, and only the video branch of onBindViewHolder
                // reads it.
                vh.avatarImage = (ImageView) view.findViewById(R.id.iv_play_video);
                break;

            // Tips
            case 24:
                vh.contentText = (EmojiTextView) view.findViewById(R.id.tv_chatcontent);
                if (vh.contentText != null) {
                    vh.contentText.setGravity(17); // Gravity.CENTER
                }
                break;

            // Date divider
            case 25:
                vh.dateText = (TextView) view.findViewById(R.id.tv_msgdate);
                if (vh.dateText != null) {
                    vh.dateText.setGravity(17); // Gravity.CENTER
                }
                break;

            default:
                break;
        }

        // ── Views shared by the row layouts ──────────────────
        vh.statusIcon = (ImageView) view.findViewById(R.id.iv_userhead);
        // These ids are looked up for every row type, and a field is null where the layout lacks
        // the view. The field names differ from the ids: statusIcon is iv_userhead, timeText is
        // tv_username, fileNameText is tv_msgtime, stateIcon is iv_msgstatus and bubbleLayout is
        // status_touch_area.
        vh.timeText = (TextView) view.findViewById(R.id.tv_username);
        vh.fileNameText = (TextView) view.findViewById(R.id.tv_msgtime);
        vh.stateIcon = (ImageView) view.findViewById(R.id.iv_msgstatus);
        vh.bubbleLayout = (FrameLayout) view.findViewById(R.id.status_touch_area);

        return vh;
    }

    // ── Recycle ──────────────────────────────────────────────────────────────
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder vh) {
        ChatViewHolder h = (ChatViewHolder) vh;
        // Recycling hides the status icon and progress bar and clears the timestamp, so a later
        // bind starts with hidden indicators. Binding shows them again only when status or
        // transfer progress calls for it.
        if (h.stateIcon != null) h.stateIcon.setVisibility(View.INVISIBLE);
        if (h.progressBar != null) h.progressBar.setVisibility(View.INVISIBLE);
        h.timestamp = 0L;
    }

    // =========================================================================
    // Public API
    // =========================================================================

    /**
     * Adds a message unless its id is already listed, inserting a date divider
     * when the day changes, caches the measured size of text bubbles, then
     * sorts the list and notifies the insertion.
     */
    public final void addMessage(ChatMessage msg) {
        ArrayList msgs = this.messages;
        // Duplicates are dropped by localId before any state changes, so adding the same id twice
        // adds no divider and does no measuring.
        if (findMessage(msg.localId) != null) return;

        long ts = msg.timestamp;
        int sizeBefore = msgs.size();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // timestamp is in seconds, hence the factor of 1000, and the day key is formatted in the
        // device's default time zone.
        String dfs = sdf.format(new Date(ts * 1000L));

        // A day already listed keeps its one divider, moved up to an earlier message of that day.
        ChatMessage divider = findDateDivider(dfs);
        // Example: a divider for a day has timestamp 5000, and a message from that day arrives
        // with 4000. The divider's timestamp becomes 4000, the earliest seen for that day, and
        // moved forces a full refresh.
        boolean moved = divider != null && divider.timestamp > ts;
        if (moved) divider.timestamp = ts;
        // Emit a date divider before the first message of a new day
        if ((lastDate.isEmpty() || !dfs.equals(lastDate)) && divider == null) {
            ChatMessage dateMsg = new ChatMessage();
            dateMsg.body.kind = MessageType.EMT_DATE;
            dateMsg.timestamp = ts;
            if (dateMsg.text.isEmpty()) {
                long ms = dateMsg.timestamp * 1000L;
                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(ms);
                SimpleDateFormat dateFormat;
                // The label shows only month and day when the message falls in the current year,
                // and the full date otherwise. The year is compared once, when the divider is
                // created.
                if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
                    dateFormat = new SimpleDateFormat("MM-dd");
                } else {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                }
                dateMsg.text = dateFormat.format(new Date(ms));
            }
            String strDate = dateMsg.text;
            dateMsg.body.content = strDate;
            // The divider is added ahead of the message and placed by the same sort below. Its
            // insertion is covered by a full refresh at the end.
            msgs.add(dateMsg);
        }
        lastDate = dfs;

        // The attachment is parsed before measuring and before the message joins the list.
        msg.parseAttachment();

        MessageBody msgObj = msg.body;
        // Only text messages are measured. The off-screen view copies the row's emoji size,
        // right-side padding and text size, and its maximum width is fileStore.extra minus 56
        // pixels.
        if (msgObj.kind == MessageType.EMT_TEXT) {
            AppMain app = AppMain.instance;
            LoginDialogHandler fileData = app.fileStore;
            int maxWidth = fileData.extra - 56;
            int fontSize = app.prefs.pendingCount;

            // ── Off-screen EmojiTextView used only to measure the content ─────────────
            EmojiTextView temp = new EmojiTextView(AppMain.instance.chatActivity, null);
            temp.setSingleLine(false);
            temp.setEmojiSize(ViewUtils.spToPx(24));
            temp.setMaxWidth(maxWidth);
            temp.setTextSize(fontSize);
            temp.setText(msgObj.content);
            LoginDialogHandler.setTextPadding(true, temp);
            // measure(0, 0) passes UNSPECIFIED specs, so the view sizes itself to its content
            // within maxWidth. The call also builds the Layout that getLayout returns below.
            temp.measure(0, 0);

            int measuredW = temp.getMeasuredWidth();
            int measuredH = temp.getMeasuredHeight();
            int lineCount = temp.getLayout().getLineCount();
            int textW = 0;

            // textW is the widest line and only decides whether anything is cached: text with zero
            // width stores nothing. The size stored is the full measured width and height, padding
            // included.
            for (int lineIdx = 0; lineIdx < lineCount; lineIdx++) {
                int lineW = (int) temp.getLayout().getLineWidth(lineIdx);
                if (lineW > textW) textW = lineW;
            }

            if (textW > 0) {
                ArrayList cache = (ArrayList) fileData.target;
                int count = cache.size();
                boolean isExist = false;

                // The key rule matches the lookup in onBindViewHolder. The first matching entry is
                // overwritten with the new size, otherwise a new entry is appended, so this method
                // never adds a second entry for a key.
                for (int i = 0; i < count; i++) {
                    Schedule msgInfo = (Schedule) cache.get(i);
                    if (mode == msgInfo.dayOfWeek) {
                        if (mode != 0) {
                            if (msgInfo.endMillis == msg.localId && msgInfo.startMillis == threadId) {
                                isExist = true;
                            }
                        } else {
                            if (msgInfo.endMillis == msg.localId) {
                                isExist = true;
                            }
                        }
                    }

                    if (isExist) {
                        ((Schedule) cache.get(i)).repeatCount = measuredW;
                        ((Schedule) cache.get(i)).priority = measuredH;
                        break;
                    }
                }

                if (!isExist) {
                    // Create a new cache entry
                    Schedule newInfo = new Schedule();
                    newInfo.dayOfWeek = mode;
                    newInfo.startMillis = threadId;
                    newInfo.endMillis = msg.localId;
                    newInfo.repeatCount = measuredW;
                    newInfo.priority = measuredH;
                    cache.add(newInfo);
                }
            }
        }

        msgs.add(msg);
        // After sorting with MessageComparator(1), indexOf finds where the message landed. Growth
        // by more than one row means a divider was added as well, so the whole list is refreshed;
        // a lone insert notifies only its position.
        Collections.sort(msgs, new MessageComparator(1));
        int pos = msgs.indexOf(msg);
        if (moved || msgs.size() - sizeBefore > 1) notifyDataSetChanged();
        else notifyItemInserted(pos);
    }

    /** Removes the message with the given id from the list. */
    public final boolean removeMessage(long msgId) {
        // Only the list changes and no notify call is made here. The result is false when no
        // listed message has that id.
        ChatMessage msg = findMessage(msgId);
        if (msg != null) {
            this.messages.remove(msg);
            return true;
        }
        return false;
    }

    /** Linear scan: returns the first {@link ChatMessage} with the given id, or null. */
    public final ChatMessage findMessage(long msgId) {
        ArrayList msgs = this.messages;
        int count = msgs.size();
        for (int i = 0; i < count; i++) {
            ChatMessage msg = (ChatMessage) msgs.get(i);
            if (msg.localId == msgId) return msg;
        }
        return null;
    }

    /** Returns the date divider listed for the given yyyy-MM-dd day, or null. */
    private ChatMessage findDateDivider(String day) {
        // Each divider's timestamp is formatted with the same yyyy-MM-dd pattern that addMessage
        // uses, so day keys compare as plain strings. The scan is linear over all rows and returns
        // the first match.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        for (Object o : this.messages) {
            ChatMessage c = (ChatMessage) o;
            if (c.body.kind == MessageType.EMT_DATE && day.equals(sdf.format(new Date(c.timestamp * 1000L)))) return c;
        }
        return null;
    }


    /**
     * Sets the status of the last message with the given id to 8 and refreshes.
     * Iterates newest-first so the most recent matching row is updated.
     */
    public final void markSendFailed(long msgId) {
        // Status 8 makes onBindViewHolder show msg_failed for own messages whose serverMid is
        // still 0. The whole list is refreshed rather than one row, and nothing happens when the
        // id is absent.
        ArrayList msgs = this.messages;
        for (int i = msgs.size() - 1; i >= 0; i--) {
            ChatMessage m = (ChatMessage) msgs.get(i);
            if (m.localId == msgId) {
                m.status = 8;
                notifyDataSetChanged();
                return;
            }
        }
    }

}
