package talrobex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/*
 * loads one stage from /stageN.txt: the images it names (from /pic/),
 * the sprite name of each entity type and the enemy lines
 * lines: "img=" hit spark, ship, explosion strip; "spr=" bomb flash, enemy bullets,
 * player shots 1 to 3; "bak=" background; "type=NN file" sprite of type NN; "E." an enemy
 */
public class StageLoader {

	Image[] images = new Image[3];
	Image[] spriteImages = new Image[5];
	Image[] backgroundImages = new Image[1];
	String[] enemyData;
	String[] spriteNames = new String[16];
	private int imageCount;
	private int spriteCount;

	public StageLoader(int level) {
		Vector enemies = new Vector();
		try {
			InputStream in = getClass().getResourceAsStream("/stage" + (level + 1) + ".txt");
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer line = new StringBuffer();
			int c;
			//CLDC has no readLine: gather the characters of each line
			do {
				c = reader.read();
				if (c == '\n' || c == -1) {
					readLine(line.toString(), enemies);
					line.setLength(0);
				} else if (c != '\r') {
					line.append((char) c);
				}
			} while (c != -1);
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		enemyData = new String[enemies.size()];
		enemies.copyInto(enemyData);
	}

	private void readLine(String line, Vector enemies) throws IOException {
		if (line.startsWith("img=")) {
			images[imageCount++] = Image.createImage("/pic/" + line.substring(4));
		} else if (line.startsWith("spr=")) {
			spriteImages[spriteCount++] = Image.createImage("/pic/" + line.substring(4));
		} else if (line.startsWith("bak=")) {
			backgroundImages[0] = Image.createImage("/pic/" + line.substring(4));
		} else if (line.startsWith("type=")) {
			spriteNames[Integer.parseInt(line.substring(5, 7))] = line;
		} else if (line.startsWith("E.")) {
			enemies.addElement(line);
		}
	}

	public void release() {
		images = null;
		spriteImages = null;
		backgroundImages = null;
		enemyData = null;
		spriteNames = null;
	}
}
