package talrobex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//the player's ship: place, health, lives, bombs, weapon and its explosion
public class Player {

	int x; //centre
	int y;
	int width;
	int height;
	int hurt; //set to 1 on a hit, counts the blinking frames back to 0
	boolean invincible;
	int health;
	boolean dead;
	int lives = 3;
	int weaponType;
	int bombs = 3;
	Image explosionImage; //4-frame strip
	private Image image;
	private int explosionFrame;
	private int invincibleTicks;

	//each stage and each new ship: the start place with full health
	public void reset() {
		x = 64;
		y = 110;
		health = 15;
		hurt = 0;
		dead = false;
		explosionFrame = 0;
	}

	public void setImage(Image image) {
		this.image = image;
		width = image.getWidth();
		height = image.getHeight();
	}

	public void draw(Graphics g) {
		if (dead) {
			//play the explosion, then a life goes and, while lives remain, the next ship comes
			if (explosionFrame < 8) {
				SpriteSheet.drawStrip(g, explosionImage, x, y, explosionImage.getWidth() / 4, explosionImage.getHeight(), explosionFrame / 2, Graphics.HCENTER | Graphics.VCENTER);
				explosionFrame++;
				return;
			}
			if (explosionFrame++ == 8) {
				lives--;
			}
			if (lives <= 0) {
				return;
			}
			reset();
			invincible = true;
			invincibleTicks = 30;
		}
		if (invincible && --invincibleTicks <= 0) {
			invincible = false;
		}
		if (hurt > 0 && hurt++ > 6) {
			hurt = 0;
		}
		//blink while hurt or invincible
		if (((hurt + invincibleTicks) % 2) == 0) {
			g.drawImage(image, x, y, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public void release() {
		image = null;
		explosionImage = null;
	}
}
