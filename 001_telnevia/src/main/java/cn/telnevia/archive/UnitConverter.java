package cn.telnevia.archive;

import cn.telnevia.new_.geometry.PrecisionInsets;
import org.eclipse.draw2d.geometry.PrecisionPoint;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.widgets.Display;

public class UnitConverter
{
  private UnitConverter() {
  }

  /**
   * Parses the leading decimal digits of the given string to an integer.
   * Parsing stops at the first non-digit character or before the value
   * would overflow, returning the value parsed so far.<br>
   * Returns -1 for null or empty input, or if the first character is not a digit.
   *
   * @param str
   *            - the given parameter input
   * @return int the output or -1
   */
  public static int parseInt(String str)
  {
    if (str == null || "".equals(str))
      return -1;
    int result = 0;
    int radix = 10;
    int offset = 0;
    int len = str.length();
    // Digits are accumulated as a negative number against -Integer.MAX_VALUE, so the returned
    // value stays within 0..Integer.MAX_VALUE. For example, "12ab" gives 12.
    int limit = -Integer.MAX_VALUE;
    int multmin = limit / radix;
    int digit;

    if (len > 0)
    {
      if (offset < len)
      {
        digit = Character.digit(str.charAt(offset++), radix);
        if (digit < 0)
        {
          return -1;
        } else
        {
          result = -digit;
        }
      }
      while (offset < len)
      {
        digit = Character.digit(str.charAt(offset++), radix);
        if (digit < 0)
        {
          return -result;
        }
        // Multiplying by 10 would overflow, so the digits read so far are returned. "99999999999"
        // gives 999999999.
        if (result < multmin)
        {
          return -result;
        }
        result *= radix;
        // Subtracting this digit would pass the limit, so the value so far is returned instead.
        if (result < limit + digit)
        {
          return -result;
        }
        result -= digit;
      }
    } else
    {
      return -1;
    }
    return -result;
  }

  /**
   * Parses the given string to a double, returning 0.0 for null, empty
   * or unparsable input.
   */
  public static double parseDouble(String str)
  {

    if (str == null || "".equals(str))
      return 0.0;

    double result = 0.0;
    try
    {
      result = Double.parseDouble(str);
    } catch (Exception e)
    {
      // Any parse failure gives 0.0, which callers cannot tell apart from a real "0".
      return 0.0;
    }

    return result;
  }

  public static final double MM_PER_INCH = 25.4;

  public static final double INCHES_PER_MM = 1 / MM_PER_INCH;

  /**
   * The DPI is read once, when the class loads. Display.getCurrent() returns null off a UI thread,
   * so the first use must happen on the thread that owns the Display.
   */
  public static final Point DPI = new Point(Display.getCurrent().getDPI());

  public static double inchesToMillimetres(double inches) {
      return inches * MM_PER_INCH;
  }

  public static double millimetresToInches(double mm) {
      return mm / MM_PER_INCH;
  }

  public static PrecisionPoint pixelsToInches(Point pixels) {
      // Must be double, because Point uses ints, which would be
      // rounded...
      double x = pixels.x * 1.0 / DPI.x;
      // At 96 DPI, 144 pixels is 1.5 inches.
      double y = pixels.y * 1.0 / DPI.y;
      return new PrecisionPoint(x, y);
  }

  public static PrecisionPoint pixelsToMillimetres(Point pixels) {
      PrecisionPoint inches = pixelsToInches(pixels);
      // The point returned by pixelsToInches is converted in place and reused for the result.
      inches.preciseX = inchesToMillimetres(inches.preciseX);
      inches.preciseY = inchesToMillimetres(inches.preciseY);
      return inches;
  }

  public static Point inchesToPixels(PrecisionPoint inches) {
      // pixels will be rounded to ints anyway, don't bother with
      // doubles here
      int x = (int) (inches.preciseX * DPI.x);
      int y = (int) (inches.preciseY * DPI.y);
      return new Point(x, y);
  }

  public static Point millimetresToPixels(PrecisionPoint mm) {
      // pixels will be rounded to ints anyway.
      double x = UnitConverter.millimetresToInches(mm.preciseX);
      double y = UnitConverter.millimetresToInches(mm.preciseY);
      return inchesToPixels(new PrecisionPoint(x, y));
  }

  public static PrecisionInsets rectToMillimetres(PrecisionInsets inches) {
      double left = inchesToMillimetres(inches.left);
      double right = inchesToMillimetres(inches.right);
      double top = inchesToMillimetres(inches.top);
      double bottom = inchesToMillimetres(inches.bottom);
      // The PrecisionInsets constructor takes its values as top, left, bottom, right.
      return new PrecisionInsets(top, left, bottom, right);
  }

  public static PrecisionInsets rectToInches(PrecisionInsets mm) {
      double left = millimetresToInches(mm.left);
      double right = millimetresToInches(mm.right);
      double top = millimetresToInches(mm.top);
      double bottom = millimetresToInches(mm.bottom);
      return new PrecisionInsets(top, left, bottom, right);
  }

  public static PrecisionInsets scaleRect(PrecisionInsets inches, Point dpi) {
      // Left and right scale by the horizontal DPI; top and bottom scale by the vertical DPI.
      double left = inches.left * dpi.x;
      double right = inches.right * dpi.x;
      double top = inches.top * dpi.y;
      double bottom = inches.bottom * dpi.y;
      return new PrecisionInsets(top, left, bottom, right);
  }

  public static PrecisionInsets unscaleRect(PrecisionInsets pixels, Point dpi) {
      double left = pixels.left / dpi.x;
      double right = pixels.right / dpi.x;
      double top = pixels.top / dpi.y;
      double bottom = pixels.bottom / dpi.y;
      return new PrecisionInsets(top, left, bottom, right);
  }

  public static PrecisionInsets pixelRectToMillimetres(PrecisionInsets pixels, Point dpi) {
      return rectToMillimetres(unscaleRect(pixels, dpi));
  }

  public static PrecisionInsets millimetresRectToPixels(PrecisionInsets mm, Point dpi) {
      return scaleRect(rectToInches(mm), dpi);
  }
}
