// Stand-in for the Localytics SDK's listener dispatcher: calls the named method with the given
// signature on each listener of the session manager that has it.
package com.localytics.sdk;

import java.lang.reflect.Method;

abstract class ListenerDispatcher {
    final SessionManager manager;

    ListenerDispatcher(SessionManager manager) {
        this.manager = manager;
    }

    void dispatch(String name, Class<?>[] types, Object[] args) {
        for (Object listener : manager.listeners) {
            try {
                Method method = listener.getClass().getMethod(name, types);
                method.setAccessible(true);
                method.invoke(listener, args);
            } catch (ReflectiveOperationException e) {
                // listener without this callback
            }
        }
    }
}
