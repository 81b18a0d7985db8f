/*
 * Fetches a URL by HTTP GET and parses the whole body as JSON, either an array or an object. Both
 * public methods share the private get, and they turn every failure into a printed stack trace and
 * a null result.
 */
package fr.lansarix.totalgonflage;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a web service's JSON answer by HTTP GET. Both methods give null when the service cannot be
 * reached or does not answer JSON of that kind.
 */
public class JSONParser {

	public JSONArray getJSONFromUrl(String url) {
		try {
			// Any failure ends here, whether a network error, a body that is not JSON, or an
			// object where an array was expected.
			return new JSONArray(get(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public JSONObject getJSONObjectFromUrl(String url) {
		try {
			return new JSONObject(get(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private String get(String url) throws Exception {
		// Each call builds a new client, so nothing carries over between requests.
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = httpclient.execute(new HttpGet(url));
		// The body is read as UTF-8 whatever the response status, so an error page still reaches
		// the parse and gives null there.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
