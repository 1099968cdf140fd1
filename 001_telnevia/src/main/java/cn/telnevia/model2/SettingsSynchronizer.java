/*
 * Runs as a Task that picks, for each known style key, the value used most often across a topic
 * style holder, then writes the winners into a target Settings. The constructor first copies the
 * holder's own settings into the target, unless they are the shared default settings object.
 * execute loads the key list from the parent of the default settings. It then collects votes from
 * the holder's style cache, from every topic in the tree with its relations, and from every
 * figure's connection, and finally applies the winners.
 */
package cn.telnevia.model2;

import cn.telnevia.app.actions2.Task;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.archive.StyleUtils;
import cn.telnevia.observable.ObservableListApi;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.mindmap.topic.TopicTree;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class SettingsSynchronizer implements Task {
    private TopicStyleHolder source;
    private Settings target;
    private Set<String> keys;
    /**
     * Maps each key to a count per value. Keys that differ only in letter case share one tally.
     */
    private Map<String, Map<String, Integer>> votes;

    public SettingsSynchronizer(TopicStyleHolder source, Settings target) {
        this.source = source;
        this.target = target;

        this.votes = new TreeMap<String, Map<String, Integer>>(
                String.CASE_INSENSITIVE_ORDER);

        // Stays empty until execute replaces it.
        this.keys = new TreeSet<String>();

        //先取得目前的Settings.
        if (source.getSettings() != MapConstants.getDefaultSettings()) {
            ((MapSettings) source.getSettings().getModel()).copyTo(target);
        }
    }

    public void execute() {
        // keys
        ScopedSettings p = (ScopedSettings) MapConstants
                .getDefaultSettings().getModel();
        // These are the parent's full keys, prefixes included.
        this.keys = new TreeSet<String>(p.getParent().getEntries().keySet());

        // sets
        collectFrom(source.getStyleCache().getModel());

        // children
        collect(source.getTopics());

        // relations
        for (TopicFigure rr : source.getFigureList()) {
            collectFrom(rr.getConnection().getModel());
        }

        apply();
    }

    private void collect(ObservableListApi<TopicNodeBase> cs) {
        if (cs == null)
            return;
        for (TopicNodeBase i : cs) {
            collectFrom(i.getShape().getModel());
            for (TopicTree rr : i.getRelations()) {
                collectFrom(rr.getModel().getModel());
            }
            collect(i.getChildTopics());
        }

    }

    private void collectFrom(Settings settings) {
        // Each settings object passed here must be a ScopedSettings with a non-null prefix, since
        // startsWith(null) throws.
        String p = ((ScopedSettings) settings).getPrefix();

        for (String k : keys) {
            if (k.startsWith(p)) {
                // The value is read from the local entries only, so inherited parent values cast
                // no vote. The vote is counted under the full key k.
                String kk = StyleUtils.stripPrefix(k, p);
                vote(k, settings.getEntries().get(kk));
            }
        }
    }

    private void vote(String key, String value) {
        // A key set nowhere gets no tally, so apply leaves the target's value for that key
        // untouched.
        if (value == null)
            return;

        Map<String, Integer> m = votes.get(key);
        if (m == null) {
            m = new HashMap<String, Integer>();
            votes.put(key, m);
        }

        if (m.get(value) == null) {
            m.put(value, 1);
        } else {
            m.put(value, m.get(value) + 1);
        }

    }

    private void apply() {
        for (Entry<String, Map<String, Integer>> e : votes.entrySet()) {

            String ov = null;
            int oc = 0;

            for (Entry<String, Integer> ee : e.getValue().entrySet()) {
                // Because the test is >=, a tie goes to whichever value the HashMap yields later.
                // Example: with {red=2, blue=2}, either value can win.
                if (ee.getValue() >= oc) {
                    ov = ee.getKey();
                    oc = ee.getValue();
                }
            }

            if (ov != null) {
                // Writes only keys that received at least one vote.
                target.put(e.getKey(), ov);
            }
        }
    }

    public static void noop(Settings target) {
    }
}
