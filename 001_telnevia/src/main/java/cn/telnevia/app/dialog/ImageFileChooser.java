package cn.telnevia.app.dialog;

import cn.telnevia.mindmap.ImageFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user choose image files (BMP, JPEG, GIF, PNG)
 */
public class ImageFileChooser {

	/**
	 * @return the absolute paths of the chosen files, empty if the dialog was cancelled
	 */
	public static List<String> open(Shell shell) {
		FileDialog dialog = new FileDialog(shell, SWT.OPEN | SWT.MULTI);
		StringBuffer extensions = new StringBuffer();
		for (ImageFormat format : ImageFormat.ALL_FORMATS) {
			if (extensions.length() > 0)
				extensions.append(';');
			extensions.append('*').append(format.extension);
		}
		dialog.setFilterExtensions(new String[] { extensions.toString() });
		List<String> paths = new ArrayList<String>();
		if (dialog.open() != null) {
			for (String name : dialog.getFileNames())
				paths.add(new File(dialog.getFilterPath(), name).getAbsolutePath());
		}
		return paths;
	}
}
