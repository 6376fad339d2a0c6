import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 10 and 11: game over, and name entry when the score beats the lowest high score. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameOverTest extends Phone {
	@BeforeClass
	public static void startGame() throws InterruptedException {
		start();
	}

	/** Loses the last life with this score and waits out the Game Over picture. */
	static void gameOver(int score) {
		play();
		game.score = score;
		game.lives = 1;
		bite();
		until(9, 101);
		assertEquals(0, game.lives);
		frames(300);
		assertEquals(9, game.screen);
		frames(1);
	}

	@Test
	public void a_gameOverWithoutBeatingTheLowestScoreGoesToTheMenu() {
		gameOver(70);
		assertEquals(4, game.screen);
		assertEquals(70, BatHunterGame.highScores.getScore(0));
	}

	@Test
	public void b_nameEntryOkSavesTheNameAndScore() {
		gameOver(95);
		assertEquals(10, game.screen);
		NameEntryForm form = game.nameEntry;
		form.nameField.setString("Zed");
		form.commandAction(form.okCommand, form);
		frames(1);
		assertEquals(4, game.screen);
		HighScoreTable stored = new HighScoreTable("Diamond", 3, 4);
		assertEquals("Zed ", stored.getName(2));
		assertEquals(95, stored.getScore(2));
		assertEquals("Remy", stored.getName(1));
		assertEquals("Ines", stored.getName(0));
	}

	@Test
	public void c_nameEntryCancelLeavesTheTable() {
		gameOver(85);
		NameEntryForm form = game.nameEntry;
		form.nameField.setString("Ann");
		form.commandAction(form.cancelCommand, form);
		frames(1);
		assertEquals(4, game.screen);
		HighScoreTable stored = new HighScoreTable("Diamond", 3, 4);
		assertEquals(80, stored.getScore(0));
		assertEquals("Ines", stored.getName(0));
	}
}
