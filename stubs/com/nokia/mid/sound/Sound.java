// Stand-in for the Nokia UI API's sound: the phone's buzzer is a device the emulator does not
// have, so the clips play nothing.
package com.nokia.mid.sound;

public class Sound {
	public static final int FORMAT_TONE = 1;

	public Sound(byte[] data, int type) {
	}

	public void play(int loop) {
	}

	public void stop() {
	}
}
