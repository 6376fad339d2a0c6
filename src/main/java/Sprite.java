// This class generaly handles all the game elements
public class Sprite {
	// Position, direction, state, animation phase and movement counters
	public int x;
	public int y;
	public int direction;
	public int phase;
	public int state;
	public int pendingTurn;
	public int turnTimer;
	public int turnInterval;
	public int stepCount;
	public int stepLimit;
	
	// Simple sprite initialisation
	public void init(int x, int y, int direction, int state)
		{
		// Resets every field, so a reused sprite carries no earlier state.
		this.x = x;
		this.y = y;
		this.direction = direction;
		this.state = state;
		phase = 0;
		// pendingTurn starts at 99, no turn pending, while the counters start at 0.
		pendingTurn = 99;
		turnTimer = 0;
		turnInterval = 0;
		stepCount = 0;
		stepLimit = 0;
		}

}
