/*
 * Checks rules without playing: that each of the five stage files parses into what the game reads,
 * how a lost ship explodes and returns, and that SpriteSheet draws only frames inside a strip.
 */
package talrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class RulesTest {

	private final Phone phone = new Phone();

	@Test
	public void everyStageFileFitsTheParser() {
		for (int level = 0; level < 5; level++) {
			StageLoader stage = new StageLoader(level);
			String name = "stage " + (level + 1) + ": ";
			assertNotNull(name, stage.images[2]);
			assertNotNull(name, stage.spriteImages[4]);
			assertNotNull(name, stage.backgroundImages[0]);
			int lastTick = 1;
			boolean holds = false;
			boolean boss = false;
			for (int i = 0; i < stage.enemyData.length; i++) {
				String line = stage.enemyData[i];
				String sprite = stage.spriteNames[Integer.parseInt(line.substring(5, 7))];
				// A type line reads "type=NN file", so the name starts at index 8 and is cut after
				// its first 'g', as in ".png".
				sprite = sprite.substring(8, sprite.indexOf('g') + 1);
				assertFalse(name + line, sprite.equals("NULL.png"));
				assertNotNull(name + sprite, getClass().getResourceAsStream("/pic/" + sprite));
				// In each enemy line the tick at index 17 to 19 never goes back and stays within
				// 12, and the field at 20 to 22 is positive.
				int tick = Integer.parseInt(line.substring(17, 19));
				assertTrue(name + line, tick >= lastTick && tick <= 12);
				lastTick = tick;
				assertTrue(name + line, Integer.parseInt(line.substring(20, 22)) > 0);
				for (int at = line.indexOf('['); at > 0; at = line.indexOf('[', at + 1)) {
					assertTrue(name + line, Integer.parseInt(line.substring(at - 1, at)) > 0);
				}
				// Each stage needs at least one enemy line not ending in "D"; a '1' before the '{'
				// marks a boss, wanted only on stages 2 and 5.
				holds |= !line.endsWith("D");
				boss |= line.charAt(line.indexOf('{') - 1) == '1';
			}
			assertTrue(name + "holds", holds);
			assertEquals(name + "boss", level == 1 || level == 4, boss);
		}
	}

	@Test
	public void aLostShipExplodesThenALifeGoesAndTheNextShipComes() {
		Player p = new Player();
		p.setImage(Image.createImage(16, 16));
		p.explosionImage = Image.createImage(64, 16);
		Graphics g = Image.createImage(128, 128).getGraphics();
		p.reset();
		p.x = 20;
		p.dead = true;
		// Each draw moves the explosion one step and shows frame step/2 of the 4-frame strip;
		// eight draws play it out with the life still kept.
		for (int i = 0; i < 8; i++) {
			p.draw(g); //the explosion
		}
		assertEquals(3, p.lives);
		// The ninth draw takes the life, resets the ship and sets 30 invincible ticks, using one
		// of them at once, so 30 more draws clear it.
		p.draw(g);
		assertEquals(2, p.lives);
		assertFalse(p.dead);
		assertEquals(64, p.x);
		assertEquals(15, p.health);
		assertTrue(p.invincible);
		for (int i = 0; i < 30; i++) {
			p.draw(g);
		}
		assertFalse(p.invincible);

		// hurt counts up from 1 over seven draws; on the seventh it passes 6 and drops to 0.
		p.hurt = 1;
		for (int i = 0; i < 8; i++) {
			p.draw(g);
		}
		assertEquals(0, p.hurt);

		//the last ship stays lost
		p.lives = 1;
		// With one life left, the ninth draw brings lives to 0 and returns before reset, so every
		// later draw returns as well.
		p.dead = true;
		for (int i = 0; i < 20; i++) {
			p.draw(g);
		}
		assertEquals(0, p.lives);
		assertTrue(p.dead);
	}

	@Test
	public void aFrameOutsideTheStripDrawsNothing() {
		Image strip = Image.createImage(32, 8);
		Graphics s = strip.getGraphics();
		for (int frame = 0; frame < 4; frame++) {
			s.setColor(0x000010 * (frame + 1));
			s.fillRect(frame * 8, 0, 8, 8);
		}
		SpriteSheet sheet = new SpriteSheet();
		sheet.setImage(strip);
		sheet.setExplosionImage(strip);
		Image screen = Image.createImage(32, 32);
		Graphics g = screen.getGraphics();
		// Frame 4 would need 40 pixels of a 32-pixel strip and frame -1 is negative, so neither
		// draws and the new image stays white.
		sheet.drawFrame(g, 16, 16, 8, 8, 4, Graphics.HCENTER | Graphics.VCENTER);
		sheet.drawExplosion(g, 16, 16, 8, 8, -1, Graphics.HCENTER | Graphics.VCENTER);
		assertEquals(0xffffff, rgb(screen, 16, 16));
		// Centred on 16,16, frame 2 is clipped to 12..19 with the strip drawn from x -4, so 16,16
		// gets 0x000030 and 11 falls outside the clip.
		sheet.drawFrame(g, 16, 16, 8, 8, 2, Graphics.HCENTER | Graphics.VCENTER);
		assertEquals(0x000030, rgb(screen, 16, 16));
		assertEquals(0xffffff, rgb(screen, 11, 16)); //clipped to the frame
	}

	private static int rgb(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}
}
