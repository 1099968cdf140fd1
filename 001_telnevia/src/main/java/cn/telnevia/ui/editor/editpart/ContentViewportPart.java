/*
 * Edit part that presents its slide show figure as a content viewport; getFigure returns
 * getContentViewport, which casts super.getFigure() so the override does not call itself.
 */
package cn.telnevia.ui.editor.editpart;

import cn.telnevia.Object.handles.ContentViewport;
import cn.telnevia.editor.slideshow.SlideShowModel;
import cn.telnevia.editor.slideshow.SlideShowPart;

import org.eclipse.draw2d.IFigure;

/**
 * Edit part whose figure is the content viewport.
 */
public class ContentViewportPart extends SlideShowPart {

    public ContentViewportPart(SlideShowModel cv) {
        super(cv);
    }

    public ContentViewport getContentViewport() {
        return (ContentViewport) super.getFigure();
    }

    @Override
    public IFigure getFigure() {
        return getContentViewport();
    }
}
