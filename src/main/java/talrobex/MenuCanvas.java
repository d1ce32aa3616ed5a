package talrobex;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

//the main menu: start game, exit and the saved high score
public class MenuCanvas extends FullCanvas {

	private MainMID midlet;
	int state; //3 = main menu
	private int choice; //0 start game, 1 exit
	int highScore;
	private final String[] items = {"开始游戏", "退出"};

	public MenuCanvas(MainMID midlet) {
		this.midlet = midlet;
	}

	//shows the main menu with the high score read from the record store
	public void start() {
		highScore = new HighScoreScreen(midlet, true).getHighScore();
		choice = 0;
		repaint();
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (state == 3) {
			for (int i = 0; i < items.length; i++) {
				g.setColor(i == choice ? 0x00ffff00 : 0x00ffffff);
				g.drawString(items[i], 40, 40 + (i * 20), Graphics.LEFT | Graphics.TOP);
			}
			g.setColor(0x00ff0000);
			g.drawString("最高分:" + highScore, 30, 100, Graphics.LEFT | Graphics.TOP);
		}
	}

	public void keyPressed(int keyCode) {
		if (state != 3) {
			return;
		}
		switch (keyCode) {
		case -1:
		case '2':
		case -2:
		case '8':
			//two items: up and down both move to the other one
			choice = 1 - choice;
			repaint();
			break;
		case -5:
		case -6:
		case '5':
			if (choice == 0) {
				GameCanvas game = new GameCanvas(midlet);
				midlet.display.setCurrent(game);
				game.startGame();
			} else {
				midlet.destroyApp(true);
				midlet.notifyDestroyed();
			}
			break;
		}
	}
}
