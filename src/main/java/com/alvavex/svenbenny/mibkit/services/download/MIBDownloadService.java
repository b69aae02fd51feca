package com.alvavex.svenbenny.mibkit.services.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Xml;

import com.alvavex.svenbenny.mibkit.events.DownloadVerticalEvent;
import com.alvavex.svenbenny.mibkit.events.VerticalDownloadListenerEvent;
import com.alvavex.svenbenny.mibkit.utils.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import de.greenrobot.event.EventBus;

/**
 * <p>Downloads issues file by file from the server (or through the system DownloadManager),
 * tells the callbacks, listeners and the notifier about them, and keeps its queue across
 * restarts.</p>
 *
 * <p>Status codes: 0 done, 1 error, 3 issue contents not available, 4 cancelled, 5 contents
 * changed or not unpackable, 6 cancelled by the user, 7 network error, 8 unhandled HTTP answer
 * (e.g. a file missing on the server), 9 data error, 10-14 DownloadManager errors (redirects,
 * space, device, resume, file exists; 11 also when the free space is too small).</p>
 *
 */
public final class MIBDownloadService extends Service {
  private static final String PREFERENCES = "MIBDownloadService";
  private static final String MARKER = ".downloaded";

  /** Issue tasks and callbacks are kept by the issue url without its query (the session token) **/
  public final Map<String, IssueDownloadTask> issueTasks = new IssueUrlMap<>();
  final Map<String, Collection<DownloadCallback>> callbacks = new IssueUrlMap<>();
  final Collection<DownloadCallback> globalCallbacks = new CopyOnWriteArraySet<>();
  public final Collection<DownloadListener> listeners = new CopyOnWriteArraySet<>();
  /** Listeners of vertical downloads, by issue url and vertical folder **/
  private final Map<String, Collection<DownloadListener>> verticalListeners = new ConcurrentHashMap<>();
  /** Vertical downloads asked for outside of an issue download, by issue url and vertical folder **/
  private final Map<String, DownloadFutureTask> verticalTasks = new ConcurrentHashMap<>();
  private final Map<String, IssueContents> contents = new ConcurrentHashMap<>();
  private final DownloadBinder binder = new DownloadBinder(this);
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  DownloadNotifier notifier;
  volatile boolean busy;
  private volatile boolean running;
  private boolean restored;
  private int lastPriority;
  private DownloadExecutor executor;

  @Override
  public void onCreate() {
    super.onCreate();
    executor = new DownloadExecutor(this, 1, 1, 0L, TimeUnit.SECONDS,
        new PriorityBlockingQueue<Runnable>());
    notifier = new IssueDownloadNotifier();
    EventBus.getDefault().register(this);
  }

