/*
 * Loads language data from a raw resource and pre-renders the letter tile bitmaps used on the
 * board. For each tile in a TileSet it paints four bitmaps (large and small, each selected and
 * unselected) onto copies of background images already held in the ImageRepo. It stores each one
 * back in the repo under the tile's characters as stored. Only the large variants also carry the
 * tile's score, drawn by drawValue. The repo must already hold the four background drawables
 * before addLettersToImageRepo runs.
 */
package com.nornevia.wordhunt.model;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.lexicon.LanguageResources;
import com.nornevia.wordhunt.ui.Paints;
import com.nornevia.wordhunt.util.DPIUtils;
import com.nornevia.wordhunt.util.ImageRepo;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("DefaultLocale")
public class ResourceLoader {

	/**
	 * Opens the raw resource and hands the stream to the private overload, which closes it whether
	 * or not parsing succeeds.
	 */
	public static LanguageResources loadLanguageResources(Resources res, int id) throws IOException {
		InputStream is = res.openRawResource(id);
		return loadLanguageResources(is);
	}
	
	private static LanguageResources loadLanguageResources(InputStream is) throws IOException {
		try {
			return LanguageResources.load(is);
		} finally {
			is.close();
		}
	}
	
	public static void addLettersToImageRepo(Resources res, ImageRepo repo, TileSet tileSet, DPIUtils dpi) {
		Bitmap selected = repo.getImage(R.drawable.letter_bg_selected);
		Bitmap notselected = repo.getImage(R.drawable.letter_bg);
		
		Bitmap selectedSmall = repo.getImage(R.drawable.letter_small_bg_selected);
		Bitmap notselectedSmall = repo.getImage(R.drawable.letter_small_bg);
		
		// Every large bitmap takes the selected background's size and every small one the small
		// selected background's size, so each pair of backgrounds should have matching dimensions.
		int width = selected.getWidth();
		int height = selected.getHeight();
		
		int widthSmall = selectedSmall.getWidth();
		int heightSmall = selectedSmall.getHeight();
		
		float textSize = dpi.convertDpToPixel(40.0f);
		float textSizeValue = dpi.convertDpToPixel(14.0f);
		float textSizeSmall = dpi.convertDpToPixel(20.0f);
		
		for (TileSet.Tile tile : tileSet.tiles) {
			Paints.LETTER_PAINT.setTextSize(textSize);
			// The drawn text is upper-cased while the repo key keeps the tile's characters as
			// stored, so lookups must use the original case.
			String text = new String(tile.chars).toUpperCase();
			String key = new String(tile.chars);
			Rect bounds = new Rect();
			Paints.LETTER_PAINT.getTextBounds(text, 0, text.length(), bounds);
			
			Bitmap sc = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(sc);
			canvas.drawBitmap(selected, 0, 0, Paints.LETTER_PAINT);
			// The baseline sits at the text height plus half the leftover space: a 100 px tall
			// tile with 40 px tall text gives 40 + 30 = 70. The bounds measured at the large size
			// are reused for the unselected large bitmap below.
			canvas.drawText(text, width/2, bounds.height() + (height - bounds.height())/2, Paints.LETTER_PAINT);
			drawValue(width, height, Paints.LETTER_SCORE_PAINT, textSizeValue, tile.value, canvas, dpi);
			repo.putLetter(key, true, sc, false);
			
			Paints.LETTER_PAINT.setTextSize(textSize);
			Bitmap notsc = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas1 = new Canvas(notsc);
			canvas1.drawBitmap(notselected, 0, 0, Paints.LETTER_PAINT);
			canvas1.drawText(text, width/2, bounds.height() + (height - bounds.height())/2, Paints.LETTER_PAINT);
			drawValue(width, height, Paints.LETTER_SCORE_PAINT, textSizeValue, tile.value, canvas1, dpi);
			repo.putLetter(key, false, notsc, false);
			
			// small
			Rect bounds1 = new Rect();
			Paints.LETTER_PAINT.setTextSize(textSizeSmall);
			Paints.LETTER_PAINT.getTextBounds(text, 0, text.length(), bounds1);
			
			Bitmap scSmall = Bitmap.createBitmap(widthSmall, heightSmall, Bitmap.Config.ARGB_8888);
			Canvas canvas2 = new Canvas(scSmall);
			canvas2.drawBitmap(selectedSmall, 0, 0, Paints.LETTER_PAINT);
			canvas2.drawText(text, widthSmall/2, bounds1.height() + (heightSmall - bounds1.height())/2, Paints.LETTER_PAINT);
			repo.putLetter(key, true, scSmall, true);
			
			Bitmap notscSmall = Bitmap.createBitmap(widthSmall, heightSmall, Bitmap.Config.ARGB_8888);
			Canvas canvas3 = new Canvas(notscSmall);
			canvas3.drawBitmap(notselectedSmall, 0, 0, Paints.LETTER_PAINT);
			canvas3.drawText(text, widthSmall/2, bounds1.height() + (heightSmall - bounds1.height())/2, Paints.LETTER_PAINT);
			repo.putLetter(key, false, notscSmall, true);
		}
	}

	/**
	 * Draws the score number in the bottom-right corner, inset by 4 dp. For example, a 100 px wide
	 * tile, a 10 px wide number and 4 px padding put it at x = 86. Changes the text size of the
	 * paint it is given.
	 */
	public static void drawValue(int width, int height, Paint paint, float textSizeValue, int value, Canvas canvas, DPIUtils dpi) {
		int padding = (int) dpi.convertDpToPixel(4.0f);
		String valueString = Integer.toString(value);
		Rect valueBounds = new Rect();
		paint.setTextSize(textSizeValue);
		paint.getTextBounds(valueString, 0, valueString.length(), valueBounds);
		float x = width - valueBounds.width() - padding;
		float y = height - valueBounds.height()/2 - padding;
		canvas.drawText(valueString, x, y, paint);
	}

}
