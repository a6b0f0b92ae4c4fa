/*
 * No-op base for LogManager events; subclasses override only the callbacks they need.
 */
package com.mimevia.game_two.log;

public class LogManagerListener
{
	public void onLogEntityCreated(LogEntity _pEntity){  }
	public void onReset(){  }
	public void onDestroy(){  }
}
