/*
 * Root widget that registers itself in PlatformInput.spDesktop until cleanup. Each frame it
 * advances the global timer before updating child widgets, and it updates and renders a separately
 * held highscores widget after the children.
 */
package com.mimevia.game_two.ui;

import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.platform.PlatformInput;

public class UiWidgetDesktop
	extends UiWidget
{
  public UiWidgetHighscores m_Highscores;

	public UiWidgetDesktop()
	{
		PlatformInput.spDesktop = this;
		m_Highscores = new UiWidgetHighscores();
	}

	@Override
	public void cleanup()
	{
		PlatformInput.spDesktop = null;
		super.cleanup();
	}

	@Override
	public void update()
	{
		BaseTimer.sInstance.update();
		super.update();
    m_Highscores.update();
	}

	public void render()
	{
		super.render();
    m_Highscores.render();
	}

}
