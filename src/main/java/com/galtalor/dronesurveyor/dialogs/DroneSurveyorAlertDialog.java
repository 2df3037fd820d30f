package com.galtalor.dronesurveyor.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galtalor.dronesurveyor.R;

/**
 * A dialog with a title, a message and one button.
 */
public class DroneSurveyorAlertDialog extends Dialog {

    public DroneSurveyorAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_drone_surveyor_alert);
    }

    /**
     * The button shows only when showButton is true, and a tap on it runs onButtonClick.
     */
    public void setTitleAndMessage(String title, String message, boolean showButton, Runnable onButtonClick) {
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);

        Button button = findViewById(R.id.dialog_button);
        button.setVisibility(showButton ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> onButtonClick.run());
    }
}
