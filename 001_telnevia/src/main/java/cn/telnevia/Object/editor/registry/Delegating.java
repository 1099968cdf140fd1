package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.context.ControlPoints;
import cn.telnevia.core.request.Entry;

public class Delegating extends Entry {
    public ControlPoints delegate;

    public Delegating(ControlPoints controlPoints) {
        super(172);
        this.delegate = controlPoints;
    }
}
