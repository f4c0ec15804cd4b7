/*
 * Caches bitmaps in one string-keyed map: resources under their decimal id and letter bitmaps
 * under character_mainfield_small keys. getImage decodes a resource when the entry is missing or
 * recycled. clear recycles every stored bitmap but keeps the entries, so getImage reloads
 * afterwards, while getLetter returns whatever is stored without checking.
 */
package com.nornevia.wordhunt.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ImageRepo {
	private Resources res;
	private Map<String, Bitmap> map;

	public ImageRepo(Resources res) {
		map = new HashMap<String, Bitmap>();
		this.res = res;
	}

	public Bitmap getImage(int id) {
		Bitmap result = map.get(Integer.toString(id));
		if (result == null || result.isRecycled()) {
			result = loadBitmap(id);
			map.put(Integer.toString(id), result);
		}

		return result;
	}
	
	/**
	 * Width and height matter only on a load. A cached entry is returned at any size, and it
	 * shares its key with getImage(id).
	 */
	public Bitmap getImage(int id, int width, int height) {
		Bitmap result = map.get(Integer.toString(id));
		if (result == null || result.isRecycled()) {
			result = loadBitmap(id, width, height);
			map.put(Integer.toString(id), result);
		}
		
		return result;
	}

	private Bitmap loadBitmap(int id) {
		return BitmapFactory.decodeResource(res, id);
	}
	
	private Bitmap loadBitmap(int id, int width, int height) {
		Bitmap bm = BitmapFactory.decodeResource(res, id);
		// filter false means nearest-neighbor scaling, with no smoothing.
		Bitmap result = Bitmap.createScaledBitmap(bm, width, height, false);
		// The unscaled source is freed once the scaled copy exists. At its own size the scaled
		// bitmap may be the source itself, which is kept.
		if (result != bm)
			bm.recycle();
		return result;
	}

	public void clear() {
		Collection<Bitmap> bms = map.values();
		for (Bitmap bitmap : bms) {
			bitmap.recycle();
		}
	}
	
	public Bitmap getLetter(String character, boolean mainfield, boolean small) {
		String key = getKey(character, mainfield, small);
		return map.get(key);
	}
	
	public void putLetter(String character, boolean mainfield, Bitmap bitmap, boolean small) {
		String key = getKey(character, mainfield, small);
		map.put(key, bitmap);
	}

	private String getKey(String character, boolean mainfield, boolean small) {
		// For example "A", true, false gives the key "A_true_false".
		return character + "_" + Boolean.toString(mainfield) + "_" + Boolean.toString(small);
	}
}
