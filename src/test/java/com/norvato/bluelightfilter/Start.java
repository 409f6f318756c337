/*
 * Launches SettingActivity through Host under Robolectric with native graphics, draws its decor
 * view into a bitmap saved as target/start.png, then prints the visible view tree as text along
 * with FilterService's static overlay fields. The launch must come first so the views have real
 * sizes before drawing, and Host.stop is called last.
 */
package com.norvato.bluelightfilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as Android would under Robolectric (Host plays Android's part),
 * prints what the screen shows and writes a picture of it to target/start.png.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        SettingActivity activity = Host.launch(true).get();
        View root = activity.getWindow().getDecorView();
        // The launch must already have laid out the decor view, because a zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File picture = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getTitle() + " ==");
        print(root);
        // The colour prints as the alpha hex and then the RGB hex, so alpha "80" with rgb "FF8800"
        // prints #80FF8800.
        System.out.println("filter shown: " + FilterService.isFilterShown + ", overlay #"
                + FilterService.alphaHex + FilterService.rgbHex);
        System.out.println("picture: " + picture.getAbsolutePath());
        Host.stop();
    }

    /**
     * Prints the tree depth-first, with each parent before its children, and skips an invisible or
     * gone view together with everything under it.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof SwitchButton) {
            System.out.println("[switch " + (((SwitchButton) view).isChecked() ? "on" : "off") + "]");
        } else if (view instanceof CompoundButton) {
            System.out.println("[" + (((CompoundButton) view).isChecked() ? "x" : " ") + "]");
        } else if (view instanceof SeekBar) {
            SeekBar seekBar = (SeekBar) view;
            System.out.println("[seek bar " + seekBar.getProgress() + "/" + seekBar.getMax() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
