/*
 * Runs a two-device connect-four match in which each move, player name, chat line and buzz travels
 * as a plain text message posted on the EventBus as OnlineSendMessage, and peer text arrives as
 * OnlineReceiveMessage. The event handlers mostly record data and raise boolean flags. The update
 * handler registered in create consumes those flags on the engine's update pass, where it changes
 * text, sprites and chips. A match starts when OnlineGameStart assigns this device slot One or Two
 * and sends its name. Touches are accepted only after the peer's name has come back and set the
 * activity's mGameIsStarted.
 */
package com.taltafen.puissance4.andengine.scene;

import static com.taltafen.puissance4.helper.GameHelper.Player.Arbitre;
import static com.taltafen.puissance4.helper.GameHelper.Player.One;
import static com.taltafen.puissance4.helper.GameHelper.Player.Two;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Vibrator;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.bus.BtSendMessage;
import com.taltafen.puissance4.bus.BtSendVibrator;
import com.taltafen.puissance4.bus.OnlineGameStart;
import com.taltafen.puissance4.bus.OnlineReceiveMessage;
import com.taltafen.puissance4.bus.OnlineResetGame;
import com.taltafen.puissance4.bus.OnlineSendMessage;
import com.taltafen.puissance4.helper.GameHelper;
import com.taltafen.puissance4.helper.GameHelper.Player;
import com.taltafen.puissance4.helper.MusicHelper;
import com.taltafen.puissance4.ui.GameActivity;
import com.taltafen.puissance4.ui.dialog.OnLineModeDialogFragment;
import com.taltafen.puissance4.util.AppPreferences;

import de.greenrobot.event.EventBus;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.input.touch.TouchEvent;

public class GameOnLineScene extends GameTowPlayerScene implements OnLineModeDialogFragment.OnlineModeListener {

    //==============================================================================================================
    // Field
    //==============================================================================================================

    private Vibrator mVibrator;

    /**
     * Built in loadResources and read in the OnlineGameStart handler for the local device name
     * that is shown and sent to the peer.
     */
    private AppPreferences mAppPreferences;
    /**
     * Slot held by this device, set only by the OnlineGameStart handler; until then it matches
     * neither One nor Two, so no move is sent or accepted.
     */
    private GameHelper.Player mPlayerNumber;

    /**
     * Raised by OnlineGameStart and cleared by the update handler once the local name and a zero
     * score are drawn.
     */
    private boolean mUpdateMyName;
    /**
     * Raised when the peer's name message is parsed; the update handler then draws it, sets up
     * chat and marks the game as started.
     */
    private boolean mUpdateHisName;
    /**
     * Raised by onAdversaryColumn together with mColumn; the update handler clears it only after
     * the opponent's chip has been placed.
     */
    private boolean mUpdateMyAdversairePlayed;
    private boolean mUpdateNbrMsgNotRead = false;
    
    /**
     * Zero-based column of the opponent's last move, kept within 0..6 by onAdversaryColumn.
     */
    private int mColumn = 0;
    
    /**
     * Lets the "overuse" chat notice appear once per send cooldown; cleared when shown and raised
     * again when the 15 s timer ends.
     */
    private boolean mCannotVibrateMsg = true;

    //==============================================================================================================
    // Methods
    //==============================================================================================================
    @Override
    public void loadResources() {
        // Created from the activity here, before the parent loads, so preferences are ready before
        // any game-start event reads the device name.
        mAppPreferences = new AppPreferences(mResourceManager.mActivity);
        super.loadResources();
    }

