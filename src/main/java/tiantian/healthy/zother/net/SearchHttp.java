/*
 * Sends GET requests to the food server and returns the reply body, or "error" on failure. The
 * server base comes from the healthy.foodcloud system property. Each request method builds one
 * endpoint URL from Uri_Search and passes it to getResponse, and DataConnect then splits the
 * returned text.
 */
package tiantian.healthy.zother.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SearchHttp {
	String Uri_Search = System.getProperty("healthy.foodcloud", "http://203.0.113.20:8080/ofo/rs/phone/");

	public String getResponse(String uri) {
		HttpGet httpGet = new HttpGet(uri);
		HttpClient hc = new DefaultHttpClient();
		String result = "";
		// Retries only on a non-200 status, for at most three attempts. An exception ends the call
		// with "error" immediately.
		for (int i = 0; i < 3; i++) {
			try {
				HttpResponse ht = hc.execute(httpGet);

				if (ht.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity he = ht.getEntity();
					InputStream is = he.getContent();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is));
					String readline = "";
					while ((readline = br.readLine()) != null) {
						result += readline;
					}
					is.close();
					br.close();
					return result;
				}
			} catch (ClientProtocolException e) {
				return "error";
			} catch (IOException e) {
				return "error";
			}
		}
		return "error";
	}

	/**
	 * Encodes each element in place, so the caller's array is changed. senddb needs at least 11
	 * entries: entries 0-4 and 8-10 are sent, and entries 5-7 are replaced by fixed values.
	 */
	public String sendDb(String[] senddb) {
		try {
			for (int i = 0; i < senddb.length; i++)
				senddb[i] = URLEncoder.encode(senddb[i], "UTF-8");
		} catch (Exception e) {

		}
		String uri = Uri_Search
				+ "addFood?"
				+ "name="
				+ senddb[0]
				+ "&carbohydrate="
				+ senddb[1]
				+ "&consumption="
				+ senddb[2]
				+ "&energy="
				+ senddb[3]
				+ "&fat="
				+ senddb[4]
				+ "&remark="
				+ "sds"
				+ "&uploader="
				+ "55"
				+ "&usedArea="
				+ "ss"
				+ "&usedCount="
				+ senddb[8]
				+ "&protein="
				+ senddb[9]
				+ "&weight="
				+ senddb[10];
		return getResponse(uri);
	}

	public String getDataList(String foodid) {
		String uri = Uri_Search + "getFoodInfo?" + "foodId=" + foodid;
		return getResponse(uri);
	}

	public String getFoodnameList(int classfy, int pageindex) {
		// Page size is fixed at 50 items. The categoryId is whatever DataConnect already mapped.
		String uri = Uri_Search + "getFoodByCategory?" + "categoryId="
				+ classfy + "&pageIndex=" + pageindex + "&pageSize=" + 50;
		return getResponse(uri);
	}

	public String getSearchnameList(String searchlistname, int pageindex) {
		String uri = "";
		// An empty name returns "error" without sending a request, and DataConnect turns that into
		// null.
		if (searchlistname.length() < 1) {
			return "error";
		} else {
			try {
				uri = Uri_Search + "searchFoodByName?" 
						+ "name="
						+ URLEncoder.encode(searchlistname,"UTF-8")
						+ "&pageIndex=" + pageindex+"&pageSize=" + 50;
			} catch (Exception e) {
				
			}
			return getResponse(uri);
		}
	}
}
