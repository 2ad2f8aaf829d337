/*
 * Builds a scrollable settings form from the current values in a Main instance and, on OK, writes
 * every control back into Main, saves the options and closes the JDialog that hosts it. Which
 * sections appear depends on the codes in main.office.syuruis and on the Main year checks. Each
 * control is still created and read on OK even when its section is left out, so a hidden option
 * keeps its loaded value. actionPerformed serves both the form controls and the add/delete buttons
 * of the JippiPanel rows. dialogPack refits the dialog after any visibility change. Choosing a
 * different font saves first, then disposes the main frame and calls MetaMain.restart().
 */
package brisara;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Formatter;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * The form is itself the dialog's content and the single listener for its buttons, so the
 * JippiPanel rows it creates report their add and delete clicks back to this object.
 */
public class OptionDialog extends Box implements ActionListener {
	/**
	 * Owning dialog, needed for pack, resize, reposition and dispose; the constructor never adds
	 * this component to it.
	 */
	final private JDialog dialog;
	final private Main main;

	////////////////////////////////////////////////////////// 変数定義
	private JRadioButton minute5 = new JRadioButton("5分間隔");
	/**
	 * Both interval buttons share one ButtonGroup, so exactly one is selected; only minute1 is
	 * read on OK.
	 */
	private JRadioButton minute1 = new JRadioButton("1分間隔");
	/**
	 * Items are "00" to "23" in order, so a selected index equals the hour and is saved directly
	 * as comboHourMin or comboHourMax.
	 */
	private JComboBox<String> sHourCombo = new JComboBox<String>();
	private JComboBox<String> eHourCombo = new JComboBox<String>();
	private JLabel sMinLabel = new JLabel("00");
	/**
	 * Shows the minute that ends the last hour: 55 in 5-minute mode and 59 in 1-minute mode,
	 * switched by the interval buttons.
	 */
	private JLabel eMinLabel = new JLabel("55");

	private JCheckBox enchoManualCheck = new JCheckBox("延長支援加算の延長時間を手動で設定できるようにする(生活介護・児童系)");

	private JCheckBox jippiCheck = new JCheckBox("利用料請求書に実費負担分を自由記述する");
	/**
	 * Children in order are two label panels, the JippiPanel rows, the tax panel and the zero-days
	 * panel; the row insert and remove index arithmetic relies on the first two staying in front.
	 */
	private Box jippiBox = new Box(BoxLayout.Y_AXIS);
	/**
	 * Parallel to the row section of jippiBox: entry i is child i + 2 there. Both lists must be
	 * changed together.
	 */
	private ArrayList<JippiPanel> jippiPanels = new ArrayList<JippiPanel>();
	/**
	 * Action commands checked in actionPerformed. The clicked button's parent is looked up in
	 * jippiPanels, so these buttons must sit directly inside a JippiPanel.
	 */
	final static String ADD = "追加";
	final static String DEL = "削除";

	// 消費税
	private JCheckBox taxCheck = new JCheckBox("実費負担分の消費税を計算する");
	/**
	 * Hidden together with the three rounding buttons whenever taxCheck is off.
	 */
	private JLabel taxLabel = new JLabel("　　端数");
	private JRadioButton tax1 = new JRadioButton("切捨て");
	private JRadioButton tax2 = new JRadioButton("切上げ");
	private JRadioButton tax3 = new JRadioButton("四捨五入");

	private JCheckBox seikyuuNissuuCheck = new JCheckBox("利用日数が0日でも実費負担分の請求書を発行する");
	private JCheckBox zeroenPdf = new JCheckBox("請求額が0円でもPDF出力をする");

	private JCheckBox seikyuuRyousyuuBetuCheck = new JCheckBox("利用料請求書と領収書を2枚に分ける");

	private JCheckBox ryousyuuHidukeCheck = new JCheckBox("利用料領収書の日付欄を印字しない");

	private JCheckBox kakuninin1 = new JCheckBox("実績記録票の利用者確認欄を一か所にする");

	private JCheckBox fusejiCheck = new JCheckBox("利用者負担上限額管理結果票と利用者負担額一覧表の氏名を伏字にする");

	private JCheckBox jougenJiKanri1 = new JCheckBox("自事業所が管理事業所で、管理結果番号が1でも他事業所の金額を入力する");
	private JCheckBox jougenTaKanri1 = new JCheckBox("他事業所が管理事業所で、管理結果番号が1でも上限額管理結果後利用者負担額を入力する");

	private JCheckBox toosiBangouOption = new JCheckBox("利用者名の前に通し番号を表示する");
	private JCheckBox chkKeiyakuRyouOption = new JCheckBox("契約支給量の超過をチェックする");
	private JCheckBox mloadOption = new JCheckBox("「利用なし」も上書きする");
	private JRadioButton jis2004 = new JRadioButton("JIS2004");
	private JRadioButton jis90 = new JRadioButton("JIS90");