  @Override
  public IBinder onBind(final Intent intent) {
    return binder;
  }

  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId) {
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    saveQueue();
    executor.shutdownNow();
    super.onDestroy();
  }

  public static String getBroadcastAction(final Context context) {
    return context.getPackageName() + ".DOWNLOAD_NOTIFICATION";
  }

  /**
   * A map by issue url that ignores the url's query: the app looks up by the bare url of a
   * product what it enqueued with its session token.
   */
  private static final class IssueUrlMap<V> extends ConcurrentHashMap<String, V> {
    @Override
    public V get(final Object url) {
      return super.get(withoutQuery((String) url));
    }

    @Override
    public V put(final String url, final V value) {
      return super.put(withoutQuery(url), value);
    }

    @Override
    public V remove(final Object url) {
      return super.remove(withoutQuery((String) url));
    }

    private static String withoutQuery(final String url) {
      final int query = url.indexOf('?');
      return query < 0 ? url : url.substring(0, query);
    }
  }

  /**
   * @return the url of a file inside the issue folder at url, keeping url's query
   */
  static String getFileUrl(final String url, final String path) {
    final int query = url.indexOf('?');
    final String folder = query < 0 ? url : url.substring(0, query);
    return folder + (folder.endsWith("/") ? "" : "/") + path + (query < 0 ? "" : url.substring(query));
  }

  public static boolean hasIssueFile(final String directory) {
    return new File(directory, "issue.xml").isFile();
  }

  /**
   * An issue is downloaded when its issue.xml is there and each of its verticals is marked.
   */
  public static boolean isDownloaded(final String path) {
    return path != null && hasIssueFile(path)
        && parseIssueFileList(new File(path, "issue.xml"), true).isEmpty();
  }

  public static boolean hasPartialDownload(final String path) {
    return path != null && new File(path).isDirectory() && !isDownloaded(path);
  }

  public static boolean isVerticalDownloaded(final String issuePath, final String verticalId) {
    return new File(issuePath, "verticals" + File.separator + verticalId + File.separator + MARKER).exists();
  }

  public static boolean hasFreeSpace(final String path, final long bytes) {
    return new File(path).getUsableSpace() >= bytes;
  }

  /**
   * @param issueFile The issue.xml of an issue
   * @param skipDownloaded Leave out the verticals already marked as downloaded
   * @return the folders of the issue's verticals ("verticals/&lt;id&gt;") in reading order
   */
  public static List<String> parseIssueFileList(final File issueFile, final boolean skipDownloaded) {
    final List<String> files = new ArrayList<>();
    try (InputStream in = new FileInputStream(issueFile)) {
      final XmlPullParser parser = Xml.newPullParser();
      parser.setInput(in, null);
      for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
        if (type == XmlPullParser.START_TAG && "vertical".equals(parser.getName())) {
          final String id = parser.getAttributeValue(null, "id");
          if (!skipDownloaded || !isVerticalDownloaded(issueFile.getParent(), id)) {
            files.add("verticals/" + id);
          }
        }
      }
    } catch (IOException | XmlPullParserException e) {
      AppLogger.warn("MIBDownloadService", "Unable to read " + issueFile, e);
    }
    return files;
  }

  /**
   * Marks the vertical directories as downloaded.
   */
  public static void processVerticalDirectories(final File[] directories) {
    if (directories != null) {
      for (final File directory : directories) {
        try {
          new File(directory, MARKER).createNewFile();
        } catch (IOException e) {
          AppLogger.warn("MIBDownloadService", "Unable to mark " + directory, e);
        }
      }
    }
  }

  /**
   * @param next Give the issue a new priority above all others (the last asked for comes first)
   */
  final synchronized int getIssuePriority(final String url, final boolean next) {
    final IssueDownloadTask task = issueTasks.get(url);
    if (!next && task != null) {
      return task.priority;
    }
    return next ? ++lastPriority : lastPriority;
  }

  public final void addCallback(final String url, final DownloadCallback callback) {
    Collection<DownloadCallback> issueCallbacks = callbacks.get(url);
    if (issueCallbacks == null) {
      issueCallbacks = new CopyOnWriteArraySet<>();
      callbacks.put(url, issueCallbacks);
    }
    issueCallbacks.add(callback);
  }

  /**
   * Reads the listing of the issue folder on the server: one line per file, "size path".
   *
   * @return the issue's files, or null when the listing or its issue.xml is missing
   */
  final IssueContents loadIssueContents(final String url, final String userAgent) {
    IssueContents issueContents = contents.get(url);
    if (issueContents != null) {
      return issueContents;
    }
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(getFileUrl(url, "")).openConnection();
      connection.setRequestProperty("User-Agent", userAgent);
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      issueContents = new IssueContents();
      final BufferedReader reader = new BufferedReader(
          new InputStreamReader(connection.getInputStream(), "UTF-8"));
      String line;
      while ((line = reader.readLine()) != null) {
        final int space = line.indexOf(' ');
        if (space < 0) {
          continue;
        }
        final String name = line.substring(space + 1);
        final RemoteFile file = new RemoteFile(name, Long.parseLong(line.substring(0, space)));
        final int folderEnd = name.startsWith("verticals/") ? name.indexOf('/', 10) : -1;
        if ("issue.xml".equals(name)) {
          issueContents.issueFile = file;
        } else if ("export.xml".equals(name)) {
          issueContents.exportFile = file;
        } else if (folderEnd > 0) {
          final String folder = name.substring(0, folderEnd);
          ArrayList<RemoteFile> folderFiles = issueContents.filesByDirectory.get(folder);
          if (folderFiles == null) {
            folderFiles = new ArrayList<>();
            issueContents.filesByDirectory.put(folder, folderFiles);
          }
          folderFiles.add(file);
        } else if (name.indexOf('/') < 0) {
          issueContents.filesByName.put(name, file);
        } else {
          issueContents.extraFiles.add(file);
        }
      }
      reader.close();
    } catch (IOException | NumberFormatException e) {
      AppLogger.warn("MIBDownloadService", "Unable to list " + url, e);
      return null;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    if (issueContents.issueFile == null) {
      return null;
    }
    contents.put(url, issueContents);
    return issueContents;
  }

  final DownloadFutureTask enqueueIssueDownload(final String url, final String userAgent,
      final String downloadDir, final DownloadDoneListener listener, final int priority) {
    // The issue's own files come before the verticals of the same level
    return execute(new DownloadFutureTask(new PlainDownloadRunnable(this, url, userAgent, downloadDir,
        getCacheDir().getAbsolutePath(), listener), (long) priority << 32 | 0xffffffffL));
  }

  final DownloadFutureTask enqueueFileDownload(final String url, final String userAgent,
      final String downloadDir, final String fileName, final DownloadDoneListener listener,
      final long priority) {
    return execute(new DownloadFutureTask(new VerticalDownloadRunnable(this, url, userAgent, downloadDir,
        getCacheDir().getAbsolutePath(), fileName, listener), priority));
  }

  private DownloadFutureTask execute(final DownloadFutureTask task) {
    setRunning(true);
    executor.execute(task);
    return task;
  }

  /**
   * Called by the runnables for the bytes they receive; progress is told at most every 500 ms.
   */
  final void onBytesDownloaded(final DownloadRunnable runnable, final String fileName, final int count) {
    final IssueDownloadTask task = issueTasks.get(runnable.url);
    if (task != null) {
      task.downloadedBytes += count;
    }
    final long now = System.currentTimeMillis();
    if (now - runnable.lastProgressUpdate >= 500) {
      runnable.lastProgressUpdate = now;
      if (task != null) {
        onIssueProgress(runnable.url, task.downloadedBytes, task.totalBytes);
      }
      final Collection<DownloadListener> fileListeners = verticalListeners.get(runnable.url + " " + fileName);
      if (fileName != null && fileListeners != null) {
        for (final DownloadListener listener : fileListeners) {
          listener.onDownloadProgress(runnable.url, runnable.progress, runnable.totalSize);
        }
      }
    }
  }

  /**
   * Status of the issue's own files.
   */
  final void notifyStatus(final String url, final int status) {
    if (notifier != null) {
      notifier.onDownloadStatus(this, new DownloadEvent(0, url), status);
    }
  }

  /**
   * Status of a vertical: 0 tells its listeners it can be shown, others that it failed.
   */
  final void notifyStatus(final String url, final String fileName, final int status) {
    final Collection<DownloadListener> fileListeners = verticalListeners.get(url + " " + fileName);
    if (fileListeners != null) {
      // Told on the main looper: after the message that asked for the vertical, even when it fails at once
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          for (final DownloadListener listener : fileListeners) {
            if (status == 0) {
              listener.onVerticalDownloaded(url);
            } else {
              listener.onDownloadFinished(url, status);
            }
          }
        }
      });
    }
    final IssueDownloadTask task = issueTasks.get(url);
    final IssueContents issueContents = contents.get(url);
    if (status == 0 && task != null && issueContents != null && notifier != null) {
      int done = 0;
      for (final String folder : issueContents.filesByDirectory.keySet()) {
        if (new File(task.downloadDir, folder + File.separator + MARKER).exists()) {
          done++;
        }
      }
      notifier.onDownloadProgress(this, new DownloadEvent(1, url, fileName),
          done, issueContents.filesByDirectory.size());
    }
    if (verticalTasks.remove(url + " " + fileName) != null) {
      saveQueue();
    }
  }

  final void onIssueProgress(final String url, final long progress, final long total) {
    for (final DownloadCallback callback : issueCallbacks(url)) {
      callback.onDownloadProgress(url, progress, total);
    }
    if (progress == 0 && total == -1 && notifier != null) {
      notifier.onDownloadStart(this, new DownloadEvent(0, url));
    }
  }

  final void onIssueFinished(final String url, final int status) {
    final IssueDownloadTask task = issueTasks.get(url);
    if (status == 6 && task != null) {
      // Cancelled by the user: the download is dropped
      org.apache.commons.io.FileUtils.deleteQuietly(new File(task.downloadDir));
    }
    for (final DownloadCallback callback : issueCallbacks(url)) {
      callback.onDownloadFinished(url, status);
    }
    if (notifier != null) {
      if (status == 4 || status == 6) {
        notifier.onDownloadCancelled(this, new DownloadEvent(0, url));
      } else {
        notifier.onDownloadStatus(this, new DownloadEvent(0, url), status);
      }
    }
  }

  final void onIssueSucceeded(final String url) {
    for (final DownloadCallback callback : issueCallbacks(url)) {
      callback.onDownloadFinished(url, 0);
    }
    for (final DownloadListener listener : listeners) {
      listener.onDownloadFinished(url);
    }
    if (notifier != null) {
      notifier.onDownloadFinished(this, new DownloadEvent(0, url));
    }
  }

  /**
   * Called on the main thread when the task of an issue has ended.
   */
  final void onIssueTaskDone(final String url) {
    issueTasks.remove(url);
    callbacks.remove(url);
    contents.remove(url);
    saveQueue();
    if (!hasActiveDownloads()) {
      setRunning(false);
      shutdown();
    }
  }

  private Collection<DownloadCallback> issueCallbacks(final String url) {
    final Collection<DownloadCallback> all = new ArrayList<>(globalCallbacks);
    final Collection<DownloadCallback> issueCallbacks = callbacks.get(url);
    if (issueCallbacks != null) {
      all.addAll(issueCallbacks);
    }
    return all;
  }

  final boolean hasActiveDownloads() {
    return !issueTasks.isEmpty() || !executor.getQueue().isEmpty() || !executor.activeTasks.isEmpty();
  }

  /**
   * While running the service is started, so it outlives its clients.
   */
  final void setRunning(final boolean running) {
    if (running && !this.running) {
      startService(new Intent(this, MIBDownloadService.class));
    }
    this.running = running;
  }

  /**
   * Saves the queue and stops the service once nothing runs.
   */
  final void shutdown() {
    saveQueue();
    if (!running) {
      stopSelf();
    }
  }

  public void onEvent(final DownloadVerticalEvent event) {
    final String fileName = "verticals/" + event.verticalId;
    final String key = event.issueUrl + " " + fileName;
    addVerticalListener(key, event.listener);
    if (isVerticalDownloaded(event.downloadDir, event.verticalId)) {
      if (event.listener != null) {
        event.listener.onVerticalDownloaded(event.issueUrl);
      }
      return;
    }
    final IssueDownloadTask task = issueTasks.get(event.issueUrl);
    final DownloadFutureTask fileTask = task != null ? task.fileTasks.get(fileName) : verticalTasks.get(key);
    if (fileTask == null && task == null) {
      verticalTasks.put(key, enqueueFileDownload(event.issueUrl, event.userAgent, event.downloadDir,
          fileName, null, (long) event.priority << 32));
      saveQueue();
    } else if (fileTask != null && fileTask.getPriorityLevel() != event.priority
        && executor.remove(fileTask)) {
      // Queued again so the queue orders it by its new priority
      fileTask.setPriorityLevel(event.priority);
      executor.execute(fileTask);
    }
  }

  public void onEvent(final VerticalDownloadListenerEvent event) {
    final String key = event.issueUrl + " verticals/" + event.verticalId;
    if (event.type != 1) {
      addVerticalListener(key, event.listener);
    } else if (verticalListeners.get(key) != null) {
      verticalListeners.get(key).remove(event.listener);
    }
  }

  /** A retry asks with a null listener: the listeners already kept are told */
  private void addVerticalListener(final String key, final DownloadListener listener) {
    if (listener == null) {
      return;
    }
    Collection<DownloadListener> fileListeners = verticalListeners.get(key);
    if (fileListeners == null) {
      fileListeners = new CopyOnWriteArraySet<>();
      verticalListeners.put(key, fileListeners);
    }
    fileListeners.add(listener);
  }

  /**
   * Saves the issue tasks, the vertical downloads and the notifier's state.
   */
  final void saveQueue() {
    final JSONArray tasks = new JSONArray();
    for (final IssueDownloadTask task : issueTasks.values()) {
      if (!task.isCancelled()) {
        tasks.put(task.toJson());
      }
    }
    final DownloadQueue queue = new DownloadQueue();
    queue.items = new ArrayList<>();
    for (final DownloadFutureTask task : verticalTasks.values()) {
      final VerticalDownloadRunnable runnable = (VerticalDownloadRunnable) task.runnable;
      final QueueEntry entry = new QueueEntry();
      entry.type = 1;
      entry.url = runnable.url;
      entry.userAgent = runnable.userAgent;
      entry.downloadDirectory = runnable.downloadDirectory;
      entry.vertical = runnable.fileName.substring("verticals/".length());
      entry.priority = task.priority;
      queue.items.add(entry);
    }
    try {
      final SharedPreferences.Editor editor = getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit()
          .putString("tasks", tasks.toString())
          .putString("queue", queue.toJson().toString());
      if (notifier != null) {
        editor.putString("notifier", notifier.toJson().toString());
      }
      editor.apply();
    } catch (JSONException e) {
      AppLogger.error("MIBDownloadService", "Unable to save the queue", e);
    }
  }

  /**
   * Resumes the saved downloads, once, when the app first keeps the service busy.
   */
  final void restoreQueue() {
    if (restored) {
      return;
    }
    restored = true;
    final SharedPreferences preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
    try {
      final JSONArray tasks = new JSONArray(preferences.getString("tasks", "[]"));
      for (int i = 0; i < tasks.length(); i++) {
        final IssueDownloadTask task = new IssueDownloadTask(this, tasks.getJSONObject(i));
        issueTasks.put(task.issueUrl, task);
        task.execute();
      }
      for (final QueueEntry entry : new DownloadQueue(preferences.getString("queue", "{\"queue\":[]}")).items) {
        verticalTasks.put(entry.url + " verticals/" + entry.vertical, enqueueFileDownload(entry.url,
            entry.userAgent, entry.downloadDirectory, "verticals/" + entry.vertical, null, entry.priority));
      }
      notifier.restoreState(new JSONObject(preferences.getString("notifier", "{}")));
    } catch (JSONException e) {
      AppLogger.error("MIBDownloadService", "Unable to restore the queue", e);
    }
  }
}
