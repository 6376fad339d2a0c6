import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once in this JVM in MicroEmulator's headless host on the 96x65 screen, stops
 * the screen's repaint timer and then steps the frames and keys by hand, as the emulator does.
 */
public class Phone {
	static final int SOFT1 = -6, SOFT2 = -7;
	static GameMIDlet midlet;
	static GameScreen screen;
	static BatHunterGame game;
	static Graphics graphics;

	@BeforeClass
	public static void start() throws InterruptedException {
		Headless.main(new String[] {"--resizableDevice", "96", "65", "--appclassloader", "system", "GameMIDlet"});
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		screen = midlet.screen;
		game = screen.world;
		for (int i = 0; game.screen == 0 && i < 100; i++) Thread.sleep(20);
		screen.timer.cancel();
		Thread.sleep(100);
		graphics = Image.createImage(96, 65).getGraphics();
	}

	/**
	 * Waits until the host's event thread has run what the game queued (a screen change or a
	 * repaint) and the paint that queues in turn, so that it paints no frame beside the test's.
	 */
	static void drain() throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			CountDownLatch ran = new CountDownLatch(1);
			midlet.display.callSerially(ran::countDown);
			ran.await();
		}
	}

	static void frames(int n) {
		while (n-- > 0) screen.paint(graphics);
	}

	static int key(int gameAction) {
		return screen.getKeyCode(gameAction);
	}

	static void tap(int keyCode) {
		screen.keyPressed(keyCode);
		screen.keyReleased(keyCode);
		frames(1);
	}

	/** Holds a key down for n frames, then lets it go. */
	static void hold(int keyCode, int n) {
		screen.keyPressed(keyCode);
		frames(n);
		screen.keyReleased(keyCode);
	}

	/** Steps frames until the game is in state id, at most max of them. */
	static void until(int id, int max) {
		for (int i = 0; game.screen != id; i++) {
			assertTrue("state " + game.screen + " not " + id, i < max);
			frames(1);
		}
	}

	/** Goes on to the main menu from the logo, title, help, high scores or play. */
	static void menu() {
		for (int i = 0; game.screen != 4; i++) {
			assertTrue("state " + game.screen, i < 1000);
			tap(game.screen == 7 ? SOFT1 : key(Canvas.FIRE));
		}
		while (game.menuIndex != 0) tap(key(Canvas.RIGHT));
	}

	/** Starts level 1 from the menu and runs its intro. */
	static void play() {
		menu();
		tap(key(Canvas.FIRE));
		frames(70);
	}

	/** Puts vamp 0 on the hero outside cooldown and runs the frame that bites. */
	static void bite() {
		game.cooldown = 0;
		game.enemies[0].state = 1;
		game.enemies[0].x = game.player.x - game.offsetX;
		game.enemies[0].y = game.player.y - game.offsetY;
		frames(1);
	}
}
