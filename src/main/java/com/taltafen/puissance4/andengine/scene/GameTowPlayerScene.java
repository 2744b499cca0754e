/*
 * Runs a two-player game on a seven-column grid in which touches pick a column and a release drops
 * a physics-driven chip into it. Creation order matters: loadResources fetches the GameHelper
 * singleton, then create builds the background, the grid and its seven column overlays, the name
 * and score texts, the preview chips and the walls, each step reading sprites made by the one
 * before. onGridTouch stores column and row on down or move and reads them back on release. On
 * release it calls addChip, checkWinner and authorizeToPlay, with mCanPlay blocking a second drop
 * until a 200 ms timer clears it. The winner and draw dialogs report back through onReplay and
 * onExit; onReplay only raises mUpdateReset, and the per-frame update handler then clears the
 * board.
 */
package com.taltafen.puissance4.andengine.scene;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taltafen.puissance4.R;
import com.taltafen.puissance4.andengine.text.NbrMessageNotReadText;
import com.taltafen.puissance4.helper.GameHelper;
import com.taltafen.puissance4.helper.MusicHelper;
import com.taltafen.puissance4.ui.dialog.MatchNullDialogFragment;
import com.taltafen.puissance4.ui.dialog.WinnerDialogFragment;

import dorrovio.android.libgdx.core.ads.AdsToolsValues;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

/**
 * Implements the dialog end listener so that the winner and draw dialogs can call onReplay and
 * onExit on this scene.
 */
public class GameTowPlayerScene extends AbstractScene implements WinnerDialogFragment.PartiEndListener {
	
    // ===========================================================
    // Fields
    // ===========================================================
	
	public GameHelper 					mGameHelper;
	
	private Sprite 						mBackgroundSprite;     
	private Sprite 						mGridSprite;
	
	private Sprite 						mChipYellowSprite;
	private Sprite 						mChipRedSprite;
	/**
	 * Preview chip shown above the touched column. It only switches its reference between the
	 * yellow and red sprites, both of which are attached once in initChips.
	 */
	public Sprite 						mCurrentChip;
	
	/**
	 * Column highlight overlays placed side by side over the grid; onGridTouch also uses their
	 * bounds to decide which column a touch falls in.
	 */
	public Sprite 						mGridPressColumn1Sprite;
	public Sprite 						mGridPressColumn2Sprite;
	public Sprite 						mGridPressColumn3Sprite;
	public Sprite 						mGridPressColumn4Sprite;
	public Sprite 						mGridPressColumn5Sprite;
	public Sprite 						mGridPressColumn6Sprite;
	public Sprite 						mGridPressColumn7Sprite;
	
	private FixedStepPhysicsWorld 		mPhysicsWorld;
	
	public Text 						mPlayerRedText;
	public Text 						mPlayerYellowText;
	public Line 						mPlayerLine;
	
	public Text 						mScoreRedPlayerText;
	public Text 						mScoreYellowPlayerText;
	
	public Sprite 						mTchatSprite;
	
	public NbrMessageNotReadText		mNbrMsgNotReadText;
	
	/**
	 * Raised by onReplay and consumed by the update handler, so the board is cleared during a
	 * frame update rather than inside the dialog callback.
	 */
	public boolean 						mUpdateReset = false;
	
	private float 						mChipPositionX; 
	private float 						mChipPositionY;
	
	public WinnerDialogFragment 		mWinnerDialogFragment;
	public MatchNullDialogFragment 		mMatchNullDialogFragment;
	
	/**
	 * Cleared when a chip is dropped and set again 200 ms later by authorizeToPlay; while it is
	 * false, releases are ignored.
	 */
	public boolean 						mCanPlay = true;
	
	public boolean 						mCanVibrate = true;
	public boolean 						mCanSendVibrate = true;

	/**
	 * Written while the finger is down or moving and read on release; the starting column of 0
	 * fails the range guard, so a release with no prior selection drops nothing.
	 */
	private int 						column = 0;
	private int 						row = 0;
	
	/**
	 * Fades out over 2 s and back in over 1 s, repeated 10000 times; checkWinner registers this
	 * single instance on all four winning chips.
	 */
	LoopEntityModifier mWinnerEffect = new LoopEntityModifier(null, 10000, null, new SequenceEntityModifier(
			new AlphaModifier(2f, 1f, 0f),
			new AlphaModifier(1f, 0f, 1f)
			));

