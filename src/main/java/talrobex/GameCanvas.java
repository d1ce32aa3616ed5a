package talrobex;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The shooter's screen: the loading bar, the game loop on its own thread, painting and key input.
 * Entities live in fixed int tables used as pools, where the first field is 1 while a slot is in
 * use.
 */
public class GameCanvas extends FullCanvas implements Runnable, CommandListener {

	private boolean stopped;

	private Thread gameThread;
	private InputStream inputStream;
	private boolean loaded;
	/**
	 * 0 running, 1 paused, 2 help screen. The right soft key acts on these.
	 */
	private int pauseState = 0;
	public final int modeIdle = 0;
	public final int modeActive = 1;
	public final int modeDone = 2;
	private MainMID midlet;
    private boolean stageHold;
	private int score;
	Graphics cachedGraphics;
	int offsetX = 0;
	int initialShots = 3;
	private boolean moveLeft;
	private boolean moveUp;
	private boolean moveDown;
	private boolean moveRight;
	private boolean firing;
    Image subImage;
    private boolean pickupActive; //special attack item active(an homing sub-weapon)
    private SpriteSheet subSprite; //subweapon sprite
    private SpriteSheet enemyBulletSprite; //image data for an enemy's projectiles
    private SpriteSheet infoSprite; //image data for power capsules
    private int animFrame;
    private int trackX;
    private int trackY;
    private int frameTick;
    private Image trackImage; //used to represent an homing sub-weapon's projectiles
	private boolean gameOver;
	private boolean stageClear;
	private boolean gameComplete;
	private boolean helpShown;
	private boolean pauseShown;
	boolean needsResume;
	boolean suspended;
	/**
	 * Boss explosion bursts left. Bursts run while this is 0 or more, so 3 gives four bursts.
	 */
	int bossExplosions = 3;

	//player bullets: [0] in use, [1] x, [2] y, [3] x velocity, [4] y velocity, [5] bullet type
	int[][] playerBullets; 
	//homing shots: same as player bullets, [5] index of the targeted enemy
	int[][] homingShots;
	int[][] enemyBullets; //used for managing enemy bullet conditions(xy coordinate, direction, type, and whether in use)

/*enemyBullets data structure
      [0] in use
      [1] X coordinate
      [2] Y coordinate
      [3] X velocity
      [4] Y velocity
      [5] sprite frame index
      [6] spread index
      [7] damage
*/
	int[][][] paths; // maintianing path data
	/**
	 * Rows per enemy: [0] active, type (-1 pickup), frame, bullet frame; [1] hit points, hittable
	 * (0 no), fire pattern, bullet damage; [2] x, y, fire rate, bullet speed; [3] width, height,
	 * frame index, anim ticks; [4] exploding, explosion frames, explosion tick, end ticks; [5][0]
	 * boss, [5][2] zigzag side; [6][0] hit flash; [8][0] path matched, [8][2] path slot; [9] leave
	 * flag, -, x velocity, y velocity; [10] move ticks, hover ticks, repeats left, holds stage.
	 */
	int[][][] enemies; // maintaining enemy unit data

	//explosions to draw: [0] in use, [1] x, [2] y
	int[][] explosions;

	int[][] spriteSizes; //array used to maintain the sizes of the enemu sprites

	/**
	 * images[0] is the hit explosion, [1] the player sheet and [2] the 4-frame enemy explosion.
	 * sprites[0] is the bomb effect, [1] enemy bullets and [2..4] player shots.
	 */
	Image[] images;
	Image[] sprites;
	Image[] backImages;
	Image playerImage; //used to display the lives left
	final int stageOne = 1;
	final int stageTwo = 2;
	final int stageThree = 3;
	/**
	 * 1 loading screen, 2 gameplay. Both run() and paint() branch on it.
	 */
	int screenState;
	boolean gameLost;
	boolean loadingDone; //whether loading of assets is done
	/**
	 * Stage ticks needed to clear each stage, indexed by level - 1.
	 */
	private final int[] levelLimits = {13, 13, 13, 13, 13};
	boolean bossActive;
	boolean subsDefeated; //(used with boss fights only) marks if the sub elements of boss defeated
    int spawnCounter;
	SpriteSheet[] spriteSets;
	String[] spriteNames;
	SpriteSheet explosionSprite;
	SpriteSheet effectSprite;
	String[] levelData; //used in maintaining loading the next set of enemies from text source
	int shotTick;
	final byte startHealth = 15;
	Background background;
	Player player;
	StageLoader stageLoader;
	int level; //current stage number (there are 5 in total)
	int levelBannerTimer = 20; //time to display messge indicating advance to next level
	int stageTicks; //number of ticks since battle stage started(goal is to beat required amount)
	int frameCount; // number of frames game has been running is used to manage derlays and events dependent on elapsed time
	int burstCount;
	int loadBarMax = 100;
	int loadProgress;
	private int screenWidth;
	private int screenHeight;
	int deathCount;
	int extraCounter;
	int initialOffset = -222;
	int hitCount;
	int specialCount;
	int spareT;
	int spareByte;
	int spareAm;
	long frameStartMillis; //number of millseconds when the most recent frame started
	long frameEndMillis; //millisconds when the current frame ended
	boolean spareFlag; //currently not in use
	boolean bombActive; //indicates if a bomb special effect is active
	int bombTimer; //number of ticks elapsed since a bomb was activated.
	int lastKey;
	int spareX;//spare variable not in use

	public GameCanvas(MainMID midlet) {
		this.midlet = midlet;
		// The layout assumes a 128 x 128 screen, whatever the device reports.
		screenWidth = 128;
		screenHeight = 128;
	}

	/*
	 * override notification
	 */
	public void showNotify() {
		// On the loading screen the thread is restarted at once. needsResume is cleared first, so
		// the pause branch below is skipped.
		if (needsResume && screenState == 1) {
			//back on the loading screen: the loading goes on, as no key leads out of it
			needsResume = false;
			stopped = false;
			restartThread();
		}
		// Returning to gameplay opens the pause overlay in pause state 1 without a thread, so only
		// the right soft key resumes. Direction flags are cleared because key releases may have
		// been missed while hidden.
		if (needsResume) {
			pauseShown = true;
			moveLeft = false;
			moveUp = false;
			moveDown = false;
			moveRight = false;
			pauseState = 1;
			needsResume = false;
		}
	}

	/*
	 * override the hide notification
	 */
	public void hideNotify() {
		// This acts only on a running loop. suspended keeps the ending thread from advancing the
		// stage, and needsResume tells showNotify to pause.
		if ((gameThread != null) && (!stopped)) {
			System.out.print(">>>>>>>>>>>>>>>>>>>>......hide Notify");
			needsResume = true;
			stopped = true;
			gameThread = null;
			suspended = true;
		}
	}

	//verifies and executes a shot for the player
	private void spawnPlayerShot(int modeType) {
		int i;
		int ti;
		
		switch (modeType) {
		//standard attack
		case 0: 
			//check to see if a "free" sprite is found
			i = playerBullets.length;
			for (ti = 0; ti < i; ti++) {

				//check to see if the bullet object is free
				if (playerBullets[ti][0] == 0) {
					// burstCount is shared across calls and reset only when a burst completes. Too
					// few free slots leave a partial count for the next call.
					burstCount++;
					playerBullets[ti][0] = 1;
					// modeType is 0 here, so the two shots land at x - 4 and x + 5, 5 px above the
					// ship.
					playerBullets[ti][1] = player.x + ((burstCount - 1) * 9) - 4 - (modeType * 3);// start x because this shot is fired by the player
					playerBullets[ti][2] = player.y - (modeType * 10) - 5; //start y
					playerBullets[ti][3] = 0; //velocity x
					playerBullets[ti][4] = -10; //velocity y
					playerBullets[ti][5] = 1; //frame
					if (burstCount >= 2) {
						burstCount = 0;
						break;
					}
				}
			}

			break;
		case 1: 
			i = playerBullets.length;

			for (ti = 0; ti < i; ti++) {
				//check to see if the bullet object is free
				if (playerBullets[ti][0] == 0) {
					burstCount++;
					playerBullets[ti][0] = 1;
					playerBullets[ti][1] = player.x;  //start x (fired by player)
					playerBullets[ti][2] = player.y - 10;  //start y
					playerBullets[ti][3] = 0; //xvelocity
					playerBullets[ti][4] = -9; //yvelocity (always start straight ahead)
					playerBullets[ti][5] = 2; //frame
					if (burstCount >= 1) {
						burstCount = 0;
						break;
					}
				}
			}

			break;
		case 2: 
			i = playerBullets.length;

			for (ti = 0; ti < i; ti++) {

				//check to see if the bullet object is free
				if (playerBullets[ti][0] == 0) {

					burstCount++;
					playerBullets[ti][0] = 1;
					playerBullets[ti][1] = player.x;  //start x (fired by player)
					playerBullets[ti][2] = player.y - 10;  //start y
					playerBullets[ti][3] = 0; //xvelocity
					playerBullets[ti][4] = -9; //yvelocity (always start straight ahead)
					playerBullets[ti][5] = 2; //frame
					if (burstCount >= 1) {
						burstCount = 0;
						break;
					}
				}
			}

			break;
		case 3:
			i = playerBullets.length;

			for (ti = 0; ti < i; ti++) {

				//check to see if the bullet object is free
				if (playerBullets[ti][0] == 0) {

					burstCount++;
					playerBullets[ti][0] = 1;
					// With modeType 3 the three shots start at x - 13, x - 4 and x + 5, 30 px
					// above the ship.
					playerBullets[ti][1] = player.x + ((burstCount - 1) * 9) - 4 - (modeType * 3);  //start x (player)
					playerBullets[ti][2] = player.y - (modeType * 10);
					playerBullets[ti][3] = 2 * (burstCount - 2); //xvelocity  => -2, 0, 2
					playerBullets[ti][4] = -9; //yvelocity
					playerBullets[ti][5] = 3; //frame
					if (burstCount >= 3) {
						burstCount = 0;
						break;
					}
				}
			}

			break;
		}
	}

	private void spawnHomingShot(int shotX, int shotY) {
		int length = homingShots.length;
		
		//initialize the homing shots
		for (int ti = 0; ti < length; ti++) {
			
			//check to find the first free homing shot
			if (homingShots[ti][0] == 0) {
				homingShots[ti][0] = 1;
				homingShots[ti][1] = shotX;
				homingShots[ti][2] = shotY;
				homingShots[ti][3] = 0; //x velocity
				homingShots[ti][4] = -7; //y velocity
				
				//target the first active enemy that can be hit
				int index = enemies.length;
				int x = enemies.length;
				
				//check to see if each enemy unit is active, alive and not a boss
				for(int tii = 0; tii<x; tii++){
					// Targets are active, not exploding, hittable, not the boss and not a pickup.
					// index starts at enemies.length as the no-target mark.
					if((enemies[tii][0][0] == 1)&&(enemies[tii][4][0] == 0)&&(enemies[tii][1][1] != 0)&&(enemies[tii][5][0] == 0)){
							if(enemies[tii][0][1] != -1){
								index = tii;
								break;
							}
						}
				}
				if(index != enemies.length){
					//found a target for the homing shot
					homingShots[ti][5] = index; //enemy index for where this homing shot
				} else {
					//no valid target was found, free the homing shot
					homingShots[ti][0] = 0;
					return;
				}

				break;
			}
		}
	}

