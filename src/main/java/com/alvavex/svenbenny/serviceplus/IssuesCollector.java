/*
 * An RxJava subscriber that gathers each issue batch from loadIssues into one shared list. It
 * reports the list once, on completion or on the first error, to the IssuesListener.
 */
package com.alvavex.svenbenny.serviceplus;

import java.util.List;

public final class IssuesCollector extends rx.Subscriber {
  final FulfillmentService service;

  final IssuesListener listener;

  final List collected;

  public IssuesCollector(FulfillmentService service, IssuesListener listener, List collected) {
    this.service = service;
    this.listener = listener;
    this.collected = collected;
  }

  @Override
  public void onNext(Object result) {
    // Each batch is a list of issues, so it is flattened into the collected list in arrival order.
    collected.addAll((List)result);
  }

  /**
   * Errors are ignored; an error ends the requests, so it reports whatever was collected.
   */
  @Override
  public void onError(Throwable e) {
    listener.onIssuesLoaded(collected);
  }

  @Override
  public void onCompleted() {
    listener.onIssuesLoaded(collected);
  }
}
