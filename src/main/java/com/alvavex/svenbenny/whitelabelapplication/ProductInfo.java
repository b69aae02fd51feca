package com.alvavex.svenbenny.whitelabelapplication;

import android.text.TextUtils;
import android.util.Pair;
import android.util.Xml;

import com.alvavex.svenbenny.mibkit.services.download.MIBDownloadService;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.xmlpull.v1.XmlPullParser;

/**
 * A product of the catalog: an issue (productType 0) or a subscription (productType 1). State:
 * 0 for sale, 1 owned, 2 downloading, 3 queued, 4 downloaded, 5 unpacking, 99 failed. Changes of
 * state and progress are told to the registered ProductProgressListeners.
 */
public final class ProductInfo {

	public long id;
	public int productType;
	public int state;
	/** 0 for sale, 1 owned. */
	public int ownershipState;
	public String title;
	public String description;
	/** The issue folder. */
	public String path;
	public String downloadUrl;
	public int contentVersion;
	public boolean downloadDisabled;
	public String storeProductId;
	/** The price text of the purchase button; null until the store tells it. */
	public String purchaseLabel;
	public List<String> previewImages;
	public boolean favorite;
	private long downloadedBytes;
	private long totalBytes;
	private final Set<ProductProgressListener> listeners = new CopyOnWriteArraySet<ProductProgressListener>();

	public ProductInfo(long id, int productType) {
		this.id = id;
		this.productType = productType;
	}

	/**
	 * An issue that lies in the given folder; its id is the folder name, or -1 when that is not a
	 * number, its title the name its export.xml gives.
	 */
	public ProductInfo(File folder) {
		this(TextUtils.isDigitsOnly(folder.getName()) ? Long.parseLong(folder.getName()) : -1, 0);
		title = readName(folder);
		path = folder.getAbsolutePath();
		ownershipState = 1;
		state = MIBDownloadService.isDownloaded(path) ? 4 : 1;
	}

	/** The name attribute of the folder's export.xml, or else the folder's name. */
	static String readName(File folder) {
		try (FileInputStream in = new FileInputStream(new File(folder, "export.xml"))) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			parser.nextTag();
			String name = parser.getAttributeValue(null, "name");
			return name != null ? name : folder.getName();
		} catch (Exception e) {
			return folder.getName();
		}
	}

	/** "subscription" gives 1, any other featured content type 0. */
	public static int parseVariant(String type) {
		return "subscription".equals(type) ? 1 : 0;
	}

	public boolean isOwned() {
		return ownershipState == 1;
	}

	public void addListener(ProductProgressListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ProductProgressListener listener) {
		listeners.remove(listener);
	}

	public void setState(int state) {
		this.state = state;
		for (ProductProgressListener l : listeners) {
			l.refresh();
		}
	}

	/** A product that is no longer owned goes back on sale; one that becomes owned can be downloaded. */
	public void setOwnershipState(int ownershipState) {
		this.ownershipState = ownershipState;
		setState(ownershipState == 0 ? 0 : (state == 0 ? 1 : state));
	}

	public void setPurchased(boolean purchased) {
		setOwnershipState(purchased ? 1 : 0);
	}

	/** Unpacked entries (chapters) of the total. */
	public void setProgress(int done, int total) {
		for (ProductProgressListener l : listeners) {
			l.onProgressChanged(done, total);
		}
	}

	/** Downloaded bytes of the total. */
	public void updateProgress(long downloaded, long total) {
		downloadedBytes = downloaded;
		totalBytes = total;
		for (ProductProgressListener l : listeners) {
			l.updateProgress(downloaded, total);
		}
	}

	public Pair<Long, Long> getDownloadProgress() {
		return new Pair<Long, Long>(downloadedBytes, totalBytes);
	}
}
