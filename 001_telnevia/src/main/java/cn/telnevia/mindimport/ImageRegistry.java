package cn.telnevia.mindimport;

import cn.telnevia.model.class_.ImageProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * A map of lookup tables containing images used 
 * with the various map formats.
 */
public class ImageRegistry {

	/**
	 * There is one inner table per format, so the same key can map to different images in
	 * different formats.
	 */
	private Map<MapFormat, Map<String, ImageProvider>> formatMaps;
	
	/**
	 * Construct the lookup table.
	 */
	public ImageRegistry() {
		// initialise the facility
		formatMaps = new HashMap<>();
		// Every format gets an empty table up front, so register and lookup never find a missing
		// table for any MapFormat constant.
		for (MapFormat mf : MapFormat.values()) {
			formatMaps.put(mf, new HashMap<String, ImageProvider>());
		}
	}
	
	/**
	 * Register an image resource with the given format, key and image provider.
	 *
	 * @param format The map format.
	 * @param key The map format's resource key.
	 * @param iprov The image provider for this map/key pair.
	 */
	public void register(MapFormat format, String key, ImageProvider iprov) {
		// Registering the same format and key again replaces the earlier provider.
		formatMaps.get(format).put(key, iprov);
	}
	
	/**
	 * Look up an image provider registered against the given 
	 * format and key.
	 *
	 * @param format The map format.
	 * @param key The map format's resource key.
	 * @return The image provider for this map/key pair, or null if 
	 * not found.
	 */
	public ImageProvider lookup(MapFormat format, String key) {
		return formatMaps.get(format).get(key);
	}
	
	
}
