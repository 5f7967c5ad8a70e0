/*
 * Every call names its notification by id, and the first two also pass the Notification itself.
 */
package callback;

import android.app.Notification;

/** What the playback notification asks of the service that plays. */
public interface ServiceCallback {
    void updateForeground(int notificationId, Notification notification, boolean startInForegroundRequired);

    void startForegroundNotification(int notificationId, Notification notification);

    void onNotificationCancelled(int notificationId);
}
