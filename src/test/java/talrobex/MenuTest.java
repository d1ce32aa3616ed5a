/*
 * Launches the MIDlet headless and drives the main menu with keys: the best it shows, starting a
 * game and exiting.
 */
package talrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

	@Test
	public void launchShowsTheMenuWithTheStoredHighScore() {
		Phone phone = new Phone();
		assertEquals(3, phone.midlet.menu.state);
		// A fresh launch expects an empty record store, which reads as a best of 0.
		assertEquals(0, phone.midlet.menu.highScore);

		HighScoreScreen best = new HighScoreScreen(phone.midlet, true);
		best.setScore(420);
		best.start();
		phone.midlet.display.setCurrent(best);
		phone.waitFor("the high score", 3000, () -> phone.current() == best);
		// Any key leaves the high-score screen, and the menu's start then rereads the store.
		phone.press('1');
		phone.waitFor("the menu", 3000, () -> phone.current() == phone.midlet.menu);
		assertEquals(420, phone.midlet.menu.highScore);
	}

	@Test
	public void startGameShowsTheLoadingScreenThenStage1() {
		Phone phone = new Phone();
		// The menu starts on its first choice, so '5' starts the game.
		phone.press('5');
		phone.waitFor("the game", 3000, () -> phone.current() instanceof GameCanvas);
		GameCanvas game = phone.game();
		assertEquals(1, game.screenState);
		phone.waitFor("the loading bar", 3000, () -> game.loadProgress > 20);
		phone.waitFor("stage 1", 8000, () -> game.screenState == 2);
		assertEquals(1, game.level);
	}

	@Test
	public void exitEndsTheMidlet() {
		Phone phone = new Phone();
		// Down moves the choice to exit, and -6 confirms it.
		phone.press(-2);
		phone.press(-6);
		phone.waitFor("the MIDlet to end", 3000, () -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
		assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
