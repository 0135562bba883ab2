/*
 * Estimates a food's energy per 100g and its main nutrient from the colours in a photo. handle
 * samples the central half of the bitmap and counts pixels into colour classes. It weights each
 * class share by a fixed calorie figure into the static enegy and turns that into a high, medium
 * or low label. It then counts how many colour groups are large, keeps the nutrient text of the
 * largest in shows2, and drops the estimate when too few groups appear. Callers get the label as
 * the return value and must read enegy and shows2 afterwards.
 */
package tiantian.healthy.ill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapHandle {
	public static String debugstr="";
	public static String shows2="";
	public static String handle(Context context,Bitmap mBitmap){
		String shows="";
		if(mBitmap!=null){
			int red=0;
			int green=0;
			int blue=0;
			int darkorag=0;
			int orag_gr=0;
			int zi_rb=0;
			int bluesky_bg=0;
			int white=0;
			int black=0;
			int darkred=0;
			int range=8;
			// The window runs from a quarter to three quarters of each side, using every second
			// column. For a 400x300 image that is 100 columns times 150 rows, or 15000 samples.
			int start=mBitmap.getWidth()/4;
			int end=(mBitmap.getWidth()/4)*3;
			int start2=mBitmap.getHeight()/4;
			int end2=(mBitmap.getHeight()/4)*3;
			int centerx=mBitmap.getWidth()/2;
			int centery=(mBitmap.getHeight()-150)/2;
			int midlen=(centerx+centery)/2;
			
		    int redmm;
			int greenmm;
			int bluemm;
			int i=midlen*midlen;
			// sample the central part of the image and count pixels by colour class
			for(int x=start;x<end;x+=2){
				for(int j=start2;j<end2;j++){
					int color = mBitmap.getPixel(x, j);
						redmm = Color.red(color);
						greenmm = Color.green(color);
						bluemm = Color.blue(color);
						
						// The tests are independent, so one pixel can count in several classes and
						// total counts class hits, not pixels. For example, (200,180,100) counts
						// as both darkorag and red.
						if((redmm<55 )&& greenmm<55 &&bluemm<55&&Math.abs(redmm-greenmm)<40&&Math.abs(redmm-bluemm)<40&&Math.abs(greenmm-bluemm)<40)
							black++;
						if((redmm>200 )&& greenmm>200 &&bluemm>200&&Math.abs(redmm-greenmm)<40&&Math.abs(redmm-bluemm)<40&&Math.abs(greenmm-bluemm)<40)
							white++;
						if((bluemm>greenmm+55 && redmm>greenmm+55&&Math.abs(bluemm-redmm)<30))
							zi_rb++;
						// Yellow-orange pixels split at a 75 margin over blue: above it they count
						// as darkorag, otherwise as orag_gr.
						if((greenmm>bluemm+40&&redmm>bluemm+40&&Math.abs(greenmm-redmm)<30)){
							if((greenmm>bluemm+75&&redmm>bluemm+75))
							 darkorag++;
							else
							 orag_gr++;
					     }
						if((redmm>greenmm+55&& bluemm>greenmm+55&&Math.abs(redmm-bluemm)<30))
							bluesky_bg++;
				
						if((redmm>greenmm+range)&&(redmm>bluemm+range)){
							// A reddish pixel counts as darkred only when red leads green by more
							// than 20 and green leads blue by more than 20.
							if((redmm>greenmm+20)&&(greenmm>bluemm+20))
								darkred++;
							else
								red++;
						}
						if((greenmm>redmm+range)&&(greenmm>bluemm+range))
							green++;
						if((bluemm>greenmm+range)&&bluemm>redmm+range)
					    	blue++;
					
				}
			}
			int total=red+green+blue+darkorag+white+black+darkred+orag_gr+zi_rb;
			
			// weighted estimate of calories per 100g from the colour shares
			enegy=(int) ((( (double)red/(total+0.01))*125)+((double)darkred/(total+0.01))*260+((double)darkorag/(total+0.01))*148+
					((double)white/(total+0.01))*135+((double)black/(total+0.01))*124+((double)green/(total+0.01))*40+((double)orag_gr/(total+0.01))*122+((double)zi_rb/(total+0.01))*90+((double)blue/(total+0.01))*45);
			
			// The +0.01 keeps the weights finite when total is 0, which gives 0 and the
			// unrecognised label. An all-red sample gives about 124.99, cast to 124, which is
			// medium. An all-darkred sample gives 259, which is high, and an all-green one gives
			// 39, which is low.
			if(enegy>=135){
				shows="高热量( "+enegy+"kal/100g)";
					
			}else if(enegy>80){
				shows="中等热量( "+enegy+"kal/100g)";		
			}else if(enegy<1)
				shows="无法识别";
			else shows="低热量 ("+enegy+"kal/100g)";
			int classfys=0;
			String contains="";
			float max=0;
			
			// Each colour group over about 5 or 6 percent counts as a food class. The largest
			// group picks the nutrient text. If total is 0 these divisions give infinity and every
			// group passes; such an image is then given no class below.
			if((red+darkred+0.1)/total>0.05){
				classfys++;
				max=(float) (red+darkred+0.1)/total;
				contains="富含维生素及微量元素";
			}
			// Comparisons use a strict <, so on a tie the group checked earlier keeps the nutrient
			// text.
			if((green+0.1)/total>0.06){
				classfys++;	
				if(max<(green+0.1)/total){
					max=(float) (green+0.1)/total;
					contains="富含维生素c 钙，膳食纤维";
				}
			}
			if((blue+0.1)/total>0.06){
				classfys++;	
				if(max<(blue+0.1)/total){
					max=(float) (blue+0.1)/total;
					contains="富含微量元素";
				}
			}
			
			if((white+0.1)/total>0.06){
			   classfys++;
			   if(max<(white+0.1)/total){
					max=(float) (white+0.1)/total;
					contains="富含蛋白质";
			   }
			}
			if((darkorag+orag_gr+0.1)/total>0.05){
				classfys++;	
				if(max<(darkorag+orag_gr+0.1)/total){
					max=(float) (darkorag+orag_gr+0.1)/total;
					contains="富含维生素c 蛋白质";
				}
			}
			
			if((black+0.1)/total>0.05){
				classfys++;	
				if(max<(black+0.1)/total){
					 max=(float) (black+0.1)/total;
					contains="富含钙 铁 磷  维生素b";
				}
			}
			debugstr="dark"+darkred+"orag"+darkorag+"darkora"+orag_gr+"red,"+red+"blue,"+blue+"green,"+green+"white,"+white+"black,"+black+"clsas:"+classfys;
			 
			debugstr="";
			if(total==0)
				classfys=0;
			// With three or more groups the text of the largest group is shown. With exactly two
			// the text is blank but the energy label stays. With one or none enegy becomes -1 and
			// the label reads as unrecognised.
			if(classfys>3){
			 	shows2=contains;
			}else if(classfys>2){
			    shows2=contains;
			}else if(classfys>1){
				shows2="";
			}else {
				shows2="";
				enegy=-1;
				shows="无法识别";
			}
		}else shows="";
		
		// A null bitmap returns an empty label and leaves enegy and shows2 as they were.
		return shows;
				
		
	}
	/**
	 * -1 means no current estimate.
	 */
	public static int enegy=-1;
}
