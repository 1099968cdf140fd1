/*
 * Renders a topic as a page preview. renderTopic builds a figure tree of a page, a positioning
 * layer, a framed page image and a header/footer layer, using the PrintSettings passed to
 * setSource for page size and dpi. Images and fonts created while rendering are kept in lists and
 * disposed together on releaseModel and dispose. bindProperties adds listeners that update header
 * and footer text, alignment and font and the frame outline on the built figures. setSource must
 * be called before rendering, because renderPage and computeMargins read source.
 */
package cn.telnevia.Object.page;

import cn.telnevia.Object.figure.TextFigure;
import cn.telnevia.app.AppConstants;
import cn.telnevia.app.exports.formats.ImageExport;
import cn.telnevia.mindmap.PropertyMap;
import cn.telnevia.mindmap.TopicData;
import cn.telnevia.archive.UnitConverter;
import cn.telnevia.new_.M.figures.ImageFigure;
import cn.telnevia.new_.geometry.PrecisionInsets;
import cn.telnevia.new_.graphics.FontUtil;
import cn.telnevia.mindmap.ModelAccessor;
import cn.telnevia.new_.printing.PrintSettings;
import cn.telnevia.editor.slideshow.PageContentFigure;
import cn.telnevia.editor.slideshow.PageElementFigure;
import cn.telnevia.editor.slideshow.ThumbnailListLayout;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * 页面渲染器
 */
public class PageRenderer extends PageElementFigure implements PageHost { ///页内容
	/** 创建的图片 */
	private List<Image> images = null;
	/** 创建的字体 */
	private List<Font> fonts = null;
	/** 打印设置对象，内容主要为页设置 */
	private PrintSettings source = null;
	/** 页眉图形，包含文本 */
	private TextFigure headerFigure;
	/** 页脚图形，包含文本 */
	private TextFigure footerFigure;
	/** 页框边界图形 */
	private RectangleFigure pageFrame;
	/** 页图片图形 */
	private ImageFigure pageImageFigure;

	@Override
	public void setSource(PrintSettings source) {
		this.source = source;
	}

	/**
	 * 释放图片和字体
	 */
	private void disposeResources() {
		disposeImages();
		disposeFonts();
	}
	/**
	 * 释放字体（清理）
	 */
	private void disposeFonts() {
		// Null means nothing has been created yet or the list was already released; resetting it
		// to null lets addFont or addImage start a fresh list.
		if (fonts != null) {
			for (Font font : fonts)
				if (font != null)
					font.dispose();
			fonts.clear();
			fonts = null;
		}
	}

	/**
	 * 释放图片资源（清理）
	 */
	private void disposeImages() {
		if (images != null) {
			for (Image image : images)
				if (image != null)
					image.dispose();
			images.clear();
			images = null;
		}
	}
	/**
	 * 增加图片
	 */
	private void addImage(Image image) {
		if (this.images == null)
			this.images = new ArrayList<Image>();
		this.images.add(image);
	}
	/**
	 * 增加字体
	 */
	private void addFont(Font font) {
		if (this.fonts == null)
			this.fonts = new ArrayList<Font>();
		this.fonts.add(font);
	}
	/**
	 * 获取打印数据
	 */
	protected ModelAccessor getPrintData(){
		// The figure's model must be a ModelAccessor, or this cast fails.
		return (ModelAccessor)super.getModel();
	}
	
	@Override
	protected void releaseModel(Object model) {
		// Resources are released before the base class releases the model.
		disposeResources();
		super.releaseModel(model);
	}
	@Override
	protected void renderTopic(TopicData model) { //将主题绘制成图片
		Image image = renderPage(model);
		if (image != null) {
			addImage(image);
		}
	}

