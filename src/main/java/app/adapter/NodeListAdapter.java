/*
 * Builds the rows of several different list screens from one BaseAdapter, with the screen fixed at
 * construction by viewType. getCount, getItem and getView each switch on viewType, and the three
 * must agree for a given type. Rows are read from the owning screen held in userContext, from an
 * ArrayList or Context held in itemList, or from stores shared through AppMain.instance. Colours
 * come from ThemeManager's current theme. Most getView branches reuse a recycled row through a
 * holder kept in the view tag, creating the holder only when no view is passed in, and then rebind
 * every field so no stale data survives recycling.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.measurement.AppHelper;

import app.chat.ChatItemViewHolder;
import app.chat.model.ChatRoom;
import app.chat.model.ChatState;
import app.chat.model.Channel;
import app.chat.model.Contact;
import app.chat.model.Conversation;
import app.chat.model.Member;
import app.chat.model.SearchHit;
import app.chat.model.Tag;
import app.chat.model.Theme;
import app.clubinfo.ui.ClubCardViewHolder;
import app.club.dialogs.MediaFileUtils;
import app.club.dialogs.WindowUtils;
import app.contact.DeptNodeHolder;
import app.data.AtMeGroupRegistry;
import app.data.NameColors;
import app.net.ImageLoadTask;
import ui.SearchItemViews;
import app.settings.ui.MessageViewHolder;
import app.settings.ui.NodeViewHolder;
import app.settings.ui.ProfileEditListener;
import app.settings.ui.StickerActionListener;
import app.settings.ui.StickerViewHolder;
import theme.ThemeManager;
import util.ViewUtils;

import com.prinelin.adprogressbarlib.AdCircleProgress;
import com.prinelin.emoji.EmojiTextView;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.Activity_Transmit;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.club.Activity_CreateClub;
import com.garmefen.garmefen.club.Activity_CreateClub_Info;
import com.garmefen.garmefen.setting.Activity_Profile;
import com.garmefen.garmefen.setting.Activity_Sticker;
import com.garmefen.garmefen.setting.Activity_Theme;
import com.garmefen.garmefen.setting.profile.Activity_Dept;

import java.io.File;
import java.util.ArrayList;

/**
 * One adapter class whose meaning of userContext and itemList depends on viewType. For example,
 * type 0 casts userContext to RecentListFragment and itemList to a Context, while types 1, 2 and 7
 * read itemList as an ArrayList of Channel.
 */
public final class NodeListAdapter extends BaseAdapter {
    /**
     * Selects the branch taken in every switch below. Values 0 to 7 have their own case, and any
     * other value falls to the default member-grid branch.
     */
    public final int viewType;
    /**
     * The owning screen or fragment for the current type, cast to a concrete activity or fragment
     * wherever it is read.
     */
    public Object userContext;
    /**
     * Holds either an ArrayList of rows (types 1, 2, 7 and default) or a Context used for
     * inflating layouts and loading drawables (types 0, 3, 4, 5, 6). Its meaning therefore changes
     * with viewType.
     */
    public Object itemList;

    /**
     * Stores the owning object as userContext and the Context as itemList, so this form suits the
     * types that inflate with itemList.
     */
    public NodeListAdapter(Object context, android.content.Context session, int type) {
        this.viewType = type;
        this.userContext = context;
        this.itemList = session;
    }

    /**
     * Sets only the type; userContext and itemList stay null until the public fields are assigned
     * from outside.
     */
    public NodeListAdapter(int type) {
        viewType = type;
    }

    @Override
    public final int getCount() {
        // Types 1, 2 and 7 report 0 rows while itemList is null. The other types read their list
        // straight from the owner or a shared store, so that list must already exist.
        switch (viewType) {
            case 0:
                return ((RecentListFragment) userContext).items.size();
            case 1:
                return itemList == null ? 0 : ((ArrayList) itemList).size();
            case 2:
                return itemList == null ? 0 : ((ArrayList) itemList).size();
            case 3:
                // Profile rows come from the shared deptStore rather than from the adapter's own
                // fields.
                return AppMain.instance.deptStore.items.size();
            case 4:
                return ((Activity_Sticker) userContext).stickers.size();
            case 5:
                return AppMain.instance.themeList.buffers.size();
            case 6:
                return ((Activity_Dept) userContext).deptChain.size();
            case 7:
                return itemList == null ? 0 : ((ArrayList) itemList).size();
            default:
                // The default grid type expects itemList to be set; unlike types 1, 2 and 7 it has
                // no null guard.
                return ((ArrayList) itemList).size();
        }
    }

