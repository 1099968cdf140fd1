/*
 * Edits the displayed size of a selected diagram item through a width spinner, a height spinner, a
 * keep-scale checkbox and a reset button. Spinner activity (arrow clicks, key presses, wheel
 * turns) only updates the partner spinner when keep-scale is on; nothing reaches the model until
 * the user presses Enter or moves focus away. At that point applyFromSpinners clamps the entered
 * size and hands it to applyDimension, which issues a SizedItem only if the size really changed.
 * selectionChanged loads the item's current size into the spinners, and every other method relies
 * on createControls having built the widgets first.
 */
package cn.telnevia.app.properties;

import cn.telnevia.app.Activator;
import cn.telnevia.app.AppConstants;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.app.boundary.AbstractChoicePropertySection;
import cn.telnevia.new_.properties.PropertyToolkit;
import cn.telnevia.new_.properties.PropertySheet;
import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.new_.model.SizedItem;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Properties section to change the size of an image figure.
 */
public class ImageSizePropertySection extends AbstractChoicePropertySection {

    /**
     * These spinners hold draft values only; the model is written solely through applyDimension.
     */
    private Spinner widthSpinner;
    private Spinner heightSpinner;
    private Button keepScaleButton;
    private ToolItem resetItem;

    /**
     * The section creates this image itself, so it must release it; dispose() does that.
     */
    private Image syncedImage;

    public String getTitle() {
        return Messages.ImageSizePropertySection_Size;
    }

