/*
 * Reads and writes mind-map documents kept in archive files through the TrueZIP File API, turning
 * the in-memory topic tree into XML entries plus picture files and back. Saving first writes
 * contents.xml and the manifest into the working location given by getFileNameValue. It then
 * copies that tree into the archive at getFileName, keeps only pictures still referenced, adds a
 * mimetype entry and unmounts to commit. Loading rejects archives holding meta.xml and reads the
 * manifest before contents.xml, so that marker lookups can find the registered pictures in the
 * resource storage; pictures are then copied into the working location. Paths resolve against two
 * roots, the working base and the content archive, and lookups try the base first.
 */
package cn.telnevia.archive;

import cn.telnevia.graph.TreeSync;
import cn.telnevia.mindmap.MapNode;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.Revisioned;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.FloatingTopic;
import cn.telnevia.connection.ConnectionFigure;
import cn.telnevia.connection.ConnectionSpan;
import cn.telnevia.connection.StampedText;
import cn.telnevia.connection.TopicWithText;
import cn.telnevia.connection.TextRef;
import cn.telnevia.connection.FileSource;
import cn.telnevia.mindmap.connection.ConnectionUtils;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.MapResource;
import cn.telnevia.mindmap.SheetPart;
import cn.telnevia.mindmap.Thumbnailable;
import cn.telnevia.observable.ObservableListApi;
import cn.telnevia.mindmap.topic.TopicContainer;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.model.class_.ChangeNotifier;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.ImageProvider.Source;
import cn.telnevia.model.class_.PathImage;
import cn.telnevia.model.class_.PictureAttachment;
import cn.telnevia.model.class_.ResizableImage;
import cn.telnevia.model2.Settings;
import cn.telnevia.model2.ViewNode;

import de.schlichtherle.io.ArchiveException;
import de.schlichtherle.io.File;
import de.schlichtherle.io.FileInputStream;
import de.schlichtherle.io.FileOutputStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static-only helper; the XML building and parsing helpers it calls (appendElement, setAttribute,
 * getChildElements, parseXml, writeXml and the like) are inherited from the parent class.
 */
public class MindMapArchive extends XmlUtils
{

	/**
	 * Folder name for picture entries. save excludes it from the bulk copy and rebuilds it, and
	 * readManifest strips it as a prefix to get picture keys.
	 */
	private static final String PICTURES_DIR = "Pictures";

	private static final String MIMETYPE_FILE = "mimetype";

	/**
	 * Resolved inside the archive root, so the thumbnail is an entry of the archive itself.
	 */
	private static final String THUMBNAIL_PATH = "Thumbnails/thumbnail.png";

	private static final String STYLES_FILE = "styles.xml";

	private static final String CONTENTS_FILE = "contents.xml";

	private static final String MANIFEST_FILE = "META-INF/manifest.xml";

    /**
     * Its presence makes load throw WrongVersionException instead of parsing the archive.
     */
    private static final String META_FILE = "meta.xml";

    private static final String TOPICS_TAG = "topics";

    private static final String TOPIC_TAG = "topic";

    private static final String MARKERS_TAG = "markers";

    private static final String MARKER_TAG = "marker";

    private static final String TEXT_TAG = "text";

	/**
	 * Attribute holding the topic's toggled (expanded) state as "true" or "false".
	 */
	private static final String EXTEND_TAG = "extend";

    private static final String TYPE_TAG = "type";

	/**
	 * Protected so the class is not instantiated directly; every member is static.
	 */
	protected MindMapArchive()
	{
		super();
	}

