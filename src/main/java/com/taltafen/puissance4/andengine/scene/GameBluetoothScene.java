/*
 * Runs a two-device Connect Four match over Bluetooth, where the server plays player One (yellow)
 * and the client plays player Two (red). EventBus handlers receive connection results and incoming
 * text messages. They store what they get in shared fields and boolean flags. The update handler
 * registered in create reads those flags on the engine loop and does the drawing and move work.
 * Local moves go out through addChip as "ServerColumn : n" or "ClientColumn : n", and the peer's
 * moves come back through dispachMessage and are replayed through addChip. loadResources must run
 * before create, because create and the handlers use the manager and preferences it sets.
 */
package com.taltafen.puissance4.andengine.scene;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Vibrator;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.bus.BtSendMessage;
import com.taltafen.puissance4.bus.BtSendVibrator;
import com.taltafen.puissance4.helper.GameHelper;
import com.taltafen.puissance4.helper.MusicHelper;
import com.taltafen.puissance4.ui.GameActivity;
import com.taltafen.puissance4.ui.dialog.BluetoothConnexionDialogFragment;
import com.taltafen.puissance4.ui.dialog.BluetoothServerWaitingDialogFragment;
import com.taltafen.puissance4.util.AppPreferences;
import com.ramimartin.bluetooth.BluetoothManager;
import com.ramimartin.bluetooth.bus.BluetoothCommunicator;
import com.ramimartin.bluetooth.bus.BondedDevice;
import com.ramimartin.bluetooth.bus.ClientConnectionFail;
import com.ramimartin.bluetooth.bus.ClientConnectionSuccess;
import com.ramimartin.bluetooth.bus.ServeurConnectionFail;
import com.ramimartin.bluetooth.bus.ServeurConnectionSuccess;

import de.greenrobot.event.EventBus;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.input.touch.TouchEvent;

/**
 * Game Scene where we confront two players in bluetooth
 *
 */
public class GameBluetoothScene extends GameTowPlayerScene implements BluetoothConnexionDialogFragment.BluetoothDialogListener, BluetoothServerWaitingDialogFragment.BluetoothWaitingDialogListener {
    //-----------------------------------------
    // VARIABLES
    //-----------------------------------------

    // Bluetooth manager
    private BluetoothManager mBluetoothManager;
    /**
     * Supplies the local device name, which is sent to the peer and set on this device's own
     * player.
     */
    private AppPreferences mAppPreferences;
    /**
     * Sends the local name once after a connection succeeds; its runnable reads this field to
     * interrupt the thread itself.
     */
    private Thread mThreadNameToSend;
    /**
     * Set in create and used only when a "Vibrator" message arrives from the peer.
     */
    private Vibrator mVibrator;

    // Update flags consumed by the update handler
    private boolean mUpdateMyEnemyPlayed = false;
    /**
     * Raised by setTextPlayerOne/setTextPlayerTwo when the peer's name arrives; the update handler
     * then unlocks play, shows the peer's label and chat, and clears it.
     */
    private boolean mUpdateMyEnemyName = false;
    /**
     * Raised after a connection succeeds so the update handler draws the local player's name on
     * the side of this device's role.
     */
    private boolean mUpdateMyName = false;
    /**
     * Raised whenever the unread chat count changes; the update handler redraws the counter and
     * pulses the chat icon.
     */
    private boolean mUpdateNbrMsgNotRead = false;
    /**
     * Zero-based column (0 to 6) of the peer's last move, checked by parseColumn; the update
     * handler adds 1 because the grid methods use columns 1 to 7.
     */
    private int mColumn = 0;
    /**
     * Allows a single "overuse" chat notice per send cooldown; the cooldown's onFinish sets it
     * back to true.
     */
    private boolean mCannotVibrateMsg = true;

    // Game Variables

    /**
     * Bluetooth User enumeration
     */
    public enum BluetoothType {
        /**
         * Client
         */
        Client,

        /**
         * Server
         */
        Server
    }

    /**
     * Stays null until a connection success event sets it, so before that the role checks in
     * addChip and showDialogTchat match no server branch.
     */
    private BluetoothType mBluetoothType;

    //-----------------------------------------
    // METHODS FOR SCENE MANAGER
    //-----------------------------------------

