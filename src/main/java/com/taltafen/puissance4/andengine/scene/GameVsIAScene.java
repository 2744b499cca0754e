/*
 * Runs a game against the computer on top of the two-player scene. Only player one's touches reach
 * the board. On player two's turn, launchIa starts an IA on its own thread and shows a spinning
 * loader. When the IA reports a column through onIaFinish, the scene stores that column and raises
 * a volatile flag. The scene's update handler, which runs on the engine's update thread, then
 * drops the chip, checks for a winner and hands the turn back. A win by player one unlocks a
 * per-level achievement and records a score, and any other win resets that level's score.
 */
package com.taltafen.puissance4.andengine.scene;

import android.util.Log;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.helper.GameHelper;
import com.taltafen.puissance4.helper.MusicHelper;
import com.taltafen.puissance4.util.AppPreferences;
import com.taltafen.puissance4.util.IA;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class GameVsIAScene extends GameTowPlayerScene implements IA.IaListener {

    /**
     * Spinner shown while the IA computes; intiFont places it under the computer's score.
     */
    private Sprite mLoaderSprite;
    /**
     * Set by onIaFinish and cleared by the update handler; it is volatile because two threads read
     * and write it.
     */
    private volatile boolean mIAPlayed = false;
    /**
     * Zero-based column chosen by the IA. It is written before mIAPlayed is set, so once the
     * update thread sees the flag as true it also sees this value.
     */
    private volatile int mColumn = 0;
    private AppPreferences mAppPreferences;

    @Override
    public void loadResources()
    {
        super.loadResources();

        mResourceManager.loadLoader();

        mAppPreferences = new AppPreferences(mResourceManager.mActivity);
    }

    @Override
    public void create()
    {
        // intiFont reads mLoaderSprite to place it, so the sprite has to be created before that
        // method runs.
        mLoaderSprite = new Sprite(0, 0, mResourceManager.mLoaderTextureRegion, mResourceManager.mVbom);
        mLoaderSprite.setVisible(false);
        attachChild(mLoaderSprite);
        // Rotates the loader from 0 to 360 degrees every 0.8 seconds, forever, so showing or
        // hiding it only needs a visibility change.
        final LoopEntityModifier loaderRotation = new LoopEntityModifier(new RotationModifier(0.8f,0,360));
        mLoaderSprite.registerEntityModifier(loaderRotation);

        super.create();

        registerUpdateHandler(new IUpdateHandler()
        {
            @Override
            public void reset() {}

            @Override
            public void onUpdate(float pSecondsElapsed) {
                // Checked every frame, but it acts once per IA move because the flag is cleared
                // below. It is ignored once 42 chips are counted, and mCanPlay is false while the
                // move is applied.
                if (mIAPlayed && mGameHelper.mNbrChips < 42) {
                    mCanPlay = false;
                    float chipPosX = 0f;
                    float chipPosY = mGridPressColumn1Sprite.getY()-70;
                    // Maps the zero-based column to the matching press sprite, with a 5-unit
                    // offset for column 1 and 2 for the others. Example: the IA returns 3, which
                    // gives case 4, so x is the column-4 sprite's x plus 2. Any value outside 0..6
                    // leaves x at 0.
                    switch (mColumn+1) {
                        case 1:
                            chipPosX = mGridPressColumn1Sprite.getX()+5;
                            break;
                        case 2:
                            chipPosX = mGridPressColumn2Sprite.getX()+2;
                            break;
                        case 3:
                            chipPosX = mGridPressColumn3Sprite.getX()+2;
                            break;
                        case 4:
                            chipPosX = mGridPressColumn4Sprite.getX()+2;
                            break;
                        case 5:
                            chipPosX = mGridPressColumn5Sprite.getX()+2;
                            break;
                        case 6:
                            chipPosX = mGridPressColumn6Sprite.getX()+2;
                            break;
                        case 7:
                            chipPosX = mGridPressColumn7Sprite.getX()+2;
                            break;
                    }
                    mCurrentChip.setPosition(chipPosX, chipPosY);
                    // Drops the chip into the row the helper reports as the last available in that
                    // column, then checks for a winner before the turn is released.
                    addChip(mColumn+1, mGameHelper.getLastRowAvailable(mColumn+1));
                    checkWinner();
                    // Cleared before authorizeToPlay so the same move is not applied again on the
                    // next frame.
                    mIAPlayed = false;
                    mLoaderSprite.setVisible(false);
                    authorizeToPlay();
                }
            }
        });
    }

    @Override
    public void intiFont() {
        super.intiFont();

        // Names player two with the computer string and right-aligns it: x is 900 minus the text
        // width minus the resource manager's left value.
        String computerName = mResourceManager.mActivity.getString(R.string.cumputer);

        mGameHelper.getPlayerTwo().setPlayerName(computerName);

        mPlayerRedText.setText(computerName);
        mPlayerRedText.setPosition(900-mPlayerRedText.getWidth()-mResourceManager.left, 100);

        // The score sits 20 units below the name, at x = name x - 20 + half the name width.
        float scoreX = mPlayerRedText.getX()-20+mPlayerRedText.getWidth()/2;
        float scoreY = mPlayerRedText.getY()+mPlayerRedText.getHeight()+20;
        mScoreRedPlayerText.setPosition(scoreX, scoreY);

        // Centres the loader horizontally on the red score text and places it 20 units below it.
        mLoaderSprite.setPosition(mScoreRedPlayerText.getX() - (mLoaderSprite.getWidth()-mScoreRedPlayerText.getWidth())/2, scoreY + mScoreRedPlayerText.getHeight() + 20);


        // Player one takes the device name saved in preferences, and its score is placed with the
        // same rule as the red one.
        mGameHelper.getPlayerOne().setPlayerName(mAppPreferences.getMobileName());

        mPlayerYellowText.setText(mGameHelper.getPlayerOne().getPlayerName());

        scoreX = mPlayerYellowText.getX()-20+mPlayerYellowText.getWidth()/2;
        scoreY = mPlayerYellowText.getY()+mPlayerYellowText.getHeight()+20;
        mScoreYellowPlayerText.setPosition(scoreX, scoreY);
    }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent)
    {
        // Touches are forwarded only on player one's turn with no winner. Otherwise false reports
        // the event as unhandled, so nothing moves during the IA's turn.
        if(mGameHelper.getPlayerToPlay() == GameHelper.Player.One && !mGameHelper.haveWinner()){
            return super.onSceneTouchEvent(pSceneTouchEvent);
        }

        return false;
    }

    @Override
    public void checkWinner()
    {
        super.checkWinner();

        // Runs after the parent has checked the board; a game with no winner changes nothing here.
        if(mGameHelper.haveWinner()){
            // WE UPDATE IA SCORE
            if(mGameHelper.getPlayerWinner().getPlayerNumber() == GameHelper.Player.One){
                // Levels 1, 2 and 4 each unlock their own achievement; for any other level only
                // the score is recorded.
                if(mResourceManager.mActivity.mIaLevel == 1) {
                    mResourceManager.mActivity.unlockBeatIaEasy();
                }
                else if(mResourceManager.mActivity.mIaLevel == 2) {
                    mResourceManager.mActivity.unlockBeatIaMedium();
                }
                else if(mResourceManager.mActivity.mIaLevel == 4) {
                    mResourceManager.mActivity.unlockBeatIaHard();
                }

                mResourceManager.mActivity.setScoreAgainstIA(mResourceManager.mActivity.mIaLevel);
            }
            else{
                mResourceManager.mActivity.resetScoreAgainstIA(mResourceManager.mActivity.mIaLevel);
            }
        }
    }

    @Override
    public void playSoundWinner(){
        // The win sound plays only when player one wins; any other winner gets the losing sound.
        if(mGameHelper.getPlayerWinner().getPlayerNumber() == GameHelper.Player.One){
            MusicHelper.getInstance().playWinSound();
        }
        else{
            MusicHelper.getInstance().playLoozeSound();
        }
    }

    @Override
    public void unloadResources()
    {
        // The parent's resources are unloaded first, then the loader texture loaded in
        // loadResources.
        super.unloadResources();

        mResourceManager.unloadLoader();
    }

    @Override
    public void destroy()
    {
        super.destroy();
    }

    @Override
    public void onBackKeyPressed(){
        super.onBackKeyPressed();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void launchIaIfReplay(){
        // WE LAUNCH IA IF NEEDED
        launchIa();
    }

    @Override
    public void launchIa(){
        // Starts the IA only on player two's turn, with no winner and fewer than 42 chips;
        // otherwise the call has no effect.
        if(mGameHelper.getPlayerToPlay() == GameHelper.Player.Two && !mGameHelper.haveWinner()  && mGameHelper.mNbrChips < 42) {
            Log.e("", "===> mNbrChips : "+mGameHelper.mNbrChips);
            // Each call builds a fresh IA from the helper and the activity's level and runs it on
            // a new thread, with this scene as its listener.
            final IA ia = new IA(mGameHelper, mResourceManager.mActivity.mIaLevel);
            ia.setIaListener(this);
            new Thread(ia).start();
            mLoaderSprite.setVisible(true);
        }
    }

    @Override
    public void onIaFinish(int column){
        // Re-checks the same conditions, since the game state may have changed while the IA was
        // computing; a result that no longer fits is dropped.
        if(!mGameHelper.haveWinner() && mGameHelper.getPlayerToPlay() == GameHelper.Player.Two && mGameHelper.mNbrChips < 42) {
            mColumn = column;
            Log.e("", "===> IA mColumn : "+mColumn);
            try {
                // Sleeps 500 ms on the calling thread before raising the flag, so the computer's
                // chip appears after a pause. An interrupt only prints the trace and the move
                // still goes ahead.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mIAPlayed = true;
        }
    }

}
