/*
 * Saves user marker lists into a topic folder or archive and loads them back into the default
 * marker loader. Saving copies each list's image files into a subfolder named after the list's
 * label and writes markerlists.xml, which records each list's id and name and each marker's id,
 * name and stored file name. Loading reads that XML and checks that each list id and file name
 * resolves inside both the source folder and the user markers directory. It then copies the files
 * into the user markers directory and merges them into an existing group with the same id, or into
 * a new group. Archive paths go through de.schlichtherle.io.File wrappers built with the map's
 * archive detector.
 */
package cn.telnevia.archive;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.cache.MarkerLoader;
import cn.telnevia.model.class_.ElementGroup;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.model.class_.PathImage;

import de.schlichtherle.io.FileInputStream;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MarkerListStore extends XmlUtils {
    public static final String FILE_NAME = "markerlists.xml";
    private static final String ROOT_TAG = "markerLists";
    private static final String LIST_TAG = "markerList";
    private static final String MARKER_TAG = "marker";
    private static final String NAME_ATTR = "name";
    private static final String ID_ATTR = "id";
    private static final String FILE_ATTR = "file";
    /**
     * Absolute path of the user markers directory, filled on the first call to getUserMarkersDir
     * and returned unchanged afterwards.
     */
    private static String cachedDir = null;

    /**
     * Resolves markers/user under the template store and creates it if missing, then caches its
     * absolute path; later calls return the cached string without checking that the directory
     * still exists.
     */
    private static String getUserMarkersDir() {
        if (cachedDir == null) {
            File f = new File(MapConstants.getTemplateStore().resolveFile("markers"), "user");
            if (!f.exists()) {
                f.mkdirs();
            }

            cachedDir = f.getAbsolutePath();
        }

        return cachedDir;
    }

    protected MarkerListStore() {
    }

    /**
     * True when f is dir itself or lies below it, compared by canonical paths so relative parts
     * and links are resolved first. The separator is added before the prefix test so that a
     * sibling sharing a name prefix does not match: with base /m/user, the path /m/user2/x fails
     * because it does not start with /m/user/.
     */
    private static boolean isWithin(File dir, File f) throws IOException {
        String base = dir.getCanonicalPath();
        String path = f.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * With fs false the path is wrapped as an archive through the archive detector, so every write
     * below goes into that archive; with fs true it is a plain directory.
     */
    public static void saveMarkerLists(List<Branch> list, String filepath, boolean fs) throws Exception {
        File topicFolder = new File(filepath);
        if (!fs) {
            topicFolder = new de.schlichtherle.io.File(topicFolder, MapConstants.ARCHIVE_DETECTOR);
        }

        if (!topicFolder.exists()) {
            topicFolder.mkdirs();
        }

        Document document = createEmptyDocument();
        Element root = document.getDocumentElement();

        for (Branch markerList : list) {
            // Each list's files go into a subfolder named by its label, while the id attribute
            // comes from setIdAttribute; loading looks for files in a subfolder named by that id
            // attribute.
            String markersFolder = markerList.getLabel();
            Element listElement = appendElement(root, "markerList");
            setIdAttribute(listElement, markerList);
            setAttribute(listElement, "name", markerList.getName());

            for (ImageProvider image : markerList.getChildren().values()) {
                de.schlichtherle.io.File sourceFile = new de.schlichtherle.io.File(image.getPath());
                // The file attribute below records filePath's name, which comes from
                // createUniqueFile and so may differ from sourceFile's name.
                de.schlichtherle.io.File filePath = FileUtils.createUniqueFile(new de.schlichtherle.io.File(topicFolder, markersFolder), sourceFile.getName());
                if (!filePath.exists()) {
                    filePath.getParentFile().mkdirs();
                }

                de.schlichtherle.io.File.cp(sourceFile, filePath);
                Element imgElement = appendElement(listElement, "marker");
                setAttribute(imgElement, "id", image.getKey());
                setAttribute(imgElement, "name", image.getLabelText());
                setAttribute(imgElement, "file", filePath.getName());
            }
        }

        // The XML is written only after every image has been copied, so an exception from a copy
        // stops the call before this point.
        writeXml(topicFolder, "markerlists.xml", document);
        if (!fs) {
            // For archives, umount commits the pending changes so they reach the archive file on
            // disk before the method returns.
            de.schlichtherle.io.File.umount((de.schlichtherle.io.File)topicFolder, true, true, true, true);
        }

    }

    /**
     * A path that is not a directory is opened as an archive, and markerlists.xml must exist there
     * or opening the stream throws.
     */
    public static void loadMarkerLists(String filepath) throws Exception {
        File topicFolder = new File(filepath);
        if (!topicFolder.isDirectory()) {
            topicFolder = new de.schlichtherle.io.File(topicFolder, MapConstants.ARCHIVE_DETECTOR);
        }

        de.schlichtherle.io.File f = new de.schlichtherle.io.File(topicFolder, "markerlists.xml");
        FileInputStream in = new FileInputStream(f);
        Document document = parseXml(in);
        Element root = document.getDocumentElement();
        MarkerLoader loader = MapConstants.getDefaultTopicData();

        for (Element listElement : getChildElements(root, "markerList")) {
            String id = listElement.getAttribute("id");
            String name = listElement.getAttribute("name");
            File userMarkersDir = new File(getUserMarkersDir());
            File userListDir = new File(userMarkersDir, id);
            // The id becomes a folder name both under the user markers directory and in the
            // source, so a list whose id resolves outside either, such as one containing ../, is
            // skipped along with all its markers.
            if (!isWithin(userMarkersDir, userListDir) || !isWithin(topicFolder, new File(topicFolder, id))) {
                continue;
            }
            Branch markerList = null;

            // An existing user group whose label equals the id is reused and renamed, so loading
            // the same lists again updates that group instead of adding a second one.
            for (Branch element : loader.getUserGroup().getProperties().values()) {
                if (id.equals(element.getLabel())) {
                    markerList = element;
                    markerList.setName(name);
                    break;
                }
            }

            // A new group is put into the user group's properties under its label, and its folder
            // is ensured before any files are copied into it.
            if (markerList == null) {
                markerList = new ElementGroup(loader.getUserGroup(), id, name);
                loader.getUserGroup().getProperties().put(markerList.getLabel(), markerList);
                loader.ensureFolder(markerList.getLabel());
            }

            for (Element markerElement : getChildElements(listElement, "marker")) {
                String imgId = markerElement.getAttribute("id");
                String imgName = markerElement.getAttribute("name");
                String file = markerElement.getAttribute("file");
                de.schlichtherle.io.File sourceFile1 = new de.schlichtherle.io.File(new de.schlichtherle.io.File(topicFolder, id), file);
                // Both the source file and the same name placed under the user list directory must
                // stay inside their directories, so a file attribute like ../x is ignored.
                if (!isWithin(new File(topicFolder, id), sourceFile1) || !isWithin(userListDir, new File(userListDir, file))) {
                    continue;
                }
                // The destination name comes from createUniqueFile and may differ from the file
                // attribute, so it is checked again before copying.
                de.schlichtherle.io.File filePath = FileUtils.createUniqueFile(new de.schlichtherle.io.File(getUserMarkersDir(), id), file);
                if (!isWithin(userListDir, filePath)) {
                    continue;
                }
                if (!filePath.exists()) {
                    filePath.getParentFile().mkdirs();
                }

                de.schlichtherle.io.File.cp(sourceFile1, filePath);
                ImageProvider iw = null;

                // A marker whose id already exists in the group is relabelled and pointed at the
                // new copy; the cast assumes that existing children are PathImage instances.
                for (ImageProvider image : markerList.getChildren().values()) {
                    if (imgId.equals(image.getKey())) {
                        iw = image;
                        iw.setLabel(imgName);
                        ((PathImage)iw).setPath(filePath.getAbsolutePath());
                        break;
                    }
                }

                // New markers join the group through setParent rather than through a direct put
                // into the children map.
                if (iw == null) {
                    iw = new PathImage(imgId, filePath.getAbsolutePath());
                    iw.setLabel(imgName);
                    iw.setParent(markerList);
                }
            }
        }

        // loadUserFiles runs once, after every list and marker has been merged.
        loader.loadUserFiles();
    }

    /**
     * Builds an empty DOM whose root is the markerLists element that saveMarkerLists appends to.
     */
    private static Document createEmptyDocument() throws ParserConfigurationException {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document document = builder.newDocument();
        document.appendChild(document.createElement("markerLists"));
        return document;
    }
}
