package app.club.dialogs;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * AccountHistory reads its getType() as the Type for decoding the account list.
 */
public final class AccountListToken extends TypeToken<List<Account>> {
}
