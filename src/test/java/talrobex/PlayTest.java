/*
 * Plays the game with held keys and the phone helper's steering aims, and checks the game's
 * fields: the ship's bounds, shooting and scoring, enemy timing, bombs, capsules, losing a ship,
 * pause and interruptions, and a run through all five stages. Each test starts a fresh phone and
 * afterwards leaves any running game through the pause.
 */
package talrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

public class PlayTest {

	private final Phone phone = new Phone();

	@After
	public void end() {
		phone.end();
	}

	@Test
	public void flyingKeepsTheShipOnScreen() {
		GameCanvas g = phone.startGame();
		// Keys -4 and -2 move right and down, '4' and '2' left and up; each is held until the ship
		// reaches its edge.
		fly(-4, "the right edge", () -> g.player.x >= 118);
		assertTrue(g.player.x < 128);
		fly('4', "the left edge", () -> g.player.x <= 10);
		assertTrue(g.player.x > 0);
		fly('2', "the top", () -> g.player.y <= 10);
		assertTrue(g.player.y > 0);
		fly(-2, "the bottom", () -> g.player.y >= 118);
		assertTrue(g.player.y < 128);
	}

	private void fly(int key, String what, Phone.Condition there) {
		phone.hold(key, true);
		phone.waitFor(what, 3000, there);
		// Holding 300 ms longer pushes against the edge, so the asserts check that the ship is
		// held inside the 128-pixel screen rather than just passing the mark.
		Phone.sleep(300);
		phone.hold(key, false);
	}

	@Test
	public void shotsDestroyEnemiesAndRaiseTheScore() {
		GameCanvas g = phone.startGame();
		phone.play("an enemy shot down", 20000, Phone.hunt(g), Phone.shotDown(g));
		//the score shows when the game is quit: above the best, it is stored and shown
		phone.press(-7);
		phone.press(-6);
		assertTrue(phone.newBestShownThenOnTheMenu() >= 5);
	}

	@Test
	public void enemiesComeOnTheirTicksFollowTheirPathsAndFire() {
		GameCanvas g = phone.startGame();
		//out of the way, in the bottom left corner
		phone.hold(-3, true);
		// Fighters (type 0) must come while stageTicks is below 3, with no carrier (type 5) yet.
		phone.waitFor("the fighters of tick 1", 5000, () -> Phone.find(g, 0) >= 0);
		assertTrue(g.stageTicks < 3);
		assertEquals(-1, Phone.find(g, 5));
		phone.waitFor("a fighter hovering at 30,50", 5000, () -> {
			int i = Phone.find(g, 0);
			return Math.abs(g.enemies[i][2][0] - 30) <= 6 && Math.abs(g.enemies[i][2][1] - 50) <= 6;
		});
		phone.waitFor("the fighters' bullets: frame 1, damage 3", 5000, () -> {
			for (int i = 0; i < g.enemyBullets.length; i++) {
				if (g.enemyBullets[i][0] == 1 && g.enemyBullets[i][5] == 1 && g.enemyBullets[i][7] == 3) {
					return true;
				}
			}
			return false;
		});
		phone.waitFor("the carrier of tick 3", 5000, () -> Phone.find(g, 5) >= 0);
		assertTrue(g.stageTicks >= 3);
		phone.waitFor("the fighters leaving at the end of their path", 8000, () -> g.deathCount >= 2 && Phone.find(g, 0) < 0);
		phone.hold(-3, false);
	}

	@Test
	public void bombHurtsEveryEnemyAndClearsTheirBullets() {
		GameCanvas g = phone.startGame();
		phone.hold(-3, true);
		// Waits for the guard (type 4) to be at least 20 pixels down and for a bullet above y 60,
		// so the bomb has a bullet to clear.
		phone.waitFor("the guard and a fresh bullet", 15000, () -> {
			int i = Phone.find(g, 4);
			if (i < 0 || g.enemies[i][2][1] < 20) {
				return false;
			}
			for (int b = 0; b < g.enemyBullets.length; b++) {
				if (g.enemyBullets[b][0] == 1 && g.enemyBullets[b][2] < 60) {
					return true;
				}
			}
			return false;
		});
		int guard = Phone.find(g, 4);
		int hitPoints = g.enemies[guard][1][0];
		phone.press('5');
		// The bullets must go within a second of the key, while the bomb is still active.
		phone.waitFor("the enemy bullets cleared", 1000, () -> {
			for (int b = 0; b < g.enemyBullets.length; b++) {
				if (g.enemyBullets[b][0] == 1) {
					return false;
				}
			}
			return true;
		});
		assertEquals(2, g.player.bombs);
		phone.waitFor("the bomb's end", 2000, () -> !g.bombActive);
		assertTrue(g.enemies[guard][1][0] <= hitPoints - 10);

		// Two more bomb keys, '5' then -5, must use up the last two of the three bombs.
		phone.press('5');
		phone.press(-5);
		phone.waitFor("no bombs left, the bomb's end", 2000, () -> g.player.bombs == 0 && !g.bombActive);
		phone.press('5');
		Phone.sleep(200);
		assertFalse(g.bombActive);
		assertEquals(0, g.player.bombs);
		phone.hold(-3, false);
	}

