/*
 * Exercises AchievementSaveGameObject on its own, without Android. JUnit builds a new test
 * instance for each method, so each test starts with a fresh object and an empty list of gains.
 * The first test installs a handler that records the class of each achievement that gains, then
 * feeds values through checkLevelUp and onEnemyKilled. The second writes the object to bytes,
 * reads them back into another object, and then feeds it two hand-made streams that read must
 * refuse with an IOException.
 */
package com.mimevia.game_two.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mimevia.tools.BaseUtil;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules by which achievements level up, and their saved form.
 */
public class AchievementRulesTest
{
    private final AchievementSaveGameObject m_Object = new AchievementSaveGameObject();
    private final List<Integer> m_vGained = new ArrayList<>();

    private AchievementSaveGameObject.Achievement achievement(int _iClass)
    {
        return m_Object.getAchievements()[_iClass];
    }

    @Test
    public void levelsFollowEachKindsRule()
    {
        // With no handler, 60 does not count: the later 30 + 30 reaches only level 1, so the first
        // 60 was never added to the total.
        assertFalse("nothing counts without a handler", achievement(AchievementSaveGameObject.kKillCount).checkLevelUp(60));
        m_Object.setAchievementHandler(a -> m_vGained.add(a.m_iClass));

        // kills add up, a level per 50
        achievement(AchievementSaveGameObject.kKillCount).checkLevelUp(30);
        // 30 + 30 = 60, which is past one step of 50, so this second call raises the level to 1
        // and returns true.
        assertTrue(achievement(AchievementSaveGameObject.kKillCount).checkLevelUp(30));
        assertEquals(1, achievement(AchievementSaveGameObject.kKillCount).m_iLevel);

        // a spree keeps its best, a level per 5
        achievement(AchievementSaveGameObject.kKillingSpree).checkLevelUp(11);
        achievement(AchievementSaveGameObject.kKillingSpree).checkLevelUp(3);
        // The best of 11 and 3 is kept: 11 / 5 gives level 2, and the later 3 lowers neither the
        // level nor the stored value.
        assertEquals(2, achievement(AchievementSaveGameObject.kKillingSpree).m_iLevel);
        assertEquals(11f, achievement(AchievementSaveGameObject.kKillingSpree).m_fCurrentValue, 0f);

        // height a level per 4 units, rotations a level per turn either way
        achievement(AchievementSaveGameObject.kFlyHeight).checkLevelUp(9.5f);
        // 9.5 / 4 = 2.375, giving level 2; for rotations, taking a turn as 2π, the value -13
        // counts as 13 / 6.283 ≈ 2.07 turns, also level 2.
        assertEquals(2, achievement(AchievementSaveGameObject.kFlyHeight).m_iLevel);
        achievement(AchievementSaveGameObject.kTankRotations).checkLevelUp(-13f);
        assertEquals(2, achievement(AchievementSaveGameObject.kTankRotations).m_iLevel);

        // each kill of a kind raises its best by one
        for (int i = 0; i < 5; ++i)
            m_Object.onEnemyKilled(AchievementSaveGameObject.kKillsBomber);
        // Five single kills bring bombers to level 1.
        assertEquals(1, achievement(AchievementSaveGameObject.kKillsBomber).m_iLevel);

        // Five records, one for each call that raised a level (kill count, spree, height,
        // rotations, bombers), even where a call raised it by two levels.
        assertEquals(5, m_vGained.size());
    }

    @Test
    public void savedAchievementsReadBackAndBadStreamsAreRefused() throws IOException
    {
        achievement(AchievementSaveGameObject.kFlyHeight).m_iLevel = 3;
        achievement(AchievementSaveGameObject.kFlyHeight).m_fCurrentValue = 12.5f;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        m_Object.write(output);

        AchievementSaveGameObject read = new AchievementSaveGameObject();
        // The stream is read back with version byte 1.
        read.read(new ByteArrayInputStream(output.toByteArray()), (byte) 1);
        assertEquals(3, read.getAchievements()[AchievementSaveGameObject.kFlyHeight].m_iLevel);
        assertEquals(12.5f, read.getAchievements()[AchievementSaveGameObject.kFlyHeight].m_fCurrentValue, 0f);

        ByteArrayOutputStream tooMany = new ByteArrayOutputStream();
        // The stream claims one more achievement than kMax, more than the object has.
        BaseUtil.writeInt(tooMany, AchievementSaveGameObject.kMax + 1);
        ByteArrayOutputStream badType = new ByteArrayOutputStream();
        BaseUtil.writeInt(badType, 1);
        // The stream claims one entry whose type is kMax, one past the last valid index.
        BaseUtil.writeInt(badType, AchievementSaveGameObject.kMax);
        for (ByteArrayOutputStream bad : new ByteArrayOutputStream[] { tooMany, badType })
        {
            try
            {
                read.read(new ByteArrayInputStream(bad.toByteArray()), (byte) 1);
                // Reached only if read returned normally instead of throwing.
                fail("read a bad stream");
            }
            catch (IOException e)
            {
                // refused
            }
        }
    }
}
