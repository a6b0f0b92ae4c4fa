/*
 * Shows a shop panel where the player spends experience points on upgrade levels for spawnable
 * items, one item at a time. The constructor picks the first item below level 10 and calls
 * setActiveIdx, which rebuilds the panel for one item: name and description labels, a level and
 * price row, a buy button only when affordable, a background rectangle, a done button and
 * previous/next arrows. Buy, previous and next clicks all end in setActiveIdx, so the panel is
 * rebuilt after each one. Done runs cancel, which hides the ad, may play a max-level animation,
 * saves, removes the panel and unpauses.
 */
package com.mimevia.game_two.ui;

import com.mimevia.game_two.base.GameConstants;
import com.mimevia.game_two.dsp.DspApplication;
import com.mimevia.game_two.log.LogEntityTank;
import com.mimevia.game_two.log.LogManager;
import com.mimevia.game_two.log.LogProgressInformation;
import com.mimevia.game_two.platform.PlatformGLInterface;
import com.mimevia.game_two.platform.PlatformInput;
import com.mimevia.math.Vector2;
import com.mimevia.rdr.RdrMaterial;
import com.mimevia.rdr.RdrPlatformInterface;
import com.mimevia.rdr.RdrRectangle;
import com.mimevia.tools.LinkedList;

public class UiWidgetLevelUp extends UiWidget {
	
	/**
	 * The static tables use the same index as m_vInfos, so every index below m_vInfos.length must
	 * also be below this count.
	 */
	private static final int scfNumItems = 5;
	
	// names, descriptions and prices of the upgradeable items
	private static String[] m_vItemNames = new String[scfNumItems];
	private static String[] m_vItemDescriptions = new String[scfNumItems];
	/**
	 * Cost added per upgrade level already bought; getPrice multiplies it by the current level.
	 */
	private static int[] m_vItemPrice = new int[scfNumItems];
	/**
	 * Base cost of the first upgrade, paid at level 0.
	 */
	private static int[] m_vItemStartPrice = new int[scfNumItems];
	static {
		m_vItemNames[0] = "Bomber";
		m_vItemDescriptions[0] = "drops a bomb when flying over you";
		m_vItemPrice[0] = 30;
		m_vItemStartPrice[0] = 50;
		m_vItemNames[1] = "Launcher";
		m_vItemDescriptions[1] = "launches a missile that follows you a short time";
		m_vItemPrice[1] = 40;
		m_vItemStartPrice[1] = 30;
		m_vItemNames[2] = "Bouncer";
		m_vItemDescriptions[2] = "drops a bomb that bounces the ground before exploding";
		m_vItemPrice[2] = 40;
		m_vItemStartPrice[2] = 40;
		m_vItemNames[3] = "Enemy Tank";
		m_vItemDescriptions[3] = "explosive enemy tank";
		m_vItemPrice[3] = 50;
		m_vItemStartPrice[3] = 40;
		m_vItemNames[4] = "Kamikaze";
		m_vItemDescriptions[4] = "follows player tank for a while";
		m_vItemPrice[4] = 70;
		m_vItemStartPrice[4] = 50;
	}
	
	/**
	 * Index of the shown item; the buy and arrow handlers read it when clicked.
	 */
	private int m_iActiveIdx;
	/**
	 * Spawn infos from the progress data; buyCurrentItem raises their upgrade levels in place.
	 */
	private LogProgressInformation.SpawnInformation[] m_vInfos;
	
	UiWidgetLevelUp(UiWidget _parent) {
		// The panel's origin sits at 15% of the screen width and half its height.
		super(_parent, new Vector2(PlatformGLInterface.siWidth * 0.15f, PlatformGLInterface.siHeight * 0.5f));
		// The ad stays on while the panel is open; cancel turns it off again.
		PlatformInput.SetShowAd(true);
		
		m_vInfos = LogManager.sInstance.m_ProgressInfo.getSpawnInfos();
		
		// If every item is already at level 10, the loop finds nothing and item 0 is shown.
		int iActive = 0;
		for(int i=0; i < m_vInfos.length; ++i) {
			// Level 10 is the cap: setActiveIdx shows the price row and buy button only below it.
			if(m_vInfos[i].m_iUpgradeLevel != 10) {
				iActive = i;
				break;
			}
		}
		setActiveIdx(iActive);
	}
	
