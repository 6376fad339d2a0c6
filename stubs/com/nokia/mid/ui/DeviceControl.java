// Stand-in for the Nokia UI API's device control: the phone's backlight is a device the
// emulator does not have, so this does nothing.
package com.nokia.mid.ui;

public class DeviceControl {
	public static void setLights(int num, int level) {
	}
}
