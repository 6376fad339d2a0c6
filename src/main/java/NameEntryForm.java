/*
 * Asks for a player name and, on OK, inserts it with the given score into the high score table,
 * which saves it. The text field is limited to the table's name length, and the form makes itself
 * current as soon as it is built. OK and CANCEL both set done, which isDone reports, and switch
 * the display back to returnTo.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NameEntryForm extends Form implements CommandListener  {

  HighScoreTable table ; 
  Display display ;
  Displayable returnTo ;
  int score = 0 ;
	
  TextField nameField = null ;
  Command okCommand = new Command("OK", Command.OK, 1) ;
  Command cancelCommand = new Command("CANCEL", Command.CANCEL, 0) ;
  
  boolean done = false ; 
  
  public NameEntryForm(HighScoreTable table, 
		       int score,
		       Display display, 
		       Displayable returnTo)  {
    
    super("Name In", null) ;

    this.table = table ;
    this.display = display ;
    this.returnTo = returnTo ;
    this.score = score ;

    nameField = new TextField(
			      "Enter your name: ", 
			      "", 
			      this.table.getNameLength(),
			      TextField.ANY);

    append(nameField);
    addCommand(okCommand);
    addCommand(cancelCommand);
    setCommandListener(this);

    this.display.setCurrent(this);
  }


public void commandAction(Command c, Displayable d) {
    if (c == cancelCommand) {
      done = true;
      display.setCurrent(returnTo);}
    
    else if (c == okCommand) {
      table.insert( nameField.getString(), score);
      done = true;
      display.setCurrent(returnTo);
    }
  }
  
  public boolean isDone() { return done; }

}
