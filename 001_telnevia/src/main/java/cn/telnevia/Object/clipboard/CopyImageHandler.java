/*
 * Extends the clipboard handler so that copying a single topic writes its text and, when the
 * COPY_IMAGE preference is set, also a rendered picture. The picture is produced on the UI thread
 * from a topic node kept in copiedImage, converted from SWT to AWT, and placed on the AWT system
 * clipboard. An ImageTransferable holding both text and picture serves pasting programs.
 */
package cn.telnevia.Object.clipboard;

import cn.telnevia.Object.notes.util.NoteText;
import cn.telnevia.app.Activator;
import cn.telnevia.app.exports.formats.ImageExport;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.TopicData;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

import org.eclipse.gmf.runtime.draw2d.ui.render.awt.internal.image.ImageConverter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * 带剪切板图片处理
 */
public class CopyImageHandler extends ClipboardHandler
{
	/**
	 * Topic node used for the last render; it is disposed before the next one replaces it.
	 */
	private TopicStyleHolder copiedImage = null;

	@Override
	protected void writeSingleItem(final TopicNodeBase topic) throws Exception
	{
		// The single topic is turned into text the same way a list would be.
		final String text = NoteText.toText(Arrays.asList(new TopicNodeBase[] {topic}));
		writeClipboardText(text);

		// write image if needed                                          
		if (Activator.getDefault().getPluginPreferences().getBoolean("COPY_IMAGE"))
		{
			// Rendering and the clipboard write run synchronously on the display thread, so
			// writeSingleItem returns only after both are done.
			Display.getCurrent().syncExec(new Runnable() {
				@Override
				public void run()
				{
					if (copiedImage != null)
					{
						copiedImage.dispose();
					}
					copiedImage = MapConstants.getTopicNodeOf(topic);
					Image image = ImageExport.renderImage(new TopicData(copiedImage));

					java.awt.Image awtImage = ImageConverter.convert(image);
					// The AWT write replaces the clipboard contents set through SWT just above, so
					// the transferable carries the same text again next to the picture.
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable(text, awtImage), null);

					// Only the SWT image is disposed; the converted AWT image stays on the
					// clipboard.
					image.dispose();
				}
			});
		}
	}

	//剪切板内容：文本和图片
	public static class ImageTransferable implements Transferable
	{
		private String text;
		private java.awt.Image image;

		public ImageTransferable(String text, java.awt.Image image)
		{
			this.text = text;
			this.image = image;
		}

		public DataFlavor[] getTransferDataFlavors()
		{
			return new DataFlavor[] {DataFlavor.stringFlavor, DataFlavor.imageFlavor};
		}

		public boolean isDataFlavorSupported(DataFlavor flavor)
		{
			return DataFlavor.stringFlavor.equals(flavor) || DataFlavor.imageFlavor.equals(flavor);
		}

		/**
		 * Text and picture flavors are served; any other flavor raises UnsupportedFlavorException.
		 */
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
		{
			if (DataFlavor.stringFlavor.equals(flavor))
			{
				return text;
			}
			else
			{
				if (DataFlavor.imageFlavor.equals(flavor))
				{
					return image;
				}
			}

			throw new UnsupportedFlavorException(flavor);
		}
	}
}
