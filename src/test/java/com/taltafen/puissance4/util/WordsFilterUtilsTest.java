/*
 * Checks that WordsFilterUtils.filterWord lowers the case of its text, replaces a listed word with
 * symbols, one per letter, and leaves clean text as it is.
 */
package com.taltafen.puissance4.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordsFilterUtilsTest {

    @Test
    public void listedWordIsMaskedAndCleanWordsStay() {
        Context context = RuntimeEnvironment.getApplication();
        String filtered = WordsFilterUtils.filterWord(context, "You Idiot");
        // "Idiot" has five letters, so five symbols follow "you "; any symbol of the set may
        // appear, hence a pattern.
        assertTrue(filtered, filtered.matches("you [@#=*!%&§/]{5}"));
        assertEquals("hello friend", WordsFilterUtils.filterWord(context, "hello friend"));
    }
}