    @Override
    public void loadResources() {
        // call super method to do all stuff
        super.loadResources();

        // Init bluetooth manager
        this.mBluetoothManager = mResourceManager.mActivity.mBluetoothManager;
        // Built from the activity so the name read later matches the device's stored preference.
        mAppPreferences = new AppPreferences(mResourceManager.mActivity);
    }

    @Override
    public void create() {
        // call super method to do all stuff
        super.create();
        // Enables the onEvent methods below; destroy unregisters, so each create must be paired
        // with a destroy.
        EventBus.getDefault().register(this);

        mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);

        // Every block below runs only while its flag is set and clears the flag when its work is
        // done, so each request is handled once on the engine thread.
        registerUpdateHandler(new IUpdateHandler() {
            @Override
            public void onUpdate(float pSecondsElapsed) {

                //Do not make the update name if someone is winner
                if (mGameHelper.haveWinner()) return;

                if (mUpdateMyEnemyName) {
                    /* Can press column when two players are connected */
                    mResourceManager.mActivity.unlockPlayInBluetooth();

                    // If Client the yellow player is me
                    if (mBluetoothType == BluetoothType.Client) {
                        mPlayerYellowText.setText(mGameHelper.getPlayerOne().getPlayerName());
                        // Centres the score under the name: the name's left edge minus 20 plus
                        // half its width, and 20 below its bottom; for a name at x 100 with width
                        // 80 the score goes to x 130.
                        final float scoreX = (mPlayerYellowText.getX() - 20) + mPlayerYellowText.getWidth() / 2;
                        final float scoreY = (mPlayerYellowText.getY() + mPlayerYellowText.getHeight()) + 20;
                        mScoreYellowPlayerText.setPosition(scoreX, scoreY);

                    } else if (mBluetoothType == BluetoothType.Server) {
                        mPlayerRedText.setText(mGameHelper.getPlayerTwo().getPlayerName());
                        // Right-aligns the red name so its right edge sits at 900 minus
                        // mResourceManager.left; a width of 150 with left 0 gives x 750.
                        mPlayerRedText.setPosition(900 - mPlayerRedText.getWidth() - mResourceManager.left, 100);
                        final float scoreX = (mPlayerRedText.getX() - 20) + mPlayerRedText.getWidth() / 2;
                        final float scoreY = (mPlayerRedText.getY() + mPlayerRedText.getHeight()) + 20;
                        mScoreRedPlayerText.setPosition(scoreX, scoreY);
                    }

                    // The chat and its unread counter are set up only once the peer's name has
                    // arrived, that is, once both devices are known.
                    initDialogTchat();
                    intiNbrMsgNotRead();

                    mPlayerLine.setPosition(mPlayerYellowText.getX(), mPlayerYellowText.getY() + mPlayerYellowText.getHeight() + 6, mPlayerYellowText.getX() + mPlayerYellowText.getWidth(), mPlayerYellowText.getY() + mPlayerYellowText.getHeight() + 6);

                    mUpdateMyEnemyName = false;
                }

                if (mUpdateNbrMsgNotRead) {
                    // Shows the current unread count; the extra onUpdate call refreshes the text
                    // in the same frame.
                    mNbrMsgNotReadText.setText(String.valueOf(mGameHelper.getNbrMsgNotRead()));
                    mNbrMsgNotReadText.onUpdate(pSecondsElapsed);
                    // Clearing first keeps pulses from stacking when several messages arrive close
                    // together.
                    mTchatSprite.clearEntityModifiers();
                    if (mGameHelper.getNbrMsgNotRead() > 0) {
                        // A 0.3 second pulse: shrink to 0.85, grow to 1.2, then settle back to 1.
                        mTchatSprite.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.1f, 1f, 0.85f), new ScaleModifier(0.1f, 0.85f, 1.2f), new ScaleModifier(0.1f, 1.2f, 1f)));
                    }
                    mUpdateNbrMsgNotRead = false;
                }