	private JCheckBox chk30MinOption = new JCheckBox("放課後等デイサービスで30分以下の利用をチェックする");

	private JCheckBox iryouCareJiOption = new JCheckBox("医療的ケア児の基本報酬を標準単価にする");

	private JCheckBox iryouCareJiKangoOption = new JCheckBox("医療的ケア児の必要看護職員数を自動計算する");

	private JCheckBox kitakuOption = new JCheckBox("帰宅時支援加算の外泊期間を自動カウントしない");
	private JCheckBox nittyuuOption = new JCheckBox("日中支援加算の人数を自動カウントしない");
	private JCheckBox nittyuuCheckOption = new JCheckBox("日中支援加算の差分を確認する");
	private JCheckBox yachinDairiOption = new JCheckBox("代理受領額通知書に特定障害者特別給付費も出力する");
	private JCheckBox gaiSyuurou = new JCheckBox("施設外就労の日数を確認する");

	private JCheckBox defaultBikouCheck = new JCheckBox("備考の文字列を変更する");
	private JPanel defaultBikouPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	JTextField gaiSienBikouField = new JTextField(20);
	JTextField gaiSyuurouBikouField = new JTextField(20);

	/**
	 * Holds all option sections and sits inside the scroll pane, so only the OK/Cancel row stays
	 * outside the scrolling area.
	 */
	Box innerBox = new Box(BoxLayout.Y_AXIS);

	JButton okButton = new JButton("OK");
	JButton cancelButton = new JButton("キャンセル");

	////////////////////////////////////////////////////////// コンストラクタ
	public OptionDialog(JDialog d, Main m) {
		// The outer box stacks the scroll pane above the button row; innerBox starts with a
		// 10-pixel strut so the first section is not flush with the top.
		super(BoxLayout.Y_AXIS);
		dialog = d;
		main = m;

		innerBox.add(Box.createVerticalStrut(10));

		/////////////////////////////////////// 開始時間
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setBorder(new TitledBorder(null, "開始時間/終了時間", TitledBorder.LEFT, TitledBorder.TOP));
		Box box = new Box(BoxLayout.Y_AXIS);
		{ // 時間間隔
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));

			// The end-minute label follows the saved interval from the start, so a saved 1-minute
			// setting shows 59 before any click.
			if (main.minute1) {
				minute1.setSelected(true);
				eMinLabel.setText("59");
			} else {
				minute5.setSelected(true);
			}

			ButtonGroup bg = new ButtonGroup();
			bg.add(minute5);
			bg.add(minute1);
			p.add(minute5);
			p.add(minute1);
			minute1.addActionListener(this);
			minute5.addActionListener(this);

