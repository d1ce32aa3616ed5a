package talrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

//the headless phone: starts MainMID as the emulator does and plays it with keys
class Phone {

	interface Condition {
		boolean holds();
	}

	interface Aim {
		int[] at(); //where to fly the ship, null to stay
	}

	final MainMID midlet;

	Phone() {
		// The system class loader lets the MIDlet be cast to the test's own MainMID class; another
		// loader would fail the cast.
		Headless.main(new String[] {"--usesystemclassloader", "talrobex.MainMID"});
		midlet = (MainMID) MIDletBridge.getCurrentMIDlet();
		waitFor("the menu", 5000, () -> current() == midlet.menu);
	}

	//stops a game left running, as a player quits it from the pause
	void end() {
		// A frame count that moves within 200 ms means the game runs. It is paused first, as -6
		// quits only from the pause.
		if (current() instanceof GameCanvas && game().screenState == 2) {
			int frame = game().frameCount;
			sleep(200);
			if (game().frameCount != frame) {
				press(-7);
			}
			press(-6);
			//keys are handled later: the quit is done, its best stored, once the menu shows
			waitFor("the end of the game", 3000, () -> !(current() instanceof GameCanvas));
			// A score above the best shows the high-score screen first; a key takes it on to the
			// menu.
			if (current() instanceof HighScoreScreen) {
				press('5');
			}
			waitFor("the menu", 3000, () -> current() == midlet.menu);
		}
	}

	Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	GameCanvas game() {
		return (GameCanvas) current();
	}

	private DisplayAccess keys() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	void press(int key) {
		// A tap, released at once. hold() keeps a key down instead.
		keys().keyPressed(key);
		keys().keyReleased(key);
	}

	//the menu's first choice, then the loading screen and stage 1
	GameCanvas startGame() {
		press(-5);
		// The condition throws while the loading screen is not yet a GameCanvas; holds() takes
		// that as false.
		waitFor("stage 1", 8000, () -> game().screenState == 2 && game().level == 1);
		return game();
	}

	//the high-score screen shows a new best, stored; a key goes back to the menu, which shows it
	int newBestShownThenOnTheMenu() {
		waitFor("the high score", 3000, () -> current() instanceof HighScoreScreen);
		int best = ((HighScoreScreen) current()).getHighScore();
		press('5');
		waitFor("the menu", 3000, () -> current() == midlet.menu);
		assertEquals(best, midlet.menu.highScore);
		return best;
	}

	//holds the keys that fly the ship towards aim until done holds
	void play(String what, long millis, Aim aim, Condition done) {
		long end = System.currentTimeMillis() + millis;
		while (!holds(done)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out playing for " + what);
			}
			if (aim != null) {
				steer(aim);
			}
			sleep(20);
		}
		// Releases every arrow, -1 to -4, so no key stays held after play. waitFor never holds
		// one, so it skips this.
		for (int key = -1; aim != null && key >= -4; key--) {
			keys().keyReleased(key);
		}
	}

	private void steer(Aim aim) {
		try {
			int[] to = aim.at();
			Player p = game().player;
			// A dead zone of 3 pixels across and 4 up or down stops the ship near the aim instead
			// of swinging round it. At x 70 with aim 64, 70 > 67 holds -3, which moves left.
			hold(-3, to != null && p.x > to[0] + 3);
			hold(-4, to != null && p.x < to[0] - 3);
			hold(-1, to != null && p.y > to[1] + 4);
			hold(-2, to != null && p.y < to[1] - 4);
		} catch (RuntimeException e) {
			//not in play: the arrays of the next stage are being made
		}
	}

	void waitFor(String what, long millis, Condition done) {
		play(what, millis, null, done);
	}

	void hold(int key, boolean down) {
		if (down) {
			keys().keyPressed(key);
		} else {
			keys().keyReleased(key);
		}
	}

	private static boolean holds(Condition c) {
		try {
			return c.holds();
		} catch (RuntimeException e) {
			return false;
		}
	}

	//the first live enemy of a type, -1 when none
	static int find(GameCanvas g, int type) {
		for (int i = 0; i < g.enemies.length; i++) {
			// A slot is live when [0][0] is 1, and not exploding when [4][0] is 0. [0][1] is the
			// type, -1 being a capsule.
			if (g.enemies[i][0][0] == 1 && g.enemies[i][0][1] == type && g.enemies[i][4][0] == 0) {
				return i;
			}
		}
		return -1;
	}

	//an enemy, not a capsule, exploding with no hit points left
	static Condition shotDown(GameCanvas g) {
		return () -> {
			for (int i = 0; i < g.enemies.length; i++) {
				// Type >= 0 leaves capsules out; [1][0] is the hit points.
				if (g.enemies[i][0][1] >= 0 && g.enemies[i][4][0] == 1 && g.enemies[i][1][0] <= 0) {
					return true;
				}
			}
			return false;
		};
	}

	//a place at the bottom below an enemy of a type, to shoot it down from afar
	static Aim below(GameCanvas g, int type) {
		return () -> {
			int i = find(g, type);
			// y 118 is the bottom row the ship reaches.
			return i < 0 ? null : new int[] {g.enemies[i][2][0], 118};
		};
	}

	//into the way of the nearest enemy bullet coming down
	static Aim danger(GameCanvas g) {
		return () -> {
			int[] to = null;
			for (int i = 0; i < g.enemyBullets.length; i++) {
				int[] b = g.enemyBullets[i];
				// A live bullet moving down (b[4] > 0) above the ship. The lowest one is the
				// nearest.
				if (b[0] == 1 && b[4] > 0 && b[2] < g.player.y && (to == null || b[2] > to[1])) {
					to = new int[] {b[1], b[2]};
				}
			}
			// 20 below the bullet, so the ship meets it: a bullet at 40,60 gives an aim of 40,80.
			return to == null ? null : new int[] {to[0], to[1] + 20};
		};
	}

	//picks capsules up, shoots the enemies down from beside their line of fire, keeps out of bullets
	static Aim hunt(GameCanvas g) {
		return () -> {
			int[] to = null;
			for (int i = 0; i < g.enemies.length && to == null; i++) {
				int[][] e = g.enemies[i];
				if (e[0][0] == 1 && e[0][1] == -1) {
					to = new int[] {e[2][0], e[2][1]};
				}
			}
			for (int i = 0; i < g.enemies.length && to == null; i++) {
				int[][] e = g.enemies[i];
				if (e[0][0] == 1 && e[1][1] != 0 && e[4][0] == 0 && e[2][1] > 0 && e[2][1] < 90) {
					to = new int[] {e[2][0] - 5, 100};
				}
			}
			if (to == null) {
				to = new int[] {64, 100};
			}
			for (int i = 0; i < g.enemyBullets.length; i++) {
				int[] b = g.enemyBullets[i];
				// A bullet within 40 above the ship and 12 across of the aim pushes the aim 12
				// away from it: aim x 50, bullet x 45 gives 62.
				if (b[0] == 1 && b[2] < g.player.y && b[2] > g.player.y - 40 && Math.abs(b[1] - to[0]) < 12) {
					to[0] += b[1] < to[0] ? 12 : -12;
				}
			}
			return to;
		};
	}

	//the colour at (x, y) of what the canvas paints
	static int pixel(GameCanvas g, int x, int y) {
		// Painted into a 128 by 128 image of its own. The mask drops the alpha byte.
		Image screen = Image.createImage(128, 128);
		g.paint(screen.getGraphics());
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Rethrown, so that an interrupt fails the test.
			throw new RuntimeException(e);
		}
	}
}
