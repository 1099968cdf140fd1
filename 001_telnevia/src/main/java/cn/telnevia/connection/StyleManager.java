/*
 * Holds one process-wide set of genre, marker and template registries, plus path, layout and
 * topic-conversion helpers. The constructor registers the default genre and then fills its
 * children with the default styles, so lookups by those ids work from the start. Markers,
 * templates and a cached map are created on first request and kept. Topic conversion copies a
 * topic tree, with its settings and shapes, into a new node hosted by that cached map.
 */
package cn.telnevia.connection;

import cn.telnevia.app.actions2.FirstMapCreator;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.MapResource;
import cn.telnevia.mindmap.Thumbnailable;
import cn.telnevia.archive.MindMapArchive;
import cn.telnevia.archive.StyleUtils;
import cn.telnevia.archive.TopicUtils;
import cn.telnevia.cache.MarkerLoader;
import cn.telnevia.cache.TemplateLoader;
import cn.telnevia.cache.WorkspaceLayout;
import cn.telnevia.cache.WorkspaceManager;
import cn.telnevia.mindimport.ImageRegistry;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.model.class_.PictureAttachment;
import cn.telnevia.model.class_.RecentMarkers;
import cn.telnevia.observable.ObservableHashMap;
import cn.telnevia.observable.ObservableMapApi;
import cn.telnevia.model2.ModelWrapper;
import cn.telnevia.model2.NodeView;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.model2.MapSettings;
import cn.telnevia.model2.ViewNode;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.w3c.dom.Document;

public class StyleManager {
	/**
	 * This is created during class initialization, before the static block sets idCounter to 0, so
	 * any id handed out by the constructor would be reset afterwards.
	 */
	private static StyleManager instance = new StyleManager();
	
	private WorkspaceLayout templateStore;
	private ObservableMapApi<String, NodeView> genres;
	private MarkerLoader registry;
	private ObservableMapApi<String, Branch> objectMap;
	private Branch objectHolder;
	private TemplateLoader styleRegistry;
	private Map<String, Thumbnailable> templateMap;
	private Map<String, Thumbnailable> shapeMap;
	private ImageRegistry mindMapData;
	private static int idCounter;
	private MapElement cache;

	/**
	 * Relies on the genre and style entries that the constructor placed under these ids.
	 */
	public ViewNode getDefaultStyle() {
		ViewNode defaultStyle = getGenres().get("telnevia.genre.defaultGenre") //$NON-NLS-1$
				.getChildren().get("telnevia.defaultGenre.defaultStyle"); //$NON-NLS-1$
		return defaultStyle;
	}

	/**
	 * Builds a root style whose settings come from the bundled defaultStyle.xml and registers it.
	 * It then registers a wrapper whose ScopedSettings wrap the root's model, under the id that
	 * getDefaultStyle reads.
	 */
	private ViewNode loadDefaultStyle() {
		MapSettings settings = new MapSettings();
		ViewNode styleRoot = new TextRef("telnevia.defaultGenre.root", //$NON-NLS-1$
				Messages.InternalTelneviaPlatform_DefaultStyle, settings);
		Document inputDocument = null;
		try {
			inputDocument = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder()
					.parse(getClass().getResourceAsStream("/defaultStyle.xml"));//$NON-NLS-1$
		} catch (Exception e) {
			// A missing or unparsable resource is only printed, and the null document is still
			// passed to readStylesFromDocument.
			e.printStackTrace();
		}
		StyleUtils.readStylesFromDocument(settings, inputDocument);
		getGenres().get("telnevia.genre.defaultGenre").getChildren() //$NON-NLS-1$
				.put("telnevia.defaultGenre.root", styleRoot); //$NON-NLS-1$
		TextRef wrapper = new TextRef("telnevia.defaultGenre.defaultStyle", //$NON-NLS-1$
				Messages.InternalTelneviaPlatform_NoTemplate, new ScopedSettings(styleRoot.getModel()));
		getGenres().get("telnevia.genre.defaultGenre").getChildren() //$NON-NLS-1$
				.put("telnevia.defaultGenre.defaultStyle", wrapper); //$NON-NLS-1$
		return wrapper;
	}

