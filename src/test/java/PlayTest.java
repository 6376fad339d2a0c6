/*
 * Plays level 1 and beyond through Phone's helpers, setting game fields directly to reach each
 * case quickly. It covers the intro, walking and scrolling, pickups, the vamp and bat cycle with
 * its landing and turning rules, bites and cooldown, level clear and tile set changes, pause, and
 * stale held keys. Each case begins with menu() or play(), which reach the menu from any state, so
 * the cases do not depend on their order.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A level, pickups, vamps and bats, bites, level clear and pause; and their rules. */
public class PlayTest extends Phone {
	/**
	 * Reads the top-left pixel of tile image 1 as 0xRRGGBB, with alpha dropped, to tell which tile
	 * set is loaded.
	 */
	static int wallColour() {
		int[] rgb = new int[1];
		game.tileImages[1].image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** Marks every target taken and runs the level clear banner into the next level's intro. */
	static void clearLevel() {
		// With the taken count at the target, the next frame starts the clear; until then waits
		// through the banner into the intro, at most 100 frames.
		game.takenCount = game.targetCount;
		frames(1);
		until(7, 101);
	}

	@Test
	public void playGameRunsTheIntroThenTheHeroWalksAndTheMapScrolls() {
		menu();
		tap(key(Canvas.FIRE));
		assertEquals(7, game.screen);
		assertEquals(1, game.level);
		assertEquals(3, game.lives);
		assertEquals(6, game.tiles[12]);
		assertEquals(0xa52a2a, wallColour());
		// The hero stays at y 6 through the intro; once he walks down, the map scrolls by offsetY.
		hold(key(Canvas.DOWN), 69);
		assertEquals(6, game.player.y);
		hold(key(Canvas.DOWN), 10);
		assertEquals(20, game.player.y);
		assertEquals(-6, game.offsetY);
	}

	@Test
	public void walkingOverADiamondOrPotionTakesIt() {
		play();
		// Level 1 has 57 targets. A few frames of DOWN take the diamond at tile 27, which turns
		// into tile 8 and scores 1.
		assertEquals(57, game.targetCount);
		hold(key(Canvas.DOWN), 5);
		assertEquals(1, game.score);
		assertEquals(1, game.takenCount);
		assertEquals(8, game.tiles[27]);
		frames(1);
		assertEquals("a taken tile scores once", 1, game.score);
		// Tile 4 put back under the hero is taken as a potion: it gives no score but sets cooldown
		// to 160 and shows the overlay.
		game.tiles[27] = 4;
		frames(1);
		assertEquals(8, game.tiles[27]);
		assertEquals(160, game.cooldown);
		assertEquals(1, game.potionOverlay);
		assertEquals(1, game.score);
	}

	@Test
	public void vampsWalkBecomeBatsFlyDiagonallyAndLandBack() {
		play();
		// A huge cooldown keeps bites off, so the vamp runs its whole cycle undisturbed.
		game.cooldown = 1 << 20;
		Sprite vamp = game.enemies[0];
		StringBuffer states = new StringBuffer().append(vamp.state);
		// A state is recorded only when it changes, so walk, the two bat states, landing and walk
		// again give 12341, within 3000 frames.
		for (int i = 0; i < 3000 && states.length() < 5; i++) {
			int x = vamp.x, y = vamp.y;
			frames(1);
			// Only frames that begin and end in flight are checked, since a flying bat moves on
			// both axes every frame.
			if (vamp.state == 3 && states.charAt(states.length() - 1) == '3') {
				assertTrue("diagonal", vamp.x != x && vamp.y != y);
			}
			if (vamp.state != states.charAt(states.length() - 1) - '0') states.append(vamp.state);
		}
		assertEquals("12341", states.toString());
	}

	@Test
	public void aVampBecomesABatAfterItsStepsAndABatLandsOnlyOnAWalkableTile() {
		play();
		game.cooldown = 1 << 20;
		Sprite vamp = game.enemies[2];
		// Two steps short of its limit, the vamp walks one more frame and enters state 2 on the
		// next.
		vamp.stepCount = vamp.stepLimit - 2;
		frames(1);
		assertEquals(1, vamp.state);
		frames(1);
		assertEquals(2, vamp.state);
		// A bat flying over a wall at (26, 30) keeps flying; at (10, 30) it lands.
		vamp.state = 3;
		vamp.direction = 2;
		vamp.x = 26;
		vamp.y = 30;
		frames(1);
		assertEquals("over a wall", 3, vamp.state);
		vamp.x = 10;
		vamp.y = 30;
		frames(1);
		assertEquals(4, vamp.state);
	}

	@Test
	public void aVampWalkingSouthToAJunctionTurnsTowardTheHero() {
		play();
		game.cooldown = 1 << 20;
		Sprite vamp = game.enemies[1];
		// Placed at (80, 132) heading in direction 6 with turnTimer 0, the vamp must take the
		// junction and turn within ten frames.
		vamp.x = 80;
		vamp.y = 132;
		vamp.direction = 6;
		vamp.turnTimer = 0;
		for (int i = 0; vamp.direction == 6 && i < 10; i++) frames(1);
		assertEquals("east, toward the hero", 3, vamp.direction);
	}

	@Test
	public void aBiteCostsALifeAfterTheAnimation() {
		play();
		bite();
		// The bite sets the hero to state 2 and the vamp to 0; the life goes on the 100th frame,
		// then the hero walks again with 90 frames of cooldown.
		assertEquals(2, game.player.state);
		assertEquals(0, game.enemies[0].state);
		frames(99);
		assertEquals(3, game.lives);
		frames(1);
		assertEquals(2, game.lives);
		assertEquals(1, game.player.state);
		assertEquals(90, game.cooldown);
	}

	@Test
	public void biteIsIgnoredDuringCooldownAndBoxesMayOverlapALittle() {
		play();
		bite();
		game.player.state = 1;
		game.cooldown = 5;
		game.enemies[0].state = 3;
		game.enemies[0].x = game.player.x - game.offsetX;
		game.enemies[0].y = game.player.y - game.offsetY;
		frames(1);
		assertEquals(1, game.player.state);
		// rectsOverlap takes x, y, width and height for each box; 16-pixel boxes 11 apart on both
		// axes overlap, but 12 apart on either axis do not.
		assertTrue(game.rectsOverlap(0, 0, 16, 16, 11, 11, 16, 16));
		assertFalse(game.rectsOverlap(0, 0, 16, 16, 12, 0, 16, 16));
		assertFalse(game.rectsOverlap(0, 0, 16, 16, 0, -12, 16, 16));
	}

	@Test
	public void takingTheLastDiamondClearsTheLevelAndStartsTheNext() {
		play();
		// One short of the target, the diamond that DOWN reaches ends the level, and state 8 shows
		// before the next intro.
		game.takenCount = game.targetCount - 1;
		hold(key(Canvas.DOWN), 5);
		assertEquals(8, game.screen);
		until(7, 101);
		assertEquals(2, game.level);
		// Score carries over, while the map, hero position, scroll and taken count reset for level
		// 2.
		assertEquals(1, game.score);
		assertEquals(4, game.tiles[56]);
		assertEquals(6, game.player.y);
		assertEquals(-32, game.offsetX);
		assertEquals(0, game.takenCount);
		assertEquals(57, game.targetCount);
		// From level 8, two clears reach level 10, where vamp 4 is still in state 0.
		game.level = 8;
		clearLevel();
		clearLevel();
		assertEquals(10, game.level);
		assertEquals(0, game.enemies[4].state);
	}

	@Test
	public void levelsSixAndOneAfterFifteenChangeTheTiles() {
		play();
		// Clearing level 5 gives level 6 and new wall colours; clearing 15 gives 15 % 15 + 1 = 1
		// and the first tile set again.
		int[] levels = {5, 15};
		int[] colours = {0x7e7e7e, 0xa52a2a};
		for (int i = 0; i < 2; i++) {
			game.level = levels[i];
			clearLevel();
			assertEquals(levels[i] % 15 + 1, game.level);
			assertEquals(colours[i], wallColour());
		}
	}

	@Test
	public void pauseMenuContinuesOrQuitsAndLeftSoftKeyQuits() {
		play();
		// '1' pauses the game; while paused, DOWN leaves the hero at y 6, and FIRE continues.
		tap('1');
		assertTrue(game.paused);
		hold(key(Canvas.DOWN), 5);
		assertEquals(6, game.player.y);
		tap(key(Canvas.FIRE));
		assertFalse(game.paused);
		tap(SOFT2);
		assertTrue(game.paused);
		// From the pause menu, '6' then '5' quit to the main menu with its cursor on item 0.
		tap('6');
		tap('5');
		assertEquals(4, game.screen);
		assertEquals(0, game.menuIndex);
		tap(key(Canvas.FIRE));
		// The left soft key is ignored during the intro and state 7 stays; 40 frames later the
		// same key quits to the menu.
		tap(SOFT1);
		assertEquals("not during the intro", 7, game.screen);
		frames(40);
		tap(SOFT1);
		assertEquals(4, game.screen);
	}

	@Test
	public void aKeyHeldIntoANewStateMustBePressedAgain() {
		menu();
		// DOWN held from the menu into the level does not move the hero even after the intro; only
		// a fresh press does, 2 pixels in one frame.
		screen.keyPressed(key(Canvas.DOWN));
		tap(key(Canvas.FIRE));
		frames(80);
		assertEquals(6, game.player.y);
		hold(key(Canvas.DOWN), 1);
		assertEquals(8, game.player.y);
	}
}
