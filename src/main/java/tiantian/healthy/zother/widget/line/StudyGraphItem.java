/*
 * Plain mutable holder pairing a date string with a float value and two boolean flags;
 * constructors without a hight argument leave hight false.
 */
package tiantian.healthy.zother.widget.line;

public class StudyGraphItem {

	public String date;
	public float value;
	public boolean health;
	public boolean hight=false;

	public StudyGraphItem() {
	}

	public StudyGraphItem(String date, float value,boolean health) {
		this.date = date;
		this.value = value;
		this.health=health;
		hight=false;
	}
	public StudyGraphItem(String date, float value,boolean health,boolean hight) {
		this.date = date;
		this.value = value;
		this.health=health;
		this.hight=hight;
	}
}
