/*
 * Base callback for the bottom bar. onAction must be implemented, while onShow, onEmpty and onHide
 * do nothing unless overridden.
 */
package app.video;

public abstract class BottomNavCallback {


    public void onShow() {
    }


    public void onEmpty() {
    }


    public void onHide() {
    }


    public abstract void onAction();
}
