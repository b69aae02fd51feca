// Stand-in for the Localytics SDK's session listener interface.
package com.localytics.sdk;

import java.util.Map;

/**
 * Callbacks around a session opening and closing, and event tagging.
 */
interface SessionListener {
    void sessionWillOpen(boolean loggingEnabled, boolean locationMonitoringEnabled, boolean pushRegistered);

    void sessionDidOpen(boolean loggingEnabled, boolean locationMonitoringEnabled, boolean pushRegistered);

    void sessionWillClose();

    void didTagEvent(String event, Map<String, String> attributes, long customerValueIncrease);
}
