/*
 * Keeps saved accounts and servers as JSON strings in the private "account_history"
 * SharedPreferences file and converts them with Gson. Every read parses the stored text again, so
 * no list is held in memory. removeAccount loads the whole account list, filters it and writes all
 * of it back. Only the ContextWrapper constructor sets prefs and gson, so an instance from the
 * no-argument constructor has both null until they are assigned.
 */
package app.club.dialogs;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class AccountHistory {
    public SharedPreferences prefs;
    public Gson gson;

    public AccountHistory(ContextWrapper context) {
        prefs = context.getSharedPreferences("account_history", Context.MODE_PRIVATE);
        gson = new Gson();
    }

    public List<Account> getAccounts() {
        // A missing key reads as "[]", and any parse exception yields a new empty list instead of
        // propagating; getServers does the same.
        String json = prefs.getString("accounts", "[]");
        try {
            Type type = new AccountListToken().getType();
            return (List<Account>) gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<Server> getServers() {
        String json = prefs.getString("servers", "[]");
        try {
            Type type = new TypeToken<List<Server>>() {}.getType();
            return (List<Server>) gson.fromJson(json, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public void removeAccount(String username) {
        List<Account> accounts = getAccounts();
        Iterator<Account> it = accounts.iterator();
        while (it.hasNext()) {
            Account a = it.next();
            if (a.username.equals(username)) {
                it.remove();
            }
        }
        String updatedJson = gson.toJson(accounts);
        prefs.edit().putString("accounts", updatedJson).apply();
    }

    public AccountHistory() {
    }
}