	private void setActiveIdx(int _idx) {
		// Calls cleanup on every current child before the widgets for the chosen item are created.
		for(LinkedList<UiWidget>.Node ite = m_vChildren.anchor; ite != null; ite = ite.next) {
			ite.obj.cleanup();
		}
		
		// Layout cursor that starts at 25% of the screen height and moves down by each row's
		// height.
		Vector2 v2Offset = new Vector2(0.0f, 0.25f * PlatformGLInterface.siHeight);
		
		UiWidgetLabel widgetName = new UiWidgetLabel(this, v2Offset, m_vItemNames[_idx], RdrPlatformInterface.sfFontScale * 1.2f);
		widgetName.m_Font.setColor(1.0f, 0.0f, 0.0f);
		v2Offset.y -= widgetName.m_Font.m_v2BoundingSize.y;
		
		UiWidgetLabel widgetDes = new UiWidgetLabel(this, v2Offset, m_vItemDescriptions[_idx], 0.8f * RdrPlatformInterface.sfFontScale, 
				PlatformGLInterface.siWidth * 0.5f);
		widgetDes.m_Font.setColor(0.5f, 0.5f, 0.8f);
		// The description row also adds an 8-unit gap, scaled by the width scale.
		v2Offset.y -= widgetDes.m_Font.m_v2BoundingSize.y + 8.0f * DspApplication.sfWidthScale;
		
		// At level 10 the level, price and buy row is skipped and the cursor does not move down
		// for it.
		if(m_vInfos[_idx].m_iUpgradeLevel < 10) {
			// For example, Launcher at level 3 shows "lvl: 3 price: 150", since 40 * 3 + 30 = 150.
			String szWidgetNextName = "lvl: " + String.valueOf(m_vInfos[_idx].m_iUpgradeLevel) + " price: " + String.valueOf(getPrice(_idx));
			UiWidgetLabel widgetNextName = new UiWidgetLabel(this, v2Offset, szWidgetNextName, RdrPlatformInterface.sfFontScale * 0.8f);
			widgetNextName.m_Font.setColor(0.5f, 0.5f, 0.8f);
			
			// lets tunnel the last element in this one, so that we still can go after the label
			v2Offset.x += widgetNextName.m_Font.m_v2BoundingSize.x + 16.0f * DspApplication.sfWidthScale;
			
			// Kept so that the cursor drops by this row's height once x is reset below.
			final float fBuyHeight = widgetNextName.m_Font.m_v2BoundingSize.y;
			
			// now lets create a button if we got enough point to spend
			if(getPrice(_idx) <= LogManager.sInstance.m_PlayerTank.m_iExpToSpend) {
				final UiWidgetButton widgetBuy = new UiWidgetButton(this, v2Offset, GameConstants.kTexBtnSmall, "buy!", RdrPlatformInterface.sfFontScale * 0.8f);
				((UiWidgetLabel)widgetBuy.m_vChildren.get(0)).m_Font.setColor(0.5f, 0.5f, 0.8f);
				widgetBuy.addObserver(new IUiObserver() {
					
					@Override
					public boolean onClick(UiWidget _widget, Vector2 _v2Click, boolean _bRelease) {
						if(_bRelease) {
							// buyCurrentItem rebuilds the whole panel, so this button is replaced
							// after each purchase.
							buyCurrentItem();
							DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
						}
						return _bRelease;
					}
					
					@Override
					public void onDrag(UiWidget _widget, Vector2 _v2Delta) {
					}
				});
			}
			// Returns to the left margin and moves below the row plus a 16-unit gap.
			v2Offset.x = 0.0f;
			v2Offset.y -= 16.0f * DspApplication.sfWidthScale + fBuyHeight;
		}
		
		// create background:
		final Vector2 v2Max = new Vector2(PlatformGLInterface.siWidth * 0.7f + 8.0f * DspApplication.sfWidthScale, 
				PlatformGLInterface.siHeight * 0.27f + RdrPlatformInterface.sfFontScale * 1.2f);
		// The bottom edge follows the cursor, so the background is shorter when the price row is
		// absent.
		final Vector2 v2Min = new Vector2(-8.0f * DspApplication.sfWidthScale, 
				v2Offset.y - 8.0f * DspApplication.sfWidthScale);
		// Calls cleanup on the rectangle from an earlier rebuild before a new one takes its place.
		if(m_Mesh != null)
			m_Mesh.cleanup();
		m_Mesh = new RdrRectangle(v2Min, v2Max, new RdrMaterial(null));
		
		m_Mesh.setColor(0.8f, 0.8f, 0.4f, 0.7f);
		
		final UiWidgetButton widgetCancel = new UiWidgetButton(this, v2Offset, GameConstants.kTexBtnSmall, "done!", RdrPlatformInterface.sfFontScale * 0.8f);
		((UiWidgetLabel)widgetCancel.m_vChildren.get(0)).m_Font.setColor(0.5f, 0.5f, 0.8f);
		widgetCancel.addObserver(new IUiObserver() {
			
			@Override
			public boolean onClick(UiWidget _widget, Vector2 _v2Click, boolean _bRelease) {
				if(_bRelease) {
					cancel();
					DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
				}
				return _bRelease;
			}
			
			@Override
			public void onDrag(UiWidget _widget, Vector2 _v2Delta) {
				
			}
		});
		
		// previous button
		if(_idx > 0) {
			// The back arrow sits 96 scaled units left of 70% of the width, and the next arrow
			// sits 48 left of it; both are 44 by 32 scaled units.
			v2Offset.x = PlatformGLInterface.siWidth * 0.7f - 48.0f * 2.0f * DspApplication.sfWidthScale;
			final UiWidgetButton widgetBack = new UiWidgetButton(this, v2Offset, 
					v2Offset.getAdded(new Vector2(44.0f * DspApplication.sfWidthScale, 32.0f * DspApplication.sfWidthScale)), GameConstants.kTexBtnTiny, "<", RdrPlatformInterface.sfFontScale * 0.8f);
			((UiWidgetLabel)widgetBack.m_vChildren.get(0)).m_Font.setColor(0.5f, 0.5f, 0.8f);
			widgetBack.addObserver(new IUiObserver() {
				
				@Override
				public boolean onClick(UiWidget _widget, Vector2 _v2Click, boolean _bRelease) {
					if(_bRelease) {
						DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
						// This button exists only when _idx > 0, so the index never goes below 0;
						// the next button likewise only exists below the last index.
						setActiveIdx(m_iActiveIdx - 1);
					}
					return _bRelease;
				}
				
				@Override
				public void onDrag(UiWidget _widget, Vector2 _v2Delta) {
					
				}
			});
		}
		
		// next button
		if(_idx < m_vInfos.length - 1) {
			v2Offset.x = PlatformGLInterface.siWidth * 0.7f - 48.0f * DspApplication.sfWidthScale;
			final UiWidgetButton widgetNext = new UiWidgetButton(this, v2Offset, 
					v2Offset.getAdded(new Vector2(44.0f * DspApplication.sfWidthScale, 32.0f * DspApplication.sfWidthScale)), GameConstants.kTexBtnTiny, ">", RdrPlatformInterface.sfFontScale * 0.8f);
			((UiWidgetLabel)widgetNext.m_vChildren.get(0)).m_Font.setColor(0.5f, 0.5f, 0.8f);
			widgetNext.addObserver(new IUiObserver() {
				
				@Override
				public boolean onClick(UiWidget _widget, Vector2 _v2Click, boolean _bRelease) {
					if(_bRelease) {
						setActiveIdx(m_iActiveIdx + 1);
						DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
					}
					return _bRelease;
				}
				
				@Override
				public void onDrag(UiWidget _widget, Vector2 _v2Delta) {
					
				}
			});
		}
		
		// Set last; the handlers created above read m_iActiveIdx only when clicked, by which time
		// it holds _idx.
		m_iActiveIdx = _idx;
	}
	
