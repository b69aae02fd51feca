// Stand-in for the Localytics SDK's session manager: the listeners that session callbacks go to.
package com.localytics.sdk;

import java.util.ArrayList;
import java.util.List;

class SessionManager {
    final List<Object> listeners = new ArrayList<>();
}
