package talrobex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

//keeps the best score in the record store and shows a new one
public class HighScoreScreen extends Canvas {

	private MainMID midlet;
	private int score;

	public HighScoreScreen(MainMID midlet, boolean fullScreen) {
		this.midlet = midlet;
		setFullScreenMode(fullScreen);
	}

	//the best score stored, 0 when there is none
	public int getHighScore() {
		int best = 0;
		try {
			RecordStore store = RecordStore.openRecordStore("talrobex", true);
			if (store.getNumRecords() > 0) {
				best = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return best;
	}

	public void setScore(int score) {
		this.score = score;
	}

	//stores the score as the new best and shows it
	public void start() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeInt(score);
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("talrobex", true);
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		repaint();
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x00ffff00);
		g.drawString("新纪录!", 40, 30, Graphics.LEFT | Graphics.TOP);
		g.drawString("最高分:" + score, 30, 55, Graphics.LEFT | Graphics.TOP);
		g.setColor(0x00ffffff);
		g.drawString("按任意键返回", 20, 90, Graphics.LEFT | Graphics.TOP);
	}

	//any key goes back to the main menu
	public void keyPressed(int keyCode) {
		midlet.display.setCurrent(midlet.menu);
		midlet.menu.state = 3;
		midlet.menu.start();
	}
}
