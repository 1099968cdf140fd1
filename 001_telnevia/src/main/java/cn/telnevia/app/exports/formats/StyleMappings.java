package cn.telnevia.app.exports.formats;

import cn.telnevia.model.IndexedRecordStore;
import cn.telnevia.model.IndexedRecords;
import cn.telnevia.model.Record;

import java.util.Arrays;
import java.util.List;

/**
 * The Word styles a document level can be mapped to: kind = style name,
 * value = the font that shows the style in the preview. Levels: 0 title,
 * 1-3 headings, 4 notes.
 */
public class StyleMappings {

    private static final List<Record> records = Arrays.asList(
            new Record("Title", "Title", "(Arial,16,b)"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            new Record("Heading1", "Heading 1", "(Arial,16,b)"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            new Record("Heading2", "Heading 2", "(Arial,14,bi)"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            new Record("Heading3", "Heading 3", "(Arial,13,b)"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            new Record("Normal", "Normal", "(Times New Roman,12)")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    public static List<Record> getRecords() {
        return records;
    }

    public static IndexedRecords getDefaultMapping() {
        IndexedRecords mapping = new IndexedRecordStore();
        for (int level = 0; level < records.size(); level++) {
            mapping.putRecordWithKind(level, records.get(level), records.get(level).kind);
        }
        return mapping;
    }

}
