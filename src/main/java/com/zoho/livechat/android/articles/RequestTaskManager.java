package com.zoho.livechat.android.articles;

import android.graphics.drawable.Drawable;

import com.zoho.livechat.android.listeners.OperatorImageListener;
import com.zoho.livechat.android.ui.listeners.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps at most one PendingRequestThread per id until removePending is called, and one callback
 * per id.
 */
public class RequestTaskManager {

  private static RequestTaskManager instance;

  /**
   * A callback stays until its request has ended (PendingRequestThread removes it then) or
   * removeCallback is called: a row rebound with an equal id string keeps its callback.
   */
  private Map<String, DownloadListener> mCallbacks = Collections.synchronizedMap(new HashMap<String, DownloadListener>());

  private ArrayList<String> pendingRequestList = new ArrayList<>();

  public static RequestTaskManager getInstance() {
    if (instance == null) {
      instance = new RequestTaskManager();
    }
    return instance;
  }

  /**
   * Registers the callback for the id and starts a request thread for it,
   * unless a request for the same id is already pending.
   *
   * @param id       Request id
   * @param filePath Target file path
   * @param expectedSize Expected size in bytes
   * @param callback The callback registered for the id
   */
  public void enqueue(String id, String filePath, long expectedSize, final DownloadListener callback) {
    // Register callback for the id
    if (callback != null) {
      // Stored even when the id is already pending, so the newest callback replaces the older one,
      // but onDownloadStarted fires only when a new thread starts.
      mCallbacks.put(id, callback);
    }

    if (isNotPending(id)) {
      pendingRequestList.add(id);
      new PendingRequestThread(id, filePath, expectedSize).start();

      if (callback != null) {
        //Request started
        callback.onDownloadStarted();
      }
    }
  }

  /**
   * Same as enqueue, but neverShow and listener are handed to the new thread.
   */
  public void enqueueWithListener(String id, String filePath, long expectedSize, final DownloadListener callback, Boolean neverShow, OperatorImageListener listener) {
    // Register callback for the id
    if (callback != null) {
      mCallbacks.put(id, callback);
    }

    if (isNotPending(id)) {
      pendingRequestList.add(id);
      new PendingRequestThread(id, filePath, expectedSize, neverShow, listener).start();

      if (callback != null) {
        //Request started
        callback.onDownloadStarted();
      }
    }
  }

  /**
   * Downloads an operator's image from url into file and hands it to the host app's listener as a
   * Drawable, or failure code 607.
   */
  public void loadOperatorImage(String url, File file, OperatorImageListener listener) {
    enqueueWithListener(url, file.getPath(), 0, new OperatorImageLoader(listener, file, new Drawable[1]), false, listener);
  }

  public DownloadListener getCallback(String id) {
    return mCallbacks.get(id);
  }

  public boolean isPending(String id) {
    return pendingRequestList.contains(id);
  }

  public boolean isNotPending(String id) {
    return !pendingRequestList.contains(id);
  }

  public void removePending(String id) {
    pendingRequestList.remove(id);
  }

  public void clearCallbacks(){
    mCallbacks.clear();
  }

  public void removeCallback(String id){
    mCallbacks.remove(id);
  }

  public void putCallback(String id, DownloadListener listener){
    mCallbacks.put(id, listener);
  }
}
