/*
 * Keeps what was last copied in the mind map and answers paste requests from it. copyItems resets,
 * clones the given topics under a template root (and under an image root built from the first
 * topic's sheet), writes their text to the system clipboard and moves to state 2. setCommand
 * resets, wraps one image item as a marker on a new topic and moves to state 3. reset, which the
 * constructor and both copy paths call first, disposes the previous root and marker and returns to
 * state 1. getItemsToPaste serves states 1 and 2 from the clones or the clipboard text, and
 * getCommand serves only state 3.
 */
package cn.telnevia.Object.clipboard;

import cn.telnevia.Object.notes.util.NoteText;
import cn.telnevia.archive.MindMapArchive;
import cn.telnevia.archive.TopicUtils;
import cn.telnevia.connection.FloatingTopic;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.MapNode;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.MapResource;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.PictureAttachment;
import cn.telnevia.model.class_.ResizableImage;
import cn.telnevia.observable.ObservableElement;
import cn.telnevia.observable.ObservableListApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * 剪切板
 */
public class ClipboardHandler
{
	/**复制的节点*/
	private TopicNodeBase sourceItem = null;
	/**图片信息*/
	private TopicNodeBase imageItem = null;
	/**节点*/
	private List<TopicNodeBase> items = new ArrayList<TopicNodeBase>();
	/**复制命令*/
	private DiagramItem copyCommand = null;
	/**待执行的命令*/
	private DiagramItem pendingCommand = null;
	
	/**状态 START = 1  SET_TOPIC = 2, SET_IMAGE = 3*/
	private int state = 1;

	public ClipboardHandler()
	{
		// Gives sourceItem a fresh template root, so copyItems and isEmpty have a node to work
		// with from the start.
		reset();
	}

	/**
	 * 返回复制的节点
	 * @return
	 */
	public List<TopicNodeBase> getItemsToPaste()
	{
		// Read before the state checks; it is null when the system clipboard holds no text.
		String clipboardText = readClipboardText();
		if (state == 2)
		{
			// The image root's children are used while its sheet is unmodified. hasValidImage
			// clears imageItem otherwise, so the template root's clones are used instead.
			ObservableListApi items = hasValidImage() ? imageItem.getChildTopics() : sourceItem.getChildTopics();
			// special case especially for copy-paste 
			if (NoteText.sameText(NoteText.toText(items), clipboardText))
			{
				// The stored clones are returned as they are, without copying, when their text
				// form equals the clipboard text.
				return items;
			}
			if (clipboardText != null)
			{
				// The clipboard text no longer matches the copy, so new topics are parsed from the
				// text.
				return NoteText.parse(clipboardText);
			}
		}
		else if (state == 1)
		{
			if (clipboardText != null)
			{
				return NoteText.parse(clipboardText);
			}
		}
		// State 3, or a clipboard without text, gives an empty list rather than null.
		return Collections.emptyList();
	}

	/**
	 * 返回图片操作命令
	 * @return
	 */
	public DiagramItem getCommand()
	{
		if (state == 3)
		{
			// copyCommand is returned while its picture store is unmodified. Once
			// hasPendingCommand finds the store modified it nulls copyCommand, and the marker
			// built in setCommand is returned.
			return hasPendingCommand() ? copyCommand : pendingCommand;
		}
		return null;
	}

