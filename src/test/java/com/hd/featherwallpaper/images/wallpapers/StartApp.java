package com.hd.featherwallpaper.images.wallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric, the host, launches the launcher activity drum as Android would, lets
 * its main looper run until the preview shows, renders the window to target/start.png and prints
 * that path and the texts on screen. Run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        drum activity = Robolectric.buildActivity(drum.class).setup().get();
        ImageView preview = activity.findViewById(R.id.hurt);
        // The preview loads asynchronously. idleUntil gives up silently after about 5 s, so the
        // picture may lack it.
        Host.idleUntil(() -> preview.getDrawable() != null);

        View window = activity.getWindow().getDecorView();
        // The window's size comes from the layout done by setup(). A width or height of 0 makes
        // createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png.getPath());
        printTexts(window);
    }

    private static void printTexts(View view) {
        // Hidden and gone subtrees are skipped, so only what is on screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
