package com.taltafen.puissance4.util;

import static org.junit.Assert.assertEquals;

import com.taltafen.puissance4.helper.GameHelper;
import com.taltafen.puissance4.helper.GameHelperTest;

import org.junit.Test;

/** The computer plays player Two; its answer is a 0-based column. */
public class IATest {

    private static final int[] LEVELS = {1, 2, 4};

    /**
     * Moves are 1-based columns, played in turn from player One, and must leave no winner.
     */
    private static int columnPlayed(int level, int... moves) {
        GameHelper gameHelper = new GameHelper();
        assertEquals(-1, GameHelperTest.play(gameHelper, moves));
        IA ia = new IA(gameHelper, level);
        // An array so the listener can write to it; it stays -1 if no answer comes.
        final int[] column = {-1};
        ia.setIaListener(new IA.IaListener() {
            @Override
            public void onIaFinish(int columnPlayed) {
                column[0] = columnPlayed;
            }
        });
        ia.run();
        return column[0];
    }

    @Test
    public void takesItsWinningColumnBeforeBlocking() {
        // Two has three up column 7; One has three along the bottom, open at column 4.
        for (int level : LEVELS) {
            // 6 is column 7, 0-based.
            assertEquals("level " + level, 6, columnPlayed(level, 1, 7, 2, 7, 3, 7, 5));
        }
    }

    @Test
    public void blocksTheOpponentsFour() {
        // One has three along the bottom, in columns 1 to 3; Two cannot win yet.
        for (int level : LEVELS) {
            // 3 is column 4, 0-based.
            assertEquals("level " + level, 3, columnPlayed(level, 1, 7, 2, 6, 3));
        }
    }

    @Test
    public void blocksAnOpenTwoBeforeItBecomesAnOpenThree() {
        // One has columns 4 and 5 along the bottom, open at both ends; Two sits on column 4.
        for (int level : LEVELS) {
            // 2 is column 3, 0-based, the open end of One's two.
            assertEquals("level " + level, 2, columnPlayed(level, 4, 4, 5));
        }
    }

    @Test
    public void inTheLastCellsTakesTheWinOverTheDraw() {
        // Three cells left: column 4 twice, where Two only draws, and column 6, where Two wins.
        assertEquals(5, columnPlayed(4, 7, 3, 7, 5, 7, 6, 5, 1, 2, 7, 1, 2, 3, 6, 2, 6, 5, 7, 3, 3, 5, 2, 2, 1, 7, 2, 4,
                3, 3, 1, 6, 5, 4, 1, 1, 5, 6, 4, 4));
    }
}
