package cn.telnevia.new_.outline;

import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * Outline page.
 *
 */
public class OutlinePage extends ContentOutlinePage {
}
