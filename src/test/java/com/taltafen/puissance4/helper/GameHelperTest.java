package com.taltafen.puissance4.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GameHelperTest {

    /**
     * Drops chips in the given 1-based columns, turn by turn from player One, as the scene does, and
     * returns the move (1-based) at which checkWinner first finds four, or -1.
     */
    public static int play(GameHelper gameHelper, int... columns) {
        for (int i = 0; i < columns.length; i++) {
            // The chip goes to the lowest free row of its column.
            gameHelper.addChipToGrid(columns[i], gameHelper.getLastRowAvailable(columns[i]), null, null);
            // The turn passes before checkWinner, in the order the scene uses.
            gameHelper.nextPlayer();
            if (gameHelper.checkWinner()) {
                return i + 1;
            }
        }
        return -1;
    }

    @Test
    public void fourInARowColumnOrDiagonalWinsOnTheMoveThatMakesIt() {
        // Odd lengths: each game ends on player One's fourth chip in line, so the game's length is
        // the winning move.
        int[][] games = {
                {1, 1, 2, 2, 3, 3, 4},                              // row
                {1, 2, 1, 2, 1, 2, 1},                              // column
                {1, 2, 2, 3, 7, 3, 3, 4, 7, 4, 6, 4, 4},            // diagonal up to the right
                {7, 6, 6, 5, 1, 5, 5, 4, 1, 4, 2, 4, 4},            // diagonal up to the left
        };
        for (int[] game : games) {
            GameHelper gameHelper = new GameHelper();
            assertEquals(game.length, play(gameHelper, game));
            assertSame(gameHelper.getPlayerOne(), gameHelper.getPlayerWinner());
            assertEquals(1, gameHelper.getPlayerOneScore());
            assertEquals(0, gameHelper.getPlayerTowScore());
        }
    }

    @Test
    public void fullBoardWithoutFourIsADraw() {
        GameHelper gameHelper = new GameHelper();
        // Seven columns of six fill the board: 42 chips with no four in line.
        assertEquals(-1, play(gameHelper, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 5, 4, 4, 4, 4, 4, 4,
                5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7));
        assertEquals(42, gameHelper.mNbrChips);
        // -1 is what getLastRowAvailable gives for a full column.
        assertEquals(-1, gameHelper.getLastRowAvailable(7));
    }
}
