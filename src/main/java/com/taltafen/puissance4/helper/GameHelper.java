/*
 * Holds the state of one four-in-a-row board of 7 columns by 6 rows, shared through a lazily
 * created static instance. A move is recorded by addChipToGrid, which stores the chip's sprite and
 * physics body at the next index and colors the cell by the player whose turn it is. The caller
 * then switches turns with nextPlayer and asks checkWinner, which scans rows, columns and both
 * diagonals for four aligned colors, collects the winning sprite indices and credits a point.
 * Scores, player names and the chat list live alongside the grid and survive reset, which clears
 * only the board and picks who starts next.
 */
package com.taltafen.puissance4.helper;

import com.badlogic.gdx.physics.box2d.Body;
import com.taltafen.puissance4.data.PlayerInfo;
import com.taltafen.puissance4.data.TchatModel;

import java.util.ArrayList;

import org.andengine.entity.sprite.Sprite;

public class GameHelper {
    /************************************************************************************************
     * singleton
     **********************************************************************************************/
    private static GameHelper sGameHelper;


    /**
     * Always replaces the shared instance with a brand-new one, discarding the board, scores and
     * chat held by the previous one.
     */
    public static GameHelper newInstance() {
        sGameHelper = new GameHelper();
        return sGameHelper;
    }


    /**
     * Lazily creates the shared instance on first use and otherwise returns the existing one.
     */
    public static GameHelper getInstance() {
        if (sGameHelper == null)
            newInstance();
        return sGameHelper;
    }

    /**
     * Drops the shared instance; the next getInstance call builds a fresh board with scores back
     * at 0 and names at their defaults.
     */
    public static void resetInstance() {
        sGameHelper = null;
    }

    /**
     * Java runs the field initializers declared below before this body, so both PlayerInfo objects
     * already exist here; the arrays and lists must be allocated before intiGridDate fills them.
     */
    public GameHelper() {
        mGridColor = new Integer[MAX_COLS][MAX_ROWS];
        mSpriteGrid = new Integer[MAX_COLS][MAX_ROWS];
        mGridSprite = new ArrayList<Sprite>();
        mGridBody = new ArrayList<Body>();
        mTchatList = new ArrayList<>();
        intiGridDate();
    }

    /************************************************************************************************
     * Data
     *************************************************************************************************/
    public enum Player {One,Two,Arbitre}

    /**
     * Color code (1 or 2) of the most recent winning line found by a check, read by
     * getPlayerWinner; 0 means none.
     */
    private int mColorRefSave = 0;
    /**
     * Player whose color addChipToGrid gives the next chip; a fresh instance starts with
     * Player.One.
     */
    private Player mPlayerToPlay = Player.One;
    private boolean mHaveWinner = false;
    /**
     * Number of chips placed, which is also the index at which the next chip's sprite and body are
     * inserted; it is public, so outside code can change it.
     */
    public int mNbrChips = 0;
    private static final int MAX_COLS = 7;
    private static final int MAX_ROWS = 6;
    private PlayerInfo mPlayerOne = new PlayerInfo(Player.One,"Joueur 1",0);
    private PlayerInfo mPlayerTwo = new PlayerInfo(Player.Two,"Joueur 2",0);
    /**
     * Set by updateScore to the player credited with the last win; reset reads it to choose who
     * starts and never clears it.
     */
    private Player mPlayerWinner;
    /**
     * Indices into mGridSprite of the winning chips; stays null until checkWinner first passes its
     * seven-chip test, and a new list replaces it on every later check.
     */
    private ArrayList<Integer> mSpriteWinner;
    /**
     * Cell colors indexed [column][row], with column 0..6 and row 0..5 and row 0 at the bottom: 0
     * is empty, 1 is a Player.One chip and 2 is any other.
     */
    private Integer[][] mGridColor;
    /**
     * For each cell, the index in mGridSprite and mGridBody of the chip occupying it; cells
     * without a chip hold null.
     */
    private Integer[][] mSpriteGrid;
    private ArrayList<Sprite> mGridSprite;
    private ArrayList<Body> mGridBody;
    private ArrayList<TchatModel> mTchatList;
    private int mNbrMsgNotRead;

    /************************************************************************************************
     * InitData
     *************************************************************************************************/

    public void intiGridDate() {
        // Pads both lists with 42 (7 x 6) null placeholders and marks every color cell empty;
        // mSpriteGrid is left all null.
        for (int i = 0;i < MAX_COLS * MAX_ROWS;i++) {
            mGridSprite.add(null);
            mGridBody.add(null);
        }

        for (int i = 0;i < MAX_COLS;i++) {
            for (int j = 0;j < MAX_ROWS;j++) {
                mGridColor[i][j] = 0;
            }
        }

    }

