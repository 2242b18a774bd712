package app.garrovia;

/**
 * One practice row; strings default to empty and numbers to 0.
 */
public class PracticeItem {

	/**
	 * All time fields below are in ms, so compare them with System.currentTimeMillis().
	 */
	public int id = 0;
	public String userId = "";
	public String title = "";
	public String ly = "";
	/** Time the practice was set (p_i_time), in ms. */
	public long inputTime = 0;
	/** Time the practice closes (p_e_time), in ms. */
	public long endTime = 0;
	/** Time the user answered (u_a_t), in ms. */
	public long uaTime = 0;
	/** p_flag: 0 not reviewed, 1 reviewed and open, 2 reviewed, 3 refused. */
	public int state = 0;
	public int plCount = 0;
}
