/*
 * Copies one topic style holder onto another when executed. Text, settings and the style-cache
 * model are copied first. Then the source's owner topic and its children go into the target's
 * owner topic, and every other source topic is cloned under the target's root topic. Custom names
 * are copied last, with their keys remapped through the clone context. The owner and the
 * associated object passed to the base entry both come from the target's model.
 */
package cn.telnevia.Object.command.interface_;

import cn.telnevia.archive.TopicUtils;
import cn.telnevia.archive.TopicUtils.CloneContext;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.model.class_.ChangeNotifier;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model2.MapSettings;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

public class ReconnectAssociationCommand extends AssociationEntry {

	private TopicStyleHolder original;
	private TopicStyleHolder target;
	private CloneContext context;

	public ReconnectAssociationCommand(String label, TopicStyleHolder original, TopicStyleHolder target) {
		super(label, target.getModel().getMapRoot(), target.getModel());
		this.original = original;
		this.target = target;
	}

	/**
	 * Order matters: base execute runs only after all copying, and the name remapping needs the
	 * context filled by the tree clones.
	 */
	@Override
	public void execute() {
		reconnectSource();
		reconnectTarget();
		copySettings();
		// A new context is made on each run; getContext returns null until execute has run once.
		context = new CloneContext();

		Topic cloneTarget = (Topic) target.getOwnerTopic();
		TopicNodeBase cloneSource = original.getOwnerTopic();
		cloneTarget.copyFrom(cloneSource);

		for (TopicNodeBase canditate: cloneSource.getChildTopics()) {
			((Topic) canditate).cloneTopic(true).attachToParent(cloneTarget);
		}
		TopicUtils.cloneTopicTree(cloneSource, cloneTarget, true, context);

		// The owner topic is skipped because it was already copied into cloneTarget above.
		for (TopicNodeBase topic: original.getTopics()) {
			if (topic != cloneSource) {
				Topic clone = ((Topic) topic).cloneTopic(true);
				clone.attachToParent(((TopicNode) target).getRootTopic());
				TopicUtils.cloneTopicTree(topic, clone, true, context);
			}
		}

		ChangeNotifier src = original.getChangeNotifier();
		ChangeNotifier dest = target.getChangeNotifier();
		for (ImageProvider key: src.getCustomNames().keySet()) {
			// Keys with no mapping in markerMap are skipped, so their custom names are not carried
			// over.
			ImageProvider realKey = context.markerMap.get(key);
			if (realKey != null) {
				dest.setCustomName(realKey, src.getDisplayName(key));
			}
		}

		super.execute();
	}

	protected void reconnectSource() {
		target.setText(original.getText());
	}

	protected void reconnectTarget() {
		target.applySettings(original.getSettings());
	}

	protected void copySettings() {
		((MapSettings) original.getStyleCache().getModel()).copyTo(target.getStyleCache().getModel());
	}

	public CloneContext getContext() {
		return context;
	}

	public TopicStyleHolder getOriginal() {
		return original;
	}

	public TopicStyleHolder getTarget() {
		return target;
	}
}
