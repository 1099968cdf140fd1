package cn.telnevia.app.views;

/**
 * ViewSelectionHandler
 */
public interface ViewSelectionHandler {

    /**
     * handle the view selection changed event
     *
     * @param evt
     */
    public void handle(TemplateEvent evt);
}
