/*
 * Default palette of 22 color ints plus a theme name and a darkMode flag that starts true. Each
 * color is packed by Color.argb from alpha, red, green and blue values in 0 to 255; the defaults
 * pair a white background and light bubble with dark header, footer, divider and input colors.
 */
package app.chat.model;

import android.graphics.Color;

public final class Theme {
    public int textColor;
    public int bubbleColor;
    public int backgroundColor;
    public int accentColor;
    public int highlightColor;
    public int onlineColor;
    public int mutedColor;
    public int headerColor;
    public int footerColor;
    public int dividerColor;
    public int inputColor;
    public int placeholderColor;
    public int iconColor;
    public int panelColor;
    public int shadowColor;
    public int borderColor;
    public int linkColor;
    public int selectionColor;
    public int secondaryTextColor;
    public int successColor;
    public int disabledColor;
    public int overlayColor;
    public String themeName;
    public boolean darkMode;
    public Theme() {
        themeName = "";
        textColor = Color.argb(255, 30, 30, 30);
        bubbleColor = Color.argb(255, 230, 230, 230);
        backgroundColor = Color.argb(255, 255, 255, 255);
        accentColor = Color.argb(255, 200, 150, 0);
        // Same opaque white as backgroundColor.
        highlightColor =Color.argb(255, 255, 255, 255);
        onlineColor = Color.argb(255, 90, 190, 110);
        mutedColor = Color.argb(255, 120, 120, 120);
        headerColor = Color.argb(255, 45, 45, 45);
        footerColor = Color.argb(255, 60, 60, 60);
        dividerColor = Color.argb(255, 35, 35, 35);
        inputColor = Color.argb(255, 55, 55, 55);
        placeholderColor = Color.argb(255, 220, 220, 220);


        iconColor = Color.argb(255, 80, 80, 80);
        panelColor = Color.argb(255, 240, 240, 240);
        shadowColor = Color.argb(255, 115, 115, 115);
        borderColor = Color.argb(255, 200, 200, 200);

        // Same value as iconColor.
        linkColor = Color.argb(255, 80, 80, 80);
        selectionColor = Color.argb(255, 100, 130, 240);
        secondaryTextColor = Color.argb(255, 120, 120, 120);

        successColor = Color.argb(255, 45, 175, 55);
        disabledColor = Color.argb(255, 120, 120, 120);
        // The only color with partial alpha: 47 of 255, about 18 percent opaque white; every other
        // color uses alpha 255.
        overlayColor = Color.argb(47, 255, 255, 255);
        darkMode = true;
    }
}
