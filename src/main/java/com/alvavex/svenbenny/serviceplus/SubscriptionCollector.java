package com.alvavex.svenbenny.serviceplus;

import java.util.List;

/**
 * Gathers result lists into the shared collection and hands it to the listener on completion.
 */
public final class SubscriptionCollector extends e.i {
  final FulfillmentService service;

  final IssuesListener listener;

  final List collected;

  public SubscriptionCollector(FulfillmentService service, IssuesListener listener, List collected) {
    this.service = service;
    this.listener = listener;
    this.collected = collected;
  }

  @Override
  public void a(Object result) {
    List lsp = (List)result;
    collected.addAll(lsp);
  }

  /**
   * Errors are ignored; completion still reports whatever was collected.
   */
  @Override
  public void a(Throwable e) {

  }

  @Override
  public void a() {
    listener.onIssuesLoaded(collected);
  }
}
