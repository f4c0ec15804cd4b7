package com.nornevia.wordhunt.lexicon;

public interface Lexicon {

    /** @return true if word is valid. */
    public boolean isWord(String word);

    /** @return true if wordStart is valid. */
    public boolean isWordStart(String wordStart);

    /** @return true if word is valid. */
    public boolean isWord(char[] word);

    /** @return true if wordStart is valid. */
    public boolean isWordStart(char[] wordStart);

}
