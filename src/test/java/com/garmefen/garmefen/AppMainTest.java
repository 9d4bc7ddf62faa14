/*
 * Checks that the Application ran onCreate to its end, by seeing a new activity land on
 * AppMain.activityStack, then takes the first multi-code-point emoji listed in assets/emoji.txt
 * and checks that EmojiManager's pattern matches it whole and its cache holds an entry for it.
 */
package com.garmefen.garmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.chat.popup.EmojiManager;

/** The Application's start: onCreate runs to its end and the emoji data in assets is matched. */
@RunWith(RobolectricTestRunner.class)
public class AppMainTest {

    @Test
    public void startEndsWithEmojiPatternOverTheAssetEmoji() throws Exception {
        // its last step: the lifecycle callbacks keep the activity stack
        Activity shown = Robolectric.buildActivity(Activity.class).create().get();
        assertSame(shown, AppMain.activityStack.peek());
        String flag = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(AppMain.instance.getAssets().open("emoji.txt")))) {
            // The loop ends at the first line with a hyphen-joined hex code, so only one sequence
            // is tested.
            for (String line; flag == null && (line = in.readLine()) != null; ) {
                for (String code : line.split(" ")) {
                    // Two or more hex groups are required; a code such as 1f600-1f3fb is parsed
                    // group by group in base 16 and appended as two code points.
                    if (!line.startsWith("#") && code.matches("[0-9a-f]+(-[0-9a-f]+)+")) {
                        StringBuilder text = new StringBuilder();
                        for (String point : code.split("-")) {
                            text.appendCodePoint(Integer.parseInt(point, 16));
                        }
                        flag = text.toString();
                        break;
                    }
                }
            }
        }
        // Padding on both sides makes find locate the sequence mid-string, and group must return
        // all of it, not only its first code point.
        Matcher matcher = EmojiManager.INSTANCE.emojiPattern.matcher("see " + flag + " here");
        assertTrue(matcher.find());
        assertEquals(flag, matcher.group());
        assertNotNull(EmojiManager.INSTANCE.emojiCache.get(flag));
    }
}
