/*
 * Serializes a set of registered handler objects into one versioned save stream and reads it back.
 * saveToDisc builds the whole image in m_TempBuffer (a global version byte, a handler count, then
 * for each handler its id, its own version, a payload length and the payload) before copying it to
 * the platform file. loadFromDisc and loadSingleObject parse that same layout and fall back to the
 * in-memory image when opening the file throws. Handlers are kept in registration order, which is
 * also the record order on disk, and records are matched to handlers by id.
 */
package com.mimevia.game_two.base;

import com.mimevia.game_two.audio.AudioManager;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.log.LogManager;
import com.mimevia.game_two.log.LogProgressInformation;
import com.mimevia.game_two.platform.PlatformInput;
import com.mimevia.game_two.platform.PlatformTweakables;
import com.mimevia.tools.BaseUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SaveGame 
{
	/**
	 * Global format version; if the first byte of a stream differs, both loaders reject the stream
	 * as a whole.
	 */
	static final byte siVersion				= 3;
	static final String sFileName			= "com.mimevia.game2.sav";

	public static final byte siSaveObject_Progress		= 0;
	public static final byte siSaveObject_HighScores	= 1;
	public static final byte siSaveObject_Settings		= 2;
	public static final byte siSaveObject_LogSave		= 3;
	public static final byte siSaveObject_Achievements	= 4;
	
	/**
	 * Static 512-byte copy buffer used by LogSaveGameHandler.read, so every SaveGame instance uses
	 * the same array.
	 */
	private static byte[] temp = new byte[512];
	
	public class ProgressSaveGameHandler implements ISaveGameObject
	{
		public LogProgressInformation	m_LoadedProgress;
		
		public ProgressSaveGameHandler()
		{
			m_LoadedProgress = null;
		}
		
		@Override
		public byte id() { return siSaveObject_Progress; }

		@Override
		public byte version() { return 1; }

		@Override
		public void reset() { m_LoadedProgress = null; }
		
		/**
		 * Clears the previous result first, so a version-1 record whose leading flag is false
		 * leaves m_LoadedProgress null; any other version throws, which loadFromDisc catches to
		 * rewind and skip the record.
		 */
		@Override
		public void read( InputStream _Stream, byte _version ) throws IOException
		{
			m_LoadedProgress = null;
			if (_version == 1)
			{
				if (BaseUtil.readBool(_Stream))
					m_LoadedProgress = new LogProgressInformation(_Stream);
			}
			else throw new IOException("invalid version " + _version);
		}

		@Override
		public void write( OutputStream _Stream ) throws IOException 
		{
			// With a live log, m_LoadedProgress becomes the very object LogManager holds, so the
			// experience values copied below are also written into that shared object, not into a
			// copy.
			if (LogManager.sInstance != null)
			{
				m_LoadedProgress = LogManager.sInstance.m_ProgressInfo;
				if (LogManager.sInstance.m_PlayerTank != null)
				{
					m_LoadedProgress.m_iExp		= LogManager.sInstance.m_PlayerTank.m_iExp;
					m_LoadedProgress.m_iExpNextLvl = LogManager.sInstance.m_PlayerTank.m_iExpNextLvl;
					m_LoadedProgress.m_iExpToSpend = LogManager.sInstance.m_PlayerTank.m_iExpToSpend;
					m_LoadedProgress.m_iExpEarned  = LogManager.sInstance.m_PlayerTank.m_iExpEarned;
				}
			}
			
			// The flag tells read whether a progress block follows; without a live log, whatever
			// was last loaded is written again, or just a false flag if nothing was loaded.
			BaseUtil.writeBool( _Stream, m_LoadedProgress!=null);
			if (m_LoadedProgress!=null)
				m_LoadedProgress.saveToDisc(_Stream);
		}

		@Override
		public boolean loadedManually() { return false; }
	}
	public class HiscoreSaveGameHandler implements ISaveGameObject
	{
		public byte id() { return siSaveObject_HighScores; }

		@Override public void reset() {};
		@Override public byte version() { return 1; }
		
		@Override
		public void read(InputStream _Stream, byte _version) throws IOException
		{
			if (_version == 1)
			{
				// Needs DspApplication's desktop to exist; the high-score widget parses its own
				// data from the stream.
				DspApplication.sInstance.m_UiDesktop.m_Highscores.load(_Stream);
			}
			else throw new IOException("invalid version " + _version);
		}

		@Override
		public void write( OutputStream _Stream )throws IOException
		{
			DspApplication.sInstance.m_UiDesktop.m_Highscores.save(_Stream);
		}

		@Override
		public boolean loadedManually() { return false; }
	};
	public class LogSaveGameHandler implements ISaveGameObject
	{
		private ByteArrayOutputStream	m_LogDump;
		
		/**
		 * Each call returns a new stream over a fresh byte-array copy of the dump, so callers can
		 * read the log independently.
		 */
		public InputStream getInputStream()
		{
			return new ByteArrayInputStream(m_LogDump.toByteArray());
		}
		
		@Override public byte id() { return siSaveObject_LogSave; }
		@Override public void reset() {}
		@Override public byte version() { return 1; }
		@Override public void read(InputStream _Stream, byte _version) throws IOException
		{
			if (_version != 1) throw new IOException("invalid version " + _version);
			
			// Reads 512 bytes at a time until the stream reports its end, so the dump takes every
			// byte left in the stream, not only this record's declared length.
			m_LogDump = new ByteArrayOutputStream(128);
			int iCount = 0;
			while ((iCount = _Stream.read(temp)) > 0)
				m_LogDump.write(temp, 0, iCount);
		}
		@Override
		public void write(OutputStream _Stream) throws IOException
		{
			if (LogManager.sInstance!=null)
				LogManager.sInstance.save(_Stream);
		}
		@Override
		public boolean loadedManually() { return false; }
	}
	public class SettingsSaveGameHandler implements ISaveGameObject
	{
		@Override public byte id() { return siSaveObject_Settings; }
		@Override public byte version() { return 1; }
		@Override public void reset() {}
		@Override
		public void read(InputStream _Stream, byte _version ) throws IOException
		{
			if (_version != 1) throw new IOException("invalid version " + _version);
			// The three flags are read in exactly the order write emits them, so both methods have
			// to change together.
			PlatformTweakables.setHifi( BaseUtil.readBool(_Stream));
			AudioManager.sbMute = BaseUtil.readBool(_Stream);
			GameConstants.sbTutorialShown = BaseUtil.readBool(_Stream);
		}
		@Override
		public void write( OutputStream _Stream ) throws IOException
		{
			BaseUtil.writeBool(_Stream, PlatformTweakables.sbHiFi);
			BaseUtil.writeBool(_Stream, AudioManager.sbMute);
			BaseUtil.writeBool(_Stream, GameConstants.sbTutorialShown);
		}

		@Override public boolean loadedManually() { return false; }
	}
	
	private ArrayList<ISaveGameObject> m_SaveGameObjects;
	private ByteArrayOutputStream	   m_TempBuffer;
	
	/**
	 * A handler whose id is already present is ignored, so the first one registered for an id wins
	 * and each id appears once in the saved file.
	 */
	public void registerObject(ISaveGameObject _object)
	{
		for (ISaveGameObject obj : m_SaveGameObjects)
		{
			if (_object.id() == obj.id())
				return; // we already have that one
		}
		m_SaveGameObjects.add(_object);
	}
	
	public void unregisterObject(ISaveGameObject _object)
	{
		m_SaveGameObjects.remove(_object);
	}
	
	/**
	 * Linear search by id; returns null when no registered handler has that id.
	 */
	public ISaveGameObject getHandler(byte _id)
	{
		for (ISaveGameObject obj : m_SaveGameObjects)
			if (_id == obj.id())
				return obj;
		return null;
	}
	
	public SaveGame()
	{
		m_SaveGameObjects 	= new ArrayList<ISaveGameObject>();
		m_TempBuffer 		= new ByteArrayOutputStream();
		
		// Registration order fixes the record order in the file: high scores, settings,
		// achievements, then progress.
		registerObject( new HiscoreSaveGameHandler() );
		registerObject( new SettingsSaveGameHandler() );
		registerObject( new AchievementSaveGameObject());
		// unless specified different, progress will be loaded automatically
		registerObject( new ProgressSaveGameHandler() );
	}
	
	public void saveToDisc()
	{
		PlatformInput.DebugPrint("Savegame::saveToDisc()");
		
		try
		{
			// The buffer is reset rather than replaced, so the last built image stays available as
			// the loaders' fallback.
			m_TempBuffer.reset();
			OutputStream os = m_TempBuffer;

			os.write(siVersion);
			
			int iSaveAmount = m_SaveGameObjects.size();
			// The count is written as a single byte, so only its low 8 bits are stored.
			os.write(iSaveAmount);
			
			for (ISaveGameObject obj : m_SaveGameObjects)
			{
				os.write(obj.id());
				os.write(obj.version());
				
				// Each payload goes to its own buffer first so its length can be written before
				// it, letting readers skip a record. A 3-byte settings payload, for example, is
				// stored as id 2, version 1, length 3, then the three bytes.
				ByteArrayOutputStream temp = new ByteArrayOutputStream();
				obj.write(temp);
				
				BaseUtil.writeInt(os, temp.size());
				os.write( temp.toByteArray() );
			}
			
			// The file is opened only after the whole image is built, so an exception in any
			// handler's write leaves the file untouched.
			os = PlatformInput.getOutputStream(sFileName);
			// When the platform gives no output stream, nothing reaches disk, but m_TempBuffer
			// still holds the image.
			if (os == null) return;
			try
			{
				os.write(m_TempBuffer.toByteArray());
				os.flush();
			}
			finally
			{
				os.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public boolean loadFromDisc()
	{
		PlatformInput.DebugPrint("Savegame::loadFromDisc()");
		
		boolean bRetVal = true;
		InputStream str = null;
		try
		{
			// If opening the file throws, the image from the last save in this session is parsed
			// instead; before any save it is empty, so read returns -1 and the version check
			// fails.
			try { str = PlatformInput.getInputStream(sFileName); }		 // first try from disc
			catch (Exception e) { str = new ByteArrayInputStream( m_TempBuffer.toByteArray() ); } // fallback: memory
			InputStream is = str;

			int iVersion = is.read();
			if (iVersion >= 0 && (byte)iVersion==siVersion)
			{
				int iNumObjects = is.read();
				// Every handler is reset before parsing, so one with no record in the file ends in
				// its cleared state instead of keeping older data.
				if (iNumObjects >= 0)
				{
					// reset load information
					for (ISaveGameObject obj : m_SaveGameObjects)
						obj.reset();
					
					// read in header
					for (byte x = 0; x < iNumObjects; x++) 
					{
						int iSaveObjectID = is.read();
						if ( iSaveObjectID < 0 || iSaveObjectID > 255)
							throw new IOException("Stream corrupt");
						
						int iSaveObjectVersion = is.read();
						if ( iSaveObjectVersion < 0 || iSaveObjectVersion > 255 )
							throw new IOException("Stream corrupt");
						
						
						// Payload length, used as the mark limit and to skip the record whenever
						// it is not read.
						int iBufferSize = BaseUtil.readInt(is);
						// iterate through registerObjects, and loadFromStream where required
						iteLabel:
						{
							for (ISaveGameObject obj : m_SaveGameObjects)
							{
								if (obj.id() == iSaveObjectID)
								{
									// if required, load now
									if (!obj.loadedManually()) 
									{
										try
										{
											// Marks the payload start so a handler that throws
											// part-way can be rewound, after which control reaches
											// the skip below. A successful read leaves the label
											// without skipping, so the handler must consume
											// exactly its payload for the next header to line up.
											is.mark(iBufferSize);
											obj.read( is, (byte)(iSaveObjectVersion&0xff));
											break iteLabel;
										}
										catch (Exception e)
										{
											PlatformInput.DebugPrint("Error reading SaveObject "+iSaveObjectID + ", recovering...");
											// an error occured, seek to next object from the record's start
											is.reset();
										}
									}
									// Handlers flagged loadedManually, and failed reads, end the
									// search here; their bytes are skipped and the handler stays
									// reset until loadSingleObject reads it.
									break;
								}
							}
							// Also reached for ids with no registered handler, so such records are
							// passed over by their stored length.
							is.skip(iBufferSize);
						}
					}
				}
				else throw new IOException("Stream corrupt");
			}
			else throw new IOException("Invalid version!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A header-level error, such as a bad version or a truncated header, abandons the rest
			// of the stream; handlers read before it keep their data.
			bRetVal = false;
			PlatformInput.DebugPrint("unable to load save game!");
		}
		finally
		{
			try { if (str != null) str.close(); } catch (IOException e) {}
		}
		return bRetVal;
	}
	
	/**
	 * Rescans the stream for one id, resetting and reading only that handler, even if it is
	 * flagged loadedManually. Returns true only when a record with that id was read by a
	 * registered handler without throwing.
	 */
	public boolean loadSingleObject(byte _id)
	{
		PlatformInput.DebugPrint("SaveGame::loadSingleObject("+_id+")");
		InputStream str = null;
		try
		{
			try { str = PlatformInput.getInputStream(sFileName); }		 // first try from disc
			catch (Exception e) { str = new ByteArrayInputStream( m_TempBuffer.toByteArray() ); } // fallback: memory
			InputStream is = str;

			int iVersion = is.read();
			if (iVersion >= 0 && (byte)iVersion==siVersion)
			{
				int iNumObjects = is.read();
				if (iNumObjects >= 0)
				{
					// reset load information
					for (ISaveGameObject obj : m_SaveGameObjects)
					{
						if (obj.id()==_id)
						{
							obj.reset();
							break;
						}
					}
					
					// read in header
					for (byte x = 0; x < iNumObjects; x++) 
					{
						int iSaveObjectID = is.read();
						if ( iSaveObjectID < 0 )
							throw new IOException("Stream corrupt");
						
						int iSaveObjectVersion = is.read();
						if ( iSaveObjectVersion < 0 || iSaveObjectVersion > 255 )
							throw new IOException("Stream corrupt");
						
						
						int iBufferSize = BaseUtil.readInt(is);
						if (_id == iSaveObjectID)
						{
							// iterate through registerObjects, and loadFromStream where required
							for (ISaveGameObject obj : m_SaveGameObjects)
							{
								if (obj.id() == iSaveObjectID)
								{
									// No mark or rewind here: a handler exception goes to the
									// catch below and the method returns false.
									obj.read( is, (byte)(iSaveObjectVersion&0xff));
									return true;
								}
							}
							continue;
						}
						is.skip(iBufferSize);
					}
				}
				else throw new IOException("Stream corrupt");
			}
			else throw new IOException("Invalid version!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try { if (str != null) str.close(); } catch (IOException e) {}
		}
		return false;
	}
}
