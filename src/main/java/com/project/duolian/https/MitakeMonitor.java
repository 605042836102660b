/*
 * Runs a singleton loop that, while running is true, wakes every 3 seconds and fires refresh() on
 * listeners whose interval has passed. It marks the network unavailable after 15 seconds in the
 * background and polls for recovery. One cached flag gates both refreshing and
 * isNetworkAvailable(group): a failed check or a long background stay clears it, and
 * notifyNetworkStatus(true) or a return to the foreground restores it. The INetworkListener must
 * be set before those paths use it, since they call it without a null check.
 */
package com.project.duolian.https;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

public class MitakeMonitor implements Runnable {
    private static MitakeMonitor instance = null;
    /**
     * Checked at the top of each pass, so it must be true before run starts, or run returns at
     * once.
     */
    public boolean running;
    private INetworkListener networkListener;
    private Hashtable<String, RefreshItem> refreshQueue;
    private boolean isNetworkAvailable; // 這是程式最後收到網路狀態的控管。
    private boolean isFront; // true 是在前景。
    /**
     * Holds -1 while in the foreground; otherwise it is the millisecond time the app went to the
     * background.
     */
    private long intoBGTime; // 如果不是在前景，進去背景的時間。

    static public final int NETWORK_AVAILABLE = 0;
    static public final int NETWORK_NOT_AVAILABLE = 1;

    /**
     * 初始化
     */
    private MitakeMonitor() {
    }

    /**
     * Creates the instance on first call with an empty queue, the network assumed available, the
     * app in the foreground and no background time.
     */
    static public MitakeMonitor getInstance() {
        if (instance == null) {
            instance = new MitakeMonitor();
            instance.refreshQueue = new Hashtable<String, RefreshItem>();
            instance.isNetworkAvailable = true;
            instance.isFront = true;
            instance.intoBGTime = -1;
        }
        return instance;
    }

    public void setNetworkListener(INetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    public void addNotificationListener(String key, INotificationListener notificationListener) {
        // Stamping the time with now delays the first refresh by one full interval, and reusing a
        // key replaces the earlier listener.
        RefreshItem refreshItem = new RefreshItem();
        refreshItem.time = System.currentTimeMillis();
        refreshItem.listener = notificationListener;
        refreshQueue.put(key, refreshItem);
    }

    public boolean containsNotificationListenerKey(String key) {
        return refreshQueue.containsKey(key);
    }

    public void removeNotificationListener(String key) {
        refreshQueue.remove(key);
    }

    public void clearNotificationListener() {
        refreshQueue.clear();
    }

    public void changeAppLifeCycle(boolean isFront) {
        // Returning to the foreground sets the flag to available without asking the listener, so
        // refreshes resume on the next pass.
        if (isFront) {
            this.intoBGTime = -1; // 到前景忽略用。
            this.isFront = true;
            this.isNetworkAvailable = true;
        } else {
            this.intoBGTime = System.currentTimeMillis();
            this.isFront = false;
        }
    }

    /**
     * Thread run in loop
     */
    @Override
    public void run() {
        while (this.running) {

            // /////////////////////////////////
            // 資料刷新
            if (this.isNetworkAvailable && this.refreshQueue != null && this.refreshQueue.size() > 0) {
                // An interval of zero or less turns refreshing off. Example: with a 10000 ms
                // interval and an item stamped at t=0, passes at 3, 6 and 9 s skip it, and the
                // pass at 12 s fires and restamps it, so real spacing rounds up to the 3 s tick.
                if (this.networkListener.getRefreshMillisSecond() > 0) {
                    Enumeration<RefreshItem> iterator = this.refreshQueue.elements();
                    while (iterator.hasMoreElements()) {
                        RefreshItem refreshItem = iterator.nextElement();
                        if (System.currentTimeMillis() - refreshItem.time > this.networkListener
                                .getRefreshMillisSecond()) {
                            refreshItem.time = System.currentTimeMillis();
                            refreshItem.listener.refresh();
                        }
                    }
                }
            }

            // 背景超過 15 秒視為網路不可用
            if (!this.isFront) {
                // Only the flag changes here; no listener receives a NOT_AVAILABLE event for a
                // background timeout.
                if (System.currentTimeMillis() - this.intoBGTime > 15000) {
                    this.isNetworkAvailable = false;
                }
            }

            // /////////////////////////////////
            // 是否連接剛復原?監測
            if (this.isFront && this.isNetworkAvailable == false) {
                // In the foreground the flag is false only after a failed
                // isNetworkAvailable(group), so this polls each tick until the listener reports
                // the network back.
                if (this.networkListener.isNetworkAvailable()) {
                    notifyNetworkStatus(true);
                }
            }

            try {
                // Sleep
                TimeUnit.SECONDS.sleep(3);

            } catch (InterruptedException e) {
                // The interrupt is swallowed and the loop continues; stopping needs running set to
                // false and can take up to one 3 s sleep.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false without asking the listener while the cached flag is false. On a live network
     * it calls changeServerIndex(group) on Network and returns true. On a dead one it broadcasts
     * NOT_AVAILABLE and clears the flag.
     */
    public boolean isNetworkAvailable(String group) {
        boolean result = false;
        if (this.isNetworkAvailable) {
            if (this.networkListener.isNetworkAvailable()) {
                Network.getInstance().changeServerIndex(group);
                result = true;
            } else {
                notifyNetworkStatus(false);
            }
        }

        return result;
    }

    private class RefreshItem {
        /**
         * Millisecond time of the last refresh, or of registration if none has run yet.
         */
        public long time;
        public INotificationListener listener;
    }

    private void notifyNetworkStatus(boolean isNetworkAvailable) {
        // The flag is set first, then the global listener and every queued listener get the same
        // status code.
        this.isNetworkAvailable = isNetworkAvailable;

        if (this.networkListener != null) {
            if (isNetworkAvailable) {
                this.networkListener.networkStatus(MitakeMonitor.NETWORK_AVAILABLE);
            } else {
                this.networkListener.networkStatus(MitakeMonitor.NETWORK_NOT_AVAILABLE);
            }
        }

        if (this.refreshQueue != null) {
            Enumeration<RefreshItem> iterator = this.refreshQueue.elements();
            while (iterator.hasMoreElements()) {
                RefreshItem refreshItem = iterator.nextElement();
                if (isNetworkAvailable) {
                    refreshItem.listener.networkStatus(MitakeMonitor.NETWORK_AVAILABLE);
                } else {
                    refreshItem.listener.networkStatus(MitakeMonitor.NETWORK_NOT_AVAILABLE);
                }
            }
        }
    }

    public interface INetworkListener {
        boolean isNetworkAvailable();

        int getRefreshMillisSecond();

        void networkStatus(int status);
    }

    public interface INotificationListener {
        void refresh();

        void networkStatus(int status);
    }
}
