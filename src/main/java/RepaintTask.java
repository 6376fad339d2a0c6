import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

// Timer task that repaints the canvas on each tick
public class RepaintTask extends TimerTask {
	Canvas canvas;

	public RepaintTask(Canvas canvas)
		{
		this.canvas = canvas;
		}

	/**
	 * Runs on the timer thread. repaint() only queues a paint request.
	 */
	public void run()
		{
		canvas.repaint();
		}
}