	@Test
	public void carrierDropsACapsuleThatPowersTheShipUp() {
		GameCanvas g = phone.startGame();
		//out of the way until the fighters have left at the end of their path: the capsule takes a place of theirs
		phone.hold(-3, true);
		phone.waitFor("the fighters leaving", 8000, () -> g.deathCount >= 2 && Phone.find(g, 0) < 0);
		phone.hold(-3, false);
		// Flies below the carrier so the shots reach it; a live type -1 enemy is the capsule it
		// drops.
		phone.play("the carrier shot down", 15000, Phone.below(g, 5), () -> Phone.find(g, -1) >= 0);
		phone.play("the capsule picked up", 10000, () -> {
			int i = Phone.find(g, -1);
			return i < 0 ? null : new int[] {g.enemies[i][2][0], g.enemies[i][2][1]};
		}, () -> Phone.find(g, -1) < 0);
		assertTrue(g.player.weaponType > 0 || g.player.health == 30);
		phone.waitFor("a homing shot of the sub-weapon", 10000, () -> {
			for (int i = 0; i < g.homingShots.length; i++) {
				if (g.homingShots[i][0] == 1) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void hitsTakeHealthThenALifeAndTheShipReturns() {
		GameCanvas g = phone.startGame();
		// danger steers into the nearest falling bullet; the first hit costs health, not a life.
		phone.play("a hit", 15000, Phone.danger(g), () -> g.player.health < 15);
		assertEquals(3, g.player.lives);
		phone.play("the ship lost", 20000, Phone.danger(g), () -> g.player.dead);
		// Player.draw plays eight explosion steps, then takes the life and resets the ship to
		// 64,110 with 15 health and 30 invincible ticks.
		phone.waitFor("the next ship", 3000, () -> g.player.lives == 2 && !g.player.dead);
		assertEquals(64, g.player.x);
		assertEquals(110, g.player.y);
		assertEquals(15, g.player.health);
		assertTrue(g.player.invincible);
	}

	@Test
	public void pauseHelpAndInterruption() {
		//a call comes in while stage 1 loads: the loading goes on once the game shows again
		phone.press(-5);
		phone.waitFor("the loading screen", 3000, () -> phone.current() instanceof GameCanvas);
		GameCanvas g = phone.game();
		call(g);
		phone.waitFor("stage 1", 8000, () -> g.screenState == 2 && g.level == 1);

		phone.press(-7);
		assertFrozen(g);
		assertEquals(0xffff00, Phone.pixel(g, 64, 64)); //the pause picture
		phone.press(-7);
		assertRuns(g);

		phone.press('#');
		assertFrozen(g);
		assertEquals(0, Phone.pixel(g, 2, 120)); //the help text on black
		phone.press(-7);
		assertRuns(g);

		//a call comes in during play: hideNotify, then showNotify
		call(g);
		// After a call during play the game stays paused, showing the pause picture, until -7.
		assertFrozen(g);
		assertEquals(0xffff00, Phone.pixel(g, 64, 64));
		phone.press(-7);
		assertRuns(g);
	}

	/**
	 * Shows a form over the game, as an incoming call would, checks that the game freezes while
	 * hidden, then brings the game back.
	 */
	private void call(GameCanvas g) {
		Form call = new Form("来电");
		phone.midlet.display.setCurrent(call);
		phone.waitFor("the call", 2000, () -> phone.current() == call);
		assertFrozen(g);
		phone.midlet.display.setCurrent(g);
		phone.waitFor("the game", 2000, () -> phone.current() == g);
	}

	private static void assertFrozen(GameCanvas g) {
		// The first sleep lets a frame already under way finish; after that, frameCount must not
		// move for 300 ms.
		Phone.sleep(200);
		int frame = g.frameCount;
		Phone.sleep(300);
		assertEquals(frame, g.frameCount);
	}

	private void assertRuns(GameCanvas g) {
		int frame = g.frameCount;
		phone.waitFor("the game to go on", 1000, () -> g.frameCount > frame);
	}

	@Test
	public void fiveStagesWithBossesOnTwoAndFiveThenTheHighScore() {
		GameCanvas g = phone.startGame();
		StringBuffer levels = new StringBuffer();
		// One-cell arrays let the lambda below set flags, since the locals it captures must be
		// effectively final; boss and bossExploded are indexed by level 1 to 5.
		boolean[] boss = new boolean[6];
		boolean[] bossExploded = new boolean[6];
		boolean[] spreadStrayed = new boolean[1];
		Phone.Aim hunt = Phone.hunt(g);
		phone.play("all five stages", 240000, () -> {
			// Appends the level only when it changes, so a run through the stages gives "12345";
			// the char sum works for one-digit levels.
			if (levels.length() == 0 || levels.charAt(levels.length() - 1) != (char) ('0' + g.level)) {
				levels.append(g.level);
			}
			boss[g.level] |= Phone.find(g, 10) >= 0 && g.bossActive;
			//a beaten boss explodes before it sinks
			bossExploded[g.level] |= g.subsDefeated && g.bossExplosions >= 0;
			//the spread shots of stages 3 to 5: the first one flies straight left, the third and fourth down and up
			for (int i = 0; i < g.enemyBullets.length; i++) {
				int[] b = g.enemyBullets[i];
				// b[6] picks the shot of the spread: -1 must keep b[4] at 0, and 1 and 2 must keep
				// b[3] at 0.
				spreadStrayed[0] |= b[0] == 1 && ((b[6] == -1 && b[4] != 0) || ((b[6] == 1 || b[6] == 2) && b[3] != 0));
			}
			return hunt.at();
		}, () -> !(phone.current() instanceof GameCanvas));
		assertTrue(levels.toString(), levels.toString().startsWith("12345"));
		assertTrue(boss[2] && bossExploded[2] && boss[5] && bossExploded[5]);
		assertFalse(boss[1] || boss[3] || boss[4]);
		assertFalse(spreadStrayed[0]);

		HighScoreScreen best = (HighScoreScreen) phone.current();
		assertTrue(best.getHighScore() > 0);
		//nothing of that game runs on
		Phone.sleep(1500);
		// After 1.5 s the game's level is back at 0 and the game has not taken the screen back.
		assertEquals(0, g.level);
		assertEquals(best, phone.current());
	}
}