	/**
	 * 将主题对象渲染为页面图片
	 * @param model 主题对象
	 * @return 渲染后的页面图片
	 */
	private Image renderPage(TopicData model) {
		//构建页
		PageContentFigure page = new PageContentFigure();
		//将页加入页内容宿主
		getContentHost().addFigure(page);
		//获取页面大小
		Rectangle pageSize = source.getBounds();
		// 设置页面的显示比率
		page.setAspectRatio(-1 * pageSize.width * 1.0 / pageSize.height);
		//设置页面布局
		page.setLayoutManager(new StackLayout());
		// The positioning layer gets the scaled margin border, so everything added to it is inset
		// by the page margins.
		Layer pagePutting = new Layer();
		page.add(pagePutting);
		pagePutting.setLayoutManager(new StackLayout());
		// 构建页边缘
		Insets margins = computeMargins(); // 在此处计算页边缘到实际大小
		
		// Always position the pagePutting
		pagePutting.setBorder(new ScaledMarginBorder(margins, pageSize.getSize()));
		// 开始布局页的各个组成
		// set page frame
		pageFrame = new RectangleFigure();
		// The frame fills the positioning layer, and its FitStackLayout scales the page image to
		// fit while keeping its proportions.
		pagePutting.add(pageFrame);
		pageFrame.setFill(true);
		pageFrame.setLayoutManager(new FitStackLayout());
		pageFrame.setLineWidth(1);
		pageFrame.setLineStyle(Graphics.LINE_SOLID);
		// A margin equal to the line width keeps the image from covering the outline.
		pageFrame.setBorder(new MarginBorder(pageFrame.getLineWidth()));
		// The outline follows SET_BORDER in the print data properties, defaulting to true; the
		// SET_BORDER listener later toggles it on this same frame.
		if (getPrintData().getProperties().getBoolean("SET_BORDER", true)) {
			pageFrame.setOutline(true);
			pageFrame.setForegroundColor(ColorConstants.black);
		} else {
			pageFrame.setOutline(false);
		}
		//渲染页面内容
		//获取已剪切的页面尺寸
		Dimension imageSize = pageSize.getCropped(margins).getSize();
		// The image size is the page size minus the margins, scaled so the full page width maps to
		// 800; for example, a 1000-wide page with 100 of total horizontal margin gives an image
		// 720 wide.
		model.size = imageSize.getScaled(800.0 / pageSize.width); //将图片尺寸设为指定尺寸
		Image pageImage = ImageExport.renderImage(model);
		
		// The same image is returned to renderTopic, which records it for disposal.
		pageImageFigure = new ImageFigure(pageImage);
		pageFrame.add(pageImageFigure);
		// Preferred size equals the image size, so FitStackLayout scales it against the frame's
		// client area.
		pageImageFigure.setPreferredSize(pageImageFigure.getImageSize());
		
		// put the header/footer in front of the background & content
		// put in the pagePutting for positioning
		Layer headerFooter = new Layer();
		pagePutting.add(headerFooter);
		headerFooter.setBorder(new MarginBorder(2));
		// create a layout that spreads its children evenly so the
		// header and footer each occupy full width
		ThumbnailListLayout headerFooterLayout = new ThumbnailListLayout(false);
		headerFooterLayout.setEqualSpacing(true);
		headerFooterLayout.setStretchMinorAxis(true);
		headerFooter.setLayoutManager(headerFooterLayout);
		
		headerFigure = new TextFigure();
		headerFooter.add(headerFigure);
		// Defaults are empty text and alignment 0 for the header and 1 for the footer; the
		// listeners in bindProperties use the same defaults, so the two must stay in step.
		headerFigure.setText(model.properties.getString("PAGE_HEADER_TEXT", ""));
		// Each call creates a new Font, which is tracked for disposal.
		headerFigure.setFont(loadFont(model.properties, "PAGE_HEADER_FONT"));
		headerFigure.setAlignment(model.properties.getInt("PAGE_HEADER_ALIGNMENT", 0));
		
		footerFigure = new TextFigure();
		headerFooter.add(footerFigure);
		footerFigure.setText(model.properties.getString("PAGE_FOOTER_TEXT", ""));
		footerFigure.setFont(loadFont(model.properties, "PAGE_FOOTER_FONT"));
		footerFigure.setAlignment(model.properties.getInt("PAGE_FOOTER_ALIGNMENT", 1));
		
		return pageImage;
	}
	
