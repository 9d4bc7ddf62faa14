package app.club.dialogs;

import d8.a_2;

/**
 * AccountHistory reads its b field as the Type for decoding lists.
 */
public final class AccountListToken extends a_2 {
}
