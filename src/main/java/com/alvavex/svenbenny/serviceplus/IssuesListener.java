package com.alvavex.svenbenny.serviceplus;

import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusIssue;

import java.util.List;

/**
 * Receives the issues once they have loaded.
 */
public interface IssuesListener {

	public void onIssuesLoaded(List<ServicePlusIssue> issues);
}
