/*
 * Names the foodnews table and an "na,ca" argument string; query and insert do nothing.
 */
package tiantian.healthy.tables;

public class foodin extends foodbase{

    public  static final String table = "foodnews";
    public static final String args = "na,ca";

    public void query(){}

    public void insert(){

    }

}
