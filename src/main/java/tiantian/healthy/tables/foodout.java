/*
 * Pairs the inherited foodbase positions with the eatnews table name.
 */
package tiantian.healthy.tables;

public class foodout extends foodbase{

    public static final String table = "eatnews";
}
