package brisara;

/** The 備考 texts that the 実績記録票 prints for 施設外支援 and 施設外就労 days; Main sets them at start. */
public class JissekiUtil {
	static String gaiSienBikou;
	static String gaiSyuurouBikou;

	static void restoreSyuurouBikou() {
		gaiSienBikou = "施設外支援";
		gaiSyuurouBikou = "施設外就労";
	}
}