    /************************************************************************************************
     * Calcul
     *************************************************************************************************/

    public boolean haveWinner() {
        return mHaveWinner;
    }


    public void nextPlayer() {
        // Alternates between One and Two; any other value, such as Arbitre, is left unchanged.
        if (mPlayerToPlay == Player.One) {
            mPlayerToPlay = Player.Two;
        } else if (mPlayerToPlay == Player.Two) {
            mPlayerToPlay = Player.One;
        }
    }


    public Player getPlayerToPlay() {
        return mPlayerToPlay;
    }

    public void setPlayerToPlay(Player playerToPlay) {
        this.mPlayerToPlay = playerToPlay;
    }


    public Integer[][] getGridColor() {
        return mGridColor;
    }


    public int getLastRowAvailable(int col) {
        // col is 1-based. The scan goes up from the bottom row and returns the first empty row, so
        // a column holding two chips gives 2 and a full column gives -1.
        for (int i = 0;i < MAX_ROWS;i++) {
            if (mGridColor[col - 1][i] == 0) {
                return i;
            }
        }
        return -1;
    }

    public PlayerInfo getPlayerOne() {
        return mPlayerOne;
    }

    public PlayerInfo getPlayerTwo() {
        return mPlayerTwo;
    }


    public int getPlayerOneScore() {
        return mPlayerOne.getScore();
    }

    public int getPlayerTowScore() {
        return mPlayerTwo.getScore();
    }

    public ArrayList<Sprite> getGridSprite() {
        return mGridSprite;
    }

    public ArrayList<Body> getGridBody() {
        return mGridBody;
    }

    /**
     * col is 1-based because it indexes col - 1, and row is 0-based. The chip gets color 1 if
     * mPlayerToPlay is Player.One and 2 otherwise, so this must run before nextPlayer for the move
     * being recorded.
     */
    public void addChipToGrid(int col,
                              int row,
                              Sprite sprite,
                              Body body) {
        // Any exception raised inside is caught and dropped, so the caller gets no sign of a
        // failed add.
        try{
            if (mNbrChips < MAX_COLS * MAX_ROWS
                    && col <= MAX_COLS
                    && row <= MAX_ROWS
                    && col>=0
                    && row>=0) {
                // add(index, value) inserts and shifts later entries right, so the chip's sprite
                // and body sit at index mNbrChips, the value recorded in mSpriteGrid for the cell.
                mGridSprite.add(mNbrChips,sprite);
                mGridBody.add(mNbrChips,body);
                mSpriteGrid[col - 1][row] = mNbrChips;
                mGridColor[col - 1][row] = (mPlayerToPlay == Player.One) ? 1 : 2;
                mNbrChips++;
            }

        }
        catch (Exception e){

        }

    }

    public PlayerInfo getPlayerWinner() {

        // Derives the winner from the color of the last winning line rather than from
        // mPlayerWinner; returns null while no line has been found since the last reset.
        if (mColorRefSave == 1) {
            return mPlayerOne;
        } else if (mColorRefSave == 2) {
            return mPlayerTwo;
        }
        return null;
    }

    /**
     * Expects an index taken from getAllSpriteWinner; the index addresses mGridSprite directly.
     */
    public Sprite getSpriteWinner(int i) {
        return mGridSprite.get(i);
    }

    /************************************************************************************************
     * checkWinner
     *************************************************************************************************/

    public boolean checkWinner() {

        logTableauP4();
        // A line of four needs four chips of one color; with turns alternating, the other player
        // has placed at least three by then, so fewer than 7 chips cannot hold a win.
        if (mNbrChips < 7) {
            return false;
        }
        // A fresh list on each call, so winning indices never accumulate across checks.
        mSpriteWinner = new ArrayList<>();
        boolean haveWinner = false;
        // Short-circuit evaluation stops at the first check that finds a line, so only that
        // check's cells reach mSpriteWinner and the later checks are not run.
        if (!checkLine() && !checkColumn() && !checkDiagonalLeft() && !checkDiagonalRight()) {

        } else {
            haveWinner = true;
        }

        // mHaveWinner is only ever set to true here, and only reset clears it; each call that
        // finds a line adds a point, so calling this twice on the same board scores twice.
        if (haveWinner) {
            mHaveWinner = haveWinner;
            updateScore();
        }
        return haveWinner;
    }

