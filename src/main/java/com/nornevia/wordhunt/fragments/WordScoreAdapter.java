/*
 * Binds each Model.WordScore in the given list to a row from word_score_layout, showing the word
 * in one TextView and the score as decimal text in the other. Rows that the list view hands back
 * are reused instead of being inflated again.
 */
package com.nornevia.wordhunt.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.model.Model;

import java.util.List;

public class WordScoreAdapter extends ArrayAdapter<Model.WordScore> {
    private Context context;
    private List<Model.WordScore> wordScores;

    public WordScoreAdapter(Context context, List<Model.WordScore> wordScores) {
        super(context, R.layout.word_score_layout, wordScores);
        this.context = context;
        this.wordScores = wordScores;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A null convertView means no recycled row is available, so a new one is inflated with
        // attachToRoot false, because the list view attaches the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.word_score_layout, parent, false);
        }
        TextView wordTV = (TextView) rowView.findViewById(R.id.wordscore_word);
        TextView scoreTV = (TextView) rowView.findViewById(R.id.wordscore_score);
        wordTV.setText(wordScores.get(position).word);
        scoreTV.setText(Integer.toString(wordScores.get(position).score));
        return rowView;
    }
}
