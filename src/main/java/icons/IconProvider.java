/*
 * Declares a source of one int icon value and an icon array.
 */
package icons;

public interface IconProvider {

    int getIcon();

    IconDef[] getIcons();
}
