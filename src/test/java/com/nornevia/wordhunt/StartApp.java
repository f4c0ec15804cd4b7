/*
 * Builds the activity on a 360 by 640 dp extra-high-density screen with native graphics, so views
 * are laid out and drawn with real pixels. It lets the main looper run, prints the visible view
 * tree with ids and texts, prints the latest toast, and saves a PNG of the whole window.
 */
package com.nornevia.wordhunt;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host (Robolectric) does, prints the visible screen's views and writes a
 * rendering of the window to target/start.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        WordHuntActivity activity = Robolectric.buildActivity(WordHuntActivity.class).setup().get();
        // Runs posted work, so the first screen and any startup toast are in place before
        // printing.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        print(root, "");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        // The bitmap takes the decor view's laid-out size from the configured screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("rendering: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Views that are not visible are skipped together with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's resource package, top byte 0x7f, are turned into entry names; any
        // other id prints as an empty name.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
