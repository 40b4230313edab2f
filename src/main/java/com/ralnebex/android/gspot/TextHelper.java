package com.ralnebex.android.gspot;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class TextHelper {

	// The body of the response as text; "" when there is no response or it can't be read
	public static String GetText(HttpResponse response) {
		try {
			return EntityUtils.toString(response.getEntity());
		} catch (Exception ex) {
			return "";
		}
	}
}
