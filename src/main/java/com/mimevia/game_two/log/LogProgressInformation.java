/*
 * Holds the player's persistent progress: seed, difficulty, tank level, experience counters, shop
 * flag and a table of enemy spawn entries. A new game gets a fixed five-entry spawn table. Saved
 * games are written by saveToDisc and read back by loadFromDisc, which sets m_bLoadSuccessfully
 * only after the whole record has been read. LogManager writes this record as part of its own
 * save.
 */
package com.mimevia.game_two.log;

import com.mimevia.game_two.base.SaveGame;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.tools.BaseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LogProgressInformation {

	public final static boolean saveGameExists(){
		SaveGame.ProgressSaveGameHandler handler = (SaveGame.ProgressSaveGameHandler) DspApplication.sInstance.m_SaveGame.getHandler(SaveGame.siSaveObject_Progress);
		// True only when a record was loaded without error and the tank is above level 1, so a
		// level-1 save counts as no save.
		return handler.m_LoadedProgress != null && handler.m_LoadedProgress.m_bLoadSuccessfully && handler.m_LoadedProgress.m_iPlayerTankLvl > 1;
	}
	
	public int m_iSeed;
	public int m_iDifficulty;

	public int m_iPlayerTankLvl;
	//xp fields
	public int m_iExp;
	public int m_iExpNextLvl;
	public int m_iExpToSpend;
	public int m_iExpEarned;
	
	public boolean m_bLoadSuccessfully;
	public boolean m_bIsInShop;
	
	static final int siVersion = 3;
	
	private SpawnInformation[] m_vSpawnInformation;
	
	LogProgressInformation(int _iSeed, int _iDifficulty){
		m_iSeed = _iSeed;
		m_iDifficulty = _iDifficulty;
		m_iPlayerTankLvl = 1;
		m_bIsInShop = false;
		
		// Default table: chances 20, 15, 10, 20 and 20 with max spawns 2, 1, 1, 1 and 1; only the
		// bomber starts at upgrade level 1, the others at the constructor's default of 0.
		m_vSpawnInformation = new SpawnInformation[5];
		m_vSpawnInformation[0] = new SpawnInformation(LogEntity.ECategory.kPlane, LogEntityPlane.kPlane_Bomber);
		m_vSpawnInformation[0].m_iSpawnChance = 20;
		m_vSpawnInformation[0].m_iMaxSpawns = 2;
		m_vSpawnInformation[0].m_iUpgradeLevel = 1;
		m_vSpawnInformation[1] = new SpawnInformation(LogEntity.ECategory.kPlane, LogEntityPlane.kPlane_Launcher);
		m_vSpawnInformation[1].m_iSpawnChance = 15;
		m_vSpawnInformation[1].m_iMaxSpawns = 1;
		m_vSpawnInformation[2] = new SpawnInformation(LogEntity.ECategory.kPlane, LogEntityPlane.kPlane_Bouncer);
		m_vSpawnInformation[2].m_iSpawnChance = 10;
		m_vSpawnInformation[2].m_iMaxSpawns = 1;
		m_vSpawnInformation[3] = new SpawnInformation(LogEntity.ECategory.kMiner, 0);
		m_vSpawnInformation[3].m_iSpawnChance = 20;
		m_vSpawnInformation[3].m_iMaxSpawns = 1;
		m_vSpawnInformation[4] = new SpawnInformation(LogEntity.ECategory.kPlane, LogEntityPlane.kPlane_Kamikaze);
		m_vSpawnInformation[4].m_iSpawnChance = 20;
		m_vSpawnInformation[4].m_iMaxSpawns = 1;
	}
	
	public LogProgressInformation(InputStream _stream)throws IOException{
		loadFromDisc(_stream);
	}
	
    public void saveToDisc(OutputStream output) throws IOException {
    	// Version 3 layout: eight integers, the shop flag, then the spawn entry count and each
    	// entry.
    	BaseUtil.writeInt(output, siVersion);
    	BaseUtil.writeInt(output, m_iSeed);
    	BaseUtil.writeInt(output, m_iDifficulty);;
    	BaseUtil.writeInt(output, m_iPlayerTankLvl);
    	BaseUtil.writeInt(output, m_iExp);
    	BaseUtil.writeInt(output, m_iExpNextLvl);
    	BaseUtil.writeInt(output, m_iExpToSpend);
    	BaseUtil.writeInt(output, m_iExpEarned);
    	BaseUtil.writeBool(output, m_bIsInShop);
    		
		BaseUtil.writeInt(output, m_vSpawnInformation.length);
		for(int i=0; i<m_vSpawnInformation.length; i++){
			m_vSpawnInformation[i].save(output);
		}
     }
    
    private void loadHeader(InputStream _input) throws IOException{
		final int iVersion = BaseUtil.readInt(_input);
		// Versions below 2 are rejected; version 2 has no shop flag, so it defaults to false.
		if (iVersion < 2) {
			throw new IOException("Wrong version!");
		}
    	m_iSeed = BaseUtil.readInt(_input);
    	m_iDifficulty = BaseUtil.readInt(_input);
    	m_iPlayerTankLvl = BaseUtil.readInt(_input);
    	m_iExp = BaseUtil.readInt(_input);
    	m_iExpNextLvl = BaseUtil.readInt(_input);
    	m_iExpToSpend = BaseUtil.readInt(_input);
    	m_iExpEarned = BaseUtil.readInt(_input);
    	if (iVersion >= 3) {
			m_bIsInShop = BaseUtil.readBool(_input);
    	}
    	else {
    		m_bIsInShop = false;
    	}
		int iNumSpawnInfos = BaseUtil.readInt(_input);
		// The array is sized from the stream's count, so the table length follows the saved data
		// rather than the five defaults.
		m_vSpawnInformation = new SpawnInformation[iNumSpawnInfos];
		for(int i=0; i<m_vSpawnInformation .length; i++) {
			m_vSpawnInformation[i] = new SpawnInformation(_input);
		}
    }
    
    public void loadFromDisc(InputStream input) throws IOException{
    	// Stays false if loadHeader throws, so a partly read record is marked unsuccessful.
    	m_bLoadSuccessfully = false;
    	loadHeader(input);
    	m_bLoadSuccessfully = true;
    }
	
	public class SpawnInformation{
		public void save(OutputStream output) throws IOException{
			// The category is stored as its enum ordinal, so reordering ECategory changes how
			// older saves are read.
			BaseUtil.writeInt(output, m_EnemyCategory.ordinal());
			BaseUtil.writeInt(output, m_iSubCategory);
			BaseUtil.writeInt(output, m_iSpawnChance);
			BaseUtil.writeInt(output, m_iMaxSpawns);
			BaseUtil.writeInt(output, m_iUpgradeLevel);
		}
		
		public SpawnInformation(InputStream _input) throws IOException{
			int cat = BaseUtil.readInt(_input);
			// Ordinals outside ECategory's range raise IOException instead of an array index
			// error.
			if (cat < 0 || cat >= LogEntity.ECategory.values().length) {
				throw new IOException("Invalid category: " + cat);
			}
			m_EnemyCategory = LogEntity.ECategory.values()[cat];
			m_iSubCategory = BaseUtil.readInt(_input);
			m_iSpawnChance = BaseUtil.readInt(_input);
			m_iMaxSpawns = BaseUtil.readInt(_input);
			m_iUpgradeLevel = BaseUtil.readInt(_input);
		}
		
		SpawnInformation(LogEntity.ECategory _EnemyCategory, int _iSubCategory){
			m_EnemyCategory = _EnemyCategory;
			m_iSubCategory = _iSubCategory;
			m_iUpgradeLevel = 0;
		}
		
		final LogEntity.ECategory m_EnemyCategory;
		final int m_iSubCategory;
		public int m_iUpgradeLevel;
		
		public int m_iSpawnChance;
		public int m_iMaxSpawns;
	}
	
	public final SpawnInformation[] getSpawnInfos(){
		// Returns the internal array itself, so changes to its entries are written by the next
		// saveToDisc.
		return m_vSpawnInformation;
	}
}
