package talrobex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//a strip of frames side by side, with an explosion strip beside it
public class SpriteSheet {

	Image image;
	boolean destroyed; //a boss part's explosion has ended
	private Image explosionImage;
	private int frameWidth;
	private int frameHeight;

	public void setImage(Image image) {
		this.image = image;
		frameWidth = image.getWidth();
		frameHeight = image.getHeight();
	}

	public void setExplosionImage(Image explosionImage) {
		this.explosionImage = explosionImage;
	}

	//n is the number of frames in use; the strip's width bounds the frames drawn
	public void setFrameSize(int frameWidth, int frameHeight, int n) {
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	public void draw(Graphics g, int x, int y, int frame, int anchor) {
		drawFrame(g, x, y, frameWidth, frameHeight, frame, anchor);
	}

	public void drawFrame(Graphics g, int x, int y, int frameWidth, int frameHeight, int frame, int anchor) {
		drawStrip(g, image, x, y, frameWidth, frameHeight, frame, anchor);
	}

	public void drawExplosion(Graphics g, int x, int y, int frameWidth, int frameHeight, int frame, int anchor) {
		drawStrip(g, explosionImage, x, y, frameWidth, frameHeight, frame, anchor);
	}

	//draws one frame of a strip by clipping; a frame outside the strip draws nothing
	static void drawStrip(Graphics g, Image strip, int x, int y, int frameWidth, int frameHeight, int frame, int anchor) {
		if (strip == null || frameWidth <= 0 || frame < 0 || (frame + 1) * frameWidth > strip.getWidth()) {
			return;
		}
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= frameWidth / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= frameWidth;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= frameHeight / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= frameHeight;
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(x, y, frameWidth, frameHeight);
		g.drawImage(strip, x - (frame * frameWidth), y, Graphics.LEFT | Graphics.TOP);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public void release() {
		image = null;
		explosionImage = null;
	}
}