	private void spawnEnemyBullets(int pattern, int frameType, int shotX, int shotY, int speed, int damage) {
		int shots = 0; //used as a counter value
		int i;
		int ti;

		//time to set the individual bullets
	    switch(pattern) {
		case 1: //four way spread shut
			shots = 0;
			
			i = enemyBullets.length;
			for (ti = 0; ti < i; ti++) {

				//check to see if we have a free bullet
				if (enemyBullets[ti][0] == 0) {
					enemyBullets[ti][0] = 1; //the bullet is now in play
					// Four shots at x offsets -24, -12, 0 and +12, with x velocities -4, -2, 0 and
					// 2, all falling at 5 + speed.
					enemyBullets[ti][1] = shotX + ((shots - 2) * 12); //X position
					enemyBullets[ti][2] = shotY; //Y position
					//direction is expressed as a vector
					enemyBullets[ti][3] = ((shots - 2) * 2); //X of direction
					enemyBullets[ti][4] = 5 + speed; //Y of direction
					enemyBullets[ti][5] = frameType; //sprite frame to use
					enemyBullets[ti][6] = 0; //unused for this pattern/case
					enemyBullets[ti][7] = damage; //damage dealt on hit
					shots++;
					if (shots > 3) {
						break;
					}
				}
			}

			break;
		case 2: //two way shot
			shots = 0;
			i = enemyBullets.length;

			for (ti = 0; ti < i; ti++) {

				//check to see if we have a free bullet
				if (enemyBullets[ti][0] == 0) {
					enemyBullets[ti][0] = 1; //the bullet is now in play
					enemyBullets[ti][1] = shotX + (shots * 12); //X position
					enemyBullets[ti][2] = shotY; //Y position
					//direction is expressed as a vector
					enemyBullets[ti][3] = 0; //X of direction
					enemyBullets[ti][4] = 5 + speed; //Y of direction
					enemyBullets[ti][5] = frameType; //sprite frame to use
					enemyBullets[ti][6] = 0; //unused for this pattern/case
					enemyBullets[ti][7] = damage; //damage dealt on hit
					shots++;
					if (shots > 1) {
						break;
					}
				}
			}

			break;
		case 3:
		// Ten bullets from one point in fixed directions. The pool holds 10, so a full spread
		// needs every enemy bullet free. Patterns outside 1..4 fire nothing.
		case 4://ten way spread shot
			shots = 0;
			
			i = enemyBullets.length;

			for (ti = 0; ti < i; ti++) {

				//check to see if we have a free bullet
				if (enemyBullets[ti][0] == 0) {
					enemyBullets[ti][0] = 1; //the bullet is now in play
					enemyBullets[ti][1] = shotX; //X position
					enemyBullets[ti][2] = shotY; //Y position
					
					//direction is expressed as a vector
					enemyBullets[ti][3] = 0; //a part that the shot leaves out stays 0
					enemyBullets[ti][4] = 0;
					switch(shots) {
					case 0:
						enemyBullets[ti][3] = -(2 + speed); //X of direction
						break;
					case 1:
						enemyBullets[ti][3] = 2 + speed; //X of direction
						
						break;
					case 2:
						enemyBullets[ti][4] = 2 + speed; //Y of direction
						
						break;
					case 3:
						enemyBullets[ti][4] = -1 * (2 + speed); //Y of direction
						
						break;
					case 4:
						enemyBullets[ti][3] = -(2 + speed); //X of direction
						enemyBullets[ti][4] = 2 + speed; //Y of direction
						
						break;
					case 5:
						enemyBullets[ti][3] = -(2 + speed); //X of direction
						enemyBullets[ti][4] = -1 * (2 + speed); //Y of direction
						
						break;
					case 6:
						enemyBullets[ti][3] = 2 + speed; //X of direction
						enemyBullets[ti][4] = 2 + speed; //Y of direction
						
						break;
					case 7:
						enemyBullets[ti][3] = 2 + speed; //X of direction
						enemyBullets[ti][4] = -1 * (2 + speed); //Y of direction
						
						break;
					case 8:
						enemyBullets[ti][3] = -2 - speed; //X of direction
						enemyBullets[ti][4] = 3 + speed; //Y of direction
						
						break;
					case 9:
						enemyBullets[ti][3] = 3 + speed; //X of direction
						enemyBullets[ti][4] = 3 + speed; //Y of direction
						
						break;
					}

					enemyBullets[ti][5] = frameType; //sprite frame to use
					// The spread index runs from -1 to 8 over the ten bullets.
					enemyBullets[ti][6] = shots - 1; //unused for this pattern/case
					enemyBullets[ti][7] = damage; //damage dealt on hit
					shots++;
					if (shots > 9) {
						break;
					}
				}
			}
			break;
		}
	}

