/*
 * Line style contract with a connected flag, source and target topic figures as its two ends, and
 * copying of its settings onto another connection element.
 */
package cn.telnevia.Object.figure.decoration;

import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.new_.figure.path.ConnectionElement;
import cn.telnevia.new_.figure.path.LineStyle;

public interface ConnectionRouting extends LineStyle {

    boolean isConnected();

    void setConnected(boolean connected);

    void setTerminals(TopicFigure source, TopicFigure target);

    void copyTo(ConnectionElement target);

}
