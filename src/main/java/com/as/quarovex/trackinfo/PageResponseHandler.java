/*
 * Response handler for the HTTP client that reads the whole response entity into one String.
 */
package com.as.quarovex.trackinfo;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Returns the body of a search page as text, or null when the response has none.
 */
class PageResponseHandler implements ResponseHandler<String> {
	final ImageSearcher.SearchTask task;

	PageResponseHandler(ImageSearcher.SearchTask task) {
		this.task = task;
	}

	@Override
	public String handleResponse(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		// EntityUtils.toString uses the charset the entity declares. An IOException while reading
		// propagates to the caller of handleResponse.
		return entity == null ? null : EntityUtils.toString(entity);
	}
}
