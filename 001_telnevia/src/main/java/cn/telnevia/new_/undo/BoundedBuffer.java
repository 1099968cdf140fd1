package cn.telnevia.new_.undo;

import cn.telnevia.connection.Notifier;

import java.util.ArrayList;
import java.util.List;

public abstract class BoundedBuffer extends Notifier implements HistoryBuffer {
    public static int defaultSize = 20;

    private int size;

    private List<Object> items;

    /**
     * Position of the current item, -1 when there is none. Items after it are the ones next() can
     * return.
     */
    private int index = -1;

    /**
     * Create a new instance of BoundedBuffer.
     * @param size the number of items the buffer can store.
     */
    public BoundedBuffer(HistoryTarget history, int size) {
        this.size = size;
        this.items = new ArrayList<>();

        // A null history is allowed. Then no listener is registered and onChange is never
        // triggered by it.
        if(history != null) {
            //add a listener for history changes
            history.addListener(new HistoryListener() {
                public void historyChanged(CommandEvent e) {
                    onChange(e);
                }
            });
        }
    }

    /**
     * Called when the observed history changes.
     */
    protected abstract void onChange(CommandEvent e);

    public BoundedBuffer(HistoryTarget history) {
        this(history, defaultSize);
    }

    /**
     * Example with size 3, items [a,b,c] and index 2: adding d gives index 3, which is not below
     * 3, so a is dropped and the result is [b,c,d] with index 2.
     */
    protected void addItem(Object item) {
        //clear the set past the current index when we add
        while (items.size() -1 > index)
            items.remove(items.size() - 1);
        items.add(item);
        index++;

        //trim the first item if over capacity
        if (index >= getSize()){
            items.remove(0);
            index--;
        }
    }

    /**
     * Returns the current item, then steps back. Check hasPrevious() first, because at index -1
     * the get throws.
     */
    public Object previous() {
        return items.get(index--);
    }

    public boolean hasPrevious() {
        return index >= 0;
    }

    /**
     * Do we have a next item?
     * @return true if the buffer has a valid "next item".
     */
    public boolean hasNext() {
        return index < items.size() -1;
    }

    /**
     * Remove all history from the buffer.
     */
    public void clear() {
        index = -1;
        items.clear();
    }

    /**
     * {@inheritDoc}
     */
    public Object next() {
        // Steps forward before reading, so previous() followed by next() returns the same item.
        ++index;
        Object retVal = items.get(index);
        return retVal;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void dispose() {
        clear();
        // After dispose the list is null, so the buffer must not be used again.
        items = null;
        super.dispose();
    }
}
