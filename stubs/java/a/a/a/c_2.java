// Stand-in for EventBus under its obfuscated name a.a.a.c_2; hands on to the served
// de.greenrobot.event.EventBus.getDefault(), the bus the app also uses by its real name.
package a.a.a;

import de.greenrobot.event.EventBus;

public final class c_2 {
    private static final c_2 INSTANCE = new c_2();

    /** getDefault */
    public static c_2 a() {
        return INSTANCE;
    }

    /** register */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** isRegistered */
    public boolean b(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    /** unregister */
    public void c(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** post */
    public void d(Object event) {
        EventBus.getDefault().post(event);
    }
}