    @Override
    public final Object getItem(int position) {
        // For type 0 this returns a display label rather than the row object, while every other
        // type returns the row itself.
        switch (viewType) {
            case 0:
                final SearchHit searchHit = (SearchHit) ((RecentListFragment) userContext).items.get(position);
                // hitType 0 names a contact looked up in userCache, and hitType 1 names a group
                // looked up in chatStore. A missing entry or any other hitType yields an empty
                // string.
                if (searchHit.hitType == 0) {
                    final Channel channel = AppMain.instance.userCache.findItem(searchHit.hitId);
                    return (channel != null ? channel.getDisplayLabel() : "");
                } else if (searchHit.hitType == 1) {
                    final ChatRoom group = AppMain.instance.chatStore.findRoom(searchHit.hitId);
                    return (group != null ? group.title : "");
                }
                return "";
            case 1:
                return (Channel) ((ArrayList) itemList).get(position);
            case 2:
                return (Channel) ((ArrayList) itemList).get(position);
            case 3:
                return AppMain.instance.deptStore.items.get(position);
            case 4:
                return ((Activity_Sticker) userContext).stickers.get(position);
            case 5:
                return AppMain.instance.themeList.buffers.get(position);
            case 6:
                return ((Activity_Dept) userContext).deptChain.get(position);
            case 7:
                return (Channel) ((ArrayList) itemList).get(position);
            default:
                return ((ArrayList) itemList).get(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        // Every type uses the row position as its id, so ids are not stable when rows move.
        switch (viewType) {
            case 0:
                return position;
            case 1:
                return position;
            case 2:
                return position;
            case 3:
                return position;
            case 4:
                return position;
            case 5:
                return position;
            case 6:
                return position;
            case 7:
                return position;
            default:
                return position;
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        View view2;
        // Each case below binds one screen's row. Cases 2 and 5 break out and return view2 at the
        // end of the method, while the others return from inside their case.
        switch (viewType) {
            case 0: {
                RecentItemHolder recentItemHolder;
                // The row is in selection mode while the fragment is either busy or removing.
                // Selection mode picks the checkbox layout and skips the time, message and badge
                // views.
                final boolean selectMode = ((RecentListFragment) userContext).busy || ((RecentListFragment) userContext).removing;
                if (view == null) {
                    // The layout is chosen only when a new view is created. In select mode
                    // timeView, messageView and badgeView are never looked up and stay null, which
                    // is why later code checks selectMode or tests for null before touching them.
                    view2 = LayoutInflater.from((Context) itemList).inflate(selectMode ? R.layout.sub_recent_node_select : R.layout.sub_recent_node, null);
                    recentItemHolder = new RecentItemHolder((RecentListFragment) userContext);
                    recentItemHolder.avatarView = (ImageView) view2.findViewById(R.id.node_icon);
                    recentItemHolder.statusView = (ImageView) view2.findViewById(R.id.node_state_icon);
                    recentItemHolder.nameView = (EmojiTextView) view2.findViewById(R.id.node_name);
                    ImageView retryButton = (ImageView) view2.findViewById(R.id.node_failed_iv);
                    if (!selectMode) {
                        recentItemHolder.timeView = (TextView) view2.findViewById(R.id.node_time);
                        recentItemHolder.messageView = (EmojiTextView) view2.findViewById(R.id.node_extra);
                        recentItemHolder.badgeView = (TextView) view2.findViewById(R.id.node_msg_number);
                        recentItemHolder.messageView.setEmojiSize(ViewUtils.dpToPx(20));
                    } else {
                        recentItemHolder.stateView = (ImageView) view2.findViewById(R.id.select_box);
                    }
                    // The holder is stored in the tag so that a recycled view can skip the
                    // findViewById lookups.
                    view2.setTag(recentItemHolder);
                } else {
                    recentItemHolder = (RecentItemHolder) view.getTag();
                    view2 = view;
                }
                //主题
                recentItemHolder.nameView.setTextColor(ThemeManager.getInstance().current.borderColor);
                // messageView is null in select-mode rows, so the theme colour is applied only
                // when it exists.
                if (recentItemHolder.messageView != null) {
                    recentItemHolder.messageView.setTextColor(ThemeManager.getInstance().current.secondaryTextColor);
                }
                if (!selectMode) {
                    recentItemHolder.badgeView.setVisibility(View.VISIBLE);
                }
                // The SearchHit is read again here because getItem returns only a label for this
                // type.
                final SearchHit searchHit = (SearchHit) ((RecentListFragment) userContext).items.get(position);
                if (searchHit.hitType == 0) {
                    // In removing mode the select box is shown for contact rows, while group rows
                    // further down make it invisible. As a result only contacts offer a selectable
                    // box.
                    if (recentItemHolder.stateView != null && ((RecentListFragment) userContext).removing) {
                        recentItemHolder.stateView.setVisibility(View.VISIBLE);
                    }
                    // A null channel means the contact is not cached. That case falls to the final
                    // else branch, which uses the hit's own text fields.
                    final Channel channel = AppMain.instance.userCache.findItem(searchHit.hitId);
                    if (channel != null) {
                        recentItemHolder.nameView.setText(channel.getDisplayLabel());
                        // Applies the per-contact name colour, passing the theme border colour as
                        // the fallback.
                        NameColors.applyNameColor(recentItemHolder.nameView, channel.channelId, ThemeManager.getInstance().current.borderColor);
                        // The default name offset is 72dp left and 19dp top. It is lowered to 11dp
                        // below when there is message text, and set to 78/12 in select mode.
                        ViewUtils.setMargins(recentItemHolder.nameView, ViewUtils.dpToPx(72), ViewUtils.dpToPx(19));
                        if (!selectMode) {
                            recentItemHolder.timeView.setText(WindowUtils.formatTime(searchHit.hitTime, false));
                            // A non-empty hitLabel replaces hitText in the message line and is
                            // shown behind a coloured HTML prefix. Otherwise the message text is
                            // shown with an optional file-kind icon.
                            if (searchHit.hitLabel.isEmpty()) {
                                // getFileIcon returns a drawable resource id from hitCount and
                                // hitText. Any value above 0 is drawn as a 20dp square icon left
                                // of the text with 4dp padding.
                                final int kind = AppHelper.getInstance().getFileIcon(searchHit.hitCount, searchHit.hitText);
                                if (kind > 0) {
                                    final Drawable drawable = ContextCompat.getDrawable((Context) itemList, kind);
                                    drawable.setBounds(0, 0, ViewUtils.dpToPx(20), ViewUtils.dpToPx(20));
                                    recentItemHolder.messageView.setCompoundDrawables(drawable, null, null, null);
                                    recentItemHolder.messageView.setCompoundDrawablePadding(ViewUtils.dpToPx(4));
                                } else {
                                    // The compound drawable is cleared so that a recycled row does
                                    // not keep an icon from an earlier item.
                                    recentItemHolder.messageView.setCompoundDrawables(null, null, null, null);
                                }
                                recentItemHolder.messageView.setText(searchHit.hitText);
                            } else {
                                // The prefix is coloured through a font tag and parsed by
                                // Html.fromHtml in legacy mode. The label itself is appended after
                                // the prefix as plain text.
                                String content = "<font color='#ff1e19'>[草稿] </font>" + searchHit.hitLabel;

                                // 使用Html.fromHtml方法将HTML内容转换为Spannable，并使用Html.FROM_HTML_MODE_LEGACY模式
                                Spanned spannedContent = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);

                                // 将Spannable设置为TextView的文本
                                recentItemHolder.messageView.setText(spannedContent);
                            }
                            // When either the label or the message text has content, the name
                            // moves up from 19dp to 11dp top margin. For example, a contact with
                            // no text and no label keeps 19dp.
                            if (!(searchHit.hitLabel.isEmpty() && searchHit.hitText.isEmpty())) {
                                ViewUtils.setMargins(recentItemHolder.nameView, ViewUtils.dpToPx(72), ViewUtils.dpToPx(11));
                            }
                            // stateIcon maps the contact's state to a status drawable; a result
                            // of 0 or less hides the status icon.
                            final int stateIcon = AppMain.stateIcon(channel.state);
                            if (stateIcon > 0) {
                                recentItemHolder.statusView.setImageResource(stateIcon);
                                recentItemHolder.statusView.setVisibility(View.VISIBLE);
                            } else {
                                recentItemHolder.statusView.setVisibility(View.GONE);
                            }
                            // The badge shows hitRank. badgeView was made visible above for every
                            // non-select row.
                            recentItemHolder.setBadgeCount(searchHit.hitRank);
                        } else {
                            // Select-mode rows use a wider left offset (78dp) for the name to
                            // leave room for the checkbox.
                            ViewUtils.setMargins(recentItemHolder.nameView, ViewUtils.dpToPx(78), ViewUtils.dpToPx(12));

                            // A contact already in the fragment's chatRoom gets the disabled
                            // checkbox. Otherwise the box shows on or off depending on whether
                            // AppMain lists the contact in its chat list.
                            if (((RecentListFragment) userContext).chatRoom != null && ((RecentListFragment) userContext).chatRoom.hasMember(channel.channelId)) {
                                recentItemHolder.stateView.setImageResource(R.drawable.checkbox_disa);
                            } else
                            {
                                if (AppMain.instance.isInChatList(channel.channelId)) {
                                    recentItemHolder.stateView.setImageResource(R.drawable.checkbox_on);
                                } else {
                                    recentItemHolder.stateView.setImageResource(R.drawable.checkbox_off);
                                }

                            }
                        }
                        // The avatar is loaded with the channel's avatarVersion.
                        AppMain.instance.loadAvatarWithVersion(recentItemHolder.avatarView, channel.channelId, channel.avatarVersion);
                        // Avatar display style comes from the offline avatar style preference.
                        int mode = AppMain.instance.prefs.offlineAvatarStyle;

                        // Only contacts with state 6 or more are dimmed or greyed; every branch
                        // resets both the filter and the alpha so recycled avatars do not inherit
                        // them.
                        if (channel.state >= 6) {
                            // Mode 1 makes the avatar half transparent and mode 2 turns it
                            // greyscale at full opacity. Any other mode shows it unchanged.
                            switch (mode) {
                                case 1:
                                    // 半透明
                                    recentItemHolder.avatarView.clearColorFilter();
                                    recentItemHolder.avatarView.setAlpha(0.5f);
                                    break;
                                case 2:
                                    // 转换为黑白,不要设置透明度
                                    ColorMatrix matrix = new ColorMatrix();
                                    // Setting saturation to 0 makes the matrix map every colour to
                                    // grey.
                                    matrix.setSaturation(0);
                                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                                    recentItemHolder.avatarView.setColorFilter(filter);
                                    recentItemHolder.avatarView.setAlpha(1.0f);
                                    break;
                                default:
                                    recentItemHolder.avatarView.clearColorFilter();
                                    recentItemHolder.avatarView.setAlpha(1.0f);
                            }
                        } else {
                            recentItemHolder.avatarView.clearColorFilter();
                            recentItemHolder.avatarView.setAlpha(1.0f);
                        }
                    } else {

                        // An uncached contact falls back to hitExtra as its name and plain hitText
                        // as its message. It has no file icon and no status icon.
                        recentItemHolder.nameView.setText(searchHit.hitExtra);
                        ViewUtils.setMargins(recentItemHolder.nameView, ViewUtils.dpToPx(72), ViewUtils.dpToPx(19));
                        if (!selectMode) {
                            recentItemHolder.timeView.setText(WindowUtils.formatTime(searchHit.hitTime, false));
                            recentItemHolder.messageView.setCompoundDrawables(null, null, null, null);
                            recentItemHolder.messageView.setText(searchHit.hitText);
                            if (recentItemHolder.statusView != null) {
                                recentItemHolder.statusView.setVisibility(View.GONE);
                            }
                            recentItemHolder.setBadgeCount(searchHit.hitRank);
                        }

                        // Without a cached channel the avatar is requested with the hit id and a
                        // fixed version of 1. The dimming filter and alpha are reset so a recycled
                        // dimmed avatar does not carry over.
                        AppMain.instance.loadAvatarWithVersion(recentItemHolder.avatarView, searchHit.hitId, 1);
                        recentItemHolder.avatarView.clearColorFilter();
                        recentItemHolder.avatarView.setAlpha(1.0f);

                    }
                } else if (searchHit.hitType == 1) {
                    // INVISIBLE rather than GONE keeps the select box's space, so group names stay
                    // aligned with contact names.
                    if (recentItemHolder.stateView != null && ((RecentListFragment) userContext).removing) {
                        recentItemHolder.stateView.setVisibility(View.INVISIBLE);
                    }
                    if (recentItemHolder.statusView != null) {
                        recentItemHolder.statusView.setVisibility(View.GONE);
                    }

                    final ChatRoom group = AppMain.instance.chatStore.findRoom(searchHit.hitId);
                    String groupName;
                    // The name falls back in order: the group title if it is non-empty, then
                    // hitExtra if it is non-empty, then the id as text. For example, hit id 1024
                    // with no cached group and an empty hitExtra shows "1024".
                    if (group != null && group.title != null && !group.title.isEmpty()) {
                        groupName = group.title;
                    } else {
                        groupName = !searchHit.hitExtra.isEmpty() ? searchHit.hitExtra : String.valueOf(searchHit.hitId);
                    }

                    // When the group is not cached, recentStore is asked for its general data, and
                    // the fallback name is shown for now.
                    if(group == null)
                    {
                        AppMain.instance.recentStore.requestGroupGeneral(searchHit.hitId);
                    }
                    recentItemHolder.nameView.setText(groupName);
                    ViewUtils.setMargins(recentItemHolder.nameView, ViewUtils.dpToPx(72), ViewUtils.dpToPx(19));
                    if (!selectMode) {
                        recentItemHolder.timeView.setText(WindowUtils.formatTime(searchHit.hitTime, false));
                        if (searchHit.hitLabel.isEmpty()) {
                            final int kind = AppHelper.getInstance().getFileIcon(searchHit.hitCount, searchHit.hitText);
                            if (kind > 0) {
                                final Drawable drawable = ContextCompat.getDrawable((Context) itemList, kind);
                                drawable.setBounds(0, 0, ViewUtils.dpToPx(20), ViewUtils.dpToPx(20));
                                recentItemHolder.messageView.setCompoundDrawables(drawable, null, null, null);
                                recentItemHolder.messageView.setCompoundDrawablePadding(ViewUtils.dpToPx(4));
                            } else {
                                recentItemHolder.messageView.setCompoundDrawables(null, null, null, null);
                            }


                            // The at-me check keys on the hit id as a long, matched against
                            // AtMeGroupRegistry.groupIds.
                            long chatId = searchHit.hitId;
                            boolean isWaitReplyGroup =false;

                                //会话列表的@我
                                synchronized (AtMeGroupRegistry.class) {
                                    // Runs under the class lock so that loading and reading
                                    // groupIds happen together, and another caller locking the
                                    // same class cannot change the set between the two steps.
                                    AtMeGroupRegistry.loadGroups();
                                    isWaitReplyGroup = AtMeGroupRegistry.groupIds.contains(chatId);
                                }

                                // Groups in the registry get the at-me string resource plus a
                                // space, coloured, in front of the message. Other groups show
                                // hitText unchanged.
                                if(isWaitReplyGroup)
                                {
                                    String makeStr =recentItemHolder.owner.getString( R.string.recent_at_me) +" ";

                                    CharSequence text = searchHit.hitText;

                                    String makeStrBrackets = makeStr;

                                    // 创建 SpannableStringBuilder 对象
                                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(makeStrBrackets);

                                        int color = Color.parseColor("#D92D20"); // 颜色，可以根据需要修改
                                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                                        // The span covers only the prefix. Because it is
                                        // SPAN_EXCLUSIVE_EXCLUSIVE, the message text appended next
                                        // does not take on the colour, and a null message appends
                                        // as an empty string.
                                        spannableStringBuilder.setSpan(colorSpan, 0, makeStrBrackets.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    // 追加原始消息文本
                                    spannableStringBuilder.append(text == null ? "" : text);

                                    // 设置到消息文本视图
                                    recentItemHolder.messageView.setText(spannableStringBuilder);
                                }else
                                {
                                    recentItemHolder.messageView.setText(searchHit.hitText);
                                }



                        } else {

                            // Group rows with a label always show the draft icon at 20dp with 4dp
                            // padding, rather than the file-kind icon, in front of the coloured
                            // prefix.
                            final int kind = R.drawable.icon_draft;
                            final Drawable drawable = ContextCompat.getDrawable((Context) itemList, kind);
                            drawable.setBounds(0, 0, ViewUtils.dpToPx(20), ViewUtils.dpToPx(20));
                            recentItemHolder.messageView.setCompoundDrawables(drawable, null, null, null);
                            recentItemHolder.messageView.setCompoundDrawablePadding(ViewUtils.dpToPx(4));

                            String content = "<font color='#ff1e19'>[草稿] </font>"+searchHit.hitLabel;

                            // 使用Html.fromHtml方法将HTML内容转换为Spannable，并使用Html.FROM_HTML_MODE_LEGACY模式
                            Spanned spannedContent = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);

                            // 将Spannable设置为TextView的文本
                            recentItemHolder.messageView.setText(spannedContent);


                        }
                        // This uses the same top-margin rule as contacts: any label or message
                        // text moves the name from 19dp to 11dp.
                        if (!(searchHit.hitLabel.isEmpty() && searchHit.hitText.isEmpty())) {
                            ViewUtils.setMargins(recentItemHolder.nameView, ViewUtils.dpToPx(72), ViewUtils.dpToPx(11));
                        }
                    } else {
                        // In select mode the group name takes the same 78/12 offset as contact
                        // checkbox rows.
                        ViewUtils.setMargins(recentItemHolder.nameView, ViewUtils.dpToPx(78), ViewUtils.dpToPx(12));
                    }
                    // The old image is cleared before the group avatar loads so that a recycled
                    // row does not briefly show another item's picture. The filter and alpha are
                    // reset because contact rows may have dimmed this view.
                    recentItemHolder.avatarView.setImageDrawable(null);
                    recentItemHolder.avatarView.clearColorFilter();
                    recentItemHolder.avatarView.setAlpha(1.0f);
                    // The avatar is clipped to its outline, so any shape the outline defines also
                    // masks the picture.
                    recentItemHolder.avatarView.setClipToOutline(true);
                    // The group's sortOrder, cast to int, is passed as the avatar argument, or 1
                    // when the group is not cached.
                    AppMain.instance.loadGroupAvatar(recentItemHolder.avatarView, searchHit.hitId, group != null ? (int) group.sortOrder : 1);
                    recentItemHolder.setBadgeCount(searchHit.hitRank);
                }
                return view2;
            }

            case 1: {
                final ChatItemViewHolder transmitHolder;
                if (view == null) {
                    // The forward list inflates with the Activity_Transmit held in userContext,
                    // while its rows come from itemList.
                    view2 = LayoutInflater.from((Activity_Transmit) userContext).inflate(R.layout.sub_contact_node, null);
                    transmitHolder = new ChatItemViewHolder();
                    transmitHolder.title = (TextView) view2.findViewById(R.id.node_name);
                    transmitHolder.subtitle = (TextView) view2.findViewById(R.id.node_extra);
                    transmitHolder.icon = (ImageView) view2.findViewById(R.id.node_icon);
                    view2.setTag(transmitHolder);
                } else {
                    transmitHolder = (ChatItemViewHolder) view.getTag();
                    view2 = view;
                }
                // getItem casts the itemList entry to Channel, so itemList must contain Channel
                // objects for this type.
                final Channel transmitItem = (Channel) getItem(position);
                transmitHolder.title.setText(transmitItem.name);
                transmitHolder.subtitle.setText(transmitItem.sign);
                AppMain.instance.loadAvatarWithVersion(transmitHolder.icon, transmitItem.channelId, transmitItem.avatarVersion);
                // Fixed offsets place the icon at 9/8dp and the title and subtitle at 54dp left,
                // with 7dp and 3dp top. Type 7 uses the same values.
                ViewUtils.setMargins(transmitHolder.icon, ViewUtils.dpToPx(9), ViewUtils.dpToPx(8));
                ViewUtils.setMargins(transmitHolder.title, ViewUtils.dpToPx(54), ViewUtils.dpToPx(7));
                ViewUtils.setMargins(transmitHolder.subtitle, ViewUtils.dpToPx(54), ViewUtils.dpToPx(3));
                return view2;
            }

            case 2: {
                final SearchItemViews searchHolder;
                if (view == null) {
                    // Search rows inflate with the Activity_Main in userContext and reuse the
                    // contact row layout.
                    view2 = LayoutInflater.from((Activity_Main) userContext).inflate(R.layout.sub_contact_node, null);
                    searchHolder = new SearchItemViews();
                    searchHolder.titleView = (TextView) view2.findViewById(R.id.node_name);
                    searchHolder.subtitleView = (TextView) view2.findViewById(R.id.node_extra);
                    searchHolder.icon = (ImageView) view2.findViewById(R.id.node_icon);
                    view2.setTag(searchHolder);
                } else {
                    searchHolder = (SearchItemViews) view.getTag();
                    view2 = view;
                }
                final Channel searchItem = (Channel) getItem(position);
                searchHolder.titleView.setTextColor(ThemeManager.getInstance().current.borderColor);
                searchHolder.titleView.setText(searchItem.name);
                AppMain.instance.loadAvatarWithVersion(searchHolder.icon, searchItem.channelId, searchItem.avatarVersion);
                // The subtitle is set only when the layout provides one; the title is re-coloured
                // from the theme on every bind.
                if (searchHolder.subtitleView != null) {
                    searchHolder.subtitleView.setText(searchItem.sign);
                }
                // Breaks to the shared return at the end of the method.
                break;
            }
            case 3: {
                MessageViewHolder profileHolder;
                // For the profile type itemList is the Activity_Profile used for inflating, while
                // the rows come from deptStore.
                final Activity_Profile profileActivity = (Activity_Profile) itemList;
                final Tag profileTag = AppMain.instance.deptStore.items.get(position);
                // A recycled view is reused only if its id is 0, which is set after tagging the
                // avatar and common rows. Any other view leaves profileHolder null, so a new
                // layout is inflated below.
                if (view != null && view.getId() == 0) {
                    profileHolder = (MessageViewHolder) view.getTag();
                } else {
                    profileHolder = null;
                }

                // code 0 is the avatar row, code 6 is a spacer row with no holder, and every other
                // code uses the common key/value row.
                if (profileTag.code == 0) {
                    if (profileHolder == null) {
                        view2 = LayoutInflater.from(profileActivity).inflate(R.layout.sub_profile_node_avatar, null);
                        profileHolder = new MessageViewHolder();
                        profileHolder.title = (TextView) view2.findViewById(R.id.node_key);
                        profileHolder.badge = (ImageView) view2.findViewById(R.id.node_arrow);
                        view2.setTag(profileHolder);
                        view2.setId(0);
                    } else {
                        view2 = view;
                    }
                } else if (profileTag.code == 6) {
                    if (profileHolder == null) {
                        view2 = LayoutInflater.from(profileActivity).inflate(R.layout.sub_profile_node_space, null);
                        // The spacer row is made non-clickable and non-focusable so it cannot be
                        // selected.
                        view2.setClickable(false);
                        view2.setFocusable(false);
                    } else {
                        view2 = view;
                    }
                } else if (profileHolder == null || profileHolder.message == null) {
                    view2 = LayoutInflater.from(profileActivity).inflate(R.layout.sub_profile_node_common, null);
                    profileHolder = new MessageViewHolder();
                    profileHolder.title = (TextView) view2.findViewById(R.id.node_key);
                    profileHolder.message = (EmojiTextView) view2.findViewById(R.id.node_value);
                    profileHolder.badge = (ImageView) view2.findViewById(R.id.node_arrow);
                    view2.setTag(profileHolder);
                    view2.setId(0);
                } else {
                    view2 = view;
                }

                //主题
                if(profileTag.code==6)
                {
                    //分隔行需要特殊处理
                    view2.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
                    // The spacer's inner line takes the header colour, while the row itself takes
                    // the footer colour like every other row.
                    View separatorBg = view2.findViewById(R.id.space_line);
                    if (separatorBg != null) {
                        separatorBg.setBackgroundColor(ThemeManager.getInstance().current.headerColor);
                    }
                } else {
                    view2.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
                }

                // Spacer rows inflated here have no holder, so each theme step first checks the
                // holder and its view for null.
                if (profileHolder != null && profileHolder.badge != null) {
                    // The arrow is tinted with the theme's disabled colour using SRC_ATOP, which
                    // recolours its visible pixels.
                    profileHolder.badge.setColorFilter(ThemeManager.getInstance().current.disabledColor, PorterDuff.Mode.SRC_ATOP);
                }

                if (profileHolder != null && profileHolder.title != null) {
                    profileHolder.title.setTextColor(ThemeManager.getInstance().current.borderColor);
                }
                if (profileHolder != null && profileHolder.message != null) {
                    profileHolder.message.setTextColor(ThemeManager.getInstance().current.secondaryTextColor);
                }

                if (profileTag.code == 0) {
                    final ImageView imageView = (ImageView) view2.findViewById(R.id.node_avatar);
                    if (imageView != null) {
                        // The avatar row shows the current user's avatar, and tapping it hands
                        // this adapter to a ProfileEditListener.
                        AppMain.instance.loadUserAvatar(imageView, AppMain.instance.currentUid);
                        imageView.setOnClickListener(new ProfileEditListener(this));
                    }
                    profileHolder.title.setText(profileTag.message);
                } else if (profileTag.code != 6) {
                    profileHolder.title.setText(profileTag.message);
                    profileHolder.badge.setVisibility(View.VISIBLE);

                    // Codes 1 to 5 and 7 to 9 fill the value text; any other code keeps only its
                    // key and arrow. Only codes 3, 4, 5, 7, 8 and 9 apply the compact layout.
                    switch (profileTag.code) {
                        case 1: {
                            final Channel channel = AppMain.instance.userCache.findItem(AppMain.instance.currentUid);
                            if (channel != null) {
                                profileHolder.message.setText(channel.name);
                            }
                            break;
                        }

                        case 2: {
                            final Channel searchResultChannel = AppMain.instance.userCache.findItem(AppMain.instance.currentUid);
                            if (searchResultChannel != null) {
                                String processedLabel;
                                // Shown when the user has no sign or it is empty.
                                String searchResult = "...";
                                // An empty sign leaves "..." as the value. Signs longer than 10
                                // characters are cut to 10 plus "...", so a 14-character sign
                                // shows as 13 characters and a 10-character sign shows whole.
                                if(!searchResultChannel.sign.isEmpty())
                                {
                                    processedLabel = searchResultChannel.sign;
                                    if (processedLabel.length() > 10) {
                                        processedLabel = searchResultChannel.sign.substring(0, 10) + "...";  // Truncate and add ellipsis
                                    }

                                    searchResult =processedLabel;
                                }

                                profileHolder.message.setText(searchResult);
                            }
                            break;
                        }

                        case 3: {
                            // The account comes from the stored config, with an empty string when
                            // the key is absent.
                            String setAccount = (String) AppMain.instance.prefs.getFromConfig("account", "");

                            profileHolder.message.setText(setAccount);
                            // 调用紧凑布局方法
                            profileHolder.applyCompactLayout();

                            break;
                        }

                        case 4:
                            // The user id is turned into text by concatenating it with an empty
                            // string.
                            profileHolder.message.setText("" + AppMain.instance.currentUid);
                            // 调用紧凑布局方法
                            profileHolder.applyCompactLayout();
                            break;

                        case 5: {
                            final Channel searchResultChannel2 = AppMain.instance.userCache.findItem(AppMain.instance.currentUid);

                            if (searchResultChannel2 != null) {
                                // The name is shown only when both the user's channel and the
                                // conversation of its first member id are cached; otherwise the
                                // value keeps whatever the view already had.
                                final Conversation searchResultConversation = AppMain.instance.groupCache.findNode(searchResultChannel2.getFirstMemberId());
                                if (searchResultConversation != null) {
                                    profileHolder.message.setText(searchResultConversation.name);

                                    profileHolder.applyCompactLayout();
                                }
                            }

                            break;
                        }

                        case 7: {
                            String serverAdress = AppMain.instance.serverConfig.loginServer;

                            // 调用紧凑布局方法
                            profileHolder.message.setText(serverAdress);
                            profileHolder.applyCompactLayout();
                            break;
                        }

                        case 8: {
                            int serverPort = AppMain.instance.serverConfig.loginPort;
                            profileHolder.message.setText(String.valueOf(serverPort));
                            // 调用紧凑布局方法
                            profileHolder.applyCompactLayout();
                            break;
                        }

                        case 9: {
                            String serverModeStr = "";
                            // A fileType of 0 selects the first server-mode string and any other
                            // value the second. The string is fetched through userContext cast to
                            // Activity_Profile.
                            int mode = AppMain.instance.stickerConfig.fileType;
                            if (mode == 0) {
                                serverModeStr = ((Activity_Profile) userContext).getString(R.string.activate_server_mode0);
                            } else {
                                serverModeStr = ((Activity_Profile) userContext).getString(R.string.activate_server_mode1);
                            }
                            profileHolder.message.setText(serverModeStr);
                            // 调用紧凑布局方法
                            profileHolder.applyCompactLayout();
                            break;
                        }
                    }
                }



                return view2;
            }

            case 4: {
                // Sticker rows come from the activity's stickers list, read as Contact objects
                // whose fields carry the sticker's name, subtitle, file path and icon source.
                final Activity_Sticker stickerActivity = (Activity_Sticker) userContext;
                final Contact sticker = (Contact) stickerActivity.stickers.get(position);
                final StickerViewHolder stickerHolder;
                if (view == null) {
                    // Colours and the rounded button background are set only when the view is
                    // first created, so a theme change reaches only newly inflated rows.
                    view2 = LayoutInflater.from((Activity_Sticker) itemList).inflate(R.layout.sub_sticker_node, null);
                    stickerHolder = new StickerViewHolder();
                    stickerHolder.icon = (ImageView) view2.findViewById(R.id.node_icon);
                    stickerHolder.title = (TextView) view2.findViewById(R.id.node_name);
                    stickerHolder.subtitle = (TextView) view2.findViewById(R.id.node_extra);
                    stickerHolder.button = (Button) view2.findViewById(R.id.but_add_emoji);
                    stickerHolder.progress = (AdCircleProgress) view2.findViewById(R.id.pgb_progress);
                    //主题
                    stickerHolder.title.setTextColor(ThemeManager.getInstance().current.borderColor);
                    stickerHolder.subtitle.setTextColor(ThemeManager.getInstance().current.secondaryTextColor);
                    stickerHolder.button.setTextColor(ThemeManager.getInstance().current.backgroundColor);

                    // The rounded-button shape is cast to GradientDrawable and filled with the
                    // header colour to form the button background.
                    final GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(stickerActivity, R.drawable.shape_roundbut);
                    drawable.setColor(ThemeManager.getInstance().current.headerColor); // 设置颜色
                    stickerHolder.button.setBackground(drawable); // 设置背景

                    stickerHolder.button.setTextColor(ThemeManager.getInstance().current.backgroundColor);

                    view2.setTag(stickerHolder);
                } else {
                    view2 = view;
                    stickerHolder = (StickerViewHolder) view.getTag();
                }

                stickerHolder.title.setText(sticker.contactName);
                stickerHolder.subtitle.setText(sticker.contactPhone);

                // The directory name is the file name of contactMail minus its last four
                // characters. For example, pack1.ext gives pack1, checked as sticker/pack1 under
                // the user path. Names must have at least four characters or substring throws.
                String tempName = MediaFileUtils.getFileName(sticker.contactMail);
                String theName = tempName.substring(0, tempName.length() - 4); // 去掉末尾四个字符
                String stickerDir =  AppMain.instance.userPath("sticker/" + theName);

                File stickerFile = new File(stickerDir);
                // The sticker counts as installed only when that path exists and is a directory.
                // Installed rows show the second button string in a dark-mode dependent colour,
                // and others show the first string in the background colour.
                boolean isExists = stickerFile.exists() && stickerFile.isDirectory();
                if (isExists) {
                    stickerHolder.button.setText(stickerActivity.getString(R.string.setting_sticker2));
                    if(ThemeManager.getInstance().isDarkMode()) {
                        stickerHolder.button.setTextColor(0xFFFF0000); // 黑暗模式：设置为红色
                    } else {
                        stickerHolder.button.setTextColor(0xFFFFFFFF); // 普通模式：设置为白色
                    }

                } else {
                    stickerHolder.button.setText(stickerActivity.getString(R.string.setting_sticker1));
                    stickerHolder.button.setTextColor(ThemeManager.getInstance().current.backgroundColor);
                }

                // A new ImageLoadTask is created on every bind, and it loads contactNote into the
                // recycled icon view.
                ImageLoadTask imageLoadTask = new ImageLoadTask();
                imageLoadTask.imageView = stickerHolder.icon;
                imageLoadTask.execute(sticker.contactNote);

                // The listener receives the installed flag computed here, so it acts on the state
                // found at bind time.
                stickerHolder.button.setOnClickListener(new StickerActionListener(this, isExists, sticker, stickerHolder));

                return view2;
            }

            case 5: {
                final Theme theme;
                final NodeViewHolder themeHolder;
                final Activity_Theme themeActivity = (Activity_Theme) userContext;
                // Themes are read from the shared themeList buffers by position.
                theme = (Theme) AppMain.instance.themeList.buffers.get(position);
                if (view == null) {
                    view2 = LayoutInflater.from((Activity_Theme) itemList).inflate(R.layout.sub_theme_node, null);
                    themeHolder = new NodeViewHolder();
                    themeHolder.icon = (ImageView) view2.findViewById(R.id.node_icon);
                    themeHolder.label = (TextView) view2.findViewById(R.id.node_name);
                    view2.setTag(themeHolder);
                } else {
                    themeHolder = (NodeViewHolder) view.getTag();
                    view2 = view;
                }
                //主题
                themeHolder.label.setTextColor(ThemeManager.getInstance().current.borderColor);
                // 检查当前项是否为选中项
                if ((position == 0 && themeActivity.darkTheme) || (position == 1 && !themeActivity.darkTheme)) {
                    // The highlighted row is position 0 when the activity is in dark theme and
                    // position 1 otherwise, so the list expects the dark entry first and the light
                    // entry second.
                    view2.setBackgroundColor(ThemeManager.getInstance().current.dividerColor); // 获取并应用分隔线颜色
                } else {
                    view2.setBackgroundColor(ThemeManager.getInstance().current.headerColor); // 应用默认背景色
                }

                themeHolder.label.setText(theme.themeName);
                // The icon follows the theme's own darkMode flag, not the current selection.
                themeHolder.icon.setImageResource(theme.darkMode ? R.drawable.icon_theme_dark : R.drawable.icon_theme_light);
                break;
            }

            case 6: {
                final DeptNodeHolder deptHolder;
                final Activity_Dept deptActivity = (Activity_Dept) userContext;
                final ArrayList deptList = deptActivity.deptChain;
                if (view == null) {
                    view2 = LayoutInflater.from((Activity_Dept) itemList).inflate(R.layout.sub_contact_dept_node, null);
                    deptHolder = new DeptNodeHolder();
                    deptHolder.icon = (ImageView) view2.findViewById(R.id.dept_icon);
                    deptHolder.label = (EmojiTextView) view2.findViewById(R.id.node_name);

                    //主题
                    deptHolder.label.setTextColor(ThemeManager.getInstance().current.borderColor);

                    view2.setTag(deptHolder);
                    // The layout's original background is saved under the dept_icon key so that
                    // later binds can restore it.
                    view2.setTag(R.id.dept_icon, view2.getBackground());
                } else {
                    deptHolder = (DeptNodeHolder) view.getTag();
                    view2 = view;
                }

                ChatState deptState = (ChatState) deptList.get(position);
                // A selected node shows tree_sub and an unselected one tree_plus.
                deptHolder.icon.setBackgroundResource(deptState.selected ? R.drawable.tree_sub : R.drawable.tree_plus);
                // Indentation grows with the conversation level by 12dp per step. For example, at
                // level 2 the icon sits at 24+10=34dp and the label at 24+32=56dp from the left,
                // each converted to pixels before adding.
                ViewUtils.setMargins(deptHolder.icon, ViewUtils.dpToPx(12) * deptState.conversation.level + ViewUtils.dpToPx(10), 0);
                ViewUtils.setMargins(deptHolder.label, ViewUtils.dpToPx(12) * deptState.conversation.level + ViewUtils.dpToPx(32), 0);
                deptHolder.label.setText(deptState.conversation.name);
                deptHolder.label.setEmojiSize(ViewUtils.dpToPx(24));
                //主题
                deptHolder.label.setTextColor(ThemeManager.getInstance().current.borderColor);
                // The last node in the chain gets the divider colour and loses its icon. Other
                // rows restore the saved background so that a recycled former last row does not
                // keep that colour.
                if (position == deptList.size() - 1) {
                    view2.setBackgroundColor(ThemeManager.getInstance().current.dividerColor);
                    deptHolder.icon.setVisibility(android.view.View.GONE);
                } else {
                    view2.setBackground((Drawable) view2.getTag(R.id.dept_icon));
                    deptHolder.icon.setVisibility(android.view.View.VISIBLE);
                }
                return view2;
            }

            case 7: {
                final ClubCardViewHolder clubHolder;
                if (view == null) {
                    // Club rows inflate with the Activity_CreateClub in userContext and bind
                    // Channel entries from itemList with the same offsets as the forward list.
                    view2 = LayoutInflater.from((Activity_CreateClub) userContext).inflate(R.layout.sub_contact_node, null);
                    clubHolder = new ClubCardViewHolder();
                    clubHolder.nameView = (TextView) view2.findViewById(R.id.node_name);
                    clubHolder.infoView = (TextView) view2.findViewById(R.id.node_extra);
                    clubHolder.icon = (ImageView) view2.findViewById(R.id.node_icon);
                    view2.setTag(clubHolder);
                } else {
                    clubHolder = (ClubCardViewHolder) view.getTag();
                    view2 = view;
                }
                final Channel clubItem = (Channel) getItem(position);
                clubHolder.nameView.setText(clubItem.name);
                clubHolder.infoView.setText(clubItem.sign);
                AppMain.instance.loadAvatarWithVersion(clubHolder.icon, clubItem.channelId, clubItem.avatarVersion);
                ViewUtils.setMargins(clubHolder.icon, ViewUtils.dpToPx(9), ViewUtils.dpToPx(8));
                ViewUtils.setMargins(clubHolder.nameView, ViewUtils.dpToPx(54), ViewUtils.dpToPx(7));
                ViewUtils.setMargins(clubHolder.infoView, ViewUtils.dpToPx(54), ViewUtils.dpToPx(3));
                return view2;
            }

            default: {
                if (view == null) {
                    // The default type builds a member grid cell from the Activity_CreateClub_Info
                    // in userContext. It keeps no holder and looks up its views again on each
                    // bind.
                    view2 = LayoutInflater.from((Activity_CreateClub_Info) userContext).inflate(R.layout.fragment_club_users_gridview, null);
                } else view2 = view;


                //主题
                view2.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
                final ImageView imageView2 = (ImageView) view2.findViewById(R.id.iv_avatar);
                final TextView textView2 = (TextView) view2.findViewById(R.id.tv_username);
                //主题
                textView2.setTextColor(ThemeManager.getInstance().current.borderColor);

                // itemList entries are cast to Member. A null entry leaves the recycled cell's
                // name and avatar as they were.
                Member member = (Member) (((ArrayList) itemList).get(position));

                if (member != null) {
                    textView2.setText(member.name);
                    AppMain.instance.loadUserAvatar(imageView2, member.id);
                }
                return view2;
            }
        }
        // Reached only by cases 2 and 5, which break instead of returning inside their case.
        return view2;
    }

}
