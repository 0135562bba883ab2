/*
 * Integer constants giving fixed positions 0 to 22 for a food row's fields: name, edible part,
 * energy, protein, fat, water, fibre, vitamins, sodium, calcium, iron, cholesterol, grouping
 * fields, image path and id. The subclasses inherit these positions and add only table names.
 */
package tiantian.healthy.tables;

/**
 * 食物信息基表
 *
 */

public class foodbase {


	/***food base data*/
	public static final int Index_name =0;
	public static final int Index_part =1; //*可食部
	public static final int Index_enegy =2;
	public static final int Index_protain =3;
	public static final int Index_fat=4;
	public static final int Index_co=5;
	public static final int Index_water=6;
	public static final int Index_df=7;

	/**
	 * Positions 8 to 17 follow straight after the macronutrients, with no gap before the grouping
	 * fields.
	 */
	public static final int Index_vb1=8;
	public static final int Index_vb2=9;
	public static final int Index_vpp=10;
	public static final int Index_vc =11;
	public static final int Index_ve =12;

	public static final int Index_na=13;
	public static final int Index_ca =14;

	public static final int Index_fe=15;
	public static final int Index_cholesterin=16;
	public static final int Index_va=17;

	public static final int Index_classfys=18;       //文件夹
	public static final int Index_classfy=19;
	public static final int Index_folder=20;             // 值之前的大类 主菜 配菜 等
	public static final int Index_uri=21;                      //图片对应路径
	public static final int Index_id=22;

}
