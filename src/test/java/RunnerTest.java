/*
 * Checks in name order the title's own timeout and the MIDlet lifecycle. Pausing and starting
 * again keep the same screen, game and current display, and Exit from the menu ends the MIDlet and
 * cancels the screen's repaint timer.
 */
import static org.junit.Assert.*;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The title's timeout; the runner pauses and resumes the MIDlet, Exit ends it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunnerTest extends Phone {
	@Test
	public void a_titleGoesOnToTheMenuByItself() {
		until(3, 51);
		// Counted from the title's first frame, 165 more frames still show it and the next one
		// moves to the menu.
		frames(165);
		assertEquals(3, game.screen);
		frames(1);
		assertEquals(4, game.screen);
	}

	@Test
	public void b_pauseThenStartAgainBuildsNothingTwice() throws InterruptedException {
		midlet.pauseApp();
		assertTrue(screen.isPaused());
		midlet.startApp();
		drain();
		assertSame(screen, midlet.screen);
		assertSame(game, screen.world);
		assertSame(screen, midlet.display.getCurrent());
	}

	@Test
	public void c_exitReleasesTheScreenAndEndsTheMIDlet() {
		// A live timer replaces the cancelled one so that Exit has one to cancel; scheduling on it
		// afterwards must throw.
		Timer timer = screen.timer = new Timer();
		menu();
		tap(key(Canvas.LEFT));
		tap(key(Canvas.FIRE));
		assertNull(MIDletBridge.getMIDletContext(midlet));
		try {
			timer.schedule(new RepaintTask(screen), 1000);
			fail("the repaint timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}
}