    @Override
    public void create() {
        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // skipped when a previous create already did it; destroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Used only when the peer sends "Vibrator".
        mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        super.create();
        this.registerUpdateHandler(new IUpdateHandler() {

            @Override
            public void onUpdate(float pSecondsElapsed) {
                // Once a winner exists, pending flags are left untouched until the game helper no
                // longer reports one.
                if (mGameHelper.haveWinner())
                    return;
                // Slot Two is drawn on the red label, placed 100 down and right-aligned against x
                // = 900 minus its width and the left margin. The score is centred under the name:
                // width 200 and margin 0 give x = 700 and score x = 680 + 100 = 780, with y 20
                // below the name.
                if (mUpdateMyName) {
                    if (mPlayerNumber == Two) {
                        mPlayerRedText.setText(mGameHelper.getPlayerTwo().getPlayerName());
                        mPlayerRedText.setPosition(900 - mPlayerRedText.getWidth() - mResourceManager.left, 100);
                        float scoreX = (mPlayerRedText.getX() - 20) + (mPlayerRedText.getWidth() / 2);
                        float scoreY = mPlayerRedText.getY() + mPlayerRedText.getHeight() + 20;
                        mScoreRedPlayerText.setText(String.valueOf(0));
                        mScoreRedPlayerText.setPosition(scoreX, scoreY);
                    } else if (mPlayerNumber == One) {
                        mPlayerYellowText.setText(mGameHelper.getPlayerOne().getPlayerName());
                        float scoreX = (mPlayerYellowText.getX() - 20) + (mPlayerYellowText.getWidth() / 2);
                        float scoreY = mPlayerYellowText.getY() + mPlayerYellowText.getHeight() + 20;
                        mScoreYellowPlayerText.setText(String.valueOf(0));
                        mScoreYellowPlayerText.setPosition(scoreX, scoreY);
                    }
                    mUpdateMyName = false;
                }
                // Mirrors the block above for the peer's slot, so after both names arrive each
                // label holds one player.
                if (mUpdateHisName) {
                    if (mPlayerNumber == One) {
                        mPlayerRedText.setText(mGameHelper.getPlayerTwo().getPlayerName());
                        mPlayerRedText.setPosition(900 - mPlayerRedText.getWidth() - mResourceManager.left, 100);
                        float scoreX = (mPlayerRedText.getX() - 20) + (mPlayerRedText.getWidth() / 2);
                        float scoreY = mPlayerRedText.getY() + mPlayerRedText.getHeight() + 20;
                        mScoreRedPlayerText.setText(String.valueOf(0));
                        mScoreRedPlayerText.setPosition(scoreX, scoreY);
                    } else if (mPlayerNumber == Two) {
                        mPlayerYellowText.setText(mGameHelper.getPlayerOne().getPlayerName());
                        float scoreX = (mPlayerYellowText.getX() - 20) + (mPlayerYellowText.getWidth() / 2);
                        float scoreY = mPlayerYellowText.getY() + mPlayerYellowText.getHeight() + 20;
                        mScoreYellowPlayerText.setText(String.valueOf(0));
                        mScoreYellowPlayerText.setPosition(scoreX, scoreY);
                    }

                    // Chat and the unread counter are set up only now that both names are known.
                    initDialogTchat();
                    intiNbrMsgNotRead();

                    // Redraws the underline 6 px below the yellow name, whose text and width may
                    // just have changed.
                    mPlayerLine.setPosition(mPlayerYellowText.getX(), mPlayerYellowText.getY() + mPlayerYellowText.getHeight() + 6,
                            mPlayerYellowText.getX() + mPlayerYellowText.getWidth(),
                            mPlayerYellowText.getY() + mPlayerYellowText.getHeight() + 6);

                    // Opens onSceneTouchEvent to board and chat touches.
                    mResourceManager.mActivity.mGameIsStarted = true;

                    mUpdateHisName = false;
                }

                // Clearing modifiers first restarts the pulse instead of stacking it. The pulse
                // runs for three 0.1 s steps (1 → 0.85 → 1.2 → 1) and plays only while unread
                // messages remain.
                if (mUpdateNbrMsgNotRead) {
                    mNbrMsgNotReadText.setText(String.valueOf(mGameHelper.getNbrMsgNotRead()));
                    mNbrMsgNotReadText.onUpdate(pSecondsElapsed);
                    mTchatSprite.clearEntityModifiers();
                    if (mGameHelper.getNbrMsgNotRead() > 0) {
                        mTchatSprite.registerEntityModifier(new SequenceEntityModifier(
                                new ScaleModifier(0.1f, 1f, 0.85f),
                                new ScaleModifier(0.1f, 0.85f, 1.2f),
                                new ScaleModifier(0.1f, 1.2f, 1f)
                        ));
                    }
                    mUpdateNbrMsgNotRead = false;
                }

                if(mUpdateMyAdversairePlayed){
                    // Blocks local input while the opponent's chip is replayed; authorizeToPlay
                    // below follows the placement.
                    mCanPlay = false;
                    float currentCircleX = 0;
                    // The chip is dropped from 70 px above the column sprites, at the x of the
                    // one-based column that mColumn + 1 selects. Column 1 is offset by 5 px and
                    // the others by 2 px.
                    float currentCircleY = mGridPressColumn1Sprite.getY() - 70;
                    switch (mColumn + 1) {
                        case 1:
                            currentCircleX = mGridPressColumn1Sprite.getX() + 5;
                            break;
                        case 2:
                            currentCircleX = mGridPressColumn2Sprite.getX() + 2;
                            break;
                        case 3:
                            currentCircleX = mGridPressColumn3Sprite.getX() + 2;
                            break;
                        case 4:
                            currentCircleX = mGridPressColumn4Sprite.getX() + 2;
                            break;
                        case 5:
                            currentCircleX = mGridPressColumn5Sprite.getX() + 2;
                            break;
                        case 6:
                            currentCircleX = mGridPressColumn6Sprite.getX() + 2;
                            break;
                        case 7:
                            currentCircleX = mGridPressColumn7Sprite.getX() + 2;
                            break;
                    }
                    mCurrentChip.setPosition(currentCircleX, currentCircleY);
                    // A value of -1 means the column has no free row. In that case nothing is
                    // placed and the flag stays raised, so the same check runs again on the next
                    // update.
                    if (mGameHelper.getLastRowAvailable(mColumn + 1) != -1) {
                        addChip(mColumn + 1, mGameHelper.getLastRowAvailable(mColumn + 1));
                        checkWinner();
                        mUpdateMyAdversairePlayed = false;
                        authorizeToPlay();
                    }
                }

            }

            @Override
            public void reset() {

            }
        });
    }
    
