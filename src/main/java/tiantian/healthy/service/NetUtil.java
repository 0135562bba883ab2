/*
 * Plain static holders shared between BgroundService's worker threads and any code that reads
 * them.
 */
package tiantian.healthy.service;

import java.util.ArrayList;
import java.util.HashMap;

public class NetUtil {
	         
	        //文章
	        public static String[] mylikes = null;
	        /**
	         * Holds one reply per mycare row, filled in row order by BgroundService.getLikes.
	         */
	        public static String[] likes = null;
	        public static String[] mylistLikes = null;
			public static ArrayList<String[]> list = new ArrayList<String[]>();   //放置mylist
			public static HashMap<String, String> photos = new HashMap<String, String>();//文章缓存		
			
	        //我的喜欢
			public static ArrayList<String[]> listnews = new ArrayList<String[]>();
}
