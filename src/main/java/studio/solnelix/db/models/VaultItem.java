/*
 * Describes the myvault table: its name, its column-name constants, and public fields for one row.
 * CREATED and UPDATED are Long values, while DIDSENT, ISFLAGED and USER_FAV are held as strings.
 */
package studio.solnelix.db.models;

public class VaultItem {

	public static final String _TABLE = "myvault";

	public static interface ColumnNames {

		String ANSWER= "answer";
		String USER_FAV = "user_fav";
		String DESCR = "descr";
		String DIDSENT = "didsent";
		String ID = "_id";
		String CREATED  = "created";
		String UPDATED = "updated";
		String ISFLAGED = "isflaged";
	}  

	// columns

	public Long ID;

	public String DESCR;

	public String USER_FAV;

	public Long CREATED;

	public String ANSWER;

	public Long UPDATED;

	public String DIDSENT;
	
	public String ISFLAGED;
}
