/*
 * Holds the settings and builds the main window. The constructor loads OPTION_FILE into option,
 * turns each key into a field with its default, connects to the database, and only then builds the
 * frame, because setNittyuuButton reads office and nittyuuOption. The static year and month are
 * shared with CalBox, which writes them whenever it changes month; before and after read them.
 * saveOption copies the fields back into the same option object and writes the file, and
 * OptionDialog is handed this Main through the ファイル menu.
 */
package brisara;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * The main window and the program's settings. The settings are read from OPTION_FILE when Main is
 * created and written back by saveOption().
 */
public class Main {
	/**
	 * A relative path, so it resolves against the working directory; the tests write their own
	 * settings there before each start.
	 */
	final static String OPTION_FILE = "brisara.properties";
	/**
	 * Kept for the whole life of Main, so saveOption rewrites the loaded set and not an empty one.
	 */
	private Properties option = new Properties();

	////////////////////////////////////////////////////////// 作業中の月
	static int year;
	/**
	 * Static, so every Main shares it, including one made by a restart. The calBox field
	 * initializer already sets it to today's month before the constructor body runs.
	 */
	static int month;

	////////////////////////////////////////////////////////// オプション
	boolean minute1;
	/**
	 * Integer.parseInt throws NumberFormatException on a non-numeric value, and that escapes the
	 * constructor.
	 */
	int comboHourMin;
	int comboHourMax;
	boolean enchoManual;
	boolean jippiAri;
	/**
	 * Saved as jippiCount plus the indexed keys jippiNaiyou, jippiKingaku and jippiTax, numbered
	 * from 0.
	 */
	ArrayList<Jippi> jippiList = new ArrayList<Jippi>();
	/** 0 = 消費税なし, 1 = 切捨て, 2 = 切上げ, 3 = 四捨五入 */
	int taxAri;
	boolean seikyuuNissuu0;
	boolean zeroenPdf;
	boolean seikyuuRyousyuuBetu;
	boolean ryousyuuHidukeNasi;
	boolean kakuninin1;
	boolean fusejiOption;
	boolean toosiBangouOption;
	boolean jougenJiKanri1;
	boolean jougenTaKanri1;
	boolean mloadOption;
	boolean jis90;
	boolean chkKeiyakuRyouOption;
	boolean chk30MinOption;
	boolean iryouCareJiOption;
	boolean iryouCareJiKangoOption;
	boolean kitakuOption;
	boolean nittyuuOption;
	boolean nittyuuCheckOption;
	boolean yachinDairiOption;
	boolean gaiSyuurouCheck;
	/**
	 * Unlike the other options this one is static, so its value stays visible to other code after
	 * this Main is gone, until a new Main parses it again.
	 */
	static boolean defaultBikouOption;

	Office office;
	/**
	 * Stays null when the first connect fails.
	 */
	DB db;

	////////////////////////////////////////////////////////// 画面
	JFrame frame = new JFrame("障害福祉サービス 請求");
	private JMenuBar menuBar = new JMenuBar();
	/**
	 * Built before the constructor body, so Main.year and Main.month hold today's month from the
	 * start.
	 */
	CalBox calBox = new CalBox();
	JButton connectButton = new JButton("データベースに接続");
	private JButton nittyuuButton = new JButton("日中支援加算");

