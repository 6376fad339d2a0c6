import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// This class is a generic sprite utility class for picture use
public class PictureSprite {
	public Image image;

	// Intializes the class and loads the picture from the file
	public PictureSprite(String file)
		{
		try
			{
			image = Image.createImage(file);
			}
		catch(IOException e)
			{
			// On failure only the file name is printed, and image stays null.
			System.out.println(file);
			}
		}

	// Draw the sprite on the screen
	public void draw(int x, int y, Graphics g)
		{
		// The image's top-left corner is placed at x, y.
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		}
}
