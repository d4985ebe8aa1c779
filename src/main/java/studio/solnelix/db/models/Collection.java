/*
 * Describes the collections table: its name, its column-name constants, and public fields for one
 * row. Stored fields use boxed Long or String so a missing value can stay null, while POS is a
 * primitive int with no matching column constant.
 */
package studio.solnelix.db.models;

public class Collection {

    public static final String _TABLE = "collections";

    public static interface ColumnNames {

        String ANSWER = "answer";
        String USER_VOTED = "user_voted";
        String USER_FAV = "user_fav";
        String TOTAL_UP_VOTE = "total_up_vote";
        String TOTAL_DOWN_VOTE = "total_down_vote";
        String DESCR = "descr";
        String CATEGORY_ID = "category_id";
        String ID = "_id";

    }

    // columns

    public Long ID;

    public Long CATEGORY_ID;

    public String DESCR;
    
    public String USER_VOTED;
    
    public Long TOTAL_UP_VOTE;
    
    public Long TOTAL_DOWN_VOTE;
    
    public String USER_FAV;

    /**
     * Position of the template in the list.
     */
    public int POS;

    public String ANSWER;
    

}
