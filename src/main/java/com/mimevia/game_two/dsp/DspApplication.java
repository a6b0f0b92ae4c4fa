/*
 * Owns the game's single running application instance: create builds it, and init sets up
 * graphics, screen scaling, audio, the UI desktop, the splash-screen loading steps and the font.
 * UI code queues UiEvent objects through addEvent; update moves them to a static list, and
 * handleEvents turns each into a screen change such as new game, continue, main menu, pause or
 * exit. Screen switches keep m_Mainmenu and m_Gamewidget consistent, and entering the main menu
 * reloads the SaveGame so high scores and achievements show current data. update, render, addEvent
 * and release synchronize on the instance, so queueing an event never interleaves with a frame.
 */
package com.mimevia.game_two.dsp;

import com.mimevia.game_two.audio.AudioManager;
import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.base.SaveGame;
import com.mimevia.game_two.log.LogManager;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.game_two.platform.PlatformInput;
import com.mimevia.game_two.platform.PlatformRdrInterface;
import com.mimevia.game_two.platform.PlatformTextureLoader;
import com.mimevia.game_two.platform.PlatformTextureManager;
import com.mimevia.game_two.platform.ResourceAllocator;
import com.mimevia.game_two.ui.UiEvent;
import com.mimevia.game_two.ui.UiEventDrag;
import com.mimevia.game_two.ui.UiEventMoveCamera;
import com.mimevia.game_two.ui.UiEventPick;
import com.mimevia.game_two.ui.UiPickFeedback;
import com.mimevia.game_two.ui.UiWidget;
import com.mimevia.game_two.ui.UiWidgetDesktop;
import com.mimevia.game_two.ui.UiWidgetGame;
import com.mimevia.game_two.ui.UiWidgetMenuMain;
import com.mimevia.game_two.ui.UiWidgetModifierFade;
import com.mimevia.game_two.ui.UiWidgetModifierKill;
import com.mimevia.game_two.ui.UiWidgetModifierTranslate;
import com.mimevia.game_two.ui.UiWidgetSplashScreen;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrFontDescription;
import com.mimevia.rdr.RdrPlatformInterface;
import com.mimevia.tools.LinkedList;

import java.io.InputStream;

public class DspApplication 
{
	public  static long siFrameCount;
	public  static int  siDifficulty;

	/**
	 * Layout design width; init divides the real width by it, so a 960-pixel window gives
	 * sfWidthScale 2 and sfResModifier 60.
	 */
	public  static final float sfReferenceWidth = 480f;
	/**
	 * Pixels per game unit; 30 until init rescales it from the window width.
	 */
	public  static float		sfResModifier	= 30.f;
	public  static float		sfWidthScale	= 1.0f;
	
	static LinkedList<UiEvent>		vUiEvents = new LinkedList<UiEvent>();

	/**
	 * Singleton replaced by create; volatile so an instance assigned on one thread is visible to
	 * others.
	 */
	public static volatile DspApplication	sInstance			= null;
	/**
	 * Converts a pixel position in place to game units centred on the screen: on a 960x640 screen
	 * with sfResModifier 60, pixel (600, 320) becomes (2, 0). The argument itself is modified and
	 * returned.
	 */
	public static final Vector2	transformToGamePos(Vector2 _v2Pos)
	{
		_v2Pos.x = ((_v2Pos.x-PlatformGLInterface.siWidth/2)/sfResModifier);
		_v2Pos.y = ((_v2Pos.y-PlatformGLInterface.siHeight/2)/sfResModifier);
		return _v2Pos;
	}
	/**
	 * Inverse of transformToGamePos, also in place: on the same screen, (2, 0) maps back to (600,
	 * 320).
	 */
	public static final Vector2	transformToScreenPos(Vector2 _v2Pos)
	{
		_v2Pos.x = PlatformGLInterface.siWidth/2+_v2Pos.x*sfResModifier;
		_v2Pos.y = PlatformGLInterface.siHeight/2+_v2Pos.y*sfResModifier;
		return _v2Pos;
	}