	@Override
	public void loadResources() {
		// Must run before create, because intiFont and initChips read players and state from the
		// helper.
		mGameHelper = GameHelper.getInstance();
		
		mResourceManager.loadBackground();
        mResourceManager.loadGameResources();
        mResourceManager.loadGradientPlayerFont();
        mResourceManager.loadTchatTexture();
	}

	@Override
	public void unloadResources() {
		// The chat list is cleared on the current instance before resetInstance drops that
		// instance.
		mGameHelper.clearTchatList();
		GameHelper.resetInstance();
		mResourceManager.unloadBackground();
		mResourceManager.unloadGameResources();
        mResourceManager.unloadTchatTexture();
		mResourceManager.unloadGradientPlayerFont();
	}

	@Override
	public void onBackKeyPressed() {
		mResourceManager.mActivity.showPauseDialog();
	}

	@Override
	public void create() {
		// initGrid has to run before initChips and createPhysics, which both read the first column
		// overlay's position.
		initBackground();
	        
        initGrid();
        
        intiFont();
        
        initChips();
        
        createPhysics();
        
        // Checks mUpdateReset once per frame, so a replay request takes effect on the next update.
        registerUpdateHandler(new IUpdateHandler() 
	    {
			@Override
			public void reset(){}
			
			@Override
			public void onUpdate(float secondsElapsed)
			{
				onUpdateReplay();
			}
	    });
	}
	
	@Override
	public void onSceneSetted() {}

	@Override
	public void destroy() {}

	@Override
	public void onPause() {}

	@Override
	public void onResume() {}
	
	/**
	 * Show a dialog to play with tchat.
	 */
	public void showDialogTchat()
	{
		
	}
	
    /**
     * Init tchat txt and sprite.
     */
    public void initDialogTchat()
	{
		// Expects intiFont to have run, since the position is taken from the red player's name and
		// score texts.
		mTchatSprite = new Sprite(0, 0, mResourceManager.mTchatImgTextureRegion, mResourceManager.mVbom);
		
		// Places the icon one extra name height plus 20 px below the red name, which is below the
		// red score text.
		float y = mPlayerRedText.getY() + mPlayerRedText.getHeight() + mPlayerRedText.getHeight() + 20;		
		// Reduces to the score's x minus half the icon width plus 25.
		float x = mScoreRedPlayerText.getX() + mTchatSprite.getWidth()/2 - mTchatSprite.getWidth() + 25;
		
		// The right limit mirrors the left margin against a 900-wide layout; x is clamped so the
		// icon's right edge stays 10 px inside it, e.g. with left 0 and width 100, x is at most
		// 790.
		float phoneW = 900f - mResourceManager.left;
		
		if(x > (phoneW - mTchatSprite.getWidth()) - 10)
		{
			x = (phoneW - mTchatSprite.getWidth()) - 10;
		}
		
		mTchatSprite.setPosition(x, y);
		attachChild(mTchatSprite);
	}
	
	/**
	 * Launch the IA if want play alone.
	 */
	public void launchIa() {}
	
	/**
	 * Launch ia if replay.
	 */
	public void launchIaIfReplay() {}
	
	private void onUpdateReplay()
	{
		if(mUpdateReset)
		{
			// Dropped chip sprites are detached and their bodies deactivated rather than
			// destroyed, so old chips stop colliding but their bodies stay in the world.
			for(Sprite sprite : mGameHelper.getGridSprite())
			{
				if(sprite != null)
				{
					detachChild(sprite);
				}
			}
			
			for(Body body : mGameHelper.getGridBody())
			{
				if(body != null)
				{
					body.setActive(false);
				}
			}
			
			// The flag is cleared only after the helper reset, the highlight refresh for the
			// starting player and the AI hook have all run.
			mGameHelper.reset();
			changeTextColor();
			launchIaIfReplay();
			mUpdateReset = false;
		}
	}
	
