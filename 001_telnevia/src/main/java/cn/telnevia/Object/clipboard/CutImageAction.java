/*
 * Cuts one image by pairing an image copy with the removal of that image from its topic in one
 * composite command. Executability, elements and style holder are taken from the
 * RemoveImageCommand part.
 */
package cn.telnevia.Object.clipboard;

import cn.telnevia.Object.command.ElementListProvider;
import cn.telnevia.Object.command.RemoveImageCommand;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.new_.undo.CompositeCommand;

import java.util.Collections;
import java.util.List;

/**
 * 删除命令封装复制命令，再通过删除节点对应的图片实现剪切
 */
public class CutImageAction extends CompositeCommand implements ElementListProvider
{
	public CutImageAction(DiagramItem horizontalSlice, TopicNodeBase topic)
	{
		// The copy runs first, so the handler holds the image before RemoveImageCommand takes it
		// off the topic.
		super(Messages.CutImageCommand_Cut, new CopyImageAction(horizontalSlice, topic), new RemoveImageCommand(Collections.singletonList(topic), Collections.singletonList(horizontalSlice)));
	}
	
	@Override
	public int getSize()
	{
		return 2;
	}
	
	public RemoveImageCommand getRemoveDelegate()
	{
		return (RemoveImageCommand) findCommand(RemoveImageCommand.class); 
	}
	
	@Override
	public boolean canExecute()
	{
		// The copy part reports itself inactive, so only the removal decides this.
		return getRemoveDelegate().canExecute();
	}
	
	public List<TopicNodeBase> getElements()
	{
		return getRemoveDelegate().getElements();
	}
	
	public TopicStyleHolder getStyleHolder()
	{
		return getRemoveDelegate().getStyleHolder();
	}
}
