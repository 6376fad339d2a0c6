/*
 * Passes control between the MIDlet and the game at start and exit. showAtStart runs GameMIDlet's
 * two start steps, and showAtEnd ends the MIDlet through notifyDestroyed. The settings passed to
 * the constructor are not kept, and the canvas, thread and listener methods do nothing.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class VSERV_BCI_CLASS_000 extends Canvas implements Runnable, CommandListener ,PlayerListener{	
	public MIDlet midlet;
	public VSERV_BCI_CLASS_000 (MIDlet midlet,Hashtable conf) {this.midlet = midlet;};
	private Hashtable settings = new Hashtable();
	/**
	 * The flag is static, so it holds across instances: only the first showAtStart call in the
	 * process builds and resumes the game.
	 */
	private static boolean startInstanceAlreadyRunning = false;
	private void reset() {}
	public void showAtStart()
	{
		if (startInstanceAlreadyRunning)
		{
			return;
		}
		startInstanceAlreadyRunning = true;
		((GameMIDlet)midlet).VSERV_BCI_orgApp_Start_000();
		((GameMIDlet)midlet).VSERV_BCI_orgApp_Start_001();
	}

	public void showAtEnd()
	{
		midlet.notifyDestroyed();
	}

	protected void paint(Graphics g) {}

	public void run() {}

	public void commandAction(Command c, Displayable d) {}

	public void playerUpdate(Player player, String event, Object eventData) {}
}