	private void initChips()
	{
		
		// The preview starts 70 px above the top of the first column.
		mChipPositionX = mGridPressColumn1Sprite.getX();
		mChipPositionY = mGridPressColumn1Sprite.getY() - 70;
		
		mChipYellowSprite = new Sprite(mChipPositionX, mChipPositionY, mResourceManager.mChipYellowTextureRegion, mResourceManager.mVbom);
		mChipRedSprite = new Sprite(mChipPositionX, mChipPositionY, mResourceManager.mChipRedTextureRegion, mResourceManager.mVbom);

		// Yellow is the starting preview, matching player one's turn.
		mCurrentChip = mChipYellowSprite;
		mCurrentChip.setPosition(mChipPositionX, mChipPositionY);
		attachChild(mCurrentChip);
		attachChild(mChipRedSprite);
		
		// The grid is attached after both chips, so it is drawn over them.
		attachGrid();
		
		// Both previews stay hidden until a touch lands on the grid.
		mCurrentChip.setVisible(false);
		mChipRedSprite.setVisible(false);
	}
	
	/**
	 * Init fonts.
	 */
	public void intiFont()
	{		
		// The placeholder text fixes the Text's character capacity at 12, so longer player names
		// do not fit.
		mPlayerYellowText = new Text(mResourceManager.left, 100f, mResourceManager.mPlayerYellowFont, "XXXXXXXXXXXX", mResourceManager.mVbom);
		attachChild(mPlayerYellowText);
		mGameHelper.getPlayerOne().setPlayerName(mResourceManager.mActivity.getString(R.string.playeur1));
		mPlayerYellowText.setText(mGameHelper.getPlayerOne().getPlayerName());
		
		mPlayerRedText = new Text(mResourceManager.left, 100f, mResourceManager.mPlayerRedFont, "XXXXXXXXXXXX", mResourceManager.mVbom);
		mGameHelper.getPlayerTwo().setPlayerName(mResourceManager.mActivity.getString(R.string.playeur2));
		mPlayerRedText.setText(mGameHelper.getPlayerTwo().getPlayerName());
		// Right-aligns the red name, keeping the same margin from x = 900 that the yellow name
		// keeps from left.
		mPlayerRedText.setPosition(900f - mPlayerRedText.getWidth() - mResourceManager.left, 100f);
		
		attachChild(mPlayerRedText);
		
		// ===========================
		float scoreRedX = mPlayerRedText.getX() - 20 + (mPlayerRedText.getWidth()/2);
		float scoreRedY = mPlayerRedText.getY() + mPlayerRedText.getHeight() + 20;
		
		// The "0000" initial text reserves room for four digits.
		mScoreRedPlayerText = new Text(scoreRedX, scoreRedY, mResourceManager.mScoreFont, "0000", mResourceManager.mVbom);
		mScoreRedPlayerText.setText("0");
		attachChild(mScoreRedPlayerText);
		// ===========================
		
		// ===========================
		float scoreYelX = mPlayerYellowText.getX() - 20 + (mPlayerYellowText.getWidth()/2);
		float scoreYelY = mPlayerYellowText.getY() + mPlayerYellowText.getHeight() + 20;
        
		mScoreYellowPlayerText = new Text(scoreYelX, scoreYelY, mResourceManager.mScoreFont, "0000", mResourceManager.mVbom);
		mScoreYellowPlayerText.setText("0");
        attachChild(mScoreYellowPlayerText);
        // ===========================
		
		mPlayerLine = new Line(mPlayerYellowText.getX(), mPlayerYellowText.getY() + mPlayerYellowText.getHeight() + 6, 
				mPlayerYellowText.getX() + mPlayerYellowText.getWidth(), mPlayerYellowText.getY() + mPlayerYellowText.getHeight() + 6, 
				mResourceManager.mVbom);
		mPlayerLine.setLineWidth(3f);
		mPlayerLine.setColor(Color.YELLOW);
		attachChild(mPlayerLine);
		
		// Sets the starting colours and moves the underline to whoever plays first.
		changeTextColor();
	}
	
	/**
	 * Init message not read.
	 */
	public void intiNbrMsgNotRead()
	{
		// Must follow initDialogTchat because it positions a badge at a fixed offset on the chat
		// icon, drawn at half scale.
		mNbrMsgNotReadText = new NbrMessageNotReadText(this);
		mNbrMsgNotReadText.setPosition(mTchatSprite.getX() + 74, mTchatSprite.getY() + 45);
		mNbrMsgNotReadText.getText().setScale(0.5f);
		mNbrMsgNotReadText.setText("0");
	}
	
