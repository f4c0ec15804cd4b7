/*
 * Immutable description of one supported game language: flag drawable, display name, short code,
 * numeric variant, leaderboard id and highscore image. Static helpers convert between codes,
 * variants and flag drawables, falling back to English for any input they don't match. Other
 * helpers look an item up by code in an array built by getLanguageItems.
 */
package com.nornevia.wordhunt.ui;

import android.content.Context;

import com.nornevia.wordhunt.R;

public class LanguageItem {
    public static final String EN_CODE = "en";
    public static final String NL_CODE = "nl";
    public static final String FR_CODE = "fr";
    public static final String ES_CODE = "es";
    
    /**
     * Each variant from 1 to 4 is paired with one code, and getVariant and getLanguageCode convert
     * between the two in either direction.
     */
    private static final int EN_VARIANT = 1;
    private static final int NL_VARIANT = 2;
    private static final int FR_VARIANT = 3;
    private static final int ES_VARIANT = 4;
    
    public final int image_id;
    public final String language;
    public final String code;
    public final int variant;
    public final String highscoreId;
    public final int highscoreImageId;
    
    
    public LanguageItem(int image_id,String language, String code, int variant,  String highscoreId, int highscoreImageId) {
        this.image_id = image_id;
        this.language = language;
        this.code = code;
        this.variant = variant;
        this.highscoreId = highscoreId;
        this.highscoreImageId = highscoreImageId;
    }
    
    /**
     * Leaderboard ids are read from string resources, which is why a Context is needed. The array
     * order is English, Dutch, French, Spanish, and the language dialog indexes rows by this
     * order.
     */
    public static LanguageItem[] getLanguageItems(Context context) {
        String leaderBoardEnId = context.getString(R.string.leaderboard_english_timed);
        String leaderBoardNlId = context.getString(R.string.leaderboard_dutch_timed);
        String leaderBoardFrId = context.getString(R.string.leaderboard_french_timed);
        String leaderBoardEsId = context.getString(R.string.leaderboard_spanish_timed);
        
        return new LanguageItem[] {
                new LanguageItem(R.drawable.flag_usa,"English",EN_CODE,EN_VARIANT, leaderBoardEnId,R.drawable.highscore_en),
                new LanguageItem(R.drawable.flag_nl,"Nederlands",NL_CODE,NL_VARIANT, leaderBoardNlId,R.drawable.highscore_nl),
                new LanguageItem(R.drawable.flag_fr,"Francais",FR_CODE,FR_VARIANT, leaderBoardFrId,R.drawable.highscore_fr),
                new LanguageItem(R.drawable.flag_es,"Español",ES_CODE,ES_VARIANT,leaderBoardEsId, R.drawable.highscore_es)
        };
    }
    
    /**
     * Any unmatched code, including null, returns the English flag. For example, "de" gives
     * flag_usa.
     */
    public static int getFlagResource(String languageCode) {
        int flag = R.drawable.flag_usa;
        
        if (EN_CODE.equals(languageCode)) {
            flag = R.drawable.flag_usa; 
        } else if (NL_CODE.equals(languageCode)) {
            flag = R.drawable.flag_nl;
        } else if (FR_CODE.equals(languageCode)) {
            flag = R.drawable.flag_fr;
        } else if (ES_CODE.equals(languageCode)) {
            flag = R.drawable.flag_es;
        }
        
        return flag;
    }

    /**
     * Uses the same fallback as the flag lookup, so getVariant("xx") returns 1.
     */
    public static int getVariant(String languageCode) {
        int variant = EN_VARIANT;
        
        if (EN_CODE.equals(languageCode)) {
            variant = EN_VARIANT;
        } else if (NL_CODE.equals(languageCode)) {
            variant = NL_VARIANT;
        } else if (FR_CODE.equals(languageCode)) {
            variant = FR_VARIANT;
        } else if (ES_CODE.equals(languageCode)) {
            variant = ES_VARIANT;
        }
        
        return variant;
    }
    
    /**
     * A variant outside 1 to 4, such as 0 or 7, yields "en".
     */
    public static String getLanguageCode(int variant) {
        String languageCode = EN_CODE;
        
        switch (variant) {
            case EN_VARIANT:
                languageCode =  EN_CODE;
                break;
            case NL_VARIANT:
                languageCode =  NL_CODE;
                break;
            case FR_VARIANT:
                languageCode =  FR_CODE;
                break;
            case ES_VARIANT:
                languageCode =  ES_CODE;
                break;
        }
        return languageCode;
    }
    
    /**
     * Returns the first item whose code equals languageCode, or null when there is none or when
     * languageCode is null.
     */
    public static LanguageItem getLanguageItem(LanguageItem[] items, String languageCode) {
        LanguageItem target = null;
        for (LanguageItem item : items) {
            if (item.code.equals(languageCode)) {
                target = item;
                break;
            }
        }
        
        return target;
    }

    /**
     * The code must be present in the array. Otherwise getLanguageItem returns null and reading
     * highscoreId throws a NullPointerException.
     */
    public static String getHighscoreId(LanguageItem[] languageItems, String languageCode) {
        LanguageItem item = getLanguageItem(languageItems,languageCode);
        return item.highscoreId;
    }
}
