package cn.telnevia.app;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.cache.WorkspaceLayout;
import cn.telnevia.cache.WorkspaceManager;
import cn.telnevia.app.views.ViewPanel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.util.BundleUtility;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The plugin activator. It provides getters for owning plugin bundle so that
 * every one could access the plugin resources.
 * 
 */
public class Activator extends AbstractUIPlugin {

	/** The bundle id. */
	public static final String BUNDLE_ID = "cn.telnevia.standard"; //$NON-NLS-1$

	/** The message sender id. */
	public static final String MESSAGE_SENDER_ID = BUNDLE_ID + ".messageSender"; //$NON-NLS-1$

	/** The notes implementation id. */
	public static final String NOTES_IMPL_ID = BUNDLE_ID + ".notesImpl"; //$NON-NLS-1$

	/**
	 * Set by the constructor and cleared in stop(). getDefault() returns null outside that span,
	 * so logError() and getBundleId() then throw NullPointerException.
	 */
	private static Activator instance;

	/** The constructor. */
	public Activator() {
		instance = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// The application name is set before the instance location is resolved and before the
		// superclass starts.
		Display.setAppName(AppMessages.Application_Telnevia);

		// The workspace location and the template store base directory are kept in step. An unset
		// location takes the store's directory. An already set location (for example from the
		// command line) becomes the store's directory.
		Location instanceLocation = Platform.getInstanceLocation();
		WorkspaceLayout templateStore = MapConstants.getTemplateStore();
		if (!instanceLocation.isSet()) {
			// The second argument false leaves the location unlocked.
			instanceLocation.setURL(MapConstants.resolveUrl(templateStore.getBaseDir()), false);
		} else {
			((WorkspaceManager) templateStore)
					.setBaseDir(MapConstants.getUrlPath(instanceLocation.getURL()));
		}
		// Runs in both branches. An existing directory is fine, and the mkdirs() result is
		// ignored.
		new File(templateStore.getBaseDir()).mkdirs();

		// Called only after the location is settled, so the superclass start sees the final
		// workspace.
		super.start(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// Cleared after super.stop() so the plugin can still log while stopping.
		instance = null;
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return the single instance.
	 */
	public static Activator getDefault() {
		return instance;
	}

	/**
	 * Get the Bundle Id of the application.
	 * 
	 * @return The symbolic name of the bundle.
	 */
	public static String getBundleId() {
		return instance.getBundle().getSymbolicName();
	}

	/**
	 * Shortcut to <code>logError(message, null)</code>.
	 * 
	 * @param message
	 *            The message describing the error.
	 */
	public static void logMessage(String message) {
		logError(message, null);
	}

	/**
	 * Log an error via eclipse logging system.
	 * 
	 * @param message
	 *            the message describing the error.
	 * @param e
	 *            The throwable which caused this message. May be null.
	 */
	public static void logError(String message, Throwable e) {
		getDefault().getLog().log(
				new Status(Status.ERROR, getBundleId(), Status.ERROR, message, e));
	}

	/**
	 * @return Always <code>null</code>.
	 * @see ViewPanel
	 */
	public static ViewPanel getViewPanel() {
		return null;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative
	 * path.
	 * 
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(BUNDLE_ID, path);
	}

	/**
	 * Returns an InputStream of the given resource. If the path is not found
	 * in the bundle, it is tried as a URL.
	 * 
	 * @param path
	 *            the path
	 * @return the InputStream or null if not found.
	 */
	public static InputStream openResourceStream(String path) {
		// A null path fails fast instead of being treated as "not found".
		if (path == null)
			throw new IllegalArgumentException();
		Bundle bundle = Platform.getBundle(BUNDLE_ID);

		// Returns null while the bundle is not yet ready.
		if (!BundleUtility.isReady(bundle)) {
			return null;
		}

		// Bundle-relative lookup is tried first. Only when it finds nothing is the path parsed as
		// a full URL, such as "file:/tmp/a.png".
		URL fullPathString = BundleUtility.find(bundle, path);
		if (fullPathString == null) {
			try {
				fullPathString = new URL(path);
			} catch (MalformedURLException e) {
				return null;
			}
		}
		if (fullPathString == null) {
			return null;
		}
		try {
			return fullPathString.openStream();
		} catch (IOException e) {
			// Read failures are printed and reported as null, the same result as a missing
			// resource.
			e.printStackTrace();
		}
		return null;
	}
}
