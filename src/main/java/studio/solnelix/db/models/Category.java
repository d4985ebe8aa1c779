/*
 * Describes the categories table: its name, its column-name constants, and public fields that
 * carry one row's values between database code and callers.
 */
package studio.solnelix.db.models;

public class Category {

    public static final String _TABLE = "categories";


    public static interface ColumnNames {

        String ID = "_id";
        String TITLE = "title";
        String ICON = "icon";
        String PARENT_ID = "parent_id";
        String SORT_WEIGHT  = "sort_weight";
    }

    public Long ID;

    public String TITLE;

    public String ICON;


    public Long PARENT_ID;


    public Long SORT_WEIGHT;
}
