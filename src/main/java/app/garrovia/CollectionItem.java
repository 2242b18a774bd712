package app.garrovia;

/**
 * One row of the network collection list.
 */
public class CollectionItem {

	/** Server id of the collection row. */
	public long id = 0;
	/** The entry as JSON (name, y_y, y_m, y_d, hour, minite, input_gua, this_gua, to_gua, note). */
	public String data = "";
	/** Time the row was collected, in ms. */
	public long collectTime = 0;
}
