package brisara;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;

/** Starts Main on a settings file of the test's own and drives its windows as a user would. */
abstract class GuiTest {
	interface Step {
		void run() throws Exception;
	}

	static void edt(Step step) throws Exception {
		Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		if (thrown[0] != null) {
			throw thrown[0];
		}
	}

	static Main start(String settings) throws Exception {
		Files.write(Paths.get(Main.OPTION_FILE), settings.getBytes(StandardCharsets.UTF_8));
		Main[] main = new Main[1];
		edt(() -> main[0] = new Main());
		return main[0];
	}

	/** ファイル > オプション, as the menu does it; the modal dialog is shown from a later event. */
	static JDialog openDialog(JFrame frame, int year, int month) throws Exception {
		CalBox calBox = all(frame.getContentPane(), CalBox.class).get(0);
		edt(() -> calBox.setCalendar(year, month));
		SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
		for (int i = 0; i < 200; i++) {
			for (Window w : frame.getOwnedWindows()) {
				if (w.isShowing()) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("オプション dialog not shown");
	}

	/** The main window that a restart (MetaMain.restart) brought up. */
	static JFrame showingFrame() {
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing()) {
				return (JFrame) f;
			}
		}
		throw new AssertionError("no main window");
	}

	/** Closes the main window and starts the program again, as the font change does. */
	static JFrame restart(Main main) throws Exception {
		edt(() -> {
			main.frame.dispose();
			MetaMain.restart();
		});
		return showingFrame();
	}

	static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	/** The button or label with this text, or null where the dialog does not hold it. */
	static Component find(Container c, String text) {
		for (Component child : all(c, Component.class)) {
			if ((child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
					|| (child instanceof JLabel && text.equals(((JLabel) child).getText()))) {
				return child;
			}
		}
		return null;
	}

	static boolean shown(Container c, String text) {
		Component found = find(c, text);
		return found != null && found.isShowing();
	}

	static void click(Container c, String text) throws Exception {
		edt(() -> ((AbstractButton) find(c, text)).doClick());
	}

	@AfterEach
	void closeWindows() throws Exception {
		edt(() -> {
			for (Frame f : Frame.getFrames()) {
				f.dispose();
			}
		});
	}
}
