package com.mivorio.dev518376.app501060;

import com.bumptech.glide.request.Request;

/**
 * Keeps the Glide request of a target that keeps none itself.
 */
public class RequestHolder {
	private Request request;

	public void setRequest(Request request) {
		this.request = request;
	}

	public Request getRequest() {
		return request;
	}
}