	/**
	 * Widget hit by the latest pick; drag events are forwarded only to it, and only while the drag
	 * stays inside it.
	 */
	private UiWidget					m_LastPicked;
	
	private LinkedList<UiEvent>	 		m_vUiEvents = new LinkedList<UiEvent>();
	/**
	 * An event equal to one already queued is dropped, so queuing the same event twice before the
	 * next update handles it once.
	 */
	public  synchronized void addEvent(UiEvent _event)
	{
		if (!m_vUiEvents.contains(_event))
			m_vUiEvents.add(_event);
	}

	
	public boolean						m_bIsInGame = false;
	public UiWidgetDesktop				m_UiDesktop;
	public PlatformInput				m_Input;
	public UiWidgetMenuMain				m_Mainmenu;
	public UiWidgetGame					m_Gamewidget;		 
	
	public RdrFontDescription			m_Font;
	
	public SaveGame						m_SaveGame;
	
	public AudioManager					m_AudioManager;
	
	private DspApplication()
	{ 
		m_Input = new PlatformInput(); 
		for (int i=0;i<GameConstants.scTexNames.length;i++)
			GameConstants.scTexNames[i] = PlatformInput.getPathName(GameConstants.scTexNames[i]);
		
		// Building SaveGame here registers its default handlers before init or the main menu tries
		// to load.
		m_SaveGame = new SaveGame();
	}
		
	public static void create( boolean _bFullscreen, int _iWidth, int _iHeight ) throws Exception
	{
		// Any previous instance is released first, which also shuts down the graphics interface
		// and audio before the new instance initialises.
		if (sInstance!= null )
			sInstance.release();
		sInstance = new DspApplication();
		sInstance.init(_bFullscreen, _iWidth, _iHeight);
	}
	
	private void init(boolean fullscreen, int _iWidth, int _iHeight) throws Exception 
	{
		PlatformGLInterface.init(fullscreen, "Battle Aerobics", _iWidth, _iHeight);
		PlatformGLInterface.setClearColor(0, 0.4f, 1);

		// Every UI scale factor derives from the window width alone; the height does not affect
		// them.
		sfWidthScale = _iWidth/sfReferenceWidth;
		// scale screen resolution
		sfResModifier = sfWidthScale*30.f;
		RdrPlatformInterface.sfFontScale = 32.f*sfWidthScale;

		// init renderer platform interface
		RdrPlatformInterface.sPlatform = new PlatformRdrInterface();
		RdrPlatformInterface.sAllocator= new ResourceAllocator();
		
		// create Desktop
		m_UiDesktop = new UiWidgetDesktop();
		m_AudioManager = new AudioManager();
		PlatformTextureManager.prepare();
		startSplashScreen();

		// load font description
		{
			InputStream fis = PlatformInput.getAssetInputStream(PlatformInput.getPathName("Skia_desc.bin"));
			m_Font = new RdrFontDescription(fis, PlatformTextureLoader.getTexture(GameConstants.kTexFont));
			fis.close();
		}
	}
	
	synchronized public boolean update() 
	{
		boolean bRetVal = false;

		// Returns false when checkInput fails or when handleEvents meets an exit event; the
		// desktop is updated only after all queued events were handled.
		if (m_Input.checkInput())
		{
			vUiEvents.addAll(m_vUiEvents);
			m_vUiEvents.clear();
			if	(!handleEvents(vUiEvents))
				bRetVal =  false;
			else
			{
				m_UiDesktop.update();
				bRetVal = true;
			}
		} // if
		return bRetVal;
	}
	synchronized public void render() 
	{
		// Once the platform stops running, no frame is drawn; an exit event is queued instead, so
		// the next update returns false. The frame counter advances either way.
		if (!PlatformGLInterface.keepRunning())
		{
			addEvent(new UiEvent(UiEvent.kiExit)); // shut down
		}
		else
		{
			PlatformGLInterface.beginFrame();
			m_UiDesktop.render();
			PlatformGLInterface.endFrame();
		}
		siFrameCount++;
	}
	
