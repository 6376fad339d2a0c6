import static org.junit.Assert.*;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 16 and 15: the runner pauses and resumes the MIDlet, then Exit ends it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunnerTest extends Phone {
	@BeforeClass
	public static void startGame() throws InterruptedException {
		start();
	}

	@Test
	public void a_pauseThenStartAgainBuildsNothingTwice() {
		midlet.pauseApp();
		assertTrue(screen.isPaused());
		midlet.startApp();
		assertSame(screen, midlet.screen);
		assertSame(game, screen.world);
		assertSame(screen, midlet.display.getCurrent());
	}

	@Test
	public void b_exitReleasesTheScreenAndEndsTheMIDlet() {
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