    private void logTableauP4() {
        StringBuffer buffer = new StringBuffer();
        buffer.delete(0,buffer.length());
        for (int y = (MAX_ROWS - 1);y >= 0;y--) {
            buffer.append("|");
            for (int x = 0;x < MAX_COLS;x++) {
                buffer.append(mGridColor[x][y] + "|");
            }
            buffer.delete(0,buffer.length());
        }
    }

    /************************************************************************************************
     * updateScore
     *************************************************************************************************/
    private void updateScore() {
        // Credits the player who is not on turn: the caller is expected to have called nextPlayer
        // after the winning move, so the chip's owner is the other player.
        if (mPlayerToPlay == Player.One) {
            mPlayerWinner = Player.Two;
            mPlayerTwo.setScore(mPlayerTwo.getScore() + 1);
        } else {
            mPlayerWinner = Player.One;
            mPlayerOne.setScore(mPlayerOne.getScore() + 1);
        }

    }

    /************************************************************************************************
     * calculWinner
     *************************************************************************************************/

    private boolean checkLine() {
        // Scans rows from the bottom up and each row from left to right, counting consecutive
        // cells of the same color; a run may only start on a cell whose column is filled below it.
        short nbrConsecutif = 0;
        int idColorRef = 0;
        boolean haveWinner = false;
        for (short i = 0;i < MAX_ROWS;i++) {

            idColorRef = 0;
            nbrConsecutif = 0;
            for (short j = 0;j < MAX_COLS;j++) {

                if (mGridColor[j][i] != 0) {
                    if (idColorRef == 0) {
                        if (tcheckUnderJeton(j,i)) {
                            idColorRef = mGridColor[j][i];
                            nbrConsecutif++;
                        } else {
                            idColorRef = 0;
                            nbrConsecutif = 0;
                        }
                    } else {
                        if (idColorRef != mGridColor[j][i]) {
                            if (idColorRef != mGridColor[j][i]) {
                                idColorRef = mGridColor[j][i];
                                nbrConsecutif = 1;
                            }
                        } else {
                            // Bottom-row cells are always supported, so tcheckUnderJeton is
                            // consulted only for higher rows.
                            if (i == 0) {
                                nbrConsecutif++;
                            } else {
                                if (tcheckUnderJeton(j,i)) {
                                    nbrConsecutif++;
                                } else {
                                    idColorRef = 0;
                                    nbrConsecutif = 0;
                                }
                            }
                        }
                    }


                    // The run ends at column j, so the four cells are j-3..j. Example: row 0
                    // reading 1,1,2,2,2,2,0 resets to a count of 1 at column 2 on the color change
                    // and reaches 4 at column 5, marking columns 5,4,3,2. The breaks then stop all
                    // further scanning.
                    if (nbrConsecutif == 4) {
                        haveWinner = true;
                        for (int k = 0;k < 4;k++) {
                            addSpriteWinner(mSpriteGrid[j - k][i]);
                        }
                        mColorRefSave = idColorRef;
                        break;
                    }else if (nbrConsecutif == 5) {
                        haveWinner = true;
                        addSpriteWinner(mSpriteGrid[j][i]);
                        break;
                    }
                    else if (nbrConsecutif == 6) {

                        haveWinner = true;
                        addSpriteWinner(mSpriteGrid[j][i]);
                        break;
                    } else if (nbrConsecutif == 7) {
                        haveWinner = true;
                        addSpriteWinner(mSpriteGrid[j][i]);
                        break;
                    }
                } else if (mGridColor[j][i] == 0) {
                    idColorRef = 0;
                    nbrConsecutif = 0;
                }
            }
            if (haveWinner) {
                break;
            }

        }
        return haveWinner;
    }

    /**
     * Scans every column from bottom to top, counting same-color runs; unlike the other checks it
     * makes no support test and does not stop at a win.
     */
    private boolean checkColumn() {

        short nbrConsecutif;
        int idColorRef;
        boolean haveWinner = false;

        for (short j = 0;j < MAX_COLS;j++) {
            nbrConsecutif = 0;
            idColorRef = 0;

            for (short i = 0;i < MAX_ROWS;i++) {
                if (mGridColor[j][i] != 0) {

                    if (idColorRef == 0) {
                        idColorRef = mGridColor[j][i];
                        nbrConsecutif++;
                    } else if (idColorRef == mGridColor[j][i]) {
                        nbrConsecutif++;
                    } else if (idColorRef != mGridColor[j][i]) {
                        idColorRef = mGridColor[j][i];
                        nbrConsecutif = 1;
                    }
                    // Four in a column covers rows i-3..i; for example, a column reading 1,2,2,2,2
                    // from the bottom reaches 4 at row 4 and marks rows 4,3,2,1. Scanning
                    // continues, so a fifth and sixth match each add one index, and a run found
                    // later in another column overwrites mColorRefSave.
                    if (nbrConsecutif == 4) {

                        haveWinner = true;
                        for (int k = 0;k < 4;k++) {
                            addSpriteWinner(mSpriteGrid[j][i - k]);
                        }
                        mColorRefSave = idColorRef;


                    } else if (nbrConsecutif == 5) {
                        addSpriteWinner(mSpriteGrid[j][i]);
                    } else if (nbrConsecutif == 6) {
                        addSpriteWinner(mSpriteGrid[j][i]);
                    }

                } else if (mGridColor[j][i] == 0) {
                    idColorRef = 0;
                    nbrConsecutif = 0;
                }
            }
        }

        return haveWinner;

    }

