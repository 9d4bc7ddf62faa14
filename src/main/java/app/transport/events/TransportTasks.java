/*
 * Routes several callback interfaces through one class whose only state is a kind number. doWork,
 * create, applyWindowInsets and then switch on it. apply and get ignore it. Static helpers apply
 * incoming chat data to the caches and stores on AppMain.instance and then refresh the main
 * activity. apply lists transport contexts that have stored events.
 */
package app.transport.events;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.view.View;

import viewutil.DrawerLayout;
import androidx.transition.Transition;
import androidx.transition.Transition.TransitionListener;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import app.chat.model.Draft;
import app.chat.model.UserState;
import app.chat.model.Channel;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirestoreRegistrar;
import com.google.firebase.installations.FirebaseInstallations;
import com.garmefen.garmefen.AppMain;

import garmefen.store.RecentStore;

import registry.EventProcessor;
import provider.Decoder;
import filters.ItemFilter;
import store.EventSource;

import widget.ContactDatabase;
import viewutil.InsetsData;
import viewutil.InsetsWrapper;
import viewutil.OnApplyInsetsListener;
import graphics.InsetValues;




import components.ActionCallback;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import app.chat.net.RepairTask;

public final class TransportTasks implements OnApplyInsetsListener, EventProcessor, ActionCallback, ItemFilter, EventSource, Continuation, Decoder {
    public final int kind;

    public TransportTasks(int i) {
        this.kind = i;
    }

    public static void reportInitialState() {
        // Passes 0 and the current user's uid to RepairTask.repair.
        RepairTask.repair(0, AppMain.instance.currentUid);
    }

    public static void insertHelpEvents(ArrayList arrayList) {
        // An empty list changes nothing and triggers no refresh.
        if (!arrayList.isEmpty()) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Draft draft = (Draft) it.next();
                RecentStore recentStore = AppMain.instance.eventDb;
                recentStore.getClass();
                // Events for the draft's sessionId are deleted before its row is inserted into
                // help_event, within the same loop pass.
                recentStore.deleteEvents(draft.sessionId);
                ContentValues contentValues = new ContentValues();
                contentValues.put("svriid", Long.valueOf(draft.sessionId));
                contentValues.put("ruid", Long.valueOf(draft.peerId));
                contentValues.put("rname", draft.nick);
                contentValues.put("rmessage", draft.avatar);
                contentValues.put("evtm", Long.valueOf(draft.timestamp));
                recentStore.writeDb.insert("help_event", null, contentValues);
            }
            // The avatar and unread count refresh once, after every draft is written.
            AppMain.instance.mainActivity.refreshAvatar();
            AppMain.instance.mainActivity.refreshUnreadCount();
        }
    }

    /**
     * A failure on one user state is printed and skipped so the rest still apply. The user info and
     * recent list refresh even when the list is empty.
     */
    public static void updateEvents(ArrayList arrayList) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            UserState userState = (UserState) it.next();
            try {
                Channel channel = AppMain.instance.userCache.setStatus(userState.state, userState.uid);
                if (channel != null) {
                    channel.avatarVersion = userState.avatarVersion;
                    channel.state = userState.state;
                    AppMain.instance.groupCache.updateCounts(channel.getFirstMemberId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppMain.instance.mainActivity.refreshUserInfo();
        AppMain.instance.mainActivity.refreshRecentList();
    }

    public static void processJsonEvents(JSONObject jSONObject) {
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            try {
                // Each key must parse as a long uid. A non-numeric key throws and is skipped
                // silently, as is any other failure for that key.
                long parseLong = Long.parseLong(next);
                Object obj = jSONObject.get(next);
                // Non-Integer values fall back to status 7. For example, {"42": 3} sets status 3
                // for uid 42, while {"42": "x"} sets 7.
                Channel status = AppMain.instance.userCache.setStatus(obj instanceof Integer ? ((Integer) obj).intValue() : 7, parseLong);
                if (status != null) {
                    AppMain.instance.groupCache.updateCounts(status.getFirstMemberId());
                }
            } catch (Exception unused) {
            }
        }
        // The tree is rebuilt once at the end, even when the object has no keys.
        AppMain.instance.groupCache.rebuildTree();
    }

    @Override
    public final void doWork(TransitionListener transitionListener, Transition transition) {
        // Kinds 1 to 4 forward start, end, cancel and pause. Any other kind forwards resume.
        switch (this.kind) {
            case 1:
                transitionListener.onTransitionStart(transition);
                return;
            case 2:
                transitionListener.onTransitionEnd(transition);
                return;
            case 3:
                transitionListener.onTransitionCancel(transition);
                return;
            case 4:
                transitionListener.onTransitionPause(transition);
                return;
            default:
                transitionListener.onTransitionResume(transition);
                return;
        }
    }

    @Override
    public final Object apply(Object obj) {
        // The join returns each context that has at least one stored event. distinct keeps a
        // context with many events from being listed more than once.
        Cursor rawQuery = ((SQLiteDatabase) obj).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        try {
            ArrayList arrayList = new ArrayList();
            while (rawQuery.moveToNext()) {
                TransportContext.Builder newBuilder = TransportContext.builder();
                newBuilder.setBackendName(rawQuery.getString(1));
                newBuilder.setPriority(PriorityMapping.valueOf(rawQuery.getInt(2)));
                String string2 = rawQuery.getString(3);
                // Extras are stored as Base64 text and decoded with the default flags. A null
                // column stays null.
                newBuilder.setExtras(string2 == null ? null : Base64.decode(string2, 0));
                arrayList.add(newBuilder.build());
            }
            return arrayList;
        } finally {
            // The cursor is closed even if building a context throws.
            rawQuery.close();
        }
    }

    @Override
    public final Object create(ContactDatabase contactDatabase) {
        // The argument is used only for kind 7. Any other kind returns the FirebaseInstallations
        // instance.
        switch (this.kind) {
            case 7:
                return FirestoreRegistrar.a(contactDatabase);
            default:
                return FirebaseInstallations.getInstance();
        }
    }

    @Override
    public final Object get() {
        // Always throws, whatever the kind.
        throw new IllegalStateException();
    }

    @Override
    public final InsetsWrapper applyWindowInsets(View view, InsetsWrapper insetsWrapper) {
        switch (this.kind) {
            case 0:
                int[] drawerAttrs = DrawerLayout.O;
                boolean z = true;
                DrawerLayout drawerLayout = (DrawerLayout) view;
                InsetsData windowInsets = insetsWrapper.impl;
                // The drawer is marked to draw behind the status bar only when the top system
                // inset is above 0.
                if (windowInsets.getSystemInsets().top <= 0) {
                    z = false;
                }
                drawerLayout.I = insetsWrapper;
                drawerLayout.J = z;
                // Drawing is skipped only when there is no top inset and no background.
                drawerLayout.setWillNotDraw(!z && drawerLayout.getBackground() == null);
                drawerLayout.requestLayout();
                // The drawer case returns the insets unconsumed, so child views still receive
                // them.
                return windowInsets.toWrapper();
            default:
                InsetValues insets = insetsWrapper.impl.getInsets(7);
                // Any other kind pads the view by the type-7 insets and returns CONSUMED, so
                // children get no insets.
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return InsetsWrapper.CONSUMED;
        }
    }

    @Override
    public final Object then(Task task) {
        int i;
        // Ignores the task. Kind 27 yields 403, and any other kind yields -1, boxed as an Integer.
        switch (this.kind) {
            case 27:
                i = 403;
                break;
            default:
                i = -1;
                break;
        }
        return i;
    }
}
