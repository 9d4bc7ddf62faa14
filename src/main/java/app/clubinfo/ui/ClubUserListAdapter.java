/*
 * Feeds the club member list. Rows come from AppMain.instance.selectedItems, reordered by
 * refreshItems so the owner id (clubInfo.myId) comes first, and notifyDataSetChanged rebuilds that
 * order before redrawing. Each row shows a name, a name colour, an avatar and an owner or manager
 * badge. It also has a remove button whose visibility follows the viewer's rights and whose taps
 * go to DialogClickListener.
 */
package app.clubinfo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.DialogClickListener;
import app.chat.model.Member;
import app.data.NameColors;
import theme.ThemeManager;

import com.prinelin.emoji.EmojiTextView;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.club.Activity_ClubUsers;

import java.util.ArrayList;

public final class ClubUserListAdapter extends BaseAdapter {
    /**
     * Display-order copy of selectedItems; getCount, getItem and getView read only from this list.
     */
    public final ArrayList items;
    /**
     * users supplies clubInfo and showOnly, while activity is used only to inflate rows.
     */
    public final Activity_ClubUsers users;
    public final Activity_ClubUsers activity;

    public ClubUserListAdapter(Activity_ClubUsers users, Activity_ClubUsers activity) {
        this.users = users;
        this.activity = activity;
        items = new ArrayList();
        // Built at construction so the list is valid before the first notify.
        refreshItems();
    }

    // Rebuilds items: first the club owner, then everyone else.
    public final void refreshItems() {
        items.clear();
        for (Object o : AppMain.instance.selectedItems) {
            Member m = (Member) o;
            if (m.id == this.users.clubInfo.myId) {
                items.add(m);
                // The break keeps a single owner entry even if the id appears twice; if no entry
                // matches, no row is placed first.
                break;
            }
        }
        for (Object o : AppMain.instance.selectedItems) {
            Member m = (Member) o;
            // Every entry with the owner id is skipped here, so duplicates of the owner never
            // appear again.
            if (m.id != this.users.clubInfo.myId) {
                items.add(m);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i2) {
        // Positions at or past the end give null instead of an exception.
        if (i2 >= items.size()) return null;
        return items.get(i2);
    }

    @Override
    public long getItemId(int i2) {
        // The position doubles as the id, so ids follow order, not members, across refreshes.
        return i2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;
        View v = convertView;
        // Views are looked up once per inflated row and cached in the tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.sub_contact_clubuser, null);
            holder = new UserViewHolder();
            holder.icon = (ImageView) v.findViewById(R.id.node_icon);
            holder.name = (EmojiTextView) v.findViewById(R.id.node_name);
            holder.removeButton = (ImageView) v.findViewById(R.id.node_remove);
            holder.ownerTag = (TextView) v.findViewById(R.id.owner_tag);
            // The theme's border colour is set once per inflated row, not on each bind.
            holder.name.setTextColor(ThemeManager.current().theme.borderColor);
            v.setTag(holder);
        } else {
            holder = (UserViewHolder) v.getTag();
        }
        Member member = (Member) items.get(position);
        if (member != null) {
            holder.name.setText(member.getDisplayName());
            NameColors.applyNameColor(holder.name, member.id,
                    ThemeManager.current().theme.borderColor);
            AppMain.instance.loadUserAvatar(holder.icon, member.id);
        }
        // A new listener is attached on every bind so that a recycled row points at its current
        // member.
        holder.removeButton.setOnClickListener(new DialogClickListener(this, member, 1));

        // Remove button: never for the owner or oneself; the owner may remove anyone else,
        // a manager (when enabled) only members who are not managers.
        long me = AppMain.instance.currentUid;
        long ownerId = users.clubInfo.myId;
        boolean rowIsOwner = member.id == ownerId;
        // Manager status is membership of the row's id in clubInfo.managerIds.
        boolean rowIsManager = users.clubInfo.managerIds.contains(member.id);
        boolean iAmOwner = me == users.clubInfo.myId;
        // Example: a manager viewer with stickerConfig enabled, looking at a plain member row
        // while showOnly is off, passes every test and sees the button; on another manager's row
        // the last test fails and it is hidden.
        boolean canSeeTrash = users.showOnly == false
                && rowIsOwner == false
                && member.id != me
                && (
                    iAmOwner == true
                    || (AppMain.instance.stickerConfig.enabled == true && users.clubInfo.managerIds.contains(me))
                )
                && (iAmOwner == true || rowIsManager == false);
        holder.removeButton.setVisibility(canSeeTrash ? View.VISIBLE : View.GONE);

        // Owner takes priority; otherwise a manager gets a manager badge.
        if (rowIsOwner) {
            holder.ownerTag.setText(R.string.clubinfo_16);
            holder.ownerTag.setVisibility(View.VISIBLE);
        } else if (rowIsManager) {
            holder.ownerTag.setText(R.string.club_manager_tag);
            holder.ownerTag.setVisibility(View.VISIBLE);
        } else {
            holder.ownerTag.setVisibility(View.GONE);
        }
        if (users.showOnly) {
            holder.removeButton.setVisibility(View.GONE);
        }
        // Rows alternate colours: positions 0, 2, 4 get headerColor, and positions 1, 3 get
        // footerColor.
        if ((position + 1) % 2 != 0) {
            v.setBackgroundColor(ThemeManager.current().theme.headerColor);
        } else {
            v.setBackgroundColor(ThemeManager.current().theme.footerColor);
        }
        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        // Items are rebuilt before the base call, so a change to selectedItems shows in its new
        // order on the redraw.
        refreshItems();
        super.notifyDataSetChanged();
    }

}