	public synchronized void release()
	{
		if (m_UiDesktop!=null)
			m_UiDesktop.cleanup();
		PlatformGLInterface.shutdown();

		if (sInstance.m_AudioManager!= null)
		{
			sInstance.m_AudioManager.cleanup();
			sInstance.m_AudioManager = null;
		}
		sInstance = null;
	}
	
	private void startNewGame()
	{
		// The old menu is not removed at once: it slides up 300 and fades out over 700, after
		// which the chained kill modifier removes it; clearing the field keeps other code from
		// touching it while it animates.
		if (m_Mainmenu!=null)
		{
			new UiWidgetModifierTranslate( m_Mainmenu, new Vector2(), new Vector2(0,-300),700.f );
			UiWidgetModifierFade mod = new UiWidgetModifierFade(m_Mainmenu,1,0,700.f);
			mod.setNextModifier( new UiWidgetModifierKill(m_Mainmenu));
			m_Mainmenu = null;
		}
		if (m_Gamewidget!=null)
			m_Gamewidget.cleanup();
		 
		m_Mainmenu 	= null;
		m_Gamewidget = new UiWidgetGame(m_UiDesktop);
		// Uses the static difficulty chosen before the event arrived.
		m_Gamewidget.startGame(siDifficulty);
		m_bIsInGame=true;
	}
	
	
	public void startMainMenu()
	{
		if (m_Gamewidget!=null)
			m_Gamewidget.cleanup();
		m_Gamewidget = null;
		
		// reload save file
		if (m_SaveGame.loadFromDisc())
		{
			m_SaveGame.loadSingleObject(SaveGame.siSaveObject_Achievements);
		}
		
		// refresh highscore widgets
		m_UiDesktop.m_Highscores.updateWidgets();
		
		if (m_Mainmenu==null)
			m_Mainmenu = new UiWidgetMenuMain(m_UiDesktop);
		else
		{
			// Returning to an existing menu closes whichever sub-screen is open, instructions
			// first.
			if (m_Mainmenu.mInstructions!=null)
				m_Mainmenu.mInstructions.onBack();
			else if (m_Mainmenu.mAchievements!=null)
				m_Mainmenu.mAchievements.onBack();
		}
		m_AudioManager.MusicStart(GameConstants.kAudio_Music_loop_2,0.8f);
	}
	
	public void startSplashScreen()
	{
		if (m_Mainmenu!=null)
			m_Mainmenu.cleanup();
		m_Mainmenu 	= null;
		if (m_Gamewidget!=null)
			m_Gamewidget.cleanup();
		m_Gamewidget = null;
		
		UiWidgetSplashScreen splash = new UiWidgetSplashScreen(m_UiDesktop);
		
		// Splash loading package: load texture
		splash.addLoadPackage( new UiWidgetSplashScreen.LoadingPackage()
		{
			int m_iCurrentTexture=0;
			boolean m_bNeedsQueuing=true;
			boolean m_NeedsLoading = true;
			// Does one step per call and returns true while work remains: it requests each texture
			// index below kTexMax, then queues disc loads until that call returns false, then
			// loads until that returns false, then updates textures and reports done.
			@Override
			public boolean trigger()
			{
				if (m_iCurrentTexture<GameConstants.kTexMax)
					PlatformTextureLoader.getTexture(m_iCurrentTexture++);
				else if (m_bNeedsQueuing)
					m_bNeedsQueuing = PlatformTextureManager.queueLoadingTextureFromDisc();
				else if (m_NeedsLoading)
					m_NeedsLoading = PlatformTextureManager.loadTextureFromDisc();
				else 
				{
					PlatformTextureManager.updateTextures();
					return false;
				}
				return true;
			}	
		});
		// Splash loading package: load sounds
		splash.addLoadPackage( new UiWidgetSplashScreen.LoadingPackage() 
		{
			int m_iCurrentSound=0;
			
			@Override
			public boolean trigger() 
			{
				// Preloads one sound per call: with kAudio_FXMax 3, indices 0, 1 and 2 are loaded
				// and the third call returns false.
				m_AudioManager.preloadFile(m_iCurrentSound++);
				return m_iCurrentSound < GameConstants.kAudio_FXMax;
			}	
		});
	}
	
