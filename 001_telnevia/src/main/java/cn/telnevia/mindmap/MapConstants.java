/*
 * Gathers fixed keys, property names and integer codes, the file encoding and archive detector for
 * map files, and static helpers. Most helpers forward to the StyleManager singleton, so every call
 * reaches the same shared instance, and resetState disposes it for all of them. The other helpers
 * compute labels, paths, localized names and tree depth from their arguments alone. FileType pairs
 * each map file suffix with a MIME type.
 */
package cn.telnevia.mindmap;

import cn.telnevia.cache.MarkerLoader;
import cn.telnevia.cache.TemplateLoader;
import cn.telnevia.cache.WorkspaceLayout;
import cn.telnevia.connection.Messages;
import cn.telnevia.connection.RootTopic;
import cn.telnevia.connection.StyleManager;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindimport.ImageRegistry;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.PictureAttachment;
import cn.telnevia.model2.NodeView;
import cn.telnevia.model2.ViewNode;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.observable.ObservableMapApi;

import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.DefaultArchiveDetector;
import de.schlichtherle.io.archive.zip.Zip32Driver;

import java.io.File;
import java.net.URL;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;

public class MapConstants {

    /**
     * The sixteen three-letter keys are all distinct strings, so comparisons by equals never
     * confuse two of them.
     */
    public static final String MMG_KEY = "MMG";
    public static final String VMM_KEY = "VMM";
    public static final String MMP_KEY = "MMP";
    public static final String TPC_KEY = "TPC";
    public static final String TPD_KEY = "TPD";
    public static final String MRF_KEY = "MRF";
    public static final String GNR_KEY = "GNR";
    public static final String BRN_KEY = "BRN";
    public static final String BRP_KEY = "BRP";
    public static final String MPT_KEY = "MPT";
    public static final String MKR_KEY = "MKR";
    public static final String MKL_KEY = "MKL";
    public static final String BND_KEY = "BND";
    public static final String RLP_KEY = "RLP";
    public static final String TMP_KEY = "TMP";
    public static final String STY_KEY = "STY";

    public static final String TOPIC_FLOATING_TYPE_PROP = "PROP_TOPIC_FLOATING_TYPE";
    public static final String TOPIC_TEXT_PROP = "PROP_TOPIC_TEXT";
    public static final String TOPIC_POSITION_PROP = "PROP_TOPIC_POSITION";
    public static final String TOPIC_EXTENDED_PROP = "PROP_TOPIC_EXTENDED";
    public static final String TOPIC_NOTES_PROP = "PROP_TOPIC_NOTES";
    public static final String ADD_MARKER_PROP = "PROP_ADD_MARKER";
    public static final String REMOVE_MARKER_PROP = "PROP_REMOVE_MARKER";
    public static final String REL_CPOINT_PROP = "PROP_REL_CPOINT";
    public static final String REL_CPOINT_NUM_PROP = "PROP_REL_CPOINT_NUM";
    /**
     * Reuses TOPIC_TEXT_PROP's string, so a listener cannot tell these two names apart by value.
     */
    public static final String TOPIC_TEXT_ALT_PROP = TOPIC_TEXT_PROP;
    public static final String RESIZE_IMAGE_PROP = "PROP_RESIZE_IMAGE";
    public static final String START_CHANGED_PROP = "PROP_START_CHANGED";
    public static final String END_CHANGED_PROP = "PROP_END_CHANGED";

    public static final String ASSOCIATION_ROOT_PROP = "PROP_ASSOCIATION_ROOT";
    public static final String MAP_TEMPLATE_PROP = "PROP_MAP_TEMPLATE";

    public static final String RECENT_NOTES_KEY = "RECENT_NOTES";

    /**
     * Plain integer codes one to eight, defined here without any behaviour attached.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;

    /**
     * Reads the JVM's file.encoding property and falls back to the SaveUtils_ENCODING message when
     * it is absent; it must stay above ARCHIVE_DETECTOR because static fields initialize in
     * textual order and the ZIP driver below reads it.
     */
    public static final String FILE_ENCODING = System.getProperty("file.encoding",
            Messages.SaveUtils_ENCODING);
    /**
     * These aliases repeat the values of codes six, one and two rather than adding new codes.
     */
    public static final int CODE_6_ALT = CODE_6;
    public static final int CODE_1_ALT = CODE_1;
    public static final int CODE_2_ALT = CODE_2;

    /**
     * Treats names ending in any of the five FileType suffixes as ZIP archives, with the driver
     * using FILE_ENCODING for entry names.
     */
    public static final ArchiveDetector ARCHIVE_DETECTOR =
            new DefaultArchiveDetector(
                    "xmap|xmap.part|xmt|xmp|xmap.temp",
                    new Zip32Driver(FILE_ENCODING)
            );

    /**
     * Each getter from here on fetches its value from the StyleManager singleton on every call;
     * nothing is cached in this class.
     */
    public static ViewNode getDefaultSettings() {
        return StyleManager.getInstance().getDefaultStyle();
    }

    public static ObservableMapApi<String, Branch> getSettingsMap() {
        return StyleManager.getInstance().getObjectMap();
    }

    public static ObservableMapApi<String, Branch> getRecentSettingsMap() {
        return StyleManager.getInstance().getStyleMap();
    }

    public static MarkerLoader getDefaultTopicData() {
        return StyleManager.getInstance().getRegistry();
    }

    public static Branch getSharedObject() {
        return StyleManager.getInstance().getObjectHolder();
    }

