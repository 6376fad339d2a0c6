import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

class GameScreen extends FullCanvas 
{
public BatHunterGame world;
GameMIDlet midlet;
Display display;
Timer timer;
public RepaintTask repaintTask;
int width, height;
/**
 * The screen starts paused so that the first resume() brings it to the front.
 */
boolean paused = true;

public GameScreen(Display display)
	{
	this.display = display;
	world = new BatHunterGame();
	world.gameScreen = this; // Get a handle for myself
	timer = new Timer();
	repaintTask = new RepaintTask(this);
	// Repaints every 45 ms (about 22 frames per second) from the moment of construction, whether
	// the game is paused or not.
	timer.schedule(repaintTask, 0, 45);
	// The size is read once here and is not updated afterwards.
	width = getWidth();
	height = getHeight();
	}

protected void paint(Graphics g)
	{
	// Draw a black background
	// Only the clip area is cleared before the world draws over it.
	g.setColor(0);
	g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
	
	world.render(g);
	}

public void keyPressed(int keyCode)
	{
	// UI key!
	if( keyCode == FullCanvas.KEY_SOFTKEY2 )
		{
		// Soft keys are passed on as the fixed codes 120 and 121, and keyReleased must use the
		// same codes.
		world.holdKey(120);
		return;
		}
		// Map this key to a game command
	else if( keyCode == FullCanvas.KEY_SOFTKEY1 )
		{
		world.holdKey(121);
		return;
		}
	
	// A standard gaming key
	if( getGameAction(keyCode) != 0 )
		{
		// A game action takes priority over the raw key code. Other keys with a negative code are
		// dropped.
		world.holdKey(getGameAction(keyCode));
		}
		
		// An alpha-numeric keypad key
	else
		if( keyCode > 0 )
			{
	world.holdKey(keyCode);
	}
	}

public void keyReleased(int keyCode)
	{
	// UI key!
	if( keyCode == FullCanvas.KEY_SOFTKEY2 )
		{
		world.releaseKey(120);
		return;
		}
		// Map this key to a game command
	
	else if( keyCode == FullCanvas.KEY_SOFTKEY1 )
		{
		world.releaseKey(121);
		return;
		}
	
	// A standard gaming key
	if( getGameAction(keyCode) != 0 )
		{
		world.releaseKey(getGameAction(keyCode));
		}
		
		// An alpha-numeric keypad key
	else
		if( keyCode > 0 )
			{
	world.releaseKey(keyCode);
	}
	}
	
public void release()
	{
	timer.cancel();
	}

public boolean isPaused()
	{
	return paused;	
	}
	
public void pause()
	{
	if( !paused )
		{
		paused = true;
		}
	// Repaints even when the game is already paused.
	repaint();
	}

public void resume()
	{
	if( paused )
		{
		paused = false;
		// Only a change from paused to running brings the screen to the front.
		display.setCurrent(this);
		}
	}
}