	/**
	 * Path slot layout: row 0 holds in use, step count, current step and owner enemy slot. Rows
	 * 1..steps hold speed, x, y and hover ticks. Row steps+1 holds repeats and the stage-hold
	 * flag. This method only picks the next target and velocity; run() then applies it over
	 * [10][0] ticks.
	 */
	private void moveEnemy(int[][][] enemyArray, int enemyIndexT) {
		int xv = 0;
		int yv = 0; //velocity multipliers
		int xt = 0;
		int yt = 0;
		int avt = 0;
		int pIndex = 0;
		try {
			// [8][2] defaults to 0, so an enemy whose path was never matched drives path slot 0.
			pIndex = enemyArray[enemyIndexT][8][2];
			
			//make sure the path is turned on
			if (paths[pIndex][0][0] == 1) {
				//continue to move along this path
				if (paths[pIndex][0][2] == 0) {
					//set the enemy to the initial position in the path
					enemyArray[enemyIndexT][2][0] = paths[pIndex][1][1]; //x coordinate
					enemyArray[enemyIndexT][2][1] = paths[pIndex][1][2]; //y coordinate
				}
				//increase path position of this enemy
				paths[pIndex][0][2]++;
				//now check to see if the path is done
				
				if (paths[pIndex][0][2] >= paths[pIndex][0][1]) {
					
					//count down the remaining loops over the path
					enemyArray[enemyIndexT][10][2]--;
					//once the count runs out, flip the enemy's die flag
					if (enemyArray[enemyIndexT][10][2] < 0) {
						enemyArray[enemyIndexT][9][0] = 1; //die!
						if (enemyArray[enemyIndexT][5][0] == 1) {
							bossActive = false;
							System.out.println("set the boss to die");
						}
						System.out.print("die:" + deathCount++);
						enemyArray[enemyIndexT][10][0] = 0;
						enemyArray[enemyIndexT][10][1] = 0;
						return;
					}
					
					//path went beyond end, restart from the first step
					paths[pIndex][0][2] = 1; //start of subposition element
					
					//allign enemy position with the destination
					xt = paths[pIndex][2][1] - enemyArray[enemyIndexT][2][0];//diff in x destination
					yt = paths[pIndex][2][2] - enemyArray[enemyIndexT][2][1];//diff in y destination

					// Differences within the tolerance are snapped to 0, so that axis gets no
					// velocity. The wrap leg allows 5 + speed, a normal leg 3 + speed.
					avt = 5 + paths[pIndex][2][0];//tolerance for reaching the destination
					if (Math.abs(xt) <= avt) {
						xt = 0;
					}
					if (Math.abs(yt) <= avt) {
						yt = 0;
					}
					//cases for diffs in destination vs current position
					if(Math.abs(xt) < Math.abs(yt)) {//check to see if x diff < y diff
						//y diff is higher, check to see if x is 0
						if(xt == 0) {
							//x diff = 0
							//x velocity =0
							enemyArray[enemyIndexT][9][2] = 0;
							//y velocity
							if(yt < 0) {//do a negative because there is -ve y diff
								enemyArray[enemyIndexT][9][3] = -1 * paths[pIndex][2][0];
							} else {
								enemyArray[enemyIndexT][9][3] = paths[pIndex][2][0]; // a positive velocity in y direction
							}
							avt = Math.abs(yt/paths[pIndex][2][0]); //set the ticks to traverse the destimation. Y dir
							// The tick count is at least 1, so every leg moves for at least one
							// tick, even when both differences were snapped to 0.
							if(avt == 0) {
								enemyArray[enemyIndexT][10][0] = 1; //at least one step
							} else {
								enemyArray[enemyIndexT][10][0] = avt;
							}
							enemyArray[enemyIndexT][10][1] = paths[pIndex][2][3]; //represent the hover time
						} else {
							xv = Math.abs(yt)/ Math.abs(xt);
							//x velocity
							if(xt < 0) {
								enemyArray[enemyIndexT][9][2] = -1 * paths[pIndex][2][0];
							} else {
								enemyArray[enemyIndexT][9][2] = paths[pIndex][2][0];
							}
							avt = Math.abs(xt/paths[pIndex][2][0]); //set the ticks to traverse the destimation. X dir
							if(avt == 0) {
								enemyArray[enemyIndexT][10][0] = 1; //at least one step
							} else {
								enemyArray[enemyIndexT][10][0] = avt;
							}
							//y velocity(depending on the difference of X)
							if(yt < 0) {
								enemyArray[enemyIndexT][9][3] = -1 * Math.abs(enemyArray[enemyIndexT][9][2]) * xv; //negative y velocity because y diff is negative
							} else {
								enemyArray[enemyIndexT][9][3] = Math.abs(enemyArray[enemyIndexT][9][2]) * xv; // a positive velocity of y direction cuz, y diff is positive
							}
							enemyArray[enemyIndexT][10][1] = paths[pIndex][2][3]; //represent the hover time
						}
					} else if (Math.abs(xt) > Math.abs(yt)) { //x diff > y diff
						//x diff is higher, check to see if y is 0
						if(yt == 0) {
							//y diff is 0
							//y velocity =0
							enemyArray[enemyIndexT][9][3] = 0;	
							//x velocity
							if(xt < 0) {
								enemyArray[enemyIndexT][9][2] = -1 * paths[pIndex][2][0];
							} else {
								enemyArray[enemyIndexT][9][2] = paths[pIndex][2][0];
							}
							avt = Math.abs(xt/paths[pIndex][2][0]); //set the ticks to traverse the destimation. X dir
							if(avt == 0) {
								enemyArray[enemyIndexT][10][0] = 1; //at least one step
							} else {
								enemyArray[enemyIndexT][10][0] = avt;
							}
							enemyArray[enemyIndexT][10][1] = paths[pIndex][2][3]; //represent the hover time
						} else {
							//y diff is not 0 but smaller(set x velocity as multiple
							//of y factor)
							yv = Math.abs(xt)/ Math.abs(yt);
							//y velocity
							if(yt < 0) {
								enemyArray[enemyIndexT][9][3] = -1 * paths[pIndex][2][0];
							} else {
								enemyArray[enemyIndexT][9][3] = paths[pIndex][2][0];
							}
							avt = Math.abs(yt/paths[pIndex][2][0]); //set the ticks to traverse the destimation. Y diff
							if(avt == 0) {
								enemyArray[enemyIndexT][10][0] = 1; //at least one step
							} else {
								enemyArray[enemyIndexT][10][0] = avt;
							}
							
							//x velocity (depending on the difference of Y)
							if(xt < 0) {
								enemyArray[enemyIndexT][9][2] = -1 * Math.abs(enemyArray[enemyIndexT][9][3]) * yv; // a negative x velocity cuz, x diff is negative
							} else {
								enemyArray[enemyIndexT][9][2] = Math.abs(enemyArray[enemyIndexT][9][3]) * yv; // a positive x velocity cuz, x diff is positve
							}
							enemyArray[enemyIndexT][10][1] = paths[pIndex][2][3]; //represent the hover time
						}
					} else if (Math.abs(xt) == Math.abs(yt)) { //x diff = y diff
						yv = 1;
						//y velocity
						if(yt < 0) {
							enemyArray[enemyIndexT][9][3] = -1 * paths[pIndex][2][0]; //Velocity direction
						} else {
							enemyArray[enemyIndexT][9][3] = paths[pIndex][2][0];
						}
						
						avt = Math.abs(yt/paths[pIndex][2][0]); //set the ticks to traverse the destimation. Y diff
						if(avt == 0) {
							enemyArray[enemyIndexT][10][0] = 1; //at least one step
						} else {
							enemyArray[enemyIndexT][10][0] = avt;
						}
						
						//x velocity (depending on the difference of Y)
						if(xt < 0) {
							enemyArray[enemyIndexT][9][2] = -1 * Math.abs(enemyArray[enemyIndexT][9][3]) * yv; // a negative x velocity cuz, x diff is negative
						} else {
							enemyArray[enemyIndexT][9][2] = Math.abs(enemyArray[enemyIndexT][9][3]) * yv; // a positive x velocity cuz, x diff is positve
						}
						enemyArray[enemyIndexT][10][1] = paths[pIndex][2][3]; //represent the hover time
					}
				} else {
					
					//enemy has not finished this path, continue carrying out this path
					//move to the subposition element down the path
					xt = paths[pIndex][paths[pIndex][0][2] + 1][1] - enemyArray[enemyIndexT][2][0];//diff in x destination
					yt = paths[pIndex][paths[pIndex][0][2] + 1][2] - enemyArray[enemyIndexT][2][1];//diff in y destination

					avt = 3 + paths[pIndex][paths[pIndex][0][2] + 1][0]; //tolerance for reaching the destination
					if (Math.abs(xt) <= avt) {
						xt = 0;
					}
					if (Math.abs(yt) <= avt) {
						yt = 0;
					}
					//cases for diffs in destination vs current position
					if(Math.abs(xt) < Math.abs(yt)) {//check to see if x diff < y diff
						//y diff is higher, check to see if x is 0
						if(xt == 0) {
							//x diff = 0
							//x velocity =0
							enemyArray[enemyIndexT][9][2] = 0;
							//y velocity
							if(yt < 0) {
								enemyArray[enemyIndexT][9][3] = -1 * paths[pIndex][paths[pIndex][0][2] + 1][0];
							} else {
								enemyArray[enemyIndexT][9][3] = paths[pIndex][paths[pIndex][0][2] + 1][0]; 
							}
							avt = Math.abs(yt/paths[pIndex][paths[pIndex][0][2] + 1][0]); //set the ticks to traverse the destimation. Y dir
							if(avt == 0) {
								enemyArray[enemyIndexT][10][0] = 1; //at least one step
							} else {
								enemyArray[enemyIndexT][10][0] = avt;
							}
							enemyArray[enemyIndexT][10][1] = paths[pIndex][paths[pIndex][0][2] + 1][3]; //represent the hover time
						} else {
							xv = Math.abs(yt)/ Math.abs(xt);
							//x velocity
							if(xt < 0) {
								enemyArray[enemyIndexT][9][2] = -1 * paths[pIndex][paths[pIndex][0][2] + 1][0];
							} else {
								enemyArray[enemyIndexT][9][2] = paths[pIndex][paths[pIndex][0][2] + 1][0];
							}
							avt = Math.abs(xt/paths[pIndex][paths[pIndex][0][2] + 1][0]); //set the ticks to traverse the destimation. X dir
							if(avt == 0) {
								enemyArray[enemyIndexT][10][0] = 1; //at least one step
							} else {
								enemyArray[enemyIndexT][10][0] = avt;
							}
							
							//y velocity(depending on the difference of X)
							if(yt < 0) {
								enemyArray[enemyIndexT][9][3] = -1 * Math.abs(enemyArray[enemyIndexT][9][2]) * xv;
							} else {
								enemyArray[enemyIndexT][9][3] = Math.abs(enemyArray[enemyIndexT][9][2]) * xv;
							}
							enemyArray[enemyIndexT][10][1] = paths[pIndex][paths[pIndex][0][2] + 1][3]; //represent the hover time
						}
					} else if (Math.abs(xt) > Math.abs(yt)) {
						//x diff is higher, check to see if y is 0
						if(yt == 0) {
							//y diff is 0
							//y velocity =0
							enemyArray[enemyIndexT][9][3] = 0;	
							//x velocity
							if(xt < 0) {
								enemyArray[enemyIndexT][9][2] = -1 * paths[pIndex][paths[pIndex][0][2] + 1][0];
							} else {
								enemyArray[enemyIndexT][9][2] = paths[pIndex][paths[pIndex][0][2] + 1][0];
							}
							avt = Math.abs(xt/paths[pIndex][paths[pIndex][0][2] + 1][0]); //set the ticks to traverse the destimation. X dir
							if(avt == 0) {
								enemyArray[enemyIndexT][10][0] = 1; //at least one step
							} else {
								enemyArray[enemyIndexT][10][0] = avt;
							}
							enemyArray[enemyIndexT][10][1] = paths[pIndex][paths[pIndex][0][2] + 1][3]; //represent the hover time
						} else {
							//y diff is not 0 but smaller(set x velocity as multiple
							//of y factor)
							yv = Math.abs(xt)/ Math.abs(yt);
							//y velocity
							if(yt < 0) {
								enemyArray[enemyIndexT][9][3] = -1 * paths[pIndex][paths[pIndex][0][2] + 1][0];
							} else {
								enemyArray[enemyIndexT][9][3] = paths[pIndex][paths[pIndex][0][2] + 1][0];
							}
							avt = Math.abs(yt/paths[pIndex][paths[pIndex][0][2] + 1][0]); //set the ticks to traverse the destimation. Y diff
							if(avt == 0) {
								enemyArray[enemyIndexT][10][0] = 1; //at least one step
							} else {
								enemyArray[enemyIndexT][10][0] = avt;
							}
							//x velocity (depending on the difference of Y)
							if(xt < 0) {
								enemyArray[enemyIndexT][9][2] = -1 * Math.abs(enemyArray[enemyIndexT][9][3]) * yv; // a negative x velocity cuz, x diff is negative
							} else {
								enemyArray[enemyIndexT][9][2] = Math.abs(enemyArray[enemyIndexT][9][3]) * yv; // a positive x velocity cuz, x diff is positve
							}
							enemyArray[enemyIndexT][10][1] = paths[pIndex][paths[pIndex][0][2] + 1][3]; //represent the hover time
						}
					} else if (Math.abs(xt) == Math.abs(yt)) { //x diff = y diff
						yv = 1;
						//y velocity
						if(yt < 0) {
							enemyArray[enemyIndexT][9][3] = -1 * paths[pIndex][paths[pIndex][0][2] + 1][0]; //Velocity direction
						} else {
							enemyArray[enemyIndexT][9][3] = paths[pIndex][paths[pIndex][0][2] + 1][0];
						}
						
						avt = Math.abs(yt/paths[pIndex][paths[pIndex][0][2] + 1][0]); //set the ticks to traverse the destimation. Y diff
						if(avt == 0) {
							enemyArray[enemyIndexT][10][0] = 1; //at least one step
						} else {
							enemyArray[enemyIndexT][10][0] = avt;
						}
						
						//x velocity (depending on the difference of Y)
						if(xt < 0) {
							enemyArray[enemyIndexT][9][2] = -1 * Math.abs(enemyArray[enemyIndexT][9][3]) * yv; // a negative x velocity cuz, x diff is negative
						} else {
							enemyArray[enemyIndexT][9][2] = Math.abs(enemyArray[enemyIndexT][9][3]) * yv; // a positive x velocity cuz, x diff is positve
						}
						enemyArray[enemyIndexT][10][1] = paths[pIndex][paths[pIndex][0][2] + 1][3]; //represent the hover time
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//checks whether two graphic types x y w and h intersect each other
	public boolean collides(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		//checks to se if the absolute differences are less than the half size of both parties
		if (Math.abs(x1 - x2) < (w1/ 2 + w2/ 2) && Math.abs(y1 -y2) < (h1/ 2 + h2/ 2)) {
			return true;
		}
		return false;
	}

	private void spawnExplosion(int ax, int ay) {
		
		int length = explosions.length;
		for (int i = 0; i < length; i++) {
			if (explosions[i][0] == 0) {
				explosions[i][0] = 1;
				explosions[i][1] = ax; //apply the x offset
				explosions[i][2] = ay; //apply the y offset
				break;
			}
		}
	}
	/**
	 * Fine test after collides(): it returns true when the angle at the computed intersection
	 * point, between the bullet and the target centre, is under 90 degrees (law of cosines on the
	 * squared distances).
	 */
	private boolean bulletHitsTarget(int x1, int y1, int w1, int h1, int bx2, int by2) {
		//checks the entry angle of a projectile at (bx2, by2) to see if it intersects with
		//the body of the target unit at (x1, y1) with size w1 x h1
		try {
			
		int mt = 0;
		int br = 0;
		int ix = 0;
		int iy = 0;
		
		//first determine the quadrant the bullet is coming from relative to the target
		if(by2 > y1) {
			//bottom two quadrants
			if(bx2 < x1) { //check if the bullet is coming from left
				int bottomSidew; //slope of the target's side
				if(h1 < w1) {
					bottomSidew = 1;
				} else {
					// Slopes use integer division. A zero width or parallel lines throw here, and
					// the catch below falls through to false.
					bottomSidew = h1/ w1;
				}
				
				//slope of the bullet's line
				if((by2 - y1) < (x1 - bx2)) {
					mt = -1;
				} else {
					mt = ((by2-y1)/(bx2 - x1));
				}
				br = y1 + h1/2 - (bottomSidew*x1); 
				//find point of intersection of the two lines
				ix = ((by2-(mt*bx2))-br)/(bottomSidew - mt); //x of interesection
				iy = (bottomSidew*ix)+br; //y of intersection with enemy unit

				//we have the point of intersection here, so now check if the projectile will make contact with enemy's body
				if((((bx2 - x1)*(bx2 - x1))+((by2-y1)*(by2-y1))) < 
						((((bx2 - ix)*(bx2 - ix))+((by2-iy)*(by2-iy)))+(((x1 - ix)*(x1 - ix))+((y1-iy)*(y1-iy)))))	{
					return true;
				}	
			} else if(bx2 > x1) { //check if the bullet is coming from right
				int bottomSidew; //slope of the target's side
				if(h1 < w1) {
					bottomSidew = -1;
				} else {
					bottomSidew = -(h1/ w1);
				}
				
				//slope of the bullet's line
				if((by2 - y1) < (bx2 - x1)) {
					mt = 1;
				} else {
					mt = ((by2-y1)/(bx2 - x1));
				}
				br = y1 + h1/2 - (bottomSidew*x1); 
				ix = ((by2-(mt*bx2)) - br)/(bottomSidew - mt);
				iy = (bottomSidew*ix)+br;

				//we have the point of intersection here, so now check if the projectile will make contact with enemy's body
				if((((bx2 - x1)*(bx2 - x1))+((by2-y1)*(by2-y1))) < 
						((((bx2 - ix)*(bx2 - ix))+((by2-iy)*(by2-iy)))+(((x1 - ix)*(x1 - ix))+((y1-iy)*(y1-iy)))))	{
					return true;
				}
			} else if (bx2 == x1) { // check if the bullet is directly under the target
				// A bullet straight below counts only within half the height of the centre.
				return (by2-y1)<(h1/2);
			}
		} else if(bx2 < x1) { //top quadrants, bullet is coming from left
			int bottomSidew; //slope of the target's side
			if(h1 < w1) {
				bottomSidew = 1;
			} else {
				bottomSidew = h1/ w1;
			}
			
			//slope of the bullet's line
			if((y1 - by2) < (x1 - bx2)) {
				mt = -1;
			} else {
				mt = ((y1-by2)/(bx2 - x1));
			}
			br= y1 + h1/2 - (bottomSidew*x1);
		    //find point of intersection of the two lines
			ix = ((by2-(mt*bx2))-br)/(bottomSidew - mt);
			iy = (bottomSidew*ix)+br;

			//we have the point of intersection here, so now check if the projectile will make contact with enemy's body
			if((((bx2 - x1)*(bx2 - x1))+((by2-y1)*(by2-y1))) < 
					((((bx2 - ix)*(bx2 - ix))+((by2-iy)*(by2-iy)))+(((x1 - ix)*(x1 - ix))+((y1-iy)*(y1-iy)))))	{
				return true;
			}
			
		} else if(bx2 > x1) { //top quadrants, bullet is coming from right
			int bottomSidew; //slope of the target's side
			if(h1 < w1) {
				bottomSidew = -1;
			} else {
				bottomSidew = -(h1/ w1);
			}
			
			//slope of the bullet's line
			if((y1 - by2) < (bx2 - x1)) {
				mt = 1;
			} else {
				mt = ((y1-by2)/(bx2 - x1));
			}
			br = y1 + h1/2 - (bottomSidew*x1); 
		    //find point of intersection of the two lines
			ix = ((by2-(mt*bx2))-br)/(bottomSidew - mt);
			iy = (bottomSidew*ix)+br;
			//we have the point of intersection here, so now check if the projectile will make contact with enemy's body
			if((((bx2 - x1)*(bx2 - x1))+((by2-y1)*(by2-y1))) < 
					((((bx2 - ix)*(bx2 - ix))+((by2-iy)*(by2-iy)))+(((x1 - ix)*(x1 - ix))+((y1-iy)*(y1-iy)))))
			{
				return true;
			}
		} else if (bx2 == x1) { // check if the bullet is directly above the target
			return (y1 - by2)<(h1/2);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/*
	 * parses the path part of an enemy definition into the first free path slot
	 * and assigns it to the enemy with index pathID
	 */
	private void loadPathData(String path, int pathID) { 
	 
		// Each '[' opens one step. With 12 rows per path slot, one header and one trailer row, at
		// most 10 steps fit.
		int steps = 0;
		int bracket = 0;
		int closing = 0;
		int x = 0;
		int length = path.length();
		for (x = 0; x < length; x++) {
			if(path.charAt(x) == '[') {
				steps++;
			}
		}
		closing = path.indexOf('}');
		int i = paths.length;
			
		// Only the first free path slot is used. With all 10 in use, nothing is parsed and the
		// enemy gets no path of its own.
		for (int ti = 0; ti < i; ti++) {

			if (paths[ti][0][0] == 0) {
				//new path
				int xx = paths[0].length;
				for (int t = 0; t < xx; t++) {
					for (int p = 0; p < 4; p++) {
						paths[ti][t][p] = 0;
					}
				}
				paths[ti][0][0] = 1;
				paths[ti][0][1] = steps; //number of steps along the path
				paths[ti][0][2] = 0; //default to no steps
				paths[ti][0][3] = pathID; //this path's entity/unit

                bracket = path.indexOf('[');
				// Step layout around its '[': the speed digit sits just before it. It is followed
				// by a sign char, 3-digit x, one unread char, sign char, 3-digit y, one unread
				// char and 2-digit hover, e.g. "3[R050,x120,08]" gives speed 3, x -50, y 120,
				// hover 8.
				for(int p = 1; p <= steps; p++) {
					//each bracket holds speed, x, y and hover time of one step ("R" marks a negative coordinate)
					paths[ti][p][0] = Integer.parseInt(path.substring(bracket - 1, bracket));
					// Only an 'R' sign negates. Any other character in that place reads as
					// positive.
					paths[ti][p][1] = path.substring(bracket + 1, bracket + 2).equals("R") ? -1 * Integer.parseInt(path.substring(bracket + 2, bracket + 5)) : Integer.parseInt(path.substring(bracket + 2, bracket + 5));
					paths[ti][p][2] = path.substring(bracket + 6, bracket + 7).equals("R") ? -1 * Integer.parseInt(path.substring(bracket + 7, bracket + 10)) : Integer.parseInt(path.substring(bracket + 7, bracket + 10));
					paths[ti][p][3] = Integer.parseInt(path.substring(bracket + 11, bracket + 13));
					bracket = path.indexOf('[',bracket+1);
				}
                
				//number of times the path is repeated; 99 means 1000
				int repeats = Integer.parseInt(path.substring(closing + 2, closing + 4));
				if (repeats == 99) {
					paths[ti][steps + 1][0] = 1000;
				} else {
					paths[ti][steps + 1][0] = repeats;
				}
				int hold = 0;
				// A trailing "D" leaves the enemy free to go. Otherwise it holds the stage while
				// alive.
				if (path.endsWith("D")) {
					System.out.print("D" + ti);
				} else {
					hold = 1; //this enemy holds the stage until it dies
				}
				paths[ti][steps + 1][1] = hold;
				return;
			} //endIf
		} // endFor
	}
	
	public void startGame() {
		
		//mark the current game state
		screenState = 1;
		//prepare for new thread
		stopped = false;
		gameThread = null;
		// The new thread only animates the loading screen until loadLevel below sets loadingDone.
		gameThread = new Thread(this);
		gameThread.start();
		loadLevel();
	}
	/*
	 * restarting thread after pause
	 */
    public void restartThread() {
        // The old reference is replaced first, so any earlier loop sees it is no longer gameThread
        // and exits.
        gameThread  = null;
		gameThread = new Thread(this);
		gameThread.start();
    }

	//starts loading the next stage
	public void restartLevel() {

		stopped = false;

		loadProgress = 0;
		screenState = 1;
		
		// This starts a new thread for the loading screen. loadLevel runs on the caller's thread.
		gameThread = new Thread(this);
		gameThread.start();
		loadLevel();
	}

	private void spawnPickup(int x, int y) {

		int i = enemies.length;

		for (int slot = 0; slot < i; slot++) {

			if (enemies[slot][0][0] == 0) {
				
				//an available (free) enemy was found from the existing enemyArray
				enemies[slot][0][0] = 1; //entity is alive
				enemies[slot][0][1] = -1; //pickup item type
				enemies[slot][1][1] = 2; //can be touched
				enemies[slot][2][0] = x; 
				enemies[slot][2][1] = y; //y position
				
				//enemy sprite will point to the special sub item
				if (infoSprite == null) {

					try {
						infoSprite = new SpriteSheet();

						Image imgInfo = null; //subitem graphic

						imgInfo = Image.createImage("/pic/info.png");
						infoSprite.setImage(imgInfo);
						imgInfo = null;
					} catch (IOException e) {
						
						e.printStackTrace();
					}
				}

				//size of the item image
				enemies[slot][3][0] = (infoSprite.image.getWidth() / 4); //4 frames
				enemies[slot][3][1] = infoSprite.image.getHeight();
				enemies[slot][3][2] = 0; // frame index
				enemies[slot][3][3] = 3; //aniTicks
				enemies[slot][4][3] = 0; //exploded ticks
				enemies[slot][4][0] = 0; //not exploding
				enemies[slot][9][0] = 0; //not leaving at a path's end

				break;
			}
		}
	}

	private void loadEnemy(String enemyData) {
		
	    	int i = enemies.length; //reference to the enemy list object
			
			//search through existing array for the first free entry
			for (int slot = 0; slot < i; slot++) {
				if (enemies[slot][0][0] == 0) {
					//a slot is free, init this enemy
					int x = enemies[0].length;

					for (int t = 0; t < x; t++) {
						for (int p = 0; p < 4; p++) {
							enemies[slot][t][p] = 0; //initial all enemy array elements to 0 (empty)
						}
					}

					// Fields are fixed positions: type at chars 5..6, fire rate at 20..21. The
					// rest are single digits at offsets 1, 4, 7, 10, 13 and 16 after the first
					// 'A'.
					int attrStart = enemyData.indexOf('A');
					enemies[slot][0][0] = 1; //set to active
					enemies[slot][0][1] = Integer.parseInt(enemyData.substring(5, 7)); //entity type, referenced to spriteSets[](0-15)
					enemies[slot][0][2] = 0; //entity frame
					enemies[slot][0][3] = Integer.parseInt(enemyData.substring(attrStart + 16, attrStart + 17)); //bullet frame
					// Hit points are ten per digit: "3" gives 30.
					enemies[slot][1][0] = 10 * Integer.parseInt(enemyData.substring(attrStart + 4, attrStart + 5)); //hit points
					enemies[slot][1][1] = Integer.parseInt(enemyData.substring(attrStart + 13, attrStart + 14)); //0 = cannot be hit
					enemies[slot][1][2] = Integer.parseInt(enemyData.substring(attrStart + 1, attrStart + 2)); // fire pattern
					enemies[slot][1][3] = Integer.parseInt(enemyData.substring(attrStart + 10, attrStart + 11)); // bullet damage
					enemies[slot][2][3] = Integer.parseInt(enemyData.substring(attrStart + 7, attrStart + 8)); //bullet speed
					enemies[slot][2][2] = Integer.parseInt(enemyData.substring(20, 22)); // fire rate
					//collision size taken from the sprite image
					switch(enemies[slot][0][1]) {
					case 0:
						enemies[slot][3][0] = spriteSizes[0][0]/2; //frame width
						enemies[slot][3][1] = spriteSizes[0][1];
						break;
					case 1:
						enemies[slot][3][0] = spriteSizes[1][0]/2; //frame width
						enemies[slot][3][1] = spriteSizes[1][1];
						break;
					case 2:
						enemies[slot][3][0] = spriteSizes[2][0]/2; //frame width
						enemies[slot][3][1] = spriteSizes[2][1]; //frame height
						break;
					case 3:
						enemies[slot][3][0] = spriteSizes[3][0]/2; //frame width
						enemies[slot][3][1] = spriteSizes[3][1]; //frame height
						break;
					case 4:
						enemies[slot][3][0] = spriteSizes[4][0]/2; //frame width
						enemies[slot][3][1] = spriteSizes[4][1];
						break;
					case 5:
						enemies[slot][3][0] = spriteSizes[5][0]/2; //frame width
						enemies[slot][3][1] = spriteSizes[5][1]; //frame height
						break;
					case 6:
						enemies[slot][3][0] = spriteSizes[6][0]/2; //frame width
						enemies[slot][3][1] = spriteSizes[6][1]; //frame height
						break;
					case 7:
						enemies[slot][3][0] = spriteSizes[7][0]/2; //frame width
						enemies[slot][3][1] = spriteSizes[7][1]; //frame height
						break;
					case 8:
						enemies[slot][3][0] = spriteSizes[8][0]/2; //frame width
						enemies[slot][3][1] = spriteSizes[8][1]; //frame height
						break;
					case 9:
						enemies[slot][3][0] = spriteSizes[9][0]/2; //frame width
						enemies[slot][3][1] = spriteSizes[9][1]; //frame height
						break;
					case 10:
						enemies[slot][3][0] = spriteSizes[10][0]; //frame width
						enemies[slot][3][1] = spriteSizes[10][1]; //frame height
						break;
					case 11:
						enemies[slot][3][0] = spriteSizes[11][0]/2; //frame width
						enemies[slot][3][1] = spriteSizes[11][1];
						if(level == 8) {
							//boss's life point
							enemies[slot][1][0] = 100;
							System.out.print("the boss sub componet life is          :::" + 100);
						}
						break;
					case 12:
						enemies[slot][3][0] = spriteSizes[12][0]/2; //frame width
						enemies[slot][3][1] = spriteSizes[12][1];
						break;
					case 13:
						//stage 5 uses three frames in this image
						if(level == 5) {
							enemies[slot][3][0] = spriteSizes[13][0]/3;
						} else {
							enemies[slot][3][0] = spriteSizes[13][0]/2;
						}
						enemies[slot][3][1] = spriteSizes[13][1];
						break;
					case 14:
						//stage 5 uses three frames in this image
						if(level == 5) {
							enemies[slot][3][0] = spriteSizes[14][0]/3;
						} else {
							enemies[slot][3][0] = spriteSizes[14][0]/2; //frame width
						}
						enemies[slot][3][1] = spriteSizes[14][1];
						break;
					case 15:
						enemies[slot][3][0] = spriteSizes[15][0]/2; //frame width
						enemies[slot][3][1] = spriteSizes[15][1];
						break;
					}
					enemies[slot][3][2] = 0; //frame index for the enemy sprite
					enemies[slot][3][3] = 2; //AniTicks to represent how quickly to advance frames
					enemies[slot][4][0] = 0; //dying state
					enemies[slot][4][1] = 4; // number of explosion frames
					enemies[slot][4][2] = 0; //aniTick
					enemies[slot][4][3] = 0; //ticks to represent end of enemy's life
					int pathStart = enemyData.indexOf('{');

					// The boss flag is the single digit just before '{'.
					enemies[slot][5][0] = Integer.parseInt(enemyData.substring(pathStart - 1, pathStart)); //1 for the boss
					if(enemies[slot][5][0] == 1) {
						//the boss is loaded
						bossActive = true;
						System.out.println(slot + "creat..........eis boss.." + enemies[slot][5][0] + bossActive);
					}
					enemies[slot][8][0] = 0; //path not assigned yet
					enemies[slot][8][2] = 0; //path #
					enemies[slot][10][0] = 0; //movement steps left
					enemies[slot][10][1] = 0; //hover ticks
					
					// The path is tied to this slot index. run() later matches it through the
					// path's owner field.
					loadPathData(enemyData, slot); //read the data that defines the path this enemy will traverse
					return;
				}
			}
	}

	private void loadEnemySprites() {
		int i = levelData.length;
		//spawns the enemies scheduled for the current stage tick, loading
		//the sprite of an enemy type on its first use
		
		for (int ti = 0; ti < i; ti++) {
            //check to see if an enemy exists here
			if (levelData[ti] != null) {

				// Entries must be ordered by the spawn tick at chars 17..18. The scan stops at the
				// first future entry, and spawned entries are nulled so later calls skip them.
				int spawnAt = Integer.parseInt(levelData[ti].substring(17, 19));

				if (spawnAt > stageTicks) {
					//stop loading this level due to future enemies
					return;
				}
				
				//check to see if sprite entity needs to be loaded for this enemy
				if (spawnAt == stageTicks) {
					int type = Integer.parseInt(levelData[ti].substring(5, 7)); //test entity type

					//see if an enemy of this type has already been loaded
					if (spriteSets[type] == null) {
						//enemy sprite must be loaded
						spriteSets[type] = new SpriteSheet();

						//check to see if the spriteNames[type] refers to a file
						Image enemyImg = null;
						// The file name runs from char 8 through the first 'g' anywhere in the
						// entry, so no 'g' may appear before the ".png" ending.
						String mainImageName = spriteNames[type].substring(8, spriteNames[type].indexOf('g') + 1);
						
						try {
							// "NULL.png" marks a type without its own image. Its SpriteSheet stays
							// empty and its sprite size stays 0.
							if (!mainImageName.equals("NULL.png")) {
								enemyImg = Image.createImage("/pic/" + mainImageName);
								spriteSets[type].setImage(enemyImg);
								spriteSets[type].setExplosionImage(images[2]);
								
								spriteSizes[type][0] = enemyImg.getWidth();
								spriteSizes[type][1] = enemyImg.getHeight();
								System.out.print("sprite imgs width" + spriteSizes[type][0] + "height" + spriteSizes[type][1]);
								enemyImg = null;
								mainImageName = null;
								spriteNames[type] = null;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						enemyImg = null;
					}
					loadEnemy(levelData[ti]);

					levelData[ti] = null;
				}
			}
		}
	}

	/**
	 * This clears one stage's assets and pools. Shared objects such as the player and the sprite
	 * sheets are released but kept for the next stage.
	 */
	public void releaseResources() {

		try {
			int length = sprites.length;

			for (int i = 0; i < length; i++) {
				sprites[i] = null;
			}
			
			length = backImages.length;

			for (int i = 0; i < length; i++) {
				backImages[i] = null;
			}

			System.gc();
			
			length = images.length;

			for (int i = 0; i < length; i++) {
				images[i] = null;
			}
			length = levelData.length;
			
			for (int i = 0; i < length; i++) {
				levelData[i] = null;
			}

			System.gc();
			levelData = null;
			//releasing special sub image objects data
			if (infoSprite != null) {
				infoSprite.release();
			}
			infoSprite = null;

			length = spriteSets.length;
			//release sprites for enemies
			for (int i = 0; i < length; i++) {
				if (spriteSets[i] != null) {
					spriteSets[i].release();
				}
				spriteSets[i] = null;
			}

			length = spriteNames.length;
			//release sprite file names for enemies
			for (int i = 0; i < length; i++) {
				spriteNames[i] = null;
			}
			spriteNames = null;
			
			System.gc();
			
			spriteSizes = null;
			enemies = null;
			paths = null;
			explosions = null;
			playerBullets = null;
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		explosionSprite.release();
		player.release();
		enemyBulletSprite.release();
		enemyBulletSprite = null;
		effectSprite.release();

		if (stageLoader != null) {
			stageLoader.release();
		}
		stageLoader = null;
		//release images

		playerImage = null;
		subImage = null;
		trackImage = null;

		subSprite = null;

		System.gc();

		stageTicks = 0;
		pauseState = 0;
		loadingDone = false;

		firing = false;

		frameCount = 0;
		background = null;
		needsResume = false;

		moveUp = false;
		moveDown = false;
		moveLeft = false;
		moveRight = false;

		System.gc();
	}

	/**
	 * score is left untouched, so callers can still compare it with the saved high score after
	 * resetting.
	 */
	private void resetGame() {
		
		releaseResources();
		
		System.gc();
		playerBullets = null;
		enemyBullets = null;
		paths = null;
		enemies = null;
		explosions = null;
		images = null;
		sprites = null;
		backImages = null;
		playerImage = null;
		spriteSets = null;
		explosionSprite = null;
		effectSprite = null;
		levelData = null;
		player = null;
		stageLoader = null;
		playerImage = null;
		System.gc();
		subImage = null;
		trackImage = null;
		subSprite = null;
		
		// Level 0 makes the next loadLevel rebuild the objects nulled above.
		level = 0;
		loadingDone = false; //whether loading of assets is done
		stageTicks = 0;
		frameCount = 0;
		loadProgress = 0;

        shotTick =0;
        spawnCounter = 0;
        System.gc();
	}

	/**
	 * Level 0 means a new game. Later stages release the previous stage's assets first, and level
	 * is raised only after loading, so during play it is the current stage 1..5.
	 */
	private void loadLevel() { 
		
		System.gc();
		if ((level > 0) && (level < 5)) {
			releaseResources();
			sleepMillis(1600);
			System.out.print("........clear all the canvas resource");
		}
		stageLoader = null;
		stageLoader = new StageLoader(level);

		if (level == 0) {

			try {
				// This waits for StageLoader to have its first background image before the arrays
				// are sized from it.
				while (stageLoader.backgroundImages[0] == null) {
					System.out.print("Waiting.........backimg");
				}
				
				// These objects are created only for a new game. Later stages reuse them, which is
				// why releaseResources empties them but keeps the references.
				images = new Image[3];
				sprites = new Image[stageLoader.spriteImages.length];
				backImages = new Image[1];
				explosionSprite = new SpriteSheet();
				player = new Player();
				effectSprite = new SpriteSheet();
				spriteSets = new SpriteSheet[16];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			playerImage = Image.createImage("/pic/myship.png");
			subImage = Image.createImage("/pic/sub.png");

			trackImage = Image.createImage("/pic/trackmybullet.png");

			subSprite = new SpriteSheet();
			subSprite.setImage(subImage);
			subSprite.setFrameSize((subImage.getWidth()/4),subImage.getHeight(),2);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		// Pool sizes: 10 paths, 10 enemies, 15 player shots, 7 homing shots, 10 enemy bullets.
		// enemies and paths must stay the same length, because a path's owner is an enemy slot.
		paths = new int[10][12][4];
		enemies = new int[10][12][4];
		playerBullets = new int[15][9]; 
		homingShots = new int[7][9];
		enemyBullets = new int[10][9];

		//a maximum in the sprite array for the enemy types
		spriteSizes = new int[stageLoader.spriteNames.length][2];
		levelData = new String[stageLoader.enemyData.length];
		spriteNames = new String[stageLoader.spriteNames.length];
		for (int i = 0; i < 1; i++) {
			backImages[i] = null;
		}

		for (int i = 0; i < 3; i++) {
			images[i] = stageLoader.images[i];
		}
		int length = sprites.length;
		for (int i = 0; i < length; i++) {
			sprites[i] = stageLoader.spriteImages[i];
		}

		for (int i = 0; i < 1; i++) {
			backImages[i] = stageLoader.backgroundImages[i];
		}
		explosionSprite.setImage(images[0]);
		explosionSprite.setFrameSize((images[0].getWidth() ), (images[0].getHeight()), 1);
		explosions = new int[5][3];
		enemyBulletSprite = new SpriteSheet();
		enemyBulletSprite.setImage(sprites[1]);
		// The enemy bullet sheet holds 5 frames side by side.
		enemyBulletSprite.setFrameSize(sprites[1].getWidth() / 5, sprites[1].getHeight(), 5);

		player.reset();
		player.setImage(images[1]);
		player.explosionImage = images[2];

		int z = levelData.length;
		for (int i = 0; i < z; i++) {
			levelData[i] = stageLoader.enemyData[i];
		}
		int n = spriteNames.length;
		for (int ti = 0; ti < n; ti++) {
			spriteNames[ti] = stageLoader.spriteNames[ti];
		}

		effectSprite.setImage(sprites[0]);
		effectSprite.setFrameSize(sprites[0].getWidth(), sprites[0].getHeight(), 1);

		background = null;
		background = new Background(screenWidth, screenHeight);
		background.setImage(backImages[0], 1, 5);
		background.setView(0, 0, 3, 0);
		background.setScroll(1, 380);
		System.out.print("::init images and imageX completed.");
		stageLoader.release();
		stageLoader = null;
		System.gc();

		level++;
		stageTicks = 0;
		levelBannerTimer = 20;
		suspended = false;
		stageHold = false;
		bossExplosions = 3;
		gameOver = false;
		stageClear = false;
		helpShown = false;
		pauseShown = false;
		pickupActive = false;
		// This must come last: run() leaves the loading screen only once this is true.
		loadingDone = true;
	}

	public void paint(Graphics g) {

		// The bar fills by loadProgress, which run() raises by 2 every 75 ms: 50 steps, about 3.75
		// s, before gameplay can show.
		if (screenState == 1) { // Loading frame

			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);

			g.setColor(0x00ffffff);
			g.drawString("加载关卡资源..", 24, 55, Graphics.LEFT | Graphics.TOP);

			g.setColor(0x00999999);
			g.drawRect(7, 79, loadBarMax, 21);
			g.setColor(134, 144, 156);
			g.fillRect(8, 80, loadProgress, 20);
		}

		if (screenState == 2) {// Run frame

			try {

				g.setClip(0, 0, screenWidth, screenHeight);
				g.setColor(0x00007b00);
				g.fillRect(0, 0, screenWidth, screenHeight);

				if (background != null) {
					if (stageHold) {
						background.hold = true;
					} else {
						background.hold = false;
					}
					background.paint(g);
				}

				// Boss parts (types 10..15) are drawn in this first pass, so regular enemies and
				// pickups from the second pass appear on top.
				int length = enemies.length;
				for (int i = 0; i < length; i++) {

					if (enemies[i][0][0] == 1) {
						switch (enemies[i][0][1]) {
						case 10:

							if (spriteSets[10] != null) {
								spriteSets[10].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2], 3);
							}
							break;
						case 11:

							// Hit flash: [6][0] adds 1 to the frame for a single paint. The sheet
							// therefore needs the hit frame right after each normal frame.
							if (enemies[i][4][0] == 0) {
								if (spriteSets[11] != null) {
									spriteSets[11].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2] + (enemies[i][6][0]), 3);
								}
								enemies[i][6][0] = 0;
							} else {
								// The explosion plays [4][1] frames, one per paint. After that,
								// painting frees the enemy slot, its path slot and any stage hold.
								if (enemies[i][4][2]++ < enemies[i][4][1]) {
									if (spriteSets[11] != null) {
										spriteSets[11].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
												(enemies[i][4][2] - 1), 3);
									}

								} else {

									// destroyed is stored on the type's SpriteSheet, so it stands
									// for every enemy of that type. The boss check below reads it
									// per type.
									spriteSets[11].destroyed = true;
									enemies[i][4][2] = 0;
									enemies[i][4][0] = 0;
									enemies[i][0][0] = 0;
									paths[enemies[i][8][2]][0][0] = 0;
									
									//release the stage hold
									if (enemies[i][10][3] == 1) {
										stageHold = false;
										enemies[i][10][3] = 0; 
									}
								}
							}
							break;
						case 12:
							if (enemies[i][4][0] == 0) {
								if (spriteSets[12] != null) {
									spriteSets[12].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2] + (enemies[i][6][0]), 3);
								}
								enemies[i][6][0] = 0;
							} else {
								if (enemies[i][4][2]++ < enemies[i][4][1]) {
									if (spriteSets[12] != null) {
										spriteSets[12].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
												(enemies[i][4][2] - 1), 3);
									}
								} else {
									spriteSets[12].destroyed = true;
									enemies[i][4][2] = 0;
									enemies[i][4][0] = 0;
									enemies[i][0][0] = 0;
									paths[enemies[i][8][2]][0][0] = 0;
									
									//release the stage hold
									if (enemies[i][10][3] == 1) {
										stageHold = false;
										enemies[i][10][3] = 0; 
									}
								}
							}
							break;
							
						case 13: //boss sub-elements
							if (level != 5) {//animation is different for the boss final fight
								if (enemies[i][4][0] == 0) {
									
									if (spriteSets[13] != null) {
										spriteSets[13].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2] + (enemies[i][6][0]), 3);
									}
									enemies[i][6][0] = 0;
								} else {
									if (enemies[i][4][2]++ < enemies[i][4][1]) {
										
										if (spriteSets[13] != null) {
											spriteSets[13].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
													(enemies[i][4][2] - 1), 3);
										}
									} else {
										spriteSets[13].destroyed = true;
										enemies[i][4][2] = 0;
										enemies[i][4][0] = 0;
										enemies[i][0][0] = 0;
										paths[enemies[i][8][2]][0][0] = 0;
										
										//release the stage hold
										if (enemies[i][10][3] == 1) {
											stageHold = false;
											enemies[i][10][3] = 0; 
										}
									}
								}
							}
							if (level == 5) {

								if (enemies[i][4][0] == 0) {

									//upadte the frame index for these enemies
									if (frameCount % 26 == 0) {
										enemies[i][3][2]++;
										if (enemies[i][3][2] >= 3) {
											enemies[i][3][2] = 0;
										}
									}

									spriteSets[13].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2], 3);
								} else {
									if (enemies[i][4][2]++ < enemies[i][4][1]) {
										spriteSets[13].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
												(enemies[i][4][2] - 1), 3);
									} else {
										spriteSets[13].destroyed = true;
										enemies[i][4][2] = 0;
										enemies[i][4][0] = 0;
										enemies[i][0][0] = 0;
										paths[enemies[i][8][2]][0][0] = 0;
										
										//release the stage hold
										if (enemies[i][10][3] == 1) {
											stageHold = false;
											enemies[i][10][3] = 0; 
										}
									}
								}
							}
							break;
						case 14: //boss sub-elements
							if (level != 5) {//animation is different for the boss final fight
								if (enemies[i][4][0] == 0) {
									if (spriteSets[14] != null) {
										spriteSets[14].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2] + (enemies[i][6][0]), 3);
									}
									enemies[i][6][0] = 0;
								} else {
									if (enemies[i][4][2]++ < enemies[i][4][1]) {
										if (spriteSets[14] != null) {
											spriteSets[14].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
													(enemies[i][4][2] - 1), 3);
										}
									} else {
										spriteSets[14].destroyed = true;
										enemies[i][4][2] = 0;
										enemies[i][4][0] = 0;
										enemies[i][0][0] = 0;
										paths[enemies[i][8][2]][0][0] = 0;
										
										//release the stage hold
										if (enemies[i][10][3] == 1) {
											stageHold = false;
											enemies[i][10][3] = 0; 
										}
									}
								}
							}
							if (level == 5) {
								if (enemies[i][4][0] == 0) {
									//upadte the frame index for these enemies
									if (frameCount % 18 == 0) {
										enemies[i][3][2]++;
										if (enemies[i][3][2] >= 3) {
											enemies[i][3][2] = 0;
										}
									}
									
									spriteSets[14].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2], 3);
								} else {
									if (enemies[i][4][2]++ < enemies[i][4][1]) {
										
										spriteSets[14].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
												(enemies[i][4][2] - 1), 3);
									} else {
										spriteSets[14].destroyed = true;
										enemies[i][4][2] = 0;
										enemies[i][4][0] = 0;
										enemies[i][0][0] = 0;
										paths[enemies[i][8][2]][0][0] = 0;
										//release the stage hold
										if (enemies[i][10][3] == 1) {
											stageHold = false;
											enemies[i][10][3] = 0; 
										}
									}
								}
							}
							break;
							
						case 15: //boss sub-elements
							if (enemies[i][4][0] == 0) {
								spriteSets[15].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2] + (enemies[i][6][0]), 3);
								enemies[i][6][0] = 0;
							} else {
								if (enemies[i][4][2]++ < enemies[i][4][1]) {
									
									spriteSets[15].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
											(enemies[i][4][2] - 1), 3);
								} else {
									spriteSets[15].destroyed = true;
									enemies[i][4][2] = 0;
									enemies[i][4][0] = 0;
									enemies[i][0][0] = 0;
									paths[enemies[i][8][2]][0][0] = 0;
									
									//release the stage hold
									if (enemies[i][10][3] == 1) {
										stageHold = false;
										enemies[i][10][3] = 0; 
									}
								}
							}
							break;
						}
					}
				}

				length = enemies.length;
				//draw the pickup items and the regular enemies
				for (int i = 0; i < length; i++) {
					
					if (enemies[i][0][0] == 1) {
						
						switch (enemies[i][0][1]) {
						case -1:
							//display the pickup item
							//update the frame index for these enemies
							if (frameCount % 21 == 0) {
								enemies[i][3][2]++;
								if (enemies[i][3][2] >= 4) { //4 item frames
									enemies[i][3][2] = 0;
								}
							}

							infoSprite.drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2], 3);
							break;
						case 0:
							if (enemies[i][4][0] == 0) {
								spriteSets[0].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2] + (enemies[i][6][0]), 3);
								enemies[i][6][0] = 0;
							} else {
								if (enemies[i][4][2]++ < enemies[i][4][1]) {
									//explosion animation
									spriteSets[0].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
											(enemies[i][4][2] - 1), 3);
								} else {
									//set the enemy to die
									enemies[i][4][2] = 0;
									enemies[i][4][0] = 0;
									enemies[i][0][0] = 0;
									paths[enemies[i][8][2]][0][0] = 0;
									
									//release the stage hold
									if (enemies[i][10][3] == 1) {
										stageHold = false;
										enemies[i][10][3] = 0; 
									}
								}
							}
							break;
						case 1:
							if (enemies[i][4][0] == 0) {
								spriteSets[1].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2] + (enemies[i][6][0]), 3);
								enemies[i][6][0] = 0;
							} else {
								if (enemies[i][4][2]++ < enemies[i][4][1]) {
									
									spriteSets[1].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
											(enemies[i][4][2] - 1), 3);
								} else {
									//set the enemy to die
									enemies[i][4][2] = 0;
									enemies[i][4][0] = 0;
									enemies[i][0][0] = 0;
									paths[enemies[i][8][2]][0][0] = 0;
									//release the stage hold
									if (enemies[i][10][3] == 1) {
										stageHold = false;
										enemies[i][10][3] = 0; 
									}
								}
							}
							break;
						case 2:
							if (enemies[i][4][0] == 0) {
								spriteSets[2].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2] + (enemies[i][6][0]), 3);
								enemies[i][6][0] = 0;
							} else {
								if (enemies[i][4][2]++ < enemies[i][4][1]) {
									
									spriteSets[2].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
											(enemies[i][4][2] - 1), 3);
								} else {
									//set the enemy to die
									enemies[i][4][2] = 0;
									enemies[i][0][0] = 0;
									enemies[i][4][0] = 0;
									paths[enemies[i][8][2]][0][0] = 0;
									//release the stage hold
									if (enemies[i][10][3] == 1) {
										stageHold = false;
										enemies[i][10][3] = 0; 
									}
								}
							}
							break;
						case 3:
							if (enemies[i][4][0] == 0) {
								spriteSets[3].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2] + (enemies[i][6][0]), 3);
								enemies[i][6][0] = 0;
							} else {
								if (enemies[i][4][2]++ < enemies[i][4][1]) {
									spriteSets[3].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
											(enemies[i][4][2] - 1), 3);
								} else {
									//set the enemy to die
									enemies[i][4][2] = 0;
									enemies[i][0][0] = 0;
									enemies[i][4][0] = 0;
									paths[enemies[i][8][2]][0][0] = 0;
									//release the stage hold
									if (enemies[i][10][3] == 1) {
										stageHold = false;
										enemies[i][10][3] = 0; 
									}
								}
							}
							break;
						case 4:
							if (enemies[i][4][0] == 0) {

								spriteSets[4].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2] + (enemies[i][6][0]), 3);
								enemies[i][6][0] = 0;
							} else {
								if (enemies[i][4][2]++ < enemies[i][4][1]) {
									spriteSets[4].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
											(enemies[i][4][2] - 1), 3);
								} else {
									//set the enemy to die
									enemies[i][4][2] = 0;
									enemies[i][0][0] = 0;
									enemies[i][4][0] = 0;
									paths[enemies[i][8][2]][0][0] = 0;
									//release the stage hold
									if (enemies[i][10][3] == 1) {
										stageHold = false;
										enemies[i][10][3] = 0; 
									}
								}
							}
							break;
						case 5:
							if (enemies[i][4][0] == 0) {

								spriteSets[5].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2] + (enemies[i][6][0]), 3);
								enemies[i][6][0] = 0;
							} else {
								if (enemies[i][4][2]++ < enemies[i][4][1]) {
									spriteSets[5].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
											(enemies[i][4][2] - 1), 3);
								} else {
									enemies[i][4][2] = 0;
									enemies[i][0][0] = 0;
									enemies[i][4][0] = 0;
									paths[enemies[i][8][2]][0][0] = 0;
									//release the stage hold
									if (enemies[i][10][3] == 1) {
										stageHold = false;
										enemies[i][10][3] = 0; 
									}
									//spawn a pick up item here
									spawnPickup(enemies[i][2][0],enemies[i][2][1]);
								}
							}
							break;
						case 6:
							if (enemies[i][4][0] == 0) {

								spriteSets[6].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2] + (enemies[i][6][0]), 3);
								enemies[i][6][0] = 0;
							} else {
								if (enemies[i][4][2]++ < enemies[i][4][1]) {
									
									spriteSets[6].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
											(enemies[i][4][2] - 1), 3);
								} else {
									//set the enemy to die
									enemies[i][4][2] = 0;
									enemies[i][0][0] = 0;
									enemies[i][4][0] = 0;
									paths[enemies[i][8][2]][0][0] = 0;
									//release the stage hold
									if (enemies[i][10][3] == 1) {
										stageHold = false;
										enemies[i][10][3] = 0; 
									}
								}
							}
							break;
						case 7:
							if (enemies[i][4][0] == 0) {

								spriteSets[7].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2] + (enemies[i][6][0]), 3);
								enemies[i][6][0] = 0;
							} else {
								if (enemies[i][4][2]++ < enemies[i][4][1]) {
									spriteSets[7].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
											(enemies[i][4][2] - 1), 3);
								} else {
									//set the enemy to die
									enemies[i][4][2] = 0;
									enemies[i][0][0] = 0;
									enemies[i][4][0] = 0;
									paths[enemies[i][8][2]][0][0] = 0;
									//release the stage hold
									if (enemies[i][10][3] == 1) {
										stageHold = false;
										enemies[i][10][3] = 0; 
									}
								}
							}
							break;
						case 8:
							if (enemies[i][4][0] == 0) {

								spriteSets[8].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2] + (enemies[i][6][0]), 3);
								enemies[i][6][0] = 0;
							} else {
								if (enemies[i][4][2]++ < enemies[i][4][1]) {
									spriteSets[8].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
											(enemies[i][4][2] - 1), 3);
								} else {
									//set the enemy to die
									enemies[i][4][2] = 0;
									enemies[i][4][0] = 0;
									enemies[i][0][0] = 0;
									paths[enemies[i][8][2]][0][0] = 0;
									//release the stage hold
									if (enemies[i][10][3] == 1) {
										stageHold = false;
										enemies[i][10][3] = 0; 
									}
								}
							}
							break;
						case 9:
							if (enemies[i][4][0] == 0) {

								spriteSets[9].drawFrame(g, enemies[i][2][0], enemies[i][2][1], enemies[i][3][0], enemies[i][3][1], enemies[i][3][2] + (enemies[i][6][0]), 3);
								enemies[i][6][0] = 0;
							} else {
								if (enemies[i][4][2]++ < enemies[i][4][1]) {
									spriteSets[9].drawExplosion(g, enemies[i][2][0], enemies[i][2][1], (images[2].getWidth() / 4), images[2].getHeight(),
											(enemies[i][4][2] - 1), 3);
								} else {
									//set the enemy to die
									enemies[i][4][2] = 0;
									enemies[i][4][0] = 0;
									enemies[i][0][0] = 0;
									paths[enemies[i][8][2]][0][0] = 0;
									//release the stage hold
									if (enemies[i][10][3] == 1) {
										stageHold = false;
										enemies[i][10][3] = 0; 
									}
								}
							}
							break;
						}
						// The boss dies once its parts' sets are all destroyed. Which types count
						// depends on the stage number.
						if (bossActive && enemies[i][5][0] == 1) {
							if (level == 5) {
								subsDefeated = spriteSets[11].destroyed & spriteSets[12].destroyed & spriteSets[13].destroyed & spriteSets[14].destroyed & spriteSets[15].destroyed;
							} else if (level == 2) {
								subsDefeated = spriteSets[11].destroyed & spriteSets[12].destroyed & spriteSets[13].destroyed & spriteSets[14].destroyed;
							} else if (level == 8) {
								subsDefeated = spriteSets[11].destroyed;
							}
							if (subsDefeated) {
								//all boss parts are destroyed
								
								if (level == 8) {
									int x = enemies.length;
									for (int ti = 0; ti < x; ti++) {
										if (enemies[ti][0][0] == 1) {
											enemies[ti][4][0] = 1; //set the enemy to die
										}
									}
								}
								//explosions around the boss
								if (frameCount % 2 == 0) {
									enemies[i][4][2]++;
								}

								// bossExplosions counts down from 3 and bursts run while it is at
								// least 0, so there are four bursts. Each ends when [4][2] reaches
								// [4][1] + 1, counting up every second frame.
								if ((enemies[i][4][2] <= (enemies[i][4][1]) + 1) && bossExplosions >= 0) {
									if (enemies[i][4][2] == (enemies[i][4][1]) + 1) {
										enemies[i][4][2] = 0;
										bossExplosions--;
									}
									
									// nextInt() % 20 lies in -19..19. Negative values burst above
									// the boss, 0..9 around its middle and 10..19 below.
									int spot = new Random().nextInt() % 20;
									if (spot < 0) {
										spriteSets[10].drawExplosion(g, (enemies[i][2][0] - ((new Random().nextInt()) % 15)), (enemies[i][2][1] - 30),
												(images[2].getWidth() / 4), images[2].getHeight(), (enemies[i][4][2] - 1), 3);
									} else {
										if (spot < 10) {
											spriteSets[10].drawExplosion(g, (enemies[i][2][0] - ((new Random().nextInt()) % 12)), (enemies[i][2][1] + ((new Random().nextInt() % 24))),
													(images[2].getWidth() / 4), images[2].getHeight(), (enemies[i][4][2] + 1), 3);
										} else if (spot < 20) {
											spriteSets[10].drawExplosion(g, (enemies[i][2][0] + ((new Random().nextInt()) % 13)), (enemies[i][2][1] + ((40))),
													(images[2].getWidth() / 4), images[2].getHeight(), (enemies[i][4][2] + 2), 3);
										}
									}

								} else {
									//move the boss body downwards off the screen
									enemies[i][2][1] += 4;
									
									if (enemies[i][2][1] > 300) {
										//turn off the enemy if its position is beyond 300
										enemies[i][0][0] = 0;
										subsDefeated = false;
										bossActive = false;
									}
									paths[enemies[i][8][2]][0][0] = 0;
									if (enemies[i][10][3] == 1) {
										stageHold = false;
										enemies[i][10][3] = 0;
									}
								}
							}
						} //end if bosActive
					} //endif
				}

				//this portion focuses on the rendering of the special effect
				if (bombActive) {
					// The bomb effect blinks, drawn on odd timer values only.
					if ((bombTimer % 2) == 1) { 
						effectSprite.draw(g, player.x, (screenHeight/ 2), 0, 3);

						effectSprite.draw(g, 10, (screenHeight/ 2), 0, 3);

						effectSprite.draw(g, 110, (screenHeight/ 2), 0, 3);

					}
				}

				//this will display the player shots

				int i = playerBullets.length;
				for (int ti = 0; ti < i; ti++) {
					if (playerBullets[ti][0] == 1) {
						switch(playerBullets[ti][5]) {
						case 1:
							// Anchor 17 is HCENTER | TOP. Shot types 1..3 map to sprites[2..4].
							g.drawImage(sprites[2], playerBullets[ti][1], playerBullets[ti][2], 17);
							break;
						case 2:
							g.drawImage(sprites[3], playerBullets[ti][1], playerBullets[ti][2], 17);
							break;
						case 3:
							g.drawImage(sprites[4], playerBullets[ti][1], playerBullets[ti][2], 17);
							break;
						}
						
					}
				}

				if (pickupActive) {
					
					i = homingShots.length;
					//display homing shots
					for (int ti = 0; ti < i; ti++) {
						if (homingShots[ti][0] == 1) {
							g.drawImage(trackImage, homingShots[ti][1], homingShots[ti][2], 17);
						}
					}
				}

				        //  0       1        2       3        4         5                 6            7
				//format: active, x_pos, y_pos, x_delta, y_delta, projectile_frame_index, spread index, damage
				
				i = enemyBullets.length;
				//display enemy shots
				for (int ti = 0; ti < i; ti++) {
					
					if (enemyBullets[ti][0] == 1) {
						
						switch(enemyBullets[ti][5]) {
						case 1:
							// Anchor 33 is HCENTER | BOTTOM. Frames 1..4 map directly, 5 maps to
							// frame 0, and any other value is not drawn.
							enemyBulletSprite.draw(g, enemyBullets[ti][1], enemyBullets[ti][2], 1, 33);
							break;
						case 2:
							enemyBulletSprite.draw(g, enemyBullets[ti][1], enemyBullets[ti][2], 2, 33);
							break;
						case 3:
							enemyBulletSprite.draw(g, enemyBullets[ti][1], enemyBullets[ti][2], 3, 33);
							break;
						case 4:
							enemyBulletSprite.draw(g, enemyBullets[ti][1], enemyBullets[ti][2], 4, 33);
							break;
						case 5:
							enemyBulletSprite.draw(g, enemyBullets[ti][1], enemyBullets[ti][2], 0, 33);
							break;
						}
					}
				}

				if (player != null) {
					player.draw(g);

					g.setColor(255, 0, 255); 
					g.drawRect(screenWidth - 40, 1, 19, 4);
					// The bar is 4 px per 7 health, plus 4. Health 15 gives 12 px, and 30 gives 20
					// px.
					int healthLevel = player.health/7; 
					g.setColor(0x00f40000);

					if (!player.dead) {
						g.fillRect(screenWidth - 41, 2, 4 * (healthLevel + 1), 3);
					} else {
						g.fillRect(screenWidth - 41, 2, 0, 3);
					}

					if (pickupActive) {
						// The subweapon animation advances every third paint over its 4 frames.
						if (frameTick++ > 1) {
							animFrame++;
							frameTick = 0;
						}
						if(pickupActive) {
							subSprite.draw(g, trackX, trackY, (animFrame % 4), 3);
						}
					}
				}

				//displaying explosions
				i = explosions.length;
				for (int ti = 0; ti < i; ti++) {
					if (explosions[ti][0] == 1) {
						explosionSprite.draw(g, explosions[ti][1], explosions[ti][2], 0, 3);
						// Explosions show for one paint and their slot is freed right away.
						explosions[ti][0] = 0;
					}
				}

				g.drawString("炸弹X" + player.bombs, 5, 10, Graphics.TOP | Graphics.LEFT);

				if (pauseShown) {
					g.setColor(0x00ff0000);
					g.drawImage(Image.createImage("/pic/pause.png"), (screenWidth/ 2), (screenHeight/2), Graphics.HCENTER | Graphics.VCENTER);
				}

				if (levelBannerTimer > 0) {
					levelBannerTimer--;
					
					g.setColor(0x00ff00ff);
					g.drawString("进入第" + level + "关", 30, (getHeight() / 3), Graphics.LEFT | Graphics.TOP);

				}

				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

				g.setColor(0x00ff0000);
				
				g.drawString("分值:" + score, (screenWidth - 55), 10, Graphics.LEFT | Graphics.TOP);

				// One icon per life beyond the current one.
				int spareShips = (player.lives) - 1;

				int shipw = playerImage.getWidth();

				for (int ti = 0; ti < spareShips; ti++) {
					g.drawImage(playerImage, 5 + (ti * shipw), 3, Graphics.LEFT | Graphics.TOP);
				}

				if (gameOver) {
					g.setClip(0, 0, screenWidth, screenHeight);
					g.setColor(0);
					g.fillRect(0, 0, screenWidth, screenHeight);
					g.setColor(255);

					g.drawString("游戏结束", 50, 60, Graphics.LEFT | Graphics.TOP);
				}

				if ((stageClear) && (!gameLost)) {

					if (gameComplete) {

						g.setClip(0, 0, screenWidth, screenHeight);
						g.setColor(0);
						g.fillRect(0, 0, screenWidth, screenHeight);
						g.setColor(0, 255, 0);
						g.drawString("恭喜！你已经全部通关！", 6, (screenHeight/ 2), Graphics.LEFT | Graphics.TOP);

					} else {
						background.paint(g);
						g.setColor(255, 0, 0);
						g.drawString("恭喜进入第" + (level + 1) + "关", (screenWidth/ 5), (screenHeight/ 2), Graphics.LEFT | Graphics.TOP);
						suspended = false;
					}
				}

				if (helpShown) {
					g.setClip(0, 0, screenWidth, screenHeight);
					g.setColor(0);
					g.fillRect(0, 0, screenWidth, screenHeight);
					g.setColor(255);
                    String[] helpLines = {
                    	"方向键上下左右和", 
                    	"2468键控制飞机,", 
                    	"数字5键释放炸弹,",
                    	"#键帮助,*键开关音乐.",
                    	"数字5键为确定键.功能",
                    	"右键暂停/返回游戏,暂停",
                    	"时左功能键退出游戏."
                    	};
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					
					for(int ti = 0; ti < helpLines.length; ti++) {
						g.drawString(helpLines[ti], 5, 13 + (ti * 15), Graphics.LEFT | Graphics.TOP);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//control loop, used for main game scenarios, gameplay and game resets
	public void run() {
		Thread thisThread = Thread.currentThread();
		//we only start the game here when the stopped variable is false
		while (!stopped && thisThread == gameThread) {
			
			
			if (screenState == 1) { 
				if (loadProgress <= loadBarMax) {
					loadProgress += 2;
				}
				// The switch to gameplay needs both a full bar and loadingDone from loadLevel.
				if (loadProgress >= loadBarMax) {
					if (loadingDone) {
						//screen can be switched
						screenState = 2;
					}
				}

				repaint();
				sleepMillis(75);
			}

			if (screenState == 2) {

				frameStartMillis = System.currentTimeMillis();

				//updating gameplay
				
				if (moveUp) { //handle player ship directions for current frame(up, down, left, right)
					// The bound is checked before the step, so the ship can end up to one step
					// past the margin. For example, y 11 moves to 3.
					if (player.y > 10) {
						player.y -= 8;
					}
				}

				if (moveDown) {
					if (player.y < (screenHeight - 10)) {
						player.y += 6;
					}
				}

				if (moveLeft) {
					if (player.x > 10) {
						player.x -= 7;
					}
				}

				if (moveRight) {
					if (player.x < (screenWidth - 10)) {
						player.x += 7;
					}
				}

				// The old value is compared, so shots fire every fifth frame (old values 0..3
				// skip, 4 fires).
				if (shotTick++ > 3) {
					shotTick = 0;
					spawnPlayerShot(player.weaponType);

					if (pickupActive) {
						spawnHomingShot(trackX, trackY);
					}
					
				}

				//every 4 frames advance the stage and spawn the scheduled enemies
				if (background != null) {
					// Stage time advances once every 4 frames and not while stageHold is set.
					// Spawning is tied to these ticks, so a holding enemy also delays later
					// spawns.
					if (frameCount % 4 == 0) {
						if (background.rowsLeft > 0) {
							if (!stageHold) {
								stageTicks++;
								loadEnemySprites();
								background.rowsLeft--;
							}
						}
					}
				}

				//time to check if we are detonating
				if (bombActive) {
					// A bomb lasts 11 frames: the timer resets on the frame it passes 10, and that
					// frame still deals damage. Each frame costs regular hittable enemies 1 hit
					// point, so 10 hit points die to one bomb.
					bombTimer++;

					if (bombTimer > 10) {
						bombTimer = 0;
						bombActive = false;
					}
					int length = enemies.length;

					for (int ti = 0; ti < length; ti++) {
						//this enemy is active
						if (enemies[ti][0][0] == 1) {
							if (enemies[ti][0][1] != -1) {
								if (enemies[ti][1][1] != 0) {
									//this enemy is not a pick-up item
									if (enemies[ti][5][0] == 0) { //check to see if it's a regular enemy
										
										//the bomb deducts 1 hit point and flags the enemy unit to die when none are left
										enemies[ti][1][0] = enemies[ti][1][0] - 1;
										// Setting the hit flash also blocks contact damage from
										// this enemy until the next paint.
										enemies[ti][6][0] = 1;
										if (enemies[ti][1][0] <= 0) {
											enemies[ti][4][0] = 1;
										}
									}
								}
							}
						}
					}
					//the bomb clears all enemy bullets
					int bulletCount = enemyBullets.length;

					// Enemy bullets are cleared on every frame of the bomb, not just the first.
					for (int ti = 0; ti < bulletCount; ti++) {
						//whether if this enemy bullet is found/active
						if (enemyBullets[ti][0] == 1) {
							//set the bullet to die
							enemyBullets[ti][0] = 0; //to die
						}
					}
				}
				
				//move the enemies and let them fire
				int length = enemies.length;

				for (int ti = 0; ti < length; ti++) {
					if (enemies[ti][0][0] == 1) {
                        //check to see if this is not a pickup item
						if (enemies[ti][0][1] != -1) {
							// Path matching happens once, on the enemy's first frame. [8][0] is
							// set even when no path names this slot.
							if (enemies[ti][8][0] == 0) {
								//see if we match the enemy to a path
								int pathCount = paths.length;
								for (int path = 0; path < pathCount; path++) {
                                    //check to see if we have a path that loaded
									if (paths[path][0][0] != 0) {
                                        //see if this path is for us
										if (paths[path][0][3] == ti) {
											enemies[ti][8][2] = path;
											//number of times the path is repeated
											enemies[ti][10][2] = paths[path][paths[path][0][1] + 1][0];
											//whether to halt the stage until this enemy dies(boss mostly)
									        enemies[ti][10][3] = paths[path][paths[path][0][1] + 1][1];
											break;
										}
									}
								}
								enemies[ti][8][0] = 1; //set the path to active status
							}
							// Movement state: with no ticks, hover or repeats pending, the next
							// leg is computed. With 0 move ticks it hovers. Otherwise it steps by
							// the stored velocity.
							if (enemies[ti][9][0] == 0) {
								//determine if the enemy can move, or the enemy is still hovering
								if (enemies[ti][10][0] <= 0 && enemies[ti][10][1] <= 0 && enemies[ti][10][2] >= 0) {
									//enemy can move along the path
									System.out.print("i::" + ti + "track:" + enemies[ti][8][2]);
									moveEnemy(enemies, ti); //updating the new movement parameter
								} else if (enemies[ti][10][0] == 0) { //enemy reached the step destination, just hovering
									enemies[ti][10][1]--;
								} else {
									enemies[ti][2][0] += enemies[ti][9][2]; // enemy continuing moving along
									enemies[ti][2][1] += enemies[ti][9][3]; // its path
									enemies[ti][10][0]--;
								}
                                //fire at the enemy's fire rate
								if ((frameCount % (enemies[ti][2][2] * 7) == 0) &&
										(enemies[ti][0][1] != -1) &&
										(enemies[ti][5][0] == 0)) {

									spawnEnemyBullets(enemies[ti][1][2], enemies[ti][0][3], enemies[ti][2][0],
											enemies[ti][2][1], enemies[ti][2][3], enemies[ti][1][3]);

								}
							}
						}
						//pickup items drift downwards in a zigzag
						if (enemies[ti][0][1] == -1) {
							// Pickups drift down 1 px a frame, switching side every 15 frames at 2
							// px a frame, and vanish past y 230.
							if (frameCount % 15 == 0) {
								enemies[ti][5][2] = 1 - enemies[ti][5][2];
							}
							if (enemies[ti][5][2] == 0) {
								enemies[ti][2][0] += 2;
							} else {
								enemies[ti][2][0] -= 2;
							}
							enemies[ti][2][1]++;
							if (enemies[ti][2][1] > 230) {
								enemies[ti][0][0] = 0;
							}
						}
                        //check to see if our player just ran into an enemy
						if ((enemies[ti][4][0] == 0) && (enemies[ti][5][0] == 0) && (enemies[ti][1][1] != 0)) {							
							if (collides(enemies[ti][2][0], enemies[ti][2][1], enemies[ti][3][0], enemies[ti][3][1], player.x, player.y, player.width, player.height)) {
								if (enemies[ti][0][1] != -1) {
									// Contact damage needs both the player's hurt flag at 0 and no
									// hit flash on the enemy. A hit this frame, or a bomb tick,
									// therefore spares the player until paint clears [6][0].
									if ((player.hurt == 0) && (enemies[ti][6][0] == 0)) {
										if (!player.invincible) {
											player.health--;
											// A life is lost only below 0, so health 0 still
											// flies.
											if (player.health < 0) {
												
												//player lost a life
												player.dead = true;
											}
											player.hurt = 1;
										}
										enemies[ti][1][0] = (enemies[ti][1][0] - 2); //deduct hit points
										enemies[ti][6][0] = 1; // set damage indicator
										
										if (enemies[ti][1][0] <= 0) { // set enemy to die
											enemies[ti][4][0] = 1;
										}
									}
								} else {
                                    //pickup power item
									log("meet the energy......" + enemies[ti][3][2]);
									enemies[ti][0][0] = 0; // set the energy to die
									
									// The pickup's effect is read from the frame showing at the
									// moment of touch. Frames 0..2 give weapon type 1..3, and
									// frame 3 sets health to 30.
									if (enemies[ti][3][2] != 3) {
										player.weaponType = 1 + (enemies[ti][3][2]);
										//received new firepower
										System.out.println("add bullets.........." + enemies[ti][3][2]);
									} else {
										
										player.health = 30;
										System.out.println("" + enemies[ti][3][2] + "add blooding..................");
									}

									// The first pickup also starts the subweapon 20 px right of
									// and 30 px below the ship. Later pickups keep its position.
									if (!pickupActive) {
										trackX = player.x + 20; // subweapon start x
										trackY = player.y + 30;
										pickupActive = true;
									}
								}
							}
						}
						// A stage-holding enemy re-asserts the hold every frame until it starts
						// exploding. Release happens when its slot is freed, here or in paint.
						if (enemies[ti][10][3] == 1) {
							if (enemies[ti][4][0] == 0) {
								stageHold = true; //hold the stage until the boss to die
							}
						}
						// An enemy whose path repeats ran out is removed here, and its path slot
						// is freed with it.
						if (enemies[ti][9][0] == 1) { // set the enemy to die
							enemies[ti][0][0] = 0;
							paths[enemies[ti][8][2]][0][0] = 0;
							//release the stage hold for this enemy
							if (enemies[ti][10][3] == 1) {
								stageHold = false;
								enemies[ti][10][3] = 0;
							}
						}
					}
				}

				//update all existing player bullets with some parameter
				int bulletCount = playerBullets.length;

				for (int ti = 0; ti < bulletCount; ti++) {
					//if this shot is currently free, then do nothing
					if (playerBullets[ti][0] == 1) {
						//update the x and y positions

						playerBullets[ti][1] += playerBullets[ti][3];
						playerBullets[ti][2] += playerBullets[ti][4];
						//check to see if the bullet has left the top of the screen
						if (playerBullets[ti][2] < 0) {
							//leaves the top part of the screen, free it by Xing out the bullet.
							playerBullets[ti][0] = 0; // set the bullet to die
						}
						//check if the current shot made recent contact with an enemy
						int enemyCount = enemies.length;

						for (int target = 0; target < enemyCount; target++) {
							//as long as there are valid hit locations(x ,y)
							if ((enemies[target][0][0] == 1) && (enemies[target][4][0] == 0) && (enemies[target][1][1] != 0)) {
								//found valid enemy, but first make sure it's not a pickup item
								if (enemies[target][5][0] == 0) { //it's a regular enemy
									if (enemies[target][0][1] != -1) {

										// The coarse box test against a 2x4 shot must pass first.
										// Then either the angle test or a half-height box must
										// agree.
										if ((collides(playerBullets[ti][1], playerBullets[ti][2], 2, 4, enemies[target][2][0], enemies[target][2][1],enemies[target][3][0], enemies[target][3][1]))
												&& ((bulletHitsTarget(enemies[target][2][0], enemies[target][2][1],
														enemies[target][3][0], enemies[target][3][1], playerBullets[ti][1], playerBullets[ti][2])) || (collides(playerBullets[ti][1], playerBullets[ti][2], 1, 1, enemies[target][2][0], enemies[target][2][1], enemies[target][3][0], ((enemies[target][3][1]) / 2))))) {

											// Damage is twice the shot type: type 1 deals 2, type
											// 3 deals 6. With hit points of 10 per digit, a "3"
											// enemy takes 15 type-1 hits.
											enemies[target][1][0] = enemies[target][1][0] - (2 * playerBullets[ti][5]); //deduct hit points
											enemies[target][6][0] = 1; // set damage indicator
											if (enemies[target][1][0] <= 0) { // set enemy to die
												enemies[target][4][0] = 1;
												if (enemies[target][0][1] < 15) {
													// Kills score type + 5 for types below 15. A type 4
													// kill is worth 9.
													score += enemies[target][0][1] + 5;
												}

											}
											spawnExplosion(playerBullets[ti][1], playerBullets[ti][2]);
											playerBullets[ti][0] = 0; //mark current bullet as free
											break; //get out of loop
										}
									}
								}
							}
						}
					}
				}

				if (pickupActive) {
					bulletCount = homingShots.length;
					int index = 0;
					//iterate through homing shot data and update its position to carry out tracking.
					for (int ti = 0; ti < bulletCount; ti++) {
						//if this shot is currently free, then do nothing
						if (homingShots[ti][0] == 1) {
							// The target slot is fixed when the shot spawns. The shot keeps
							// steering toward that slot's position, whatever now occupies it.
							index = homingShots[ti][5]; //represents the enemy target
							int xt = (enemies[index][2][0] - homingShots[ti][1]);
							// X velocity is switched to ±4 only when more than 3 px off. The y
							// velocity stays -7, so every homing shot still leaves the top.
							if (Math.abs(xt) > 3) {
								if (xt < 0) {
									homingShots[ti][3] = -4;
								} else {
									homingShots[ti][3] = 4;
								}
							}
							//update the x and y positions
							homingShots[ti][1] += homingShots[ti][3];
							homingShots[ti][2] += homingShots[ti][4];
							//check to see if the bullet has left the top of the screen
							if (homingShots[ti][2] < 0) {
								//leaves the top part of the screen, free it by Xing out the bullet.
								homingShots[ti][0] = 0; // set the bullet to die
							}
							//check if the current shot made recent contact with an enemy
							int enemyCount = enemies.length;

							for (int target = 0; target < enemyCount; target++) {
								//as long as there are valid hit locations(x ,y)
								if ((enemies[target][0][0] == 1) && (enemies[target][4][0] == 0) && (enemies[target][1][1] != 0)) {
									//found valid enemy, but first make sure it's not a pickup item
									if (enemies[target][5][0] == 0) { //it's a regular enemy
										if (enemies[target][0][1] != -1) {

											if ((collides(homingShots[ti][1], homingShots[ti][2], 2, 4, enemies[target][2][0], enemies[target][2][1], enemies[target][3][0], enemies[target][3][1]))
													&& ((bulletHitsTarget(enemies[target][2][0], enemies[target][2][1],
															enemies[target][3][0], enemies[target][3][1], homingShots[ti][1], homingShots[ti][2])) || (collides(homingShots[ti][1], homingShots[ti][2], 1, 1, enemies[target][2][0], enemies[target][2][1], enemies[target][3][0], ((enemies[target][3][1]) / 2))))) {

												enemies[target][1][0] = enemies[target][1][0] - 4; //deduct hit points
												enemies[target][6][0] = 1; // set damage indicator
												if (enemies[target][1][0] <= 0) { // set enemy to die
													enemies[target][4][0] = 1;
													if (enemies[target][0][1] < 15) {
														score += enemies[target][0][1] + 5;
													}
												}
												spawnExplosion(homingShots[ti][1], homingShots[ti][2]);
												homingShots[ti][0] = 0; //mark current bullet as free
												break; //get out of loop
											}
										}
									}
								}
							}
						}
					}
				} // end special attack tracking

				bulletCount = enemyBullets.length;
				for (int ti = 0; ti < bulletCount; ti++) {
					//if this shot is currently free, then do nothing
					if (enemyBullets[ti][0] == 1) {
						//update the x and y positions
						enemyBullets[ti][1] += enemyBullets[ti][3];
						enemyBullets[ti][2] += enemyBullets[ti][4];
						// Enemy bullets are freed past 250 on y or outside 0..250 on x. Nothing
						// checks the top edge.
						if ((enemyBullets[ti][2] > 250) || (enemyBullets[ti][1] >250) || (enemyBullets[ti][1] <0)) {
							enemyBullets[ti][0] = 0; // set the bullet to die
						}
						
                        //check if the current shot made recent contact with the player
						if (collides(enemyBullets[ti][1], enemyBullets[ti][2], 2, 4, player.x, player.y, player.width, player.height) && 
						//the bullet intersects with the player's actual body/unites
								(bulletHitsTarget(player.x, player.y, player.width, player.height, enemyBullets[ti][1], enemyBullets[ti][2])
										|| (collides(enemyBullets[ti][1], enemyBullets[ti][2], 1, 1, player.x, player.y, player.width, (player.height) / 2)))) {

							if (!player.invincible) {
								player.health -= enemyBullets[ti][7]; //deduct hit points
								player.hurt = 1;
								spawnExplosion(enemyBullets[ti][1], enemyBullets[ti][2]);
							}
							if (player.health < 0) {
								
								//player lost a life
								player.dead = true;
							}
							enemyBullets[ti][0] = 0; //mark current bullet as free
						}
					}
				}

				// The subweapon trails the ship: x closes 4 px a frame while more than 14 px off,
				// y closes 1 px while more than 10 px off.
				if (pickupActive) {
					//the subweapon follows the player
					int xt = player.x - trackX;
					int yt = player.y - trackY;
                    //check the the x-difference vs absolute pixel value
					//if difference is too large, nudge the trackPoint closer
					if (Math.abs(xt) > 14) {

						if (xt < 0) {
							trackX -= 4;
						} else {
							trackX += 4;
						}
					}
					if (Math.abs(yt) > 10) {
						if (yt < 0) {
							trackY--;
						} else {
							trackY++;
						}
					}
				}

				if (player != null) {
					if (player.dead) {
						pickupActive = false;
					}

					// Running out of lives stops this loop. The game-over screen is then handled
					// after the loop.
					if (player.lives <= 0) {
						gameLost = true;
						gameOver = true;
						stopped = true;
						gameThread = null;
					}

				}
                //show the stage end sign when total goals are met
				if ((stageTicks >= levelLimits[level - 1]) || (background.position > 380)) {
					stageClear = true;
					if (level == 5) {
						gameComplete = true;
					}
					stopped = true;
					gameThread = null;
					suspended = false;
				}
				repaint();

				frameEndMillis = System.currentTimeMillis();
				int i = (int) (frameEndMillis - frameStartMillis);
				// Frames target 66 ms, about 15 per second. A short frame sleeps out the rest, and
				// a long one skips the sleep and runs a collection.
				if (i < 66) {

					
					sleepMillis(66 - i); // render the next frame
					frameCount++;
				} else { //skip 1 frame
					System.gc();
					frameCount += 1 + (66 - i) / 66;
				}

				if (gameLost && gameOver) {

					sleepMillis(1500);
				}

				if (stageClear && !gameLost) {

					sleepMillis(2000);
				}
			}
		}

		// After the loop: a lost game resets and shows the score screen. A cleared stage moves on
		// only when suspended is false, so a thread stopped by pause, help or hide just ends.
		if (gameLost && gameOver) {
			resetGame();
			sleepMillis(1800);
			HighScoreScreen rmsScore = new HighScoreScreen(midlet, true);

			System.out.print(".........RMS................" + rmsScore.getHighScore());
			//check if the current score > saved score in rms Show the menu with high score display
			if (score > rmsScore.getHighScore()) {
				midlet.display.setCurrent(rmsScore);

				rmsScore.setScore(score);
				rmsScore.start();
			} else {
				rmsScore = null;

				midlet.display.setCurrent(midlet.menu);
				midlet.menu.state = 3;
				midlet.menu.start();
			}
		}

		if (!gameLost) {
			if (!suspended) {
				//continue with game, possibly a new level
				if (level == 5) {
					resetGame();
					sleepMillis(3000);
					HighScoreScreen rmsScore = new HighScoreScreen(midlet, true);

					//check if the current score > saved score in rms Show the menu with high score display
					if (score > rmsScore.getHighScore()) {
						midlet.display.setCurrent(rmsScore);
						rmsScore.setScore(score);
						rmsScore.start();
					} else {
						rmsScore = null;
						midlet.display.setCurrent(midlet.menu);
						midlet.menu.state = 3;
						midlet.menu.start();
					}
					return; //all stages cleared: no stage follows
				}
				if (level < 5) {
					gameThread = null;
					System.out.println("1");

					// restartLevel starts a fresh thread on the loading screen and runs loadLevel
					// on this, the ending thread. The new thread only reaches screenState 2 once
					// loadingDone is set.
					restartLevel();
					System.out.println("2");
				}
			}
		}
	}

	/**
	 * Releasing a direction clears only that flag, so held diagonals keep working.
	 */
	public void keyReleased(int key) {
		if (screenState == 2) {
			switch (key) {
            case -1:
            case '2':
				moveUp = false;
				break;
			case -2:
			case '8':
				this.moveDown = false;
				break;
			case -3:
			case '4':
				moveLeft = false;

				break;
			case -4:
			case '6':
				moveRight = false;
				break;
			}
		}
	}

	public void keyPressed(int key) {

		System.out.print("key pressed...>>>>>>>>>>>>>>>>>>>>>" + key);
		lastKey = key;
		if (screenState == 2) {

			// The left soft key quits only while paused. It is checked before the right soft key,
			// so one press cannot quit and resume.
			if ((key == -6 || key == -21) && pauseState == 1) {
				//quit the paused game
				System.gc();
				resetGame();

				HighScoreScreen rmsScore = new HighScoreScreen(midlet, true);

				System.out.print("Score is:::::::::::" + score + ".....|||||....RMS..............|||||||||||.." + rmsScore.getHighScore());

				//check if the current score > saved score in rms Show the menu with high score display
				if (score > rmsScore.getHighScore()) {
					midlet.display.setCurrent(rmsScore);

					rmsScore.setScore(score);
					rmsScore.start();
				} else {
					rmsScore = null;
					midlet.display.setCurrent(midlet.menu);
					midlet.menu.state = 3;
					midlet.menu.start();
				}
				stopped = true;
				gameThread = null;
				suspended = true;
				pauseState = 0;
			}

			if (key == -7 || key == -22){
				switch (pauseState) {
				// Pausing ends the loop by nulling gameThread. suspended keeps that thread from
				// moving to the next stage.
				case 0: //halt the game
					if (!stopped && gameThread != null) {
						pauseState = 1;
						stopped = true;
						gameThread = null;
						suspended = true;
						pauseShown = true;
						System.gc();
						repaint();
					}
					break;

				case 1: //resume the game
					pauseState = 0;
					System.gc();
					// stopped is cleared before the new thread starts, or its loop would exit at
					// once.
					stopped = false;
					restartThread();
					helpShown = false;
					pauseShown = false;
                    break;

				case 2: //close the help screen
					System.gc();
					stopped = false;
					restartThread();
					helpShown = false;
					pauseShown = false;
					pauseState = 0;
				}
			}

			// Help uses pause state 2, which the right soft key then closes.
			if (key == Canvas.KEY_POUND) { //hash key press shows the help menu
				System.gc();

				if (!stopped && gameThread != null) {
					pauseState = 2;
					stopped = true;
					suspended = true;
					gameThread = null;
					helpShown = true;
					repaint();
				}
			}

			// Direction flags are set even while paused and take effect once the loop runs again.
			switch (key) {

			case -1:
			case '2':
				moveUp = true;
				break;
			case -2:
			case '8':
				moveDown = true;

				break;
			case -3:
			case '4':
				moveLeft = true;
				break;
			case -4:
			case '6':
				moveRight = true;
				break;
			case -5:
			case '5':
				// A bomb starts only with bombs left.
				if (player.bombs > 0) {
					bombActive = true;
					player.bombs--;
				}
				break;
			}

		}
	}
	private static void log(String aMsg) {
		System.out.println("" + aMsg);
	}
	/*
	command action
	*/
	public void commandAction(Command command, Displayable displayable) {
		
	}

	/**
	 * A collection runs before every sleep.
	 */
	private void sleepMillis(int millis) {
		try {
			System.gc();
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}
}
