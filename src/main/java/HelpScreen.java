/*
 * Draws one page of fixed help or credits text, at most five lines, each through drawLine in a
 * white small system font. Pages 1 to 7 carry one running passage split mid-sentence across pages.
 * Page 8 lists the keypad controls, 9 gives the support contact text and 10 the version and
 * credits. Any other page number draws nothing.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// This class draws the help and about pages
public class HelpScreen {
	/**
	 * Every line starts at x = 1 and rows sit 10 pixels apart. Page 1 alone starts at y = 3 and
	 * skips a row after its heading, and page 10 leaves its first row empty.
	 */
	public void drawPage(Graphics g, int page)
		{
		if(page == 1)
			{
			drawLine("INSTRUCTIONS:", 1, 3, g);
			drawLine("You must guide the", 1, 21, g);
			drawLine("bounty hunter in ", 1, 31, g);
			drawLine("each of the maze ", 1, 41, g);
			}
		else
			if(page == 2)
				{
				drawLine("like levels picking", 1, 1, g);
				drawLine("up all diamonds", 1, 11, g);
				drawLine("that you can find!", 1, 21, g);
				drawLine("It's not going to be", 1, 31, g);
				drawLine("easy! The mazes ", 1, 41, g);
				}
		else
			if(page == 3)
				{
				drawLine("are full of deadly", 1, 1, g);
				drawLine("vampires who  ", 1, 11, g);
				drawLine("gaurd them from ", 1, 21, g);
				drawLine("any thieves!", 1, 31, g);
				drawLine("Normaly they walk", 1, 41, g);
				}
		else
			if(page == 4)
				{
				drawLine("around the maze in", 1, 1, g);
				drawLine("human form - but ", 1, 11, g);
				drawLine("they can also turn", 1, 21, g);
				drawLine("into vampire bats", 1, 31, g);
				drawLine("and fly over the", 1, 41, g);
				}
		else
			if(page == 5)
				{
				drawLine("maze walls to hunt", 1, 1, g);
				drawLine("you down!!", 1, 11, g);
				drawLine("A bite from either", 1, 21, g);
				drawLine("form of vampire", 1, 31, g);
				drawLine("will take a life!!", 1, 41, g);
				}
		else
			if(page == 6)
				{
				drawLine("You may also find", 1, 1, g);
				drawLine("yellow potions", 1, 11, g);
				drawLine("hidden in the maze.", 1, 21, g);
				drawLine("Drinking a potion", 1, 31, g);
				drawLine("will give you some", 1, 41, g);
				}
		else
			if(page == 7)
				{
				drawLine("magical protection", 1, 1, g);
				drawLine("from the vampires", 1, 11, g);
				drawLine("for a few seconds!", 1, 21, g);
				}		
		else
			if(page == 8)
				{
				drawLine("CONTROLS:", 1, 1, g);
				drawLine("2 = Move Up", 1, 11, g);
				drawLine("4 = Move Left ", 1, 21, g);
				drawLine("6 = Move Right", 1, 31, g);
				drawLine("8 = Move Down", 1, 41, g);
				}
		else
			if(page == 9)
				{
				drawLine("SUPPORT:", 1, 1, g);
				drawLine("For game support", 1, 11, g);
				drawLine("email us at:-", 1, 21, g);
				drawLine("support @ sample", 1, 31, g);
				drawLine("-games.example", 1, 41, g);
				}
		else
			if(page == 10)
				{
				drawLine("Nokia S30", 1, 11, g);
				drawLine("Version: 1.2", 1, 21, g);
				drawLine("(c) 2004\t\t", 1, 31, g);
				drawLine("Example Studio", 1, 41, g);
				}
		}
// Draw a single line of text
public void drawLine(String text, int x, int y, Graphics g)
		{
		Font font;
		
		// The font is fetched again for every line.
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// The font and colour are set on the caller's Graphics and stay in force after this
		// returns.
		g.setFont(font);
	
		g.setColor(255, 255, 255);
		// With TOP | LEFT anchoring, (x, y) is the top-left corner of the text, not its baseline.
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
		}	
}