	/**
	 * 页面内容的物理边缘宽度，相当于的html的padding
	 * @return 页面边缘
	 */
	private Insets computeMargins() {
		// Margins are read in millimetres from PAGE_MARGINS, defaulting to
		// AppConstants.DEFAULT_SCALE, and converted to pixels with the print settings' dpi.
		return UnitConverter.millimetresRectToPixels(
				((PrecisionInsets) getPrintData().
						getProperties().
						getValueOrDefault("PAGE_MARGINS", AppConstants.DEFAULT_SCALE)), 
				this.source.getDpi())
					.toInsets();
	}
	
	
	/**
	 * 载入字体
	 */
	private Font loadFont(PropertyMap properties, String fontKey) {
		// Falls back to the first FontData of the system font when the key has no value.
		FontData legacyFontData = (FontData)properties.getValueOrDefault(fontKey,
				FontUtil.SYSTEM_FONT.getFontData()[0]);
		// Display.getCurrent is used, so this must run on the UI thread.
		Font font = new Font(Display.getCurrent(),legacyFontData);
		// Every font, including ones later replaced by property changes, stays in the list until
		// disposeResources runs.
		addFont(font);
		return font;
	}
	
	@Override
	protected void bindProperties(final PropertyMap properties) {
		// The base bindings are set up first; the listeners below touch only figures that
		// renderPage has already created and do nothing while those are null.
		super.bindProperties(properties);
		// add additional listeners for setting the text
		addPropertyListener(properties, new KeyedPropertyListener("PAGE_HEADER_TEXT") {
			public void propertyChange(PropertyChangeEvent evt) {
				if (headerFigure != null)
					headerFigure.setText(properties.getString(getKey(), ""));
			}
		});
		addPropertyListener(properties, new KeyedPropertyListener("PAGE_FOOTER_TEXT") {
			public void propertyChange(PropertyChangeEvent evt) {
				if (footerFigure != null)
					footerFigure.setText(properties.getString(getKey(), ""));
			}
		});
		addPropertyListener(properties, new KeyedPropertyListener("PAGE_HEADER_ALIGNMENT") {
			public void propertyChange(PropertyChangeEvent evt) {
				if (headerFigure != null)
					headerFigure.setAlignment(properties.getInt(getKey(), 0));
			}
		});
		addPropertyListener(properties, new KeyedPropertyListener("PAGE_FOOTER_ALIGNMENT") {
			public void propertyChange(PropertyChangeEvent evt) {
				if (footerFigure != null)
					footerFigure.setAlignment(properties.getInt(getKey(), 1));
			}
		});
		addPropertyListener(properties, new KeyedPropertyListener("PAGE_HEADER_FONT") {
			public void propertyChange(PropertyChangeEvent evt) {
				if (headerFigure != null) {
					// A new font needs revalidate so the layout picks up the new text size, and
					// repaint so the text is redrawn.
					headerFigure.setFont(loadFont(properties, getKey()));
					headerFigure.revalidate();
					headerFigure.repaint();
				}
			}
		});
		addPropertyListener(properties, new KeyedPropertyListener("PAGE_FOOTER_FONT") {
			public void propertyChange(PropertyChangeEvent evt) {
				if (footerFigure != null) {
					footerFigure.setFont(loadFont(properties, getKey()));
					footerFigure.revalidate();
					footerFigure.repaint();
				}
			}

		});
		addPropertyListener(properties, new KeyedPropertyListener("SET_BORDER") {
			public void propertyChange(PropertyChangeEvent evt) {
				if (pageFrame != null)
					pageFrame.setOutline(properties.getBoolean(getKey(), true));
			}
		});
	}
	
	@Override
	public void dispose() {
		disposeResources();
		super.dispose();
	}
	
}
