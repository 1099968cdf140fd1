/*
 * Contract for choosing a printer by name or data, reading its page geometry (bounds, client area,
 * trim, dpi, orientation), and printing the items of a scope drawn from a PrintItemSource.
 */
package cn.telnevia.new_.printing;

import java.util.List;

import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.printing.PrinterData;

@SuppressWarnings("unused")
public interface PrintSettings {

	boolean isAvailable();

	List<String> getPrinterNames();

	PrinterData getSelectedPrinter();

	PrinterData findPrinter(String name);

	void setSelectedPrinter(PrinterData selectedPrinter);

	Rectangle getBounds();

	Rectangle getClientArea();

	Insets getTrim();

	Point getDpi();

	boolean isPortrait();

	boolean print(Object scope, PrintItemSource source);

}
