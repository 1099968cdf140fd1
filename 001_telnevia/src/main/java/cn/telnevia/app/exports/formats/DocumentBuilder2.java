/*
 * Turns cell data from a mind map into an ordered series of abstract write calls that a subclass
 * renders into one output format. attach picks writeItem or writeNode by the type of the cell's
 * value, and both then call the abstract writers in a fixed order. Four boolean properties steer
 * the output: INCLUDE_OVERVIEW (default true), SEPARATE_OVERVIEW (default false), INCLUDE_MARKERS
 * (default true) and INCLUDE_NOTES (default true). When the overview is not separated, writeItem
 * places it after the title; when it is separated, writeNode places it at depth 0 or after each
 * deeper heading.
 */
package cn.telnevia.app.exports.formats;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.TopicData;
import cn.telnevia.archive.MindMapArchive;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.PropertiesHolder;
import cn.telnevia.model.Cell;
import cn.telnevia.mindmap.topic.Attributes;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import java.io.File;

public abstract class DocumentBuilder2 extends PropertiesHolder {
	public static final String thankYou = Messages.TextAndImagesDocumentBuilder_ThankYou;
	public static final String contents = Messages.TextAndImagesDocumentBuilder_Contents;

	/**
	 * Objects that are not a Cell, and cells whose value is neither type, produce no output.
	 */
	public void attach(Object o) throws Exception {
		if (!(o instanceof Cell))
			return;
		Cell c = (Cell) o;
		if (c.value instanceof TopicStyleHolder) {
			writeItem((TopicStyleHolder) c.value, c);
		} else if (c.value instanceof TopicNodeBase) {
			writeNode((TopicNodeBase) c.value, c);
		}
	}

	/**
	 * The order is markers, title, quote, then the inline overview, so marker figures come before
	 * the title in the output.
	 */
	protected void writeItem(TopicStyleHolder item, Cell c) throws Exception {
		TopicNodeBase rootTopic = item.getOwnerTopic();
		String text = MapConstants.describeTopic(rootTopic);
		if (includesMarkers() && rootTopic.getMarkers() != null && !rootTopic.getMarkers().isEmpty()) {
			writeChildren(rootTopic, c);
		}
		writeTitle(text, c);
		if (item.getText() != null) {
			// The item is cast to TopicNode here, so any item with non-null text must be a
			// TopicNode or this throws ClassCastException.
			writeQuote(((TopicNode) item).getTextOrDefault(), c);
		}
		if (includesOverview() && !separatesOverview())
			writeContents(c);
	}

	/**
	 * Each marker's topic path is passed on as the image location; attachment images are first
	 * copied next to the output so that the path exists.
	 */
	protected void writeChildren(TopicNodeBase n, TopicData c) throws Exception {
		for (DiagramItem l : n.getMarkers()) {
			String uri = l.getTopic().getPath();
			if (l.getTopic().getSource() == ImageProvider.Source.Attachment) {
				// c must be a Cell here: its tag is the directory the attachment is resolved
				// against and copied into, and the absolute copied path replaces the original one.
				uri = new File(((Cell) c).tag, uri).getAbsolutePath();
				MindMapArchive.copyFile(l.getTopic(), uri);
			}
			writeFigure(l, uri, c);
		}
	}

	protected void writeNode(TopicNodeBase n, Cell c) throws Exception {
		int depth = MapConstants.getDepth(n);
		// Only nodes below the root get a heading and markers; depth 0 gets at most the separated
		// overview as a contents section.
		if (depth > 0) {
			writeHeading(c.title, depth, c);
			if (includesMarkers() && n.getMarkers() != null && !n.getMarkers().isEmpty()) {
				writeChildren(n, c);
			}
			if (includesOverview() && separatesOverview())
				writeImage(c);
		} else if (includesOverview() && separatesOverview())
			writeContents(c);
		// Notes and linked nodes are written at every depth, after the heading part.
		if (includesNotes() && n.isVisible())
			writeHtml(n.getAttributes(), c);
		if (n.isLocked())
			writeLinkedNodes(n, c);
	}

	protected void writeLinkedNodes(TopicNodeBase n, TopicData c) throws Exception {
		for (TopicFigure transaction : n.getFigures()) {
			TopicNodeBase source = transaction.getTopic();
			// Each figure has two ends; when getTopic() is n itself, the other end comes from
			// getRootTopic(), so writeLinks always gets the node at the far end.
			if (source == n)
				source = transaction.getRootTopic();
			writeLinks(source, c);
		}
	}

	protected abstract void writeTitle(String title, TopicData c) throws Exception;

	protected abstract void writeQuote(String quote, TopicData c) throws Exception;

	protected abstract void writeContents(Cell contentsProvider) throws Exception;

	protected abstract void writeHeading(String title, int depth, TopicData c) throws Exception;

	protected abstract void writeFigure(DiagramItem uri, String storage, TopicData c) throws Exception;

	protected abstract void writeImage(Cell c) throws Exception;

	protected abstract void writeHtml(Attributes notes, TopicData c) throws Exception;

	protected abstract void writeLinks(TopicNodeBase source, TopicData c) throws Exception;

	protected boolean includesOverview() {
		return getProperties().getProperties().getBoolean("INCLUDE_OVERVIEW", true);
	}

	protected boolean separatesOverview() {
		return getProperties().getProperties().getBoolean("SEPARATE_OVERVIEW", false);
	}

	protected boolean includesMarkers() {
		return getProperties().getProperties().getBoolean("INCLUDE_MARKERS", true);
	}

	protected boolean includesNotes() {
		return getProperties().getProperties().getBoolean("INCLUDE_NOTES", true);
	}

}
