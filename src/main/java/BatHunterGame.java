/*
 * Runs a tile-maze game as a state machine that the canvas drives by calling render once per frame
 * with its Graphics, and by reporting keys through holdKey and releaseKey. The int screen picks
 * which run method draws and updates the frame. Most changes go exitState(old), then set screen,
 * then enterState(new), which drop and load that screen's images. The in-game moves to level clear
 * and game over skip exitState so the level stays loaded until runLevelClear or runGameOver deals
 * with it. In play an 11 by 11 byte map of 16 pixel tiles is painted once into a back buffer and
 * blitted at offsetX, offsetY to scroll; the hero is kept in screen pixels and enemies in map
 * pixels, so every tile lookup and collision converts between them through those offsets.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BatHunterGame {

	/**
	 * Sentinel for isTapped and isHeld meaning any of the 128 key slots; it lies outside the
	 * table, so it cannot clash with a stored code.
	 */
	final int anyKey=999;
	protected Graphics graphics;
	protected GameScreen gameScreen;
	/**
	 * Blue component of the highlighted menu text. runMainMenu and runPauseMenu add 32 each frame
	 * and wrap past 255 to 0, giving an eight-step 0, 32, ..., 224 cycle from yellow toward white.
	 */
	int fadeColor;

	/**
	 * State id dispatched by render: 0 startup, 2 showLogo, 3 showTitle, 4 runMainMenu, 5 runHelp,
	 * 6 runHighScores, 7 runGame, 8 runLevelClear, 9 runGameOver, 10 runNameEntry.
	 */
	int screen;
	HelpScreen helpScreen;
	SoundPlayer sound;
	Random random;
	Image titleImage;
	Image menuArrows;
	/**
	 * Static, so the table outlives any one game instance; startup seeds three entries when slot 1
	 * reports -1.
	 */
	static HighScoreTable highScores =new HighScoreTable("Diamond",3,4);
	NameEntryForm nameEntry=null;
	/**
	 * Time of the last backlight refresh, read by keepBacklightOn to throttle the call to one per
	 * 2000 ms.
	 */
	long lastLightTime;
	boolean paused=false;

	/**
	 * Each layout is 121 bytes read row by row as an 11 by 11 grid at index x + y*11. Raw values:
	 * 1 wall, 4 potion, 5 collectable, 6 collectable plus vamp spawn, 8 empty floor. Anything 4 or
	 * above is walkable. loadLevelMap copies a layout into tiles, so these arrays are never
	 * written and a level plays the same each time.
	 */
	byte[] levelMap1 = { 1,1,1,1,1,1,1,1,1,1,1,1,6,5,5,5,8,5,5,5,5,1,1,5,1,1,1,5,1,1,1,5,
			             1,1,5,1,5,5,5,5,5,1,5,1,1,5,5,5,5,1,5,5,5,5,1,1,5,5,4,1,1,1,4,5,5,1,1,
			             5,5,5,5,1,5,5,5,5,1,1,5,1,5,5,6,5,5,1,5,1,1,5,1,1,1,5,1,1,1,5,1,1,5,5,
			             5,5,5,5,5,5,6,1,1,1,1,1,1,1,1,1,1,1,1};

	byte[] levelMap2 = { 1,1,1,1,1,1,1,1,1,1,1,1,5,5,5,5,8,5,5,5,5,1,1,5,1,5,1,1,1,5,1,5,
			             1,1,5,1,5,5,5,5,5,1,5,1,1,5,5,5,5,1,5,5,5,5,1,1,4,1,5,1,1,1,5,1,4,1,1,
			             5,5,5,5,1,5,5,5,5,1,1,5,1,5,5,6,5,5,1,5,1,1,5,1,5,1,1,1,5,1,5,1,1,6,5,
			             5,5,5,5,5,5,6,1,1,1,1,1,1,1,1,1,1,1,1};

	byte[] levelMap3 = { 1,1,1,1,1,1,1,1,1,1,1,1,5,5,5,5,8,5,5,5,5,1,1,5,1,5,1,1,1,5,1,5,
						 1,1,5,1,5,5,5,5,5,1,5,1,1,5,5,5,5,1,5,5,5,5,1,1,1,1,5,1,1,1,5,1,1,1,1,
						 5,5,5,5,6,5,5,5,5,1,1,5,1,5,5,5,5,5,1,5,1,1,5,1,5,1,1,1,5,1,5,1,1,6,5,
						 5,4,1,4,5,5,6,1,1,1,1,1,1,1,1,1,1,1,1};

	byte[] levelMap4 = { 1,1,1,1,1,1,1,1,1,1,1,1,6,5,4,1,8,1,5,5,6,1,1,5,5,5,1,5,1,5,5,5,
                         1,1,5,1,1,1,5,1,1,1,5,1,1,5,5,5,5,5,5,5,5,5,1,1,5,1,5,5,1,5,5,1,5,1,1,
                         5,5,5,5,5,5,5,5,5,1,1,5,1,1,1,5,1,1,1,5,1,1,5,5,5,1,5,1,5,5,5,1,1,4,5,
                         6,1,5,1,6,5,4,1,1,1,1,1,1,1,1,1,1,1,1};

	byte[] levelMap5 = { 1,1,1,1,1,1,1,1,1,1,1,1,6,5,4,1,8,1,5,5,6,1,1,5,5,5,1,5,5,5,5,5,
                         1,1,5,1,1,1,5,1,1,1,5,1,1,5,1,5,5,5,5,5,5,5,1,1,5,1,5,1,1,1,5,1,1,1,1,
                         5,5,5,5,5,5,5,1,5,1,1,5,1,1,1,5,1,1,1,5,1,1,5,5,5,5,5,5,5,5,5,1,1,4,5,
                         6,1,5,1,6,5,4,1,1,1,1,1,1,1,1,1,1,1,1};
    
    byte[] levelMap6 = { 1,1,1,1,1,1,1,1,1,1,1,1,5,5,5,5,8,5,5,5,5,1,1,6,1,1,1,5,1,1,1,6,
                         1,1,5,5,5,5,5,5,5,5,5,1,1,5,1,1,1,5,1,1,4,5,1,1,5,5,5,5,5,5,5,5,5,1,1,
                         5,1,1,1,5,1,1,1,5,1,1,5,4,5,5,5,5,5,5,5,1,1,5,1,1,1,5,1,1,1,5,1,1,6,5,
                         5,5,5,5,5,5,6,1,1,1,1,1,1,1,1,1,1,1,1};
    
    byte[] levelMap7 = { 1,1,1,1,1,1,1,1,1,1,1,1,6,5,5,5,8,5,5,5,6,1,1,5,1,1,1,5,1,1,1,5,
                         1,1,5,1,5,5,5,5,5,1,5,1,1,5,1,1,1,5,1,1,1,5,1,1,5,5,5,1,4,1,5,5,5,1,1,
                         5,1,1,1,5,1,1,1,5,1,1,5,1,5,5,5,5,5,1,5,1,1,5,1,1,1,4,1,1,1,5,1,1,6,5,
                         5,5,5,5,5,5,6,1,1,1,1,1,1,1,1,1,1,1,1};
    
    byte[] levelMap8 = { 1,1,1,1,1,1,1,1,1,1,1,1,4,5,5,5,8,5,5,5,4,1,1,5,1,5,1,5,1,5,1,5,
                         1,1,5,1,5,1,5,1,5,1,5,1,1,5,1,5,1,5,1,5,1,5,1,1,5,1,5,1,6,1,5,1,5,1,1,
                         5,1,5,1,5,1,5,1,5,1,1,5,1,5,1,5,1,5,1,5,1,1,5,1,5,1,6,1,5,1,5,1,1,6,5,
                         5,5,4,5,5,5,6,1,1,1,1,1,1,1,1,1,1,1,1};
    
    byte[] levelMap9 = { 1,1,1,1,1,1,1,1,1,1,1,1,5,5,5,5,8,5,5,5,5,1,1,5,5,1,5,5,5,1,5,5,
                         1,1,5,1,1,1,5,1,1,1,5,1,1,5,5,1,5,5,5,1,5,5,1,1,6,5,5,5,6,5,5,5,6,1,1,
                         5,5,1,5,5,5,1,5,5,1,1,5,1,1,1,5,1,1,1,5,1,1,5,5,1,5,5,5,1,5,5,1,1,6,5,
                         5,5,4,5,5,5,6,1,1,1,1,1,1,1,1,1,1,1,1};
    
    byte[] levelMap10 = { 1,1,1,1,1,1,1,1,1,1,1,1,5,5,5,5,8,5,5,5,5,1,1,5,5,1,1,5,1,1,5,5,
                          1,1,5,5,1,1,5,1,1,5,5,1,1,5,5,5,5,5,5,5,5,5,1,1,5,4,5,5,1,5,5,4,5,1,1,
                          5,1,5,5,1,5,5,1,5,1,1,5,5,1,6,5,6,1,5,5,1,1,5,5,5,1,1,1,5,5,5,1,1,6,5,
                          5,5,5,5,5,5,6,1,1,1,1,1,1,1,1,1,1,1,1};
    
    byte[] levelMap11 = { 1,1,1,1,1,1,1,1,1,1,1,1,6,5,5,5,8,5,5,5,6,1,1,1,1,5,5,5,5,5,1,1,
                          1,1,1,1,1,5,5,5,1,1,1,1,1,1,1,5,5,5,5,5,1,1,1,1,5,5,5,5,5,5,5,5,5,1,1,
                          5,5,5,5,1,5,5,5,5,1,1,5,5,5,5,1,5,5,5,5,1,1,5,5,5,1,1,1,5,5,5,1,1,6,5,
                          5,1,1,1,5,5,6,1,1,1,1,1,1,1,1,1,1,1,1};
    
    byte[] levelMap12 = { 1,1,1,1,1,1,1,1,1,1,1,1,6,5,5,5,8,5,5,5,6,1,1,5,1,5,1,5,1,5,1,5,
                          1,1,5,5,5,5,5,5,5,5,5,1,1,5,1,5,1,5,1,5,1,5,1,1,5,5,5,5,4,5,5,5,5,1,1,
                          5,1,5,1,5,1,5,1,5,1,1,5,5,5,5,5,5,5,5,5,1,1,5,1,5,1,5,1,5,1,5,1,1,6,5,
                          5,5,5,5,5,5,6,1,1,1,1,1,1,1,1,1,1,1,1};
    
    byte[] levelMap13 = { 1,1,1,1,1,1,1,1,1,1,1,1,6,5,5,5,8,5,5,5,6,1,1,5,1,5,1,5,1,5,1,5,
                          1,1,5,1,5,5,5,5,5,5,5,1,1,5,1,5,1,1,1,1,1,5,1,1,5,5,5,5,4,5,5,5,5,1,1,
                          5,1,1,1,5,1,5,1,5,1,1,5,5,5,5,5,1,5,1,5,1,1,5,1,1,1,5,1,5,1,5,1,1,6,5,
                          5,5,5,5,5,5,6,1,1,1,1,1,1,1,1,1,1,1,1};
    
    byte[] levelMap14 = { 1,1,1,1,1,1,1,1,1,1,1,1,4,5,5,5,8,5,5,5,6,1,1,5,1,1,1,5,1,1,1,5,
                          1,1,5,1,5,5,5,5,5,1,5,1,1,5,1,5,5,5,5,5,1,5,1,1,5,1,5,5,1,5,5,1,5,1,1,
                          5,1,5,5,5,5,5,1,5,1,1,5,1,5,5,5,5,6,1,5,1,1,5,1,1,1,1,1,1,1,5,1,1,6,5,
                          5,5,4,5,5,5,5,1,1,1,1,1,1,1,1,1,1,1,1};
    
    byte[] levelMap15 = { 1,1,1,1,1,1,1,1,1,1,1,1,6,5,5,5,8,5,5,5,6,1,1,5,5,5,5,5,5,5,5,5,
                          1,1,5,5,5,5,5,5,5,5,5,1,1,5,5,5,5,5,5,5,5,5,1,1,5,5,5,5,5,5,5,5,5,1,1,
                          5,5,5,5,5,5,5,5,5,1,1,5,5,5,5,5,5,5,5,5,1,1,5,5,5,5,5,5,5,5,5,1,1,6,5,
                          5,5,4,5,5,5,6,1,1,1,1,1,1,1,1,1,1,1,1};
    
	/**
	 * Working copy of the current level, 121 bytes. spawnFromMap and checkPickup change it in
	 * place, and each value doubles as the index into tileImages.
	 */
	byte[] tiles;

	/**
	 * Nine images for the current tile set, indexed directly by tile value in renderLevel and
	 * drawTile.
	 */
	PictureSprite[] tileImages;
	/**
	 * Indices 0 to 11 are four facings of three frames each, with bases 0 up, 3 right, 6 down and
	 * 9 left matching player.direction; 12 to 15 are the two bite animations, 16 to 18 the
	 * banners, and 19 and 20 the potion overlays.
	 */
	PictureSprite[] heroSprites;
	PictureSprite[] vampSprites;
	PictureSprite[] batSprites;
	/**
	 * Eight enemy slots; a slot in state 0 is neither updated nor drawn.
	 */
	Sprite[] enemies;
	Sprite player;
	Image hudHead;
	Image selectorImage;
	Image backBuffer;

	/**
	 * targetCount is how many collectables spawnFromMap placed, and takenCount is how many the
	 * hero has picked up; runGame clears the level once they meet.
	 */
	int level,targetCount,takenCount,score,lives;
	/**
	 * cooldown counts frames of bite immunity, potionOverlay is 0 or the 1 or 2 overlay choice,
	 * frame is the 0 to 2 blink counter, and stateTimer counts frames of a bite animation.
	 */
	int cooldown,potionOverlay,frame,stateTimer;
	/**
	 * Screen position of the map's top-left corner, zero or negative in play; a map x equals
	 * screen x minus offsetX, and likewise for y.
	 */
	int offsetX,offsetY;
	/**
	 * timer is the per-state frame counter zeroed by enterState. animToggle flips between 0 and 1
	 * each play frame, so walk and smoke phases advance every second frame.
	 */
	int menuIndex,helpPage,timer,animToggle;

	int screenWidth,centerX;
	int screenHeight,centerY;
	boolean soundOn;



	/** Key states */
	private int[] keyStates;

	public BatHunterGame(){
		fadeColor=0;
		// Seeded from the clock, so vamp timings and bat directions differ between runs.
		random=new Random(System.currentTimeMillis());
		helpScreen=new HelpScreen();
		sound=new SoundPlayer();
		backBuffer=null;
		helpPage=1;
		soundOn=true;
		menuIndex=0;
		timer=0;
		lastLightTime=0;
		keyStates = new int[ 128 ];
		screen=0;     // Startup
		// State 0 only resets timer and keys here. startup reads gameScreen on the first render,
		// so gameScreen has to be assigned before then.
		enterState(screen);
	}

	/**
	 * Zeroes timer and the whole key table first, so a key still down from the previous screen
	 * cannot act on the new one, then loads what the entered state draws. Image load failures are
	 * caught and ignored.
	 */
	public void enterState(int id){
		timer=0;
		clearKeys();
		switch(id){
			case 2: try{titleImage=Image.createImage("/BGLogo.PNG");}catch (IOException ex) {} break;
			case 3: try{titleImage=Image.createImage("/Title.PNG");}catch (IOException ex) {}break;
			// The menu needs both the arrow art and the title image, which it draws as its
			// backdrop.
			case 4: if(soundOn)sound.playIntroClip(); try{menuArrows=Image.createImage("/MenuArrows.PNG");}catch (IOException ex) {} try{titleImage=Image.createImage("/Title.PNG");}catch (IOException ex) {} break;
			case 5: helpPage=1;  break;
			case 6: if(soundOn)sound.playWinClip(); break;
			case 7: timer=0;
					stateTimer=0;
					frame=0;
					takenCount=0;
					// Start-of-level immunity. runGame only counts it down after the 70 frame
					// intro, so the hero blinks and cannot be bitten for the first 90 frames of
					// real play.
					cooldown=90;
					targetCount=0;
					animToggle=0;
					potionOverlay=0;
					// Create level data.
					loadVamps();
					loadBats();
					loadHeroSprites();
					initPlayer();
					initEnemies();
					loadHud();
					// Order matters: tiles must exist before loadLevelMap copies into it,
					// initEnemies must run before spawnFromMap calls init on the slots, and
					// spawnFromMap must precede renderLevel because it rewrites wall and
					// collectable values into the variants that renderLevel paints.
					tiles=new byte[121];
					// 176 is 11 tiles of 16 pixels, so the whole map fits in the buffer and
					// scrolling is just a change of blit position.
					backBuffer = Image.createImage(176,176);
					loadLevelMap();
				 	loadTiles();
				 	spawnFromMap();
				 	renderLevel();
				 break;
			case 8: timer=0; break;
			case 9: timer=0; try{titleImage=Image.createImage("/GameOver.PNG");}catch (IOException ex) {} break;
			// The form gets the table and the final score; runNameEntry only polls it until isDone
			// reports true.
			case 10:  nameEntry = new NameEntryForm(highScores, score,gameScreen.display,gameScreen); break;
		}
	}

	/**
	 * Stores g in graphics for every drawing helper, so those helpers only work while render is
	 * running. clearTaps runs after the state's logic, so each tap is seen by exactly one frame.
	 */
	public void render(Graphics g) {
		// Update and paint
		graphics = g;
		keepBacklightOn(); // perpetual backlight

		switch(screen){
			case 0: startup(); break;
			case 2: showLogo(); break;
			case 3: showTitle(); break;
			case 4: runMainMenu(); break;
			case 5: runHelp(); break;
			case 6: runHighScores(); break;
			case 7: runGame(); break;
			case 8: runLevelClear(); break;
			case 9: runGameOver(); break;
			case 10: runNameEntry(); break;
		}
		clearTaps();
	}

	/**
	 * Drops the references that enterState set for the same id so the images can be collected; ids
	 * with no case hold nothing extra.
	 */
	public void exitState(int id){
		switch(id){
			case 2: titleImage=null; break;
			case 3: titleImage=null; break;
			// Resetting menuIndex here matters because runPauseMenu shares it; the pause menu
			// therefore opens on Continue.
			case 4: menuIndex=0;titleImage=null; menuArrows=null; break;
			// Frees everything case 7 of enterState built. runGameOver also calls this with 7
			// directly, because the move from play to game over skips it.
			case 7:  unloadTiles();
					 unloadLevel();
					 unloadHud();
					 clearEnemies();
				 	 destroyPlayer();
					 unloadHeroSprites();
					 unloadBats();
					 unloadVamps(); break;
			case 9: titleImage=null; break;
			case 10: nameEntry=null; break;
		}
	}

	// Get the screen settings and seed the default high scores
	public void startup(){
		// Screen size is read here on the first frame rather than in the constructor, because
		// gameScreen is only assigned after construction.
		centerY=gameScreen.getHeight()>>1; // Half way point
		screenHeight=gameScreen.getHeight();
		screenWidth=gameScreen.getWidth();
		centerX=gameScreen.getWidth()>>1;
		// Seeds default entries only when slot 1 holds -1, so scores already in the static table
		// survive a return to startup.
		if(highScores.getScore(1)==-1){
			highScores.insert("Remy", 90);
			highScores.insert("Ines", 80);
			highScores.insert("Olaf", 70);
		}
		exitState(screen);
		screen=2;
		enterState(screen);
	}

	// Show BG logo.
	public void showLogo(){
		graphics.drawImage(titleImage,centerX-(titleImage.getWidth()>>1),centerY-(titleImage.getHeight()>>1),
					Graphics.TOP|Graphics.LEFT);
		// Shows the logo for 51 frames, then moves to the title.
		if(++timer>50){
			exitState(screen);
			screen=3;
			enterState(screen);
		}
	}

	// Show title page.
	public void showTitle(){
		graphics.drawImage(titleImage,centerX-(titleImage.getWidth()>>1),centerY-(titleImage.getHeight()>>1),
					Graphics.TOP|Graphics.LEFT);
		// Past 30 the timer is bumped a second time inside the inner test, so the automatic
		// advance at 300 comes at about frame 166 rather than frame 300; any tapped key advances
		// sooner.
		if(++timer>30){
			drawCenteredText("Press Any Key",1);
			if(++timer>300 || isTapped(anyKey)){
				exitState(screen);
				screen=4;
				enterState(screen);
			}
		}
	}

	// Show main menu
	public void runMainMenu(){		int w;
		fadeColor+=32; if(fadeColor>255)fadeColor=0;
		Font f=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
		graphics.setFont(f);
		graphics.drawImage(titleImage,centerX-(titleImage.getWidth()>>1),centerY-(titleImage.getHeight()>>1),
					Graphics.TOP|Graphics.LEFT);
		graphics.setColor(0x24,0x00,0xaa);
		// Covers everything from y 26 down, so only the top 26 rows of the title image remain
		// visible above the menu.
		graphics.fillRect(0,26,screenWidth,screenHeight);
		drawSelectButton();
		graphics.setColor(255,255,fadeColor);
		// Only the current option is drawn, centred from its string width at y 40; left and right
		// cycle through the five options.
		if(menuIndex==0){
			w=centerX-(f.stringWidth("<< Play Game >>")>>1);
			graphics.drawString("<< Play Game >>",w,40,Graphics.TOP|Graphics.LEFT);
		}else if(menuIndex==1){
			w=centerX-(f.stringWidth("<< Sound Off >>")>>1);
			if(soundOn)graphics.drawString("<< Sound On  >>",w,40,Graphics.TOP|Graphics.LEFT);else
			graphics.drawString("<< Sound Off >>",w,40,Graphics.TOP|Graphics.LEFT);
		}else if(menuIndex==2){
			w=centerX-(f.stringWidth("<< HighScores >>")>>1);
			graphics.drawString("<< HighScores >>",w,40,Graphics.TOP|Graphics.LEFT);
		}else if(menuIndex==3){
			w=centerX-(f.stringWidth("<< Help >>")>>1);
			graphics.drawString("<< Help >>",w,40,Graphics.TOP|Graphics.LEFT);
		}else if(menuIndex==4){
			w=centerX-(f.stringWidth("<< Exit >>")>>1);
			graphics.drawString("<< Exit >>",w,40,Graphics.TOP|Graphics.LEFT);
		}

		// A digit key counts both as its game action and as its own key code.
		if(isTapped(Canvas.RIGHT) || isTapped(Canvas.KEY_NUM6)){
			// Wraps in both directions, so 4 goes to 0 and 0 goes back to 4.
			if(++menuIndex>4)menuIndex=0;
		}else if(isTapped(Canvas.LEFT) || isTapped(Canvas.KEY_NUM4)){
			if(--menuIndex<0)menuIndex=4;
		}else if(isTapped(Canvas.KEY_NUM5) || isTapped(Canvas.FIRE) || isTapped(121)){
			switch(menuIndex){
				case 0: // Play game
					// A new game always starts at level 1 with score 0 and 3 lives; only play
					// state 7 reads these.
					level=1; score=0; lives=3;
					exitState(screen);
					screen=7;
					enterState(screen);
					break;
				case 1: // Set sound
					// Sound off stops playback at once; sound on restarts the intro clip as
					// audible feedback.
					if(soundOn){sound.stop();soundOn=false;}
					else{sound.playIntroClip();soundOn=true;}
					break;
				case 2: // High scores
					exitState(screen);
					screen=6;
					enterState(screen);
					break;
				case 3: // Help
					exitState(screen);
					screen=5;
					enterState(screen);
					break;
				case 4: // Exit
					exitState(screen);
					// The current state's images are released before the midlet is asked to close;
					// screen itself is left unchanged.
					gameScreen.midlet.destroyApp(false);
					break;
			}
		 }
	}

	// Show help screen.
	public void runHelp(){
		graphics.setColor(0x24,0x00,0xaa);
		graphics.fillRect(0,0,screenWidth,screenHeight);
		drawBackButton();
		helpScreen.drawPage(graphics,helpPage);
		if(isTapped(Canvas.RIGHT) || isTapped(Canvas.KEY_NUM6)){
			// Pages are clamped to 1 through 10 rather than wrapped, so paging stops at either
			// end.
			if(++helpPage>10)helpPage=10;
		}else if(isTapped(Canvas.LEFT) || isTapped(Canvas.KEY_NUM4)){
			if(--helpPage<1)helpPage=1;
		}else if(isTapped(Canvas.KEY_NUM5) || isTapped(Canvas.FIRE) || isTapped(120)){
			exitState(screen);
			screen=4;
			enterState(screen);
		}
	}

	public void runHighScores(){		int i;
		Font f=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);
		graphics.setFont(f);
		graphics.setColor(0x24,0x00,0xaa);
		graphics.fillRect(0,0,screenWidth,screenHeight);
		drawBackButton();

		// Row i is drawn at y 40 minus 11i and labelled 3 minus i, so table index 0 sits at the
		// bottom as rank 3 and index 2 at the top as rank 1.
		for(i=0;i<3;++i){
			String sn = String.valueOf(3-i);
			String nm = highScores.getName(i);
			String sc = String.valueOf(highScores.getScore(i));
			graphics.setColor(0xff,0xff,0x00);
			graphics.drawString(sn,10,40-(i*11),Graphics.TOP|Graphics.LEFT);
			graphics.drawString(nm,25,40-(i*11),Graphics.TOP|Graphics.LEFT);
			graphics.drawString(sc,65,40-(i*11),Graphics.TOP|Graphics.LEFT);
		}
		if(isTapped(Canvas.KEY_NUM5) || isTapped(Canvas.FIRE) || isTapped(120)){
			exitState(screen);
			screen=4;	// Main menu
			enterState(screen);
		}
	}

	/**
	 * Draws nothing itself; the form does its own input, and this only returns to the menu once
	 * the form reports it is done.
	 */
	public void runNameEntry(){
		if(nameEntry.isDone()){
			exitState(screen);
			screen=4;
			enterState(screen);
		}
	}

	public void runGame(){
		graphics.setColor(0,0,0);
 		graphics.fillRect(0,0,screenWidth,screenHeight);
		// GAME_A toggles pause here and key code 120 toggles it again at the end of the method, so
		// both keys act as pause.
		if(isTapped(Canvas.GAME_A)){
			if(paused)paused=false;else paused=true;
		}
		if(!paused){
			// Intro for frames 1 to 69: the map is drawn, GetReady shows from frame 10 to 50 and
			// Go from 51. Enemies are drawn but not moved and the hero cannot walk, though
			// checkPickup still runs.
			if(++timer<70){
				drawBackBuffer();
				if(timer>=10 && timer<=50)heroSprites[16].draw(centerX-35,centerY,graphics);
				if(timer>50)heroSprites[17].draw(centerX-13,centerY,graphics);
			}else{
				if(++animToggle>1)animToggle=0;
				// Only a living hero reads movement keys; while a bite animation plays, the hero
				// stays put.
				if(player.state==1)moveHero();
				// While cooldown runs the hero cannot be bitten, and frame cycles 0, 1, 2, so
				// drawPlayer shows the hero one frame in three. At zero the potion overlay ends.
				if(cooldown>0){--cooldown; if(++frame>2)frame=0;}else{potionOverlay=0;frame=0;}
				// Enemies move after the hero, so checkEnemyBite inside it compares against the
				// hero's new position.
				updateEnemies();
				drawBackBuffer();
			}
			// Pickup, then drawing, run in both the intro and play branches, so the hero's
			// starting tile is collected at once.
			checkPickup();
			drawEnemies();
			drawPlayer();
			drawHud();
			// enterState(8) is called without exitState(7), so the level, sprites and back buffer
			// stay loaded; runLevelClear keeps drawing them and rebuilds the next level in place.
			if(takenCount>=targetCount){
				screen=8;
				enterState(screen);
				if(soundOn)sound.playMoveClip();
			}
			// Checked after drawPlayer, which is where a finished bite animation takes the life.
			// Game over is again entered without exitState(7); runGameOver frees the level later.
			if(lives<=0){
				if(soundOn)sound.playHitClip();
				screen=9;
				enterState(screen);
			}
		}else{
			runPauseMenu();
		}
		if(isTapped(120)){
			paused=!paused;
		}
		// Key 121 quits to the menu, but only once timer is past 35, so a press left over from the
		// menu's own select key cannot end the game at once.
		if(timer>35){
			if(isTapped(121)){
				paused=false;
				exitState(screen);
				screen=4;
				enterState(screen);
			}
		}
	}

	// Show the level clear banner, then start the next level
 	public void runLevelClear(){
		graphics.setColor(0,0,0);
 		graphics.fillRect(0,0,screenWidth,screenHeight);
		drawBackBuffer();
		drawEnemies();
		player.direction=6;
		player.phase=0;
		frame=0;
		drawPlayer();
		drawHud();
		heroSprites[18].draw(centerX-25,centerY-17,graphics);
		if(++timer>100){
			if(++level>15)level=1;
			// screen is set without enterState(7), so the sprite images and arrays loaded at game
			// start are reused; the counters that enterState(7) would reset are reset by hand just
			// below.
			screen=7;
			timer=0;
			stateTimer=0;
			targetCount=0;
			takenCount=0;
			animToggle=0;
			cooldown=90;
			frame=0; potionOverlay=0;
			loadLevelMap();
			player.init(centerX,6,6,1);
			// Levels 6, 11 and 1 after 15 are where loadTiles changes set, so the images are
			// reloaded only there.
			if(level==1 || level==6 || level==11){unloadTiles();loadTiles();};
			// Same order as enterState(7): fresh enemy slots before spawnFromMap fills them, and
			// spawnFromMap before renderLevel paints the rewritten tiles into the reused back
			// buffer.
			initEnemies(); spawnFromMap(); renderLevel();
		}
	}

	/**
	 * Shows the game-over image on red for 301 frames, then frees its own image and the level that
	 * play left loaded.
	 */
	public void runGameOver(){		int high;
		graphics.setColor(0xdb,0x24,0x00);
 		graphics.fillRect(0,0,screenWidth,screenHeight);
 		graphics.drawImage(titleImage,centerX-(titleImage.getWidth()>>1),10,Graphics.TOP|Graphics.LEFT);
 		if(++timer>300){
 			exitState(screen);
			exitState(7);
			// The score must beat index 0 strictly, the entry runHighScores shows as rank 3; a tie
			// goes straight back to the menu.
			high=highScores.getScore(0);
			if(score>high){
 				screen=10;
 				enterState(screen);
 			}else{
 				screen=4;
 				enterState(screen);
 			}
 		}
	}

	/**
	 * Right-aligned 5 pixels in from the edge, 10 pixels above the bottom; w starts at 0 only to
	 * give it a value.
	 */
	public  void drawBackButton(){		int w=0;
		Font f=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		graphics.setFont(f);
		graphics.setColor(0xff,0xff,0xff);
		w=screenWidth-(f.stringWidth("Back")+5);
		graphics.drawString("Back",w,screenHeight-10,Graphics.TOP|Graphics.LEFT);
	}

	public void drawSelectButton(){
		Font f=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		graphics.setFont(f);
		graphics.setColor(0xff,0xff,0xff);
		graphics.drawString("Select",5,screenHeight-10,Graphics.TOP|Graphics.LEFT);
	}

	/**
	 * Shares menuIndex with the main menu and timer with play. Select is accepted only once timer
	 * passes 10, and that increment runs only on frames with no left or right tap.
	 */
	public void runPauseMenu(){		int i,w;
		fadeColor+=32; if(fadeColor>255)fadeColor=0;
		graphics.setColor(0x24,0x00,0xaa);
		graphics.fillRect(0,0,screenWidth,screenHeight);
		Font f=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);
		graphics.setFont(f);
		i=centerX-(f.stringWidth("Game Paused")>>1);
		graphics.setColor(0xff,0xff,0xff);
		graphics.drawString("Game Paused",i,5,Graphics.TOP|Graphics.LEFT);
		if(menuIndex==0){
			w=centerX-(f.stringWidth("<< Continue >>")>>1);
			graphics.drawString("<< Continue >>",w,35,Graphics.TOP|Graphics.LEFT);
		}else{
			w=centerX-(f.stringWidth("<< Quit Game >>")>>1);
			graphics.drawString("<< Quit Game >>",w,35,Graphics.TOP|Graphics.LEFT);
		}
		if(isTapped(Canvas.RIGHT) || isTapped(Canvas.KEY_NUM6)){
			if(++menuIndex>1)menuIndex=0;
		}else if(isTapped(Canvas.LEFT) || isTapped(Canvas.KEY_NUM4)){
			if(--menuIndex<0)menuIndex=1;
		}else if(++timer>10 && (isTapped(Canvas.KEY_NUM5) || isTapped(Canvas.FIRE))){
			if(menuIndex==0){
				paused=false;
			}else if(menuIndex==1){
				paused=false;
				menuIndex=0;
				// screen is still 7 here, so this frees the level before the menu loads.
				exitState(screen);
				screen=4;
				enterState(screen);
			}
		}
		graphics.setColor(0xff,0xff,0xff);
		w=screenWidth-(f.stringWidth("Continue")+5);
		graphics.drawString("Continue",w,screenHeight-10,Graphics.TOP|Graphics.LEFT);
		graphics.drawString("Quit",5,screenHeight-10,Graphics.TOP|Graphics.LEFT);
	}

	// Draw centered text at the bottom of the screen
	public void drawCenteredText(String text, int shadow){		int x,y;
		Font f=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);
		graphics.setFont(f);
		x=centerX-(f.stringWidth(text)>>1);
		y=(screenHeight-(f.getHeight()+1));
		if(shadow==1){
			graphics.setColor(0,0,0);
			graphics.drawString(text,(x-1),(y-1),Graphics.TOP|Graphics.LEFT);
			graphics.drawString(text,(x-1),(y+1),Graphics.TOP|Graphics.LEFT);
			graphics.drawString(text,(x+1),(y-1),Graphics.TOP|Graphics.LEFT);
			graphics.drawString(text,(x+1),(y+1),Graphics.TOP|Graphics.LEFT);
		}
		graphics.setColor(0xff,0xff,0xff);
		graphics.drawString(text,x,y,Graphics.TOP|Graphics.LEFT);
	}

	public void keepBacklightOn(){
		if((System.currentTimeMillis()-lastLightTime)>2000){
  			// In the Nokia UI API, light 0 is the display backlight and 100 is full level;
  			// refreshing every 2 seconds stops the phone dimming while nobody presses keys.
  			DeviceControl.setLights(0,100);  // Keep lights on even if game is static
  			lastLightTime=System.currentTimeMillis();
  		}
	}

	/**
	 * Scales the low 8 random bits to 0 to range-1. With range 4 the largest is (4*255)>>8 = 3;
	 * with range 10 it is 2550>>8 = 9.
	 */
	public int randomScaled(int range){
		return((range*(random.nextInt()&255))>>8);
	}

	/**
	 * Example from checkEnemyBite: the hero box is 14 by 18, giving half sizes 7-1=6 and 9-2=7,
	 * and the enemy box is 16 by 24, giving 8-2=6 and 12-3=9. A hit then needs the shifted corners
	 * within 12 pixels on x and 16 on y.
	 */
	public boolean rectsOverlap(int x1,int y1,int w1,int h1,int x2, int y2,int w2,int h2){		int hwidth1,hheight1,hwidth2,hheight2,xdist,ydist;
		// a bounding box that's usually smaller than the object graphic
		// to allow a bit of overlap before collision detected
		hwidth1=(w1>>1)-(w1>>3);
		hheight1=(h1>>1)-(h1>>3);
		hwidth2=(w2>>1)-(w2>>3);
		hheight2=(h2>>1)-(h2>>3);
		// the positions of the centres of each rectangle
		x1+=hwidth1; y1+=hheight1;
		x2+=hwidth2; y2+=hheight2;
		// distance between centres on X and Y axis
		xdist=Math.abs(x2-x1);
		ydist=Math.abs(y2-y1);
		// compare dist between centres with combined width/height
		if(xdist<(hwidth1+hwidth2) && ydist<(hheight1+hheight2)){
			return true;
		}
		return false;
	}


	//////////////////

	// Clears all "tap" events on check, "hold" events remain.
	int clearTaps(){
		int i;
		for ( i = 0; i < 128; i++ )
		{
			if ( keyStates[ i ] == -1 ) keyStates[ i ] = 0;
		}
		return 1;
	}

	// Clears all "hold" and "tap" events.
	public void clearKeys(){
		int i;
		for ( i = 0; i < 128; i++ )
		{
			keyStates[ i ] = 0;
		}
	}

	// Sets a key into a "hold" event.
	public void holdKey( int keyCode )
	{
		keyStates[ keyCode ] = 1;
	}

	// Sets a key into a "tap" event.
	public void releaseKey( int keyCode )
	{
		keyStates[ keyCode ] = -1;
	}

	// Checks if there is a "hold" event on the given keyCode.
	public boolean isHeld( int keyCode )
	{
		int i;
		if ( keyCode == anyKey )
		{
			for ( i = 0; i < 128; i++ )
			{
			 if ( isHeld( i ) ) return true;
			}
			return false;
		}
		else
		{
			if ( keyStates[ keyCode ] == 1 ) return true;
		}
		return false;
	}

	// Checks if there is a "tap" event on the given keyCode.
	public boolean isTapped( int keyCode )
	{
		int i;
		if ( keyCode == anyKey )
		{
			for ( i = 0; i < 128; i++ )
			{
			 if ( isTapped( i ) ) return true;
			}
			return false;
		}
		else
		{
			if ( keyStates[ keyCode ] == -1 ) return true;
		}
		return false;
	}

	////////////////
	

	public void moveHero(){		int tx,ty;
		int moveSpeed=2;
		if(isHeld(Canvas.RIGHT) || isTapped(Canvas.KEY_NUM6)){
			// Move east.
			player.direction=3;
			tx=(player.x+16)-offsetX;
			ty=(player.y+16)-offsetY;
			tx=tx>>4; ty=ty>>4;
			// A probe tile of 4 or more is walkable; walls become 1 to 3 after spawnFromMap, so
			// the hero never steps into them.
			if(tiles[tx+(ty*11)]>=4){
				if(animToggle==1)player.phase+=1;
				// While the map can still scroll, the hero walks on screen until x reaches 48,
				// then the map scrolls by 2 instead. Once offsetX passes -75 the map stops and the
				// hero moves on screen again.
				if(offsetX>-75){
					if(player.x<48)player.x+=moveSpeed;else offsetX-=moveSpeed;
				}else{
					player.x+=moveSpeed;
				}
			}
		}else if(isHeld(Canvas.LEFT) || isTapped(Canvas.KEY_NUM4)){
			// Move west.
			player.direction=9;
			tx=player.x-offsetX;
			ty=(player.y+16)-offsetY;
			tx=tx>>4; ty=ty>>4;
			if(tiles[tx+(ty*11)]>=4){
				if(animToggle==1)player.phase+=1;
				if(offsetX<0){
					if(player.x>=48)player.x-=moveSpeed;else offsetX+=moveSpeed;
				}else{
					player.x-=moveSpeed;
				}
			}
		}else if(isHeld(Canvas.DOWN) || isTapped(Canvas.KEY_NUM8)){
			// Move south.
			player.direction=6;
			tx=(player.x+8)-offsetX;
			ty=(player.y+24)-offsetY;
			tx=tx>>4; ty=ty>>4;
			if(tiles[tx+(ty*11)]>=4){
				if(animToggle==1)player.phase+=1;
				if(offsetY>-106){
					if(player.y<20)player.y+=moveSpeed;else offsetY-=moveSpeed;
				}else{
					player.y+=moveSpeed;
				}
			}
		}else if(isHeld(Canvas.UP) || isTapped(Canvas.KEY_NUM2)){
			// Move north.
			player.direction=0;
			tx=(player.x+8)-offsetX;
			ty=(player.y+8)-offsetY;
			tx=tx>>4;
			ty=ty>>4;
			if(tiles[tx+(ty*11)]>=4){
				if(animToggle==1)player.phase+=1;
				if(offsetY<0){
					if(player.y>=20)player.y-=moveSpeed;else offsetY+=moveSpeed;
				}else{
					player.y-=moveSpeed;
				}
			}
		}else{
			// With no direction key the hero faces down on its standing frame.
			player.direction=6;
			player.phase=0;
		}
		// phase runs 0 to 3 through drawPlayer's walkFrames, giving frames 0, 1, 0, 2 of the
		// facing.
		if(player.phase>3)player.phase=0;
		
	}

	/**
	 * Checks the tile under the hero's feet, at map x+8, y+17. Values 5 to 7 score and count
	 * toward clearing the level. 4 starts a 160 frame cooldown with potion overlay 1 or 2 in turn.
	 * Either way the tile becomes 8 in tiles and in the back buffer, so it cannot be taken twice.
	 */
	public void checkPickup(){		int a,x,y;
		// The probe at x+8, y+17 is the middle of the hero's feet, converted to map pixels and
		// then to a tile.
		a=(player.x+8)-offsetX;
		x=a>>4;
		a=(player.y+17)-offsetY;
		y=a>>4;
		a=x+(y*11);
		if(tiles[a]>=5 && tiles[a]<=7){
			// Collectable picked up, clearing the tile from the map.
			if(soundOn)sound.playStopClip();
			tiles[a]=8; drawTile(x,y,8); takenCount++; score++;
		}else if(tiles[a]==4){
			// Power-up picked up, clearing the tile and starting the cooldown.
			if(soundOn)sound.playPotionClip();
			if(++potionOverlay>2)potionOverlay=1;
			tiles[a]=8; drawTile(x,y,8); cooldown=160;
		}
	}

	public void initPlayer(){
		// Same start as runLevelClear uses: centerX across, 6 down, with 6 and 1 as the other init
		// values.
		player=new Sprite(); player.init(centerX,6,6,1);
	}

	public void destroyPlayer(){
		player=null;
	}

	/**
	 * Also runs the bite timer: in states 2 and 3 it counts 100 frames, then costs a life and sets
	 * a 90 frame cooldown. Losing a life therefore happens in this draw step, before runGame
	 * checks lives in the same frame.
	 */
	public void drawPlayer(){
		// walkFrames maps phase 0 to 3 to frames 0, 1, 0, 2 of the facing.
		int[] walkFrames  = {0,1,0,2};
		// The hero's state: 1 alive, 2 bitten by a vamp, 3 bitten by a bat.
		if(player.state==1){
			if(potionOverlay!=0){
				// With a potion overlay the hero stays visible until the last 30 cooldown frames,
				// then blinks.
				if(cooldown>=30)frame=0;
				if(frame==0){
					heroSprites[player.direction+walkFrames[player.phase]].draw(player.x,player.y,graphics);
					// potionOverlay 1 or 2 selects heroSprites 19 or 20 as the overlay.
					heroSprites[potionOverlay+18].draw(player.x,player.y-2,graphics);
				}
			}else{
				if(frame==0)heroSprites[player.direction+walkFrames[player.phase]].draw(player.x,player.y,graphics);
			}
		}else if(player.state==2){
			if(++stateTimer>100){
				stateTimer=0;
				cooldown=90;
				player.state=1;
				--lives;
				if(lives>0)player.state=1;	// Respawn while lives remain
			}
			if(animToggle==1)player.phase+=1;
			if(player.phase>1)player.phase=0;
			// The bite sprites are drawn a few pixels up and left of the walking position, by -4
			// and -2 here and -5 and -2 for the bat bite.
			heroSprites[14+player.phase].draw(player.x-4,player.y-2,graphics);
		}else if(player.state==3){
			if(++stateTimer>100){
				stateTimer=0;
				cooldown=90;
				--lives;
				if(lives>0)player.state=1;	// Respawn while lives remain
			}
			if(animToggle==1)player.phase+=1;
			if(player.phase>1)player.phase=0;
			heroSprites[12+player.phase].draw(player.x-5,player.y-2,graphics);
		}
	}

	/**
	 * Every slot gets a fresh object set up with 0 as the last init value, so any slot that
	 * spawnFromMap leaves untouched stays idle.
	 */
	public void initEnemies(){		int i;
		enemies=new Sprite[8];
		for(i=0;i<8;++i){
			enemies[i]=new Sprite(); enemies[i].init(0,0,6,0);
		}
	}

	/**
	 * Nulls the slots but keeps the array, so nothing may touch enemies again until initEnemies
	 * runs.
	 */
	public void clearEnemies(){
		int i;
		for(i=0;i<8;++i){
			enemies[i]=null;
		}
	}

	/**
	 * An enemy's state: 1 walking vamp, 2 vamp turning to bat, 3 bat, 4 bat turning back.
	 * For vamps direction is the facing, as for the hero. For bats it is 0, 2, 4, 6 for north-east,
	 * south-east, south-west, north-west, the first of two frames in batSprites. Positions are map
	 * pixels, moved 1 pixel a frame.
	 */
	public void updateEnemies(){		int x,y;
		for(int i=0;i<8;++i){
			if(enemies[i].state==1){
				// An enemy vamp.
				checkEnemyBite(i);
				if(enemies[i].direction==3){
					// Same probe points as moveHero, but vamps already use map pixels, so no
					// offset is subtracted. A vamp at x 32 going east checks column 48>>4 = 3; if
					// that is a wall it calls turnEnemy instead, so it stops aligned with column
					// 2.
					x=(enemies[i].x+16)>>4;
					y=(enemies[i].y+16)>>4;
					if(tiles[x+(y*11)]>=4){
						if(animToggle==1)enemies[i].phase+=1;
						enemies[i].x+=1;
					}else{
							turnEnemy(i);
					}
				}else if(enemies[i].direction==9){
					// Vamp uses west.
					x=enemies[i].x>>4;
					y=(enemies[i].y+16)>>4;
					if(tiles[x+(y*11)]>=4){
						if(animToggle==1)enemies[i].phase+=1;
						enemies[i].x-=1;
					}else{
							turnEnemy(i);
					}
				}else if(enemies[i].direction==6){
					// Vamp uses south.
					x=(enemies[i].x+8)>>4;
					y=(enemies[i].y+24)>>4;
					if(tiles[x+(y*11)]>=4){
						if(animToggle==1)enemies[i].phase+=1;
						enemies[i].y+=1;
					}else{
							turnEnemy(i);
					}
				}else if(enemies[i].direction==0){
					// Vamp uses north.
					x=(enemies[i].x+8)>>4;
					y=(enemies[i].y+8)>>4;
					if(tiles[x+(y*11)]>=4){
						if(animToggle==1)enemies[i].phase+=1;
						enemies[i].y-=1;
					}else{
							turnEnemy(i);
					}
				}
				// Periodically reconsider the direction.
				if(++enemies[i].turnTimer>enemies[i].turnInterval){
					enemies[i].turnTimer=0;
					if(enemies[i].pendingTurn==99){
						// No pending turn, turn toward the player.
						turnEnemy(i);
					}else{
						// Try the pending turn.
						settleEnemy(i);
					}
				}
				// Vamp phase stays 0 to 2, so only the first three entries of walkFrames are used.
				if(enemies[i].phase>=3)enemies[i].phase=0;
				// Release a bat when enough steps have been taken.
				if(++enemies[i].stepCount>=enemies[i].stepLimit){
					// Vamp is exploding into a bat.
					enemies[i].state=2;
					enemies[i].phase=0;
				}
			}else if(enemies[i].state==2){
				// Vamp turning into a bat.
				if(animToggle==1){
					// Phase 0 to 4 picks smoke frames 8 to 12, and it advances only on animToggle
					// frames, so the change takes about 10 frames.
					if(++enemies[i].phase>4){
						// Enemy movement starts, random number picks initial direction.
						enemies[i].state=3;
						// randomScaled(4) is 0 to 3, so the doubled value is 0, 2, 4 or 6, one of
						// the four diagonal frame bases.
						enemies[i].direction=randomScaled(4)*2;
						enemies[i].phase=0;
						enemies[i].stepCount=0;
					}
				}
			}else if(enemies[i].state==3){
				// An enemy bat.
				checkEnemyBite(i);
				if(enemies[i].direction==0){
					// Bat uses north eastward.
					enemies[i].x+=1;
					enemies[i].y-=1;
				}else if(enemies[i].direction==2){
					// Bat uses south eastward.
					enemies[i].x+=1;
					enemies[i].y+=1;
				}else if(enemies[i].direction==4){
					// Bat uses south-westward.
					enemies[i].x-=1;
					enemies[i].y+=1;
				}else{
					// Bat uses north-westward.
					enemies[i].x-=1;
					enemies[i].y-=1;
				}

				// Bounce off the map edges.
				if(enemies[i].y<8 || enemies[i].y>140 || enemies[i].x<8 || enemies[i].x>140){
					if(enemies[i].y<=8)enemies[i].y=12;
					if(enemies[i].x>=140)enemies[i].x=138;
					enemies[i].direction-=2;
					if(enemies[i].direction<0)enemies[i].direction=6;
				}
				// Bat flapping.
				if(animToggle==1){
					if(++enemies[i].phase>1)enemies[i].phase=0;
				}
				// After enough steps, land on a walkable tile and turn back.
				if(++enemies[i].stepCount>=enemies[i].stepLimit){
					// A bat lands only over a walkable tile, so over a wall it keeps flying past
					// stepLimit.
					x=(enemies[i].x+8)>>4;
					y=(enemies[i].y+22)>>4;
					// The test uses x+8 and y+22, near the bottom of the bat sprite; only a
					// walkable tile there lets it turn back to a vamp.
					if(tiles[x+(y*11)]>=4){
						enemies[i].direction=0;
						enemies[i].state=4;
						enemies[i].phase=0;
						enemies[i].stepCount=0;
					}
				}
			}else if(enemies[i].state==4){
				// Smoke, then back to a vamp.
				if(animToggle==1){
					// After the smoke it is a vamp again heading up, with all counters zeroed so a
					// new walking cycle starts.
					if(++enemies[i].phase>4){
						enemies[i].state=1;
						enemies[i].direction=0;
						enemies[i].phase=0;
						enemies[i].stepCount=0;
						enemies[i].turnTimer=0;
					}
				}
			}
		}
	}

	/**
	 * Does nothing unless the hero is alive and out of cooldown. Adding the offsets moves the
	 * enemy into screen pixels to match the hero. A walking vamp gives the vamp bite state 2 and a
	 * bat gives state 3.
	 */
	public void checkEnemyBite(int n){
		if(player.state!=1 || cooldown>0)return;
		if(rectsOverlap(player.x-1,player.y+4,14,18,enemies[n].x+offsetX,enemies[n].y+offsetY,16,24)){
			if(soundOn)sound.playDeathClip();
			if(enemies[n].state==1){
				player.state=2;
			}else{
				player.state=3;
			}
			// Setting the enemy to state 0 takes it out for the rest of the level, as
			// updateEnemies and drawEnemies have no case for 0.
			enemies[n].state=0;
		}
	}

	/**
	 * Retries the turn recorded in pendingTurn (0 up, 3 right, 6 down, 9 left). If that way is open
	 * the vamp takes it and pendingTurn returns to 99, none pending. If it is still blocked nothing
	 * changes until the next check.
	 */
	public void settleEnemy(int n){		int x,y;
		if(enemies[n].pendingTurn==0){
			// Up.
			x=(enemies[n].x+8)>>4;
			y=(enemies[n].y+8)>>4;
			if(tiles[x+(y*11)]>=4){
				enemies[n].direction=0;
				enemies[n].pendingTurn=99;
				return;
			}
		}
		if(enemies[n].pendingTurn==9){
			// West.
			x=(enemies[n].x)>>4;
			y=(enemies[n].y+16)>>4;
			if(tiles[x+(y*11)]>=4){
				enemies[n].direction=9;
				enemies[n].pendingTurn=99;
				return;
			}
		}
		if(enemies[n].pendingTurn==3){
			// East.
			x=(enemies[n].x+16)>>4;
			y=(enemies[n].y+16)>>4;
			if(tiles[x+(y*11)]>=4){
				enemies[n].direction=3;
				enemies[n].pendingTurn=99;
				return;
			}
		}
		if(enemies[n].pendingTurn==6){
			// South.
			x=(enemies[n].x+8)>>4;
			y=(enemies[n].y+24)>>4;
			if(tiles[x+(y*11)]>=4){
				enemies[n].direction=6;
				enemies[n].pendingTurn=99;
				return;
			}
		}
	}

	/**
	 * Moving east or west, the vamp tries the vertical way toward the hero; moving north or south,
	 * the horizontal way. If that way is blocked it turns clockwise (direction + 3, past 9 wraps to
	 * 0) and records the wanted way in pendingTurn for settleEnemy.
	 */
	public void turnEnemy(int e){		int px,py,ex,ey,gx,gy;
		// The hero's tile comes from x+16, y+16 after removing the scroll, and the vamp's from
		// x+8, y+16; the comparisons below use these tiles, not pixels.
		px=(player.x+16)-offsetX;
		py=(player.y+16)-offsetY;
		px=px>>4;
		py=py>>4;
		ex=(enemies[e].x+8);
		ey=(enemies[e].y+16);
		ex=ex>>4;
		ey=ey>>4;
		if(enemies[e].direction==3 || enemies[e].direction==9){
			// Vamp moving horizontally, try to turn vertically toward the player.
			if(ey>=py){
				// Try north.
				gx=(enemies[e].x+8)>>4;
				gy=(enemies[e].y+8)>>4;
				if(tiles[gx+(gy*11)]>=4){
					enemies[e].direction=0;
					return;
				}else{
					enemies[e].direction+=3;
					if(enemies[e].direction>9)enemies[e].direction=0;
					enemies[e].pendingTurn=0;
					return;
				}
			}else if(ey<py){
				// Try south.
				gx=(enemies[e].x+8)>>4;
				gy=(enemies[e].y+24)>>4;
				if(tiles[gx+(gy*11)]>=4){
					enemies[e].direction=6;
					return;
				}else{
					enemies[e].direction+=3;
					if(enemies[e].direction>9)enemies[e].direction=0;
					enemies[e].pendingTurn=6;
					return;
				}
			}
		}else{
			// Vamp moving vertically, try to turn horizontally toward the player.
			if(ex<px){
				// Try east.
				gx=(enemies[e].x+16)>>4;
				gy=(enemies[e].y+16)>>4;
				if(tiles[gx+(gy*11)]>=4){
					enemies[e].direction=3;
					return;
				}else{
					enemies[e].direction+=3;
					if(enemies[e].direction>9)enemies[e].direction=0;
					enemies[e].pendingTurn=3;
					return;
				}
			}else if(ex>px){
				// Try west.
				gx=(enemies[e].x)>>4;
				gy=(enemies[e].y+16)>>4;
				if(tiles[gx+(gy*11)]>=4){
					enemies[e].direction=9;
					return;
				}else{
					enemies[e].direction+=3;
					if(enemies[e].direction>9)enemies[e].direction=0;
					enemies[e].pendingTurn=9;
					return;
				}
			}
		}
		// Reached only when a vertical mover is in the hero's column (ex equals px). It turns
		// clockwise: 0 up, 3 right, 6 down, 9 left, then 12 wraps to 0, with no pending turn
		// recorded.
		enemies[e].direction+=3;
		if(enemies[e].direction>9)enemies[e].direction=0;
	}

	/**
	 * Frame index = direction base + phase: vamps use bases 0, 3, 6, 9 with walkFrames, bats bases
	 * 0, 2, 4, 6 plus a flap phase of 0 or 1, and states 2 and 4 use smoke frames 8 to 12.
	 */
	public void drawEnemies(){		int i;
		int[] walkFrames  = {0,1,0,2};
		for(i=0;i<8;++i){
			if(enemies[i].state==1){
				// Vamp.
				vampSprites[enemies[i].direction+walkFrames[enemies[i].phase]].draw((enemies[i].x+offsetX),(enemies[i].y+offsetY),graphics);
			}else if(enemies[i].state==2 || enemies[i].state==4){
				// Vamp exploding.
				batSprites[8+enemies[i].phase].draw((enemies[i].x+offsetX),(enemies[i].y+offsetY),graphics);
			}else if(enemies[i].state==3){
				// Bat.
				batSprites[enemies[i].direction+enemies[i].phase].draw((enemies[i].x+offsetX),(enemies[i].y+offsetY),graphics);
			}
		}
	}

	public void loadBats(){
		// Slots 0 to 7 are two flap frames for each diagonal, in the direction order updateEnemies
		// uses; slots 8 to 12 are the five smoke frames.
		batSprites=new PictureSprite[13];
		batSprites[0] =new PictureSprite("/Bats/bat_ne_1.PNG");
		batSprites[1] =new PictureSprite("/Bats/bat_ne_2.PNG");
		batSprites[2] =new PictureSprite("/Bats/bat_se_1.PNG");
		batSprites[3] =new PictureSprite("/Bats/bat_se_2.PNG");
		batSprites[4] =new PictureSprite("/Bats/bat_sw_1.PNG");
		batSprites[5] =new PictureSprite("/Bats/bat_sw_2.PNG");
		batSprites[6] =new PictureSprite("/Bats/bat_nw_1.PNG");
		batSprites[7] =new PictureSprite("/Bats/bat_nw_2.PNG");
		batSprites[8] =new PictureSprite("/Bats/smoke_1.PNG");
		batSprites[9] =new PictureSprite("/Bats/smoke_2.PNG");
		batSprites[10] =new PictureSprite("/Bats/smoke_3.PNG");
		batSprites[11] =new PictureSprite("/Bats/smoke_4.PNG");
		batSprites[12] =new PictureSprite("/Bats/smoke_5.PNG");
	}

	public void unloadBats(){
		for(int i=0;i<13;++i){
			batSprites[i]=null;
		}
	}

	public void loadTiles(){
		// Three tile sets: levels 1 to 5, 6 to 10 and 11 and above. runLevelClear reloads only at
		// the levels where the set changes.
		tileImages=new PictureSprite[9];
		if(level<=5){
			tileImages[0]=new PictureSprite("/Graves/Tile1.PNG");
			tileImages[1]=new PictureSprite("/Graves/Tile2.PNG");
			tileImages[2]=new PictureSprite("/Graves/Tile3.PNG");
			tileImages[3]=new PictureSprite("/Graves/Tile4.PNG");
			tileImages[4]=new PictureSprite("/Graves/Tile5.PNG");
			tileImages[5]=new PictureSprite("/Graves/Tile6.PNG");
			tileImages[6]=new PictureSprite("/Graves/Tile7.PNG");
			tileImages[7]=new PictureSprite("/Graves/Tile8.PNG");
			tileImages[8]=new PictureSprite("/Graves/Tile9.PNG");
		}else if(level<=10){
			tileImages[0]=new PictureSprite("/Castle/Tile1.PNG");
			tileImages[1]=new PictureSprite("/Castle/Tile2.PNG");
			tileImages[2]=new PictureSprite("/Castle/Tile3.PNG");
			tileImages[3]=new PictureSprite("/Castle/Tile4.PNG");
			tileImages[4]=new PictureSprite("/Castle/Tile5.PNG");
			tileImages[5]=new PictureSprite("/Castle/Tile6.PNG");
			tileImages[6]=new PictureSprite("/Castle/Tile7.PNG");
			tileImages[7]=new PictureSprite("/Castle/Tile8.PNG");
			tileImages[8]=new PictureSprite("/Castle/Tile9.PNG");
		}else{
			tileImages[0]=new PictureSprite("/Library/Tile1.PNG");
			tileImages[1]=new PictureSprite("/Library/Tile2.PNG");
			tileImages[2]=new PictureSprite("/Library/Tile3.PNG");
			tileImages[3]=new PictureSprite("/Library/Tile4.PNG");
			tileImages[4]=new PictureSprite("/Library/Tile5.PNG");
			tileImages[5]=new PictureSprite("/Library/Tile6.PNG");
			tileImages[6]=new PictureSprite("/Library/Tile7.PNG");
			tileImages[7]=new PictureSprite("/Library/Tile8.PNG");
			tileImages[8]=new PictureSprite("/Library/Tile9.PNG");
		}
	}

	public void unloadTiles(){
		for(int i=0;i<9;++i){
			tileImages[i]=null;
		}
	}

	public void loadVamps(){
		// Three frames per facing, with the same 0, 3, 6, 9 bases as the hero, so a vamp's
		// direction indexes them directly.
		vampSprites=new PictureSprite[12];
		vampSprites[0] =new PictureSprite("/Vamps/Up1.PNG");
		vampSprites[1] =new PictureSprite("/Vamps/Up2.PNG");
		vampSprites[2] =new PictureSprite("/Vamps/Up3.PNG");
		vampSprites[3] =new PictureSprite("/Vamps/Right1.PNG");
		vampSprites[4] =new PictureSprite("/Vamps/Right2.PNG");
		vampSprites[5] =new PictureSprite("/Vamps/Right3.PNG");
		vampSprites[6] =new PictureSprite("/Vamps/Down1.PNG");
		vampSprites[7] =new PictureSprite("/Vamps/Down2.PNG");
		vampSprites[8] =new PictureSprite("/Vamps/Down3.PNG");
		vampSprites[9] =new PictureSprite("/Vamps/Left1.PNG");
		vampSprites[10] =new PictureSprite("/Vamps/Left2.PNG");
		vampSprites[11] =new PictureSprite("/Vamps/Left3.PNG");
	}

	public void unloadVamps(){
		for(int i=0;i<12;++i){
			vampSprites[i]=null;
		}
	}

	public void loadHeroSprites(){
		// The slot layout must match what drawPlayer, runGame and runLevelClear index: facings 0
		// to 11, bites 12 to 15, banners 16 to 18, overlays 19 and 20.
		heroSprites=new PictureSprite[21];
		heroSprites[0] =new PictureSprite("/BH/Up1.PNG");
		heroSprites[1] =new PictureSprite("/BH/Up2.PNG");
		heroSprites[2] =new PictureSprite("/BH/Up3.PNG");
		heroSprites[3] =new PictureSprite("/BH/Right1.PNG");
		heroSprites[4] =new PictureSprite("/BH/Right2.PNG");
		heroSprites[5] =new PictureSprite("/BH/Right3.PNG");
		heroSprites[6] =new PictureSprite("/BH/Down1.PNG");
		heroSprites[7] =new PictureSprite("/BH/Down2.PNG");
		heroSprites[8] =new PictureSprite("/BH/Down3.PNG");
		heroSprites[9] =new PictureSprite("/BH/Left1.PNG");
		heroSprites[10] =new PictureSprite("/BH/Left2.PNG");
		heroSprites[11] =new PictureSprite("/BH/Left3.PNG");
		heroSprites[12] =new PictureSprite("/BH/BatBite1.PNG");
		heroSprites[13] =new PictureSprite("/BH/BatBite2.PNG");
		heroSprites[14] =new PictureSprite("/BH/VampBite1.PNG");
		heroSprites[15] =new PictureSprite("/BH/VampBite2.PNG");
		heroSprites[16] =new PictureSprite("/BH/GetReady.PNG");
		heroSprites[17] =new PictureSprite("/BH/Go.PNG");
		heroSprites[18] =new PictureSprite("/BH/Clear.PNG");
		heroSprites[19] =new PictureSprite("/BH/Crate.PNG");
		heroSprites[20] =new PictureSprite("/BH/Barrel.PNG");
	}

	public void unloadHeroSprites(){
		for(int i=0;i<21;++i){
			heroSprites[i]=null;
		}
	}

	public void loadHud(){
		try{hudHead=Image.createImage("/HudHead.PNG");}catch (IOException ex) {}
		try{selectorImage=Image.createImage("/Selector.PNG");}catch (IOException ex) {}
	}

	public void unloadHud(){
		selectorImage=null;
		hudHead=null;
	}

	/**
	 * Lives and score are drawn next to the HUD image along the bottom 10 pixels.
	 */
	public void drawHud(){
		Font f=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		graphics.setFont(f);
		graphics.drawImage(hudHead,1,screenHeight-10,Graphics.TOP|Graphics.LEFT);
		graphics.setColor(255,255,0);
		graphics.drawString(Integer.toString(lives),22,screenHeight-8,Graphics.TOP|Graphics.LEFT);
		graphics.setColor(255,255,0);
		graphics.drawString(Integer.toString(score),65,screenHeight-8,Graphics.TOP|Graphics.LEFT);
	}

	/**
	 * Resets the scroll to -32, 0 and copies the current level's layout. A level outside 1 to 15
	 * matches no case and leaves tiles as it was.
	 */
	private void loadLevelMap(){		int i;
		offsetX=-32; offsetY=0;
		switch(level){
			case  1: for(i=0;i<121;++i)tiles[i]=levelMap1[i];  break;
			case  2: for(i=0;i<121;++i)tiles[i]=levelMap2[i];  break;
			case  3: for(i=0;i<121;++i)tiles[i]=levelMap3[i];  break;
			case  4: for(i=0;i<121;++i)tiles[i]=levelMap4[i];  break;
			case  5: for(i=0;i<121;++i)tiles[i]=levelMap5[i];  break;
			case  6: for(i=0;i<121;++i)tiles[i]=levelMap6[i];  break;
			case  7: for(i=0;i<121;++i)tiles[i]=levelMap7[i];  break;
			case  8: for(i=0;i<121;++i)tiles[i]=levelMap8[i];  break;
			case  9: for(i=0;i<121;++i)tiles[i]=levelMap9[i];  break;
			case 10: for(i=0;i<121;++i)tiles[i]=levelMap10[i]; break;
			case 11: for(i=0;i<121;++i)tiles[i]=levelMap11[i]; break;
			case 12: for(i=0;i<121;++i)tiles[i]=levelMap12[i]; break;
			case 13: for(i=0;i<121;++i)tiles[i]=levelMap13[i]; break;
			case 14: for(i=0;i<121;++i)tiles[i]=levelMap14[i]; break;
			case 15: for(i=0;i<121;++i)tiles[i]=levelMap15[i]; break;
		}
	}

	public void unloadLevel(){
		backBuffer=null;
		tiles=null;
	}

	/**
	 * Scans rows top to bottom. Walls take 1, 2, 3, 1, ... in scan order and collectables 5, 6, 7,
	 * 5, ..., just for visual variety. Each collectable and each vamp spawn adds one to
	 * targetCount.
	 */
	public void spawnFromMap(){		int x,y,n,g,bk1,bk2;
		n=0;
		bk1=1;
		bk2=5;
		for(y=0;y<11;++y){
			for(x=0;x<11;++x){
				g=x+(y*11);
				if(tiles[g]==1){
					tiles[g]=(byte)bk1;++bk1;if(bk1>3)bk1=1;
				}else if(tiles[g]==5){
					tiles[g]=(byte)bk2;
					++bk2;
					if(bk2>7)bk2=5;
					++targetCount;
				}else if(tiles[g]==6){
					++targetCount;
					// The vamp is placed at the tile's x and 12 pixels above its top, so the tile
					// at column 3, row 5 spawns it at map (48, 68). The 6 stays in tiles, so that
					// square is also a collectable.
					enemies[n].init(x<<4,(y<<4)-12,6,1);
					// turnInterval is 16 or 32 frames between direction checks. stepLimit is 200 to
					// 290 steps, in tens, before the vamp turns into a bat.
					enemies[n].turnInterval=16+(randomScaled(2)<<4);
					enemies[n].stepLimit=200+(randomScaled(10)*10);
					enemies[n].stepCount=0;
					++n;		// number of vamps on map
					// A ninth spawn wraps to slot 0 and sets up that vamp again.
					if(n>=8)n=0;	// max 8 enemies on 1 map
				}
			}
		}
	}

	public void drawBackBuffer(){
		// Blitting at the negative offsets shows the visible part of the 176 pixel map.
		graphics.drawImage(backBuffer,offsetX,offsetY,Graphics.TOP|Graphics.LEFT);
	}

	/**
	 * Paints all 121 tiles into the back buffer once per level; after that, only drawTile touches
	 * it, and only for pickups.
	 */
	public void renderLevel(){		int x,y,g;
		Graphics go=backBuffer.getGraphics();
		for(y=0;y<11;++y){
			for(x=0;x<11;++x){
				g=x+(y*11);
				int t=tiles[g];	// map onto image array
				tileImages[t].draw((x<<4),(y<<4),go);
			}
		}
	}

	/**
	 * Paints one tile into the back buffer so a pickup disappears from view without repainting the
	 * whole map.
	 */
	public void drawTile(int x,int y,int t){
		Graphics go=backBuffer.getGraphics();
		tileImages[t].draw((x<<4),(y<<4),go);
	}
}