			box.add(p);
		}
		{ // プルダウン
			JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
			p1.add(new JLabel("プルダウンで表示される時間の範囲"));

			JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
			p2.add(new JLabel(" "));
			// Formatter with "%02d" pads the hour to two digits, for example 7 becomes "07". A
			// saved hour outside 0 to 23 matches no index, and the combo keeps its first item,
			// "00".
			for (int i = 0; i < 24; i++) {
				Formatter formatter = new Formatter();
				formatter.format("%02d", i);
				sHourCombo.addItem(formatter.toString());
				eHourCombo.addItem(formatter.toString());
				if (main.comboHourMin == i) {
					sHourCombo.setSelectedIndex(i);
				}
				if (main.comboHourMax == i) {
					eHourCombo.setSelectedIndex(i);
				}
			}
			sHourCombo.setMaximumRowCount(24);
			eHourCombo.setMaximumRowCount(24);
			p2.add(sHourCombo);
			p2.add(new JLabel(":"));
			p2.add(sMinLabel);
			p2.add(new JLabel("～"));
			p2.add(eHourCombo);
			p2.add(new JLabel(":"));
			p2.add(eMinLabel);
			// The hour-range pulldown rows appear only for the listed syuruis codes, while the
			// interval buttons are always in box.
			if (main.office.syuruis.contains(22) || main.office.syuruis.contains(41) || main.office.syuruis.contains(42)
					|| main.office.syuruis.contains(43) || main.office.syuruis.contains(44)
					|| main.office.syuruis.contains(45) || main.office.syuruis.contains(46)
					|| main.office.syuruis.contains(61) || main.office.syuruis.contains(63)) {
				box.add(p1);
				box.add(p2);
			}
		}
		{// 延長支援加算の延長時間を手動で設定できるようにする(生活介護・児童系)
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
			if (main.enchoManual)
				enchoManualCheck.setSelected(true);
			p.add(enchoManualCheck);
			// The manual-extension checkbox is added only when Main.before(2024) holds and syuruis
			// contains 22, 61 or 63; otherwise it is still read on OK.
			if (Main.before(2024)) {
				if (main.office.syuruis.contains(22) || main.office.syuruis.contains(61)) {
					box.add(p);
				} else if (main.office.syuruis.contains(63)) {
					box.add(p);
				}
			}
		}
		panel.add(box);

		// The whole time section is left out unless one of these codes is present, even though box
		// was already filled.
		if (main.office.syuruis.contains(11) || main.office.syuruis.contains(12) || main.office.syuruis.contains(13)
				|| main.office.syuruis.contains(15)
				|| main.office.syuruis.contains(22)
				|| main.office.syuruis.contains(41)
				|| main.office.syuruis.contains(42) || main.office.syuruis.contains(43) || main.office.syuruis.contains(44)
				|| main.office.syuruis.contains(45) || main.office.syuruis.contains(46) || main.office.syuruis.contains(61)
				|| main.office.syuruis.contains(63)) {
			innerBox.add(panel);
		}

		/////////////////////////////////////// PDF出力関連
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panel1.setBorder(new TitledBorder(null, "PDF出力関連", TitledBorder.LEFT, TitledBorder.TOP));
		Box box1 = new Box(BoxLayout.Y_AXIS);
		/////////////////////////////////////// 実費負担関連
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		jippiCheck.addActionListener(this);
		if (main.jippiAri)
			jippiCheck.setSelected(true);
		p1.add(jippiCheck);
		box1.add(p1);
		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		p2.add(new JLabel("実費負担分のデフォルト値を入力してください。"));
		JPanel p3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		p3.add(new JLabel("(メイン画面の「表示・編集」で利用者毎に再編集可能です。)"));
		jippiBox.add(p2);
		jippiBox.add(p3);
		// taxCheck is set before the rows are added, so that their tax boxes follow it.
		if (main.taxAri > 0)
			taxCheck.setSelected(true);
		{ // リスト登録
			// With no saved entries, one empty Jippi row is created, so the section never starts
			// with zero rows.
			if (main.jippiList.size() == 0) {
				addJippiPanel(0, new Jippi());
			} else {
				for (int i = 0; i < main.jippiList.size(); i++) {
					addJippiPanel(i, main.jippiList.get(i));
				}
			}
		}
		{ // 消費税関連 追加
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));

			taxCheck.addActionListener(this);
			p.add(taxCheck);
			p.add(taxLabel);
			ButtonGroup bg = new ButtonGroup();
			bg.add(tax1);
			bg.add(tax2);
			bg.add(tax3);
			p.add(tax1);
			p.add(tax2);
			p.add(tax3);

			// taxAri 0 hides the rounding buttons but still selects tax1, so turning taxCheck on
			// later shows a selected choice. Values above 3 select nothing and leave the buttons
			// visible.
			switch (main.taxAri) {
			case 0:
				tax1.setSelected(true);
				taxLabel.setVisible(false);
				tax1.setVisible(false);
				tax2.setVisible(false);
				tax3.setVisible(false);
				break;
			case 1:
				tax1.setSelected(true);
				break;
			case 2:
				tax2.setSelected(true);
				break;
			case 3:
				tax3.setSelected(true);
				break;
			}

			jippiBox.add(p);
		}
		///////////////////////////// 利用無しでも実費負担分だけ出力する
		JPanel panelSeikyuuH = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		seikyuuNissuuCheck.addActionListener(this);
		if (main.seikyuuNissuu0)
			seikyuuNissuuCheck.setSelected(true);
		panelSeikyuuH.add(seikyuuNissuuCheck);
		jippiBox.add(panelSeikyuuH);
		box1.add(jippiBox);
		// The jippi section is fully built even when it is off and only hidden, so ticking
		// jippiCheck shows it again without rebuilding.
		if (!main.jippiAri)
			jippiBox.setVisible(false);

		JPanel panelPdf1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		if (main.zeroenPdf)
			zeroenPdf.setSelected(true);
		panelPdf1.add(zeroenPdf);

		JPanel p5 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		seikyuuRyousyuuBetuCheck.addActionListener(this);
		if (main.seikyuuRyousyuuBetu)
			seikyuuRyousyuuBetuCheck.setSelected(true);
		p5.add(seikyuuRyousyuuBetuCheck);

		JPanel panelRHH = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		ryousyuuHidukeCheck.addActionListener(this);
		if (main.ryousyuuHidukeNasi)
			ryousyuuHidukeCheck.setSelected(true);
		panelRHH.add(ryousyuuHidukeCheck);

		JPanel panelKakuninin1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		// The result checks label is replaced only when syuruis contains 61, 63 or 64 (the last
		// without 61 or 63); otherwise the initial text stays.
		if (!main.office.syuruis.contains(61) && !main.office.syuruis.contains(63) && main.office.syuruis.contains(64)) {
			kakuninin1.setText("実績記録票の保護者等確認欄を一か所にする");
		} else if (!main.office.syuruis.contains(61) && main.office.syuruis.contains(63)) {
			kakuninin1.setText("実績記録票の保護者等確認欄を一か所にする");
		} else if (main.office.syuruis.contains(61)) {
			kakuninin1.setText("実績記録票の保護者等確認欄を一か所にする");
		}
		if (main.kakuninin1)
			kakuninin1.setSelected(true);
		panelKakuninin1.add(kakuninin1);

		JPanel panelFusejiU = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		if (main.fusejiOption)
			fusejiCheck.setSelected(true);
		panelFusejiU.add(fusejiCheck);

		box1.add(panelPdf1);
		box1.add(p5);
		box1.add(panelRHH);
		box1.add(panelKakuninin1);
		box1.add(panelFusejiU);
		panel1.add(box1);
		innerBox.add(panel1);

		JPanel panelGamen = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panelGamen.setBorder(new TitledBorder(null, "画面表示", TitledBorder.LEFT, TitledBorder.TOP));
		Box boxGamen = new Box(BoxLayout.Y_AXIS);

		JPanel panelGamen1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));

		if (main.toosiBangouOption)
			toosiBangouOption.setSelected(true);
		panelGamen1.add(toosiBangouOption);
		boxGamen.add(panelGamen1);

		panelGamen.add(boxGamen);
		innerBox.add(panelGamen);

		JPanel panelJ = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panelJ.setBorder(new TitledBorder(null, "上限額管理", TitledBorder.LEFT, TitledBorder.TOP));
		Box boxJ = new Box(BoxLayout.Y_AXIS);

		JPanel panelJS = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		if (main.jougenJiKanri1)
			jougenJiKanri1.setSelected(true);
		panelJS.add(jougenJiKanri1);
		boxJ.add(panelJS);

		JPanel panelJT = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		if (main.jougenTaKanri1)
			jougenTaKanri1.setSelected(true);
		panelJT.add(jougenTaKanri1);
		boxJ.add(panelJT);

		panelJ.add(boxJ);

		innerBox.add(panelJ);

		JPanel panelT = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panelT.setBorder(new TitledBorder(null, "月データのマージ", TitledBorder.LEFT, TitledBorder.TOP));
		Box boxT = new Box(BoxLayout.Y_AXIS);

		JPanel panelT1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));

		if (main.mloadOption)
			mloadOption.setSelected(true);
		panelT1.add(mloadOption);
		boxT.add(panelT1);
		panelT.add(boxT);
		innerBox.add(panelT);

		////////////////////////////////////////////////////////////////////////////////////////////////
		JPanel panelF = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		panelF.setBorder(new TitledBorder(null, "フォント", TitledBorder.LEFT, TitledBorder.TOP));
		{
			if (main.jis90) {
				jis90.setSelected(true);
			} else {
				jis2004.setSelected(true);
			}

			ButtonGroup bg = new ButtonGroup();
			bg.add(jis2004);
			bg.add(jis90);
			panelF.add(jis2004);
			panelF.add(jis90);

			innerBox.add(panelF);
		}

		JPanel panelK = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panelK.setBorder(new TitledBorder(null, "契約情報", TitledBorder.LEFT, TitledBorder.TOP));
		Box boxK = new Box(BoxLayout.Y_AXIS);

		JPanel panelK1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		if (main.chkKeiyakuRyouOption)
			chkKeiyakuRyouOption.setSelected(true);
		panelK1.add(chkKeiyakuRyouOption);
		boxK.add(panelK1);

		panelK.add(boxK);
		if (main.office.syuruis.contains(11) || main.office.syuruis.contains(12) || main.office.syuruis.contains(13)
				|| main.office.syuruis.contains(15)
				|| main.office.syuruis.contains(22) || main.office.syuruis.contains(24)
				|| main.office.syuruis.contains(41)
				|| main.office.syuruis.contains(42) || main.office.syuruis.contains(43) || main.office.syuruis.contains(44)
				|| main.office.syuruis.contains(45) || main.office.syuruis.contains(46) || main.office.syuruis.contains(61)
				|| main.office.syuruis.contains(63) || main.office.syuruis.contains(64)) {
			innerBox.add(panelK);
		}

		//////////////////////////// 児童系
		JPanel panelKD = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panelKD.setBorder(new TitledBorder(null, "児童系", TitledBorder.LEFT, TitledBorder.TOP));

		Box boxKD = new Box(BoxLayout.Y_AXIS);
		JPanel panelKD0 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		// Main.after(2024) only changes the label text; the saved value and the rule that shows it
		// only for code 63 stay the same.
		if (Main.after(2024)) {
			chk30MinOption.setText("30分未満の利用をチェックする");
		}
		chk30MinOption.setSelected(main.chk30MinOption);
		panelKD0.add(chk30MinOption);
		if (main.office.syuruis.contains(63)) {
			boxKD.add(panelKD0);
		}
		JPanel panelKD1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		iryouCareJiOption.setSelected(main.iryouCareJiOption);
		panelKD1.add(iryouCareJiOption);
		boxKD.add(panelKD1);
		/////////////////////////////////////////////////////////////////////
		JPanel panelKD2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		iryouCareJiKangoOption.setSelected(main.iryouCareJiKangoOption);
		panelKD2.add(iryouCareJiKangoOption);
		boxKD.add(panelKD2);

		panelKD.add(boxKD);

		if (main.office.syuruis.contains(61) || main.office.syuruis.contains(63)) {
			innerBox.add(panelKD);
		}

		//////////////////////////// 宿泊系
		JPanel panelYK = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panelYK.setBorder(new TitledBorder(null, "宿泊系", TitledBorder.LEFT, TitledBorder.TOP));
		Box boxYK = new Box(BoxLayout.Y_AXIS);

		JPanel panelYK0 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));

		kitakuOption.setSelected(main.kitakuOption);
		panelYK0.add(kitakuOption);
		boxYK.add(panelYK0);
		// 日中支援加算の人数を自動カウントしない
		JPanel panelYK1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		nittyuuOption.setSelected(main.nittyuuOption);
		panelYK1.add(nittyuuOption);
		if (main.office.syuruis.contains(33)) {
			boxYK.add(panelYK1);
		}
		// 日中支援加算の差分を確認する
		JPanel panelYK2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		nittyuuCheckOption.setSelected(main.nittyuuCheckOption);
		panelYK2.add(nittyuuCheckOption);
		boolean nittyuuAri = false;
		// nittyuuAri is true for code 33 from year 2022 onward, except in 2022 with Main.month 9
		// or lower. For example, 2022 with month 10 sets it, and 2022 with month 9 leaves it
		// false.
		if (main.office.syuruis.contains(33) && (Main.year >= 2022)) {
			if (Main.year == 2022) {
				if (Main.month > 9) {
					nittyuuAri = true;
				}
			} else {
				nittyuuAri = true;
			}
		}
		int numRows = 0;
		if (!nittyuuAri && main.office.syuruis.contains(33)) {
			try {
				// Only existence matters: the loop counts the first row and breaks, so numRows
				// ends as 0 or 1. The mod(値/N,2)=1 terms test whether a given bit of 値 is set.
				String sql = "SELECT 日付,受給者証番号,市町村番号,値 FROM 実績テーブルV41 WHERE 日付<'2022-08-01'"
						+ " AND (mod(値/536870912,2)=1" + " OR mod(値/1073741824,2)=1)";

				ResultSet rs = main.db.s.executeQuery(sql);
				while (rs.next()) {
					numRows++;
					break;
				}
				rs.close();
				if (numRows >= 1) {
					boxYK.add(panelYK2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		JPanel panelYK3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		yachinDairiOption.setSelected(main.yachinDairiOption);
		panelYK3.add(yachinDairiOption);

		if (main.office.syuruis.contains(33)) {
			boxYK.add(panelYK3);
		}
		panelYK.add(boxYK);
		if (main.office.syuruis.contains(33) || main.office.syuruis.contains(34)) {
			innerBox.add(panelYK);
		}

		//////////////////////////// 就労系
		JPanel panelS = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panelS.setBorder(new TitledBorder(null, "就労系", TitledBorder.LEFT, TitledBorder.TOP));
		Box boxS = new Box(BoxLayout.Y_AXIS);
		JPanel panelS0 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		gaiSyuurou.setSelected(main.gaiSyuurouCheck);
		panelS0.add(gaiSyuurou);
		boxS.add(panelS0);
		panelS.add(boxS);
		// This 就労系 section appears only when Main.before(2018) holds and syuruis contains 43, 44,
		// 45 or 46.
		if (Main.before(2018)) { // 施設外就労
			if (main.office.syuruis.contains(43) || main.office.syuruis.contains(44) || main.office.syuruis.contains(45)) {
				innerBox.add(panelS);
			} else if (main.office.syuruis.contains(46)) {
				innerBox.add(panelS);
			}
		}

		//////////////////////////// 就労系
		JPanel panelS1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panelS1.setBorder(new TitledBorder(null, "就労系", TitledBorder.LEFT, TitledBorder.TOP));
		Box boxS1 = new Box(BoxLayout.Y_AXIS);
		JPanel panelS10 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		defaultBikouCheck.setSelected(Main.defaultBikouOption);
		defaultBikouPanel1.setVisible(defaultBikouCheck.isSelected());
		// This listener acts at once rather than waiting for OK. It updates
		// Main.defaultBikouOption, and when the box is unticked it calls
		// JissekiUtil.restoreSyuurouBikou() and reloads both fields from JissekiUtil, so Cancel
		// does not undo it.
		defaultBikouCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				defaultBikouPanel1.setVisible(defaultBikouCheck.isSelected());
				Main.defaultBikouOption = defaultBikouCheck.isSelected();
				if (!defaultBikouCheck.isSelected()) {
					JissekiUtil.restoreSyuurouBikou();
					gaiSienBikouField.setText(JissekiUtil.gaiSienBikou);
					gaiSyuurouBikouField.setText(JissekiUtil.gaiSyuurouBikou);
				}
				dialogPack();
			}
		});

		Box boxS11 = new Box(BoxLayout.Y_AXIS);
		JPanel panelS11 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		JPanel panelS12 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		gaiSienBikouField.setText(JissekiUtil.gaiSienBikou);
		gaiSyuurouBikouField.setText(JissekiUtil.gaiSyuurouBikou);

		panelS11.add(new JLabel(" 施設外支援："));
		panelS12.add(new JLabel(" 施設外就労："));
		panelS11.add(gaiSienBikouField);
		panelS12.add(gaiSyuurouBikouField);
		boxS11.add(panelS11);
		boxS11.add(panelS12);
		defaultBikouPanel1.add(boxS11);
		panelS10.add(defaultBikouCheck);
		boxS1.add(panelS10);
		boxS1.add(defaultBikouPanel1);
		panelS1.add(boxS1);
		// The second 就労系 section, holding the note-text fields, is added only when
		// Main.after(2024) holds and syuruis contains 43, 44, 45 or 46.
		if (Main.after(2024)) {
			if (!main.office.syuruis.contains(43) && !main.office.syuruis.contains(44) && !main.office.syuruis.contains(45)) {
				if (main.office.syuruis.contains(46)) {
					innerBox.add(panelS1);
				}
			} else {
				innerBox.add(panelS1);
			}
		}

		//////////////////////////// OKボタン

		JPanel panelOKButton = new JPanel(new FlowLayout(FlowLayout.RIGHT, 20, 10));

		okButton.setPreferredSize(new Dimension(100, 30));
		okButton.addActionListener(this);
		cancelButton.setPreferredSize(new Dimension(100, 30));
		cancelButton.addActionListener(this);
		panelOKButton.add(okButton);
		panelOKButton.add(cancelButton);

		JScrollPane sp = new JScrollPane(innerBox);
		// Each scroll arrow or wheel step moves 25 pixels instead of the small default, which
		// matters for the long option list.
		sp.getVerticalScrollBar().setUnitIncrement(25);
		add(sp);
		add(panelOKButton);

		// Deferred to the event queue so the focus request runs after the constructor returns and
		// the dialog has a chance to be realized.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				cancelButton.requestFocusInWindow();
			}
		});
	}

	/**
	 * Inserts at the given position in both lists. The new row's tax box matches taxCheck, so rows
	 * added after the constructor follow the current tax setting.
	 */
	void addJippiPanel(int index, Jippi jippi) {
		JippiPanel jp = new JippiPanel(jippi, this);
		jp.taxCheck.setVisible(taxCheck.isSelected());
		jippiPanels.add(index, jp);
		// jippiBox の先頭2つは説明ラベルのパネル
		jippiBox.add(jp, index + 2);
	}

	/**
	 * Removes the same position from both lists; the caller must pass a valid row index, because
	 * -1 from a failed indexOf would throw.
	 */
	void removeJippiPanel(int index) {
		jippiPanels.remove(index);
		jippiBox.remove(index + 2);
	}

	/**
	 * Button events are split by action command first (ADD/DEL from row buttons), and then every
	 * other source is compared by identity. The interval buttons only relabel the end minute, and
	 * nothing reaches main until OK.
	 */
	public void actionPerformed(ActionEvent e) {
		String s = e.getActionCommand();
		if (s.equals(ADD)) {
			// The new row goes directly below the clicked row; for example, clicking add on row 0
			// inserts at 1 (child 3 of jippiBox).
			int index = jippiPanels.indexOf(((JButton) e.getSource()).getParent());
			addJippiPanel(index + 1, null);
			dialogPack();
		} else if (s.equals(DEL)) {
			// The last remaining row is never removed; deleting it unticks and hides the section
			// instead, so jippiPanels keeps at least one row.
			if (jippiPanels.size() == 1) {
				jippiCheck.setSelected(false);
				jippiBox.setVisible(false);
				dialogPack();
				return;
			}

			removeJippiPanel(jippiPanels.indexOf(((JButton) e.getSource()).getParent()));
			dialogPack();
		} else if (e.getSource() == jippiCheck) {
			// If the section is ticked with no rows, one empty row is added first, so an open
			// section always has a row to edit.
			if (jippiCheck.isSelected() && jippiPanels.size() == 0) {
				addJippiPanel(0, new Jippi());
			}
			jippiBox.setVisible(jippiCheck.isSelected());
			dialogPack();
		} else if (e.getSource() == taxCheck) {
			for (JippiPanel jp : jippiPanels) {
				jp.taxCheck.setVisible(taxCheck.isSelected());
			}
			if (taxCheck.isSelected()) {
				taxLabel.setVisible(true);
				tax1.setVisible(true);
				tax2.setVisible(true);
				tax3.setVisible(true);
			} else {
				taxLabel.setVisible(false);
				tax1.setVisible(false);
				tax2.setVisible(false);
				tax3.setVisible(false);
			}
			dialogPack();
		} else if (e.getSource() == minute1) {
			eMinLabel.setText("59");
		} else if (e.getSource() == minute5) {
			eMinLabel.setText("55");
		} else if (e.getSource() == okButton) {
			// Marks the data as changed and writes minute1 before setFileMenu, so the menu is
			// rebuilt from the new interval.
			MetaMain.changed = true;
			if (minute1.isSelected()) {
				main.minute1 = true;
			} else {
				main.minute1 = false;
			}
			main.setFileMenu();

			main.comboHourMin = sHourCombo.getSelectedIndex();
			main.comboHourMax = eHourCombo.getSelectedIndex();
			// An end hour earlier than the start is raised to it; for example, start 10 and end 8
			// both save as 10.
			if (main.comboHourMax < main.comboHourMin) {
				main.comboHourMax = main.comboHourMin;
			}

			if (enchoManualCheck.isSelected()) {
				main.enchoManual = true;
			} else {
				main.enchoManual = false;
			}

			// jippiList is rebuilt only while the section is ticked, and rows whose naiyou is null
			// or empty are dropped. When it is unticked, only jippiAri changes and the old list
			// stays in main.
			if (jippiCheck.isSelected()) {
				main.jippiAri = true;
				main.jippiList.clear();
				for (int i = 0; i < jippiPanels.size(); i++) {
					Jippi j = jippiPanels.get(i).getJippi();
					if (j.naiyou != null && j.naiyou.length() > 0) {
						main.jippiList.add(j);
					}
				}
			} else {
				main.jippiAri = false;
			}

			// Maps the rounding choice to taxAri: off is 0, 切捨て is 1, 切上げ is 2 and 四捨五入 is 3. It
			// starts at 1 so tax1 is also the fallback when no radio button is selected.
			if (taxCheck.isSelected()) {
				main.taxAri = 1;
				if (tax2.isSelected()) {
					main.taxAri = 2;
				} else if (tax3.isSelected()) {
					main.taxAri = 3;
				}
			} else {
				main.taxAri = 0;
			}

			if (seikyuuNissuuCheck.isSelected()) {
				main.seikyuuNissuu0 = true;
			} else {
				main.seikyuuNissuu0 = false;
			}

			// 請求書と領収書を1枚にする、2枚にする
			if (seikyuuRyousyuuBetuCheck.isSelected()) {
				main.seikyuuRyousyuuBetu = true;
			} else {
				main.seikyuuRyousyuuBetu = false;
			}

			if (ryousyuuHidukeCheck.isSelected()) {
				main.ryousyuuHidukeNasi = true;
			} else {
				main.ryousyuuHidukeNasi = false;
			}

			if (gaiSyuurou.isSelected()) {
				main.gaiSyuurouCheck = true;
			} else {
				main.gaiSyuurouCheck = false;
			}

			// 施設外就労備考
			Main.defaultBikouOption = defaultBikouCheck.isSelected();
			// The custom note texts are copied to JissekiUtil only while the box is ticked; when
			// it is unticked, its listener has already restored them.
			if (defaultBikouCheck.isSelected()) {
				JissekiUtil.gaiSienBikou = gaiSienBikouField.getText();
				JissekiUtil.gaiSyuurouBikou = gaiSyuurouBikouField.getText();
			}

			if (jougenJiKanri1.isSelected()) {
				main.jougenJiKanri1 = true;
			} else {
				main.jougenJiKanri1 = false;
			}
			if (jougenTaKanri1.isSelected()) {
				main.jougenTaKanri1 = true;
			} else {
				main.jougenTaKanri1 = false;
			}

			if (kakuninin1.isSelected()) {
				main.kakuninin1 = true;
			} else {
				main.kakuninin1 = false;
			}
			//////////////////////////////////////////////////////////////////////
			if (fusejiCheck.isSelected()) {
				main.fusejiOption = true;
			} else {
				main.fusejiOption = false;
			}
			//////////////////////////////////////////////////////////////////////
			if (zeroenPdf.isSelected()) {
				main.zeroenPdf = true;
			} else {
				main.zeroenPdf = false;
			}
			//////////////////////////////////////////////////////////////////////////////////////////////////////////
			if (toosiBangouOption.isSelected()) {
				main.toosiBangouOption = true;
			} else {
				main.toosiBangouOption = false;
			}

			if (chkKeiyakuRyouOption.isSelected()) {
				main.chkKeiyakuRyouOption = true;
			} else {
				main.chkKeiyakuRyouOption = false;
			}
			main.chk30MinOption = chk30MinOption.isSelected();

			if (mloadOption.isSelected()) {
				main.mloadOption = true;
			} else {
				main.mloadOption = false;
			}
			if (kitakuOption.isSelected()) {
				main.kitakuOption = true;
			} else {
				main.kitakuOption = false;
			}

			if (nittyuuOption.isSelected()) {
				main.nittyuuOption = true;
			} else {
				main.nittyuuOption = false;
			}
			if (nittyuuCheckOption.isSelected()) {
				main.nittyuuCheckOption = true;
			} else {
				main.nittyuuCheckOption = false;
			}
			if (yachinDairiOption.isSelected()) {
				main.yachinDairiOption = true;
			} else {
				main.yachinDairiOption = false;
			}

			if (iryouCareJiOption.isSelected()) {
				main.iryouCareJiOption = true;
			} else {
				main.iryouCareJiOption = false;
			}

			if (iryouCareJiKangoOption.isSelected()) {
				main.iryouCareJiKangoOption = true;
			} else {
				main.iryouCareJiKangoOption = false;
			}

			//////////////////////////////////////////////////////////////////////////////////////////////////////////
			boolean changedFont = false;
			if (jis90.isSelected()) {
				if (!main.jis90) {
					main.jis90 = true;
					changedFont = true;
				}
			} else {
				if (main.jis90) {
					main.jis90 = false;
					changedFont = true;
				}
			}

			// The calendar is set again to the year and month it already holds in calModel.
			main.calBox.setCalendar(main.calBox.calModel.year, main.calBox.calModel.month);

			main.setNittyuuButton();

			// Options are saved before the dialog closes and before any restart, so the restarted
			// program finds the new font setting.
			main.saveOption();

			dialog.dispose();
			// A font change disposes the whole main frame and calls MetaMain.restart() rather than
			// updating the open windows.
			if (changedFont) {
				main.frame.dispose();
				MetaMain.restart();
			}
		} else if (e.getSource() == cancelButton) {
			dialog.dispose();
		}
	}
	/////////////////////////////////////// function dialogPack

	void dialogPack() {
		// pack sizes the dialog to its content, then height is capped at 90% of the screen. For
		// example, a 1080-pixel screen gives maxh 972. The extra width leaves room for the
		// vertical scroll bar that appears once content is taller than the view.
		dialog.pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension d = dialog.getSize();
		int maxh = (int) (screenSize.height * 0.9);
		if (d.height > maxh) {
			int extraWidth = 20;
			int buttonWidth = main.connectButton.getPreferredSize().width;
			// Extra width grows with the width of main.connectButton: 20 by default, 25 above 260
			// pixels (20 + 20/4) and 30 above 300 pixels (20 + 20/2).
			if (buttonWidth > 300) {
				extraWidth = extraWidth + (extraWidth / 2);
			} else if (buttonWidth > 260) {
				extraWidth = extraWidth + (extraWidth / 4);
			}
			d.height = maxh;
			d.width += extraWidth;
			dialog.setSize(d);
		}

		Point dp = dialog.getLocation();
		Dimension ds = dialog.getSize();
		Rectangle rs = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		// Moves the dialog back inside the usable screen area when its right or bottom edge sticks
		// out. For example, screen width 1920, x 1500 and width 600 give -180, so x becomes 1320.
		// Left and top edges are not checked.
		int x = rs.width - (dp.x + ds.width);
		if (x < 0) {
			dp.translate(x, 0);
		}
		int y = rs.height - (dp.y + ds.height);
		if (y < 0) {
			dp.translate(0, y);
		}
		dialog.setLocation(dp);
	}

}
