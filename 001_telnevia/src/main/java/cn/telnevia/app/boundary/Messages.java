package cn.telnevia.app.boundary;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties files in this package whose keys match the field names below.
	 */
	private static final String BUNDLE_NAME = "cn.telnevia.app.boundary.messages"; //$NON-NLS-1$

	/**
	 * NLS fills each public static non-final String field from the key of the same name, so
	 * renaming a field means renaming its key as well.
	 */
	public static String BoundaryShapePropertySection_AdjustFill;
	public static String BoundaryShapePropertySection_BoundaryFillColor;
	/**
	 * Used as the title of BoundaryPropertySection.
	 */
	public static String BoundaryShapePropertySection_BoundaryShape;
	public static String BoundaryShapePropertySection_BoundaryShapeToolTip;
	public static String BoundaryShapePropertySection_Fill;
	public static String BoundaryShapePropertySection_FillColor;
	public static String BoundaryShapePropertySection_FillOpaqueToolTip;
	public static String BoundaryShapePropertySection_Rectangle;
	public static String BoundaryShapePropertySection_RoundedRectangle;
	public static String BoundaryShapePropertySection_Scallops;
	public static String BoundaryShapePropertySection_Shape;
	public static String BoundaryShapePropertySection_ShapeLabel;
	public static String BoundaryShapePropertySection_Tension;
	public static String BoundaryShapePropertySection_Wave;
	/**
	 * Keys from here on are read by the image, map, legend and relationship sections, not only the
	 * boundary one.
	 */
	public static String ImagePropertySection_Image;
	public static String MapAdvancedPropertySection_Advanced;
	public static String MapAdvancedPropertySection_RainbowColor;
	public static String MapAdvancedPropertySection_RainbowColors;
	public static String MapAdvancedPropertySection_SpinyLines;
	public static String MapAdvancedPropertySection_SpinyLines2;
	public static String MapBackgroundPropertySection_Background;
	public static String MapBackgroundPropertySection_BackgroundColor;
	public static String MapBackgroundPropertySection_BackgroundColor2;
	public static String MapLayoutPropertySection_LayoutTitle;
	public static String MapLegendPropertySection_Legend;
	public static String MapLegendPropertySection_ResetLegend;
	public static String MapLegendPropertySection_ShowLegend;
	public static String MapPropertySection_Map;
	public static String RelationshipPropertySection_Relationship;
	public static String RelationshipShapePropertySection_Angled;
	public static String RelationshipShapePropertySection_BeginArrowTypeToolTip;
	public static String RelationshipShapePropertySection_BeginLabel;
	public static String RelationshipShapePropertySection_Curved;
	public static String RelationshipShapePropertySection_Diamond;
	public static String RelationshipShapePropertySection_Dot;
	public static String RelationshipShapePropertySection_EndArrowTypeToolTip;
	public static String RelationshipShapePropertySection_EndLabel;
	public static String RelationshipShapePropertySection_Herringbone;
	/**
	 * AbstractChoicePropertySection reads this as its NONE_LABEL.
	 */
	public static String RelationshipShapePropertySection_None;
	public static String RelationshipShapePropertySection_Normal;
	public static String RelationshipShapePropertySection_RelBeginArrow;
	public static String RelationshipShapePropertySection_RelEndArrow;
	public static String RelationshipShapePropertySection_RelShape;
	public static String RelationshipShapePropertySection_RelShapeToolTip;
	public static String RelationshipShapePropertySection_Shape;
	public static String RelationshipShapePropertySection_ShapeLabel;
	public static String RelationshipShapePropertySection_Spearhead;
	public static String RelationshipShapePropertySection_Sqaure;
	public static String RelationshipShapePropertySection_Straight;
	public static String RelationshipShapePropertySection_Triangle;
	/**
	 * Labels for the layout choices of a topic and its subtopics.
	 */
	public static String TopicLayoutPropertySection_Layout;
	public static String TopicLayoutPropertySection_LayoutLabel;
	public static String TopicLayoutPropertySection_Map;
	public static String TopicLayoutPropertySection_OrgDown;
	public static String TopicLayoutPropertySection_OrgLeft;
	public static String TopicLayoutPropertySection_OrgRight;
	public static String TopicLayoutPropertySection_OrgUp;
	public static String TopicLayoutPropertySection_SubtopicsLayout;
	public static String TopicLayoutPropertySection_TreeLeft;
	public static String TopicLayoutPropertySection_TreeRight;
	/**
	 * Width and shape labels for the line that joins a topic to its subtopics.
	 */
	public static String TopicLinePropertySection_Fat;
	public static String TopicLinePropertySection_Fattest;
	public static String TopicLinePropertySection_Line;
	public static String TopicLinePropertySection_LineColor;
	public static String TopicLinePropertySection_LineLabel;
	public static String TopicLinePropertySection_LineShapeToolTip;
	public static String TopicLinePropertySection_LineWidthToolTip;
	public static String TopicLinePropertySection_Medium;
	public static String TopicLinePropertySection_Thin;
	public static String TopicLinePropertySection_Thinnest;
	public static String TopicLinePropertySection_TopicLineWidth;
	public static String TopicLinePropertySection_WidthLabel;
	public static String TopicPropertySection_Curve;
	public static String TopicPropertySection_Elbow;
	public static String TopicPropertySection_LineColor;
	public static String TopicPropertySection_LineType;
	public static String TopicPropertySection_RoundedElbow;
	public static String TopicPropertySection_Straight;
	public static String TopicPropertySection_Topic;
	/**
	 * Labels for the topic fill, shape and text sections.
	 */
	public static String TopicStylePropertySection_Ellipse;
	public static String TopicStylePropertySection_Gradient;
	public static String TopicStylePropertySection_Style;
	public static String TopicStylePropertySection_TopicFillColor;
	public static String TopicStylePropertySection_TopicShape;
	public static String TopicTextPropertySection_FontLabel;
	public static String TopicTextPropertySection_Text;
	public static String TopicTextPropertySection_TextColor;
	public static String TopicTextPropertySection_TextFont;

	static {
		// Runs once when the class is first loaded and fills every field from the bundle, picking
		// a locale-specific file if one exists. A field whose key is missing gets an NLS "missing
		// message" text rather than null.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Never instantiated; only the static fields are used.
	 */
	private Messages() {
	}
}
