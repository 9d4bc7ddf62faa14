/*
 * Adapts one of two lists to a BaseAdapter, chosen by the constructor: the contact list (mode 0)
 * or three password input rows (mode 1). In mode 0 the rows come either from the fragment's
 * contactItems tree or, when fileType is not 0, from event drafts followed by contacts whose
 * first-letter labels buildIndex writes into iconUrl. getCount, getItemViewType and getView read
 * the same mode and fileType values, so they agree on how many rows there are and which layout
 * each position uses. The untyped fields hold different types per mode, and every cast assumes the
 * mode that filled them; notifyDataSetChanged rebuilds the index before the list redraws.
 */
package app.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.chat.model.ChatState;
import app.chat.model.Channel;
import app.chat.model.Conversation;
import app.chat.model.Draft;
import app.data.NameColors;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.setting.profile.Activity_Password;
import password.PasswordHolder;
import android.content.Context;
import theme.ThemeManager;
import util.ViewUtils;

import java.util.ArrayList;

// ── 联系人列表 ─────────────────────────────────
// mode == 0 时为联系人列表，支持两种显示方式：
//   1. 传统联系人模式（AppMain.stickerConfig.fileType == 0）：source 持有 ContactFragment，从 contacts 取节点（树形）
//   2. fileType != 0：eventItems = 事件列表（drafts），从 AppMain.instance.eventDb 读取
//      items      = 带首字母索引的普通联系人
// 列表刷新时 buildIndex() 重建首字母索引。
// mode == 1 时为修改密码页的三行输入列表，各行的 PasswordHolder 依次存入 items、eventItems、source。
public final class ContactListAdapter extends BaseAdapter {

    /**
     * Contact-list constructor; eventItems starts as an empty list so the size() casts in getCount
     * and getView still work when there is no eventDb, and buildIndex runs so items is never null
     * before the first getCount.
     */
    public ContactListAdapter(ContactFragment fragment, Context ctx) {
        mode     = 0;
        source   = fragment;
        context  = ctx;
        eventItems = new ArrayList<Draft>();
        if (AppMain.instance.eventDb != null) {
            // The event list is loaded only here; notifyDataSetChanged rebuilds items but leaves
            // eventItems as loaded at construction.
            eventItems = AppMain.instance.eventDb.listEventGroups();
        }
        buildIndex();
    }

    /**
     * Password-row constructor; context, items, eventItems and source stay null until set, and
     * getView casts context to Activity_Password, so the caller must assign that activity before
     * the list draws.
     */
    public ContactListAdapter() {
        mode = 1;
    }

    /**
     * Two view types in mode 0: type 0 for event rows and type 1 for contact rows.
     */
    @Override public int  getViewTypeCount() { return mode == 0 ? 2 : super.getViewTypeCount(); }
    @Override public long getItemId(int pos)  { return pos; }

