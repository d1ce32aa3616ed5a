package talrobex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//the stage's background, tiled over the view and scrolling down
public class Background {

	boolean hold; //no scrolling while a stage-holding enemy lives
	int position; //pixels scrolled so far
	int rowsLeft; //rows of the stage still to come, counted off by the stage ticks
	private Image image;
	private int width;
	private int height;
	private int columns;
	private int rows;
	private int viewX;
	private int viewY;
	private int offsetX;
	private int offsetY;
	private int speed;

	public Background(int width, int height) {
		this.width = width;
		this.height = height;
	}

	//the tile image and how many tiles lie across and down
	public void setImage(Image image, int columns, int rows) {
		this.image = image;
		this.columns = columns;
		this.rows = rows;
	}

	//where the view starts on screen and the tiles' offset in it
	public void setView(int x, int y, int offsetX, int offsetY) {
		viewX = x;
		viewY = y;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	//pixels scrolled each paint and the length of the stage
	public void setScroll(int speed, int length) {
		this.speed = speed;
		rowsLeft = length;
		position = 0;
	}

	public void paint(Graphics g) {
		if (!hold) {
			position += speed;
		}
		if (image == null) {
			return;
		}
		int tileWidth = image.getWidth();
		int tileHeight = image.getHeight();
		g.setClip(viewX, viewY, width, height);
		//the tiles move down, one more row above fills the gap
		int top = viewY + offsetY + (position % tileHeight) - tileHeight;
		for (int r = 0; r <= rows; r++) {
			for (int c = 0; c < columns; c++) {
				g.drawImage(image, viewX + offsetX + (c * tileWidth), top + (r * tileHeight), Graphics.LEFT | Graphics.TOP);
			}
		}
	}
}