	/**
	 * 复制
	 * @param topics
	 */
	public void copyItems(List<TopicNodeBase> topics)
	{
		reset();

		this.items.addAll(topics);
		
		if (!items.isEmpty())
		{
			// Only the first topic's sheet is read, and it decides the image root for the whole
			// list.
			MapNode sheet = TopicUtils.getSheet(items.get(0));
			if (sheet != null)
			{
				setImageFrom(sheet);
			}
		}
		
		for (TopicNodeBase topic : topics)
		{
			((Topic) topic).cloneWith(sourceItem, true);
			if (imageItem != null)
			{
				((Topic) topic).cloneWith(imageItem, true);
			}
		}
		
		try
		{
			// A single topic goes to writeSingleItem, which does nothing here unless a subclass
			// overrides it. Several topics are written as one text.
			if (items.size() == 1)
			{
				writeSingleItem(items.get(0));
			}
			else
			{
				writeClipboardText(NoteText.toText(items));
			}
		}
		catch (Exception e)
		{
			// A clipboard failure is printed, and the copy still reaches state 2.
			e.printStackTrace();
		}
		
		try
		{
			MindMapArchive.cleanup(TopicUtils.getSummaryOf(sourceItem));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Reached only if cloning succeeded; errors from the clipboard and from cleanup are
		// already caught above.
		state = 2;
	}

	private void clearImage()
	{
		imageItem = null;
	}
	
	private void setImageFrom(MapNode sheet)
	{
		clearImage();
		// The floating and wrapping topics override attach and detach with empty bodies, so
		// building them does not hook into the sheet.
		final TextClipboardTask textTask = new TextClipboardTask(sheet);
		this.imageItem = new ClipboardTask(textTask).getRoot();
	}

	private boolean hasValidImage()
	{
		if (imageItem == null)
		{
			return false;
		}
		
		// The image root stays usable only while its sheet exists and is unmodified. Otherwise it
		// is dropped, so later calls fall back to sourceItem.
		MapElement sheet = TopicUtils.getSheetTopic(imageItem);
		boolean valid = sheet != null && !sheet.isModified();
		if (!valid)
		{
			clearImage();
		}
		return valid;
	}

	/**
	 * 复制图片
	 * @param command
	 */
	public void setCommand(DiagramItem command)
	{
		reset();

		copyCommand = command;

		// The new topic hangs under the template root, so the marker's owner is disposed together
		// with that root by the next reset.
		TopicNodeBase topic = new Topic(sourceItem);
		topic.getMarkers().add(new ResizableImage(command.getTopic(), command.getSize()));

		pendingCommand = topic.getMarkers().first();

		state = 3;
	}

	/**
	 * Returns true unless copyCommand is null, or its picture's store is a MapElement that has
	 * been modified; in that case copyCommand is also cleared.
	 */
	private boolean hasPendingCommand()
	{
		if (copyCommand == null)
		{
			return false;
		}

		ImageProvider imageHolder = copyCommand.getTopic();
		if (imageHolder instanceof PictureAttachment)
		{
			MapResource store = ((PictureAttachment) imageHolder).getStore();
			if (store instanceof MapElement)
			{
				boolean valid = !((MapElement) store).isModified();
				if (!valid)
				{
					this.copyCommand = null;
				}
				return valid;
			}
		}

		return true;
	}

	/**
	 * 状态
	 * @return
	 */
	public int getState()
	{
		return state;
	}

	public boolean isEmpty()
	{
		if (state == 3)
		{
			return copyCommand == null && pendingCommand == null;
		}

		if (state == 2)
		{
			// In state 2, emptiness means the chosen root has no children. State 1 returns true
			// whatever the system clipboard holds.
			return imageItem != null ? imageItem.getChildTopics().isEmpty() : sourceItem.getChildTopics().isEmpty();
		}

		return true;
	}

	/**
	 * 重置
	 */
	public void reset()
	{
		if (this.sourceItem != null)
		{
			this.sourceItem.dispose();
		}

		// Replaces the disposed root, so clones from an earlier copy are gone before the next copy
		// or image.
		this.sourceItem = MapConstants.getTemplateStore().getRootNode();
		clearImage();
		items.clear();
		copyCommand = null;
		if (pendingCommand != null)
		{
			pendingCommand.dispose();
			pendingCommand = null;
		}
		state = 1;
	}

	private String readClipboardText()
	{
		// An SWT clipboard is opened on the current display and disposed after each read.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		String text = (String) clipboard.getContents(TextTransfer.getInstance());
		clipboard.dispose();
		return text;
	}

	/**
	 * Hook for a single copied topic; it does nothing here, so that topic's text is not written by
	 * this class.
	 */
	protected void writeSingleItem(TopicNodeBase topic) throws Exception
	{
	}

	protected void writeClipboardText(String text) throws Exception
	{
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		clipboard.setContents(new Object[]{text}, new Transfer[]{TextTransfer.getInstance()});
		clipboard.dispose();
	}

	public List<TopicNodeBase> getItems()
	{
		return items;
	}

	public MapElement getFirstItem()
	{
		// Gives null when nothing was copied or the first copied topic has been modified since.
		if (items.isEmpty() || items.get(0).isModified())
		{
			return null;
		}

		return TopicUtils.getSheetTopic(items.get(0));
	}

	//剪切板节点
	private class ClipboardTask extends TopicNode
	{
		public ClipboardTask(MapObject object)
		{
			super(object);
		}

		@Override
		protected void attachToObject(ObservableElement object)
		{
		}

		@Override
		protected void detachFromObject()
		{
		}
	}
	
	/*
	 * 文本剪切板节点
	 */
	private class TextClipboardTask extends FloatingTopic
	{
		public TextClipboardTask(MapNode sheet)
		{
			super(sheet);
		}

		@Override
		protected void attachTo(ObservableElement object)
		{
		}

		@Override
		protected void detachFromParent()
		{
		}
	}
}
