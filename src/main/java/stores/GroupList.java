package stores;

import java.util.ArrayList;

import app.chat.model.Tag;

/** A list of rows, each a code and a text (setting menus: AppMain.userGroups, deptStore, memberGroups). */
public final class GroupList {

    public ArrayList<Tag> items = new ArrayList<>();
    /** The same list as items (set together with it). */
    public ArrayList<Tag> entries = items;

    public void add(int code, String message) {
        Tag tag = new Tag();
        tag.code = code;
        tag.message = message;
        items.add(tag);
    }

    public void addItem(int code, String message) { add(code, message); }
}
