/*
 * Shows a centred one-button alert whose colours come from the alert type given at construction:
 * 0, 1, 2 and 3 select the info, warning, error and success schemes. Callers must set message and
 * buttonText before the alert is first shown, because onCreate copies them into the views only
 * then. onCreate also stores the alert in dialog, which DismissClickListener uses to close it, and
 * records the button's normal and pressed colour resource ids.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmefen.garmefen.R;

import app.ui.PressTouchListener;

public final class AlertDialog extends Dialog
{
    /**
     * This is set to the alert itself in onCreate and stays null until then.
     */
    public AlertDialog dialog;
    public String message;
    public String buttonText;
    public Button submitButton;
    /**
     * These hold colour resource ids, not colour values, and both stay 0 when alertType is not 0
     * to 3.
     */
    public int buttonColor, buttonPressedColor;
    public final Context context;
    public final int alertType;
    public AlertDialog(Activity activity,int alertType)
    {
        super(activity, R.style.record_voice_dialog);
        this.alertType=alertType;
        this.context=activity;
    }
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.layout_dialog, null);
        setContentView(v);
        // Touches outside the alert leave it open.
        setCanceledOnTouchOutside(false);
        ConstraintLayout topbg=v.findViewById(R.id.topbg);
        TextView contextView=v.findViewById(R.id.context);
        submitButton=v.findViewById(R.id.submit);
        submitButton.setOnTouchListener(new PressTouchListener(this,2));
        // DismissClickListener reads this field when the button is clicked, so it has to be set
        // before the alert can be tapped.
        dialog=this;
        submitButton.setOnClickListener(new DismissClickListener(dialog));
        // An alertType outside 0 to 3 matches no branch and keeps the layout's own colours.
        if(alertType==0)
        {
            topbg.setBackgroundResource(R.color.dialog_alert_info);
            contextView.setTextColor(Color.WHITE);
            buttonColor=R.color.dialog_alert_info_bt;
            buttonPressedColor=R.color.dialog_alert_info_pr;
            submitButton.setBackgroundResource(R.color.dialog_alert_info_bt);
            submitButton.setTextColor(Color.WHITE);
        }
        else if(alertType==1)
        {
            topbg.setBackgroundResource(R.color.dialog_alert_warning);
            contextView.setTextColor(Color.BLACK);
            buttonColor=R.color.dialog_alert_warning_bt;
            buttonPressedColor=R.color.dialog_alert_warning_pr;
            submitButton.setBackgroundResource(R.color.dialog_alert_warning_bt);
            submitButton.setTextColor(Color.BLACK);
        }
        else if(alertType==2)
        {
            topbg.setBackgroundResource(R.color.dialog_alert_error);
            contextView.setTextColor(Color.WHITE);
            buttonColor=R.color.dialog_alert_error_bt;
            buttonPressedColor=R.color.dialog_alert_error_pr;
            submitButton.setBackgroundResource(R.color.dialog_alert_error_bt);
            submitButton.setTextColor(Color.WHITE);
        }
        else if(alertType==3)
        {
            topbg.setBackgroundResource(R.color.dialog_alert_success);
            contextView.setTextColor(Color.BLACK);
            buttonColor=R.color.dialog_alert_success_bt;
            buttonPressedColor=R.color.dialog_alert_success_pr;
            submitButton.setBackgroundResource(R.color.dialog_alert_success_bt);
            submitButton.setTextColor(Color.BLACK);
        }
        // A null message or null button text shows as empty.
        contextView.setText(message);
        submitButton.setText(buttonText);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogAnimation);
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // The width is 80% of the display width, truncated, so a 1080 px wide display gives 864
        // px.
        layoutParams.width = (int)((double)display.getWidth() * 0.8D);
        this.getWindow().setAttributes(layoutParams);
    }
}
