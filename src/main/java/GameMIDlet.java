/*
 * Starts the game through a helper object, turns menu commands into screen and sound changes, and
 * shuts down through that same helper. startApp fills a settings table and calls showAtStart,
 * which runs VSERV_BCI_orgApp_Start_000 and then VSERV_BCI_orgApp_Start_001 once. This order means
 * the screen exists before it is resumed. Every later handler dereferences screen, so each one
 * relies on that first step having run. destroyApp stops the repaint timer and ends the MIDlet
 * through showAtEnd.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

// This is the game MIDlet class
public class GameMIDlet extends MIDlet implements CommandListener {
	
	/**
	 * The table is rebuilt on each start or end call, and the start and end entries use different
	 * key names.
	 */
	static Hashtable vservConfigHashTable;
	private Command exitCommand;
	private Command stopGoCommand;
	private Command soundOnCommand;
	private Command soundOffCommand;
	private Command helpCommand;
	private Command aboutCommand;
	GameScreen screen;
	Display display;

public void VSERV_BCI_orgApp_Start_000() {
		exitCommand = new Command("Exit", Command.EXIT, 99);
		stopGoCommand = new Command("Stop/Go", Command.SCREEN, 1);
		soundOnCommand = new Command("Sound: ON", Command.SCREEN, 1);
		soundOffCommand = new Command("Sound: OFF", Command.SCREEN, 1);
		helpCommand = new Command("Help", Command.HELP, 2);
		aboutCommand = new Command("About", Command.HELP, 30);
		display = Display.getDisplay(this);
		screen = new GameScreen(display);
		screen.midlet = this;
}
/**
 * The screen starts paused, so this sets it running and makes it the current display. A later call
 * while it is running does nothing.
 */
public void VSERV_BCI_orgApp_Start_001() {
		screen.resume();
}

public void pauseApp()
		{
		screen.pause();
		}

public void destroyApp(boolean unconditional)
		{
		screen.release();
		 vservConfigHashTable = new Hashtable();
		 vservConfigHashTable.put("appId_end", "498");
		 vservConfigHashTable.put("showAt", "both");
		 vservConfigHashTable.put("categoryId", "23");
		 vservConfigHashTable.put("viewMandatory_end", "true");
		 (new VSERV_BCI_CLASS_000(this,vservConfigHashTable)).showAtEnd();;
		}	

public void commandAction(Command c, Displayable d)
		{
		// Stop/Go toggles pause, Help only pauses, and About does nothing.
		if(c == stopGoCommand)
			{
			if ( screen.isPaused() )
				{
				screen.resume();
				}
			else
				{
				screen.pause();
				}
			}
		else if(c == helpCommand)
			{
			screen.pause();
			}
		else if(c == exitCommand)
			{
			destroyApp(false);
			 vservConfigHashTable = new Hashtable();
			 vservConfigHashTable.put("appId_end", "498");
			 vservConfigHashTable.put("showAt", "both");
			 vservConfigHashTable.put("categoryId", "23");
			 vservConfigHashTable.put("viewMandatory_end", "true");
			 (new VSERV_BCI_CLASS_000(this,vservConfigHashTable)).showAtEnd();;
			}
			
		else if(c == aboutCommand)
			{
			}
			
		else if(c == soundOnCommand)
			{
			screen.world.soundOn = true;
			// Swapping the two commands keeps the menu offering the opposite of the setting just
			// chosen.
			screen.removeCommand(soundOnCommand);
			screen.addCommand(soundOffCommand);
			}
				
		else if(c == soundOffCommand)
			{
			screen.world.soundOn = false;
			screen.removeCommand(soundOffCommand);
			screen.addCommand(soundOnCommand);
			}
		}

/**
 * A second startApp, such as after pauseApp, hits the static flag in showAtStart and returns
 * early, so the game stays paused until Stop/Go is chosen.
 */
protected void startApp()
		{
		 vservConfigHashTable = new Hashtable();
		 vservConfigHashTable.put("showAt", "both");
		 vservConfigHashTable.put("appId_start", "498");
		 vservConfigHashTable.put("categoryId", "23");
		 vservConfigHashTable.put("viewMandatory_start", "true");
		 (new VSERV_BCI_CLASS_000(this,vservConfigHashTable)).showAtStart();;
 }
}
