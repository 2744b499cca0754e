/*
 * Chooses the computer's next column on a grid of 7 columns and 6 rows, on a worker thread whose
 * run passes the column to an IaListener. The constructor copies the helper's grid into grilleIA,
 * and the search edits that board in place. putColor drops a chip and records its row; removeColor
 * lifts it again, so trial moves must be undone in reverse order. play takes an immediate win for
 * chip 2, then blocks one for chip 1, and otherwise runs a negamax search with a cutoff
 * (reflexion, reflexionRecursive) whose leaves are scored by valeurPosition. Colour -1 stands for
 * chip 2 and colour 1 for chip 1 throughout.
 */
package com.taltafen.puissance4.util;

import android.util.Log;

import com.taltafen.puissance4.helper.GameHelper;

import java.util.ArrayList;

public class IA implements Runnable {

    private IaListener mIaListener;
    private GameHelper mGameHelper;
    /**
     * Working board indexed [column][row], with row 0 at the bottom; a cell holds 0 when empty and
     * 1 or 2 for a chip, and search moves are written here and lifted again.
     */
    private Integer[][] grilleIA = new Integer[7][6];
    /**
     * Copy taken at construction and not written afterwards; in this class only
     * getFirstLineInTheColumnInitial reads it.
     */
    private Integer[][] grilleIAInitial = new Integer[7][6];
    /**
     * Move history with one slot per cell (42 in all), each starting at -1; putColor writes the
     * column and row of a trial move at index lastJetonID - 1, and removeColor reads the row back
     * from there.
     */
    private ArrayList<Integer> columnAdded = new ArrayList<>();
    private ArrayList<Integer> rowAdded = new ArrayList<>();
    /**
     * Root value of each column from the last reflexion; a full column keeps its older value,
     * which getColumnToPlay ignores by checking again for a free cell.
     */
    private int[] tabValCol = new int[7];
    private int lastJetonID;

    private boolean running = false;

    /**
     * Value a node returns when its mover can win at once; the parent negates it to -9999.
     */
    private int gagne = 9999;
    /**
     * Stands for minus infinity as the starting best value, and for the first cutoff passed down
     * from the root.
     */
    private int infini = 32000;
    /**
     * Search depth below the root move: with 4, the root move plus four more moves are played
     * before a leaf is scored, five in all.
     */
    private int profondeur = 4;

    /**
     * Set by the line and diagonal side scans when a scan stopped on an empty cell, meaning that
     * end of the run is open. Each flag is cleared only when its own side is scanned, so a side
     * skipped at the board edge keeps the value from the previous count.
     */
    private boolean lineBlockR = false;
    private boolean lineBlockL = false;
    private boolean diagRBlockT = false;
    private boolean diagRBlockB = false;
    private boolean diagLBlockT = false;
    private boolean diagLBlockB = false;

    /**
     * Running total for valeurPosition, reset at its start and raised or lowered by the count
     * methods: positive for chip 2, negative for chip 1.
     */
    int score = 0;

    /**
     * Column handed to the listener; doWin also writes it when it finds a win, so the last
     * assignment in play decides the value.
     */
    private int columnPlayed = 0;

    /* INSTANCIATION */

