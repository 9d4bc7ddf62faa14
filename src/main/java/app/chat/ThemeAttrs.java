/*
 * Holds styleable attribute id arrays: one taken from the CtlIconButton resource and one fixed
 * group of eighteen consecutive resource ids.
 */
package app.chat;

public abstract class ThemeAttrs {
    public static final int[] SINGLE_ATTR = com.garmefen.garmefen.R.styleable.CtlIconButton;
    public static final int[] ATTR_GROUP = {2130904048, 2130904049, 2130904050, 2130904051, 2130904052, 2130904053, 2130904054,
            2130904055, 2130904056, 2130904057, 2130904058, 2130904059, 2130904060, 2130904061, 2130904062, 2130904063,
            2130904064, 2130904065};
}
