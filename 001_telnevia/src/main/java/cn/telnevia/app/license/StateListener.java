package cn.telnevia.app.license;

/**
 * Listener notified when the license state changes.
 */
public interface StateListener {

    /**
     * License state changed notification.
     */
    void notifyChanged();
}
