/*
 * Bridges Android to the game. Static helpers open files through the shared Context and
 * AssetManager, and instance methods turn touches and keys into UI events for
 * DspApplication.sInstance and tank-move commands for LogManager. onMotionEvent records the held
 * state, last position and edge flags. update() and checkInput() read that state on later calls,
 * so they only emit while a touch is held. The static Context, SurfaceHolder and Handler are
 * dereferenced directly, so they must be assigned before file access or SetShowAd.
 */
package com.mimevia.game_two.platform;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.log.LogCommand;
import com.mimevia.game_two.log.LogCommandTankMove;
import com.mimevia.game_two.log.LogManager;
import com.mimevia.game_two.ui.UiEvent;
import com.mimevia.game_two.ui.UiEventDrag;
import com.mimevia.game_two.ui.UiEventPick;
import com.mimevia.game_two.ui.UiWidgetDesktop;
import com.mimevia.math.Vector2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlatformInput  
{

	/**
	 * The body is empty, so every message passed here is discarded, though callers still build the
	 * string.
	 */
	public static final void DebugPrint(String _string)
	{
	}

	public static final void deleteFile(String _sFilename)
	{
		DebugPrint("Deleting file " + _sFilename);
		m_Context.deleteFile(_sFilename);
	}

	public static InputStream getAssetInputStream(String pathName) throws IOException
	{
		return s_pAssetManager.open(pathName);
	}

	public static InputStream getInputStream(String _sFilename) throws IOException
	{
		DebugPrint("Opening file for read: " + _sFilename);
		FileInputStream fis = m_Context.openFileInput(_sFilename);
		return new BufferedInputStream(fis);
	}

	/**
	 * Returns null instead of throwing when the private file cannot be opened, so every caller has
	 * to test for null before writing.
	 */
	public static OutputStream getOutputStream(String pathName)
	{
		DebugPrint("Opening file for write: " + pathName);
		BufferedOutputStream buf = null;
		try {
			FileOutputStream fos = m_Context.openFileOutput(pathName, Context.MODE_PRIVATE);
			buf = new BufferedOutputStream(fos);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return buf;
	}

	/**
	 * Names are used unchanged for both packaged assets and private files.
	 */
	public static final String getPathName(String _sName)
	{
		return _sName;
	}

	public boolean checkInput()
	{
		// A held touch yields a zero-delta drag at the last position on each call, so widgets keep
		// seeing the press even when the finger is still; the result is always true.
		if (m_bIsButtonDown)
		{
			DspApplication.sInstance.addEvent(new UiEventDrag(m_v2Position, Vector2.Zero, 0));
		}
		return true;	
	}
	
	public static final int kKey_Left = 0;
	public static final int kKey_Right = 1;
	public static final int kKey_Back = 2;

	/**
	 * Left and Right move the player tank a fixed 4 units on key down only. Back acts on release,
	 * so one press gives one quit event.
	 */
	public void onKey(int iKey, boolean _bDown)
	{
		switch(iKey)
		{
		case kKey_Left:
			if (_bDown && LogManager.sInstance != null)
			{
				addCommand(new LogCommandTankMove(siPlayerTankId, new Vector2(-4.0f, 0f)));
			}
			break;

		case kKey_Right:
			if (_bDown && LogManager.sInstance != null)
			{
				addCommand(new LogCommandTankMove(siPlayerTankId, new Vector2(4.0f, 0f)));
			}
			break;
	
		case kKey_Back:
			if (!_bDown)
			{
				DspApplication.sInstance.addEvent(new UiEvent(UiEvent.kiQuitGameEvent));
			}
		}
	}

	/**
	 * Timestamp of the previous update(), refreshed on every call whether or not a touch is held;
	 * -1 before the first call.
	 */
	long lastCheck = -1;

	public void update()
	{
		if (m_bIsButtonDown)
		{
			// Elapsed seconds, capped at 0.4 so a long pause moves the tank at most 0.4 * 20 = 8
			// units; 50 ms gives 0.05 * 20 = 1 unit.
			float fDelta = ((float)(System.currentTimeMillis() - lastCheck)) / 1000f;
			if (fDelta > 0.4f) fDelta = 0.4f;
			
			if (m_bIsLeft) addCommand(new LogCommandTankMove(siPlayerTankId, new Vector2(-fDelta * 20f, 0f)));
				
			if (m_bIsRight) addCommand(new LogCommandTankMove(siPlayerTankId, new Vector2(fDelta * 20f, 0f)));
		}
		lastCheck = System.currentTimeMillis();
	}
	
	/**
	 * A single scratch vector shared by all instances and reused by each motion event.
	 */
	private static Vector2 v2NewPos = new Vector2();
	
	public void onMotionEvent(MotionEvent event)
	{
		// Android y grows downward, so it is flipped against the surface height to put y = 0 at
		// the bottom: y 100 on an 800-px surface becomes 700.
		v2NewPos.set(event.getX(), PlatformGLInterface.siHeight - event.getY());

		// Actions other than DOWN and UP, such as MOVE, keep the previous held state.
		boolean bIsDown = m_bIsButtonDown;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN: bIsDown = true; break;
		case MotionEvent.ACTION_UP: bIsDown = false; break;
		}

		// A change of held state sends a pick (press or release). An unchanged held state sends a
		// drag carrying the movement since the last event.
		if (bIsDown != m_bIsButtonDown)
		{
			DspApplication.sInstance.addEvent(new UiEventPick(v2NewPos, 0, bIsDown));
		}
		else if (bIsDown)
		{
			DspApplication.sInstance.addEvent(
					new UiEventDrag(v2NewPos, v2NewPos.getSubstracted(m_v2Position), 0));
		}

		// touches within 50 px of the left or right screen edge steer the tank
		m_bIsLeft = event.getX() < 50;
		// Distance to the right edge under 50: width 480 and x 440 give 40, so m_bIsRight is true.
		m_bIsRight = 50 > PlatformGLInterface.siWidth - event.getX();
		m_bIsButtonDown = bIsDown;
		m_v2Position.set(v2NewPos);
	}

	private void addCommand(LogCommand newCmd)
	{
		// A command is dropped without notice when no LogManager exists or its own checkCommand
		// rejects it.
		if (LogManager.sInstance != null && newCmd.checkCommand())
		{
			LogManager.sInstance.addCommand(newCmd);
		}
	}

	public static AssetManager s_pAssetManager = null;

	public static int siPlayerTankId = 1;
	public static UiWidgetDesktop spDesktop = null;

	/**
	 * -1 means no new high score; hasNewHighscore tests for exactly that value.
	 */
	public static int siHighScore = -1;
	public static boolean sbSubmitHighscore = false;

	public static Context m_Context;
	public static SurfaceHolder m_SurfaceHolder;
	public static Handler m_Handler;
	
	private boolean m_bIsButtonDown = false;
	private boolean m_bIsLeft = false, m_bIsRight = false;
	private Vector2 m_v2Position = new Vector2();

	public static final void SetShowAd(boolean _bShow)
	{
		// Locks on m_SurfaceHolder, so it must be non-null. The visibility travels in the bundle
		// under "viz" to whatever handles messages on m_Handler.
		synchronized (m_SurfaceHolder)
		{
			Message msg = m_Handler.obtainMessage();
			Bundle b = new Bundle();
			if (_bShow)
			{
				b.putInt("viz", View.VISIBLE);
			}
			else
			{
				b.putInt("viz", View.GONE);
			}
			msg.setData(b);
			m_Handler.sendMessage(msg);
		}
	}

	public static boolean hasNewHighscore()
	{
		return (siHighScore != -1);
	}

}
