package com.alvavex.svenbenny.serviceplus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.alvavex.svenbenny.mibkit.services.download.MIBDownloadService;

/**
 * Binder that hands the bound FulfillmentService to a client in the same process.
 */
public final class ServiceBinder extends Binder {

	public final FulfillmentService service;
	/** The same service, for the issue and subscription listeners. */
	public final FulfillmentService issueService;
	public final FulfillmentService subscriptionService;

	public ServiceBinder(FulfillmentService service) {
		super();
		this.service = service;
		this.issueService = service;
		this.subscriptionService = service;
	}

	/**
	 * Binds the download service for the client: message 1 carries its DownloadBinder as obj once
	 * bound, message 0 tells that it went away.
	 */
	public final void bindDownloadService(final Messenger client) {
		service.bindService(new Intent(service, MIBDownloadService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				send(client, Message.obtain(null, 1, binder));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				send(client, Message.obtain(null, 0));
			}
		}, Context.BIND_AUTO_CREATE);
	}

	static void send(Messenger client, Message message) {
		try {
			client.send(message);
		} catch (RemoteException e) {
			// the client is gone
		}
	}
}
