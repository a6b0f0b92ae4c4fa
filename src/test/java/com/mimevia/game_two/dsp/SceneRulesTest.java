/*
 * Builds the real activity with Robolectric, takes the GLSurfaceView's private renderer by
 * reflection, and calls its surface callbacks with the GLDevice's gl at 480 × 320. It then stops
 * the renderer's update thread, so that only the test moves the log and the scene. Each test works
 * on a newly created LogManager and a DspScene built after it. @After releases the log before
 * tearing the activity down. The tests cover drawn positions blended between log steps, the
 * per-type particle limits, and when a node for a cleaned-up entity leaves the scene.
 */
package com.mimevia.game_two.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.opengl.GLSurfaceView;

import com.mimevia.android.battleaerobics_lite.BattleAerobics;
import com.mimevia.android.battleaerobics_lite.R;
import com.mimevia.game_two.base.BaseTimer;
import com.mimevia.game_two.dsp.DspParticleEngine.EParticleType;
import com.mimevia.game_two.log.LogEntity;
import com.mimevia.game_two.log.LogEntityTank;
import com.mimevia.game_two.log.LogManager;
import com.mimevia.game_two.log.LogWorld;
import com.mimevia.game_two.platform.PlatformTweakables;
import com.mimevia.math.Vector2;
import com.mimevia.stubs.GLDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Rules the scene classes hold, on a scene of a fresh log in the running app, started as the GL
 * thread starts it (with the GL stand-in); the game's update thread is stopped, so that only the
 * test moves the log and the scene.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest
{
    private final GLDevice m_Device = new GLDevice();
    private ActivityController<BattleAerobics> m_Controller;
    private DspScene m_Scene;

    @Before
    public void start() throws ReflectiveOperationException
    {
        m_Controller = Robolectric.buildActivity(BattleAerobics.class).setup();
        // The renderer is held in a private field of GLSurfaceView, so it is read by reflection.
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(m_Controller.get().findViewById(R.id.glsurfaceview), "mRenderer");
        renderer.onSurfaceCreated(m_Device.gl, null);
        renderer.onSurfaceChanged(m_Device.gl, 480, 320);
        Object thread = field(renderer, "m_UpdateThread");
        // stop is found by name on the thread's runtime class, since that type is not named in
        // this file.
        thread.getClass().getMethod("stop").invoke(thread);
        LogManager.create(1, 0);
        m_Scene = new DspScene();
    }

    @After
    public void close()
    {
        LogManager.sInstance.release();
        m_Controller.pause().stop().destroy();
    }

    @Test
    public void drawnPositionLiesBetweenTheLastTwoStepsByTheTimerWeight()
    {
        LogEntityTank tank = LogManager.sInstance.m_PlayerTank;
        DspRenderableLogEntity node = (DspRenderableLogEntity) m_Scene.getNode(tank);
        // two log steps move the tank, the second by (4, 2)
        Vector2 v2From = tank.m_v2Position.getAdded(1, 0);
        for (Vector2 v2To : new Vector2[] { v2From, v2From.getAdded(4, 2) })
        {
            tank.setPosition(v2To);
            LogManager.sInstance.m_iStep++;
            m_Scene.update();
        }
        BaseTimer.sInstance.m_fWeight = 0.25f;
        m_Scene.update();
        assertEquals(v2From.x + 1, node.m_v2Position.x, 1e-4f);
        assertEquals(v2From.y + 0.5f, node.m_v2Position.y, 1e-4f);
        // a late update draws the last step, never past it
        BaseTimer.sInstance.m_fWeight = 1.6f;
        m_Scene.update();
        assertEquals(v2From.x + 4, node.m_v2Position.x, 1e-4f);
    }

    @Test
    public void particlesBeyondTheLimitOfTheirTypeAreDropped() throws ReflectiveOperationException
    {
        DspParticleEngine engine = m_Scene.m_ParticleEngine;
        // 100 fire particles is more than the fire limit, so the surplus must be dropped.
        for (int i = 0; i < 100; ++i)
            engine.createParticle(EParticleType.kPartType_Fire, 1000, 0, 0, 0, 0);
        engine.createExplosion(EParticleType.kPartType_Debris, new Vector2(), LogWorld.v2Normal, 3f, 100, 1, 2);
        assertEquals(PlatformTweakables.ParticleEngine_MaxFireParts, count(engine, EParticleType.kPartType_Fire));
        // Debris counts against ParticleEngine_MaxDirtParts.
        assertEquals(PlatformTweakables.ParticleEngine_MaxDirtParts, count(engine, EParticleType.kPartType_Debris));
        // Smoke stays at 0, so dropped particles do not spill over into another type.
        assertEquals(0, count(engine, EParticleType.kPartType_Smoke));
    }

    @Test
    public void nodeLeavesTheSceneAtTheUpdateAfterItsEntityIsCleanedUp()
    {
        LogEntity miner = LogManager.sInstance.createEntity(LogEntity.ECategory.kMiner, 0, new Vector2(5, 1.4f));
        assertNotNull(m_Scene.getNode(miner));
        miner.cleanup();
        // kept for the frames drawn before the next update
        assertNotNull(m_Scene.getNode(miner));
        m_Scene.render();
        m_Scene.update();
        assertNull(m_Scene.getNode(miner));
        // Only the cleaned-up entity's node is removed; the player tank's node stays.
        assertNotNull(m_Scene.getNode(LogManager.sInstance.m_PlayerTank));
    }

    private static int count(DspParticleEngine _Engine, EParticleType _eType) throws ReflectiveOperationException
    {
        // The sets are indexed by enum ordinal, so m_vSets must follow the order in which the enum
        // declares its types.
        return ((DspParticleEngine.ParticleSet[]) field(_Engine, "m_vSets"))[_eType.ordinal()].m_iCount;
    }

    private static Object field(Object _Object, String _sName) throws ReflectiveOperationException
    {
        // getDeclaredField searches only the object's runtime class, so a field declared in a
        // superclass is not found.
        Field field = _Object.getClass().getDeclaredField(_sName);
        field.setAccessible(true);
        return field.get(_Object);
    }
}