	private void createPhysics()
	{
		// Steps 48 times per second with at most one step per update, applies gravity along +y
		// (downward on screen), disallows sleeping and uses 8 velocity and 4 position iterations.
		mPhysicsWorld = new FixedStepPhysicsWorld(48, 1, new Vector2(0, 39.2266f), false, 8, 4);
    	registerUpdateHandler(mPhysicsWorld);
		
		// Walls are spaced 95 px apart starting just left of column one, so each chip falls in its
		// own channel.
		float xPosition = mGridPressColumn1Sprite.getX() + 5;
		
    	// Floor across the full 900 width, plus a ceiling at y 0 that starts at the first column.
    	Rectangle ground = new Rectangle(0, 1078, 900, 1, mResourceManager.mVbom);   	
		Rectangle ceiling = new Rectangle(mGridPressColumn1Sprite.getX() + 1, 0, 900, 1, mResourceManager.mVbom);
		Rectangle right = new Rectangle(xPosition-1.9f, 0, 1, 1200, mResourceManager.mVbom);
		// The last wall runs from -1200 to 1200, twice the height of the others, so it reaches
		// above the spawn height.
		Rectangle right1 = new Rectangle(665 + xPosition -2.8f, -1200, 1, 2400, mResourceManager.mVbom);
		Rectangle right2 = new Rectangle(95 + xPosition -1.9f, 0, 1, 1200, mResourceManager.mVbom);
		Rectangle right3 = new Rectangle(190 + xPosition -1.9f, 0, 1, 1200, mResourceManager.mVbom);
		Rectangle right4 = new Rectangle(285 + xPosition -2.3f, 0, 1, 1200, mResourceManager.mVbom);
		Rectangle right5 = new Rectangle(380 + xPosition -2.5f, 0, 1, 1200, mResourceManager.mVbom);
		Rectangle right6 = new Rectangle(475 + xPosition -2.8f, 0, 1, 1200, mResourceManager.mVbom);
		Rectangle right7 = new Rectangle((570 +xPosition) -2.8f, 0, 1, 1200, mResourceManager.mVbom);
		// Zero density with elasticity 0.5 and friction 0.5; the walls are static, so density has
		// no effect on them.
		FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0.5f, 0.5f);
	    
		PhysicsFactory.createBoxBody(mPhysicsWorld, ground, BodyDef.BodyType.StaticBody, wallFixtureDef);	    
	    PhysicsFactory.createBoxBody(mPhysicsWorld, right, BodyDef.BodyType.StaticBody, wallFixtureDef);
	    
	    PhysicsFactory.createBoxBody(mPhysicsWorld, right1, BodyDef.BodyType.StaticBody, wallFixtureDef);
	    PhysicsFactory.createBoxBody(mPhysicsWorld, right2, BodyDef.BodyType.StaticBody, wallFixtureDef);
	    PhysicsFactory.createBoxBody(mPhysicsWorld, right3, BodyDef.BodyType.StaticBody, wallFixtureDef);
	    PhysicsFactory.createBoxBody(mPhysicsWorld, right4, BodyDef.BodyType.StaticBody, wallFixtureDef);
	    PhysicsFactory.createBoxBody(mPhysicsWorld, right5, BodyDef.BodyType.StaticBody, wallFixtureDef);
	    PhysicsFactory.createBoxBody(mPhysicsWorld, right6, BodyDef.BodyType.StaticBody, wallFixtureDef);
	    PhysicsFactory.createBoxBody(mPhysicsWorld, right7, BodyDef.BodyType.StaticBody, wallFixtureDef);
	    