	public Main() {
		// A Reader makes Properties decode UTF-8, so Japanese text in the file loads as written.
		try (Reader r = Files.newBufferedReader(Paths.get(OPTION_FILE), StandardCharsets.UTF_8)) {
			option.load(r);
		} catch (NoSuchFileException e) {
			// 初回起動: 既定値のまま
		} catch (IOException e) {
			e.printStackTrace();
		}
		// With no syuruis key the list ends up empty: "".split(",") yields one blank entry, which
		// Office skips.
		office = new Office(option.getProperty("syuruis", ""));
		// Boolean.parseBoolean returns false for a missing key, so every absent flag means off.
		minute1 = Boolean.parseBoolean(option.getProperty("minute1"));
		comboHourMin = Integer.parseInt(option.getProperty("comboHourMin", "0"));
		comboHourMax = Integer.parseInt(option.getProperty("comboHourMax", "23"));
		enchoManual = Boolean.parseBoolean(option.getProperty("enchoManual"));
		jippiAri = Boolean.parseBoolean(option.getProperty("jippiAri"));
		// Each index up to jippiCount needs its three keys; a missing jippiKingaku makes
		// Integer.parseInt throw.
		int jippiCount = Integer.parseInt(option.getProperty("jippiCount", "0"));
		for (int i = 0; i < jippiCount; i++) {
			jippiList.add(new Jippi(option.getProperty("jippiNaiyou" + i),
					Integer.parseInt(option.getProperty("jippiKingaku" + i)),
					Boolean.parseBoolean(option.getProperty("jippiTax" + i))));
		}
		taxAri = Integer.parseInt(option.getProperty("taxAri", "0"));
		seikyuuNissuu0 = Boolean.parseBoolean(option.getProperty("seikyuuNissuu0"));
		zeroenPdf = Boolean.parseBoolean(option.getProperty("zeroenPdf"));
		seikyuuRyousyuuBetu = Boolean.parseBoolean(option.getProperty("seikyuuRyousyuuBetu"));
		ryousyuuHidukeNasi = Boolean.parseBoolean(option.getProperty("ryousyuuHidukeNasi"));
		kakuninin1 = Boolean.parseBoolean(option.getProperty("kakuninin1"));
		fusejiOption = Boolean.parseBoolean(option.getProperty("fusejiOption"));
		toosiBangouOption = Boolean.parseBoolean(option.getProperty("toosiBangouOption"));
		jougenJiKanri1 = Boolean.parseBoolean(option.getProperty("jougenJiKanri1"));
		jougenTaKanri1 = Boolean.parseBoolean(option.getProperty("jougenTaKanri1"));
		mloadOption = Boolean.parseBoolean(option.getProperty("mloadOption"));
		jis90 = Boolean.parseBoolean(option.getProperty("jis90"));
		chkKeiyakuRyouOption = Boolean.parseBoolean(option.getProperty("chkKeiyakuRyouOption"));
		chk30MinOption = Boolean.parseBoolean(option.getProperty("chk30MinOption"));
		iryouCareJiOption = Boolean.parseBoolean(option.getProperty("iryouCareJiOption"));
		iryouCareJiKangoOption = Boolean.parseBoolean(option.getProperty("iryouCareJiKangoOption"));
		kitakuOption = Boolean.parseBoolean(option.getProperty("kitakuOption"));
		nittyuuOption = Boolean.parseBoolean(option.getProperty("nittyuuOption"));
		nittyuuCheckOption = Boolean.parseBoolean(option.getProperty("nittyuuCheckOption"));
		yachinDairiOption = Boolean.parseBoolean(option.getProperty("yachinDairiOption"));
		gaiSyuurouCheck = Boolean.parseBoolean(option.getProperty("gaiSyuurouCheck"));
		defaultBikouOption = Boolean.parseBoolean(option.getProperty("defaultBikouOption"));
		// The defaults are reset on every construction, so after a restart with defaultBikouOption
		// off the texts go back to 施設外支援 and 施設外就労, even if an earlier Main changed them.
		JissekiUtil.restoreSyuurouBikou();
		if (defaultBikouOption) {
			// The current default is the fallback, so an absent key keeps it.
			JissekiUtil.gaiSienBikou = option.getProperty("gaiSienBikou", JissekiUtil.gaiSienBikou);
			JissekiUtil.gaiSyuurouBikou = option.getProperty("gaiSyuurouBikou", JissekiUtil.gaiSyuurouBikou);
		}

		// A failed connect only prints its trace; the window is still built, with db null.
		connect();
		// Each click reconnects and closes the previous connection first.
		connectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				connect();
			}
		});

		frame.setJMenuBar(menuBar);
		setFileMenu();
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		p.add(connectButton);
		p.add(nittyuuButton);
		Box box = new Box(BoxLayout.Y_AXIS);
		box.add(calBox);
		box.add(p);
		frame.add(box);
		// Closing the main window ends the JVM; a restart disposes the frame instead.
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// pack runs inside setNittyuuButton, so this must come after the box is added and before
		// centering, which uses the packed size.
		setNittyuuButton();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/** Fee revisions take effect in April: true while the month worked on is before April of y. */
	static boolean before(int y) {
		// Example: for y = 2024, March 2024 and any month of 2023 give true, while April 2024
		// gives false.
		return year < y || (year == y && month < 4);
	}

	/** True from April of y on. */
	static boolean after(int y) {
		return !before(y);
	}

	/** Opens the database named by dbUrl; where it cannot be reached, the trace is printed. */
	private void connect() {
		try {
			// DB keeps only the Statement, so its connection is reached through it to be closed.
			if (db != null) {
				db.s.getConnection().close();
			}
			// The default is an H2 file database beside the working directory.
			db = new DB(option.getProperty("dbUrl", "jdbc:h2:./brisara"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The menu bar is cleared first, so calling this again does not add a second ファイル menu.
	 */
	void setFileMenu() {
		JMenu fileMenu = new JMenu("ファイル");
		JMenuItem optionItem = new JMenuItem("オプション");
		optionItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Modal: setVisible below does not return until the dialog is closed, so every
				// step of the setup has to come before it.
				JDialog dialog = new JDialog(frame, "オプション", true);
				dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				OptionDialog od = new OptionDialog(dialog, Main.this);
				dialog.add(od);
				dialog.setLocationRelativeTo(frame);
				od.dialogPack();
				dialog.setVisible(true);
			}
		});
		fileMenu.add(optionItem);
		menuBar.removeAll();
		menuBar.add(fileMenu);
		menuBar.revalidate();
	}

	/** What the 日中支援加算 button opens lies outside this program: it has no action. */
	void setNittyuuButton() {
		// contains(33) autoboxes to Integer and compares by value against the parsed types. pack
		// follows because showing or hiding the button changes the frame's size.
		nittyuuButton.setVisible(office.syuruis.contains(33) && nittyuuOption);
		frame.pack();
	}

	/** Writes every option back to OPTION_FILE. Keys that are only read (syuruis, dbUrl) are kept. */
	void saveOption() {
		option.setProperty("minute1", String.valueOf(minute1));
		option.setProperty("comboHourMin", String.valueOf(comboHourMin));
		option.setProperty("comboHourMax", String.valueOf(comboHourMax));
		option.setProperty("enchoManual", String.valueOf(enchoManual));
		option.setProperty("jippiAri", String.valueOf(jippiAri));
		// When the list shrinks, the old higher-indexed keys stay in option, but the read loop
		// stops at jippiCount and ignores them.
		option.setProperty("jippiCount", String.valueOf(jippiList.size()));
		for (int i = 0; i < jippiList.size(); i++) {
			option.setProperty("jippiNaiyou" + i, jippiList.get(i).naiyou);
			option.setProperty("jippiKingaku" + i, String.valueOf(jippiList.get(i).kingaku));
			option.setProperty("jippiTax" + i, String.valueOf(jippiList.get(i).tax));
		}
		option.setProperty("taxAri", String.valueOf(taxAri));
		option.setProperty("seikyuuNissuu0", String.valueOf(seikyuuNissuu0));
		option.setProperty("zeroenPdf", String.valueOf(zeroenPdf));
		option.setProperty("seikyuuRyousyuuBetu", String.valueOf(seikyuuRyousyuuBetu));
		option.setProperty("ryousyuuHidukeNasi", String.valueOf(ryousyuuHidukeNasi));
		option.setProperty("kakuninin1", String.valueOf(kakuninin1));
		option.setProperty("fusejiOption", String.valueOf(fusejiOption));
		option.setProperty("toosiBangouOption", String.valueOf(toosiBangouOption));
		option.setProperty("jougenJiKanri1", String.valueOf(jougenJiKanri1));
		option.setProperty("jougenTaKanri1", String.valueOf(jougenTaKanri1));
		option.setProperty("mloadOption", String.valueOf(mloadOption));
		option.setProperty("jis90", String.valueOf(jis90));
		option.setProperty("chkKeiyakuRyouOption", String.valueOf(chkKeiyakuRyouOption));
		option.setProperty("chk30MinOption", String.valueOf(chk30MinOption));
		option.setProperty("iryouCareJiOption", String.valueOf(iryouCareJiOption));
		option.setProperty("iryouCareJiKangoOption", String.valueOf(iryouCareJiKangoOption));
		option.setProperty("kitakuOption", String.valueOf(kitakuOption));
		option.setProperty("nittyuuOption", String.valueOf(nittyuuOption));
		option.setProperty("nittyuuCheckOption", String.valueOf(nittyuuCheckOption));
		option.setProperty("yachinDairiOption", String.valueOf(yachinDairiOption));
		option.setProperty("gaiSyuurouCheck", String.valueOf(gaiSyuurouCheck));
		option.setProperty("defaultBikouOption", String.valueOf(defaultBikouOption));
		// The texts are saved even while defaultBikouOption is false; the constructor applies them
		// only when it is true.
		option.setProperty("gaiSienBikou", JissekiUtil.gaiSienBikou);
		option.setProperty("gaiSyuurouBikou", JissekiUtil.gaiSyuurouBikou);
		// The whole file is replaced. A cancelled dialog never reaches here, so the file stays as
		// it was.
		try (Writer w = Files.newBufferedWriter(Paths.get(OPTION_FILE), StandardCharsets.UTF_8)) {
			option.store(w, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
