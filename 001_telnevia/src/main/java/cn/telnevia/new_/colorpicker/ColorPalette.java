package cn.telnevia.new_.colorpicker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.RGB;

/**
 * 调色板
 */
public class ColorPalette {

    private List<ColorEntry> entries;
    private int columns = 1;
    private int rows = 1;

    /**
     * 构造函数
     */
    public ColorPalette() {
        this(10);
    }

    /**
     * 构造函数
     * @param capacity 容量
     */
    public ColorPalette(int capacity) {
        // Default grid is floor(sqrt(capacity)) columns by ceil(capacity / columns) rows, e.g.
        // capacity 10 gives 3 columns and 4 rows.
        this(capacity, computeSquareRoot(capacity), computeRowCount(capacity));
    }

    /**
     * 构造函数
     * @param capacity 容量
     * @param columns 列数
     * @param rows 行数
     */
    public ColorPalette(int capacity, int columns, int rows) {
        // Capacity must be positive. Columns and rows are each clamped to the range 1..capacity,
        // so a zero or negative value becomes 1.
        if(capacity <= 0) throw new IllegalArgumentException();
        this.entries = new ArrayList<>(capacity);
        this.columns = Math.min(Math.max(columns, 1), capacity);
        this.rows = Math.min(Math.max(rows, 1), capacity);
    }

    /**
     * 添加颜色
     * @param color 颜色数据对象
     * @param caption 颜色说明
     */
    public void addColor(RGB color, String caption) {
        this.entries.add(new ColorEntry(color, caption));
    }

    /**
     * 添加颜色
     * @param rgb RGB颜色值
     * @param caption 颜色说明
     */
    public void addColorValue(int rgb, String caption) {
        // Splits a packed 0xRRGGBB int into channels, e.g. 0x123456 gives red 0x12, green 0x34,
        // blue 0x56. Bits above the low 24 are ignored.
        addColorRgb((16711680 & rgb) >> 16, (65280 & rgb) >> 8, 255 & rgb, caption);
    }

    /**
     * 添加颜色
     * @param red 红色
     * @param green 绿色
     * @param blue 蓝色
     * @param caption 颜色说明
     */
    public void addColorRgb(int red, int green, int blue, String caption) {
        this.addColor(new RGB(red, green, blue), caption);
    }

    /**
     * 清空调色板
     */
    public void clear() {
        this.entries.clear();
    }

    /**
     * 根据索引获取颜色值
     * @param index 颜色索引
     * @return 颜色值
     */
    public RGB getColor(int index) {
        return this.entries.get(index).color;
    }

    /**
     * 根据索引获取颜色说明
     * @param index 颜色索引
     * @return 颜色说明
     */
    public String getColorName(int index) {
        return this.entries.get(index).name;
    }

    /**
     * 获取列数
     * @return 列数
     */
    public int getColumns() {
        return this.columns;
    }

    /**
     * 获取行数
     * @return 行数
     */
    public int getRows() {
        return this.rows;
    }

    private static int computeSquareRoot(int source) {
        return (int)Math.sqrt(source);
    }

    private static int computeRowCount(int source) {
        int squareRoot = computeSquareRoot(source);
        // Ceiling division. The zero check covers inputs below 1, where the square root is 0 and
        // dividing would throw.
        return squareRoot == 0 ? 0 : (source + squareRoot - 1) / squareRoot;
    }

}