	private StyleManager() {
		this.templateStore = new WorkspaceManager();
		this.genres = new ObservableHashMap();
		this.registry = null;
		this.mindMapData = new ImageRegistry();
		this.cache = null;

		// registerGenre keys genres by getLabel(), and loadDefaultStyle looks the genre up by this
		// id, so this registration must run first.
		registerGenre(new ComponentDescriptor(
				"telnevia.genre.defaultGenre", //$NON-NLS-1$
				Messages.InternalTelneviaPlatform_DefaultGenre,
				"cn.telnevia.Object.figure.DefaultFigureFactory", //$NON-NLS-1$
				"telnevia.defaultGenre.defaultStyle")); //$NON-NLS-1$

		loadDefaultStyle();
	}

	public static StyleManager getInstance() {
		return instance;
	}

	/**
	 * One column of equal-width cells with every spacing and margin at 0, so children sit flush
	 * against each other and against the parent's edges.
	 */
	public GridLayoutFactory createGridLayoutFactory() {
		GridLayout layout = new GridLayout(1, true);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginTop = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginBottom = 0;

		return GridLayoutFactory
				.createFrom(layout);
	}

	public GridDataFactory createGridDataFactory() {
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);

		return GridDataFactory
				.createFrom(data);
	}

	public WorkspaceLayout getTemplateStore() {
		return this.templateStore;
	}

	public ObservableMapApi<String, NodeView> getGenres() {
		return this.genres;
	}

	public void registerGenre(NodeView genre) {
		this.genres.put(genre.getLabel(), genre);
	}

	public URL toUrl(String directoryPath) {
		return toUrlOrFile(directoryPath, true);
	}

	public String toResourcePath(URL url) {
		String urlString = url.toExternalForm();
		if (urlString.startsWith("file:")) { //$NON-NLS-1$
			urlString = urlString.substring(5);
			while (urlString.startsWith("/")) { //$NON-NLS-1$
				urlString = urlString.substring(1);
			}

			String decodedWithSlash = null;
			try {
				decodedWithSlash = "/" + URLDecoder.decode(urlString, "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (UnsupportedEncodingException e) {
				decodedWithSlash = urlString;
			}

			return decodedWithSlash;
		}

		return "";
	}

	/**
	 * A file: prefix is stripped and the rest becomes a File URL. Any other string is tried as a
	 * URL and returned unchanged. A string that is not a URL, such as /tmp/x, falls back to a File
	 * URL, giving file:/tmp/x/ when a slash is expected. Null input, or a failure in either file
	 * branch, gives null.
	 */
	private URL toUrlOrFile(String directoryPath, boolean expectTrailingSlash) {
		if (directoryPath == null) {
			return null;
		}

		boolean startsWithFile = directoryPath.startsWith("file:"); //$NON-NLS-1$
		try {
			if (startsWithFile) {
				URL fileUrl = new File(directoryPath.substring(5)).toURL();

				return withTrailingSlash(fileUrl, expectTrailingSlash);
			} else {
				return new URL(directoryPath);
			}
		} catch (MalformedURLException ex1) {

			if (startsWithFile) {
				return null;
			}

			try {
				return withTrailingSlash(new File(directoryPath).toURL(), expectTrailingSlash);
			} catch (MalformedURLException ex2) {
				return null;
			}
		}
	}

	private URL withTrailingSlash(URL url, boolean expectTrailingSlash) throws MalformedURLException {
		String file = url.getFile();

		// Example: expecting a slash on /a gives /a/, and not expecting one on /a/ gives /a. The
		// rebuilt URL is made from the protocol, the host and the adjusted file only.
		if (expectTrailingSlash == file.endsWith("/")) { //$NON-NLS-1$
			return url;
		}
		file = expectTrailingSlash ? file + "/" : file.substring(0, file.length() - 1); //$NON-NLS-1$
		return new URL(url.getProtocol(), url.getHost(), file);
	}

	/**
	 * The file is opened in append mode on each call, so each text goes on its own line after the
	 * existing content. If the file cannot be opened, the trace is printed and the text is
	 * dropped.
	 */
	public void appendLine(File file, String text) {
		try {
			PrintStream ps = new PrintStream(new FileOutputStream(file, true));
			ps.println(text);
			ps.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pre-increments the shared static counter, so the first id is 1.
	 */
	public int nextId() {
		idCounter++;
		return idCounter;
	}

	public MarkerLoader getRegistry() {
		if (this.registry == null) {
			this.registry = new MarkerLoader();
		}
		return this.registry;
	}

	/**
	 * Collected from the marker registry once and then cached. Later calls return the same map
	 * without collecting again.
	 */
	public ObservableMapApi<String, Branch> getObjectMap() {
		if (this.objectMap == null) {
			this.objectMap = getRegistry().collectAllMarkers();
		}
		return this.objectMap;
	}

	public ObservableMapApi<String, Branch> getStyleMap() {
		return getRegistry().getUserGroup().getProperties();
	}

	public Branch getObjectHolder() {
		if (this.objectHolder == null) {
			this.objectHolder = new RecentMarkers();
		}
		return this.objectHolder;
	}

	/**
	 * isUpgraded picks the constructor that also takes the model's key. An export failure is only
	 * printed, and the attachment is still returned with its parent and label set.
	 */
	public PictureAttachment createMap(ImageProvider mapModel, MapResource refModel, boolean isUpgraded) {
		PictureAttachment result = null;
		if (isUpgraded) {
			result = new PictureAttachment(mapModel.getKey(), mapModel.getFormat(), refModel);
		} else {
			result = new PictureAttachment(mapModel.getFormat(), refModel);
		}
		try {
			MindMapArchive.exportResource(refModel, mapModel, result.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		result.setParent(refModel.getStorage());
		result.setLabel(mapModel.getLabelText());
		return result;
	}

	public ImageRegistry getMindMapData() {
		return this.mindMapData;
	}

	public TemplateLoader getStyleRegistry() {
		if (this.styleRegistry == null) {
			this.styleRegistry = new TemplateLoader();
		}
		return this.styleRegistry;
	}

	public Map<String, Thumbnailable> getTemplateMap() {
		if (this.templateMap == null) {
			this.templateMap = getStyleRegistry().getAllTemplates();
		}
		return this.templateMap;
	}

	public Map<String, Thumbnailable> getShapeMap() {
		if (this.shapeMap == null) {
			this.shapeMap = getStyleRegistry().getUserTemplates();
		}
		return this.shapeMap;
	}

	/**
	 * The default map built here hosts every converted topic. dispose drops it, and the next
	 * conversion creates a new one.
	 */
	private MapElement getCache() {
		if (this.cache == null) {
			this.cache = FirstMapCreator.createDefaultMap();
		}
		return this.cache;
	}

	/**
	 * An object that is already a style holder is returned unchanged, even if it is also a topic.
	 * Other topics are converted, and anything else gives null.
	 */
	public TopicStyleHolder asTopicNode(Object source) {
		if (source instanceof TopicStyleHolder) {
			return (TopicStyleHolder) source;
		}
		if (source instanceof TopicNodeBase) {
			return convertTopic((TopicNodeBase) source);
		}
		return null;
	}

	/**
	 * Creates a node hosted by the cached map's owner node and gives it the settings and style
	 * cache of the model's boundary holder. It then clones the model under the new root topic and
	 * copies each shape across.
	 */
	private TopicStyleHolder convertTopic(TopicNodeBase model) {
		FloatingTopic viewer = new FloatingTopic(getCache().getOwnerNode());
		TopicStyleHolder copyTopic = TopicUtils.getBoundaryOf(model);
		TopicNode root = new TopicNode(viewer);
		root.applySettings(copyTopic.getSettings());
		((ModelWrapper) root.getStyleCache()).copyFrom(copyTopic.getStyleCache());
		// The model must be a Topic, or this cast throws ClassCastException.
		copyChildren((Topic) model, ((Topic) model).cloneWith(root.getRootTopic(), true));
		return root;
	}

	/**
	 * Walks the original tree and its clone in parallel by child index, so both trees must have
	 * the same children in the same order. Each new shape takes its prefix from the old topic
	 * before its style is copied.
	 */
	private void copyChildren(TopicNodeBase oldNode, TopicNodeBase newNode) {
		((ThemeStyle) newNode.getShape()).setPrefixFromTopic(oldNode);
		((ModelWrapper) newNode.getShape()).copyFrom(oldNode.getShape());
		for (int i = 0; i < oldNode.getChildTopics().size(); i++) {
			copyChildren(oldNode.getChildTopics().get(i), newNode.getChildTopics().get(i));
		}
	}

	public void dispose() {
		if (this.cache != null) {
			this.cache.dispose();
			this.cache = null;
		}
	}

	static {
		idCounter = 0;
	}
}