	private void buyCurrentItem() {
		// The price is read before the level rises, so the player pays for the upgrade being
		// bought.
		LogManager.sInstance.m_PlayerTank.m_iExpToSpend -= getPrice(m_iActiveIdx);
		++m_vInfos[m_iActiveIdx].m_iUpgradeLevel;
		// The rebuild shows the new level and price and checks again whether a buy button fits.
		setActiveIdx(m_iActiveIdx);
	}
	
	private void cancel() {
		// Undoes the SetShowAd(true) from the constructor.
		PlatformInput.SetShowAd(false);

		// check if the user just reached the last level, which means he just beated the game
		if(LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl == LogEntityTank.siMaxLevel) {
			// yeah! just beated the game!
			UiWidgetLabel widgetCongratulationsForBeating = new UiWidgetLabel(m_Parent, Vector2.Zero, "Maximum Level reached!");
			// Each label starts off the right edge, moves to a point a quarter of its width left
			// of centre, drifts to its centred position, leaves past the left edge and is then
			// removed; the steps take 500, 1000 and 500.
			final Vector2 v2StartPos = new Vector2(PlatformGLInterface.siWidth, PlatformGLInterface.siHeight * 0.5f - widgetCongratulationsForBeating.m_Font.m_v2BoundingSize.y);
			final Vector2 v2Point0 = new Vector2(PlatformGLInterface.siWidth * 0.5f - widgetCongratulationsForBeating.m_Font.m_v2BoundingSize.x * 0.25f, PlatformGLInterface.siHeight * 0.5f - widgetCongratulationsForBeating.m_Font.m_v2BoundingSize.y);
			final Vector2 v2Point1 = new Vector2(PlatformGLInterface.siWidth * 0.5f - widgetCongratulationsForBeating.m_Font.m_v2BoundingSize.x * 0.5f, PlatformGLInterface.siHeight * 0.5f - widgetCongratulationsForBeating.m_Font.m_v2BoundingSize.y);
			final Vector2 v2EndPos = new Vector2(-widgetCongratulationsForBeating.m_Font.m_v2BoundingSize.x, PlatformGLInterface.siHeight * 0.5f - widgetCongratulationsForBeating.m_Font.m_v2BoundingSize.y);
			UiWidgetModifier modifierCongratulations0 = new UiWidgetModifierTranslate(widgetCongratulationsForBeating, v2StartPos, v2Point0, 500.0f);
			UiWidgetModifier modifierCongratulations1 = new UiWidgetModifierTranslate(widgetCongratulationsForBeating, v2Point0, v2Point1, 1000.0f);
			modifierCongratulations0.setNextModifier(modifierCongratulations1);
			UiWidgetModifier modifierCongratulations2 = new UiWidgetModifierTranslate(widgetCongratulationsForBeating, v2Point1, v2EndPos, 500.0f);
			modifierCongratulations1.setNextModifier(modifierCongratulations2);
			modifierCongratulations2.setNextModifier(new UiWidgetModifierKill(widgetCongratulationsForBeating));
			
			// second an advertisement
			UiWidgetLabel widgetAdvertisement = new UiWidgetLabel(m_Parent, Vector2.Zero, "Battle for points!");
			v2StartPos.y = PlatformGLInterface.siHeight * 0.5f + widgetAdvertisement.m_Font.m_v2BoundingSize.y;
			v2Point0.x = PlatformGLInterface.siWidth * 0.5f - widgetAdvertisement.m_Font.m_v2BoundingSize.x * 0.25f;
			v2Point0.y = PlatformGLInterface.siHeight * 0.5f;
			v2Point1.x = PlatformGLInterface.siWidth * 0.5f - widgetAdvertisement.m_Font.m_v2BoundingSize.x * 0.5f;
			v2Point1.y = PlatformGLInterface.siHeight * 0.5f;
			v2EndPos.x = -widgetAdvertisement.m_Font.m_v2BoundingSize.x;
			v2EndPos.y = PlatformGLInterface.siHeight * 0.5f + widgetAdvertisement.m_Font.m_v2BoundingSize.y;
			UiWidgetModifier modifierGoBattleForPoints0 = new UiWidgetModifierTranslate(widgetAdvertisement, v2StartPos, v2Point0, 500.0f);
			UiWidgetModifier modifierGoBattleForPoints1 = new UiWidgetModifierTranslate(widgetAdvertisement, v2Point0, v2Point1, 1000.0f);
			modifierGoBattleForPoints0.setNextModifier(modifierGoBattleForPoints1);
			UiWidgetModifier modifierGoBattleForPoints2 = new UiWidgetModifierTranslate(widgetAdvertisement, v2Point1, v2EndPos, 500.0f);
			modifierGoBattleForPoints1.setNextModifier(modifierGoBattleForPoints2);
			modifierGoBattleForPoints2.setNextModifier(new UiWidgetModifierKill(widgetAdvertisement));
			
			
			++LogManager.sInstance.m_ProgressInfo.m_iPlayerTankLvl;
		}
		// Leaves the shop and saves the upgrades and level before the panel is removed.
		LogManager.sInstance.m_ProgressInfo.m_bIsInShop = false;
		DspApplication.sInstance.m_SaveGame.saveToDisc();
		
		// The panel removes itself before the game is unpaused.
		cleanup();
		LogManager.sInstance.m_bPaused = false;
	}
	
	// returns the PRICE for the NEXT upgrade for the given item
	private int getPrice(int _item) {
		// Price = per-level price × current level + start price. For example, Bomber at level 2
		// costs 30 * 2 + 50 = 110.
		return m_vItemPrice[_item] * m_vInfos[_item].m_iUpgradeLevel + m_vItemStartPrice[_item];
	}

}
