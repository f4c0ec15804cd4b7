/*
 * Builds and updates the letter grid. One layer named LETTERS holds a LetterCanvasDrawable per
 * cell, keyed "x_y" with x the column and y the row. The fill methods rebuild that layer from a
 * grid of tile ids, and later calls look letters up by the same keys to set multipliers, selection
 * or animations. Each method that changes an existing world holds the world lock for its whole
 * body, and a fill method must have run before any lookup finds a letter.
 */
package com.nornevia.wordhunt.world;

import android.graphics.Bitmap;

import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.model.Model;
import com.nornevia.wordhunt.model.Model.Cell;
import com.nornevia.wordhunt.model.TileSet;
import com.nornevia.wordhunt.model.XY;
import com.nornevia.wordhunt.ui.LetterCanvasDrawable;
import com.nornevia.wordhunt.util.DPIUtils;
import com.nornevia.wordhunt.util.ImageRepo;
import com.nornevia.wordhunt.util.LayoutMeasures;

import java.util.Map;

public class WorldUtils {

	public static final String LETTERS = "letter";
	
	public static World createWorld(final ImageRepo imageRepo) {
		final World world = new World();
		
		// The world starts with only this empty letter layer; fillWorld or fillWorldSmall adds the
		// letters.
		final Layer letters = new Layer(LETTERS);
		world.addLayer(letters);
		
		return world;
	}

	public static void updateMultiplier(final World world, final Model model) {
		world.lock();
		
		final Layer letters = world.getLayer(WorldUtils.LETTERS);
		for(int i=0;i<model.field.length;i++) {
			for(int j=0;j<model.field[i].length;j++) {
				// Indexing field[j][i] with these loop bounds presumes a square grid: j is the
				// column and i the row, which matches key j_i.
				final int multiplier = model.field[j][i].getMultiplier();
				final String key = WorldUtils.getLetterKey(j, i);
				final LetterCanvasDrawable lcd = (LetterCanvasDrawable) letters.get(key);
				
				// A missing key gives null and this call throws, so the layer must already hold
				// every cell.
				lcd.setMultiplier(multiplier);
			}
		}
		
		world.unlock();
	}

	public static void playInitAnimation(final World world, final int[][] field, final AnimationListener listener, final AnimationListener listenerLastAnimation) {
		world.lock();
		
		final Layer letters = world.getLayer(WorldUtils.LETTERS);
		// Starts are staggered by row from top to bottom and, within a row, by column from right
		// to left, each 50 ms after the previous, with the first at now+50. On the 4x4 grid the
		// last letter starts at now+800 and ends at now+1050.
		long startTime = System.currentTimeMillis();
		TransformAnimation last = null;
		for(int i=0;i<4;i++) {
			for(int j=3;j>=0;j--) {
				final String key = WorldUtils.getLetterKey(j, i);
				final CanvasDrawable letter = letters.get(key);

				final long duration = 250;
				// Each letter slides in from 600 units to the left of its position over 250 ms.
				final float fromX = -600f;
				final float fromY = 0f;
				
				final TransformAnimation ta = new TranslateAnimation(duration, fromX, fromY);
				startTime += 50;
				ta.setStartTime(startTime);
				
				last = ta;
				
				letter.setAnimation(ta);
				
				if(listener != null) {
					// Every animation gets the shared listener, so that listener can fire once for
					// each of the 16 letters.
					ta.setAnimationListener(listener);
				}
			}
		}
		
		// The last animation, at column 0 and row 3, gets listenerLastAnimation, which replaces
		// the shared listener set above.
		last.setAnimationListener(listenerLastAnimation);
		
		world.unlock();
	}
	
