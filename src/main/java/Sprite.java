// This class generaly handles all the game elements
public class Sprite {
	// Position, phase, speed and timer values
	public int x;
	public int y;
	public int speedX;
	public int phase;
	public int speedY;
	public int timer;
	public int frame;
	public int moveCount;
	public int stepCount;
	public int hitCount;
	
	// Simple sprite initialisation
	public void init(int x, int y, int speedX, int speedY)
		{
		// Resets every field, so a reused sprite carries no earlier state.
		this.x = x;
		this.y = y;
		this.speedX = speedX;
		this.speedY = speedY;
		phase = 0;
		// The timer starts at 99 while the other counters start at 0.
		timer = 99;
		frame = 0;
		moveCount = 0;
		stepCount = 0;
		hitCount = 0;
		}

}