    @Override
    public int getItemViewType(int pos) {
        // With fileType 0 every row is a tree node and shares type 1; otherwise events fill the
        // first positions.
        if (mode != 0) return super.getItemViewType(pos);
        if (AppMain.instance.stickerConfig.fileType == 0) {
            return 1;
        }
        // For example, with 3 events and 10 contacts, positions 0 to 2 are type 0 and positions 3
        // to 12 are type 1.
        return pos < ((ArrayList<?>) eventItems).size() ? 0 : 1;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int pos, View convert, ViewGroup gr) {
        // Password rows are recycled only when convert has id 0, the id this branch sets on each
        // row it inflates.
        if (mode != 0) {
            // ── 密码输入行 ─────────────────────────────────────
            PasswordHolder holder = (convert != null && convert.getId() == 0)
                ? (PasswordHolder) convert.getTag() : null;
            View view;
            if (holder == null) {
                view = LayoutInflater.from((Activity_Password) context).inflate(R.layout.sub_password_node, null);
                holder = new PasswordHolder();
                holder.keyView   = view.findViewById(R.id.node_key);
                holder.valueView = view.findViewById(R.id.node_value);
                view.setTag(holder);   view.setId(0);
            } else { view = convert; }
            view.setBackgroundColor(ThemeManager.getInstance().currentTheme.headerColor);
            // Each row's holder is stored in a field by position, so the caller can read row 0
            // from items, row 1 from eventItems and row 2 from source once the rows have been
            // bound.
            if (pos == 0) items = holder;
            else if (pos == 1) eventItems = holder;
            else if (pos == 2) source = holder;
            if (holder.keyView != null) holder.keyView.setTextColor(ThemeManager.current().theme.borderColor);
            if (holder.valueView != null) holder.valueView.setTextColor(ThemeManager.getInstance().currentTheme.borderColor);
            if (pos == 0) {
                // The label of the first row depends on fileType.
                if (AppMain.instance.stickerConfig.fileType == 0) holder.keyView.setText(R.string.setting_profile_p2);
                else holder.keyView.setText(R.string.setting_profile_p20);
            } else if (pos == 1) {
                holder.keyView.setText(R.string.setting_profile_p3);
            } else if (pos == 2) {
                holder.keyView.setText(R.string.setting_profile_p4);
            }
            return view;
        }

        Context context = this.context;
        // In mode 0 source is the ContactFragment passed to the constructor; its multiSelect,
        // currentRoom and contactItems decide the layout and checkbox state below.
        ContactFragment cf = (ContactFragment) source;
        int viewType = getItemViewType(pos);
        View view = null;

        // The layout is chosen by fileType first and then by view type, the same test
        // getItemViewType uses.
        if (AppMain.instance.stickerConfig.fileType != 0) {
            if (viewType == 0) {
                // ── 事件项（位于列表前部） ─────────────────────
                Draft g = ((ArrayList<Draft>) eventItems).get(pos);
                // Event rows are recycled only if convert was inflated from the event layout,
                // which is recorded in the view id.
                ChatItemHolder holder = (convert != null && convert.getId() == R.layout.sub_contact_node_event)
                    ? (ChatItemHolder) convert.getTag() : null;
                if (holder == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.sub_contact_node_event, null);
                    holder = new ChatItemHolder();
                    holder.icon  = view.findViewById(R.id.node_icon);
                    holder.text  = view.findViewById(R.id.node_name);
                    holder.label = view.findViewById(R.id.node_count);
                    view.setTag(holder);   view.setId(R.layout.sub_contact_node_event);
                } else { view = convert; }
                holder.text.setText(g.avatar);
                holder.text.setEmojiSize(ViewUtils.spToPx(24));
                holder.text.setTextColor(ThemeManager.current().theme.borderColor);
                // Event avatars are always requested with version 1, while contact rows pass the
                // channel's avatarVersion.
                AppMain.instance.loadAvatarWithVersion(holder.icon, g.peerId, 1);
                // The count badge is shown only for a positive flags value and hidden at zero or
                // below.
                if (g.flags > 0) {
                    holder.label.setVisibility(View.VISIBLE);
                    holder.label.setText(String.valueOf(g.flags));
                } else {
                    holder.label.setVisibility(View.GONE);
                }
            } else {
                // ── 带索引的联系人行 ───────────────────────────────
                int ci = pos - ((ArrayList<?>) eventItems).size();
                // The contact index is the position minus the event count, e.g. position 5 with 3
                // events reads items[2]; a position out of range falls through and returns a null
                // view.
                if (ci >= 0 && ci < ((ArrayList<?>) items).size()) {
                    Channel ch = ((ArrayList<Channel>) items).get(ci);
                    if (ch != null) {
                        // iconUrl holds the first-letter label that buildIndex assigned, or ""
                        // when this contact is not the first under its letter.
                        String indexStr = ch.iconUrl;
                        // Four layouts are possible: with or without the letter header, crossed
                        // with single or multi select.
                        int layout = indexStr.isEmpty() ? R.layout.sub_contact_node_state : R.layout.sub_contact_node_index;
                        if (cf.multiSelect) layout = indexStr.isEmpty() ? R.layout.sub_contact_node_select : R.layout.sub_contact_node_select_index;
                        // Unlike the other branches, this one inflates a new view on every call
                        // instead of reusing convert.
                        view = LayoutInflater.from(context).inflate(layout, null);
                        NodeHolder holder = new NodeHolder();
                        holder.nameView   = view.findViewById(R.id.node_name);
                        holder.indexView  = view.findViewById(R.id.tv_contact_index);
                        if (cf.multiSelect) holder.selectBox = view.findViewById(R.id.select_box);
                        holder.icon = view.findViewById(R.id.node_icon);
                        holder.stateIcon = view.findViewById(R.id.node_state_icon);
                        view.setTag(holder); view.setId(layout);
                        // Here the holder keeps the channel id, while tree rows store their list
                        // position in the same field.
                        holder.userId = ch.channelId;
                        if (indexStr.length() > 0) {
                            holder.indexView.setVisibility(View.VISIBLE);
                            holder.indexView.setText(indexStr.toUpperCase());
                            holder.indexView.setBackgroundColor(ThemeManager.current().theme.dividerColor);
                            holder.indexView.setTextColor(ThemeManager.current().theme.mutedColor);
                        } else if (holder.indexView != null) holder.indexView.setVisibility(View.GONE);
                        holder.nameView.setText(ch.getDisplayLabel());
                        holder.nameView.setEmojiSize(ViewUtils.spToPx(24));
                        NameColors.applyNameColor(holder.nameView,
                            ch.channelId, ThemeManager.current().theme.borderColor);
                        AppMain.instance.loadAvatarWithVersion(holder.icon, ch.channelId, ch.avatarVersion);
                        // stateIcon maps the state to a drawable id; a value above zero shows that
                        // icon, anything else hides it.
                        int s = AppMain.instance.stateIcon(ch.state);
                        if (holder.stateIcon != null) {
                            if (s > 0) { holder.stateIcon.setImageResource(s); holder.stateIcon.setVisibility(View.VISIBLE); }
                            else holder.stateIcon.setVisibility(View.GONE);
                        }
                        int mode = AppMain.instance.prefs.offlineAvatarStyle;
                        // A state of 6 or more dims the avatar according to the colour mode:
                        // mode 1 gives half alpha, mode 2 gives greyscale. Every path resets the
                        // filter and alpha so the avatar never keeps another row's look.
                        if (ch.state >= 6) {
                            switch (mode) {
                                case 1:
                                    holder.icon.clearColorFilter(); holder.icon.setAlpha(0.5f); break;
                                case 2:
                                    ColorMatrix cm = new ColorMatrix(); cm.setSaturation(0);
                                    holder.icon.setColorFilter(new ColorMatrixColorFilter(cm));
                                    holder.icon.setAlpha(1f); break;
                                default:
                                    holder.icon.clearColorFilter(); holder.icon.setAlpha(1f); break;
                            } 
                        } else { holder.icon.clearColorFilter(); holder.icon.setAlpha(1f); }
                        if (cf.multiSelect && holder.selectBox != null) {
                            // In multi select, anyone already in currentRoom gets the
                            // checkbox_disa image; other contacts show checkbox_on or checkbox_off
                            // depending on whether they are in the chat list.
                            if (cf.currentRoom != null && cf.currentRoom.hasMember(ch.channelId)) {
                                holder.selectBox.setImageResource(R.drawable.checkbox_disa);
                                holder.selectBox.setVisibility(View.VISIBLE);
                            } else {
                                holder.selectBox.setImageResource(R.drawable.checkbox_off);
                                boolean inList = AppMain.instance.isInChatList(ch.channelId);
                                int resId = inList ? R.drawable.checkbox_on : R.drawable.checkbox_off;
                                // Binding also writes the chat-list result back into the channel's
                                // isPrivate flag, so drawing a row changes the model.
                                ch.isPrivate = inList;
                                holder.selectBox.setImageResource(resId);
                            }
                        }
                    }
                }
            }
        } else {
            // ── 传统联系人节点（树形）─────────────────────────────────────────
            int k = pos;
            // A position past the end is clamped to the last node, e.g. position 9 with 7 nodes
            // shows node 6; an empty list returns null.
            if (k >= cf.contactItems.size()) k = cf.contactItems.size() - 1;
            if (k < 0 || cf.contactItems.size() == 0) return null;
            ChatState node = cf.contactItems.get(k);
            if (node == null) return null;

            // Active nodes are drawn as departments with an expand icon and a member count; other
            // nodes are drawn as contacts.
            if (node.active) {
                // 部门节点（展开/折叠图标）
                NodeHolder holder = (convert != null && convert.getId() == R.layout.sub_contact_dept_node)
                    ? (NodeHolder) convert.getTag() : null;
                if (holder == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.sub_contact_dept_node, null);
                    holder = new NodeHolder();
                    holder.nameView  = view.findViewById(R.id.node_name);
                    holder.selectBox = view.findViewById(R.id.dept_icon);
                    holder.countView = view.findViewById(R.id.node_count);
                    // This branch sets no view id, so a dept row's convert never matches the id
                    // check above and a new view is inflated each time.
                    view.setTag(holder);
                } else { view = convert; }
                holder.userId = k;
                // Indentation grows 12dp per tree level; at level 2 it is 24dp, putting the icon
                // at 34dp and the name at 60dp from the start.
                int indent = node.conversation.level * ViewUtils.dpToPx(12);
                // A selected department shows tree_sub and an unselected one shows tree_plus.
                holder.selectBox.setBackgroundResource(node.selected ? R.drawable.tree_sub : R.drawable.tree_plus);
                ViewUtils.setStartMargin(holder.selectBox, indent + ViewUtils.dpToPx(10));
                ViewUtils.setStartMargin(holder.nameView,  indent + ViewUtils.dpToPx(36));
                int count = node.conversation.count;
                int role  = node.conversation.role;
                // Values from groupCache override the node's own count and role when a node with
                // the same id is found there, e.g. role 3 and count 10 give " ( 3 / 10 )".
                Conversation node2 = AppMain.instance.groupCache.findNode(node.conversation.id);
                if (node2 != null) { count = node2.count; role = node2.role; }
                String text   = node.conversation.name;
                String textNum = " ( " + role + " / " + count + " )";
                holder.nameView.setText(text);
                holder.countView.setText(textNum);
                holder.nameView.setEmojiSize(ViewUtils.spToPx(24));
                holder.nameView.setTextColor(ThemeManager.current().theme.borderColor);
                holder.countView.setTextColor(ThemeManager.current().theme.shadowColor);
                view.setBackgroundColor(ThemeManager.current().theme.headerColor);
            } else {
                // 联系人节点
                int layout = R.layout.sub_contact_node_state;
                if (cf.multiSelect) layout = R.layout.sub_contact_node_select;
                // Contact rows are reused only when convert was inflated from the same layout, so
                // switching multiSelect on or off forces fresh views.
                NodeHolder holder = (convert != null && convert.getId() == layout)
                    ? (NodeHolder) convert.getTag() : null;
                if (holder == null) {
                    view = LayoutInflater.from(context).inflate(layout, null);
                    holder = new NodeHolder();
                    holder.nameView = view.findViewById(R.id.node_name);
                    if (cf.multiSelect) holder.selectBox = view.findViewById(R.id.select_box);
                    holder.icon = view.findViewById(R.id.node_icon);
                    holder.stateIcon = view.findViewById(R.id.node_state_icon);
                    view.setTag(holder); view.setId(layout);
                } else { view = convert; }
                // Stores the tree position, not the channel id.
                holder.userId = k;
                holder.nameView.setText(node.channel.getDisplayLabel());
                holder.nameView.setEmojiSize(ViewUtils.spToPx(24));
                NameColors.applyNameColor(holder.nameView,
                    node.channel.channelId, ThemeManager.current().theme.borderColor);
                AppMain.instance.loadAvatarWithVersion(holder.icon, node.channel.channelId, node.channel.avatarVersion);
                int s = AppMain.instance.stateIcon(node.channel.state);
                if (holder.stateIcon != null) {
                    if (s > 0) { holder.stateIcon.setImageResource(s); holder.stateIcon.setVisibility(View.VISIBLE); }
                    else holder.stateIcon.setVisibility(View.GONE);
                }
                int mode = AppMain.instance.prefs.offlineAvatarStyle;
                // The same state-6 dimming rule as the indexed contact rows, resetting filter and
                // alpha on every path.
                if (node.channel.state >= 6) {
                    switch (mode) {
                        case 1:
                            holder.icon.clearColorFilter(); holder.icon.setAlpha(0.5f); break;
                        case 2:
                            ColorMatrix cm = new ColorMatrix(); cm.setSaturation(0);
                            holder.icon.setColorFilter(new ColorMatrixColorFilter(cm));
                            holder.icon.setAlpha(1f); break;
                        default:
                            holder.icon.clearColorFilter(); holder.icon.setAlpha(1f); break;
                    }
                } else { holder.icon.clearColorFilter(); holder.icon.setAlpha(1f); }
                if (cf.multiSelect && holder.selectBox != null) {
                    if (cf.currentRoom != null && cf.currentRoom.hasMember(node.channel.channelId)) {
                        holder.selectBox.setImageResource(R.drawable.checkbox_disa);
                        holder.selectBox.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectBox.setImageResource(R.drawable.checkbox_off);   // 根据是否在已选列表中显示勾选图标
                        boolean inList = AppMain.instance.isInChatList(node.channel.channelId);
                        int resId = inList ? R.drawable.checkbox_on : R.drawable.checkbox_off;
                        // As in the indexed branch, binding writes the chat-list result into
                        // isPrivate.
                        node.channel.isPrivate = inList;
                        holder.selectBox.setImageResource(resId);
                    }
                }
            }
        }
        return view;
    }

    // 重建联系人列表索引（构造时及刷新列表时调用）
    @SuppressWarnings("unchecked")
    public void buildIndex() {
        // items is replaced with a new list before any early return, so it is empty rather than
        // stale when userCache or pending is missing.
        items = new ArrayList<Channel>();
        if (AppMain.instance.userCache == null || AppMain.instance.userCache.pending == null) return;
        java.util.HashMap<String, Boolean> labels = new java.util.HashMap<String, Boolean>();
        for (Object o : AppMain.instance.userCache.pending) {
            Channel contact = (Channel) o;
            // The current user is left out of the list.
            if (contact.channelId == AppMain.instance.currentUid) continue;
            // The index key is the upper-cased first character of pinyin, or "" when pinyin
            // is empty. The first contact seen with each key gets it as iconUrl; later ones get
            // "". This follows pending's order.
            String index = contact.pinyin.length() > 0 ? contact.pinyin.substring(0, 1).toUpperCase() : "";
            // For example, pending order zhang, zhao, li gives labels Z, "", L; contacts with
            // empty pinyin never get a visible label, because their key is "", which is also the
            // no-label value.
            if (!labels.containsKey(index)) {
                contact.iconUrl = index;
                labels.put(index, true);
            } else {
                contact.iconUrl = "";
            }
            ((ArrayList<Channel>) items).add(contact);
        }
    }

    @Override
    public int getCount() {
        // The password page always has exactly three rows.
        if (mode != 0) return 3;
        if (AppMain.instance.stickerConfig.fileType == 0) {
            int count = 0;
            // The tree count is used only while userCache and its pending list exist; otherwise
            // the list is empty.
            if (AppMain.instance.userCache != null && AppMain.instance.userCache.pending != null)
                count += ((ContactFragment) source).contactItems.size();
            return count;
        }
        return ((ArrayList<?>) eventItems).size() + ((ArrayList<?>) items).size();
    }

    /**
     * Rows are drawn straight from the fields in getView, so no item object is returned.
     */
    @Override public Object getItem(int position) { return null; }

    @Override
    public void notifyDataSetChanged() {
        // The index is rebuilt before the base call, so getCount and getView see the new items
        // when the list refreshes.
        if (mode == 0) buildIndex();
        super.notifyDataSetChanged();
    }

    // ── 字段 ──────────────────────────────────────────────────────────────
    public Object items;
    /**
     * Fixed by the constructor: 0 for contacts and 1 for the password rows.
     */
    public final int mode;
    public Object source;
    public Context context;
    public Object eventItems;

}
