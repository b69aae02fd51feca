/*
 * Implements `SessionListener` by forwarding each callback to the inherited `dispatch`. Each call
 * passes a listener method name, the parameter types and the argument values. Every method is
 * `synchronized`, so callbacks are forwarded one at a time per instance. The constructor is
 * private, so instances are created only within this class.
 */
package com.localytics.sdk;

import java.util.Map;

final class SessionListenerProxy extends ListenerDispatcher implements SessionListener
{
  final SessionManager host;

  private SessionListenerProxy(final SessionManager targetSessionManager)
  {
    super(targetSessionManager);
    host = targetSessionManager;
  }

  @Override
  public final synchronized void sessionWillOpen(final boolean loggingEnabled, final boolean locationMonitoringEnabled, final boolean pushRegistered)
  {
    // Types are given as primitive `boolean.class` while the values are autoboxed `Boolean`s, so
    // both arrays must stay in matching order.
    dispatch("localyticsSessionWillOpen", new Class[] { boolean.class, boolean.class, boolean.class }, new Object[] { loggingEnabled, locationMonitoringEnabled, pushRegistered });
  }

  @Override
  public final synchronized void sessionDidOpen(final boolean loggingEnabled, final boolean locationMonitoringEnabled, final boolean pushRegistered)
  {
    dispatch("localyticsSessionDidOpen", new Class[] { boolean.class, boolean.class, boolean.class }, new Object[] { loggingEnabled, locationMonitoringEnabled, pushRegistered });
  }

  @Override
  public final synchronized void sessionWillClose()
  {
    // A callback with no arguments passes `null` for both the type array and the value array.
    dispatch("localyticsSessionWillClose", null, null);
  }

  @Override
  public final synchronized void didTagEvent(final String event, final Map<String, String> attributes, final long customerValueIncrease)
  {
    // `customerValueIncrease` is typed as primitive `long`, not `Long`.
    dispatch("localyticsDidTagEvent", new Class[] { String.class, Map.class, long.class }, new Object[] { event, attributes, customerValueIncrease });
  }
}
