/*
 * One handler serves every row of the profile list. A click looks up the row's Tag by position in
 * deptStore.items and loads the current user from userCache. The nickname and signature rows open
 * dialogs whose answer goes to ProfileFieldListener with 0 or 1; the department row opens
 * Activity_Dept for the user's first member id. kind is kept but not read here.
 */
package handler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.chat.model.Channel;
import app.chat.model.Tag;
import app.measurement.AppHelper;
import app.settings.ui.ProfileFieldListener;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.setting.Activity_Profile;
import com.garmefen.garmefen.setting.profile.Activity_Dept;

/**
 * Row clicks of the profile list (kind 5), by the row's Tag code: 0 avatar (photo source
 * dialog), 1 nickname, 2 signature (input dialogs answered by ProfileFieldListener), 5 the own
 * department chain. Other rows only show values.
 */
public final class ListItemClickHandler implements AdapterView.OnItemClickListener {
    public final Object owner;
    public final int kind;

    public ListItemClickHandler(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity_Profile profile = (Activity_Profile) owner;
        // The position indexes deptStore.items directly, so that list must have the same order and
        // length as the rows shown. Otherwise a click runs another row's action or throws
        // IndexOutOfBoundsException.
        Tag row = AppMain.instance.deptStore.items.get(position);
        Channel me = AppMain.instance.userCache.findItem(AppMain.instance.currentUid);
        switch (row.code) {
            case 0:
                // The avatar row does not need the cached user, so it works even when findItem
                // returns null.
                profile.showPhotoSourceDialog();
                break;
            case 1:
                // Rows that need the user do nothing when the current uid is not in userCache.
                if (me != null) {
                    AppHelper.getInstance();
                    AppHelper.showRenameDialog(profile, profile.getString(R.string.change_nickname), row.message,
                            me.name, new ProfileFieldListener(profile, me, 0));
                }
                break;
            case 2:
                if (me != null) {
                    AppHelper.getInstance();
                    // A null signature is passed as "", so the dialog never gets null as its text.
                    AppHelper.showMultiLineDialog(profile, profile.getString(R.string.change_signature), row.message,
                            me.sign != null ? me.sign : "", 500, new ProfileFieldListener(profile, me, 1));
                }
                break;
            case 5:
                if (me != null) {
                    Intent intent = new Intent(profile, Activity_Dept.class);
                    // Opens the department of the user's first member id.
                    intent.putExtra("did", me.getFirstMemberId());
                    profile.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
