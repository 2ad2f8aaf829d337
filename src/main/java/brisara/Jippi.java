package brisara;

/** One 実費 (out-of-pocket) charge of the 利用料請求書. */
public class Jippi {
	String naiyou = "";
	int kingaku = 0;
	boolean tax = false;

	public Jippi() {
	}

	public Jippi(String naiyou, int kingaku, boolean tax) {
		this.naiyou = naiyou;
		this.kingaku = kingaku;
		this.tax = tax;
	}
}
