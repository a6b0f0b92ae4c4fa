/*
 * Runs a game session inside the UI tree. startGame or loadProgress sets up LogManager's global
 * game state and a DspScene, then initializeUI builds the HUD: fuel and XP bars, level, points and
 * achievement labels, and either a ready/go intro or the level-up shop. The widget listens to the
 * player tank, so level-ups refresh the HUD and a destroyed entity stops sending events. update
 * advances game logic and the scene, then syncs the HUD from the tank, and once the game has ended
 * it opens the postgame menu. render and update dereference the scene, LogManager.sInstance and
 * the HUD fields, so one of the setup methods must run first.
 */
package com.mimevia.game_two.ui;

import com.mimevia.game_two.base.AchievementSaveGameObject;
import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.base.SaveGame;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.dsp.DspScene;
import com.mimevia.game_two.log.ILogEntityTankListener;
import com.mimevia.game_two.log.LogEntity;
import com.mimevia.game_two.log.LogEntityTank;
import com.mimevia.game_two.log.LogManager;
import com.mimevia.game_two.log.LogWorld;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.game_two.platform.PlatformInput;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrPlatformInterface;

public class UiWidgetGame
	extends UiWidget
	implements ILogEntityTankListener
{
	public  DspScene                    m_Scene;
	
	private UiWidgetProgressBar         m_pbFuel;
	private UiWidgetProgressBar         m_pbEXP;
	private UiWidgetLabel               m_PointsLabel;
	private UiWidgetLabel               m_LevelLabel;
	private UiWidgetLabel               m_AchievementLabel;
	private UiWidgetMenuPostgame        m_PostgameWidget = null;
	
	/**
	 * Score shown in the HUD; update moves it step by step toward the tank's m_iExpEarned.
	 */
	private int                         m_iCurrentPoints = 0;
	
	/**
	 * Seconds-style countdown for the achievement popup, refilled to sfAchievementShowTime by each
	 * new achievement.
	 */
	private float m_AchievementTime = 0;
	static final float sfAchievementShowTime = 1.0f;

	public UiWidgetGame(UiWidgetDesktop _pParent)
	{
		super(_pParent);
	}

	@Override
	public void cleanup()
	{
		if (m_Scene != null)
		{
			m_Scene.cleanup();
			m_Scene = null;
		}
		if (LogManager.sInstance != null)
		{
			LogManager.sInstance.release();
		}
		
		// stop all music
            DspApplication.sInstance.m_AudioManager.MusicStop();
		
		super.cleanup();
	}

	public void render()
	{
		// The clear colour is set before the scene draws, and super.render draws the child HUD
		// widgets on top.
		PlatformGLInterface.setClearColor(0, 0.4f, 1);
		m_Scene.render();
		
		super.render();
	}

	public void startGame(int _iDifficulty)
	{
		// kill the previous scene
		if (m_Scene != null)
		{
			m_Scene.cleanup();
		}
			
		// The game is seeded from the current time truncated to int. The player tank only exists
		// after create and reset, so the listener is added after them.
		LogManager.create((int)System.currentTimeMillis(), _iDifficulty);
		m_Scene  = new DspScene();
		LogManager.sInstance.reset();
		
		// new game? -> enter easy tutorial-mode
		LogManager.sInstance.m_bGameIntroActive = true;
		LogManager.sInstance.m_PlayerTank.listenerAdd(this);
		
		// begin game
		initializeUI();
	}
	
	/**
	 * Returns false if no game state can be created or its entities fail to load. In the latter
	 * case the new scene already exists but the UI is not built.
	 */
	public boolean loadProgress()
	{
		// kill the previous scene
		if (m_Scene != null)
		{
			m_Scene.cleanup();
		}
		
		if (LogManager.create() == true)
		{
			m_Scene  = new DspScene();
			if (LogManager.sInstance.loadEntities() == false)
			{
	  		return false;
			}
			
			LogManager.sInstance.reset();
		  
		  LogManager.sInstance.m_PlayerTank.listenerAdd(this);
			initializeUI();
		}
		else
		{
  		return false;
		}
  	
  	return true;
	}
	
	public void initializeUI()
	{
		PlatformInput.SetShowAd(false);
		
		// Achievement popups are wired up only above easy difficulty. Otherwise m_AchievementLabel
		// stays hidden.
		if (LogManager.sInstance.m_ProgressInfo.m_iDifficulty > LogWorld.siDifficultyEasy)
			{
			((AchievementSaveGameObject)DspApplication.sInstance.m_SaveGame.getHandler(SaveGame.siSaveObject_Achievements)).setAchievementHandler(new AchievementSaveGameObject.IAchievementHandler()
			{
  			@Override
  			public void onAchievementGained(AchievementSaveGameObject.Achievement achievement)
  			{
  				onAchievementUpdate(achievement);
  			}
			});
			}
    
		// show UI
		setAlpha(1);
		// The fuel bar spans the full width in a strip 10*sfWidthScale high at y from
		// siHeight-10*sfWidthScale to siHeight. The XP bar below is the same strip at y from 0.
		m_pbFuel = new UiWidgetProgressBar(this, 
                                       new Vector2(0, PlatformGLInterface.siHeight-10* DspApplication.sfWidthScale), 
                                       new Vector2(PlatformGLInterface.siWidth, PlatformGLInterface.siHeight),
                                       "Fuel",
                                       UiWidgetProgressBar.EShadow.kLower);
                                       
		m_pbEXP  = new UiWidgetProgressBar(this, 
                                       Vector2.Zero.clone(), 
                                       new Vector2(PlatformGLInterface.siWidth, 10* DspApplication.sfWidthScale),
                                       "XP",
                                       UiWidgetProgressBar.EShadow.kUpper);
		
		float scale = RdrPlatformInterface.sfFontScale * 1.2f;
    m_LevelLabel  = new UiWidgetLabel(this, 
                                      new Vector2(0, PlatformGLInterface.siHeight - 0.8f * scale - 16* DspApplication.sfWidthScale), 
                                      "lvl " + LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl, scale);
    // move to the right
    m_LevelLabel.m_v2Offset.x = PlatformGLInterface.siWidth - m_LevelLabel.m_Font.m_v2BoundingSize.x - 4* DspApplication.sfWidthScale;
    
		m_AchievementLabel = new UiWidgetLabel(this, Vector2.Zero, "");
		m_AchievementLabel.m_Font.setColor(0,1,0);
		m_AchievementLabel.m_bVisible   = false;
    
    m_PointsLabel = new UiWidgetLabel(this, 
                                      new Vector2(4* DspApplication.sfWidthScale, PlatformGLInterface.siHeight - 0.8f * scale - 16* DspApplication.sfWidthScale), 
                                      "" + m_iCurrentPoints + " pts", scale);
    
    // A fresh game plays the intro. A save made while in the shop reopens the level-up screen
    // instead.
    if (LogManager.sInstance.m_ProgressInfo.m_bIsInShop == false)
    {
      final float fFadeInDuration  = 400;
      final float fFadeOutDuration = 100;
        // show ready label
        UiWidgetLabel pReadyLabel = new UiWidgetLabel(this, Vector2.Zero, "... ready ...", RdrPlatformInterface.sfFontScale * 1.5f);
        // Centres the label: the offset is minus half the text bounds plus half the screen size.
        pReadyLabel.m_v2Offset.set(pReadyLabel.m_Font.m_v2BoundingSize);
        pReadyLabel.m_v2Offset.scale(-0.5f);
        pReadyLabel.m_v2Offset.x += PlatformGLInterface.siWidth * 0.5f;
        pReadyLabel.m_v2Offset.y += PlatformGLInterface.siHeight * 0.5f;
        UiWidgetModifier modifierFadeIn = new UiWidgetModifierFade(pReadyLabel, 0, 1, fFadeInDuration);
        // The hold lasts 1000-400-100 = 500, so fade-in, hold and fade-out total 1000. After the
        // fade-out, the notify step triggers onReadyAway and the kill step removes the label.
        UiWidgetModifier modifierHold = new UiWidgetModifierFade(pReadyLabel, 1, 1, 1000-fFadeInDuration-fFadeOutDuration);
        modifierFadeIn.setNextModifier(modifierHold);
        UiWidgetModifier modifierFadeOut = new UiWidgetModifierFade(pReadyLabel, 1, 0, fFadeOutDuration);
        modifierHold.setNextModifier(modifierFadeOut);
        
        UiWidgetModifier modifierNotify = new UiWidgetModifierNotify(pReadyLabel, new UiWidgetModifierNotify.IOnNotifiyHandler()
        {
    		  @Override
    		  public void handle()
    		  {
    			  onReadyAway();
    		  }
  	  	});
        
        modifierFadeOut.setNextModifier(modifierNotify);
        modifierNotify.setNextModifier(new UiWidgetModifierKill(pReadyLabel));
    }
    else
    {
    	// inform UI of level-up
    	onLevelUp();
    }
    
    // start background music
    DspApplication.sInstance.m_AudioManager.MusicStart(GameConstants.kAudio_Music_loop_1, 0.8f);
	}
	
	protected void onAchievementUpdate(AchievementSaveGameObject.Achievement achievement)
	{
		m_AchievementLabel.m_bVisible = true;
		m_AchievementLabel.setText("Wow! " + AchievementSaveGameObject.kvAchievenementNames[achievement.m_iClass] + ": " + achievement.m_iLevel);
		m_AchievementTime = sfAchievementShowTime;
	}

	public void update()
	{
		LogManager.sInstance.update();
		m_Scene.update();
		
		LogEntityTank pPlayerTank = LogManager.sInstance.m_PlayerTank;
		if (pPlayerTank != null)
		{
			float fFuelPercentage = pPlayerTank.m_fFuel / pPlayerTank.m_fFuelStart;
			m_pbFuel.setPercentage(fFuelPercentage);
			// The isBlinking check makes the alarm sound and blinking start once when fuel drops
			// below 10%, not every frame. onLevelUp turns the blink off again.
			if ((fFuelPercentage < 0.1f) && (m_pbFuel.isBlinking() == false))
			{
				DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_Alarm);
				m_pbFuel.Blink(true);
			}
		
      m_pbEXP.setPercentage( (float)pPlayerTank.m_iExp                / 
                             (float)pPlayerTank.m_iExpNextLvl);
			
      // update score
			if (pPlayerTank.m_iExpEarned != m_iCurrentPoints)
			{
  			// Closes 10% of the gap per frame, truncated, but always at least 1. A gap of 250 adds
  			// 25, while a gap of 7 truncates to 0 and adds 1, so the display lands exactly on the
  			// target.
  			int iDelta = (int) ((pPlayerTank.m_iExpEarned - m_iCurrentPoints) * 0.1f);
  			if (iDelta == 0)
  			{
  				iDelta += 1;
  			}
  			m_iCurrentPoints += iDelta;
  			m_PointsLabel.setText("" + m_iCurrentPoints + " pts");
			}
		}
		else if(LogManager.sInstance.m_bGameHasEnded == true)
		{
			// Time since the last in-game step, counted in steps times kGameTickTime. The null
			// check makes the postgame menu open once, within 2.0 of the game ending. It also
			// resets the tank level to 1 and saves.
			final float fTimeAgo = (float)(LogManager.sInstance.m_iStep - LogManager.sInstance.m_iLastInGameStep) * GameConstants.kGameTickTime;
			if ((2.0f > fTimeAgo) && (m_PostgameWidget == null))
			{
				m_PostgameWidget = new UiWidgetMenuPostgame(this);
				LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl = 1;
      			DspApplication.sInstance.m_SaveGame.saveToDisc();
  			PlatformInput.SetShowAd(true);
			}
		}
		
		if (m_AchievementLabel.m_bVisible)
		{
			m_AchievementTime -= BaseTimer.sInstance.m_fCurrentTimeDelta;
			if (m_AchievementTime <= 0)
			{
				m_AchievementLabel.m_bVisible = false;
			}
			else
			{
				// The scale shrinks as the timer runs down but is clamped to the normal font size.
				// With sfFontScale 1: at t=1 it gives 2.5 and is clamped to 1, at t=0.25 it gives
				// 1.0, and at t=0.1 it gives 0.7.
				float fScale = RdrPlatformInterface.sfFontScale * m_AchievementTime / sfAchievementShowTime * 2.0f + 0.5f;
				if (fScale > RdrPlatformInterface.sfFontScale)
				{
					fScale = RdrPlatformInterface.sfFontScale;
				}
				
				m_AchievementLabel.m_Font.setScale(fScale);
				
				// Re-centred horizontally and placed against siHeight every frame, because the
				// bounding size changes with the scale.
				m_AchievementLabel.m_v2Offset.x = PlatformGLInterface.siWidth * 0.5f - m_AchievementLabel.m_Font.m_v2BoundingSize.x * 0.5f;
				m_AchievementLabel.m_v2Offset.y = PlatformGLInterface.siHeight- m_AchievementLabel.m_Font.m_v2BoundingSize.y;
			}
		}
		
		super.update();
	}
	
	public void onReadyAway()
	{
	  UiWidgetLabel pGoLabel = new UiWidgetLabel(this, Vector2.Zero, " go !", RdrPlatformInterface.sfFontScale * 1.5f);
	  pGoLabel.m_v2Offset.set(pGoLabel.m_Font.m_v2BoundingSize);
	  pGoLabel.m_v2Offset.scale(-0.5f);
	  pGoLabel.m_v2Offset.x += PlatformGLInterface.siWidth * 0.5f;
	  pGoLabel.m_v2Offset.y += PlatformGLInterface.siHeight * 0.5f;
	  // Starts at alpha 0 to match the fade-in's start value. The fade-in, hold and fade-out each
	  // last 250, and then the label is killed.
	  pGoLabel.setAlpha(0);
	  UiWidgetModifier pFadeInModifier = new UiWidgetModifierFade(pGoLabel, 0, 1, 250);
	  UiWidgetModifier pHoldModifier = new UiWidgetModifierFade(pGoLabel, 1, 1, 250);
	  pFadeInModifier.setNextModifier(pHoldModifier);
	  UiWidgetModifier pFadeOutModifier = new UiWidgetModifierFade(pGoLabel, 1, 0, 250);
	  pHoldModifier.setNextModifier(pFadeOutModifier);
	  pFadeOutModifier.setNextModifier(new UiWidgetModifierKill(pGoLabel));
	}
	
	@Override
	public void onChainContinued(int iCurrentChain, int iInc)
	{
	}
	
	@Override
	public void onChainEnded(int iChainAmount, int iExpGained)
	{
	}
	
	@Override
	public void onLevelUp()
	{
		// Save game
		if (LogManager.sInstance.m_ProgressInfo.m_bIsInShop == false)
		{
			LogManager.sInstance.m_ProgressInfo.m_bIsInShop = true;
			DspApplication.sInstance.m_SaveGame.saveToDisc();
		}
		
		// show shop-frontend
		if (LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl <= LogEntityTank.siMaxLevel)
		{
			// Game logic is paused while the level-up widget is open. Above siMaxLevel no shop is
			// shown and the game is not paused.
			LogManager.sInstance.m_bPaused = true;
			new UiWidgetLevelUp(this);
		}
		
		// reset fuel indicator
		m_pbFuel.Blink(false);
		
		// update level label in UI
		m_LevelLabel.setText("lvl " + LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl);
    // move to the right
    m_LevelLabel.m_v2Offset.x = PlatformGLInterface.siWidth - m_LevelLabel.m_Font.m_v2BoundingSize.x - 4* DspApplication.sfWidthScale;
	}

	@Override
	public void onEntityMove(LogEntity entity, Vector2 v2OldPos)
	{
	}

	@Override
	public void onEntityRotate(LogEntity entity, float fRot)
	{
	}

	@Override
	public void onEntityDestroy(LogEntity entity)
	{
		// Unregisters so the destroyed entity sends no further callbacks to this widget.
		entity.listenerRemove(this);
	}

	@Override
	public void onEntityDie(LogEntity entity)
	{
	}

}
