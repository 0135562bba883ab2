/*
 * Sends blocking HTTP GET requests to the account server and returns the body as one string, with
 * "-1" for any failure. back_boolean and back_string both delegate to getResponse, which creates a
 * new DefaultHttpClient on each call.
 */
package tiantian.healthy.zother.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PeopleHttp {

	public String getResponse(String uri) {
		HttpGet httpGet = new HttpGet(uri);
		HttpClient hc = new DefaultHttpClient();
		String result = "";
		// Makes up to three attempts, but only a non-200 status leads to another try. An I/O or
		// protocol exception returns "-1" at once.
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
						// Lines are joined without separators, so a multi-line body loses its line
						// breaks.
						result += readline;
					}
					is.close();
					br.close();
					return result;
				}
			} catch (ClientProtocolException e) {
				return "-1";
			} catch (IOException e) {
				return "-1";
			}
		}
		return "-1";
	}

	public boolean back_boolean(String uri) {
		String result = getResponse(uri);
		// Any '-' anywhere in the reply means false, which covers "-1" and negative codes such as
		// "-11".
		if (result.contains("-")) {
			return false;
		} else {
			return true;
		}
	}

	public String back_string(String uri) {
		return getResponse(uri);
	}

}