	/**
	 * The four true flags make TrueZIP wait for and close open input and output streams before
	 * committing the archive to disk. Failures are printed, not rethrown.
	 */
	public static void unmountQuietly(File file)
	{
		try
		{
            File.umount(file, true, true, true, true);
        }
		catch (ArchiveException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Archive-type resources are unmounted at their archive path (getFileName); others at their
	 * working base (getFileNameValue). Any exception, including one from resolving the path, is
	 * only printed.
	 */
	public static void cleanup(MapResource res)
	{
		try
		{
			if (res.getFileType() == MapConstants.FileType.TelneviaFile)
			{
				unmountQuietly(getArchiveFile(res));
			}
			else
			{
				unmountQuietly(getBaseDir(res));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The parent directory is created first so that the archive file can be created there on the
	 * first write.
	 */
	private static File getArchiveFile(MapResource res) throws Exception
	{
        File archDir = (File) new File(res.getFileName()).getParentFile();
        if (!archDir.exists())
		{
            archDir.mkdirs();
		}
        return new File(res.getFileName(), MapConstants.ARCHIVE_DETECTOR);
	}

	/**
	 * The file name must be set, since getContentDir returns null without it. Order matters:
	 * writeResourceDir builds and unmounts the working tree, the tree is copied without Pictures,
	 * the old Pictures folder in the archive is deleted, and only referenced pictures are copied
	 * back, so images no longer used are dropped. The final unmount commits everything before the
	 * resource is marked loaded.
	 */
	public static void save(MapElement topic) throws Exception
	{
		File dest = getContentDir(topic);
		dest.mkdirs();
		File temp = writeResourceDir(topic);
		FileUtils.copyTreeExcluding(temp, dest, PICTURES_DIR);
		FileUtils.deleteRecursively(new File(dest, PICTURES_DIR));
		copyUsedPictures(topic, temp, dest);
		writeMimeType(topic);
		File.umount(dest, true, true, true, true);
		((FileSource) topic).markLoaded();
	}

	/**
	 * The manifest is read before contents.xml because readManifest registers the pictures in the
	 * resource storage, and readMarkers looks markers up there while topics are read.
	 */
	public static void load(MapElement topic) throws Exception
	{
        if (findResource(topic, META_FILE).exists())
        {
            throw new WrongVersionException(readGenerator(topic.getFileName()));
        }
        readManifest(topic, parseXml(new FileInputStream(findResource(topic, MANIFEST_FILE))));
        readMultiversion(topic, parseXml(new FileInputStream(findResource(topic, CONTENTS_FILE))));
        copyPictures(topic);
        ((FileSource) topic).markLoaded();
    }

    /**
     * A throwaway FileSource carries only the path, so findResource can locate meta.xml. The text
     * of the first meta:generator element is returned, or "" when that element has no child node.
     */
    public static String readGenerator(String archivePath) throws Exception
    {
        MapElement topic = new FileSource();
        topic.setFileName(archivePath);
        File metaFile = findResource(topic, META_FILE);
        Document dom = parseXml(new FileInputStream(metaFile));
        Element root = dom.getDocumentElement();
        Node generator = root.getElementsByTagName("meta:generator").item(0).getFirstChild();
        return generator == null ? "" : generator.getNodeValue();
    }

	/**
	 * Copies the Pictures folder found by findResource, whether in the working base or in the
	 * archive, recursively into the working base; nothing happens when no such folder exists.
	 */
	private static void copyPictures(MapElement topic)
	{
        File storageDir = findResource(topic, PICTURES_DIR);
        File resourcePath = resolveInBase(topic, "Pictures");
		if (storageDir.exists())
		{
            storageDir.archiveCopyAllTo(resourcePath);
		}
	}

    /**
     * Reads contents.xml straight from the archive at the part's file name, not from the working
     * base.
     */
    public static void loadMapPart(SheetPart part) throws Exception
    {
        Document dom = parseXml(new FileInputStream(new File(getArchiveFile(part), CONTENTS_FILE)));
        readMapPartDocument(part, dom);
    }

	/**
	 * Builds a fresh DOM holding one template, writes it as styles.xml into the archive, adds the
	 * mimetype entry and unmounts so the entries are written to disk.
	 */
	public static void saveStyles(Thumbnailable thumbnail) throws Exception
	{
		Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		writeTemplates(dom, thumbnail.getIconData());
        File dest = getArchiveFile(thumbnail);
		writeXml(dest, STYLES_FILE, dom);
		writeMimeType(thumbnail);
        File.umount(dest, true, true, true, true);
	}

	public static void loadStyles(Thumbnailable thumbnail) throws Exception
	{
		Document dom = parseXml(new FileInputStream(new File(getArchiveFile(thumbnail), STYLES_FILE)));
        readTemplate(thumbnail.getIconData(), dom);
	}

	/**
	 * The caller owns the returned stream and must close it; the data lands as the thumbnail entry
	 * inside the archive.
	 */
	public static OutputStream openThumbnailOutput(MapResource res, boolean isFileName) throws Exception
	{
		File file = thumbnailFile(res, isFileName);
		OutputStream out = new FileOutputStream(file);
		return out;
	}

    public static InputStream openThumbnailInput(MapResource res, boolean isFileName) throws Exception
    {
        return new FileInputStream(thumbnailFile(res, isFileName));
    }

	/**
	 * isFileName picks the archive path (getFileName) over the working path (getFileNameValue) as
	 * the container of the thumbnail entry.
	 */
	private static File thumbnailFile(MapResource res, boolean isFileName) throws Exception
	{
		String basePath = isFileName? res.getFileName() : res.getFileNameValue();
		File path = new File(basePath, MapConstants.ARCHIVE_DETECTOR);
		return new File(path, THUMBNAIL_PATH);
	}

	/**
	 * deleteAll removes the working base recursively, including any archive contents under it.
	 */
	public static void deleteContents(MapResource res)
	{
	    File dir = getBaseDir(res);
        dir.deleteAll();
	}

	/**
	 * Each XML file gets its own DOM because a document has a single root. A resource that is
	 * neither MapElement nor SheetPart still produces a contents.xml from an empty document.
	 * Unmounting before returning flushes the entries, so save can copy the finished tree.
	 */
	public static File writeResourceDir(MapResource res) throws Exception
	{
		File baseDir = getBaseDir(res);
		baseDir.mkdirs();
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document dom = builder.newDocument();
        if (res instanceof MapElement)
        {
            writeMindMapGroup(dom, ((MapElement) res).getOwnerNode());
        }
        else if (res instanceof SheetPart)
        {
            writeMapPart(dom, ((SheetPart) res).getContainer());
        }
        writeXml(baseDir, CONTENTS_FILE, dom);
		dom = builder.newDocument();
		writeManifest(dom, res);
		writeXml(baseDir, MANIFEST_FILE, dom);
		unmountQuietly(baseDir);
		return baseDir;
	}

	/**
	 * With getResource false the target is the working-base path for a MapElement and the archive
	 * path for a SheetPart; the image's source file is copied there.
	 */
	public static void exportResource(MapResource res, ImageProvider image, String destPath) throws Exception
	{
		File src = resolveResource(res, destPath, false);
		copyFile(image, src);
	}

	public static void copyFile(ImageProvider image, String destPath) throws Exception
	{
		copyFile(image, new File(destPath));
	}

	/**
	 * Missing parent directories are created first. The source comes from resolveFile, which
	 * yields null for image types other than PictureAttachment and PathImage.
	 */
	public static void copyFile(ImageProvider image, File file) throws Exception
	{
		if (!file.getParentFile().exists())
		{
			file.getParentFile().mkdirs();
		}
		resolveFile(image).copyTo(file);
	}

	/**
	 * Attachments resolve inside their owning store (working base first, then archive); path
	 * images use their path as a plain file path.
	 */
	private static File resolveFile(ImageProvider image) throws Exception
	{
		if (image instanceof PictureAttachment)
		{
			return resolveResource(((PictureAttachment) image).getStore(), image.getPath(), true);
		}
		else if (image instanceof PathImage)
		{
			return new File(image.getPath());
		}
		else
		{
			return null;
		}
	}

    /**
     * Unmounting through cleanup after the delete makes the removal reach the archive file on
     * disk.
     */
    public static void removeResource(MapResource res, String path) throws Exception
    {
        File file = resolveResource(res, path, true);
        file.delete();
        cleanup(res);
    }

    public static InputStream openResource(MapResource res, String name) throws Exception
    {
        return new FileInputStream(resolveResource(res, name, true));
    }

	/**
	 * Built with the archive detector, so a path with an archive extension is treated as a virtual
	 * directory whose entries can be read and written.
	 */
	private static File getBaseDir(MapResource res)
	{
        return new File(res.getFileNameValue(), MapConstants.ARCHIVE_DETECTOR);
	}

    private static File resolveInBase(MapResource res, String path)
    {
        return new File(getBaseDir(res), path);
    }

	/**
	 * Returns null when no file name is set; callers that build paths on it then receive a null
	 * parent.
	 */
	private static File getContentDir(MapResource res)
	{
        String srcPath = res.getFileName();
        if (srcPath == null)
		{
			return null;
		}
		return new File(srcPath, MapConstants.ARCHIVE_DETECTOR);
	}

	private static File getContentPath(MapResource res, String path)
	{
		return new File(getContentDir(res), path);
	}

	/**
	 * MapElement: an existing-resource lookup (findResource) when getResource is true, otherwise a
	 * plain working-base path. SheetPart: always the archive path. Any other type gives null.
	 */
	private static File resolveResource(MapResource res, String path, boolean getResource)
	{
        if (res instanceof MapElement)
		{
            if (getResource)
            {
                return findResource(res, path);
            }
            else
            {
                return resolveInBase(res, path);
            }
		}
		if (res instanceof SheetPart)
		{
			return getContentPath(res, path);
		}
		return null;
	}

	/**
	 * Prefers the working base; when the entry is not there, the archive path is returned even if
	 * it does not exist either, so callers may get a missing file.
	 */
	private static File findResource(MapResource res, String path)
	{
		File file = resolveInBase(res, path);
		if (file.exists())
		{
			return file;
		}
		return getContentPath(res, path);
	}

	/**
	 * Writes the file type's MIME string followed by a line separator as the mimetype entry at the
	 * archive root.
	 */
	private static void writeMimeType(MapResource res) throws Exception
	{
		PrintStream out = new PrintStream(new FileOutputStream(new File(getArchiveFile(res), MIMETYPE_FILE)));
		out.println(res.getFileType().getMimeType());
		out.close();
	}

	/**
	 * Collects names of files in the source Pictures folder used by any image of any map in the
	 * owner node. A picture matches a file when its path, or its key plus format extension, ends
	 * with the file name; for example, path "Pictures/k1.png" matches file "k1.png". Each picture
	 * marks at most one file, because the inner loop breaks on its first match, and the set
	 * removes duplicates. When nothing matches, no Pictures folder is created in the destination.
	 */
	protected static void copyUsedPictures(MapElement topic, File source, File dest) throws Exception
	{
		File pictures = new File(source, PICTURES_DIR);
		String[] files = pictures.list();
		if (files == null || files.length == 0)
		{
			return;
		}
		List<String> fileList = Arrays.asList(files);
		Set<String> usedSet = new HashSet<String>(files.length);
		for (MapObject mindMap : topic.getOwnerNode().getChildren())
		{
			Set<ImageProvider> images = mindMap.getElement().getChangeNotifier().getTopics();
			for (ImageProvider picture : images)
			{
				for (String file : fileList)
				{
					if (picture.getPath().endsWith(file) || (picture.getKey() + picture.getFormat().extension).endsWith(file))
					{
						usedSet.add(file);
						break;
					}
				}
			}
		}
		if (usedSet.isEmpty())
		{
			return;
		}
		File targetDir = new File(dest, PICTURES_DIR);
		if (!targetDir.exists())
		{
			targetDir.mkdirs();
		}
		for (String fileName : usedSet)
		{
			File src = new File(pictures, fileName);
			File dst = new File(targetDir, fileName);
			src.copyTo(dst);
		}
	}

    /**
     * Nothing is written for a null or empty list, so no empty topics element appears.
     */
    private static void writeTopics(Element parentElement, List<TopicNodeBase> topics)
    {
        if (topics == null || topics.isEmpty())
        {
            return;
        }
        Element topicsElement = appendElement(parentElement, TOPICS_TAG);
        for (TopicNodeBase topic : topics)
        {
            writeTopic(topicsElement, topic);
        }
    }

    /**
     * Each topic child element becomes a new Topic constructed with the given parent, then filled
     * by readTopic.
     */
    private static void readTopics(TopicNodeBase parentTopic, Element topicsElement)
    {
        for (Element element : getChildElements(topicsElement, TOPIC_TAG))
        {
            TopicNodeBase topic = new Topic(parentTopic);
            readTopic(topic, element);
        }
    }

    /**
     * Child order is layout data, nested topics, boundaries, style properties, markers and then
     * notes; readTopic looks each one up by name. floatingType is written only for floating
     * topics, assRoot holds the path of the previous sibling, and notes are written only when the
     * topic is visible.
     */
    private static void writeTopic(Element topicsElement, TopicNodeBase topic)
    {
        Element topicElement = appendElement(topicsElement, TOPIC_TAG);
        setIdAttribute(topicElement, topic);
        setAttribute(topicElement, TEXT_TAG, topic.getTitle());
        setAttribute(topicElement, EXTEND_TAG, Boolean.toString(topic.isToggled()));
        if (topic.getTopicType() == TopicNodeBase.TopicType.FloatingTopic)
        {
            setAttribute(topicElement, "floatingType", ((Topic) topic).getFloatingType());
        }
        TopicNodeBase associatedNode = topic.getPreviousSibling();
        if (associatedNode != null)
        {
            setAttribute(topicElement, "assRoot", ConnectionUtils.nodePath(associatedNode));
        }
        setLayoutData(topicElement, topic.getPayload());
        writeTopics(topicElement, topic.getChildTopics());
        writeBoundaries(topicElement, topic.getRelations());
        writeProperties(topicElement, topic.getShape().getModel());
        writeMarkers(topicElement, topic.getMarkers());
        if (topic.isVisible())
        {
            appendTextElement(topicElement, "notes", topic.getAttributes().getName());
        }
    }

    /**
     * DOM getAttribute returns "" for a missing attribute, so a topic without a text attribute
     * gets an empty title. Only an explicit "false" clears the toggled state, and only a
     * floatingType that parses to 2 sets index 2. Markers are resolved through the sheet topic,
     * whose storage holds the manifest pictures.
     */
    private static void readTopic(TopicNodeBase topic, Element element)
    {
        readIdAttribute(topic, element);
        String text = element.getAttribute(TEXT_TAG);
        if (text != null)
        {
            topic.setTitle(text);
        }
        if ("false".equalsIgnoreCase(element.getAttribute(EXTEND_TAG)))
        {
            topic.setToggled(false);
        }
        String floatTypeSrc = element.getAttribute("floatingType");
        if (!isNullOrEmpty(floatTypeSrc) && parseIntOrZero(floatTypeSrc) == 2)
        {
            topic.setIndex(2);
        }
        Object layoutData = getLayoutData(element);
        if (layoutData != null)
        {
            topic.setPayload(layoutData, false);
        }
        String assRootPath = element.getAttribute("assRoot");
        if (!isNullOrEmpty(assRootPath))
        {
            ((Topic) topic).setAssociationTitle(assRootPath);
        }
        Element topicsElement = getChildElement(element, TOPICS_TAG);
        if (topicsElement != null)
        {
            readTopics(topic, topicsElement);
        }
        Element boundariesElement = getChildElement(element, "boundaries");
        if (boundariesElement != null)
        {
            readBoundaries(topic, boundariesElement);
        }
        readProperties(topic.getShape().getModel(), element);
        Element markersElement = getChildElement(element, MARKERS_TAG);
        if (markersElement != null)
        {
            readMarkers(TopicUtils.getSheetTopic(topic), topic.getMarkers(), markersElement);
        }
        String notesText = getChildText(element, "notes");
        if (notesText != null)
        {
            topic.setAttributes(new StampedText(notesText));
        }
    }

    /**
     * The boundaries list must be non-null. Each boundary stores its start and end child index
     * plus its style properties.
     */
    private static void writeBoundaries(Element topicElement, List<TopicTree> boundaries)
    {
        if (boundaries.isEmpty())
        {
            return;
        }
        Element boundariesElement = appendElement(topicElement, "boundaries");
        for (TopicTree boundary : boundaries)
        {
            Element boundaryElement = appendElement(boundariesElement, "boundary");
            setAttribute(boundaryElement, "startIndex", Integer.toString(boundary.getStartIndex()));
            setAttribute(boundaryElement, "endIndex", Integer.toString(boundary.getEndIndex()));
            writeProperties(boundaryElement, boundary.getModel().getModel());
        }
    }

    /**
     * Properties are read into the new span before copyFrom(topic) is called on it.
     */
    private static void readBoundaries(TopicNodeBase topic, Element element)
    {
        for (Element boundaryElement : getChildElements(element, "boundary"))
        {
            String startIndexString = boundaryElement.getAttribute("startIndex");
            String endIndexString = boundaryElement.getAttribute("endIndex");
            TopicTree boundary = new ConnectionSpan(topic, parseIntOrZero(startIndexString), parseIntOrZero(endIndexString));
            readProperties(boundary.getModel().getModel(), boundaryElement);
            boundary.copyFrom(topic);
        }
    }

    private static void writeProperties(Element element, Settings payload)
    {
        StyleUtils.writeStyles(element, payload);
    }

    private static void readProperties(Settings props, Element element)
    {
        StyleUtils.readStyles(props, element);
    }

    /**
     * The id is the key for attachment images and the label for other sources, and the type is the
     * source enum name, which readMarkers uses to choose a lookup. Width and height are written
     * only when the marker's size differs from the image's preferred size.
     */
    private static void writeMarkers(Element topicElement, List<DiagramItem> markers)
    {
        if (markers == null || markers.isEmpty())
        {
            return;
        }
        Element markersElement = appendElement(topicElement, MARKERS_TAG);
        for (DiagramItem marker : markers)
        {
            Element markerElement = appendElement(markersElement, "marker");
            Source source = marker.getTopic().getSource();
            setAttribute(markerElement, "id", source == Source.Attachment? marker.getTopic().getKey() : marker.getTopic().getLabel());
            setAttribute(markerElement, TYPE_TAG, source.name());
            Dimension size = marker.getSize();
            if (size != null && !size.equals(marker.getTopic().getPreferredSize()))
            {
                setAttribute(markerElement, "width", size.width);
                setAttribute(markerElement, "height", size.height);
            }
        }
    }

    /**
     * Markers missing id or type are skipped, and a type that is not a Source constant makes
     * valueOf throw IllegalArgumentException. Lookup order: the built-in settings map for
     * Telnevia, the recent settings map for User, then the resource storage by full id, then by
     * the part after the first slash (for "Pictures/abc", "abc"). The size is kept only when both
     * width and height are present; unresolved markers are dropped.
     */
    private static void readMarkers(MapResource source, List<DiagramItem> targetList, Element markersElement)
    {
        for (Element markerElement : getChildElements(markersElement, MARKER_TAG))
        {
            ImageProvider image = null;
            String resourceId = markerElement.getAttribute("id");
            String typeString = markerElement.getAttribute(TYPE_TAG);
            if (isNullOrEmpty(resourceId) || isNullOrEmpty(typeString))
            {
                continue;
            }

            if (Source.valueOf(typeString) == Source.Telnevia)
            {
                image = findTelneviaResource(resourceId);
            }
            else if (Source.valueOf(typeString) == Source.User)
            {
                image = findUserResource(resourceId);
            }
            if (image == null)
            {
                image = source.getStorage().getChildren().get(resourceId);
            }
            // fall back to the part of the id after the first "/"
            if (image == null)
            {
                int index = resourceId.indexOf("/");
                if (index >= 0 && index < resourceId.length())
                {
                    String fileName = resourceId.substring(index + 1);
                    image = source.getStorage().getChildren().get(fileName);
                }
            }
            if (image != null)
            {
                String widthString = markerElement.getAttribute("width");
                String heightString = markerElement.getAttribute("height");
                if (!isNullOrEmpty(widthString) && !isNullOrEmpty(heightString))
                {
                    Dimension size = new Dimension(parseIntOrZero(widthString), parseIntOrZero(heightString));
                    targetList.add(new ResizableImage(image, size));
                }
                else
                {
                    targetList.add(new ResizableImage(image));
                }
            }
        }
    }

	/**
	 * Root element is mapPart with id and title, and the container's topics nested under it.
	 */
	private static void writeMapPart(Document dom, TopicContainer container)
	{
		Element mindMapElement = dom.createElement("mapPart");
		dom.appendChild(mindMapElement);
		setIdAttribute(mindMapElement, container);
		setAttribute(mindMapElement, "title", container.getText());
        writeTopics(mindMapElement, container.getTopics());
	}

    /**
     * source must also be a TopicWithText. Topic elements are looked for directly under the root
     * and attached under the part's getModel2 topic; the title is replaced only when non-empty.
     */
    private static void readMapPartDocument(SheetPart source, Document dom)
    {
        TopicContainer container = source.getContainer();
        Element mindMapElement = dom.getDocumentElement();
        readIdAttribute(container, mindMapElement);

        String title = mindMapElement.getAttribute("title");
        if (!isNullOrEmpty(title))
        {
            container.setText(title);
        }

        Element contentElement = mindMapElement;
        TopicNodeBase heldTopic = ((TopicWithText) source).getModel2();
        readTopics(heldTopic, contentElement);
    }

    /**
     * The layout data (selection) is written only when the legend is visible. Each custom name
     * becomes a marker element holding the image id and its description.
     */
    private static void writeLegend(Element element, ChangeNotifier legend)
    {
        Element legendElement = appendElement(element, "legend");
        setAttribute(legendElement, "visible", legend.isLegendVisible());
        if (legend.isLegendVisible())
        {
            setLayoutData(legendElement, legend.getSelection());
        }
        for (Map.Entry<ImageProvider, String> entry : legend.getCustomNames().entrySet())
        {
            Element customElement = appendElement(legendElement, MARKER_TAG);
            setIdAttribute(customElement, entry.getKey());
            setAttribute(customElement, "description", entry.getValue());
        }
    }

    /**
     * visible="true" calls setFrozen(true). The selection is read only if isLegendVisible then
     * reports true. Custom names resolve only through the built-in settings map; ids not found
     * there are ignored.
     */
    private static void readLegend(ChangeNotifier legend, Element legendElement)
    {
        if ("true".equalsIgnoreCase(legendElement.getAttribute("visible")))
        {
            legend.setFrozen(true);
        }
        if (legend.isLegendVisible())
        {
            Object selection = getLayoutData(legendElement);
            if (selection != null)
            {
                legend.setSelection(selection);
            }
        }
        for (Element element : getChildElements(legendElement, MARKER_TAG))
        {
            ImageProvider image = findTelneviaResource(element.getAttribute("id"));
            if (image != null)
            {
                legend.setCustomName(image, element.getAttribute("description"));
            }
        }
    }

    /**
     * from and to hold the labels of the two end topics, and the two anchor points are the host's
     * points 0 and 1. Nothing is written for a null or empty list.
     */
    private static void writeRelationships(Element element, ObservableListApi<TopicFigure> figures)
    {
        if (figures == null || figures.isEmpty())
        {
            return;
        }
        Element figuresElement = appendElement(element, "relationships");
        for (TopicFigure figure : figures)
        {
            Element relationElement = appendElement(figuresElement, "relationship");
            setIdAttribute(relationElement, figure);
            setAttribute(relationElement, "from", figure.getTopic().getLabel());
            setAttribute(relationElement, "to", figure.getRootTopic().getLabel());
            setPointAttribute(relationElement, "fromPoint", figure.getChildren().getHost().getPoint(0));
            setPointAttribute(relationElement, "toPoint", figure.getChildren().getHost().getPoint(1));
            writeProperties(relationElement, figure.getConnection().getModel());
        }
    }

    /**
     * A relationship missing either end label is skipped. Ends are found by label within the
     * parent, anchors are set by index 0 and 1, and properties are read before copyFrom(parent) is
     * called.
     */
    private static void readRelationships(TopicStyleHolder parent, Element figuresElement)
    {
        for (Element element : getChildElements(figuresElement, "relationship"))
        {
            String startLabel = element.getAttribute("from");
            if (isNullOrEmpty(startLabel))
            {
                continue;
            }
            String endLabel = element.getAttribute("to");
            if (isNullOrEmpty(endLabel))
            {
                continue;
            }
            TopicFigure figure = new ConnectionFigure(parent.findTopic(startLabel), parent.findTopic(endLabel));
            figure.setAnchorPoint(0, (Point) getPointAttribute(element, "fromPoint"));
            figure.setAnchorPoint(1, (Point) getPointAttribute(element, "toPoint"));
            readProperties(figure.getConnection().getModel(), element);
            figure.copyFrom(parent);
        }
    }

    /**
     * Writes one revision: title, central topic label, template label, topics, relationships,
     * styles, legend, and a version element carrying the decorator's owner as its description.
     */
    private static void writeMindMap(Element parentElement, TopicStyleHolder topic)
	{
		Element mindMapElement = appendElement(parentElement, "mindmap");
		setIdAttribute(mindMapElement, topic);
        setAttribute(mindMapElement, "title", topic.getText());
        setAttribute(mindMapElement, "centralTopic", topic.getOwnerTopic().getLabel());
        setAttribute(mindMapElement, "template", topic.getSettings().getLabel());
		writeTopics(mindMapElement, topic.getTopics());
        writeRelationships(mindMapElement, topic.getFigureList());
        writeProperties(mindMapElement, topic.getStyleCache().getModel());
        writeLegend(mindMapElement, topic.getChangeNotifier());
        Element revElement = appendElement(mindMapElement, "version");
        setAttribute(revElement, "description", topic.getDecorator().getOwner());
	}

    /**
     * The template is matched by label against every entry of the thumbnail map, and applySettings
     * runs for each match. The change notifier is reset last, after the legend has been read into
     * it.
     */
    private static void readMindMap(MapObject group, Element element)
    {
        TopicNode topic = new TopicNode(group);
        readIdAttribute(topic, element);
        String title = element.getAttribute("title");
        if (!isNullOrEmpty(title))
        {
            topic.setText(title);
        }
        String template = element.getAttribute("template");
        if (!isNullOrEmpty(template))
        {
            for (Thumbnailable val : MapConstants.getThumbnailMap().values())
            {
                if (val.getLabel().equals(template))
                {
                    topic.applySettings(val.getIconData());
                }
            }
        }
        readTopics(topic.getModel2(), getChildElement(element, TOPICS_TAG));
        Element relationshipsElement = getChildElement(element, "relationships");
        if (relationshipsElement != null)
        {
            readRelationships(topic, relationshipsElement);
        }
        readProperties(topic.getStyleCache().getModel(), element);
        Element legendElement = getChildElement(element, "legend");
        if (legendElement != null)
        {
            readLegend(topic.getChangeNotifier(), legendElement);
        }
        Element descriptionElement = getChildElement(element, "version");
        if (descriptionElement != null)
        {
            readDescription(topic.getDecorator(), descriptionElement);
        }
        topic.getChangeNotifier().reset();
    }

    private static void readDescription(Revisioned revision, Element element)
    {
        String description = element.getAttribute("description");
        if (!isNullOrEmpty(description))
        {
            revision.setOwner(description);
        }
    }

    /**
     * current stores the label of the group's active element; readMindMapGroup matches it against
     * revision labels to restore the selection.
     */
    private static void writeMindMapVersions(Element element, MapObject group)
	{
		Element groupElement = appendElement(element, "multiversion");
		setIdAttribute(groupElement, group);
		setAttribute(groupElement, "current", group.getElement().getLabel());
		for (TopicStyleHolder t : group.getRevisionMap().values())
		{
			writeMindMap(groupElement, t);
		}
	}

    /**
     * Links are registered in a second pass, after every group has been read, so each topic and
     * its previous sibling already exist when joined.
     */
    private static void readMultiversion(MapElement source, Document dom)
    {
        for (Element element : getChildElements(dom.getDocumentElement(), "multiversion"))
        {
            readMindMapGroup(source.getOwnerNode(), element);
        }
        for (MapObject group : source.getOwnerNode().getChildren())
        {
            registerTopicLinks(source.getOwnerNode().getStyleSet(), group.getElement().getTopics());
        }
    }

    /**
     * Walks the topic tree depth first and joins each topic with its previous sibling, when it has
     * one, in the shared TreeSync.
     */
    private static void registerTopicLinks(TreeSync holder, ObservableListApi<TopicNodeBase> list)
    {
        for (TopicNodeBase topic : list)
        {
            if (topic.getPreviousSibling() != null)
            {
                holder.join(topic.getPreviousSibling(), topic);
            }
            if (topic.hasChildren())
            {
                registerTopicLinks(holder, topic.getChildTopics());
            }
        }
    }

    /**
     * After all revisions are read, the one whose label equals current is passed to
     * containsElement, stopping at the first match. A missing or empty current attribute leaves
     * the group as built.
     */
    private static void readMindMapGroup(MapNode parent, Element element)
    {
        MapObject group = new FloatingTopic(parent);
        readIdAttribute(group, element);
        for (Element topicElement : getChildElements(element, "mindmap"))
        {
            readMindMap(group, topicElement);
        }
        String currentKey = element.getAttribute("current");
        if (isNullOrEmpty(currentKey))
        {
            return;
        }
        for (TopicStyleHolder revision : group.getRevisionMap().values())
        {
            if (currentKey.equals(revision.getLabel()))
            {
                group.containsElement(revision);
                break;
            }
        }
    }

	/**
	 * Root element mindmapGroup holds one multiversion element for each child of the tree.
	 */
	private static void writeMindMapGroup(Document dom, MapNode tree)
	{
		Element mindMapElement = dom.createElement("mindmapGroup");
		dom.appendChild(mindMapElement);
		setIdAttribute(mindMapElement, tree);
		for (MapObject topic : tree.getChildren())
		{
			writeMindMapVersions(mindMapElement, topic);
		}
	}

    /**
     * Only entries whose media type starts with "image/" are used. The key is the text between the
     * "Pictures/" prefix and the first dot, so "Pictures/abc.png" gives "abc"; each entry becomes
     * a PictureAttachment whose parent is set to the resource storage.
     */
    private static void readManifest(MapResource res, Document dom)
    {
        for (Element element : getChildElements(dom.getDocumentElement(), "manifest:file-entry"))
        {
            String mimeType = element.getAttribute("manifest:media-type");
            if (mimeType != null && mimeType.startsWith("image/"))
            {
                String localPath = element.getAttribute("manifest:full-path");
                String key = localPath.substring((PICTURES_DIR + "/").length(), localPath.indexOf('.'));
                ImageProvider image = new PictureAttachment(key, mimeType, res);
                image.setParent(res.getStorage());
            }
        }
    }

	/**
	 * Writes fixed entries for the root, the Pictures folder (empty media type) and the XML
	 * content, then one entry for each stored image with its format MIME type and path;
	 * readManifest later rebuilds attachments from those image entries.
	 */
	private static void writeManifest(Document dom, MapResource res)
	{
		String ns = "http://openoffice.org/2001/manifest";
		Element rootElement = dom.createElementNS(ns, "manifest:manifest");
		dom.appendChild(rootElement);
		addManifestEntry(rootElement, "application/acmeworks.telnevia", "/");
		addManifestEntry(rootElement, "", PICTURES_DIR + "/");
        addManifestEntry(rootElement, "text/xml", "content.xml");
		for (ImageProvider element : res.getStorage().getChildren().values())
		{
			String mimeType = element.getFormat().mime;
			String path = element.getPath();
			addManifestEntry(rootElement, mimeType, path);
		}
	}

	/**
	 * The templates root holds a single template with id, name and style properties.
	 */
	private static void writeTemplates(Document dom, ViewNode viewNode)
	{
		Element mindMapElement = dom.createElement("templates");
		dom.appendChild(mindMapElement);
		Element templateElement = appendElement(mindMapElement, "template");
        setIdAttribute(templateElement, viewNode);
		setAttribute(templateElement, "name", viewNode.getTitle());
        writeProperties(templateElement, viewNode.getModel());
	}

	/**
	 * Only the first template child is read, and nothing happens when there is none. viewNode must
	 * also be a TextRef, since a non-empty name is applied through it.
	 */
	private static void readTemplate(ViewNode viewNode, Document dom)
	{
		Element rootElement = dom.getDocumentElement();
		Element child = getChildElement(rootElement, "template");
		if (child == null)
		{
			return;
		}
        readIdAttribute(viewNode, child);
        String name = child.getAttribute("name");
		if (!isNullOrEmpty(name))
		{
			((TextRef) viewNode).setText(name);
		}
        readProperties(viewNode.getModel(), child);
	}

	private static void addManifestEntry(Element rootElement, String type, String path)
	{
        addManifestEntry(rootElement, type, path, null);
	}

    /**
     * Attribute names are written with the literal "manifest:" prefix through plain setAttribute;
     * the description attribute is added only when non-null, which the three-argument overload
     * never supplies.
     */
    private static void addManifestEntry(Element rootElement, String type, String path, String description)
    {
        String ns = "manifest:";
        Element entryElement = appendElement(rootElement, ns + "file-entry");
        entryElement.setAttribute(ns + "media-type", type);
        entryElement.setAttribute(ns + "full-path", path);
        if (description != null)
        {
            entryElement.setAttribute("description", description);
        }
        rootElement.appendChild(entryElement);
    }

    /**
     * The first character of the id is dropped and the rest split on "/", so "#arrows/up" gives
     * folder "arrows" and image "up"; the id needs at least one slash after that first character.
     * Null is returned when the folder is not in the built-in settings map.
     */
    private static ImageProvider findTelneviaResource(String resourceId)
    {
        if (isNullOrEmpty(resourceId))
        {
            return null;
        }
        String[] splitted = resourceId.substring("#".length()).split("/");
        Branch folder = MapConstants.getSettingsMap().get(splitted[0]);
        return folder == null ? null : folder.getChildren().get(splitted[1]);
    }

    /**
     * Same parsing as findTelneviaResource, but the folder is looked up in the recent settings
     * map.
     */
    private static ImageProvider findUserResource(String resourceId)
    {
        if (isNullOrEmpty(resourceId))
        {
            return null;
        }
        String[] splitted = resourceId.substring("#".length()).split("/");
        Branch folder = MapConstants.getRecentSettingsMap().get(splitted[0]);
        return folder == null ? null : folder.getChildren().get(splitted[1]);
    }
}
