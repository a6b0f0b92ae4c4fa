/*
 * Global tuning values and lookup indices: physics constants tied to the 125 ms game tick, build
 * flags, achievement type ids, texture slot indices into scTexNames, and audio ids.
 */
package com.mimevia.game_two.base;

import com.mimevia.math.Vector2;

public class GameConstants
{
	//some global values
	public static final Vector2 kGravity = new Vector2(0, -9.81f);
	public static final long kGameTicks = 125;
	/**
	 * Tick length in seconds, 125 / 1000 = 0.125.
	 */
	public static final float kGameTickTime = kGameTicks / 1000.0f;
	/**
	 * Gravity per tick: the (0, -9.81) vector scaled by the 0.125 s tick length.
	 */
	public static final Vector2 kGravityScaled = kGravity.getScaled(kGameTickTime);

	public static final Vector2 kWind = new Vector2(-0.341f, 0.f);

	public static final float kAirFriction = -0.1875f;
	
	public static final String kGameTitle = "Battle Aerobics";

	public static boolean sbTutorialShown = false;

	//Achievements
	public static final int kKillingSpree = 0;
	public static final int kFlyHeight = 1;
	public static final int kKillCount = 2;
	public static final int kTankRotations = 3;
	public static final int kMax = 4;

	public static final boolean kLite = true;
	public static final boolean kRelease = true;
	
	/**
	 * Texture slot indices; the achievement icons come first, each at its AchievementSaveGameObject
	 * type, then buttons, then the remaining images.
	 */
	public static final int kTexAchievement_spree = 0;
	public static final int kTexAchievement_height = 1;
	public static final int kTexAchievement_kills = 2;
	public static final int kTexAchievement_rotate = 3;
	public static final int kTexAchievement_bomber = 4;
	/**
	 * Bouncer is 6 and launcher 5, declared out of order but matching both the achievement type
	 * ids and the file order in scTexNames.
	 */
	public static final int kTexAchievement_bouncer = 6;
	public static final int kTexAchievement_launcher = 5;
	public static final int kTexAchievement_kamikaze = 7;
	public static final int kTexAchievement_tank = 8;
	
	/**
	 * Button textures follow directly after the nine achievement icons.
	 */
	public static final int kTexBtnLarge = 9;
	public static final int kTexBtnSmall = 10;
	public static final int kTexBtnTiny = 11;
	
	public static final int kTexBKG0 = 12;
	public static final int kTexCheckbox = 13;
	public static final int kTexBullet = 14;
	public static final int kTexDirt = 15;
	public static final int kTexExplosion = 16;
	public static final int kTexLandscape = 17;
	public static final int kTexLogo0 = 18;
	public static final int kTexLogo1 = 19;
	public static final int kTexMiner = 20;
	public static final int kTexPick = 21;
	public static final int kTexPlaneBomber = 22;
	public static final int kTexPlaneBouncer = 23;
	public static final int kTexPlaneKamikaze = 24;
	public static final int kTexPlaneLauncher = 25;
	public static final int kTexShadow = 26;
	public static final int kTexSmoke = 27;
	public static final int kTexTank = 28;
	public static final int kTexTutorial1 = 29;
	public static final int kTexTutorial2 = 30;
	public static final int kTexTutorial3 = 31;
	public static final int kTexTutorial4 = 32;
	public static final int kTexTutorial5 = 33;
	public static final int kTexTutorial6 = 34;
	public static final int kTexFont = 35;
	public static final int kTexLogo = 36;
	public static final int kTexLoading = 37;
	public static final int kTexMax = 36;

	/**
	 * Each file name sits at the position given by its kTex index, so the array order must follow
	 * those values.
	 */
	public static String[] scTexNames = {
		"achievement_spree.png",
		"achievement_height.png",
		"achievement_kills.png",
		"achievement_rotate.png",
		"achievement_bomber.png",
		"achievement_launcher.png",
		"achievement_bouncer.png",
		"achievement_kamikaze.png",
		"achievement_tank.png",
		"button_large.png",
		"button_small.png",
		"button_tiny.png",
		"background.png",
		"Checkbox.png",
		"bullet.png",
		"Dirt.png",
		"Explosion.png",
		"LandscapeBkg1.png",
        "logo0.png",
		"logo1.png",
		"Miner.png", 
        "Pick.png",
        "Bomber.png",
        "Bouncer.png",
        "Kamikaze.png",
		"Launcher.png",
        "shadow.png",
        "Smoke.png",
		"Tank2.png",
        "step1.png",
		"step2.png",
        "step3.png",
		"step4.png",
        "step5.png",
		"step6.png",
		"Skia.png",
        "logo.png",
        "loader.png"
    };

	/**
	 * Sound ids: effects occupy 0..6, and kAudio_FXMax, 7, is both their count and the first music
	 * id.
	 */
	public static final int kAudio_Alarm = 0;
	public static final int kAudio_click = 1;
	public static final int kAudio_Explosion_1 = 2;
	public static final int kAudio_Explosion_2 = 3;
	public static final int kAudio_Explosion_3 = 4;
	public static final int kAudio_Logo = 5;
	public static final int kAudio_Tank_die = 6;
	public static final int kAudio_FXMax = 7;
	
	public static final int kAudio_Music_loop_1 = 7;
	public static final int kAudio_Music_loop_2 = 8;
	/**
	 * Total number of sounds, the seven effects plus two music loops.
	 */
	public static final int kAudio_Max = 9;
}
