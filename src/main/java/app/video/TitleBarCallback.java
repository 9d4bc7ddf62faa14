/*
 * Base callback for a TitleBar. onAction must be implemented, while onCancel and onBarBound do
 * nothing unless overridden.
 */
package app.video;

import com.luck.picture.lib.widget.TitleBar;

public abstract class TitleBarCallback {

    public void onCancel() {
    }


    public abstract void onAction();

    public void onBarBound(TitleBar titleBar) {
    }
}