                // Mirror of the peer-name block: here the label for this device's own role is set,
                // using the same layout formulas.
                if (mUpdateMyName) {
                    // If Client the red player is me
                    if (mBluetoothType == BluetoothType.Client) {
                        mPlayerRedText.setText(mGameHelper.getPlayerTwo().getPlayerName());
                        mPlayerRedText.setPosition(900 - mPlayerRedText.getWidth() - mResourceManager.left, 100);
                        final float scoreX = (mPlayerRedText.getX() - 20) + mPlayerRedText.getWidth() / 2;
                        final float scoreY = (mPlayerRedText.getY() + mPlayerRedText.getHeight()) + 20;
                        mScoreRedPlayerText.setPosition(scoreX, scoreY);
                    } else if (mBluetoothType == BluetoothType.Server) {
                        mPlayerYellowText.setText(mGameHelper.getPlayerOne().getPlayerName());
                        final float scoreX = (mPlayerYellowText.getX() - 20) + mPlayerYellowText.getWidth() / 2;
                        final float scoreY = (mPlayerYellowText.getY() + mPlayerYellowText.getHeight()) + 20;
                        mScoreYellowPlayerText.setPosition(scoreX, scoreY);
                    }

                    mUpdateMyName = false;
                }

                // Replays the peer's move received through dispachMessage.
                if (mUpdateMyEnemyPlayed) {
                    // Blocks local input while the peer's chip is being placed.
                    mCanPlay = false;
                    // For animations
                    float posY = mGridPressColumn1Sprite.getY() - 70;
                    float posX = 0;
                    switch (mColumn + 1) {
                        case 1:
                            posX = mGridPressColumn1Sprite.getX() + 5;
                            break;
                        case 2:
                            posX = mGridPressColumn2Sprite.getX() + 2;
                            break;
                        case 3:
                            posX = mGridPressColumn3Sprite.getX() + 2;
                            break;
                        case 4:
                            posX = mGridPressColumn4Sprite.getX() + 2;
                            break;
                        case 5:
                            posX = mGridPressColumn5Sprite.getX() + 2;
                            break;
                        case 6:
                            posX = mGridPressColumn6Sprite.getX() + 2;
                            break;
                        case 7:
                            posX = mGridPressColumn7Sprite.getX() + 2;
                            break;
                    }
                    mCurrentChip.setPosition(posX, posY);
                    // getLastRowAvailable returns -1 for a full column; the chip is added and the
                    // flag cleared only when a free row exists, otherwise the flag stays set.
                    if (mGameHelper.getLastRowAvailable(mColumn + 1) != -1) {
                        addChip(mColumn + 1, mGameHelper.getLastRowAvailable(mColumn + 1));
                        // Checked right after placing the chip, so a winning move by the peer ends
                        // the game on this device too.
                        checkWinner();// case of fourWin for one player
                        mUpdateMyEnemyPlayed = false;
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
    public void intiFont() {
        super.intiFont();
    }

    @Override
    public void checkWinner() {
        super.checkWinner();
    }

    @Override
    public void playSoundWinner() {
        // Chooses the sound from the local point of view: the server wins when player One wins,
        // and the client wins when player Two wins; any other winner plays the losing sound.
        if ((mGameHelper.getPlayerWinner().getPlayerNumber() == GameHelper.Player.One && mBluetoothType == BluetoothType.Server)
                || mGameHelper.getPlayerWinner().getPlayerNumber() == GameHelper.Player.Two && mBluetoothType == BluetoothType.Client) {
            //PLayer 1 always yellow
            MusicHelper.getInstance().playWinSound();
        } else
            MusicHelper.getInstance().playLoozeSound();
    }

    /**
     * Also receives the peer's replayed moves; a move is sent only when the player to move matches
     * this device's role, and this check runs before super.addChip places the chip.
     */
    @Override
    public void addChip(final int column, final int row) {

        // Send bluetooth message after all control - can publish only if the player replacement is correct
        if (mBluetoothType == BluetoothType.Server && mGameHelper.getPlayerToPlay() == GameHelper.Player.One) {
            // send the bluetooth message from the UI thread
            mResourceManager.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Converts the 1-based column to 0-based for the wire, so column 4 is sent as
                    // "ServerColumn : 3"; the UI thread is used for the send.
                    mBluetoothManager.sendMessage("ServerColumn : " + (column - 1));
                }
            });
        } else if (mBluetoothType == BluetoothType.Client && mGameHelper.getPlayerToPlay() == GameHelper.Player.Two) {
            mResourceManager.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same conversion for the client; dispachMessage on the server accepts only
                    // this prefix.
                    mBluetoothManager.sendMessage("ClientColumn : " + (column - 1));
                }
            });
        }
        super.addChip(column, row);
    }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        // No touches are handled until a connection has set isConnected.
        if (mBluetoothManager.isConnected) {
            // A touch on the visible chat icon is passed on whatever the turn, so chat stays
            // usable while waiting.
            if (mTchatSprite != null && mTchatSprite.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && mTchatSprite.isVisible())
                return super.onSceneTouchEvent(pSceneTouchEvent);

            // Server play Yellow Chip and player one is Yellow
            // Client Play Red Chip and player two is red
            if ((mBluetoothType == BluetoothType.Server && mGameHelper.getPlayerToPlay() == GameHelper.Player.One)
                    || (mBluetoothType == BluetoothType.Client && mGameHelper.getPlayerToPlay() == GameHelper.Player.Two)) {
                // Grid touches are passed on only on this device's turn: the server while player
                // One is to move, the client while player Two is.
                return super.onSceneTouchEvent(pSceneTouchEvent);
            } else return false;
        } else
            return false;
    }

    @Override
    public void unloadResources() {
        // call super method to do all stuff
        super.unloadResources();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Any exception from the manager's shutdown is swallowed, so the chat list is still
        // cleared and the bus still unregistered.
        try {
            mBluetoothManager.onDestroy();
        } catch (Exception e) {
        }
        mGameHelper.clearTchatList();
        EventBus.getDefault().unregister(this);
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
    public void onReplay() {
        super.onReplay();
    }

    //-----------------------------------------
    // METHODS
    //-----------------------------------------
    @Override
    public void onSceneSetted() {
        super.onSceneSetted();
        // Once the scene is shown the user chooses to host or join; this scene serves as both
        // dialog listeners.
        mResourceManager.mActivity.showBluetoothConnexionDialog(mBluetoothManager, this, this);
    }

    @Override
    public void onServerCreate() {
        // Hosting switches to the waiting dialog until a server connection event arrives.
        mResourceManager.mActivity.showBluetoothWaitingDialog(this);
    }

    @Override
    public void onWaitingCancel() {
        // Cancelling the wait returns to the host-or-join choice.
        mResourceManager.mActivity.showBluetoothConnexionDialog(mBluetoothManager, this, this);
    }

    //-----------------------------------------
    // ENGINE EVENT
    //-----------------------------------------
    /**
     * Event bus subscribe
     *
     * @param pClientConnectionSuccess
     */
    public void onEvent(final ClientConnectionSuccess pClientConnectionSuccess) {
        // A successful client connection makes this device player Two (red).
        mBluetoothManager.isConnected = true;
        mBluetoothType = BluetoothType.Client;

        // Polls every 200 ms until the manager is non-null, sends "ClientName : <name>" once and
        // leaves the loop; the server's dispachMessage stores it as player Two.
        mThreadNameToSend = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = true;
                while (flag) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mBluetoothManager != null) {
                        mBluetoothManager.sendMessage("ClientName : " + mAppPreferences.getMobileName());
                        flag = false;
                        // The loop already ends through the flag; the thread also interrupts
                        // itself.
                        mThreadNameToSend.interrupt();
                    }
                }
            }

        });
        mThreadNameToSend.start();

        // Init current player name
        mGameHelper.getPlayerTwo().setPlayerName(mAppPreferences.getMobileName());

        // Draws the local name on the next update; the peer's name comes later through
        // setTextPlayerOne.
        mUpdateMyName = true;
    }

    /**
     * Event bus subscribe
     *
     * @param pClientConnectionFail
     */
    public void onEvent(ClientConnectionFail pClientConnectionFail) {

        // Shows the disconnect dialog if a connection had existed and the error dialog if it never
        // did; isConnected is cleared afterwards, so a second failure shows the error dialog.
        if (mBluetoothManager.isConnected) {
            // Show disconnect dialog
            mResourceManager.mActivity.showBluetoothDisconnectDialog();
        } else {
            // Show connect error
            mResourceManager.mActivity.showBluetoothErrorDialog();
        }
        mBluetoothManager.isConnected = false;
    }

    /**
     * Event bus subscribe
     *
     * @param pServeurConnectionSuccess
     */
    public void onEvent(ServeurConnectionSuccess pServeurConnectionSuccess) {
        // A successful server connection makes this device player One (yellow).
        mBluetoothManager.isConnected = true;
        mBluetoothType = BluetoothType.Server;

        mThreadNameToSend = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = true;
                while (flag) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mBluetoothManager != null) {
                        // Same one-shot name send as the client, with the "ServerName : " prefix
                        // that the client maps to player One.
                        mBluetoothManager.sendMessage("ServerName : " + mAppPreferences.getMobileName());
                        flag = false;
                        mThreadNameToSend.interrupt();
                    }
                }
            }

        });
        mThreadNameToSend.start();
        mGameHelper.getPlayerOne().setPlayerName(mAppPreferences.getMobileName());
        mUpdateMyName = true;
    }

    /**
     * Event bus subscribe
     *
     * @param pServeurConnectionFail
     */
    public void onEvent(ServeurConnectionFail pServeurConnectionFail) {
        // Same choice as the client failure handler: disconnect if a connection had existed,
        // otherwise an error.
        if (mBluetoothManager.isConnected) {
            // Show disconnect dialog
            mResourceManager.mActivity.showBluetoothDisconnectDialog();
        } else {
            // Show connect error
            mResourceManager.mActivity.showBluetoothErrorDialog();
        }
        mBluetoothManager.isConnected = false;
    }

    /**
     * Event bus subscribe
     *
     * @param pBluetoothCommunicator
     */
    public void onEvent(BluetoothCommunicator pBluetoothCommunicator) {
        // Every text received from the peer goes through the same prefix dispatcher.
        dispachMessage(pBluetoothCommunicator.mMessageReceive);
    }

    /**
     * Event bus subscribe
     *
     * @param pBondedDevice
     */
    public void onEvent(BondedDevice pBondedDevice) {
    }

    /**
     * Event bus subscribe
     *
     * @param pBtSendMessage
     */
    public void onEvent(BtSendMessage pBtSendMessage) {
        if (mBluetoothManager != null) {
            // Builds "Message1 : text" or "Message2 : text", which are the exact prefixes
            // dispachMessage on the peer checks; the local copy is added to this device's own chat
            // list.
            String player = "2 : ";
            if (pBtSendMessage.mTchatModel.mPlayer == GameHelper.Player.One)
                player = "1 : ";
            mBluetoothManager.sendMessage("Message" + player + pBtSendMessage.mTchatModel.mMessage);
            mGameHelper.addTchatMessage(pBtSendMessage.mTchatModel.mPlayer, pBtSendMessage.mTchatModel.mMessage);
        }
    }

    /**
     * Event bus subscribe
     *
     * @param pBtSendVibrator
     */
    public void onEvent(BtSendVibrator pBtSendVibrator) {
        // A vibration is sent at most once per 15 seconds; the inherited mCanSendVibrate is
        // cleared at once and restored by a countdown started on the UI thread.
        if (mBluetoothManager != null && mCanSendVibrate) {
            mBluetoothManager.sendMessage("Vibrator");
            mCanSendVibrate = false;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new CountDownTimer(15000L, 1000L) {
                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            mCanSendVibrate = true;
                            mCannotVibrateMsg = true;
                        }
                    }.start();
                }
            });

            // A chat notice from the referee confirms the send to the local player.
            mGameHelper.addTchatMessage(GameHelper.Player.Arbitre, mActivity.getString(R.string.send_tazz));
            mActivity.reloadTachtList();
        } else if (mCannotVibrateMsg) {
            mGameHelper.addTchatMessage(GameHelper.Player.Arbitre, mActivity.getString(R.string.overuse));
            if (!mActivity.isTchatDialogShowing()) {
                mUpdateNbrMsgNotRead = true;
                mGameHelper.setNbrMsgNotRead(mGameHelper.getNbrMsgNotRead() + 1);
            }
            mActivity.reloadTachtList();

            mCannotVibrateMsg = false;
        }
    }

    //-----------------------------------------
    // PRIVATE METHODS
    //-----------------------------------------

    /**
     * Dispach message to define an action
     *
     * @param pMessage - custom message used as a an action
     */
    private void dispachMessage(final String pMessage) {
        // Prefixes are tried in order; names are accepted from either side, but column messages
        // only from the opposite role, so a device never applies moves carrying its own role's
        // prefix.
        if (pMessage.startsWith("ServerName : ")) {
            // A server name means this device is the client: the peer becomes player One and the
            // local name player Two.
            setTextPlayerOne(pMessage.replace("ServerName : ", ""));

        } else if (pMessage.startsWith("ClientName : ")) {
            setTextPlayerTwo(pMessage.replace("ClientName : ", ""));

        } else if (pMessage.startsWith("ServerColumn : ") && mBluetoothType == BluetoothType.Client) {
            // Invalid or out-of-range columns give -1 and are dropped without changing mColumn.
            final int column = parseColumn(pMessage.replace("ServerColumn : ", ""));
            if (column != -1) {
                mColumn = column;
                mUpdateMyEnemyPlayed = true;
            }

        } else if (pMessage.startsWith("ClientColumn : ") && mBluetoothType == BluetoothType.Server) {
            final int column = parseColumn(pMessage.replace("ClientColumn : ", ""));
            if (column != -1) {
                mColumn = column;
                mUpdateMyEnemyPlayed = true;
            }

        } else if (pMessage.startsWith("Vibrator") && mCanVibrate) {
            // Vibrates for 500 ms and marks the activity as vibrating for the same 500 ms;
            // receiving is then blocked for 15 seconds by mCanVibrate.
            mVibrator.vibrate(500);
            mCanVibrate = false;
            mActivity.mGameState = GameActivity.GameState.VRIBRATING;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new CountDownTimer(500L, 100L) {
                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            mActivity.mGameState = GameActivity.GameState.PLAYING;
                        }
                    }.start();
                }
            });

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new CountDownTimer(15000L, 1000L) {
                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            mCanVibrate = true;
                        }
                    }.start();
                }
            });

            // Posts a referee chat line so the player sees why the device vibrated.
            mGameHelper.addTchatMessage(GameHelper.Player.Arbitre, mActivity.getString(R.string.receive_tazz));
            mActivity.reloadTachtList();

        } else if (pMessage.startsWith("Message1 : ")) {
            // Peer chat lines keep the player number from their prefix, so the sender is labelled
            // the same way on both devices.
            refreshDialogTchat(GameHelper.Player.One, pMessage.replace("Message1 : ", ""));

        } else if (pMessage.startsWith("Message2 : ")) {
            refreshDialogTchat(GameHelper.Player.Two, pMessage.replace("Message2 : ", ""));
        }
    }

    /**
     * Parse a received column index (0 to 6)
     *
     * @param pValue - received column text
     * @return the column index, or -1 if the value is not a valid column
     */
    private static int parseColumn(String pValue) {
        try {
            final int column = Integer.parseInt(pValue.trim());
            // Accepts only 0 to 6 after trimming: " 3" gives 3, while "7" and "x" both give -1.
            return (column >= 0 && column < 7) ? column : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Add a received message to the tchat and refresh the list
     *
     * @param pPlayer
     * @param pMessage
     */
    private void refreshDialogTchat(GameHelper.Player pPlayer, String pMessage) {
        mGameHelper.addTchatMessage(pPlayer, pMessage);
        // The unread counter and the new-message sound are used only while the chat dialog is
        // closed; the list is reloaded in both cases.
        if (!mActivity.isTchatDialogShowing()) {
            mUpdateNbrMsgNotRead = true;
            mGameHelper.setNbrMsgNotRead(mGameHelper.getNbrMsgNotRead() + 1);
            MusicHelper.getInstance().playNewMsgSound();
        }
        mActivity.reloadTachtList();
    }

    @Override
    public void showDialogTchat() {
        // The dialog is opened as player 1 on the server and as player 2 otherwise; opening it
        // resets the unread count to 0, and the flag makes the update handler redraw the counter.
        int player = (mBluetoothType == BluetoothType.Server) ? 1 : 2;
        mActivity.showTchatDialog(player);
        mUpdateNbrMsgNotRead = true;
        mGameHelper.setNbrMsgNotRead(0);
    }

    /**
     * Set the given text to the the playerOne
     *
     * @param pText - text to set on playerOne
     */
    private void setTextPlayerOne(String pText) {
        // Called on the client: the server's name goes to player One and the local name to player
        // Two, then the update handler shows the peer label.
        mGameHelper.getPlayerOne().setPlayerName(pText);
        mGameHelper.getPlayerTwo().setPlayerName(mAppPreferences.getMobileName());
        mUpdateMyEnemyName = true;
    }

    /**
     * Set the given text to the the playerTwo
     *
     * @param pText - text to set on playerTwo
     */
    private void setTextPlayerTwo(String pText) {
        // Called on the server: the client's name goes to player Two and the local name to player
        // One.
        mGameHelper.getPlayerTwo().setPlayerName(pText);
        mGameHelper.getPlayerOne().setPlayerName(mAppPreferences.getMobileName());
        mUpdateMyEnemyName = true;
    }

}
