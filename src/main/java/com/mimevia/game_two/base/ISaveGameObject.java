package com.mimevia.game_two.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This objects state is stored during saves.
 */
public interface ISaveGameObject
{
	/**
	 * Each class can identify itself by return an arbitrary id.
	 */
	public byte id();
	
	/**
	 * <p>Each class can identify its <K>binary</K> compatibility by return an arbitrary id. <p>
	 * 
	 * <b>Two options exist when loading old versions:</b><br>
	 * 1. higher versions have to be treated "as if it was version X" or to throw IOException 
	 * 2. lower versions have to be handled - with a version switch in the read() method. This is used rarely!<br>
	 * 
	 * <p>Versions reflect amount of data read - this needs to be preserved or save-/load-game can not use this system[in which case use 2]</p>
	 */
	public byte version();
	
	//returns to default state
	public void reset();
	
	/**
	 * _version is the version stored with the data, which may be lower than version().
	 */
	public void read(final InputStream _input, final byte _version) throws IOException;
    
	/**
	 * Must write exactly the fields that read() consumes at the current version().
	 */
	public void write(final OutputStream output) throws IOException;
	
	/**
	 * This bool determines whether save/load is done automatically or not.
	 */
	public boolean loadedManually();
}