	public static void fillWorld(final ImageRepo imageRepo, final DPIUtils dpiUtils, final World world, final int[][] field, final Map<Integer, TileSet.Tile> tileMap) {
		world.lock();
		
		final Layer letters = world.getLayer(WorldUtils.LETTERS);
		// Clearing first drops the letters from any earlier grid, so no stale keys stay in the
		// layer.
		letters.clear();
		
		// Cell size in pixels, passed to every letter.
		final float width = dpiUtils.convertDpToPixel(LayoutMeasures.LETTER_WIDTH_DP);
		final float height = dpiUtils.convertDpToPixel(LayoutMeasures.LETTER_HEIGHT_DP);
		
		final Bitmap mp2 = imageRepo.getImage(R.drawable.multiplier2);
		final Bitmap mp3 = imageRepo.getImage(R.drawable.multiplier3);
		
		for(int i=0;i<field.length;i++) {
			for(int j=0;j<field[i].length;j++) {
				final int tileId = field[j][i];
				// Every tile id must be in tileMap; a missing id yields a null tile and reading
				// tile.chars throws.
				final TileSet.Tile tile = tileMap.get(tileId);
				final String key = WorldUtils.getLetterKey(j, i);
				
				final String imageKey = new String(tile.chars);
				// The second flag separates the plain and selected images stored in letterBg and
				// letterBgSelected; the third flag is false here and true in fillWorldSmall.
				final Bitmap letterBg = imageRepo.getLetter(imageKey, false, false);
				final Bitmap letterBgSelected = imageRepo.getLetter(imageKey, true, false);
				final LetterCanvasDrawable lcd = new LetterCanvasDrawable(key, letterBg, letterBgSelected, mp2, mp3, mp2, mp3, width, height, dpiUtils);

				// Multiplies the cell index by the dp size before converting, so column j sits j
				// cell widths from the left edge; for example, j = 2 is two widths in.
				final float px = dpiUtils.convertDpToPixel(j*LayoutMeasures.LETTER_WIDTH_DP);
				final float py = dpiUtils.convertDpToPixel(i*LayoutMeasures.LETTER_HEIGHT_DP);
				
				lcd.setPosition(px, py);
				
				letters.add(lcd);
			}
		}
		
		world.unlock();
	}

	public static void fillWorldSmall(final ImageRepo imageRepo, final DPIUtils dpiUtils, final World world, final int[][] field, final Map<Integer, TileSet.Tile> tileMap) {
		world.lock();
		
		final Layer letters = world.getLayer(WorldUtils.LETTERS);
		letters.clear();
		
		// Same steps as fillWorld but with the small cell size, the small letter images and no
		// multiplier bitmaps.
		final float width = dpiUtils.convertDpToPixel(LayoutMeasures.LETTER_SMALL_WIDTH_DP);
		final float height = dpiUtils.convertDpToPixel(LayoutMeasures.LETTER_SMALL_HEIGHT_DP);
		
		for(int i=0;i<field.length;i++) {
			for(int j=0;j<field[i].length;j++) {
				final int tileId = field[j][i];
				final TileSet.Tile tile = tileMap.get(tileId);
				final String key = WorldUtils.getLetterKey(j, i);
				
				final String imageKey = new String(tile.chars);
				final Bitmap letterBg = imageRepo.getLetter(imageKey, false, true);
				final Bitmap letterBgSelected = imageRepo.getLetter(imageKey, true, true);
				final LetterCanvasDrawable lcd = new LetterCanvasDrawable(key, letterBg, letterBgSelected, null, null,null,null, width, height, dpiUtils);

				final float px = dpiUtils.convertDpToPixel(j*LayoutMeasures.LETTER_SMALL_WIDTH_DP);
				final float py = dpiUtils.convertDpToPixel(i*LayoutMeasures.LETTER_SMALL_HEIGHT_DP);
				
				lcd.setPosition(px, py);
				
				letters.add(lcd);
			}
		}
		
		world.unlock();
	}
	
	public static LetterCanvasDrawable getLetter(final World world, final Cell selected) {
		final String key = getLetterKey(selected);
		// Returns null when no letter has this cell's key. The cast presumes the layer holds only
		// LetterCanvasDrawable objects, which is what the fill methods put there.
		return (LetterCanvasDrawable) world.getLayer(WorldUtils.LETTERS).get(key);
	}

	public static String getLetterKey(final Cell selected) {
		// All three overloads must build the same "x_y" form, for example "2_3" for column 2, row
		// 3, or lookups miss.
		return selected.getX() + "_" + selected.getY();
	}
	
	public static String getLetterKey(final int x, final int y) {
		return x + "_" + y;
	}
	
	public static String getLetterKey(final XY xy) {
		return xy.x + "_" + xy.y;
	}
	
	public static void selectLetter(final World world, final Cell selected) {
		world.lock();
		// Runs under the world lock so this change does not interleave with the other locked
		// updates.
		getLetter(world, selected).setSelected(true);
		world.unlock();
	}

	public static void setDraw(final World world, final boolean draw) {
		world.lock();
		// Applies the flag to every layer, not only the letters.
		for(final Layer layer : world.getLayers()) {
			layer.setDraw(draw);
		}
		
		world.unlock();
	}

	public static void cleared(final World world, final Cell[] cleared) {
		world.lock();
		for(final Cell cell : cleared) {
			// Deselects each cleared cell; every cell passed in must have a letter.
			WorldUtils.getLetter(world, cell).setSelected(false);
		}
		world.unlock();
	}
}
