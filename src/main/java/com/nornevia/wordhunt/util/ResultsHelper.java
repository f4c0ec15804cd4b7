/*
 * Fills a RelativeLayout with one row per WordScore: the word on the left and its score on the
 * right, each row placed below the previous word. The views get ids 1, 2, 3 and so on in order,
 * and the layout rules refer to these ids.
 */
package com.nornevia.wordhunt.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornevia.wordhunt.model.Model;

import java.util.List;

public class ResultsHelper {	
	public static void addWords(Context c, List<Model.WordScore> wordScores, RelativeLayout resultsMain, View.OnClickListener ocl) {
		TextView prevWordTv = null;
		// Ids go up by two per row; the third row's word gets id 5 and its score id 6.
		int idx = 1;
		for (Model.WordScore ws : wordScores) {
			String word = ws.word;
			TextView wordTv = initTextView(c, word, idx++);
			wordTv.setOnClickListener(ocl);
			
			String score = Integer.toString(ws.score);
			TextView scoreTv = initTextView(c, score, idx++);
			
			// The first row is pinned to the top; each later word goes below the word before it.
			if (prevWordTv == null) {
				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				resultsMain.addView(wordTv, layout);
			} else {
				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.addRule(RelativeLayout.BELOW, prevWordTv.getId());
				layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				resultsMain.addView(wordTv, layout);
			}
	
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The score lines up with the top of its own word, so each row follows the height of
			// the word's view.
			layout.addRule(RelativeLayout.ALIGN_TOP, wordTv.getId());
			resultsMain.addView(scoreTv, layout);
	
			prevWordTv = wordTv;
		}
	}
	
	private static TextView initTextView(Context c, String text, int id) {
		TextView textView = new TextView(c);
		// Size 22 in sp, the unit setTextSize uses by default.
		textView.setTextSize(22);
		textView.setTextColor(Color.WHITE);
		// A null typeface with BOLD selects the default typeface in bold.
		textView.setTypeface(null, Typeface.BOLD);
		textView.setGravity(Gravity.CENTER);
		textView.setText(text);
		textView.setId(id);
		return textView;
	}
}
