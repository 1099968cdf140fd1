package cn.telnevia.new_.graphics;

import cn.telnevia.editor.EditorResources;
import cn.telnevia.new_.geometry.GeometryUtil;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * 图形工具
 * 
 */
public class ImageUtil {

	private ImageUtil() {
	}

	/**
	 * 根据键值得到图片
	 * 
	 * @param key
	 *            图片键值
	 * @return {@link Image}
	 */
	public static Image getImage(String key) {
		Image image = EditorResources.getImageRegistry().get(key);
		return image;
	}

	/**
	 * 从注册表删除图片
	 * 
	 * @param key
	 *            键值
	 * @return 成功返回true,失败返回false
	 */
	public static boolean removeImage(String key) {
		// Fetched before removal so the image can still be disposed once its key is gone.
		Image image = getImage(key);
		if(image == null) {
			return false;
		}
		
		EditorResources.getImageRegistry().remove(key);
		image.dispose();

		return true;
	}

	/**
	 * 根据键值得到图片,如果没找到,则自动从ImageData创建图片
	 * 
	 * @param key
	 *            图片键值
	 * @return {@link Image}
	 * @see {@link ImageData}
	 */
	public static Image getOrCreateImage(String key, ImageData data) {
		Image image = getImage(key);
		if (image == null) {
			// Needs the UI thread's Display. data is only used when the key is new.
			image = new Image(Display.getCurrent(), data);
			EditorResources.getImageRegistry().put(key, image);
		}

		return image;
	}

	/**
	 * 根据键值得到图片,如果没找到,则自动注册
	 * 
	 * @param key
	 *            图片键值
	 * @param descriptor
	 *            图片描述子接口
	 * @return {@link Image}
	 * @see {@link ImageDescriptor}
	 */
	public static Image getOrRegisterImage(String key, ImageDescriptor descriptor) {
		ImageRegistry imageRegistry = EditorResources.getImageRegistry();
		// Checks the descriptor rather than the image. An unknown key with a null descriptor
		// yields null.
		if (imageRegistry.getDescriptor(key) == null) {
			if (descriptor != null) {
				imageRegistry.put(key, descriptor);
			}
		}
		return imageRegistry.get(key);
	}

	/**
	 * 根据指定维度拉伸图片
	 * 
	 * @param key
	 *            图片键值
	 * @param image
	 *            原始图片
	 * @param size
	 *            输出图片大小
	 * @return 输出图片
	 */
	public static Image getStretchedImage(String key, Image image, Dimension size) {
		return getStretchedImage(key, image, size.width, size.height);
	}

	/**
	 * 根据指定维度拉伸图片
	 * 
	 * @param key
	 *            图片键值
	 * @param image
	 *            原始图片
	 * @param width
	 *            输出图片宽度
	 * @param height
	 *            输出图片高度
	 * @return 输出图片
	 */
	public static Image getStretchedImage(String key, Image image, int width, int height) {
		// Cached by key alone, so the key must encode the size. A later call with the same key and
		// another size returns the first image.
		Image result = getImage(key);
		if(result == null) {
			result = stretchImage(image, width, height);
			EditorResources.getImageRegistry().put(key, result);
		}
		
		return result;
	}
	
	/**
	 * 根据指定维度拉伸图片
	 * 
	 * @param image
	 *            原始图片
	 * @param width
	 *            输出图片宽度
	 * @param height
	 *            输出图片高度
	 * @return 输出图片
	 */
	public static Image stretchImage(Image image, int width, int height) {
		Dimension size = new Dimension(image);
		// The caller owns the returned image and must dispose it.
		Image result = new Image(Display.getCurrent(), width, height);
		GC gc = new GC(result);
		gc.drawImage(image, 0, 0, size.width, size.height, 0, 0, width, height);
		gc.dispose();
		
		return result;
	}

	/**
	 * 根据指定维度缩放图片， 不保留宽高比
	 * 
	 * @param image
	 *            原始图片
	 * @param width
	 *            输出图片宽度
	 * @param height
	 *            输出图片高度
	 * @return 输出图片
	 */
	public static Image scaleImage(Image image, int width, int height) {
		// 从原始图像创建输出图像
		ImageData imageData = image.getImageData();
		// Not registered, so the caller must dispose the result.
		return new Image(Display.getCurrent(), imageData.scaledTo(width, height));
	}

	/**
	 * 根据指定维度缩放图片,保留宽高比,空白部分透明
	 * 
	 * @param key
	 *            图片在注册表中的键值
	 * @param image
	 *            原始图片
	 * @param size
	 *            输出图片大小
	 * @return 输出图片
	 */
	public static Image getFittedImage(String key, Image image, Dimension size) {
		return getFittedImage(key, image, size.width, size.height);
	}

