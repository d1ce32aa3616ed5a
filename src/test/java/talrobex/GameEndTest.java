/*
 * Plays stage 1 on the headless phone until the last ship is lost or the game is quit, then checks
 * where it lands: the high-score screen when the score beats the stored best, otherwise straight
 * on the menu with the best kept.
 */
package talrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class GameEndTest {

	private final Phone phone = new Phone();

	@After
	public void end() {
		phone.end();
	}

	/**
	 * Writes the score as record 1 of the store, replacing any best already there.
	 */
	private void storeBest(int score) {
		HighScoreScreen best = new HighScoreScreen(phone.midlet, true);
		best.setScore(score);
		best.start();
	}

	//shoots an enemy down for a score, then flies into the bullets until the last ship is lost
	private void playToGameOver(GameCanvas g) {
		phone.play("a score", 20000, Phone.hunt(g), Phone.shotDown(g));
		phone.play("game over", 60000, Phone.danger(g), () -> g.player == null || g.player.lives <= 0);
		phone.waitFor("the end of the game", 6000, () -> phone.current() != g);
	}

	@Test
	public void gameOverWithANewBestStoresAndShowsIt() {
		playToGameOver(phone.startGame());
		assertTrue(phone.newBestShownThenOnTheMenu() >= 5);
	}

	@Test
	public void gameOverAtOrBelowTheBestGoesToTheMenu() {
		// A best this high keeps the game's score at or below it.
		storeBest(100000);
		playToGameOver(phone.startGame());
		assertSame(phone.midlet.menu, phone.current());
		assertEquals(3, phone.midlet.menu.state);
		assertEquals(100000, phone.midlet.menu.highScore);
	}

	@Test
	public void quitFromThePauseAtOrBelowTheBestGoesToTheMenu() {
		// The test expects a quit right after stage 1 starts to score at most 7, leaving this best
		// in place.
		storeBest(7);
		GameCanvas g = phone.startGame();
		phone.press(-7);
		phone.waitFor("the pause", 2000, () -> g.suspended);
		phone.press(-6);
		phone.waitFor("the menu", 3000, () -> phone.current() == phone.midlet.menu);
		assertEquals(7, phone.midlet.menu.highScore);
	}
}
