package cn.telnevia.mindimport;

import cn.telnevia.new_.geometry.PrecisePoint;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.connection.ConnectionFigure;
import cn.telnevia.connection.ConnectionSpan;
import cn.telnevia.connection.StampedText;
import cn.telnevia.connection.Topic;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.PathImage;
import cn.telnevia.model.class_.PictureAttachment;
import cn.telnevia.model.class_.ResizableImage;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicNodeBase.TopicType;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.archive.FileUtils;
import cn.telnevia.archive.TopicUtils;
import cn.telnevia.archive.UnitConverter;
import cn.telnevia.archive.XmlUtils;

import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.DefaultArchiveDetector;
import de.schlichtherle.io.File;
import de.schlichtherle.io.FileInputStream;
import de.schlichtherle.io.archive.zip.Zip32Driver;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * An importer class for the MindJet MindManager Map format.
 */
public class MindManagerImporter extends XmlUtils {

	/**
	 * Every stock icon lookup in this importer uses this format key.
	 */
	public static final MapFormat defaultFormat = MapFormat.MindManager;
	
	public static final String MINDMAP_EXTENSION = ".mmap";
	public static final String ARCHIVE_PREFIX = "mmarch://";
	public static final String BIN_DIR_PREFIX = "bin/";
	public static final String BIN_EXTENSION = ".bin";
	
	/**
	 * Paths ending in .mmap are treated as zip archives, so entries such as Document.xml can be
	 * opened as files inside them. Entry names use MapConstants.FILE_ENCODING.
	 */
	public static final ArchiveDetector archiveDetector = new DefaultArchiveDetector(
			MINDMAP_EXTENSION, new Zip32Driver(MapConstants.FILE_ENCODING));
	
	// the resource registry
	private static ImageRegistry resourceRegistry;
	
	static {
		// The registry is fetched once when the class loads and is shared by all imports.
		resourceRegistry = MapConstants.getFileFactory();
	}
	
	protected MindManagerImporter() {
		// prevent instantiation
	}

