/*
 * Scores a day's nutrient intake and estimates the nutrients in a named dish. Both methods share
 * the private static nutrions array of 11 totals, in nutrition_query order. checkhealthy zeroes it
 * and refills it from today's rows. It then compares each total with nutrions_MIX and nutrions_MAX
 * and fills the static score, status and message fields. getfitfood adds each dish estimate into
 * the same array. Because haschecked is static, checkhealthy does its work only on the first call
 * while that flag is false.
 */
package tiantian.healthy.tables;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;

import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.Outdbhelper;

public class foodrecord_Nutrition extends foodrecord{
    Context context;

    public foodrecord_Nutrition(Context c) {
        context = c;
    }

    public static final String projection_nutrition_query = "df,vb1,vb2,vpp,vc,ve,na,ca,fe,cholesterin,va";

    public static final String[] nutrition_query =
            {"df","vb1","vb2","vpp","vc","ve","na","ca","fe","cholesterin","va"
            };


    public static final String[] nutrition_query_name =
            {
            "膳食纤维",
            "维生素B1","维生素B2","维生素B3","维生素C","维生素E","钠","钙","铁","胆固醇","维生素A"};


    /**
     * Five rows of 11 reference values in nutrition_query order; checkhealthy reads only row 0, to
     * rank nutrients that fall out of range.
     */
    public static final float[][] nutrions_check={
            {8.2f,0.42f,0.5f,7,26,3.4f,650,330,5.1f,7 ,0.45f},
            {8.0f,0.4f,0.4f,3,21,3,650,320,5.0f,6 ,0.42f},
            {5.2f,0.8f,0.85f,11,21,5.4f,950,560,8.1f,6 ,0.45f},
            {8.6f,0.82f,0.8f,7,31,4.5f,650,380,5.7f,6 ,0.45f},
            {8.2f,1.1f,1.1f,15,36,8,1000,730,11.5f,8 ,0.5f}};


    public static float[] value_limit ={5 ,0.3f ,0.3f,2,6,1,59,49,3.2f,3 ,0.1f};

    /**
     * Per-nutrient bounds: a daily total below MIX or above MAX costs 10 points.
     */
    public static final float[] nutrions_MAX={242f,16.8f,8.4f,64f,226f,66f,5500f,3800f,36.1f,820f ,48000f};
    public static final float[] nutrions_MIX={1.6f,0.1f,0.12f,1.5f,5.4f,0.09f,130f,66f,1.1f,1.3f ,0.14f};

    public static String[]dims = {"克","毫克","毫克","毫克","毫克","毫克","毫克","毫克","毫克","毫克","毫克","毫克","毫克","毫克","毫克","毫克"};

    private static float[] nutrions = {0, 0, 0, 0,0,0,0,0,0,0 ,0};
    /**
     * Set entry by entry in checkhealthy's range loop, which covers all 11 nutrients.
     */
    public static int [] noNeeded ={-1,-1,-1,-1,-1,-1,-1,-1,-1,-1 ,-1};//超标为1，不足为-1，标准为0
    public static int MUCH = -1,LESS = -1,finalHealthScore = 0;
    public static int [] shouScore ={0,0,0};
    public static String listnutrition_much ="";
    public static String listnutrition_less ="暂无营养提醒建议";
    public static float nutrition_weight_below=4f;
    public static boolean haschecked = false;


