/*
 * Sends a form-encoded POST to a configured address and fetches the same address by GET, turning
 * each reply body into a status code. setUrl must be called before either request, and setMessage
 * before the POST, since they read the url and message fields. Each request sets the shared status
 * field, which getStatus returns: 200 or 404 when that text appears in the body, otherwise -1.
 */
package com.fenrinix.beacon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ApnClient {

	private String errorMessage = "";
	InputStream inputStream = null;
	private String appName = "Beacon";
	private String url = "";
	private String message = "";
	private String authToken = "";
	private String accountId = "";
	private String deviceName = "";
	private String lastError = "";
	/**
	 * Starts at -1 and is set back to -1 whenever a reply holds neither code or a request throws,
	 * so it never keeps an earlier success.
	 */
	private int status = -1;

	public final boolean sendApnMessage(String apn) {
		boolean result = true;
		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(url);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("APNMsg", message));
			// The type field is sent only for a non-empty value; null or an empty string posts the
			// message alone.
			if (apn != null && apn.length() > 0) {
				nameValuePairs.add(new BasicNameValuePair("APNType", apn));
			}
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);

			String output = EntityUtils
					.toString(response.getEntity(), "UTF-8");
			// A plain substring test on the body: a body holding both "200" and "404" counts as
			// 200 because that is tested first. A 404 still returns true; only a body with neither
			// code, or an exception, gives false.
			if (output.indexOf("200") >= 0)
				this.status = 200;
			else if (output.indexOf("404") >= 0)
				this.status = 404;
			else {
				this.status = -1;
				result = false;
			}

		} catch (Exception e) {
			this.status = -1;
			result = false;
		}
		return result;
	}

	public final boolean fetchStatus() {
		boolean success = true;
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			// This local shadows the field of the same name, which supplies the address string.
			URL url = new URL(this.url);
			connection = (HttpURLConnection) url.openConnection();
			connection.setReadTimeout(10000);
			connection.setConnectTimeout(15000);
			connection.setRequestMethod("GET");
			connection.connect();
			reader = new BufferedReader(new InputStreamReader(connection
					.getInputStream()));
			String line = null;
			StringBuffer buffer = new StringBuffer("");
			String newLine = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				buffer.append(line + newLine);
				
			}
			line = buffer.toString();
			if (line != null) {
				if (line.indexOf("200") >= 0)
					this.status = 200;
				else if (line.indexOf("404") >= 0)
					this.status = 404;
				else {
					this.status = -1;
					success = false;
				}
			}
		} catch (Exception e) {
			// Only this method records the exception text; sendApnMessage drops it.
			this.errorMessage = e.getMessage();
			this.status = -1;
			success = false;
		} finally {
			// The connection is released before the reader is closed; a failure while closing is
			// printed and does not change the result.
			if (connection != null) {
				connection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return success;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final int getStatus() {
		return status;
	}
}
