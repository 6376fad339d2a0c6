/*
 * Drives the front end in name order through Phone's key and frame helpers, with each case
 * starting wherever the one before left the game. It covers the start-up state and screen size,
 * the logo and title wait, the main menu's wrap-around cursor, the high score and help screens,
 * the sound switch, and keys that count once, after release.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Start, logo and title, the main menu, high scores, help, sound. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends Phone {
	@Test
	public void a_startShowsTheScreenReadsItsSizeAndSeedsHighScores() {
		assertSame(screen, midlet.display.getCurrent());
		assertSame(screen, game.gameScreen);
		assertEquals(2, game.screen);
		assertEquals(96, game.screenWidth);
		assertEquals(65, game.screenHeight);
		// The center is half the size rounded down: 96/2 = 48 and 65/2 = 32.
		assertEquals(48, game.centerX);
		assertEquals(32, game.centerY);
		// The seeded table is ascending, so row 0 holds the lowest name and row 2 the highest
		// score, 90.
		assertEquals("Olaf", BatHunterGame.highScores.getName(0));
		assertEquals(90, BatHunterGame.highScores.getScore(2));
	}

	@Test
	public void b_logoThenTitleWaitsForAnyKey() {
		until(3, 51);
		// until stops on the title's first frame; a key after 29 more frames does nothing, and one
		// frame later it reaches the menu.
		frames(29);
		tap('7');
		assertEquals("a key before Press Any Key shows", 3, game.screen);
		frames(1);
		tap('7');
		assertEquals(4, game.screen);
	}

	@Test
	public void c_menuCyclesFiveItemsBothWays() {
		menu();
		int right = key(Canvas.RIGHT);
		for (int i = 1; i <= 5; i++) {
			// Odd i presses '6' and even i the RIGHT key, so both step right; the fifth step wraps
			// from 4 to 0.
			tap(i % 2 == 0 ? right : '6');
			assertEquals(i % 5, game.menuIndex);
		}
		// LEFT from 0 wraps to 4, and '4' also steps left.
		tap(key(Canvas.LEFT));
		assertEquals(4, game.menuIndex);
		tap('4');
		assertEquals(3, game.menuIndex);
	}

	@Test
	public void d_highScoresShowsTheStoredRowsAndGoesBack() {
		menu();
		// Two steps right reach item 2, which the left soft key opens.
		tap('6');
		tap('6');
		tap(SOFT1);
		assertEquals(6, game.screen);
		// A table opened anew on the Diamond store shows what was written to the store, not just
		// the game's copy in memory.
		HighScoreTable stored = new HighScoreTable("Diamond", 3, 4);
		String[] names = {"Olaf", "Ines", "Remy"};
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], stored.getName(i));
			assertEquals(70 + 10 * i, stored.getScore(i));
		}
		frames(5);
		tap(SOFT2);
		assertEquals(4, game.screen);
	}

	@Test
	public void e_helpTurnsTenPagesAndGoesBack() {
		menu();
		// Two steps left from 0 reach item 3, and '5' selects it.
		tap(key(Canvas.LEFT));
		tap(key(Canvas.LEFT));
		tap('5');
		assertEquals(5, game.screen);
		assertEquals(1, game.helpPage);
		// Going back from page 1 stays on page 1, and twelve steps forward stop at page 10.
		tap('4');
		assertEquals(1, game.helpPage);
		for (int i = 0; i < 12; i++) tap(key(Canvas.RIGHT));
		assertEquals(10, game.helpPage);
		tap('4');
		assertEquals(9, game.helpPage);
		tap(key(Canvas.FIRE));
		assertEquals(4, game.screen);
	}

	@Test
	public void f_soundItemTogglesSound() {
		menu();
		// Item 1 flips soundOn and stays on the menu, so a second FIRE flips it back.
		tap('6');
		tap(key(Canvas.FIRE));
		assertFalse(game.soundOn);
		assertEquals(4, game.screen);
		tap(key(Canvas.FIRE));
		assertTrue(game.soundOn);
	}

	@Test
	public void g_aHeldKeyIsNoTapAndATapIsReadOnce() {
		menu();
		// Three frames with the key held move nothing; the single move comes after release.
		screen.keyPressed(key(Canvas.RIGHT));
		frames(3);
		assertEquals(0, game.menuIndex);
		screen.keyReleased(key(Canvas.RIGHT));
		frames(2);
		assertEquals(1, game.menuIndex);
	}
}