	/**
	 * Import the MindManager archive at the given path.
	 * 
	 * @param mapOwner The TopicStyleHolder into which to import.
	 * @param filename The path of the archive.
	 * @return TRUE if imported, FALSE otherwise.
	 */
	public static boolean importArchive(TopicStyleHolder mapOwner, String filename) {
		// try to open a document, read it and import the result
		Document doc = null;
		// Any failure leaves doc null. The method then returns false and imports nothing.
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities are not resolved in imported files
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			File file = new File(filename, archiveDetector);
			// The map XML is read from the Document.xml entry inside the archive, not from the
			// archive file itself.
			doc = builder.parse(new FileInputStream(new File(file, "Document.xml")));
		} catch (ParserConfigurationException ex) {
		} catch (SAXException ex) {
		} catch (IOException ex) {
		}
		if (doc != null) {
			// we have a document
			importDocument(mapOwner, doc, filename);
			// clean out temporary resources
			cleanTempDirectory();
			return true;
		}
		return false;
	}
	
	/**
	 * Import the given document into the given mapOwner.
	 * 
	 * @param mapOwner The TopicStyleHolder into which to import.
	 * @param doc The document.
	 * @param filename The MindManager zip file path.
	 */
	public static void importDocument(TopicStyleHolder mapOwner, Document doc, String filename) {
		// a place to record the insertion of topics by ID
		Map<String, TopicNodeBase> topicMap = new HashMap<>();
		// add the root topic
		importRootTopic(mapOwner.getOwnerTopic(), 
				getChildElement(doc.getDocumentElement(), "ap:OneTopic"),
				topicMap, filename);
		// connect the topics by ID
		importRelationships(mapOwner,
				getChildElement(doc.getDocumentElement(), "ap:Relationships"),
				topicMap);
	}

	/**
	 * Import relationship data. The topics are looked up by ID,
	 * so this method must be called after all topics have been imported.
	 * 
	 * @param mapOwner The real owner of the imported elements.
	 * @param relSet The parent element containing the relationship list.
	 * @param topicMap The map of stored topic ID references.
	 */
	private static void importRelationships(TopicStyleHolder mapOwner, Element relSet, Map<String, TopicNodeBase> topicMap) {
		// we're done unless there's something to process here
		if (relSet == null) return;
		// iterate across relationships
		Element[] relationships = getChildElements(relSet, "ap:Relationship");
		for (Element rel : relationships) {
			// find the relationship points, reference numbers, and a link
			Point start = null, end = null;
			TopicNodeBase startTopic = null, endTopic = null;
			// cycle through the connection groups to find the stats
			Map<Integer, Point> connRefMap = new HashMap<>();
			for (Element connGrp : getChildElements(rel, "ap:ConnectionGroup")) {
				String index = connGrp.getAttribute("Index");
				Element conn = getChildElement(connGrp, "ap:Connection");
				if (conn != null) {
					// find the connector points
					String str_cx = conn.getAttribute("CX");
					String str_cy = conn.getAttribute("CY");
					// A point needs the index and both coordinates. A group without them can still
					// supply a connected topic below.
					if (!isNullOrEmpty(index) && !isNullOrEmpty(str_cx) && !isNullOrEmpty(str_cy)) {
						Point p = UnitConverter.pixelsToMillimetres(new PrecisePoint(
								UnitConverter.parseDouble(str_cx),
								UnitConverter.parseDouble(str_cy)));
						connRefMap.put(UnitConverter.parseInt(index), p);
					}
					// find the connected topics in the object references
					Element objRef = getChildElement(conn, "ap:ObjectReference");
					if (objRef != null) {
						String oidRef = objRef.getAttribute("OIdRef");
						// Only the exact strings "0" and "1" select the start and end topics. A
						// later group with the same index replaces the earlier choice, and an
						// unknown OIdRef sets it back to null.
						if ("0".equals(index)) {
							// start connection
							startTopic = topicMap.get(oidRef);
						}
						if ("1".equals(index)) {
							// end connection
							endTopic = topicMap.get(oidRef);
						}
					}
				}
			}
			// did we get enough back?
			if (startTopic == null || endTopic == null) {
				// A relationship missing either topic creates no connector.
				continue;
			}
			// create a new relationship connector
			TopicFigure conn = new ConnectionFigure(startTopic, endTopic);
			conn.copyFrom(mapOwner);
			conn.setLevel(2);
			// set the start and end connection points
			start = connRefMap.get(0);
			if (start != null) {
				conn.setAnchorPoint(0, start);
			}
			end = connRefMap.get(1);
			if (end != null) {
				conn.setAnchorPoint(1, end);
			}
		}
	}

	/**
	 * Import the root topic.
	 * 
	 * @param mapOwner The real owner of the imported element.
	 * @param oneTopic The parent element.
	 * @param topicMap The map of stored topic ID references.
	 * @param filename The MindManager zip file path.
	 */
	private static void importRootTopic(TopicNodeBase mapOwner, Element oneTopic, Map<String, TopicNodeBase> topicMap, String filename) {
		Element topic = getChildElement(oneTopic, "ap:Topic");
		if (topic == null) return;
		// recurse to it
		importTopic(mapOwner, topic, topicMap, filename);
		// import floating topics
		Element floatingTopics = getChildElement(topic, "ap:FloatingTopics");
		// Floating topics are read from inside the root ap:Topic, but are attached to the parent
		// of mapOwner rather than to the root topic.
		importSubTopics(mapOwner.getParent(), floatingTopics, topicMap, filename);
	}

	/**
	 * Import a topic element.
	 * 
	 * @param mapOwner The real owner of the imported element.
	 * @param topic The topic element.
	 * @param topicMap The map of stored topic ID references.
	 * @param filename The MindManager zip file path.
	 */
	private static void importTopic(TopicNodeBase mapOwner, Element topic, Map<String, TopicNodeBase> topicMap, String filename) {
		// nothing to import?
		if (mapOwner == null || topic == null) return;
		
		// import subtopics first
		importSubTopics(mapOwner, getChildElement(topic, "ap:SubTopics"), topicMap, filename);
		// store my id
		String tid = topic.getAttribute("OId");
		// A missing OId reads as an empty string, so all such topics share one key and the last
		// one wins.
		topicMap.put(tid, mapOwner);
		
		// get the text
		Element txtElem = getChildElement(topic, "ap:Text");
		if (txtElem != null) {
			String text = txtElem.getAttribute("PlainText");
			if (!isNullOrEmpty(text)) {
				mapOwner.setTitle(text);
			}
		}
		// The type label is only used when no title has been set, including when ap:Text is absent
		// or empty.
		if (mapOwner.getTitle() == null) {
			mapOwner.setTitle(mapOwner.getTopicType().getLabel());
		}

		// import boundary if the topic type is neither floating nor central
		if (mapOwner.getTopicType() != TopicType.FloatingTopic
				&& mapOwner.getTopicType() != TopicType.CentralTopic) {
			Element boundary = getChildElement(topic, "ap:OneBoundary");
			if (boundary != null) {
				TopicTree span = new ConnectionSpan(mapOwner, mapOwner);
				span.copyFrom(mapOwner.getParent());
			}
		}
		
		// set the bounds
		if (mapOwner.getTopicType() == TopicType.FloatingTopic) {
			Element xfrmtoffs = getChildElement(topic, "ap:Offset");
			if (xfrmtoffs != null) {
				String str_cx = xfrmtoffs.getAttribute("CX");
				String str_cy = xfrmtoffs.getAttribute("CY");
				if (!isNullOrEmpty(str_cx) && !isNullOrEmpty(str_cy)) {
					Point p = UnitConverter.pixelsToMillimetres(new PrecisePoint(
							UnitConverter.parseDouble(str_cx),
							UnitConverter.parseDouble(str_cy)));
					mapOwner.setPayload(p, false);
				}
			}
		}
		
		// import the note text
		Element noteGroup = getChildElement(topic, "ap:NotesGroup");
		if (noteGroup != null) {
			Element noteXData = getChildElement(noteGroup, "ap:NotesXhtmlData");
			if (noteXData != null) {
				String notes = noteXData.getAttribute("PreviewPlainText");
				if (!isNullOrEmpty(notes)) {
					// The plain-text preview is used, not the XHTML body.
					mapOwner.setAttributes(new StampedText(convertLineBreaks(notes)));
				}
			}
		}

		// find the task information
		Element taskInfo = getChildElement(topic, "ap:Task");
		if (taskInfo != null) {
			// add stock icons for the priority and percentage
			addStockIcon(mapOwner, taskInfo.getAttribute("TaskPercentage"));
			addStockIcon(mapOwner, taskInfo.getAttribute("TaskPriority"));
		}
		// import stock icons
		Element icons = getChildElement(topic, "ap:IconsGroup");
		if (icons != null) {
			importStockIcons(mapOwner, getChildElement(icons, "ap:Icons"));
		}
		// import images
		Element images = getChildElement(topic, "ap:OneImage");
		if (images != null) {
			importImage(mapOwner, getChildElement(images, "ap:Image"), filename);
		}
	}

	/**
	 * Convert line breaks to the internal map format.
	 * 
	 * @param notes The HTML string
	 * @return The converted text.
	 */
	private static String convertLineBreaks(String notes) {
		// Only the exact lowercase "<br>" is replaced; other spellings of the tag stay in the
		// text.
		String str = notes.replace("<br>", "\n");
		return str;
	}

	/**
	 * Add a stock icon to a topic.
	 * 
	 * @param node The topic node.
	 * @param resRef The stock icon key.
	 */
	private static void addStockIcon(TopicNodeBase node, String resRef) {
		// A missing or empty key adds no marker.
		if (isNullOrEmpty(resRef)) return;
		// find out if we've translated this id map
		ImageProvider iProv = resourceRegistry.lookup(defaultFormat, resRef);
		if (iProv != null) {
			// Add it in
			node.getMarkers().add(new ResizableImage(iProv));
		}
	}
	
	/**
	 * Import nested sub topics.
	 * 
	 * @param parent The parent topic.
	 * @param inspValue The element containing the topics.
	 * @param topicMap The map of stored topic ID references.
	 * @param filename The MindManager zip file path.
	 */
	private static void importSubTopics(TopicNodeBase parent, Element inspValue, Map<String, TopicNodeBase> topicMap, String filename) {
		if (inspValue == null) return;
		// create each of the sub topics
		Element[] subTopics = getChildElements(inspValue, "ap:Topic");
		for (Element subTopic : subTopics) {
			// Each subtopic gets a new Topic under parent before its element is read.
			importTopic(new Topic(parent), subTopic, topicMap, filename);
		}
	}

	/**
	 * Import stock icons.
	 * 
	 * @param mapOwner The real owner of the imported element.
	 * @param iconSet The parent element containing the icon list.
	 */
	private static void importStockIcons(TopicNodeBase mapOwner, Element iconSet) {
		if (iconSet == null) return;
		// attempt to add each recognised stock icon
		Element[] icons = getChildElements(iconSet, "ap:Icon");
		for (Element icon : icons) {
			String strType = icon.getAttribute("xsi:type");
			// The attribute is read by its literal qualified name, and only "ap:StockIcon" entries
			// are kept.
			if (!isNullOrEmpty(strType) && "ap:StockIcon".equals(strType)) {
				String strSI = icon.getAttribute("IconType");
				addStockIcon(mapOwner, strSI);
			}
		}
	}

	/**
	 * Import an image.
	 * 
	 * @param mapOwner The real owner of the imported element.
	 * @param imgElem The parent element containing the image data.
	 * @param filename The MindManager zip file path.
	 */
	private static void importImage(TopicNodeBase mapOwner, Element imgElem, String filename) {
		if (imgElem == null) return;
		// get the image data
		Element iData = getChildElement(imgElem, "ap:ImageData");
		if (iData == null) return;
		// check the image type
		String imgType = iData.getAttribute("ImageType");
		String contentType = null;
		// Only PNG image data is imported; any other type returns without adding a marker.
		if ("urn:mindjet:PngImage".equals(imgType)) {
			contentType = ".png";
		}
		if (contentType == null) {
			// no content? Do nothing.
			return;
		}
		// locate the URI for the binary data
		Element uriElem = getChildElement(iData, "cor:Uri");
		if (uriElem == null) return;
		String uri = uriElem.getTextContent();
		// check it looks like a MindManager URI
		if (uri != null && uri.startsWith(ARCHIVE_PREFIX)) {
			// get the actual URI
			String us = uri.substring(ARCHIVE_PREFIX.length(), uri.length());
			// check it's one of ours
			if (!isNullOrEmpty(us)) {
				// Only entries under bin/ ending in .bin are extracted; every other URI is
				// ignored.
				if (us.startsWith(BIN_DIR_PREFIX)) {
					if (!us.endsWith(BIN_EXTENSION)) {
						// not one of ours.
						return;
					}
					File compArchive = new File(filename, us, archiveDetector);
					if (!compArchive.exists()) {
						// not exist!
						return;
					}
					// For example, "bin/abc.bin" (length 11) gives substring(4, 7) = "abc", and
					// tempName becomes "abc.png".
					String localName = us.substring(BIN_DIR_PREFIX.length(), (us.length() - BIN_EXTENSION.length()));
					String tempName = localName + contentType;
					// copy it out to disk
					File destFile = new File(getTempDirectory(), tempName);
					// localName comes from the file and may contain path segments. Any destination
					// that resolves outside the temp directory is refused before anything is
					// copied.
					if (!isInsideDirectory(new java.io.File(getTempDirectory()), destFile)) {
						// not one of ours.
						return;
					}
					String strFile = destFile.getAbsolutePath();
					// copy temp image out
					compArchive.copyTo(destFile);
					// now try to read it back again
					PictureAttachment image = MapConstants.loadResource(new PathImage(strFile), 
							TopicUtils.getSheetTopic(mapOwner), false);
					// If loading fails, no marker is added; the copied file stays in the temp
					// directory until it is cleaned.
					if (image == null) {
						return;
					}
					// look for a size
					Dimension mmSize = null;
					Element imgSize = getChildElement(imgElem, "ap:ImageSize");
					if (imgSize != null) {
						// read in the width and height
						String strWidth = imgSize.getAttribute("Width");
						String strHeight = imgSize.getAttribute("Height");
						if (!isNullOrEmpty(strWidth) &&	!isNullOrEmpty(strHeight)) {
							// Width and height reuse the point conversion, with x as width and y
							// as height.
							Point size = UnitConverter.pixelsToMillimetres(new PrecisePoint(
									UnitConverter.parseDouble(strWidth), 
									UnitConverter.parseDouble(strHeight)));
							// set size
							mmSize = new Dimension(size.x, size.y);
						}
					}
					// add the imported image
					ResizableImage resImage = new ResizableImage(image, mmSize);
					mapOwner.getMarkers().add(resImage);
				}
			}
		}
	}
	
	/**
	 * Check that the given file lies within the given directory.
	 * 
	 * @param dir The directory.
	 * @param file The file.
	 * @return TRUE if the file is inside the directory, FALSE otherwise.
	 */
	private static boolean isInsideDirectory(java.io.File dir, java.io.File file) {
		try {
			String base = dir.getCanonicalPath();
			// The trailing separator stops a sibling such as "/tmp/imp2" from matching the base
			// "/tmp/imp". The directory itself does not count as inside.
			String prefix = base.endsWith(java.io.File.separator) ? base : base + java.io.File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException ex) {
			// A path that cannot be resolved is treated as outside.
			return false;
		}
	}
	
	/**
	 * The path of the temporary directory for extracted images.
	 */
	private static String tempDirectory = null;
	
	/**
	 * The directory is created lazily on the first extracted image and reused until
	 * cleanTempDirectory resets it.
	 */
	private static String getTempDirectory() {
		if (tempDirectory == null) {
			tempDirectory = MapConstants.getTemplateStore().createImportDir("MindManager");
		}
		return tempDirectory;
	}
	
	/**
	 * Clean out the temporary directory.
	 */
	private static void cleanTempDirectory() {
		if (tempDirectory != null) {
			FileUtils.scheduleDeleteOnExit(new File(tempDirectory));
			tempDirectory = null;
		}
	}
	
}
