/*
 * Builds a marker catalogue from a folder or an OSGi bundle. markerlists.xml becomes a root
 * property owner keyed by group id, and each group holds path-backed image markers whose
 * attributes may be resolved through a localized markerlists.properties. After the groups are
 * built, markerimport.xml registers some of those markers with the image registry under other map
 * formats. loadFromPath passes a null bundle, which makes openResource read plain files.
 * loadFolder writes the user group back as markerlists.xml in the layout that loading reads, and
 * collectAllMarkers merges every loaded catalogue except the user one.
 */
package cn.telnevia.cache;

import cn.telnevia.archive.XmlUtils;
import cn.telnevia.mindimport.ImageRegistry;
import cn.telnevia.mindimport.MapFormat;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.model.class_.ElementGroup;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.model.class_.PathImage;
import cn.telnevia.model.class_.PropertyOwner;
import cn.telnevia.model.class_.DefaultPropertyOwner;
import cn.telnevia.observable.ObservableHashMap;
import cn.telnevia.observable.ObservableMapApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MarkerLoader extends ResourceFolder {

	public MarkerLoader() {
		super("markers");
	}

	@Override
	public Object loadFromBundle(Bundle bundle, String resourcePath) {
		String markersFileName = "markerlists.xml";
		// A missing or unparsable manifest yields null before any properties or imports are read.
		Document document = loadDocument(bundle, resourcePath, markersFileName);
		if (document == null) {
			return null;
		}

		DefaultPropertyOwner rootGroup = new DefaultPropertyOwner();

		Properties i18nResource = new Properties();
		try {
			// I18n in markerlists.properties.
			String i18nProperties = "markerlists.properties";
			// If no localized properties file opens, i18nResource stays empty, and every "%key"
			// attribute then resolves to null in readAttribute.
			InputStream in = openResource(bundle, resourcePath, MapConstants.localizeName(i18nProperties));
			if (in != null) {
				i18nResource.load(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (Element e : XmlUtils.getChildElements(document.getDocumentElement(), "markerList")) {
			String groupId = readAttribute(e, "id", i18nResource);
			String groupName = readAttribute(e, "name", i18nResource);
			String singleton = readAttribute(e, "singleton", i18nResource);

			Branch group = new ElementGroup(rootGroup, groupId, groupName);
			// Without a singleton attribute the group keeps whatever expanded state ElementGroup
			// gives it.
			if (!XmlUtils.isNullOrEmpty(singleton)) {
				group.setExpanded(Boolean.parseBoolean(singleton));
			}
			for (Element e2 : XmlUtils.getChildElements(e, "marker")) {
				String markerId = readAttribute(e2, "id", i18nResource);
				String markerText = readAttribute(e2, "name", i18nResource);
				String markerImage = readAttribute(e2, "file", i18nResource);

				ImageProvider marker;
				// Markers under the user folder sit in a subfolder named by the group label. For
				// example, path ".../markers/user", label "Work" and file "a.png" give
				// ".../markers/user/Work/a.png"; any other folder resolves the file directly under
				// resourcePath.
				String markersUserDir = MapConstants.getTemplateStore().resolveFile("markers/user").getPath();
				if (resourcePath.endsWith(markersUserDir)) {
					marker = new PathImage(markerId, bundle, new File(resourcePath + "/" + group.getLabel(), markerImage).getAbsolutePath());
				} else {
					marker = new PathImage(markerId, bundle, new File(resourcePath, markerImage).getAbsolutePath());
				}
				marker.setLabel(markerText);
				// The marker is tied to its group only through setParent; no other reference to it
				// is kept here.
				marker.setParent(group);

			}
			rootGroup.getProperties().put(groupId, group);
		}

		// Imports run only after every group is in rootGroup, so findMarker can resolve a
		// destGroup that appears later in the manifest.
		importMarkers(rootGroup, bundle, resourcePath);

		return rootGroup;
	}

	protected Document loadDocument(Bundle bundle, String resourcePath, String resourceName) {
		Document document = null;
		try {
			// Any failure is swallowed and returns null, including a missing resource:
			// openResource then gives a null stream, which parse rejects.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities and DTDs are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			document = factory.newDocumentBuilder()
					.parse(openResource(bundle, resourcePath, resourceName));
		} catch (Exception e) {
		}
		return document;
	}

	protected InputStream openResource(Bundle bundle, String folder, String resourceName) {
		try {
			if (bundle == null) {
				// A null bundle means folder is a filesystem path.
				return new FileInputStream(new File(folder, resourceName));
			} else {
				// FileLocator.find gives null for an absent entry; the resulting exception is
				// caught and turned into a null stream.
				URL imageUrl = FileLocator.find(bundle, new Path(folder).append(resourceName), null);
				return imageUrl.openStream();
			}
		} catch (Exception e) {
			return null;
		}
	}

	protected String readAttribute(Element e, String attrName, Properties i18nResource) {
		String value = e.getAttribute(attrName);
		if (!XmlUtils.isNullOrEmpty(value)) {
			// A leading "%" marks a localization key: "%title" is looked up as "title", and a
			// missing key yields null. Empty values pass through unchanged.
			if (value.startsWith("%")) {
				value = i18nResource.getProperty(value.substring(1));
			}
		}
		return value;
	}

	private void importMarkers(PropertyOwner root, Bundle bundle, String resourcePath) {
		String importsFileName = "markerimport.xml";
		Document document = loadDocument(bundle, resourcePath, importsFileName);
		if (document == null) {
			return;
		}

		ImageRegistry registry = MapConstants.getFileFactory();

		for (Element e : XmlUtils.getChildElements(document.getDocumentElement(), "import")) {
			String type = e.getAttribute("type");
			if (XmlUtils.isNullOrEmpty(type)) {
				continue;
			}
			MapFormat format = MapFormat.valueOf(type);
			if (format != null) {
				for (Element e2 : XmlUtils.getChildElements(e, "marker")) {
					String src = e2.getAttribute("src");
					String destGroup = e2.getAttribute("destGroup");
					String destId = e2.getAttribute("destId");
					// An entry lacking src, destGroup or destId is skipped without notice.
					if (!XmlUtils.isNullOrEmpty(src) && !XmlUtils.isNullOrEmpty(destGroup)
							&& !XmlUtils.isNullOrEmpty(destId)) {
						ImageProvider marker = findMarker(root, destGroup, destId);
						// Markers that cannot be found are not registered.
						if (marker != null) {
							registry.register(format, src, marker);
						}
					}
				}
			}
		}
	}

	private ImageProvider findMarker(PropertyOwner root, String destGroup, String destId) {
		// Two-level lookup: group by group id in the root, then marker by id among the group's
		// children.
		Branch temp = root.getProperties().get(destGroup);
		if (temp != null) {
			return temp.getChildren().get(destId);
		}
		return null;
	}

	@Override
	public Object loadFromPath(String resourcePath) {
		return loadFromBundle(null, resourcePath);
	}

	@Override
	public void loadFolder(File resourceFolder) throws Exception {
		// Writes out only the user group, in the same markerList/marker shape that loadFromBundle
		// reads.
		Document doc = XmlUtils.newDocument();
		Element rootElement = doc.createElement("markerLists");
		doc.appendChild(rootElement);
		PropertyOwner po = getUserGroup();

		for (Branch group : po.getProperties().values()) {
			Element element = XmlUtils.appendElement(rootElement, "markerList");
			XmlUtils.setIdAttribute(element, group);

			XmlUtils.setAttribute(element, "name", group.getName());

			for (ImageProvider marker : group.getChildren().values()) {
				Element markerElem = XmlUtils.appendElement(element, "marker");
				XmlUtils.setAttribute(markerElem, "id", marker.getKey());
				XmlUtils.setAttribute(markerElem, "name", marker.getLabelText());
				XmlUtils.setAttribute(markerElem, "file", new File(marker.getPath()).getName());
			}
		}

		String defaultManifest = "markerlists.xml";
		XmlUtils.writeXml(resourceFolder, defaultManifest, doc);
	}

	public ObservableMapApi<String, Branch> collectAllMarkers() {
		ObservableMapApi<String, Branch> result = new ObservableHashMap<>();
		for (Iterator iterator = getResources().values().iterator(); iterator.hasNext();) {
			PropertyOwner template = (PropertyOwner) iterator.next();
			// Identity check against the user group; calling getUserGroup here may create and
			// store an empty user group as a side effect.
			if (template != getUserGroup()) {
				result.putAll(template.getProperties());
			}
		}
		return result;
	}

	public PropertyOwner getUserGroup() {
		PropertyOwner group = (PropertyOwner) getResource(WorkspaceLayout.USER_DIR);
		// Lazily creates an empty user group and stores it under USER_DIR, so later calls return
		// the same instance.
		if (group == null) {
			group = new DefaultPropertyOwner();
			getResources().put(WorkspaceLayout.USER_DIR, group);
		}
		return group;
	}
}
