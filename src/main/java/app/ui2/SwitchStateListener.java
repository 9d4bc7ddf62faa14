/*
 * Single-method callback that receives the SwitchButton whose checked flag changed together with
 * that flag.
 */
package app.ui2;

import com.garmefen.garmefen.widget.SwitchButton;

public interface SwitchStateListener
{
	void onStateChanged(SwitchButton button, boolean checked);
}
