/*
 * Wraps a slide-show thumbnail viewer that lists every thumbnail in the map constants' thumbnail
 * map and exposes its selection as a single Thumbnailable. The constructor builds and fills the
 * viewer, and refresh reloads from the same map. The inner sorter orders items by identity or by
 * the first characters of their file name, and selection listeners go straight to the wrapped
 * viewer.
 */
package cn.telnevia.app.dialog;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.Thumbnailable;
import cn.telnevia.archive.UnitConverter;
import cn.telnevia.connection.TemplateThumbnail;
import cn.telnevia.app.AppConstants;
import cn.telnevia.new_.colorpicker.AbstractSelector;
import cn.telnevia.new_.context.ItemSorter;
import cn.telnevia.new_.editpart.EditPartSelection;
import cn.telnevia.editor.slideshow.SlideShowViewer;

import java.io.File;
import java.util.Collections;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class TemplateViewer {

    private AbstractSelector viewer = null;

    public TemplateViewer(Composite parent) {
        createViewer(parent);
    }

    /**
     * Null for a missing or empty selection; otherwise the first element, which must be a
     * Thumbnailable or the cast fails.
     */
    public Thumbnailable getSelectedTemplate() {
        ISelection selection = viewer.getSelection();
        if (selection == null || selection.isEmpty())
            return null;
        return (Thumbnailable) ((IStructuredSelection) selection)
                .getFirstElement();
    }

    public void setSelectedTemplate(Thumbnailable o) {
        // A null template clears the selection through the empty selection rather than wrapping
        // null in a list.
        EditPartSelection sel = o == null ? EditPartSelection.EMPTY : new EditPartSelection(Collections.singletonList(o));
        viewer.setSelection(sel);
    }

    public void createViewer(Composite composite) {
        viewer = new SlideShowViewer(composite, 393228);
        viewer.getControl().setBackground(
                Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        GridDataFactory.fillDefaults().applyTo(viewer.getControl());
        ((SlideShowViewer) viewer).setThumbnailSize(new Dimension(128, 64));
        // The sorter below is handed to the viewer here, so item order follows its categories.
        viewer.setSite(new FileNameScorer());
        viewer.setLabelProvider(AppConstants.getLabelProvider());
        refresh();
    }

    public Control getControl() {
        return viewer.getControl();
    }

    public AbstractSelector getViewer() {
        return viewer;
    }

    public void addSelectionListener(ISelectionChangedListener listener) {
        viewer.addSelectionChangedListener(listener);
    }

    public void removeSelectionListener(ISelectionChangedListener listener) {
        viewer.removeSelectionChangedListener(listener);
    }

    public void refresh() {
        // Replaces the input with the thumbnail map's current values, so entries added to the map
        // since the last call are shown.
        viewer.refresh(MapConstants.getThumbnailMap().values());
    }

    public void dispose() {
        if (viewer != null) {
            viewer.dispose();
            viewer = null;
        }
    }

    private class FileNameScorer extends ItemSorter {
        @Override
        public int category(Object o) {
            if (o instanceof Thumbnailable) {
                Thumbnailable s = ((Thumbnailable) o);
                if (s == TemplateThumbnail.getInstance())
                    return 0;
                if (MapConstants.getImageMap().containsValue(s))
                    return 10000;
                String path = s.getFileName();
                if (path == null)
                    path = s.getFileNameValue();
                String fileName = new File(path).getName().substring(0, 3);
                int nb = UnitConverter.parseInt(stripLeadingZeros(fileName));
                if (nb > 0)
                    return nb;
                return 1000;
            }
            return 100000;
        }

        private String stripLeadingZeros(String string) {
            // When the first '0' is not at index 0, everything through it is dropped and the rest
            // is checked again; a string with no zero, or starting with one, comes back unchanged.
            int nonZeroIndex = string.indexOf('0');
            if (nonZeroIndex > 0)
                return stripLeadingZeros(string.substring(nonZeroIndex + 1));
            return string;
        }
    }

}
