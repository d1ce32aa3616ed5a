package talrobex;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

//the MIDlet the phone starts
public class MainMID extends MIDlet {

	Display display;
	MenuCanvas menu;

	public void startApp() {
		//build the screens once, a resume keeps them
		if (menu == null) {
			display = Display.getDisplay(this);
			menu = new MenuCanvas(this);
			display.setCurrent(menu);
			menu.state = 3;
			menu.start();
		}
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}
}
