/*
 * Inserts the user chosen in a dialog after the '@' at a stored position in the chat input, and
 * records the mention. The dialog index selects the same slot in userIds and userNames, so the two
 * lists must line up.
 */
package app.chat;

import android.content.DialogInterface;
import android.text.Editable;

import com.garmefen.garmefen.Activity_Chat;

import java.util.ArrayList;

public final class MentionInsertListener implements DialogInterface.OnClickListener {
    public final Activity_Chat chat;
    public final ArrayList userIds;
    public final int position;
    public final ArrayList userNames;

    public MentionInsertListener(Activity_Chat chat, int position, ArrayList userIds, ArrayList userNames) {
        this.chat = chat;
        this.position = position;
        this.userIds = userIds;
        this.userNames = userNames;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        int i = Activity_Chat.DEFAULT_FLAG;
        long longValue = (Long) this.userIds.get(index);
        String str = (String) this.userNames.get(index);
        Activity_Chat chat = this.chat;
        Editable text = chat.inputEditText.getText();
        if (text == null) {
            return;
        }
        int i2 = this.position;
        // Nothing is inserted unless the position lies inside the current text and still holds
        // '@'.
        if (i2 < 0 || i2 >= text.length() || text.charAt(i2) != '@') {
            return;
        }
        // insertingMention is raised only while the text and cursor change, and it is lowered
        // again even if insert throws. The mention is recorded only on success.
        chat.insertingMention = true;
        int i3 = i2 + 1;
        try {
            text.insert(i3, str + " ");
            // For example, '@' at 4 with the name Ann inserts "Ann " at 5 and puts the cursor at
            // 5+3+1=9, capped at the text length.
            chat.inputEditText.setSelection(Math.min(text.length(), i3 + str.length() + 1));
            chat.insertingMention = false;
            ArrayList arrayList = chat.pendingMentions;
            TimedText timedText = new TimedText();
            timedText.time = longValue;
            timedText.text = "@" + str;
            arrayList.add(timedText);
        } catch (Throwable th) {
            chat.insertingMention = false;
            throw th;
        }
    }
}
