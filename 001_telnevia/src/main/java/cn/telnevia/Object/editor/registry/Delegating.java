/*
 * Request of type 172 that carries a ControlPoints object in a public, reassignable field.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.context.ControlPoints;
import cn.telnevia.new_.model.Request;

public class Delegating extends Request {
    public ControlPoints delegate;

    public Delegating(ControlPoints controlPoints) {
        super(172);
        this.delegate = controlPoints;
    }
}