	/**
	 * 根据指定维度缩放图片,保留宽高比,空白部分透明
	 * 
	 * @param key
	 *            图片在注册表中的键值
	 * @param image
	 *            原始图片
	 * @param width
	 *            输出图片宽度
	 * @param height
	 *            输出图片高度
	 * @return 输出图片
	 */
	public static Image getFittedImage(String key, Image image, int width, int height) {
		Image result = getImage(key);
		if(result == null) {
			result = fitImage(image, width, height);
			EditorResources.getImageRegistry().put(key, result);
		}
		
		return result;
	}
	
	/**
	 * 根据指定维度缩放图片,保留宽高比,空白部分透明
	 * 
	 * @param image
	 *            原始图片
	 * @param width
	 *            输出图片宽度
	 * @param height
	 *            输出图片高度
	 * @return 输出图片
	 */
	public static Image fitImage(Image image, int width, int height) {
		// 从原始图像创建输出图像
		ImageData imageData = image.getImageData();
		ImageData selectedImage = new ImageData(width, height, imageData.depth, imageData.palette);
		selectedImage.type = imageData.type;
		selectedImage.transparentPixel = imageData.transparentPixel;
		// From here on, per-pixel alpha applies, set by the loops below.
		selectedImage.alpha = -1;
		
		// 调整图片尺寸到可视大小
		Dimension size = GeometryUtil.fitSize(imageData.width, imageData.height, width, height);
		// Centres the fitted area: a 100x50 fit in a 100x100 box starts at (0,25).
		int originX = (width - size.width) / 2;
		int originY = (height - size.height) / 2;
		
		// 缩放图片
		ImageData scaled = imageData.scaledTo(size.width, size.height);
		// Background fill. With a transparent pixel the whole canvas takes that pixel, otherwise
		// every pixel gets alpha 0, so only the centred area shows.
		if (scaled.transparentPixel != -1) {
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					selectedImage.setPixel(x, y, scaled.transparentPixel);
				}
			}
		} else {
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					selectedImage.setAlpha(x, y, 0);
				}
			}
		}
		
		// 填充选择图片到输出图片
		int[] convertBuffer = new int[size.width];
		byte alphas[] = null;
		// Copies the scaled image row by row into the centred area. Alpha comes from per-pixel
		// alpha data first, then a global alpha, then fully opaque.
		for (int i = 0; i < size.height; i++) {
			scaled.getPixels(0, i, size.width, convertBuffer, 0);
			selectedImage.setPixels(originX, originY + i, size.width, convertBuffer, 0);
			if (scaled.alpha == -1 && scaled.alphaData != null) {
				// The buffer is reused for every row, and only the per-pixel case refills it each
				// row.
				if (alphas == null)
					alphas = new byte[size.width];
				scaled.getAlphas(0, i, size.width, alphas, 0);
			} else {
				if (scaled.alpha != -1 && alphas == null) {
					alphas = new byte[size.width];
					for (int j = 0; j < alphas.length; j++)
						alphas[j] = (byte) scaled.alpha;
				} else {
					if (alphas == null) {
						alphas = new byte[size.width];
						for (int j = 0; j < alphas.length; j++)
							alphas[j] = (byte) 255;
					}
				}
			}
			selectedImage.setAlphas(originX, originY + i, size.width, alphas, 0);
		}
		return new Image(Display.getCurrent(), selectedImage);
	}

	/**
	 * 创建并返回一个错误时填充默认图片
	 * @param width
	 * @param height
	 * @return 错误默认图片
	 */
	public static Image createErrorImage(int width, int height) {
		// The key includes the size, so each width and height pair is drawn once and then cached.
		String key = "image.common.error[" + width + "," + height + "]";
		Image errorImage = getImage(key);
		if(errorImage == null) {
			errorImage = new Image(Display.getCurrent(), width, height);
			GC gc = new GC(errorImage);
			gc.setBackground(ColorConstants.white);
			gc.fillRectangle(0, 0, width, height);
			
			int lineWidth = Math.min(width, height);
			// Inset of the cross: 0 below 8 pixels, half the shorter side minus 4 from 8 to 15 (12
			// gives 2), and 4 from 16 up.
			int narrow = lineWidth < 8 ? 0 : (lineWidth < 16 ? lineWidth / 2 - 4 : 4);
			
			gc.setForeground(ColorConstants.red);
			// width - 1 and height - 1 because the outline covers one pixel more than its size.
			gc.drawRectangle(0, 0, width - 1, height - 1);
			gc.drawLine(narrow, narrow, width - narrow - 1, height - narrow - 1);
			gc.drawLine(narrow, height - narrow - 1, width - narrow - 1, narrow);
			
			gc.dispose();
			
			ImageData imageData = errorImage.getImageData();
			// White becomes the transparent pixel, so only the red frame and cross show. The image
			// is rebuilt from this data and the first one disposed.
			imageData.transparentPixel = imageData.palette.getPixel(new RGB(255,255,255));
			errorImage.dispose();
			errorImage = new Image(Display.getCurrent(), imageData);
			EditorResources.getImageRegistry().put(key, errorImage);
		}
		return errorImage;
	}
	
}
