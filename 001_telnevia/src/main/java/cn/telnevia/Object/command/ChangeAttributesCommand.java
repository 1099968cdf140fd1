/*
 * Copies one topic shape model's attribute values onto another topic as an undoable step. execute
 * first records, for each key in the source model, the target's value wherever it differs from the
 * source's. disable writes the source's current values into the target for those keys, and enable
 * puts the recorded target values back. execute must run before enable or disable, because both
 * iterate the map it builds.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.new_.undo.Command;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ChangeAttributesCommand extends Command {

	private TopicNodeBase source;
	private TopicNodeBase target;
	private Map<String, String> changedAttributes;
	
	public ChangeAttributesCommand(String label, TopicNodeBase source, TopicNodeBase target) {
		super(label);
		this.source = source;
		this.target = target;
	}

	
	public TopicNodeBase getSource() {
		return source;
	}
	
	public TopicNodeBase getTarget() {
		return target;
	}

	@Override
	public boolean isEnabled() {
		// Both topics must be set, because execute and the undo steps dereference each of them.
		return source != null && target != null;
	}
	
	@Override
	public void execute() {
		// Only keys of the source model are examined, so keys that exist just in the target are
		// never changed.
		Set keys = new HashSet(this.source.getShape().getModel().getEntries().keySet());
		changedAttributes = new HashMap();
		Iterator i = keys.iterator();
		while(i.hasNext()) {
			String key = (String)i.next();
			String tValue = this.target.getShape().getModel().getValue(key);
			String sValue = this.source.getShape().getModel().getValue(key);
			// The reference test covers two nulls. For example, source "red" and target "blue"
			// records key to "blue", while equal values are skipped.
			if(sValue == tValue || (sValue != null && sValue.equals(tValue)))
				continue;
			changedAttributes.put(key, tValue);			
		}
		super.execute();
	}
	
	@Override
	public void disable() {
		Iterator i = this.changedAttributes.keySet().iterator();
		while(i.hasNext()) {
			String key = (String)i.next();
			this.target.getShape().getModel().put(key, this.source.getShape().getModel().getValue(key));
		}
		super.disable();
	}
	
	@Override
	public void enable() {
		Iterator i = this.changedAttributes.keySet().iterator();
		while(i.hasNext()) {
			String key = (String)i.next();
			this.target.getShape().getModel().put(key, this.changedAttributes.get(key));
		}
		super.enable();
	}


	public Map<String, String> getChangedAttributes() {
		return changedAttributes;
	}
}