    public IA(GameHelper gameHelper, int profondeur) {
        this.mGameHelper = gameHelper;
        this.profondeur = profondeur;
        // Number of chips already on the board; the last move pushed in columnAdded/rowAdded is
        // at index lastJetonID - 1.
        lastJetonID = mGameHelper.mNbrChips;
        // Copies all 42 cells into both grids and fills both histories with 42 entries of -1, so
        // chips already on the board have a row of -1 in the history.
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                columnAdded.add(-1);
                rowAdded.add(-1);
                grilleIAInitial[i][j] = mGameHelper.getGridColor()[i][j];
                grilleIA[i][j] = mGameHelper.getGridColor()[i][j];
            }
        }
    }

    /**
     * Se place en écouteur de callbacks dans le but de retourner une réponse lorsque
     * celle ci est résolue
     *
     * @param iaListener : écouteur de callbacks
     */
    public void setIaListener(IaListener iaListener) {
        // Must be set before the thread runs, because run calls the listener with no null check.
        this.mIaListener = iaListener;
    }

    /* THREAD */

    @Override
    public void run() {
        // play leaves the chosen column in columnPlayed; the listener is then called on this
        // worker thread, not on the thread that started it.
        play();
        mIaListener.onIaFinish(getColumnPlayed());
    }

    /* DECISION */

    /**
     * Méthode qui "lance" la réfléxion lorsque le thread se met en route.
     * Restitue une valeur correspondante à la réponse.
     */
    private boolean play() {

        /* LA RUSTINE DE L'ÉQUIPE */
        if (checkIfLastJetonToPlay()) {
            // With 41 chips only one cell is free, so the search is skipped and the column found
            // by checkIfLastJetonToPlay is kept.
            Log.e("", "===> rustine");
            return true;
        }

        /* WINNER WINNER, CHICKEN DINNER */
        for (int i = 0; i < 7; i++) {
            // A column where chip 2, the side this search plays, would complete four is taken at
            // once.
            if (doWin(i, -1) != -1) {
                columnPlayed = i;
                return true;
            }
        }
        for (int i = 0; i < 7; i++) {
            // Otherwise a column where chip 1 would complete four is taken, to block it.
            if (doWin(i, 1) != -1) {
                columnPlayed = i;
                return true;
            }
        }

        /* THINKING... */
        columnPlayed = reflexion(-1);

        /* RETURN COLUMN TO IA */
        return true;
    }

    /**
     * S'il ne reste qu'un jeton à jouer, choisit la première colonne encore libre.
     */
    private boolean checkIfLastJetonToPlay() {
        // 41 chips leave exactly one empty cell, and it lies in the column whose top row (row 5)
        // is still 0.
        if(mGameHelper.mNbrChips == 41) {
            for (int i = 0; i < 7; i++) {
                if (mGameHelper.getGridColor()[i][5] == 0) {
                    columnPlayed = i;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * POUR LE TEST : AFFICHAGE SUR LOGCAT DE LA GRILLE
     */
    private void logTableauP4(boolean show) {

        StringBuffer test = new StringBuffer();
        test.delete(0, test.length());

        Log.e("LIGNE", "---------------------");
        // Rows are printed from row 5 down, so the bottom row is logged last.
        for (int x = 5; x >= 0; x--) {
            test.append("|");
            for (int i = 0; i < 7; i++) {
                test.append(grilleIA[i][x] + "|");
            }
            Log.e("LIGNE", test.toString());
            test.delete(0, test.length());
        }
    }

    /* REFLEXION */
    /**
     * Reflexion, premier niveau
     */
    private int reflexion(int color) {

        int coup;
        int valeur;
        int meilleurevaleur = -infini;

        int nbTourJoues = lastJetonID;

        // On an empty board the centre column, 3, is played without searching.
        if (nbTourJoues == 0) {
            return 3;
        }

        // Each free column is tried for colour, and its value is the negation of the opponent's
        // best reply, searched profondeur - 1 moves deeper.
        for (short tour = 0; tour < 7; tour++) {

            /* COLONNE PLEINE */
            if (getFirstLineInTheColumn(tour) == -1) {
                continue;
            }

            coup = doWin(tour, color);

            /* CHECK GAGNANT */
            if (coup != -1) {
                return coup;
            }

            putColor(tour, color);
            // The cutoff passed down is minus the best value so far. With a best of 50, the reply
            // search may stop once the opponent reaches -50, because this move could then score at
            // most 50 and could not beat it.
            valeur = -reflexionRecursive(profondeur - 1, -color, -meilleurevaleur);
            if (valeur > meilleurevaleur) {
                meilleurevaleur = valeur;
            }
            removeColor(tour);

            tabValCol[tour] = valeur;
        }

        /* RETOURNE LA COLONNE DE MEILLEURE VALEUR */
        return getColumnToPlay();
    }

    private int getColumnToPlay() {

        // Strict > keeps the lowest-numbered column among equal values, and full columns are
        // skipped; if no column qualifies, column 0 is returned.
        int val = -infini;
        int col = 0;

        for (int i = 0; i < 7; i++) {
            if (tabValCol[i] > val) {
                if (getFirstLineInTheColumn(i) != -1) {
                    val = tabValCol[i];
                    col = i;
                }
            }
        }

        return col;
    }

    /**
     * Negamax value of the board for colour, the player to move, from that player's side. An
     * immediate win returns gagne; otherwise each free column is played, scored (by the static
     * evaluation at depth 0 or by the negated reply search) and undone. courMeilleur is the
     * cutoff: once a move reaches it the parent will not choose this line, so the value is
     * returned without trying the remaining columns.
     */
    private int reflexionRecursive(int profondeur, int color, int courMeilleur) {

        int ligne;
        int coup;
        int valeur;
        int meilleurevaleur;
        meilleurevaleur = -infini;

        for (short tour = 0; tour < 7; tour++) {
            ligne = getFirstLineInTheColumn(tour);
            /* COLONNE PLEINE */
            if (ligne == -1)
                continue;

            // Checked before putColor, so doWin sees the board without this move.
            coup = doWin(tour, color);
            if (coup != -1) {
                return gagne;
            }

            putColor(tour, color);

            if (profondeur <= 0) {
                // Leaf: the position is scored by a static evaluation after the move, which counts
                // chip 2 (colour -1) positive, so it is negated for colour 1.
                valeur = -color * valeurPosition(color);
            } else {
                valeur = -reflexionRecursive(profondeur - 1, -color, -meilleurevaleur);
            }

            // Must happen before the next column is tried; otherwise the chip would stay, and
            // getFirstLineInTheColumn would stack the next trial chips on top of it.
            removeColor(tour);

            if (valeur > meilleurevaleur) {
                if (valeur >= courMeilleur) {
                    return valeur;
                }
                meilleurevaleur = valeur;
            }
        }
        // No playable column: the board is full, a draw.
        return meilleurevaleur == -infini ? 0 : meilleurevaleur;
    }

    /* MISE EN PLACE ET RETRAIT DE JETON */

    private void putColor(int column, int color) {
        // Colour 1 becomes chip 1 and any other colour becomes chip 2. The column must have a free
        // cell, because a line of -1 would index outside the array; callers check
        // getFirstLineInTheColumn first.
        synchronized (this) {
            int c = 1;
            if (color != 1) {
                c = 2;
            }
            int line = getFirstLineInTheColumn(column);
            grilleIA[column][line] = c;
            // lastJetonID counts the chips, so the move is recorded at index lastJetonID - 1, up to
            // 41 for the move that fills the last cell.
            if (lastJetonID < 42) {
                lastJetonID++;
                columnAdded.set(lastJetonID - 1, column);
                rowAdded.set(lastJetonID - 1, line);
            }
        }
    }


    private void removeColor(int column) {
        synchronized (this) {
            // Reads the row of the most recent move, so removals must mirror putColor calls in
            // reverse order, and column must be the column that move used. A row of -1, from chips
            // present at construction, leaves the grid unchanged.
            int Iline = rowAdded.get(lastJetonID - 1);

            if (Iline > -1) {
                grilleIA[column][Iline] = 0;
            }

            lastJetonID--;
        }
    }

    /* CALCULS */

    private int valeurPosition(int color) {

        // Static evaluation. Each empty cell from a column's lowest free row upward is treated as
        // if it held a chip, and the count methods add ±30 for a qualifying run of three and ±100
        // for four or more through that cell, first for colour and then for the other side.
        // Example: an empty cell at row 0 of column 3, with chip 2 in columns 1 and 2 and column 4
        // empty, gives a horizontal run of 3 with an open end, so +30.
        int ligne;
        score = 0;

        for (short x = 0; x < 7; x++) {
            ligne = getFirstLineInTheColumn(x);
            for (int y = ligne; y < 6; y++) {
                // A full column starts the loop at -1; this guard skips only that index, so rows 0
                // to 5 of that column are still visited.
                if (y > -1) {
                    boolean isWin = false;
                    for (int direction = 0; direction < 3; direction++) {
                        switch (direction) {
                            case 0 :
                                if(countLine(y, x, color)) {
                                    isWin = true;
                                    // This break leaves only the switch; the isWin test below then
                                    // leaves the direction loop, so a four ends the checks for
                                    // this cell.
                                    break;
                                }
                                if(countLine(y, x, -color)) {
                                    isWin = true;
                                    break;
                                }
                                break;
                            case 1 :
                                if(countColumn(y, x, color)) {
                                    isWin = true;
                                    break;
                                }
                                if(countColumn(y, x, -color)) {
                                    isWin = true;
                                    break;
                                }
                                break;
                            case 2 :
                                if(countDiagRight(y ,x ,color)) {
                                    isWin = true;
                                    break;
                                }
                                if(countDiagRight(y ,x ,-color)) {
                                    isWin = true;
                                    break;
                                }
                                break;
                            case 3 :
                                if(countDiagLeft(y, x, color)) {
                                    isWin = true;
                                    break;
                                }
                                if(countDiagLeft(y, x, -color)) {
                                    isWin = true;
                                    break;
                                }
                                break;
                        }
                        if(isWin) {
                            break;
                        }
                    }
                }
            }
        }

        return score;
    }

    /* RECUPERE LA DIAGONALE GAUCHE */

    private boolean countDiagLeft(int ligne, int colonne, int color) {

        // Counts chips of colour along the falling diagonal through the cell (down-right and
        // up-left), plus the cell itself. Colour 1 stays chip 1 and anything else becomes chip 2.
        // The edge tests keep the side scans inside the board: column 6 has nothing to its right
        // and column 0 nothing to its left.
        int c = 0;
        int c2 = 0;

        if (color == 1) color = 1;
        else color = 2;

        if(colonne != 6) {
            c2 = countDiagLeftBottom(ligne, colonne, color);
        }

        if(colonne != 0) {
            c = countDiagLeftTop(ligne, colonne, color);
        }

        c = c + c2 + 1;

        /* DEFENSE */
        if(c == 3 && (diagLBlockB || diagLBlockT)) {
            if (color == 2) {
                score = score + 30;
            } else score = score - 30;
        }
        /* FIN DEFENSE */

        else if (c >= 4) {
            // Four or more scores 100 for either chip and returns true, which ends this cell's
            // checks in valeurPosition.
            if (color == 2) {
                score = score + 100;
                return true;
            } else score = score - 100;
            return true;
        }

        return false;
    }

    /**
     * Steps down and to the right, counting matching chips until it meets an empty cell (which
     * sets diagLBlockB), a different chip or the edge of the board.
     */
    private int countDiagLeftBottom(int ligne, int colonne, int color) {

        int c = 0;

        diagLBlockB = false;

        if(ligne != 0)
            do {
                ligne--;
                colonne++;

                if (grilleIA[colonne][ligne] == 0) {
                    diagLBlockB = true;
                    return c;
                } else if (grilleIA[colonne][ligne] == color) c++;
                else if (grilleIA[colonne][ligne] != color) return c;

                // Stops before the next step would go past row 0 or column 6.
                if (ligne <= 0 || colonne >= 6) {
                    return c;
                }

            } while (true);
        else return c;

    }

    /**
     * Mirror of countDiagLeftBottom, stepping up and to the left; an empty cell sets diagLBlockT.
     */
    private int countDiagLeftTop(int ligne, int colonne, int color) {

        int c = 0;

        diagLBlockT = false;

        if(ligne != 5)
            do {
                ligne++;
                colonne--;

                if (grilleIA[colonne][ligne] == 0) {
                    diagLBlockT = true;
                    return c;
                } else if (grilleIA[colonne][ligne] == color) c++;
                else if (grilleIA[colonne][ligne] != color) return c;

                if (ligne >= 5 || colonne <= 0) {
                    return c;
                }
            } while (true);
        else return c;

    }

    /**
     * Scores like countDiagLeft, but along the rising diagonal: down-left, then up-right.
     */
    private boolean countDiagRight(int ligne, int colonne, int color) {

        int c = 0;
        int c2 = 0;

        if (color == 1) color = 1;
        else color = 2;

        if(colonne != 0) {
            c2 = countDiagRightBottom(ligne, colonne, color);
        }

        if(colonne != 6) {
            c = countDiagRightTop(ligne, colonne, color);
        }

        c = c + c2 + 1;

        /* DEFENSE */
        if(c == 3 && (diagRBlockB || diagRBlockT)) {
            if (color == 2) {
                score = score + 30;
            } else score = score - 30;
        }
        /* FIN DEFENSE */

        else if (c >= 4) {
            if (color == 2) {
                score = score + 100;
                return true;
            } else score = score - 100;
            return true;
        }

        return false;
    }

    /**
     * Steps down and to the left; an empty cell ends the count and sets diagRBlockB.
     */
    private int countDiagRightBottom(int ligne, int colonne, int color) {

        int c = 0;

        diagRBlockB = false;

        if(ligne != 0)
            do {
                ligne--;
                colonne--;

                if (grilleIA[colonne][ligne] == 0) {
                    diagRBlockB = true;
                    return c;
                } else if (grilleIA[colonne][ligne] == color) c++;
                else if (grilleIA[colonne][ligne] != color) return c;

                if (ligne <= 0 || colonne <= 0) {
                    return c;
                }
            } while (true);
        else return c;

    }

    /**
     * Steps up and to the right; an empty cell ends the count and sets diagRBlockT.
     */
    private int countDiagRightTop(int ligne, int colonne, int color) {

        int c = 0;

        diagRBlockT = false;

        if(ligne != 5)
            do {
                ligne++;
                colonne++;

                if (grilleIA[colonne][ligne] == 0) {
                    diagRBlockT = true;
                    return c;
                } else if (grilleIA[colonne][ligne] == color) c++;
                else if (grilleIA[colonne][ligne] != color) return c;

                if (ligne >= 5 || colonne >= 6) {
                    return c;
                }
            } while (true);
        else return c;

    }


    /* RECUPERE LES JETONS CONSECUTIF EN FONCTION DU BON JOUEUR SUR LA COLONNE */

    private boolean countColumn(int ligne, int colonne, int color) {

        // Counts matching chips straight below the cell, plus the cell. Unlike the line and
        // diagonal counts, a three scores 30 here with no open-end check.
        int c = 1;

        if (color == 1) color = 1;
        else color = 2;

        // Row 0 has nothing below it, so c stays 1. Example: chip 1 in rows 0 to 2 with the cell
        // at row 3 gives c = 4 and -100.
        if (ligne > 0) {
            do {
                ligne--;
                if (grilleIA[colonne][ligne] == color) c++;
                else if (grilleIA[colonne][ligne] != color) break;

                if (ligne <= 0) {
                    break;
                }
            } while (true);
        }

        if (c == 3) {
            if (color == 2) {
                score = score + 30;
            } else score = score - 30;
        } else if (c >= 4) {
            if (color == 2) {
                score = score + 100;
                return true;
            } else score = score - 100;
            return true;
        }

        return false;

    }

    /**
     * Counts matching chips left and right along the row, plus the cell, and scores like
     * countDiagLeft using lineBlockL and lineBlockR.
     */
    private boolean countLine(int ligne, int colonne, int color) {

        int c = 1;
        int c1 = 0, c2 = 0;

        if (color == 1) color = 1;
        else color = 2;

        int columnMirror = 6 - colonne;

        if (colonne != 0) {
            c1 = countLineLeft(colonne, ligne, color);
        }

        if (colonne != 6) {
            c2 = countLineRight(columnMirror, ligne, colonne, color);
        }

        c = c + c1 + c2;

        /* DEFENSE */
        if(c == 3 && (lineBlockL || lineBlockR)) {
            if (color == 2) {
                score = score + 30;
            } else score = score - 30;
        }
        /* FIN DEFENSE */

        else if (c >= 4) {
            if (color == 2) {
                score = score + 100;
                return true;
            } else score = score - 100;
            return true;
        }

        return false;

    }

    /**
     * Scans right as far as column 6; stopping on an empty cell sets lineBlockR, while stopping on
     * a different chip does not.
     */
    private int countLineRight(int columnMirror, int ligne, int colonne, int color) {
        int c = 0;
        lineBlockR = false;
        for (int i = colonne + 1; i < 7; i++) {
            if (grilleIA[i][ligne] == 0) {
                lineBlockR = true;
                break;
            } else if (grilleIA[i][ligne] == color) {
                c++;
            } else if (grilleIA[i][ligne] != color) {
                break;
            }
        }
        return c;
    }

    /**
     * Scans left as far as column 0; an empty cell sets lineBlockL.
     */
    private int countLineLeft(int colonne, int ligne, int color) {
        int c = 0;
        lineBlockL = false;
        for (int i = colonne - 1; i >= 0; i--) {
            if (grilleIA[i][ligne] == 0) {
                lineBlockL = true;
                break;
            } else if (grilleIA[i][ligne] == color) {
                c++;
            } else if (grilleIA[i][ligne] != color) {
                break;
            }
        }
        return c;
    }


    /* CECI VERIFIE SI LE COUP EST GAGNANT ET RETOURNE LA COLONNE OU -1 */

    private int doWin(int column, int color) {

        // Tells whether dropping colour's chip into column would make four. The chip would land on
        // the lowest free row, and the vertical, horizontal and both diagonal runs through that
        // cell are counted. On a win it returns the column and sets columnPlayed; otherwise, or
        // when the column is full, it returns -1.
        int cible = 0;
        int line;

        if (color == -1) cible = 2;
        else cible = 1;

        line = getFirstLineInTheColumn(column);

        /* COLONNE PLEINE */
        if(line == -1) {
            return -1;
        }

        // A vertical four needs three chips below, so only rows 3 and up are checked; this also
        // keeps tcheckColumnWin from stepping below row 0.
        if (line != 0 && line > 2) {
            if (tcheckColumnWin(line, column, cible)) {
                columnPlayed = column;
                return column;
            }
        }

        if (tcheckLineWin(line, column, cible)) {
            columnPlayed = column;
            return column;
        }
        if (tcheckDiagRightWin(line, column, cible)) {
            columnPlayed = column;
            return column;
        }
        if (tcheckDiagLeftWin(line, column, cible)) {
            columnPlayed = column;
            return column;
        }

        return -1;
    }

    /**
     * Lowest empty row of the column in grilleIA, which is where a dropped chip lands, or -1 when
     * all six rows are filled.
     */
    private int getFirstLineInTheColumn(int column) {
        for (int y = 0; y < 6; y++) {
            if (grilleIA[column][y] == 0) {
                return y;
            }
        }
        return -1;
    }

    /**
     * Same search on grilleIAInitial, the board as it was at construction.
     */
    private int getFirstLineInTheColumnInitial(int column) {
        for (int y = 0; y < 6; y++) {
            if (grilleIAInitial[column][y] == 0) {
                return y;
            }
        }
        return -1;
    }

    /* check WIN */

    private boolean tcheckDiagLeftWin(int ligne, int colonne, int color) {

        // Like countDiagLeft but with no scoring or flags: true when the cell plus its runs
        // down-right and up-left reach four, for example two chips down-right and one up-left.
        int c1 = 0;
        int c2 = 0;

        if(colonne != 6) {
            c1 = tcheckDiagLeftBottom(ligne, colonne, color);
        }

        if(colonne != 0) {
            c2 = tcheckDiagLeftTop(ligne, colonne, color);
        }

        c2 = c2 + c1 + 1;

        return c2 >= 4;
    }

    /**
     * Steps down and to the right, counting colour until it meets an empty cell, a different chip
     * or the edge.
     */
    private int tcheckDiagLeftBottom(int ligne, int colonne, int color) {

        int c = 0;

        if(ligne != 0)
            do {
                ligne--;
                colonne++;

                if (grilleIA[colonne][ligne] == 0) {
                    return c;
                } else if (grilleIA[colonne][ligne] == color) c++;
                else if (grilleIA[colonne][ligne] != color) return c;

                if (ligne <= 0 || colonne >= 6) {
                    return c;
                }
            } while (true);
        else return c;

    }

    /**
     * Steps up and to the left in the same way.
     */
    private int tcheckDiagLeftTop(int ligne, int colonne, int color) {

        int c = 0;

        if(ligne != 5)
            do {
                ligne++;
                colonne--;

                if (grilleIA[colonne][ligne] == 0) {
                    return c;
                } else if (grilleIA[colonne][ligne] == color) c++;
                else if (grilleIA[colonne][ligne] != color) return c;

                if (ligne >= 5 || colonne <= 0) {
                    return c;
                }
            } while (true);
        else return c;

    }

    /**
     * Rising-diagonal counterpart: the run down-left, plus the run up-right, plus the cell.
     */
    private boolean tcheckDiagRightWin(int ligne, int colonne, int color) {

        int c1 = 0;
        int c2 = 0;

        if(colonne != 0) {
            c1 = tcheckDiagRightBottom(ligne, colonne, color);
        }

        if(colonne != 6) {
            c2 = tcheckDiagRightTop(ligne, colonne, color);
        }

        c2 = c2 + c1 + 1;

        return c2 >= 4;
    }

    /**
     * Steps down and to the left until it meets an empty cell, a different chip or the edge.
     */
    private int tcheckDiagRightBottom(int ligne, int colonne, int color) {

        int c = 0;

        if(ligne != 0)
            do {
                ligne--;
                colonne--;

                if (grilleIA[colonne][ligne] == 0) {
                    return c;
                } else if (grilleIA[colonne][ligne] == color) c++;
                else if (grilleIA[colonne][ligne] != color) return c;

                if (ligne <= 0 || colonne <= 0) {
                    return c;
                }
            } while (true);
        else return c;

    }

    /**
     * Steps up and to the right until it meets an empty cell, a different chip or the edge.
     */
    private int tcheckDiagRightTop(int ligne, int colonne, int color) {

        int c = 0;

        if(ligne != 5)
            do {
                ligne++;
                colonne++;

                if (grilleIA[colonne][ligne] == 0) {
                    return c;
                } else if (grilleIA[colonne][ligne] == color) c++;
                else if (grilleIA[colonne][ligne] != color) return c;

                if (ligne >= 5 || colonne >= 6) {
                    return c;
                }
            } while (true);
        else return c;

    }


    /**
     * Row run: chips to the left, plus chips to the right, plus the cell; four or more wins.
     */
    private boolean tcheckLineWin(int ligne, int colonne, int color) {

        int c1 = 0;
        int c2 = 0;

        int columnMirror = 6 - colonne;

        if(colonne != 0) {
            c1 = tcheckLineLeftWin(colonne, ligne, color);
        }

        if(colonne != 6) {
            c2 = tcheckLineRightWin(columnMirror, ligne, colonne, color);
        }

        c2 = c1 + c2 + 1;

        return c2 >= 4;
    }

    /**
     * Counts matching chips to the right of the cell, stopping at the first empty cell or
     * different chip.
     */
    private int tcheckLineRightWin(int columnMirror, int ligne, int colonne, int color) {
        int c = 0;
        for (int i = colonne + 1; i < 7; i++) {
            if (grilleIA[i][ligne] == 0) {
                break;
            } else if (grilleIA[i][ligne] == color) {
                c++;
            } else if (grilleIA[i][ligne] != color) {
                break;
            }
        }
        return c;
    }

    /**
     * Counts matching chips to the left of the cell, stopping at the first empty cell or different
     * chip.
     */
    private int tcheckLineLeftWin(int colonne, int ligne, int color) {
        int c = 0;
        for (int i = colonne - 1; i >= 0; i--) {
            if (grilleIA[i][ligne] == 0) {
                break;
            } else if (grilleIA[i][ligne] == color) {
                c++;
            } else if (grilleIA[i][ligne] != color) {
                break;
            }
        }
        return c;
    }


    /* CHECK WIN COL (JUST AU-DESSOUS) */

    private boolean tcheckColumnWin(int ligne, int colonne, int color) {

        // Counts colour straight down from the row below the cell until it meets a different value
        // or reaches row 0; exactly four, the cell plus three below, is a win. Example: landing at
        // row 3 on matching chips at rows 2, 1 and 0 gives c = 4.
        int c = 1;

        do {
            ligne--;

            if (grilleIA[colonne][ligne] == color) c++;
            else if (grilleIA[colonne][ligne] != color) break;

            if (ligne == 0) {
                break;
            }
        } while (true);

        return c == 4;
    }


    /* RENVOIE LA COLONNE */

    public int getColumnPlayed() {
        return this.columnPlayed;
    }

    /* CALLBACKS */

    public interface IaListener {

        /**
         * Called once per run, on the worker thread, with the chosen column index from 0 to 6.
         */
        void onIaFinish(int columnPlayed);

    }


}