	private boolean handleEvents(LinkedList<UiEvent> vUiEvents)
	{
		// Events are handled in list order; an exit event returns false at once, leaving any later
		// events unprocessed.
		for (LinkedList<UiEvent>.Node ite = vUiEvents.anchor;ite!=null;ite=ite.next)
		{
			switch (ite.obj.getEventType() )
			{
				case UiEvent.kiStartNewGameEvent: // start game
				{
					// The high-score panel fades out over 500 while the new game starts.
					new UiWidgetModifierFade(m_UiDesktop.m_Highscores,1,0,500.f);
					startNewGame(); 
					break;
				}
				case UiEvent.kiQuitGameEvent: // home
					startMainMenu();
					break;
				case UiEvent.kiPickEvent: // pick
				{
					UiEventPick pick = ((UiEventPick)ite.obj);
					// Both press and release go to the desktop; the widget it returns becomes the
					// target for later drags.
					m_LastPicked = m_UiDesktop.click(pick.getPosition(), pick.getUp());
					
					// only give feedback if pick-down-event
					if (!pick.getUp())
						new UiPickFeedback(m_UiDesktop,pick.getPosition());
					break;
				}
				case UiEvent.kiMoveCamera: // move camera
					// advance only if ingame
					if (m_Gamewidget!=null)
					{
						UiEventMoveCamera move = ((UiEventMoveCamera)ite.obj);
						// The camera moves by the event's direction relative to its current
						// position; the event is ignored outside a game.
						m_Gamewidget.m_Scene.setCameraPosition(m_Gamewidget.m_Scene.m_pCamera.m_v2CurrentPosition.getAdded(move.getDirection()));
					}
					break;
				case UiEvent.kiDragEvent: // drag
					  UiEventDrag drag = ((UiEventDrag)ite.obj);
					  if (m_LastPicked!=null && m_LastPicked.isInside(drag.m_v2Position))
						  m_LastPicked.drag(drag.m_v2Delta);
				  break;
				case UiEvent.kiPauseGame: // pause
					if (m_Gamewidget!=null)
						LogManager.sInstance.m_bPaused = !LogManager.sInstance.m_bPaused;
					break;
				case UiEvent.kiProgressGameEvent: // continue game
				{
					// High scores fade only when continuing from the menu, not when a game is
					// already running.
					if (m_Gamewidget==null)
						new UiWidgetModifierFade(m_UiDesktop.m_Highscores,1,0,500.f);
					startProgressGame(); 
					break;
				}
				case UiEvent.kiExit:	return false; // shut down
				default: break;
			}
		}
		return true;
	}
	
	private void startProgressGame()
	{
		m_AudioManager.MusicStop();
		
		// A running game widget is reused; otherwise the menu is animated out as in startNewGame
		// and a new widget is created.
		if (m_Gamewidget==null)
		{
			if (m_Mainmenu!=null)
			{
				new UiWidgetModifierTranslate( m_Mainmenu, new Vector2(), new Vector2(0,-300),700.f );
				UiWidgetModifierFade mod = new UiWidgetModifierFade(m_Mainmenu,1,0,700.f);
				mod.setNextModifier( new UiWidgetModifierKill(m_Mainmenu));
				m_Mainmenu = null;
			}
			m_Mainmenu 	= null;
			m_Gamewidget = new UiWidgetGame(m_UiDesktop);
		}
		// If loading the saved progress fails, control falls back to the main menu and m_bIsInGame
		// is left as it was.
		if (!m_Gamewidget.loadProgress())	 // well that was unexpected!
			startMainMenu();
		else m_bIsInGame=true;
	}

}
