import com.nokia.mid.sound.Sound;

// This is the sound effects player class
public class SoundPlayer  {
	/**
	 * Holds the clip most recently started by every play method except playPotionClip. It is null
	 * until one of them runs, so stop() needs a play call first.
	 */
	Sound player;

	// Intro music 
	byte[] introClip = { 
2,74,58,64,4,0,-85,32,69,-124,24,69,-124,24,81,-124,24,69,-124,88,65,-124,
88,65,-123,18,65,-123,-104,81,-123,-104,97,-122,88,97,-123,-104,81,-124,-40,
81,-124,88,77,-120,56,68,-111,97,6,17,97,6,20,97,6,17,97,22,16,97,22,16,97,
68,-112,97,102,20,97,54,20,97,102,24,97,-106,24,97,-74,25,97,-122,22,97,66,32,
-61,8,48,-77,8,48,-61,8,48,-93,12,48,-125,11,48,-125,12,48,-125,10,48,-61,
8,48,-77,8,48,-61,8,48,-77,8,48,-61,8,48,-77,8,48,-61,8,48,-93,0,0 };

	// Move music
	byte[] moveClip = { 
2,74,58,64,4,0,61,42,-126,108,32,-62,-80,33,2,108,32,-62,-80,33,2,-52,32,-61,
16,33,2,-52,32,-61,16,33,3,76,32,-61,112,33,3,76,32,-60,-110,-127,8,19,74,-119,
-80,0 };

	// Death music
	byte[] deathClip = { 
2,74,58,64,4,0,31,18,69,-124,24,-125,-116,32,-61,108,32,-61,76,32,-61,44,32,
-61,12,32,-62,-28,0 };

	// Potions music
	byte[] potionClip = { 
2,74,58,64,4,0,25,40,-126,48,43,3,16,49,3,-112,73,56,19,-127,104,26,-128,0 };

	// Hit music
	byte[] hitClip = { 
2,74,58,64,4,0,23,6,81,5,-104,90,4,-56,69,8,56,-61,-112,73,18,0,0 };
	
	// Win music
	byte[] winClip = { 
2,74,58,64,4,0,41,42,-125,5,48,83,37,50,83,-123,56,83,12,73,22,24,98,-120,-80,
-93,8,-79,39,34,-94,37,0 };	
	
	// Stop music
	byte[] stopClip = {
2,74,58,64,4,0,7,24,-125,16,0 };	
	
	// Play intro sound
	public void playIntroClip()
		{
		// Each call builds a new Sound in tone format from the stored bytes and replaces the
		// previous player without stopping it.
		player = new Sound(introClip, Sound.FORMAT_TONE);
		// play(1) plays the clip once.
		player.play(1);
		}

	// Play move sound
	public void playMoveClip()
		{
		player = new Sound(moveClip, Sound.FORMAT_TONE);
		player.play(1);
		}

	// play death sound
	public void playDeathClip()
		{
		player = new Sound(deathClip, Sound.FORMAT_TONE);
		player.play(1);
		}

	// Play potion sound (not kept as the current player)
	public void playPotionClip()
		{
		// This clip is not kept, so stop() cannot stop it and the current player is left
		// unchanged.
		new Sound(potionClip, Sound.FORMAT_TONE).play(1);
		}

	// Play hit sound
	public void playHitClip()
		{
		player = new Sound(hitClip, Sound.FORMAT_TONE);
		player.play(1);
		}

	// Play win sound
	public void playWinClip()
		{
		player = new Sound(winClip, Sound.FORMAT_TONE);
		player.play(1);
		}
		
	// Play stop sound clip
	public void playStopClip()
		{
		player = new Sound(stopClip, Sound.FORMAT_TONE);
		player.play(1);
		}	

	// Stop the currently playing clip
	public void stop()
		{
		// Stops only the clip referenced by player.
		player.stop();
		}

}
