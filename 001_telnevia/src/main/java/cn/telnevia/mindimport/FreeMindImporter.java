package cn.telnevia.mindimport;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.connection.ConnectionFigure;
import cn.telnevia.connection.ConnectionSpan;
import cn.telnevia.connection.Topic;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.ResizableImage;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicNodeBase.TopicType;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.archive.XmlUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * An importer class for the FreeMind Map format.
 */
public class FreeMindImporter extends XmlUtils {

	/**
	 * Every icon lookup in this importer uses this format key, so images registered under any
	 * other format are never matched.
	 */
	public static final MapFormat defaultFormat = MapFormat.FreeMind;
	
	public static final String FREEMIND_EXTENSION = ".mm";
	
	// the resource registry
	private static ImageRegistry resourceRegistry;
	
	static {
		// The registry is fetched once when the class loads and is shared by all imports.
		resourceRegistry = MapConstants.getFileFactory();
	}
	
	protected FreeMindImporter() {
		// prevent instantiation
	}

	/**
	 * Import from the given file path.
	 * 
	 * @param mapOwner The TopicStyleHolder into which to import.
	 * @param filename The file path.
	 * @return TRUE if imported, FALSE otherwise.
	 */
	public static boolean importFile(TopicStyleHolder mapOwner, String filename) {
		// try to open a document, read it and import the result
		Document doc = null;
		// Any configuration, parse or I/O failure leaves doc null, so the method returns false and
		// mapOwner is left untouched.
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities are not resolved in imported files
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(new FileInputStream(filename));
		} catch (ParserConfigurationException ex) {
		} catch (SAXException ex) {
		} catch (IOException ex) {
		}
		if (doc != null) {
			// we have a document
			importDocument(mapOwner, doc);
			return true;
		}
		return false;
	}
	
	/**
	 * Import the given document into the given mapOwner.
	 * 
	 * @param mapOwner The TopicStyleHolder into which to import.
	 * @param doc The document.
	 */
	public static void importDocument(TopicStyleHolder mapOwner, Document doc) {
		// a place to record the insertion of topics by ID
		Map<String, TopicNodeBase> topicMap = new HashMap<>();
		// Arrow links are only resolved after the whole tree is imported, because a destination
		// node may appear later in the file than its source.
		List<PendingLink> linkQueue = new ArrayList<>();

		// add the root topic
		importNode(mapOwner.getOwnerTopic(),
				getChildElement(doc.getDocumentElement(), "node"),
				topicMap, linkQueue);

		for (PendingLink link : linkQueue) {
			TopicNodeBase sTopic = topicMap.get(link.sourceId);
			TopicNodeBase dTopic = topicMap.get(link.targetId);
			// A link is dropped if either ID was never recorded. A node without an ID queues an
			// empty source ID, and empty IDs are never stored, so its links are always dropped.
			if (sTopic != null && dTopic != null) {
				// add a connection
				ConnectionFigure conn = new ConnectionFigure(sTopic, dTopic);
				conn.copyFrom(mapOwner);
			}
		}
	}

	/**
	 * Import a node element.
	 * 
	 * @param node The real owner of the imported element.
	 * @param ele The topic node element.
	 * @param topicMap The map of stored topic references.
	 * @param linkQueue The arrow links to connect once all nodes are imported.
	 */
	private static void importNode(TopicNodeBase node, Element ele, 
			Map<String, TopicNodeBase> topicMap, List<PendingLink> linkQueue) {
		
		// nothing to import?
		if (ele == null) return;
		
		String id = ele.getAttribute("ID");
		// store my id
		if (!isNullOrEmpty(id)) {
			// A repeated ID overwrites the earlier entry, so links to that ID attach to the last
			// node read.
			topicMap.put(id, node);
		}
		
		// set the text
		String text = ele.getAttribute("TEXT");
		if (!isNullOrEmpty(text)) {
			node.setTitle(text);
		} else {
			// A missing or empty TEXT falls back to the topic type's label, so every imported node
			// gets a title.
			node.setTitle(node.getTopicType().getLabel());
		}

		// look for a cloud element to connect to the parent
		if (node.getTopicType() != TopicType.CentralTopic) {
			Element cloud = getChildElement(ele, "cloud");
			if (cloud != null) {
				TopicTree span = new ConnectionSpan(node, node);
				span.copyFrom(node.getParent());
			}
		}
		
		// find the arrow link
		Element arrowLink = getChildElement(ele, "arrowlink");
		if (arrowLink != null) {
			// store the destination reference
			String destId = arrowLink.getAttribute("DESTINATION");
			if (!isNullOrEmpty(destId)) {
				// The source ID is this node's own ID, which may be empty.
				linkQueue.add(new PendingLink(id, destId));
			}
		}
		
		// find all icons
		Element[] icons = getChildElements(ele, "icon");
		for (Element icon : icons) {
			String builtIn = icon.getAttribute("BUILTIN");
			if (!isNullOrEmpty(builtIn)) {
				// find out if we've translated this id map
				ImageProvider iProv = resourceRegistry.lookup(defaultFormat, builtIn);
				if (iProv != null) {
					// Add it in
					node.getMarkers().add(new ResizableImage(iProv));
				}
			}
		}
		
		// recurse sub nodes
		Element[] subNodes = getChildElements(ele, "node");
		for (Element subNode : subNodes) {
			// Each child element gets a new Topic under this node before its own element is read,
			// so recursion depth follows the file's nesting depth.
			importNode(new Topic(node), subNode, topicMap, linkQueue);
		}
	}

	/**
	 * A class for storing ID values
	 */
	private static class PendingLink {

		/**
		 * Holds raw ID strings. They are only matched against topicMap once every node has been
		 * imported.
		 */
		public String sourceId;
		public String targetId;
		
		public PendingLink(String sourceId, String targetId) {
			this.sourceId = sourceId;
			this.targetId = targetId;
		}
	}
}
