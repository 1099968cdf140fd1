/*
 * A template resource that takes its label from a view node built in the constructor. Its preview
 * image is loaded from the archive's thumbnail stream on first request and cached once it has been
 * created.
 */
package cn.telnevia.connection;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.MapFileResource;
import cn.telnevia.mindmap.Thumbnailable;
import cn.telnevia.archive.MindMapArchive;
import cn.telnevia.model2.Settings;
import cn.telnevia.model2.ViewNode;

import java.io.InputStream;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class TemplateFile extends MapFileResource implements Thumbnailable {
	private ViewNode viewNode;
	private Image image;

	public TemplateFile() {
		this(null, null);
	}

	public TemplateFile(String genreId, Settings settings) {
		super(MapConstants.FileType.TemplateFile);
		this.viewNode = new TextRef(null, genreId, settings);
	}

	@Override
	public String getLabel() {
		return getIconData().getLabel();
	}

	public ViewNode getIconData() {
		return this.viewNode;
	}

	public Image getImage() {
		if (this.image == null) {
			// the preview is read again until an image could be created or the retries run out
			int retry = 3;
			// With retry at 3, the post-decrement test allows four reads in all: after each
			// failure it passes at 3, 2 and 1, and it stops at 0. An SWTException is printed and
			// the read is tried again, while any other throwable closes the stream and propagates.
			do {
				InputStream in = null;
				try {
					in = MindMapArchive.openThumbnailInput(this, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the stream could not be opened, the loop simply moves on to the next attempt.
				if (in != null) {
					try {
						try {
							this.image = new Image(Display.getCurrent(), in);
							try {
								in.close();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						} catch (SWTException e3) {
							System.out.println("SWTException : TemplateFile.getPreview()"); //$NON-NLS-1$
							try {
								in.close();
							} catch (Exception e22) {
								e22.printStackTrace();
							}
						}
					} catch (Throwable th) {
						try {
							in.close();
						} catch (Exception e4) {
							e4.printStackTrace();
						}
						throw th;
					}
				}
			} while (this.image == null && retry-- > 0);
		}
		return this.image;
	}
}
