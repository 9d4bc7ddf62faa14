package app.ui2;

import android.view.View;

import app.actions.ActivityAction;
import app.core.CallbackAdapter;
import ui.DelegateHolder;
import app.image.ImageLoaderEngine;
import com.garmefen.garmefen.setting.Activity_Profile;
import f.j_2;
import ib.f_2;
import app.media.a_2;

public final class ProfileOptionClickListener implements View.OnClickListener
{
	public final CallbackAdapter host;
	public final int option;
	public final j_2 dialog;

	public ProfileOptionClickListener(CallbackAdapter host, int option, j_2 dialog)
	{
        this.host = host;
        this.option = option;
        this.dialog = dialog;
	}


	@Override
	public void onClick(View view)
	{
        Activity_Profile activity = (Activity_Profile) host.target;
        int which = option;

        // Options other than 0 and 1 only dismiss the dialog.
        if (which != 0) {
            if (which == 1) {
                new f_2(new ActivityAction(activity), 1, 0).a(new ActivityAction(activity, 29));
            }
        } else {
            f_2 model = new f_2(new ActivityAction(activity), 1, 1);
            
            a_2 config = model.b;
            // The engine and all fields below must be set before model.a starts the action.
            config.e0 = ImageLoaderEngine.INSTANCE;
            int mode = config.a;

            config.i = 1;
            // j is 0 only when mode is 2. B below is true only when mode is 0.
            config.j = mode == 2 ? 0 : 1;
            config.s = true;
            config.m = 2_000;
            config.l = 120_000;
            config.n = 120;
            config.B = mode == 0;
            config.y = true;
            config.w = true;
            config.x = true;
            config.R = -1;

            model.a(new DelegateHolder(activity, 1));
        }

        // The dialog is cancelled in every branch, after any action has been started.
        dialog.cancel();
    }
}
