/*
 * Shows the settings screen: a profile card with the current user's name, account line, department
 * and avatar, a column of setting rows, and the app version. onCreateView looks up the views into
 * fields. onStart fills in the profile, row titles and version, gives each control a
 * SettingClickListener with its own code, and then applies the theme. onResume applies the theme
 * again. applyTheme colors the views from ThemeManager and rebinds the profile and titles, so a
 * theme or profile change appears on the next resume. The other methods check for null fields,
 * because the fields stay null until onCreateView runs.
 */
package app.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prinelin.emoji.EmojiTextView;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import stores.GroupList;
import app.chat.model.Channel;
import app.chat.model.Conversation;
import app.chat.model.Tag;
import app.data.NameColors;
import androidx.fragment.app.Fragment;
import theme.ThemeManager;

public class SettingFragment extends Fragment {
    /**
     * Gets click code 0. The separate userProfile view gets code 1 and the rounded card
     * background.
     */
    public LinearLayout userProfileLayout;
    public ImageView avatar;
    public EmojiTextView userName;
    public TextView userAccount;
    public TextView userDept;
    public TextView versionText;
    public LinearLayout userProfile;
    public RelativeLayout notifyRow;
    public RelativeLayout themeRow;
    public RelativeLayout languageRow;
    public RelativeLayout optionRow;
    public RelativeLayout stickerRow;
    public RelativeLayout aboutRow;
    public TextView notifyTitle;
    public TextView themeTitle;
    public TextView languageTitle;
    public TextView optionTitle;
    public TextView stickerTitle;
    public TextView aboutTitle;
    /**
     * The arrow images are kept in fields so applyTheme can tint them. The matching row icons
     * exist only as locals in onCreateView.
     */
    public ImageView notifyArrow;
    public ImageView themeArrow;
    public ImageView languageArrow;
    public ImageView optionArrow;
    public ImageView stickerArrow;
    public ImageView aboutArrow;
    public ConstraintLayout rootLayout;
    /**
     * Divider views colored with the theme's dividerColor. line3 is hidden together with
     * languageRow.
     */
    public View line1;
    public View line2;
    public View line3;
    public View line4;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting, container, false);

        line1 = v.findViewById(R.id.vv_line_1);
        line2 = v.findViewById(R.id.vv_line_2);
        line3 = v.findViewById(R.id.vv_line_3);
        line4 = v.findViewById(R.id.vv_line_4);

        userProfileLayout = v.findViewById(R.id.ll_user_profile_main);
        avatar = v.findViewById(R.id.node_avatar);
        userName = v.findViewById(R.id.tv_user_name);
        userAccount = v.findViewById(R.id.tv_user_account);
        userDept = v.findViewById(R.id.tv_user_dept);
        versionText = v.findViewById(R.id.tv_about_version);

        userProfile = v.findViewById(R.id.ll_user_profile);

        notifyRow = v.findViewById(R.id.rl_notify);
        themeRow = v.findViewById(R.id.rl_theme);
        languageRow = v.findViewById(R.id.rl_language);
        optionRow = v.findViewById(R.id.rl_option);
        stickerRow = v.findViewById(R.id.rl_sticker);
        aboutRow = v.findViewById(R.id.rl_about);

        notifyTitle = v.findViewById(R.id.tv_notify_title);
        themeTitle = v.findViewById(R.id.tv_theme_title);
        languageTitle = v.findViewById(R.id.tv_language_title);
        optionTitle = v.findViewById(R.id.tv_option_title);
        stickerTitle = v.findViewById(R.id.tv_sticker_title);
        aboutTitle = v.findViewById(R.id.tv_about_title);

        // The row icons are looked up but not kept, so no theme tint ever reaches them.
        ImageView notifyIcon   = v.findViewById(R.id.iv_notify_icon);
        notifyArrow   = v.findViewById(R.id.iv_notify_arrow);
        ImageView themeIcon    = v.findViewById(R.id.iv_theme_icon);
        themeArrow    = v.findViewById(R.id.iv_theme_arrow);
        ImageView languageIcon    = v.findViewById(R.id.iv_language_icon);
        languageArrow    = v.findViewById(R.id.iv_language_arrow);
        ImageView optionIcon   = v.findViewById(R.id.iv_option_icon);
        optionArrow   = v.findViewById(R.id.iv_option_arrow);
        ImageView stickerIcon   = v.findViewById(R.id.iv_sticker_icon);
        stickerArrow   = v.findViewById(R.id.iv_sticker_arrow);
        ImageView aboutIcon    = v.findViewById(R.id.iv_about_icon);
        aboutArrow    = v.findViewById(R.id.iv_about_arrow);

        // The language row and its divider line3 start hidden. applyTheme still colors them and
        // onStart still attaches code 5, but a GONE view takes no taps, so the row does nothing
        // until it is made visible.
        languageRow.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);

        rootLayout    = v.findViewById(R.id.root_user_profile);
        // Set here so the first frame already has the panel color. applyTheme sets it again on
        // every resume.
        rootLayout.setBackgroundColor(ThemeManager.getInstance().currentTheme.panelColor);

        // Touching empty parts of the screen hides the keyboard. Code 3 behaves the same as every
        // other mode.
        v.setOnTouchListener(new KeyboardDismissListener(3));
        return v;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Applying the theme on each resume also rebinds the profile and row titles, because
        // applyTheme calls both.
        applyTheme();
    }

    /**
     * Copies tag messages into the row titles. A tag's code picks the row. Codes outside 1..6 are
     * ignored, and a later tag with the same code overwrites an earlier one. Nothing happens if
     * userGroups or its items list is null.
     */
    public final void applyTitleTexts() {
        GroupList groups = AppMain.instance.userGroups;
        if (groups != null && groups.items != null) {
            for (int i = 0; i < AppMain.instance.userGroups.items.size(); ++i) {
                Tag t = AppMain.instance.userGroups.items.get(i);
                // Example: a tag with code 4 and message M sets themeTitle to M, while a tag with
                // code 7 changes nothing.
                switch (t.code) {
                    case 1:
                        if (notifyTitle != null) {
                            notifyTitle.setText(t.message);
                        }
                        break;
                    case 2:
                        if (stickerTitle != null) {
                            stickerTitle.setText(t.message);
                        }
                        break;
                    case 3:
                        if (languageTitle != null) {
                            languageTitle.setText(t.message);
                        }
                        break;
                    case 4:
                        if (themeTitle != null) {
                            themeTitle.setText(t.message);
                        }
                        break;
                    case 5:
                        if (optionTitle != null) {
                            optionTitle.setText(t.message);
                        }
                        break;
                    case 6:
                        if (aboutTitle != null) {
                            aboutTitle.setText(t.message);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Fills the profile card for AppMain.instance.currentUid from userCache. If the user is not
     * cached, nothing changes, and each view is skipped while it is still null.
     */
    public final void bindUserProfile() {
        long uid = AppMain.instance.currentUid;
        Channel user = AppMain.instance.userCache.findItem(uid);
        if (user != null) {
            if (userName != null) {
                userName.setText(user.getDisplayLabel());
                // Passes the user's channelId and the theme text color to NameColors, which sets
                // the name's color.
                NameColors.applyNameColor(userName, user.channelId,
                        ThemeManager.getInstance().current.textColor);
                userName.setSingleLine();
                userName.setEllipsize(TextUtils.TruncateAt.END);
            }

            if (userAccount != null) {
                // The account line uses the stored account as is, else the phone number in
                // parentheses, else the email in parentheses. Example: an empty account and
                // phone_number 123 give "( 123 )". If all are empty, the view keeps its earlier
                // text.
                String account = (String) AppMain.instance.prefs.getFromConfig("account", "");
                if (!account.isEmpty()) {
                    userAccount.setText(account);
                } else {
                    String[] phonedata = new String[3];
                    phonedata[0] = (String) AppMain.instance.prefs.getFromConfig("phone_country", "");
                    phonedata[1] = (String) AppMain.instance.prefs.getFromConfig("phone_number", "");
                    phonedata[2] = (String) AppMain.instance.prefs.getFromConfig("phone_fullnumber", "");
                    if (!phonedata[1].isEmpty()) {
                        userAccount.setText("( " + phonedata[1] + " )");
                    } else {
                        String email = (String) AppMain.instance.prefs.getFromConfig("email_address", "");
                        if (!email.isEmpty()) {
                            userAccount.setText("( " + email + " )");
                        }
                    }
                }
            }

            if (userDept != null) {
                // The department line is shown only when stickerConfig.fileType is 0. If no department
                // matches, the line stays visible with whatever text it had before.
                if (AppMain.instance.stickerConfig.fileType == 0) {
                    // The department is looked up in groupCache by the user's first member id.
                    long deptId = user.getFirstMemberId();
                    Conversation dept = AppMain.instance.groupCache.findNode(deptId);
                    if (dept != null) {
                        userDept.setText(dept.name);
                    }
                    userDept.setVisibility(View.VISIBLE);
                } else {
                    userDept.setVisibility(View.GONE);
                }
            }

            if (avatar != null) {
                // The avatar is loaded by uid, not from the Channel found above.
                AppMain.instance.loadUserAvatar(avatar, AppMain.instance.currentUid);
            }
        }
    }

    /**
     * Colors the card, rows, dividers, texts and arrows from the current theme, then rebinds the
     * profile and titles and repaints the root. Text colors come from ThemeManager's current
     * field, while backgrounds and tints come from currentTheme.
     */
    public final void applyTheme() {
        // notifyRow stands in for the whole set of views from onCreateView. Inside this block,
        // userProfile, the other rows and all four dividers are used without their own null
        // checks.
        if (notifyRow != null) {
            // Rounded corners cho user profile card
            GradientDrawable cardBg = new GradientDrawable();
            cardBg.setColor(ThemeManager.getInstance().currentTheme.panelColor);
            // The radius is 20 pixels, the unit GradientDrawable uses.
            cardBg.setCornerRadius(20f);
            userProfile.setBackground(cardBg);

            // Every setting row gets the theme's header color, in contrast to the panel color used
            // for the card and the root.
            notifyRow.setBackgroundColor(ThemeManager.getInstance().currentTheme.headerColor);
            themeRow.setBackgroundColor(ThemeManager.getInstance().currentTheme.headerColor);
            languageRow.setBackgroundColor(ThemeManager.getInstance().currentTheme.headerColor);
            optionRow.setBackgroundColor(ThemeManager.getInstance().currentTheme.headerColor);
            stickerRow.setBackgroundColor(ThemeManager.getInstance().currentTheme.headerColor);
            aboutRow.setBackgroundColor(ThemeManager.getInstance().currentTheme.headerColor);

            line1.setBackgroundColor(ThemeManager.getInstance().currentTheme.dividerColor);
            line2.setBackgroundColor(ThemeManager.getInstance().currentTheme.dividerColor);
            line3.setBackgroundColor(ThemeManager.getInstance().currentTheme.dividerColor);
            line4.setBackgroundColor(ThemeManager.getInstance().currentTheme.dividerColor);

            if (userName != null) {
                userName.setTextColor(ThemeManager.getInstance().current.textColor);
            }
            if (userAccount != null) {
                // The account and version texts use the secondary color, while the name and
                // department use the main text color.
                userAccount.setTextColor(ThemeManager.getInstance().currentTheme.secondaryTextColor);
            }
            if (userDept != null) {
                userDept.setTextColor(ThemeManager.getInstance().current.textColor);
            }
            if (versionText != null) {
                versionText.setTextColor(ThemeManager.getInstance().currentTheme.secondaryTextColor);
            }

            // Row title text colors
            TextView[] rowTitles = { notifyTitle, themeTitle, languageTitle, optionTitle, stickerTitle, aboutTitle };
            for (TextView t : rowTitles) {
                if (t != null) {
                    t.setTextColor(ThemeManager.getInstance().current.textColor);
                }
            }

            // Arrow color
            ImageView[] arrows = { notifyArrow, themeArrow, languageArrow, optionArrow, stickerArrow, aboutArrow };
            for (ImageView arrow : arrows) {
                if (arrow != null) {
                    // SRC_ATOP paints iconColor only over the arrow's opaque pixels, so its shape
                    // and transparency stay the same.
                    arrow.setColorFilter(ThemeManager.getInstance().currentTheme.iconColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        // These run even when notifyRow is null, since each checks its own views.
        bindUserProfile();
        applyTitleTexts();

        if (rootLayout != null) {
            rootLayout.setBackgroundColor(ThemeManager.getInstance().currentTheme.panelColor);
        }
    }

    /**
     * Binds data, attaches listeners and applies the theme each time the fragment starts.
     * onResume, which follows, applies the theme once more.
     */
    @Override
    public final void onStart() {
        super.onStart();
        bindUserProfile();
        applyTitleTexts();

        if (versionText != null) {
            versionText.setText(AppMain.instance.packageVersion);
        }

        // Codes passed: 0 for the profile layout, 1 for the profile card, 2 for the avatar, and 3
        // to 8 for the notify, theme, language, option, sticker and about rows. A new listener is
        // created on each start.
        if (userProfileLayout != null) {
            userProfileLayout.setOnClickListener(new SettingClickListener(this, 0));
        }
        if (userProfile != null) {
            userProfile.setOnClickListener(new SettingClickListener(this, 1));
        }
        if (avatar != null) {
            avatar.setOnClickListener(new SettingClickListener(this, 2));
        }

        if (notifyRow != null) notifyRow.setOnClickListener(new SettingClickListener(this, 3));
        if (themeRow != null) themeRow.setOnClickListener(new SettingClickListener(this, 4));
        if (languageRow != null) languageRow.setOnClickListener(new SettingClickListener(this, 5));
        if (optionRow != null) optionRow.setOnClickListener(new SettingClickListener(this, 6));
        if (stickerRow != null) stickerRow.setOnClickListener(new SettingClickListener(this, 7));
        if (aboutRow != null) aboutRow.setOnClickListener(new SettingClickListener(this, 8));

        // The theme is applied last so its colors land on the views just bound. This call also
        // runs bindUserProfile and applyTitleTexts a second time.
        applyTheme();
    }
}
