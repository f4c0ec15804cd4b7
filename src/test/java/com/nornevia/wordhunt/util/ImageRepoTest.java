/*
 * Decodes letter_bg at its natural size, then asks ImageRepo for an image of exactly that size and
 * checks that the bitmap it returns has not been recycled.
 */
package com.nornevia.wordhunt.util;

import static org.junit.Assert.assertFalse;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nornevia.wordhunt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageRepoTest {

    @Test
    public void anImageAskedForAtItsOwnSizeStaysUsable() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Bitmap natural = BitmapFactory.decodeResource(res, R.drawable.letter_bg);
        // Asking for the decoded width and height gives the case where no scaling is needed.
        Bitmap image = new ImageRepo(res).getImage(R.drawable.letter_bg, natural.getWidth(), natural.getHeight());
        assertFalse(image.isRecycled());
    }
}
