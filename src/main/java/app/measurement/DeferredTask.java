/*
 * Runnable that carries one deferred action: an integer type selects the action, a long argument
 * parameterizes it, and an untyped target is cast to the class that action expects. Types 0 and 1
 * feed elapsed time into a TimeTracker, and type 2 sends a user-info request through a
 * SyncManager. Any other type, including the 3 set by the ChatRoom constructor, updates a room's
 * sort order.
 */
package app.measurement;

import app.chat.model.ChatRoom;
import app.chat.protocol.ActionType;
import app.chat.SyncManager;
import stores.ItemStore;

import com.garmefen.garmefen.AppMain;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeferredTask implements Runnable {
    public final int taskType;
    public final long argument;
    public final Object target;

    public DeferredTask(Object target, int taskType, long argument) {
        this.taskType = taskType;
        this.argument = argument;
        this.target = target;
    }

    @Override
    public final void run() {
        // The task type picks how the target is interpreted
        switch (taskType) {
            case 0:
                ((TimeTracker) target).handleElapsed(argument);
                return;
            case 1:
                ReportScheduler scheduler = (ReportScheduler) target;
                TimeTracker tracker = ((MeasurementService) scheduler.owner).timeTracker;
                // The tracker is checked before recording, and the scheduler's pendingTask
                // reference is then cleared.
                MeasurementService.checkTrackerReady(tracker);
                tracker.recordElapsed(argument);
                scheduler.pendingTask = null;
                return;
            case 2:
                SyncManager manager;
                manager = (SyncManager) target;
                String url;
                JSONObject request;

                url = AppMain.instance.serverConfig.dataUrl("/api/v12/view/user");
                try {
                    request = new JSONObject();
                    ActionType actionType = ActionType.EAW_User_Info;
                    request.put("action", String.valueOf(actionType.ordinal()));
                    request.put("uid", String.valueOf(AppMain.instance.currentUid));
                    request.put("flag_type", String.valueOf(0));
                    // Every field is sent as a string, with argument as flag_id; a JSONException
                    // abandons the request unsent.
                    request.put("flag_id", String.valueOf(argument));

                    // The manager becomes the channel's callback before send is called.
                    manager.getAvatarChannel().callback = manager;
                    manager.getAvatarChannel().send(actionType.ordinal(), url, request, false);
                } catch (JSONException e) {
                }
                return;
            default:
                // The new value is the target's sortOrder plus one, narrowed to short, so 32767
                // becomes -32768. It is written only if the chat store finds a room with id
                // argument.
                short next = (short) (((ChatRoom) target).sortOrder + 1);
                ItemStore itemStore = AppMain.instance.chatStore;
                ChatRoom room = itemStore.findById(argument);
                if (room != null) room.sortOrder = next;
                return;
        }
    }

    public DeferredTask(long argument, ChatRoom target) {
        this.taskType = 3;
        this.argument = argument;
        this.target = target;
    }
}