    /************************************************************************************************
     * diagonnal check
     *************************************************************************************************/

    private boolean checkDiagonalLeft() {

        short nbrConsecutif;
        int idColorRef;
        boolean haveWinner = false;
        // number of extra aligned cells beyond the four that may also be highlighted
        int nbrOverWinner = 0;
        nbrConsecutif = 0;
        idColorRef = 0;
        // Candidate lower ends of up-left diagonals are columns 6..3 in rows 0..2, the only cells
        // from which (j-3, i+3) stays on the board; each candidate is tested on its own by looking
        // three cells ahead.
        for (short i = 0;i < 3;i++) {
            for (short j = 6;j > 2;j--) {

                if (mGridColor[j][i] != 0) {
                    if (idColorRef == 0) {

                        if (tcheckUnderJeton(j,i)) {
                            idColorRef = mGridColor[j][i];
                            nbrConsecutif++;
                        } else {
                            idColorRef = 0;
                            nbrConsecutif = 0;
                        }

                        // From (6,0) the diagonal runs (5,1),(4,2),(3,3) and then (2,4),(1,5), so
                        // 2; from (4,0) only (0,4) lies past the fourth cell, so 1; from (3,0) or
                        // (6,2) none remain.
                        nbrOverWinner = 0;
                        if ((j == 6 && i == 0)
                                || (j == 5 && i == 0)) {
                            nbrOverWinner = 2;
                        } else if ((j == 4 && i == 0)
                                || (j == 6 && i == 1)
                                || (j == 5 && i == 1)
                                || (j == 4 && i == 1)) {
                            nbrOverWinner = 1;
                        }

                        // Each next cell must match the color and have a chip directly beneath it;
                        // any miss clears the run and sets k to 4 to leave the loop.
                        for (short k = 1;k < 4;k++) {

                            if (idColorRef == mGridColor[j - k][i + k] && mGridColor[j - k][i + k - 1] != 0) {
                                nbrConsecutif++;

                            } else {
                                idColorRef = 0;
                                nbrConsecutif = 0;
                                k = 4;
                            }
                        }
                    }

                    if (nbrConsecutif == 4) {

                        haveWinner = true;
                        for (int k = 0;k < 4;k++) {
                            addSpriteWinner(mSpriteGrid[j - k][i + k]);
                        }
                        mColorRefSave = idColorRef;
                        if (haveWinner) {
                            for (int k = 1;k < nbrOverWinner + 1;k++) {
                                // Extra cells are (j-3-k, i+3+k) for k up to nbrOverWinner, and
                                // each one is added when it matches the color.
                                if (idColorRef == mGridColor[j - k - 3][i + k + 3]) {
                                    addSpriteWinner(mSpriteGrid[j - k - 3][i + k + 3]);
                                }
                            }
                        }
                        // Returns on the first diagonal of four found.
                        return haveWinner;
                    }

                } else if (mGridColor[j][i] == 0) {
                    idColorRef = 0;
                    nbrConsecutif = 0;
                }
            }
        }
        return haveWinner;
    }

