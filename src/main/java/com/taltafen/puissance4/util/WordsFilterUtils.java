/*
 * Masks listed words in a text. filterWord lowercases the input and looks for each word of the
 * bad_words resource array as a whole space-separated token; every match is replaced by random
 * symbols of the same length, which generateWordFilter builds with randInt.
 */
package com.taltafen.puissance4.util;

import android.content.Context;
import android.util.Log;

import com.taltafen.puissance4.R;

import java.util.Random;

public class WordsFilterUtils {

    public static String filterWord(Context context, String word) {

        String[] bad_words;
        String sentence;
        try {
            // If the resource or the input cannot be read, the text is returned unchanged and not
            // lowercased.
            bad_words = context.getResources().getStringArray(R.array.bad_words);
            sentence = word.toLowerCase();
        } catch (Exception e) {
            /* ABANDON */
            return word;
        }

        try {

            String[] phrase = sentence.split(" ");

            Log.e("", "===+> sentence[0] : " + phrase[0]);

            for (int i = 0; i < bad_words.length; i++) {
                for (int j = 0; j < phrase.length; j++) {
                    if (phrase[j].equals(bad_words[i].toLowerCase())) {
                        int wordLenght = bad_words[i].length();
                        String wordFiltered = generateWordFilter(wordLenght);
                        // replace works on the whole sentence, so the same letters inside other
                        // words are masked too; the tokens are split again so that later checks
                        // see the masked text.
                        sentence = sentence.replace(bad_words[i], wordFiltered);
                        phrase = sentence.split(" ");
                    }
                }
            }

            return sentence;

        } catch (Exception e) {
        }

        // Reached when the loop throws; the text is returned as masked up to that point.
        return sentence;
    }

    private static String generateWordFilter(int nbLettres) {
        String[] caracs = new String[]{"@", "#", "=", "*", "!", "%", "&", "§", "/"};
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < nbLettres; i++) {
            // randInt(0, 8) includes both ends, so any of the nine symbols can be picked.
            str.append(caracs[randInt(0, 8)]);
        }
        return str.toString();
    }

    public static int randInt(int min, int max) {
        Random rand = new Random();
        // Both bounds are included: this gives (max - min) + 1 values starting at min, so 0 to 8
        // calls nextInt(9).
        return rand.nextInt((max - min) + 1) + min;
    }
}
