/*
 * A part-file resource that owns one topic container. The container is created from the given root
 * id and has this file passed to its copyFrom before the constructor returns.
 */
package cn.telnevia.connection;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.MapFileResource;
import cn.telnevia.mindmap.SheetPart;
import cn.telnevia.mindmap.topic.PrivateTopic;
import cn.telnevia.mindmap.topic.TopicContainer;

public class RootFile extends MapFileResource implements SheetPart {
	private TopicContainer container;

	public RootFile(String rootId) {
		super(MapConstants.FileType.PartFile);
		this.container = new PrivateTopic(rootId);
		this.container.copyFrom(this);
	}

	public TopicContainer getContainer() {
		return this.container;
	}
}
