package brisara;

/** The month shown on the calendar. month: 1..12 */
public class CalModel {
	int year;
	int month;
}
