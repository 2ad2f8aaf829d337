package brisara;

import javax.swing.SwingUtilities;

/**
 * The program's start. restart() brings the main window back after OptionDialog has disposed it.
 */
public class MetaMain {
	/** OptionDialog sets this on OK. */
	static boolean changed = false;

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new Main();
			}
		});
	}

	/** A new Main reads the saved settings again, so the new font choice takes effect. */
	static void restart() {
		new Main();
	}
}