    public static ObservableMapApi<String, NodeView> getNamedEntryMap() {
        return StyleManager.getInstance().getGenres();
    }

    public static TemplateLoader getTemplateLoader() {
        return StyleManager.getInstance().getStyleRegistry();
    }

    public static Map<String, Thumbnailable> getThumbnailMap() {
        return StyleManager.getInstance().getTemplateMap();
    }

    public static Map<String, Thumbnailable> getImageMap() {
        return StyleManager.getInstance().getShapeMap();
    }

    public static WorkspaceLayout getTemplateStore() {
        return StyleManager.getInstance().getTemplateStore();
    }

    /**
     * A null or empty base gives an absolute path, so ("", "x") yields "/x" while ("a", "b")
     * yields "a/b"; the relative part is appended as given.
     */
    public static String joinPath(String basePath, String relativePath) {
        if (basePath == null || "".equals(basePath)) {
            return "/" + relativePath;
        }
        return basePath + "/" + relativePath;
    }

    public static PictureAttachment loadResource(
            ImageProvider imager,
            MapResource container,
            boolean deleteOnExit
    ) {
        return StyleManager.getInstance().createMap(
                imager, container, deleteOnExit);
    }

    public static URL resolveUrl(String notes) {
        return StyleManager.getInstance().toUrl(notes);
    }

    public static String getUrlPath(URL url) {
        return StyleManager.getInstance().toResourcePath(url);
    }

    public static void copyFileTo(File sourceFile, String targetPath) {
        StyleManager.getInstance().appendLine(sourceFile, targetPath);
    }

    public static int getLastVersion() {
        return StyleManager.getInstance().nextId();
    }

    public static ImageRegistry getFileFactory() {
        return StyleManager.getInstance().getMindMapData();
    }

    public static GridLayoutFactory getLayoutFactory() {
        return StyleManager.getInstance().createGridLayoutFactory();
    }

    public static GridDataFactory getGridDataFactory() {
        return StyleManager.getInstance().createGridDataFactory();
    }

    /**
     * Splits at the last dot, so the name must contain one or substring throws; for "help.html"
     * under locale "de" it returns "help_de.html", while a null, empty or en_US locale leaves the
     * name unchanged.
     */
    public static String localizeName(String originalName) {
        String baseName = originalName.substring(
                0, originalName.lastIndexOf('.'));
        String extension = originalName.substring(
                originalName.lastIndexOf('.'));
        String locale = Platform.getNL();
        return (locale == null || "".equals(locale)
                || "en_US".equals(locale)) ?
                baseName + extension : baseName + "_" + locale + extension;
    }

    public static TopicStyleHolder getTopicNodeOf(Object someObject) {
        return StyleManager.getInstance().asTopicNode(someObject);
    }

    /**
     * Disposes the shared StyleManager instance that every delegating helper in this class
     * reaches.
     */
    public static void resetState() {
        StyleManager.getInstance().dispose();
    }

    /**
     * The cast requires the argument to be a Topic; numbering "1.2" and title "Intro" give "1.2
     * Intro", and a null or empty numbering gives the title alone.
     */
    public static String describeTopic(TopicNodeBase topic) {
        Topic topicImpl = (Topic) topic;
        StringBuffer label = new StringBuffer();
        String numbering = topicImpl.getNumberingLabel();
        if (numbering != null && !"".equals(numbering)) {
            label.append(numbering);
            label.append(" ");
        }
        label.append(topicImpl.getTitle());
        return label.toString();
    }

    /**
     * TopicStyleHolder is tested first, so an object implementing both interfaces gets the
     * whole-map label, and it must also be a TopicNode for the cast; any other object yields an
     * empty string.
     */
    public static String describeObject(Object selection) {
        if (selection instanceof TopicStyleHolder) {
            TopicNode topic = (TopicNode) selection;
            return topic.getTextOrDefault() + Messages.TelneviaPlatform_WholeMap;
        } else if (selection instanceof TopicNodeBase) {
            return describeTopic((TopicNodeBase) selection);
        } else {
            return "";
        }
    }

    /**
     * Counts parent steps up to a RootTopic or central topic, which has depth 0, so a child of the
     * central topic is 1 and its child 2; the parent chain must reach such a node, since each
     * level recurses once.
     */
    public static int getDepth(TopicNodeBase node) {
        if (node instanceof RootTopic || node.getTopicType() == TopicNodeBase.TopicType.CentralTopic) {
            return 0;
        }
        return getDepth(node.getParent()) + 1;
    }

    /**
     * Each constant pairs a dotted suffix with a MIME type, and the suffixes match the list given
     * to ARCHIVE_DETECTOR.
     */
    public enum FileType {
        TelneviaFile(".xmap", "application/vnd.xmind.opendocument.map"),
        PartFile(".xmap.part", "application/vnd.xmind.opendocument.map-template-part"),
        TemplateFile(".xmt", "application/vnd.xmind.opendocument.map-template"),
        MarkerPackageFile(".xmp", "application/vnd.xmind.opendocument.map-package"),
        TempFile(".xmap.temp", "application/vnd.xmind.opendocument.map-template-temp");

        private String extension;
        private String mimeType;

        FileType(String extension, String mimeType) {
            this.extension = extension;
            this.mimeType = mimeType;
        }

        public String getMimeType() {
            return this.mimeType;
        }

        public String getExtension() {
            return this.extension;
        }
    }
}