    /**
     * Returns true only when a check was already done; every computing path returns false. Results
     * go into the static fields rather than the return value.
     */
    public boolean checkhealthy(){
        if(!haschecked){
            haschecked = true;

            Time t = new Time();
            t.setToNow();
            // Hour 0–10 gives 5, 11–15 gives 4.8, and later hours give 4.5.
            if(t.hour<=10){
                nutrition_weight_below=5f;
            }else if(t.hour<=15){
                nutrition_weight_below=4.8f;
            }else{
                nutrition_weight_below=4.5f;
            }

            Dbhelper nb = Dbhelper.getInstance(context);
            Cursor cursor = nb.querytoday(context);


            for(int j = 0;j<nutrions.length;j++){nutrions[j] = 0;}
            finalHealthScore = 100;listnutrition_less ="暂无营养提醒建议";
            MUCH = -1;LESS = -1;

            // With no rows for today, the score is 0 and the cursor is closed before returning.
            if(cursor==null||cursor.getCount()==0){
                finalHealthScore = 0;
                listnutrition_less="尚未摄入，无法提供建议";
                if(cursor!=null)cursor.close();
                return false;//第一次摄入，无法提供营养提醒
            }

            {

                cursor.moveToFirst();
                for(int j = 0;j<cursor.getCount();j++){

                    for(int i = 0;i<nutrions.length;i++) {
                        // Reads 11 consecutive columns starting at 6, one per nutrient, and sums
                        // them over all rows.
                        nutrions[i]+=cursor.getFloat(i+6);
                    }
                    cursor.moveToNext();

                }
                cursor.close();
                // The extreme start values make the first deficient and the first excessive
                // nutrient always replace them.
                float maxneed = Integer.MAX_VALUE,mixneed = Integer.MIN_VALUE;
                String much="";
                String less = "";

                for(int j = 0;j<nutrions.length;j++) {
                    if (nutrions[j] < nutrions_MIX[j]) {
                        noNeeded[j] = -1;
                            finalHealthScore -= 10;
                            less+=nutrition_query_name[j]+" ";
                            {
                                // LESS ends up as the deficient nutrient with the lowest total
                                // against row 0. For example, a calcium total of 50 (under 66)
                                // gives 50/330 ≈ 0.15.
                                if (maxneed > nutrions[j]/nutrions_check[0][j]) {
                                    maxneed = nutrions[j]/nutrions_check[0][j];
                                    LESS = j;
                                }
                            }

                    } else if (nutrions[j] > nutrions_MAX[j]) {
                        finalHealthScore -= 10;
                        noNeeded[j] = 1;
                        much+=nutrition_query_name[j]+" ";

                            if (mixneed < nutrions[j]/nutrions_check[0][j]) {
                                mixneed = nutrions[j]/nutrions_check[0][j];
                                MUCH = j;
                            }

                    }else{noNeeded[j] = 0;}
                }
                // If no total is out of range, the score stays at 100.
                if(MUCH ==-1&&LESS ==-1){
                    listnutrition_less="摄入很均衡，搭配很合理";
                    return false;
                }

                if(LESS !=-1){
                    listnutrition_less = "缺乏"+less;
                }
                if(MUCH !=-1){
                    listnutrition_much = "过量"+much;
                }
                return false;

            }


        }
        return true;
    }

    public float[] getfitfood(String name,float weight){//已知name 全称!!!!

        boolean searchFullname = false;

        Outdbhelper nb = new Outdbhelper(context);
       Cursor c = nb.query_fornutrition( "foodnews");




        int countlist = 0;
        //成分切分法
        float[] shortnutrition = {0,0,0,0,0,0,0,0,0,0 ,0};
        if(c!=null&&c.getCount()!=0) {
            c.moveToFirst();
            for(int i = 0;i< c.getCount();i++){
                // An exact name match at column 0 takes that row's columns 7 to 17 unscaled and
                // stops the scan.
                if(name.equals(c.getString(0))){
                    searchFullname =true;
                    for(int position = 0;position<shortnutrition.length;position++){
                        shortnutrition[position] += c.getFloat(position+7);
                    }
                    break;
                }
                c.moveToNext();
            }
            if(!searchFullname){
                String sortname = name;
                c.moveToFirst();
                for(int i = 0;i< c.getCount();i++){
                    // Otherwise every row name found inside the remaining name is cut out and
                    // counted. For example, "AB" matches rows "A" and "B", giving a count of 2 and
                    // an empty remainder, after which no row can match.
                    if(sortname.length()>0&&sortname.contains(c.getString(0))){
                        countlist++;
                        sortname = sortname.replace(c.getString(0),"");
                        float localweight = c.getFloat(20);
                        // When column 20 is above 1, values are rescaled to a 100 basis. A stored
                        // value of 4 with a column-20 value of 200 adds 2.
                        if(localweight>1){
                            for(int position = 0;position<shortnutrition.length;position++){
                                shortnutrition[position] += (c.getFloat(position+7)*100.0f/localweight);
                            }
                        }else{
                            for(int position = 0;position<shortnutrition.length;position++){
                                shortnutrition[position] += (c.getFloat(position+7));
                            }
                        }

                    }
                    c.moveToNext();
                }


            }

        }
        // Large portions are reduced: 300 becomes 195, and 500 becomes 250. Amounts of 180 or less
        // are kept.
        if(weight>400){
            weight = (float)(weight*0.5);
        }else if(weight>270){
            weight = (float)(weight*0.65);
        }else if(weight>180){
            weight = (float)(weight*0.7);
        }
        // For 195 split across 2 matches, the factor is 195/2/100 = 0.975. With no match the sums
        // stay zero, so the result is all zeros.
        if(countlist>1) {
            weight = weight/countlist/100;
        }else{
            weight = weight/100;
        }
        for(int position = 0;position<shortnutrition.length;position++){
            shortnutrition[position]*=(weight);
            // Adds the scaled dish values into the shared day totals that checkhealthy also uses.
            nutrions[position]+=shortnutrition[position];
        }
        if(c!=null)c.close();
        return shortnutrition;
    }

}
