package cn.telnevia.new_.editpart;

/**
 * Holds the selection state of the edit part tree.
 */
public interface SelectionHolder extends EditPartView, FigureEditPartContract {

    /**
     * Get root edit part.
     */
    public EditPartHost getRoot();

    /**
     * Set root edit part.
     * @param root the root edit part.
     */
    public void setRoot(EditPartHost root);

    /**
     * Clear the selection.
     */
    public void clearSelection();

    /**
     * Refresh selection.
     */
    public void refresh();

    /**
     * Get the focus edit part.
     */
    public EditPartHost getFocus();

    /**
     * Set the focus edit part.
     * @param focus the focus edit part.
     */
    public void setFocus(EditPartHost focus);

    /**
     * Get the anchor edit part.
     */
    public EditPartHost getAnchor();

    /**
     * Set the anchor edit part.
     * @param anchor the anchor edit part.
     */
    public void setAnchor(EditPartHost anchor);

}
