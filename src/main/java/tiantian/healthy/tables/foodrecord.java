/*
 * Column lists and positions for the foodrecord table, which holds eaten items with a date, hour
 * and minute. The projection strings are comma-joined column lists for queries, and the arrays
 * hold the same names one per entry. The Index constants give positions of fields within a row.
 */
package tiantian.healthy.tables;

public class foodrecord {

    public static final String projection_all =" name ,date,hour,minite,enegy ,protain ,fat ,co,water,df,vb1,vb2,vpp,vc,ve,na,ca,fe,cholesterin,va,folder,uri";
    public static final String projection_query = " enegy ,protain ,fat ,co,water,df,vb1,vb2,vpp,vc,ve,na,ca,fe,cholesterin,va,folder";
    /**
     * Equals the 17 entries of projection_query_colum and the 17 names in projection_query.
     */
    public static final int projection_query_count = 17;
    /**
     * Holds 21 names, ending at folder; projection_all also lists uri after folder.
     */
    public static  final String[] projection_all_colum = {"name","date","hour","minite","enegy","protain","fat","co","water","df","vb1","vb2","vpp","vc","ve","na","ca","fe","cholesterin","va","folder"};
    public static final String[] projection_query_colum = {"enegy","protain","fat","co","water","df","vb1","vb2","vpp","vc","ve","na","ca","fe","cholesterin","va","folder"};
    public static final String table = "foodrecord";
    public static final int Index_name =0;
    /**
     * Each nutrient position here is one lower than the matching foodbase constant, because no
     * edible-part field sits between name and energy.
     */
    public static final int Index_enegy =1;
    public static final int Index_protain =2;
    public static final int Index_fat=3;
    public static final int Index_co=4;
    public static final int Index_water=5;
    public static final int Index_df=6;

    public static final int Index_vb1=7;
    public static final int Index_vb2=8;
    public static final int Index_vpp=9;
    public static final int Index_vc =10;
    public static final int Index_ve =11;

    public static final int Index_na=12;
    public static final int Index_ca =13;

    public static final int Index_fe=14;
    public static final int Index_cholesterin=15;
    public static final int Index_va=16;

    public static final int Index_classfys=17;
    public static final int Index_folder=18;
    public static final int Index_uri=19;
    /**
     * Date, hour and minute come after the nutrients here, although projection_all lists them
     * right after name.
     */
    public static final int Index_date=20;
    public static final int Index_hour=21;
    public static final int Index_minite=22;
    public static final int Index_id=26;

}
