/*
 * Shows an array of LanguageItem as rows with a flag image, a language name and a selection arrow,
 * for both the list and drop-down views. The arrow is visible only on the row whose code equals
 * the code passed in at construction.
 */
package com.nornevia.wordhunt.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornevia.wordhunt.R;

public  class LanguageAdapter extends ArrayAdapter<LanguageItem> {
    private String initCode;
    private LanguageItem[] languageItems;

    /**
     * The items are not passed to super. The rows and the count come from the array held here,
     * which is why getCount is overridden.
     */
    public LanguageAdapter(Context ctx, int layoutId, LanguageItem[] languageItems, String initCode) {
        super(ctx, layoutId);
        this.languageItems = languageItems;
        this.initCode = initCode;
    }

    @Override
    public int getCount() {
      return languageItems.length;
    }

    @Override 
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
     return getCustomView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
     return getCustomView(pos, cnvtView, prnt);
    }

    /**
     * A fresh row is inflated on every call and convertView is not reused. Inflating with the
     * parent but without attaching gives the row the parent's layout parameters.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View spinner = inflater.inflate(R.layout.language_spinner, parent, false);

        View selectionArrow = spinner.findViewById(R.id.dialog_language_radiobutton);
        // The comparison is made on the item's code, so each item needs a non-null code. A null
        // initCode simply marks no row.
        if (languageItems[position].code.equals(initCode)) {
            selectionArrow.setVisibility(View.VISIBLE);
        } else {
            selectionArrow.setVisibility(View.INVISIBLE);   
        }

        TextView label = (TextView)spinner.findViewById(R.id.language_spinner_label);
        label.setText(languageItems[position].language);

        ImageView iv = (ImageView) spinner.findViewById(R.id.language_spinner_image_flag);
        iv.setImageResource(languageItems[position].image_id);

        return spinner;
    }
}
