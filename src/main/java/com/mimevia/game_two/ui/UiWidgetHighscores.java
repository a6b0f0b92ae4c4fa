/*
 * Keeps the best medium-difficulty scores as a linked list sorted from most to fewest points,
 * capped at siMaxEntries, and shows each score as a numbered label with a textured backdrop,
 * stacked downward from the widget offset. addHighScore inserts a score and trims the list. It
 * then has updateWidgets build or refresh the labels and makes everything opaque through setAlpha.
 * Hard-difficulty scores are handed to PlatformInput instead of being listed. save and load write
 * and read the version, the count and one level/points pair per entry, in that order.
 */
package com.mimevia.game_two.ui;

import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.log.LogManager;
import com.mimevia.game_two.log.LogWorld;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.game_two.platform.PlatformInput;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrPlatformInterface;
import com.mimevia.rdr.RdrRectangle;
import com.mimevia.tools.BaseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class 
UiWidgetHighscores
    extends UiWidget
{
    /**
     * Multiplied by the platform font scale to size the score labels and the height of v2Max.
     */
    private static final float fFontScale = 0.8f;
    
    /**
     * One node of the score list; widget is the label showing it, created by updateWidgets and
     * cleaned up when the node is trimmed off the tail.
     */
    private class HighscoreEntry
    {
        HighscoreEntry()
        {
            
        }
        
        public HighscoreEntry(int _iPoints, int _iLvl)
        {
            iPoints = _iPoints;
            iLvl = _iLvl;
        }
        
        HighscoreEntry next = null;
        UiWidgetLabel widget = null;
        int iPoints;
        int iLvl;
    }
    
    /**
     * Head of the list, holding the highest score, or null when nothing is kept; m_iEntryCount
     * counts entries added or read and is what save writes as the count.
     */
    HighscoreEntry m_FirstEntry = null;
    int m_iEntryCount = 0;
    
    public final static float sfFullFadeIn = 0.8f;
    
    static final int siMaxEntries = 3;
    
    UiWidgetHighscores()
    {
        // Rows start 4 scaled units from the left at 45% of the screen height and go down from
        // there.
        m_v2Offset = new Vector2(4f * DspApplication.sfWidthScale, PlatformGLInterface.siHeight * 0.45f);
    }
    
    public void addHighScore(int _iPoints, int _iLvl)
    {
        // A zero score is never recorded or reported.
        if(_iPoints == 0)
        {
            return;
        }
        
        // Only the medium and hard difficulty constants are handled; any other difficulty leaves
        // everything unchanged.
        switch(LogManager.sInstance.m_ProgressInfo.m_iDifficulty)
        {
            case LogWorld.siDifficultyMedium:
                ++m_iEntryCount;
                if(m_FirstEntry != null)
                {
                    HighscoreEntry curEntry = m_FirstEntry;
                    HighscoreEntry prevEntry = null;
                    // Skips every entry with at least as many points, so a tie goes below the
                    // older equal score. Example: with 500, 300, 100 stored, adding 300 walks past
                    // 500 and 300 and stops before 100.
                    while(curEntry!=null && _iPoints <= curEntry.iPoints)
                    {
                        prevEntry = curEntry;
                        curEntry = curEntry.next;
                    }
                    
                    HighscoreEntry newEntry = new HighscoreEntry(_iPoints, _iLvl);
                    // No entry was skipped, so the new score is the highest and becomes the head.
                    if(prevEntry==null)
                    {
                        newEntry.next = m_FirstEntry;
                        m_FirstEntry = newEntry;
                    }
                    else
                    {
                        if(prevEntry.next != null)
                            newEntry.next = prevEntry.next;
                        prevEntry.next = newEntry;
                    }
                    
                    // Above the cap the tail, which holds the lowest score, is unlinked and its
                    // label cleaned up. In the example the count reaches 4, so 100 is dropped and
                    // the list becomes 500, 300, 300.
                    if(m_iEntryCount > siMaxEntries)
                    {
                        --m_iEntryCount;
                        curEntry = m_FirstEntry;
                        prevEntry = null;
                        while(curEntry.next != null)
                        {
                            prevEntry = curEntry;
                            curEntry = curEntry.next;
                        }
                        prevEntry.next = null;
                        
                        if(curEntry.widget != null)
                        {
                            curEntry.widget.cleanup();
                            curEntry.widget = null;
                        }
                    }
                }
                else
                {
                    m_FirstEntry = new HighscoreEntry(_iPoints, _iLvl);
                }
                
                // Labels are rebuilt so rows are renumbered and repositioned, then the widget and
                // all its labels are set fully opaque.
                this.updateWidgets();
                this.setAlpha(1.0f);
                break;
            case LogWorld.siDifficultyHard:
                // Hard-difficulty scores are not listed; the score is stored in PlatformInput with
                // the submit flag cleared.
                PlatformInput.siHighScore = _iPoints;
                PlatformInput.sbSubmitHighscore = false;
                break;
        }
    }
    
    public final void load(InputStream is)
    throws IOException
    {
        // A stream written with a different siVersion is rejected with an IOException before any
        // entry is read.
        int iFileVersion = BaseUtil.readInt(is);
        
        if(iFileVersion == siVersion)
        {
            m_iEntryCount = BaseUtil.readInt(is);
            // A stored count of zero returns at once and leaves the current list as it is.
            if(m_iEntryCount == 0)
            {
                return;
            }
            
            // the labels of the entries read before go with them
            for(HighscoreEntry curEntry = m_FirstEntry; curEntry != null; curEntry = curEntry.next)
                if(curEntry.widget != null)
                    curEntry.widget.cleanup();
            // Entries are read in the order save writes them, level before points; the new nodes
            // have no label until updateWidgets runs.
            m_FirstEntry = new HighscoreEntry();
            
            m_FirstEntry.iLvl = BaseUtil.readInt(is);
            m_FirstEntry.iPoints = BaseUtil.readInt(is);
            
            HighscoreEntry prevEntry = m_FirstEntry;
            // At most siMaxEntries nodes are read, counting the head, however large the stored
            // count is.
            for(int i = 1; i<m_iEntryCount && i<siMaxEntries; ++i)
            {
                HighscoreEntry curEntry = new HighscoreEntry();
                curEntry.iLvl = BaseUtil.readInt(is);
                curEntry.iPoints = BaseUtil.readInt(is);
                
                prevEntry.next = curEntry;
                prevEntry = curEntry;
            }
            
            
        }
        else 
            throw new IOException("Wrong version!");
    }
    
    /**
     * Format version written first by save and required by load.
     */
    final static int siVersion = 1;
    public final void save(OutputStream os)
    throws IOException
    {
        BaseUtil.writeInt(os, siVersion);
        
        // The count comes first, then the loop writes one level/points pair per node in list
        // order.
        BaseUtil.writeInt(os, m_iEntryCount);
        
        HighscoreEntry curEntry = m_FirstEntry;
        while(curEntry != null)
        {
            BaseUtil.writeInt(os, curEntry.iLvl);
            BaseUtil.writeInt(os, curEntry.iPoints);
            
            curEntry = curEntry.next;
        }
    }
    
    public void updateWidgets()
    {
        if(m_FirstEntry != null)
        {
            HighscoreEntry curEntry = m_FirstEntry;
            // v2Offset is the running row position, lowered by one font scale per entry; v2Min and
            // v2Max track the vertical span and the widest row.
            Vector2 v2Offset = new Vector2();
            Vector2 v2Min = new Vector2(0f, 0f);
            Vector2 v2Max = new Vector2(0f, RdrPlatformInterface.sfFontScale*fFontScale);
            int iPos = 1;
            while(curEntry != null)
            {
                // Row text such as "1. 500 pts at lvl3", numbered from 1 in list order.
                String sCurText = new StringBuilder()
                    .append(iPos++)
                    .append(". ")
                    .append(curEntry.iPoints)
                    .append(" pts at lvl")
                    .append(curEntry.iLvl).toString();
                
                // Existing labels are reused and moved to their new row, so a score inserted above
                // them shifts their numbers and positions.
                if(curEntry.widget == null)
                    curEntry.widget = new UiWidgetLabel(this, v2Offset, sCurText, RdrPlatformInterface.sfFontScale*fFontScale);
                else
                {
                    curEntry.widget.setText(sCurText);
                    curEntry.widget.m_v2Offset = v2Offset.clone();
                }
                
                // Backdrop rectangle reaching 4 units left of and 2 scaled units below the text
                // origin, and 4 and 2 scaled units beyond the text bounds, textured with kTexBKG0.
                curEntry.widget.m_Mesh = new RdrRectangle(new Vector2(-4f, -2f*DspApplication.sfWidthScale), 
                    curEntry.widget.m_Font.m_v2BoundingSize.getAdded(new Vector2(4f*DspApplication.sfWidthScale, 2f*DspApplication.sfWidthScale)),
                    new RdrMaterial(GameConstants.kTexBKG0) );
                
                v2Min.y = v2Offset.y;
                v2Offset.y -= (RdrPlatformInterface.sfFontScale);
                float fWidth = curEntry.widget.m_Font.m_v2BoundingSize.x;
                if(fWidth>v2Max.x)
                {
                    v2Max.x = fWidth;
                }
                
                curEntry = curEntry.next;
            }
            
        }
    }
    
    @Override
    public void setAlpha(float _fAlpha)
    {
        // Sets the alpha on this widget, then on each row label; every entry must already have a
        // label from updateWidgets.
        super.setAlpha(_fAlpha);
        HighscoreEntry curEntry = m_FirstEntry;
        while(curEntry != null)
        {
            curEntry.widget.setAlpha(_fAlpha);
            curEntry = curEntry.next;
        }
    }
}
