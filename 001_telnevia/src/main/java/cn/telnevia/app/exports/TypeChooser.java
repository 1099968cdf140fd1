/*
 * Builds a labelled read-only combo listing the typeName of each ImageFormat.ALL_FORMATS entry in
 * array order. As a result the combo index equals the array index, and getSelectedFormat and
 * selectFormatById rely on that to convert between a selection and a format code.
 */
package cn.telnevia.app.exports;

import cn.telnevia.mindmap.ImageFormat;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 类型选择器。
 *
 */
public class TypeChooser {

    private Composite container;
    private Label label;
    private Combo typeCombo;

    public TypeChooser(Composite parent, String lable_string) {
        // fillDefaults gives a single-column grid, so the label sits above the combo.
        container = new Composite(parent, SWT.NO_FOCUS);
        GridLayoutFactory.fillDefaults().applyTo(container);

        label = new Label(container, SWT.LEFT);
        label.setText(lable_string);
        GridDataFactory.fillDefaults().applyTo(label);

        // READ_ONLY limits the user to the listed entries, which keeps indexes aligned with
        // ALL_FORMATS.
        typeCombo = new Combo(container, SWT.READ_ONLY | SWT.BORDER);
        for (ImageFormat format : ImageFormat.ALL_FORMATS) {
            typeCombo.add(format.typeName);
        }
        GridDataFactory.fillDefaults().grab(true, false).applyTo(typeCombo);
    }

    public Combo getCombo() {
        return typeCombo;
    }

    public Label getLabel() {
        return label;
    }

    public Composite getContainer() {
        return container;
    }

    public int getSelectedId(int defaultId) {
        return getSelectedFormat().code;
    }

    public ImageFormat getSelectedFormat() {
        return ImageFormat.ALL_FORMATS[typeCombo.getSelectionIndex()];
    }

    public void selectFormatById(int id) {
        // The first format with a matching code is selected. An unknown id leaves the current
        // selection as it was.
        for (int i = 0; i < ImageFormat.ALL_FORMATS.length; i++) {
            if (id == ImageFormat.ALL_FORMATS[i].code) {
                typeCombo.select(i);
                break;
            }
        }
    }

}
