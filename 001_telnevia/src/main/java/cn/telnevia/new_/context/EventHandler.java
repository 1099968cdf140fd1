package cn.telnevia.new_.context;

import cn.telnevia.editor.colorpicker.ViewEvent;

public interface EventHandler {

  void handle(ViewEvent e, Object[] suppl);

}