    @Override
    public void launchIaIfReplay() {
        super.launchIaIfReplay();
    }    

    @Override
    public void intiFont() {
        super.intiFont();
    }

    @Override
    public void launchIa() {
        super.launchIa();
    }

    @Override
    public void checkWinner() {
        // After the parent settles the result, the activity's score is updated through
        // setScoreAgainstIA(-1) when this device's slot won and through resetScoreAgainstIA(-1)
        // otherwise.
        super.checkWinner();
        if (mGameHelper.haveWinner()) {
            if (mPlayerNumber == mGameHelper.getPlayerWinner().getPlayerNumber()) {
                mResourceManager.mActivity.setScoreAgainstIA(-1);
            } else {
                mResourceManager.mActivity.resetScoreAgainstIA(-1);
            }
        }
    }
    
    @Override
    public void playSoundWinner() {
        // The outcome is judged from this device's slot, so the two devices play opposite sounds
        // for the same result.
        if (mGameHelper.getPlayerWinner().getPlayerNumber() == mPlayerNumber) {
            MusicHelper.getInstance().playWinSound();
        } else {
            MusicHelper.getInstance().playLoozeSound();
        }
    }

    @Override
    public void addChip(int column, int row) {
        // A chip is sent to the peer only when it is this device's turn, as a zero-based index:
        // column 3 goes out as "PlayerOneColumn : 2". When the update handler replays the
        // opponent's chip, the player to play is the opponent, so nothing is echoed back.
        if (mPlayerNumber == One && mGameHelper.getPlayerToPlay() == One) {
            EventBus.getDefault().post(new OnlineSendMessage("PlayerOneColumn : " + (column - 1)));
        } else if (mPlayerNumber == Two && mGameHelper.getPlayerToPlay() == Two) {
            EventBus.getDefault().post(new OnlineSendMessage("PlayerTwoColumn : " + (column - 1)));
        }
        super.addChip(column, row);
    }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        // Before the peer's name arrives every touch is refused. After that, a touch on the
        // visible chat icon always passes to the parent, and board touches pass only on this
        // device's turn.
        if (mResourceManager.mActivity.mGameIsStarted) {
            if (mTchatSprite != null && mTchatSprite.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())
                    && mTchatSprite.isVisible()) {
                return super.onSceneTouchEvent(pSceneTouchEvent);
            } else if ((mPlayerNumber == One && mGameHelper.getPlayerToPlay() == One) ||
                    mPlayerNumber == Two && mGameHelper.getPlayerToPlay() == Two) {
                return super.onSceneTouchEvent(pSceneTouchEvent);
            }
        }
        return false;
    }
    
    @Override
    public void unloadResources() {
        super.unloadResources();
    }
    
    @Override
    public void destroy() {
        // Pairs with the registration in create, so a destroyed scene stops receiving bus events.
        EventBus.getDefault().unregister(this);
        super.destroy();
    }
    
    @Override
    public void onBackKeyPressed() {
        super.onBackKeyPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSceneSetted() {
        super.onSceneSetted();
        // Once the scene is shown, the online mode dialog opens with this scene as its listener.
        // Its four callbacks below forward the choice to the activity.
        mResourceManager.mActivity.showOnlineModeDialog(false, this);
    }

    @Override
    public void onReplay() {
        super.onReplay();
    }
    
    @Override
    public void onQuickGameSelected() {
        // QUICK GAME
        mResourceManager.mActivity.startQuickGame();

    }

    @Override
    public void onInviteFriendSelected() {
        // INVITE FRIEND
        mResourceManager.mActivity.inviteFriend();

    }

    @Override
    public void onMyInvitationSelected() {
        // INBOX
        mResourceManager.mActivity.showInvitationInbox();
    }

    @Override
    public void onMyExitGame() {
        // EXIT GAME
        mResourceManager.mActivity.onExitGame();
    }

    //==============================================================================================================
    // EVENTS
    //==============================================================================================================

    public void onEvent(OnlineGameStart semaphoreGo) {
        // Both scores restart at zero for a new online match.
        mResourceManager.mActivity.unlockPlayOnLine();
        mGameHelper.getPlayerOne().setScore(0);
        mGameHelper.getPlayerTwo().setScore(0);
        String nameMachine = mAppPreferences.getMobileName();
        String nameMachineMessage;
        // The first player takes slot One, which moves first, and the other device slot Two. The
        // local name is sent to the peer as "PlayerOne : name" or "PlayerTwo : name".
        if (!semaphoreGo.mIsFirstPlayer) {
            mGameHelper.getPlayerTwo().setPlayerName(nameMachine);
            mPlayerNumber = Two;
            nameMachineMessage = "PlayerTwo : " + nameMachine;
        } else {
            mGameHelper.getPlayerOne().setPlayerName(nameMachine);
            mPlayerNumber = One;
            nameMachineMessage = "PlayerOne : " + nameMachine;
        }

        // Slot One always moves first, whichever device holds it.
        mGameHelper.setPlayerToPlay(One);
        mUpdateMyName = true;

        EventBus.getDefault().post(new OnlineSendMessage(nameMachineMessage));
    }

    public void onEvent(OnlineReceiveMessage message) {
        dispatchMessage(message.mMessage);
    }

    public void onEvent(BtSendMessage event) {
        // The wire form is "Message1 : text" or "Message2 : text", matching the prefixes
        // dispatchMessage checks. The line is also stored locally because the peer does not echo
        // it.
        String playerNumber = event.mTchatModel.mPlayer == One ? "1 : " : "2 : ";
        EventBus.getDefault().post(new OnlineSendMessage("Message" + playerNumber + event.mTchatModel.mMessage));
        mGameHelper.addTchatMessage(event.mTchatModel.mPlayer, event.mTchatModel.mMessage);
    }
    
    public void onEvent(BtSendVibrator vibrator) {
        // Sending a buzz is limited to one per 15 s. The CountDownTimer is created inside
        // runOnUiThread because it posts its callbacks through the thread that creates it, which
        // needs a Looper.
        if (mCanSendVibrate) {
            EventBus.getDefault().post(new OnlineSendMessage("Vibrator"));
            mCanSendVibrate = false;
            
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new CountDownTimer(15000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // NOTHING HERE
                        }
                        
                        @Override
                        public void onFinish() {
                            mCanSendVibrate = true;
                            mCannotVibrateMsg = true;
                        }
                    }.start();
                }
            });
            // The sender sees an arbiter notice in chat that a buzz went out.
            mGameHelper.addTchatMessage(Arbitre, mActivity.getString(R.string.send_tazz));
            mActivity.reloadTachtList();
        } else if (mCannotVibrateMsg) {
            mGameHelper.addTchatMessage(Arbitre, mActivity.getString(R.string.overuse));
            if (!mActivity.isTchatDialogShowing()) {
                mUpdateNbrMsgNotRead = true;
                mGameHelper.setNbrMsgNotRead(mGameHelper.getNbrMsgNotRead() + 1);
            }
            mActivity.reloadTachtList();
            mCannotVibrateMsg = false;
        }
        
    }
    
    public void onEvent(OnlineResetGame resetGame) {
        // Sets the parent's reset flag and closes any open draw or winner dialog, so both devices
        // return to the board.
        mUpdateReset = true;
        if (mMatchNullDialogFragment != null && mMatchNullDialogFragment.isVisible()) {
            mMatchNullDialogFragment.dismiss();
        }
        if (mWinnerDialogFragment != null && mWinnerDialogFragment.isVisible()) {
            mWinnerDialogFragment.dismiss();
        }
    }

    //==============================================================================================================
    // UTILS
    //==============================================================================================================

    private void dispatchMessage(String message) {
        // Each message is routed by its tag. "PlayerOneColumn : 2" does not start with "PlayerOne
        // : " because a "C" follows "PlayerOne", so name and move tags never overlap. Text
        // matching no tag is dropped.
        if (message.startsWith("PlayerOne : ")) {
            setTextPlayerOne(message.replace("PlayerOne : ", ""));
        } else if (message.startsWith("PlayerTwo : ")) {
            setTextPlayerTwo(message.replace("PlayerTwo : ", ""));
        } else if (message.startsWith("PlayerOneColumn : ")) {
            onAdversaryColumn(One, message.replace("PlayerOneColumn : ", ""));
        } else if (message.startsWith("PlayerTwoColumn : ")) {
            onAdversaryColumn(Two, message.replace("PlayerTwoColumn : ", ""));
        } else if (message.startsWith("Vibrator") && mCanVibrate) {
            // Vibrates for 500 ms and marks the activity VRIBRATING for the same 500 ms before
            // returning it to PLAYING.
            mVibrator.vibrate(500);
            mCanVibrate = false;
            mActivity.mGameState = GameActivity.GameState.VRIBRATING;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new CountDownTimer(500, 100) {
                        public void onTick(long millisUntilFinished) {
                            // NOTHING HERE
                        }
                        
                        @Override
                        public void onFinish() {
                            mActivity.mGameState = GameActivity.GameState.PLAYING;
                        }
                    }.start();
                }
            });
            
            // A second timer keeps further incoming buzzes ignored for 15 s.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new CountDownTimer(15000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // NOTHING HERE
                        }
                        
                        @Override
                        public void onFinish() {
                            mCanVibrate = true;
                        }
                    }.start();
                }
            });
            // The receiver gets an arbiter chat notice about the buzz.
            mGameHelper.addTchatMessage(Arbitre, mActivity.getString(R.string.receive_tazz));
            mActivity.reloadTachtList();
        } else if (message.startsWith("Message1 : ")) {
            refreshDialogTchat(One, message.replace("Message1 : ", ""));
        } else if (message.startsWith("Message2 : ")) {
            refreshDialogTchat(Two, message.replace("Message2 : ", ""));
        }
    }
    
    private void onAdversaryColumn(Player player, String value) {
        // Move messages tagged with this device's own slot, or arriving when it is not the
        // sender's turn, are dropped.
        if (mPlayerNumber == player || mGameHelper.getPlayerToPlay() != player) {
            return;
        }
        int column;
        try {
            // Text that is not an integer is dropped, as is any value outside 0..6. For example,
            // "4" sets mColumn to 4, and the update handler places the chip in column 5.
            column = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return;
        }
        if (column < 0 || column >= 7) {
            return;
        }
        // Only the column is stored here; the chip is placed later by the update handler.
        mColumn = column;
        mUpdateMyAdversairePlayed = true;
    }

    private void refreshDialogTchat(Player player, String message) {
        // The line is always stored. The unread count, badge pulse and new-message sound apply
        // only while the chat dialog is closed.
        mGameHelper.addTchatMessage(player, message);
        if (!mActivity.isTchatDialogShowing()) {
            mUpdateNbrMsgNotRead = true;
            mGameHelper.setNbrMsgNotRead(mGameHelper.getNbrMsgNotRead() + 1);
            MusicHelper.getInstance().playNewMsgSound();
        }
        mActivity.reloadTachtList();
    }

    private void setTextPlayerOne(String text) {
        // Only a name received from the peer reaches this method, so raising mUpdateHisName here
        // triggers the display of the opponent's name.
        mGameHelper.getPlayerOne().setPlayerName(text);
        mUpdateHisName = true;
    }

    private void setTextPlayerTwo(String text) {
        mGameHelper.getPlayerTwo().setPlayerName(text);
        mUpdateHisName = true;
    }

    @Override
    public void showDialogTchat() {
        // Opening chat tells the dialog which side is local, clears the unread count and raises
        // the flag so the badge redraws as zero.
        int playerNumber = mPlayerNumber == One? 1 : 2;  
        mActivity.showTchatDialog(playerNumber);
        mUpdateNbrMsgNotRead = true;
        mGameHelper.setNbrMsgNotRead(0);
    }
}
