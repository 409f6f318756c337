/*
 * Shows a color wheel inside an alert dialog and reports the chosen color when OK is pressed. The
 * constructor builds a RelativeLayout holding a ColorWheelView seeded with the initial color, then
 * attaches OK and Cancel buttons that share one click listener. On OK the listener reads the
 * wheel's current color as an ARGB int from ColorWheelView.getColor and passes it to
 * OnColorSelectedListener. Cancel only dismisses, so the listener never hears of it.
 */
package com.norvato.bluelightfilter.colorpicker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {
    /**
     * Must be non-null: the OK handler calls it without a check.
     */
    public final OnColorSelectedListener listener;
    public ColorWheelView colorWheel;

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The color is read at press time, so every touch made on the wheel since the
                    // dialog opened is included.
                    listener.onColorSelected(colorWheel.getColor());
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    @SuppressLint("ResourceType") public ColorPickerDialog(Context context, int initialColor,
            OnColorSelectedListener listener) {
        super(context);
        this.listener = listener;
        RelativeLayout layout = new RelativeLayout(context);
        // The wheel fills the layout, then measures itself square to the smaller side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.colorWheel = new ColorWheelView(context);
        // Seeds the wheel's hue, saturation and value before the view is attached, so the first
        // draw shows this color.
        colorWheel.setColor(initialColor);
        layout.addView(colorWheel, params);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), clickListener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), clickListener);
        setView(layout);
    }
}
