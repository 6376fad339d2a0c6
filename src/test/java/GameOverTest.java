import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Game over, and name entry when the score beats the lowest high score. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameOverTest extends Phone {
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

	/** Ends a game with this score, types the name and gives OK or CANCEL; reads the store anew. */
	static HighScoreTable enterName(int score, String name, boolean ok) throws InterruptedException {
		gameOver(score);
		assertEquals(10, game.screen);
		NameEntryForm form = game.nameEntry;
		form.nameField.setString(name);
		form.commandAction(ok ? form.okCommand : form.cancelCommand, form);
		drain();
		frames(1);
		assertEquals(4, game.screen);
		return new HighScoreTable("Diamond", 3, 4);
	}

	@Test
	public void b_nameEntryOkSavesTheNameAndScore() throws InterruptedException {
		HighScoreTable stored = enterName(95, "Zed", true);
		assertEquals("Zed ", stored.getName(2));
		assertEquals(95, stored.getScore(2));
		assertEquals("Remy", stored.getName(1));
		assertEquals("Ines", stored.getName(0));
	}

	@Test
	public void c_nameEntryCancelLeavesTheTable() throws InterruptedException {
		HighScoreTable stored = enterName(85, "Ann", false);
		assertEquals(80, stored.getScore(0));
		assertEquals("Ines", stored.getName(0));
	}
}