    /**
     * Mirror of checkDiagonalLeft for up-right diagonals, with lower ends in columns 0..3 and rows
     * 0..2. Example: color 1 at (0,0),(1,1),(2,2),(3,3), each with its cell below filled, reaches
     * 4 from start cell (0,0); since (0,0) has nbrOverWinner 2, (4,4) and (5,5) are then tested as
     * extras.
     */
    private boolean checkDiagonalRight() {

        short nbrConsecutif;
        int idColorRef;
        boolean haveWinner = false;
        // number of extra aligned cells beyond the four that may also be highlighted
        int nbrOverWinner = 0;
        nbrConsecutif = 0;
        idColorRef = 0;
        for (short i = 0;i < 3;i++) {
            for (short j = 0;j < 4;j++) {
                if (mGridColor[j][i] != 0) {
                    if (idColorRef == 0) {

                        if (tcheckUnderJeton(j,i)) {
                            idColorRef = mGridColor[j][i];
                            nbrConsecutif++;
                        } else {
                            idColorRef = 0;
                            nbrConsecutif = 0;
                        }

                        nbrOverWinner = 0;
                        if ((j == 0 && i == 0)
                                || (j == 1 && i == 0)) {
                            nbrOverWinner = 2;
                        } else if ((j == 2 && i == 0)
                                || (j == 0 && i == 1)
                                || (j == 1 && i == 1)
                                || (j == 2 && i == 1)) {
                            nbrOverWinner = 1;
                        }

                        for (short k = 1;k < 4;k++) {
                            if (idColorRef == mGridColor[j + k][i + k] && mGridColor[j + k][i + k - 1] != 0) {
                                nbrConsecutif++;
                            } else {
                                idColorRef = 0;
                                nbrConsecutif = 0;
                                k = 4;
                            }
                        }
                    }

                    if (nbrConsecutif == 4) {

                        haveWinner = true;
                        for (int k = 0;k < 4;k++) {
                            addSpriteWinner(mSpriteGrid[j + k][i + k]);
                        }
                        mColorRefSave = idColorRef;
                        if (haveWinner) {
                            for (int k = 1;k < nbrOverWinner + 1;k++) {
                                if (idColorRef == mGridColor[j + k + 3][i + k + 3]) {
                                    addSpriteWinner(mSpriteGrid[j + k + 3][i + k + 3]);
                                }
                            }
                        }


                        return haveWinner;
                    }

                } else if (mGridColor[j][i] == 0) {
                    idColorRef = 0;
                    nbrConsecutif = 0;
                }
            }

        }
        return haveWinner;
    }

    /************************************************************************************************
     * others
     *************************************************************************************************/

    // Returns true when every cell below (j, i) in column j is filled
    public boolean tcheckUnderJeton(int j,int i) {
        boolean isWinner = true;
        // Walks from row i - 1 down to row 0; for a bottom-row cell the loop never runs and the
        // answer stays true.
        while (i != 0) {
            i--;
            if (mGridColor[j][i] == 0) {
                isWinner = false;
            }
        }
        return isWinner;
    }

    /************************************************************************************************
     * tchat
     */

    public void clearTchatList() {
        // Clears in place, so lists obtained earlier from getTchatList are emptied too.
        mTchatList.clear();
    }

    /**
     * Returns the stored list itself, so changes made through it alter the chat held here.
     */
    public ArrayList<TchatModel> getTchatList() {
        return mTchatList;
    }

    public void addTchatMessage(Player player,String message) {
        // Adds unless both player and message are null, so an entry may still carry a null player
        // or a null message.
        if (player != null || message != null) {
            mTchatList.add(new TchatModel(message,player));
        }
    }

    public void addSpriteWinner(int spriteIndex) {
        // Requires mSpriteWinner to exist, and checkWinner creates it only once seven chips are on
        // the board.
        mSpriteWinner.add(spriteIndex);
    }

    /**
     * Null before the first check gets past seven chips; otherwise holds the indices from the
     * latest check, usable with getSpriteWinner.
     */
    public ArrayList<Integer> getAllSpriteWinner() {
        return mSpriteWinner;
    }

    public void setNbrMsgNotRead(int nbrMsgNotRead) {
        this.mNbrMsgNotRead = nbrMsgNotRead;
    }

    public int getNbrMsgNotRead() {
        return mNbrMsgNotRead;
    }

    public void reset() {
        // The credited winner of the last game gives up the first move: Two starts after a One
        // win, and One starts in every other case, including when nobody has won yet.
        if(mPlayerWinner==Player.One){
            mPlayerToPlay = Player.Two;
        }
        else{
            mPlayerToPlay = Player.One;

        }
        mNbrChips = 0;
        mHaveWinner = false;
        mColorRefSave = 0;
        // The old lists are emptied before new ones replace them, so references handed out earlier
        // by getGridSprite, getGridBody or getAllSpriteWinner see empty lists.
        mGridSprite.clear();
        mGridBody.clear();
        if(null!=mSpriteWinner){
            mSpriteWinner.clear();
        }
        // Fresh arrays and lists, which intiGridDate then pads with 42 nulls and zero colors;
        // scores, names, chat and the unread count are kept.
        mGridColor = new Integer[MAX_COLS][MAX_ROWS];
        mSpriteGrid = new Integer[MAX_COLS][MAX_ROWS];
        mGridSprite = new ArrayList<Sprite>();
        mGridBody = new ArrayList<Body>();
        intiGridDate();
    }
}