	    PhysicsFactory.createBoxBody(mPhysicsWorld, ceiling, BodyDef.BodyType.StaticBody, wallFixtureDef);
	}
	
	private void initBackground()
	{
		mBackgroundSprite = new Sprite(0, 0, mResourceManager.mBackgroundTexture, mResourceManager.mVbom);
        setBackground(new SpriteBackground(mBackgroundSprite));
	}
	
	private void initGrid() 
	{  
        // Centres the grid between left and right; e.g. left 0, right 900 and a 700 px grid give x
        // 100. It sits 50 px above the bottom of a 1200-high layout.
        float gridPosX = mResourceManager.left + (((mResourceManager.right - mResourceManager.left) - mResourceManager.mGridTextureRegion.getWidth()) / 2 );
    	float gridPosY = 1200 - mResourceManager.mGridTextureRegion.getHeight() - 50;
        
        mGridSprite = new Sprite(gridPosX, gridPosY, mResourceManager.mGridTextureRegion, mResourceManager.mVbom);
        
        mGridPressColumn1Sprite = new Sprite(gridPosX, gridPosY, mResourceManager.mGrid1PressTextureRegion, mResourceManager.mVbom);
        mGridPressColumn1Sprite.setVisible(false);
        
        // Each overlay starts where the previous one ends, so the overlays cover the grid only if
        // their widths add up to the grid's width.
        float gridPosX2 = gridPosX + mGridPressColumn1Sprite.getWidth();
        mGridPressColumn2Sprite = new Sprite(gridPosX2, gridPosY, mResourceManager.mGrid2PressTextureRegion, mResourceManager.mVbom);
        mGridPressColumn2Sprite.setVisible(false);
        
        float gridPosX3 = gridPosX2 + mGridPressColumn2Sprite.getWidth();
        mGridPressColumn3Sprite = new Sprite(gridPosX3, gridPosY, mResourceManager.mGrid3PressTextureRegion, mResourceManager.mVbom);
        mGridPressColumn3Sprite.setVisible(false);
        
        float gridPosX4 = gridPosX3 + mGridPressColumn3Sprite.getWidth();
        mGridPressColumn4Sprite = new Sprite(gridPosX4, gridPosY, mResourceManager.mGrid4PressTextureRegion, mResourceManager.mVbom);
        mGridPressColumn4Sprite.setVisible(false);
        
        float gridPosX5 = gridPosX4 + mGridPressColumn4Sprite.getWidth();
        mGridPressColumn5Sprite = new Sprite(gridPosX5, gridPosY, mResourceManager.mGrid5PressTextureRegion, mResourceManager.mVbom);
        mGridPressColumn5Sprite.setVisible(false);
        
        float gridPosX6 = gridPosX5 + mGridPressColumn5Sprite.getWidth();
        mGridPressColumn6Sprite = new Sprite(gridPosX6, gridPosY, mResourceManager.mGrid6PressTextureRegion, mResourceManager.mVbom);
        mGridPressColumn6Sprite.setVisible(false);
        
        float gridPosX7 = gridPosX6 + mGridPressColumn6Sprite.getWidth();
        mGridPressColumn7Sprite = new Sprite(gridPosX7, gridPosY, mResourceManager.mGrid7PressTextureRegion, mResourceManager.mVbom);
        mGridPressColumn7Sprite.setVisible(false);
	}
	
	/**
	 * attachGrid and detachGrid are used as a pair in addChip to move the grid back on top of a
	 * new chip.
	 */
	private void attachGrid()
	{
		attachChild(mGridSprite);
        attachChild(mGridPressColumn1Sprite);
        attachChild(mGridPressColumn2Sprite);
        attachChild(mGridPressColumn3Sprite);
        attachChild(mGridPressColumn4Sprite);
        attachChild(mGridPressColumn5Sprite);
        attachChild(mGridPressColumn6Sprite);
        attachChild(mGridPressColumn7Sprite); 
	}
	
	private void detachGrid()
	{
		detachChild(mGridSprite);
        detachChild(mGridPressColumn1Sprite);
        detachChild(mGridPressColumn2Sprite);
        detachChild(mGridPressColumn3Sprite);
        detachChild(mGridPressColumn4Sprite);
        detachChild(mGridPressColumn5Sprite);
        detachChild(mGridPressColumn6Sprite);
        detachChild(mGridPressColumn7Sprite);
	}
	
	/**
	 * A touch outside the grid hides the overlays and the preview but leaves column and row as
	 * they were; a release outside the grid does nothing.
	 */
	private synchronized void onGridTouch(final TouchEvent pSceneTouchEvent, float pX, float pY)
	{		
		if(!mGridSprite.contains(pX, pY)){
			disableAllGrid();
			mCurrentChip.setVisible(false);
			return;
		}
		
		// Down and move events only update the preview. If no overlay contains the point, column
		// keeps its last value.
		if(!mGameHelper.haveWinner() && mGridSprite.contains(pX, pY) && (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()))
		{
			// Picks the preview colour from whoever is to play, because the turn may have changed
			// since the last touch.
			if(mGameHelper.getPlayerToPlay() == GameHelper.Player.One){
				mCurrentChip = mChipYellowSprite;
			}else if(mGameHelper.getPlayerToPlay() == GameHelper.Player.Two){
				mCurrentChip = mChipRedSprite;
			}
			
			if(mGridPressColumn1Sprite.contains(pX, pY)){
				disableAllGrid();
				column = 1;
				mGridPressColumn1Sprite.setVisible(true);
				mCurrentChip.setPosition(mGridPressColumn1Sprite.getX() + 5, mGridPressColumn1Sprite.getY() - 70);
			}else if(mGridPressColumn2Sprite.contains(pX, pY)){
				disableAllGrid();
				column = 2;
				mGridPressColumn2Sprite.setVisible(true);
				mCurrentChip.setPosition(mGridPressColumn2Sprite.getX() + 2, mGridPressColumn2Sprite.getY() - 70);
			}else if(mGridPressColumn3Sprite.contains(pX, pY)){
				disableAllGrid();
				column = 3;
				mGridPressColumn3Sprite.setVisible(true);
				mCurrentChip.setPosition(mGridPressColumn3Sprite.getX() + 2, mGridPressColumn3Sprite.getY() - 70);
			}else if(mGridPressColumn4Sprite.contains(pX, pY)){
				disableAllGrid();
				column = 4;
				mGridPressColumn4Sprite.setVisible(true);
				mCurrentChip.setPosition(mGridPressColumn4Sprite.getX() + 2, mGridPressColumn4Sprite.getY() - 70);
			}else if(mGridPressColumn5Sprite.contains(pX, pY)){
				disableAllGrid();
				column = 5;
				mGridPressColumn5Sprite.setVisible(true);
				mCurrentChip.setPosition(mGridPressColumn5Sprite.getX() + 2, mGridPressColumn5Sprite.getY() - 70);
			}else if(mGridPressColumn6Sprite.contains(pX, pY)){
				disableAllGrid();
				column = 6;
				mGridPressColumn6Sprite.setVisible(true);
				mCurrentChip.setPosition(mGridPressColumn6Sprite.getX() + 2, mGridPressColumn6Sprite.getY() - 70);
			}else if(mGridPressColumn7Sprite.contains(pX, pY)){
				disableAllGrid();
				column = 7;
				mGridPressColumn7Sprite.setVisible(true);
				mCurrentChip.setPosition(mGridPressColumn7Sprite.getX() + 2, mGridPressColumn7Sprite.getY() - 70);
			}
			
			Log.e("", "====> onGridTouch column : " + column);
			Log.e("", "====> onGridTouch row : " + row);
			Log.e("", "====> onGridTouch mCanPlay : " + mCanPlay);
			
			// Row is computed after the column overlays are checked, so the log lines above still
			// show the previous row.
			row =  mGameHelper.getLastRowAvailable(column);
			
			// -1 means the column is full
			if(row != -1){
				mCurrentChip.setVisible(true);
			}
			
		}
		else if(pSceneTouchEvent.isActionUp() && mGridSprite.contains(pX, pY))
		{
			// Releases during the 200 ms after a drop are ignored.
			if(!mCanPlay){
				return;
			}
			
			// Rejects the untouched column 0 and a full column, for which row is -1.
			if(column > 8 || row > 6 || row < 0 || column < 1) return; 
			
			if(!mGameHelper.haveWinner()){
				// The flag is cleared before the drop so a quick second release cannot add another
				// chip; authorizeToPlay starts the timer that sets it again.
				mCanPlay = false;
				addChip(column, row);
				checkWinner();
				authorizeToPlay();
			}
			
			disableAllGrid();
			mCurrentChip.setVisible(false);
		}
	}
	
	public void authorizeToPlay()
	{
		// The background thread sets mCanPlay after about 200 ms; if the sleep is interrupted the
		// flag is set at once.
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mCanPlay = true;
				
			}
		}).start();
	}
	
	/**
	 * Expects the helper to list at least four winning positions when checkWinner reports a win.
	 * The red score shows player two's total and the yellow score player one's.
	 */
	public synchronized void checkWinner()
	{ 
		if(mGameHelper.checkWinner())
		{	
			for(int i = 0; i < 4 ; i++)
			{
				int pos = mGameHelper.getAllSpriteWinner().get(i);
				Sprite sprite = mGameHelper.getSpriteWinner(pos);
				sprite.registerEntityModifier(mWinnerEffect);
			}
			
			mPlayerRedText.setColor(Color.WHITE);
			mPlayerYellowText.setColor(Color.WHITE);
			mScoreRedPlayerText.setText(String.valueOf(mGameHelper.getPlayerTowScore()));
			mScoreYellowPlayerText.setText(String.valueOf(mGameHelper.getPlayerOneScore()));
			
			showWinner(mGameHelper.getPlayerWinner().getPlayerName());
			playSoundWinner();					
		}
		else if(mGameHelper.mNbrChips == 42)
		{
			showMatchNull();
		}else{
			launchIa();
		}
	}
	
	public void playSoundWinner()
	{
		MusicHelper.getInstance().playWinSound();
	}

	/**
	 * The chip's colour and sound come from whoever is to play; nextPlayer is called at the end,
	 * so the player switches only after the chip is stored.
	 */
	public synchronized void addChip(int pColumn, int pRow)
	{
		TextureRegion textureRegionChip;
		if(mGameHelper.getPlayerToPlay() == GameHelper.Player.One){
			textureRegionChip = mResourceManager.mChipYellowTextureRegion;
			MusicHelper.getInstance().playPlayerOneSound();

		}else{
			textureRegionChip = mResourceManager.mChipRedTextureRegion;
			MusicHelper.getInstance().playPlayerTwoSound();

		}
		disableAllGrid();
		
		// The dropped chip starts at the preview position, which is the top of the chosen column.
		Sprite chip = new Sprite(mCurrentChip.getX(), mCurrentChip.getY(), textureRegionChip, mResourceManager.mVbom);	
		// The physics connector keeps the sprite's position and rotation in step with the dynamic
		// circle body, and the body gets an extra downward push.
		Body body = PhysicsFactory.createCircleBody(mPhysicsWorld, chip, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
		body.applyForce(0, 900f, chip.getWidth()/2, chip.getHeight()/2, true);
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(chip, body, true, true));
		// The sprite and body are stored in the helper under the target cell, which is how
		// onUpdateReplay later finds them.
		mGameHelper.addChipToGrid(pColumn, pRow, chip, body);
		
		// Re-attach the grid so it is drawn above the new chip.
		detachGrid();
		attachChild(chip);
		attachGrid();
		
		mGameHelper.nextPlayer();
		changeTextColor();
	}
	
	/**
	 * Highlights the player to move and slides the underline between the two names over 0.15 s.
	 * When the slide ends, the line's endpoints are reset to the new name's exact width.
	 */
	private void changeTextColor()
	{
		if(mGameHelper.getPlayerToPlay() == GameHelper.Player.One){
			mPlayerYellowText.setColor(Color.YELLOW);
			mPlayerRedText.setColor(Color.WHITE);
			
			mPlayerLine.setColor(Color.YELLOW);
			mPlayerLine.registerEntityModifier(new MoveXModifier(0.15f, mPlayerRedText.getX(), mPlayerYellowText.getX(), new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) 
				{
					mPlayerLine.setPosition(mPlayerYellowText.getX(), mPlayerYellowText.getY() + mPlayerYellowText.getHeight() + 6, 
							mPlayerYellowText.getX() + mPlayerYellowText.getWidth(), mPlayerYellowText.getY() + mPlayerYellowText.getHeight() + 6);
				}
			}));
		}else if(mGameHelper.getPlayerToPlay() == GameHelper.Player.Two){
			mPlayerRedText.setColor(Color.RED);
			mPlayerYellowText.setColor(Color.WHITE);
			
			mPlayerLine.registerEntityModifier(new MoveXModifier(0.15f, mPlayerYellowText.getX(), mPlayerRedText.getX(), new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) 
				{
					mPlayerLine.setPosition(mPlayerRedText.getX(), mPlayerYellowText.getY() + mPlayerYellowText.getHeight() + 6, 
							mPlayerRedText.getX() + mPlayerRedText.getWidth(), mPlayerYellowText.getY() + mPlayerYellowText.getHeight() + 6);
				}
			}));
			mPlayerLine.setColor(Color.RED);
		}
	}
	
	/**
	 * Remembers that the chat icon was pressed, so the icon can shrink back to normal if the
	 * finger leaves it before release.
	 */
	boolean btnTchatPressed = false;
	
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) 
	{
		// Every event reaches the grid handler first, including events that land on the chat icon.
		onGridTouch(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		
		if(mTchatSprite != null && mTchatSprite.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && mTchatSprite.isVisible())
		{
			// Down shrinks the icon to 0.85; up restores it and opens the chat dialog once the
			// scale-back ends.
			switch(pSceneTouchEvent.getAction()) 
			{
				case TouchEvent.ACTION_DOWN : 
					btnTchatPress();
					break;
				case TouchEvent.ACTION_UP : 
					btnTchatNotPress();
					break;
			}
		}else{
			// Leaving the icon while it is pressed restores its size without opening the dialog.
			if(btnTchatPressed)
			{
				btnTchatPressed = false;
				mTchatSprite.registerEntityModifier(new ScaleModifier(0.03f, 0.85f, 1f));
			}
		}

		return super.onSceneTouchEvent(pSceneTouchEvent);
	}
	
	private void btnTchatPress()
	{
		btnTchatPressed = true;
		mTchatSprite.registerEntityModifier(new ScaleModifier(0.01f, 1f, 0.85f));
	}
	
	private void btnTchatNotPress()
	{
		btnTchatPressed = false;
		mTchatSprite.registerEntityModifier(new ScaleModifier(0.03f, 0.85f, 1f, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) 
			{
				showDialogTchat();
			}
		}));
	}
	
	private void disableAllGrid()
	{
		mGridPressColumn1Sprite.setVisible(false);
		mGridPressColumn2Sprite.setVisible(false);
		mGridPressColumn3Sprite.setVisible(false);
		mGridPressColumn4Sprite.setVisible(false);
		mGridPressColumn5Sprite.setVisible(false);
		mGridPressColumn6Sprite.setVisible(false);
		mGridPressColumn7Sprite.setVisible(false);
	}

	/**
	 * The interstitial appears here unless the ad view position is 20; in that case onReplay and
	 * onExit show it instead, so only one of the two paths shows it.
	 */
	private void showWinner(String pPlayerName)
	{
		if(AdsToolsValues.getInstance(mActivity).getAdViewPosition() != 20){
			displayInterstitial();
		}
		final String winnerDialog = WinnerDialogFragment.class.getSimpleName();
		// Registering this scene as the listener routes the dialog's replay and exit choices back
		// to onReplay and onExit.
		mWinnerDialogFragment = WinnerDialogFragment.newInstance(pPlayerName, true);
		mWinnerDialogFragment.setPartiEndListener(this);
		mWinnerDialogFragment.show(mResourceManager.mActivity.getSupportFragmentManager(), winnerDialog);
	}
	
	private void showMatchNull()
	{
		if(AdsToolsValues.getInstance(mActivity).getAdViewPosition() != 20){
			displayInterstitial();
		}
		final String matchNullDialog = MatchNullDialogFragment.class.getSimpleName();
		mMatchNullDialogFragment = MatchNullDialogFragment.newInstance();
		mMatchNullDialogFragment.setPartiEndListener(this);
		mMatchNullDialogFragment.show(mResourceManager.mActivity.getSupportFragmentManager(), matchNullDialog);
	}
	
	/**
	 * Only raises the flag; the board is cleared by onUpdateReplay on the next frame.
	 */
	@Override 
	public void onReplay()
	{
		if(AdsToolsValues.getInstance(mActivity).getAdViewPosition() == 20){
			displayInterstitial();
		}
		mUpdateReset = true;
	}
	
	/**
	 * Nothing else happens here besides the conditional interstitial.
	 */
	@Override 
	public void onExit()
	{		
		if(AdsToolsValues.getInstance(mActivity).getAdViewPosition() == 20){
			displayInterstitial();
		}
	}
	
	/**
	 * Delegates to the activity held by the resource manager.
	 */
	private void displayInterstitial()
	{
		mResourceManager.mActivity.displayInterstitial();
	}
	
}