    @Override
    public void createControls(Composite parent, PropertySheet propertySheet, PropertyToolkit factory) {
        super.createControls(parent, propertySheet, factory);
        // Each row has three cells: a label, a spinner, and a trailing control (the checkbox on
        // the width row, the toolbar on the height row).
        GridLayoutFactory.fillDefaults().spacing(2, 2).numColumns(3).applyTo(parent);

        // width
        factory.createLabel(parent, Messages.ImagePropertySection_Width, SWT.LEFT);
        widthSpinner = factory.createSpinner(parent, SWT.BORDER | SWT.V_SCROLL);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(widthSpinner);
        widthSpinner.setToolTipText(Messages.ImagePropertySection_AdjustWidth);
        // The spinner accepts anything from 0 up to Integer.MAX_VALUE; the real bounds of
        // ICON_SIZE to MAX_SIZE are applied only when applyFromSpinners commits the value.
        widthSpinner.setMinimum(0);
        widthSpinner.setMaximum(Integer.MAX_VALUE);
        widthSpinner.addSelectionListener(createSelectionListener());
        widthSpinner.addKeyListener(createKeyListener());
        widthSpinner.addFocusListener(createFocusListener());
        widthSpinner.addListener(SWT.MouseVerticalWheel, createMouseWheelListener());

        // preserve scale
        keepScaleButton = factory.createButton(parent, Messages.ImagePropertySection_KeepScale, SWT.CHECK);
        GridDataFactory.swtDefaults().align(SWT.END, SWT.CENTER).grab(false, false).applyTo(keepScaleButton);
        // The checkbox does not hold the setting. isKeepScale reads the plugin preference on every
        // call, so the listener below must write the preference for a toggle to take effect.
        keepScaleButton.setSelection(isKeepScale());
        keepScaleButton.setToolTipText(Messages.ImagePropertySection_KeepScaleDesc);
        keepScaleButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                Activator.getDefault().getPluginPreferences().setValue("KEEP_SCALE", //$NON-NLS-1$
                        keepScaleButton.getSelection());
            }
        });

        // height
        factory.createLabel(parent, Messages.ImagePropertySection_Height, SWT.LEFT);
        heightSpinner = factory.createSpinner(parent, SWT.BORDER | SWT.V_SCROLL);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(heightSpinner);
        heightSpinner.setToolTipText(Messages.ImagePropertySection_AdjustHeight);
        heightSpinner.setMinimum(0);
        heightSpinner.setMaximum(Integer.MAX_VALUE);
        heightSpinner.addSelectionListener(createSelectionListener());
        heightSpinner.addKeyListener(createKeyListener());
        heightSpinner.addFocusListener(createFocusListener());
        heightSpinner.addListener(SWT.MouseVerticalWheel, createMouseWheelListener());

        // reset size
        ToolBar toolBar = factory.createToolBar(parent);
        GridDataFactory.swtDefaults().align(SWT.END, SWT.CENTER).grab(false, false).applyTo(toolBar);
        resetItem = new ToolItem(toolBar, SWT.PUSH);
        // The image descriptor creates a new Image here, which dispose() later frees.
        syncedImage = ImageRegistry2.getImageDescriptor("synced.gif").createImage(); //$NON-NLS-1$
        resetItem.setImage(syncedImage);
        resetItem.setToolTipText(Messages.ImagePropertySection_Reset);
        resetItem.addSelectionListener(createResetListener());
    }

    private Listener createMouseWheelListener() {
        return new Listener() {
            @Override
            public void handleEvent(Event event) {
                if (event.widget instanceof Spinner) {
                    Spinner spinner = (Spinner) event.widget;
                    // The bounds start at 0,0 because the event's x and y are relative to the
                    // spinner, so this tests whether the pointer is over this spinner.
                    Rectangle r = new Rectangle(0, 0, spinner.getSize().x, spinner.getSize().y);
                    if (r.contains(event.x, event.y)) {
                        int sel = spinner.getSelection();
                        // Each wheel notch adds event.count to the value. The result is mirrored
                        // to the partner spinner but not committed, so the model changes only on a
                        // later focus loss or Enter.
                        spinner.setSelection(sel + event.count);
                        syncOtherSpinner(spinner);
                        // Clearing doit cancels the widget's own wheel handling, so a single
                        // scroll is not applied twice.
                        event.doit = false;
                    }
                }
            }
        };
    }

    private SelectionListener createResetListener() {
        return new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                // Reset replaces the current size with the topic's preferred size, going through
                // the same change-only path as a manual edit.
                applyModelSize();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                // do nothing
            }
        };
    }

    private FocusListener createFocusListener() {
        return new FocusListener() {

            public void focusLost(FocusEvent e) {
                applyFromSpinners();
            }

            public void focusGained(FocusEvent e) {
                // do nothing
            }
        };
    }

    private KeyListener createKeyListener() {
        return new KeyListener() {

            public void keyReleased(KeyEvent e) {
                // do nothing
            }

            public void keyPressed(KeyEvent e) {
                // A key press only keeps the ratio in step; the typed value is committed later, by
                // Enter or focus loss.
                syncOtherSpinner((Spinner) e.getSource());
            }
        };
    }

    private SelectionListener createSelectionListener() {
        return new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                syncOtherSpinner((Spinner) e.getSource());
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                // The default selection event (Enter in the spinner) commits the entered values to
                // the model.
                applyFromSpinners();
            }
        };
    }

    private void syncOtherSpinner(Spinner source) {
        if (isKeepScale()) {
            // sync image aspect ratio
            double ratio = GeometryUtil.aspectRatio(getModel().getSize());
            int sourceValue = source.getSelection();
            if (source == widthSpinner) {
                // The ratio is treated as height per unit of width, and the result is rounded
                // down. For example, with a ratio of 0.5, width 120 gives height 60, while width
                // 121 gives 60.5, floored to 60.
                int value = (int) Math.floor(sourceValue * ratio);
                heightSpinner.setSelection(value);
            } else {
                // This is the inverse conversion: with a ratio of 0.5, height 45 gives width 90.
                int value = (int) Math.floor(sourceValue / ratio);
                widthSpinner.setSelection(value);
            }
        }
    }

    private boolean isKeepScale() {
        return Activator.getDefault().getPluginPreferences().getBoolean("KEEP_SCALE"); //$NON-NLS-1$
    }

    private void applyDimension(Dimension newDimension) {
        // With no selected item the method returns before the spinners are touched, so they keep
        // whatever they showed.
        if (getModel() == null) {
            return;
        }
        // An unchanged size issues no SizedItem, so committing the same value twice records
        // nothing.
        if (!newDimension.equals(getModel().getSize())) {
            SizedItem changeSize = new SizedItem(32, newDimension);
            applyItem(changeSize);
        }
        // The spinners are rewritten in both cases, so a value changed by clamping is shown to the
        // user instead of what they typed.
        widthSpinner.setSelection(newDimension.width);
        heightSpinner.setSelection(newDimension.height);
    }

    /**
     * Applies model size.
     */
    protected void applyModelSize() {
        if (getModel() == null)
            return;
        // The topic's preferred size is the target of reset. The button is disabled in
        // selectionChanged when the size already matches it.
        applyDimension(getModel().getTopic().getPreferredSize());
    }

    private void applyFromSpinners() {
        if (getModel() == null) {
            return;
        }
        final Dimension enteredSize = getSpinnerDimension();
        Dimension fixedDimension;
        final Dimension currentDimension = getModel().getSize();
        if (isKeepScale()) {
            // In keep-scale mode the current size is passed as well, so the clamp can take the
            // existing shape into account while keeping the result between ICON_SIZE and MAX_SIZE.
            fixedDimension = GeometryUtil.clampAspect(enteredSize, currentDimension, AppConstants.ICON_SIZE,
                    AppConstants.MAX_SIZE);
        } else {
            // Without keep-scale, width and height are clamped to the same bounds.
            fixedDimension = GeometryUtil.clampDimension(enteredSize, AppConstants.ICON_SIZE, AppConstants.MAX_SIZE);
        }
        applyDimension(fixedDimension);
    }

    private Dimension getSpinnerDimension() {
        final int width = widthSpinner.getSelection();
        final int height = heightSpinner.getSelection();
        final Dimension enteredSize = new Dimension(width, height);
        return enteredSize;
    }

    @Override
    public void setFocus() {
        widthSpinner.setFocus();
    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        DiagramItem node = getModelFromSelection(selection);
        // The spinners start from the item's current size, and any uncommitted draft from the
        // previous selection is discarded.
        Dimension currentDimension = node.getSize();
        widthSpinner.setSelection(currentDimension.width);
        heightSpinner.setSelection(currentDimension.height);
        // Reset is enabled only when the size differs from the topic's preferred size.
        resetItem.setEnabled(!currentDimension.equals(node.getTopic().getPreferredSize()));
        // The superclass is notified only after the spinners and the reset button reflect the new
        // item.
        super.selectionChanged(part, selection);
    }

    private DiagramItem getModel() {
        // The selected object is cast unchecked to DiagramItem. The callers that write to the
        // model test for null first.
        return (DiagramItem) getSelectedObject();
    }

    private DiagramItem getModelFromSelection(ISelection selection) {
        if (selection instanceof IStructuredSelection) {
            // Only the first element of a multi-selection is edited.
            return (DiagramItem) ((IStructuredSelection) selection).getFirstElement();
        }
        return null;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void activate() {
        super.activate();
    }

    @Override
    public void controlResized(ControlEvent e) {
        super.controlResized(e);
    }

    /**
     * Dispose of control resources.
     */
    @Override
    public void dispose() {
        widthSpinner = null;
        heightSpinner = null;
        keepScaleButton = null;
        // The null check and the reset to null mean the image is freed at most once, even if
        // dispose runs again.
        if (syncedImage != null) {
            syncedImage.dispose();
            syncedImage = null;
        }
        super.dispose();
    }
}
