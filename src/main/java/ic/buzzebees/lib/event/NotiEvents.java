/*
 * Static, process-wide broadcaster for notification events: each static on... method calls the
 * matching callback on every registered listener, in the order they were added.
 */
package ic.buzzebees.lib.event;

import java.util.LinkedList;

public class NotiEvents {

	/**
	 * A listener stays referenced until it is removed or cleared, and one added twice is called
	 * twice.
	 */
	private static LinkedList<NotiListener> mNotiListeners = new LinkedList<NotiListener>();

	public interface NotiListener {
        void onNotiReceived(String category_id);
        void onNotiCleared();
	}
  
    public static void addNotiListener(NotiListener listener) {
        mNotiListeners.add(listener);
    }

    public static void removeNotiListener(NotiListener listener) {
    	mNotiListeners.remove(listener);
    }

    public static void clearNotiListener() {
    	mNotiListeners.clear();
    }

    public static void onNotiReceived(String category_id) {
        // A listener that adds or removes listeners from inside its callback makes the iterator
        // throw ConcurrentModificationException.
        for (NotiListener listener : mNotiListeners) {
            listener.onNotiReceived(category_id);
        }
    }

    public static void onNotiCleared() {
        for (NotiListener listener : mNotiListeners) {
            listener.onNotiCleared();
        }
    }
}
