package com.alvavex.svenbenny.applib.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.applib.events.NetworkConnectivityEvent;
import com.alvavex.svenbenny.serviceplus.BackendStandIn;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GcmRegistrarTest {
    public static class ScreenActivity extends Activity implements AppConstants {
    }

    Application app;
    BackendStandIn standIn;
    FulfillmentService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        standIn = BackendStandIn.start();
        service = Robolectric.buildService(FulfillmentService.class).create().get();
        BackendStandIn.await(() -> service.appConfigLoaded);
        // Any bindService for FulfillmentService gets this instance's binder, so the registrar
        // talks to the service built here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FulfillmentService.class), service.onBind(null));
        // the backend is down until the test brings it up
        standIn.stop();
        // The singleton keeps its state across tests.
        GcmRegistrar.getInstance().serviceBound = false;
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    void backendUp() throws Exception {
        standIn = BackendStandIn.start();
    }

    String registered() {
        // Null until the backend has stored an id for this device's uuid.
        return standIn.backend.devices.get(service.getDeviceUuid());
    }

    @Test
    public void aFailedRegistrationOfTheFetchedIdIsRetried() throws Exception {
        final GcmRegistrar registrar = GcmRegistrar.getInstance();
        Robolectric.buildActivity(ScreenActivity.class).setup();
        // the fetched id is stored and was sent to the backend that is down
        BackendStandIn.await(() -> registrar.serviceBound && !app.getSharedPreferences(GcmRegistrar.PREF_REG_ID,
                Context.MODE_PRIVATE).getString(GcmRegistrar.PROPERTY_REG_ID, "").isEmpty());
        String id = registrar.registrationId;
        backendUp();
        BackendStandIn.await(() -> {
            // Each poll advances the main looper clock by ten seconds so that delayed retries can
            // run, until the backend holds an id.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return registered() != null;
        });
        assertEquals(id, registered());
    }

    @Test
    public void aScreenStoppedBeforeTheServiceConnectedUnbindsItAndNoScreenIgnoresTheNetwork() {
        // Stores an id tagged with the current app version before any screen starts.
        app.getSharedPreferences(GcmRegistrar.PREF_REG_ID, Context.MODE_PRIVATE).edit()
                .putString(GcmRegistrar.PROPERTY_REG_ID, "stored-id")
                .putInt(GcmRegistrar.PROPERTY_APP_VERSION, GcmRegistrar.getAppVersion(app)).commit();
        int connections = shadowOf(app).getBoundServiceConnections().size();
        Robolectric.buildActivity(ScreenActivity.class).create().start().stop();
        // A screen stopped before the connection arrives leaves no extra bound connection behind.
        assertEquals(connections, shadowOf(app).getBoundServiceConnections().size());

        // a screen started, another one gone: the network's return registers nothing
        Robolectric.buildActivity(ScreenActivity.class).create().start();
        Robolectric.buildActivity(ScreenActivity.class).create().destroy();
        NetworkConnectivityEvent back = new NetworkConnectivityEvent();
        back.hasConnection = true;
        // Nothing is asserted: the call only has to return without error.
        GcmRegistrar.getInstance().onEvent(back);
    }

    @Test
    public void withoutNetworkTheIdIsRegisteredOnceTheNetworkReturns() throws Exception {
        app.getSharedPreferences(GcmRegistrar.PREF_REG_ID, Context.MODE_PRIVATE).edit()
                .putString(GcmRegistrar.PROPERTY_REG_ID, "stored-id")
                .putInt(GcmRegistrar.PROPERTY_APP_VERSION, GcmRegistrar.getAppVersion(app)).commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the device counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ScreenActivity.class).setup();
        // Waits until the service is bound and a receiver for connectivity changes is registered.
        BackendStandIn.await(() -> GcmRegistrar.getInstance().serviceBound && !shadowOf(app)
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
        backendUp();

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast reports a connected wifi network; the stored id then reaches the backend.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        BackendStandIn.await(() -> registered() != null);
        assertEquals("stored-id", registered());
    }
}
