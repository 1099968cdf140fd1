/*
 * Builds text paths that locate a topic inside a map, and generates random string keys for
 * observable elements. A path joins the label of a topic's text holder and the topic's own label
 * with "/", and findNode splits it to look up the first part in the map and the second part in the
 * element found there. uniqueKey puts a three-letter type code before a random id, and
 * ensureUnique draws new ids until no element in the given list has the same label. Each id is 16
 * bytes from one shared Random, encoded with a Base64 table that uses '-' and '_'.
 */
package cn.telnevia.mindmap.connection;

import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.MapNode;
import cn.telnevia.mindmap.SheetPart;
import cn.telnevia.mindmap.Thumbnailable;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.model2.NodeView;
import cn.telnevia.model2.ViewNode;
import cn.telnevia.observable.ObservableElement;
import cn.telnevia.mindmap.topic.LazyTopicRef;
import cn.telnevia.mindmap.topic.TopicContainer;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.mindmap.topic.TopicTree;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.bouncycastle.util.encoders.Base64Encoder;

public class ConnectionUtils {

    public static final String SEPARATOR = "/";

    /**
     * One generator, seeded with the current time at class load, serves every randomId call.
     */
    private static Random random = new Random(System.currentTimeMillis());

    /**
     * 返回话题的路径, 用以在脑图中定位话题
     * 格式为<源/分支>
     */
    public static String nodePath(TopicNodeBase node) {
        // Both labels are joined as they are, without escaping.
        return node.getTextHolder().getLabel() + SEPARATOR + node.getLabel();
    }

    /**
     * 从脑图中查找话题
     * 路径格式为<源/分支>
     */
    public static TopicNodeBase findNode(MapNode map, String path) {
        // The path must contain the separator, or names has one element and names[1] throws. Only
        // the first two parts are read, so a label holding "/" shifts the parts.
        String[] names = path.split(SEPARATOR);
        MapObject b = map.findByName(names[0]);
        // Returns null when the map has no object of that name. Otherwise the result of findTopic
        // is returned as it is.
        if (b == null) return null;
        return b.getElement().findTopic(names[1]);
    }

    /**
     * Produces keys such as "TPC@" plus the encoded id. Uniqueness is judged only against the
     * getLabel values of the given elements.
     */
    public static String uniqueKey(ObservableElement element, List<? extends ObservableElement> elements) {
        String key = typeCode(element) + "@" + randomId();
        return ensureUnique(element, elements, key);
    }

    /**
     * The supplied key is kept unless it collides. After a new key is drawn, the whole list is
     * scanned again, because the new key could match an element that was already passed. A null
     * list returns the key unchecked.
     */
    public static String ensureUnique(ObservableElement element, List<? extends ObservableElement> elements, String key) {
        if (elements == null) {
            return key;
        }
        boolean found;
        do {
            // 有多个，ID必须唯一
            found = false;
            for (ObservableElement i : elements) {
                if (key.equals(i.getLabel())) {
                    found = true;
                    break;
                }
            }
            if (found) {
                key = typeCode(element) + "@" + randomId();
            }
        } while (found);

        return key;
    }

    /**
     * The instanceof tests run in order and the first match wins, so an element that implements
     * several of these types gets the earliest code. An element matching none gets "", which
     * yields keys that start with "@".
     */
    public static String typeCode(ObservableElement element) {
        if (element instanceof MapNode) {
            return "MMG";
        } else if (element instanceof MapObject) {
            return "VMM";
        } else if (element instanceof TopicStyleHolder) {
            return "MMP";
        } else if (element instanceof TopicNodeBase) {
            return "TPC";
        } else if (element instanceof LazyTopicRef) {
            return "TPD";
        } else if (element instanceof DiagramItem) {
            return "MRF";
        } else if (element instanceof NodeView) {
            return "GNR";
        } else if (element instanceof MapElement) {
            return "BRN";
        } else if (element instanceof SheetPart) {
            return "BRP";
        } else if (element instanceof TopicContainer) {
            return "MPT";
        } else if (element instanceof ImageProvider) {
            return "MKR";
        } else if (element instanceof Branch) {
            return "MKL";
        } else if (element instanceof TopicTree) {
            return "BND";
        } else if (element instanceof TopicFigure) {
            return "RLP";
        } else if (element instanceof ViewNode) {
            return "STY";
        } else if (element instanceof Thumbnailable) {
            return "TMP";
        }
        return "";
    }

    /**
     * 随机生成ID
     */
    public static String randomId() {
        // 16 bytes encode to 24 characters: five full 3-byte groups give 20 characters, and the
        // last byte gives 2 more plus "==" padding.
        byte[] bs = new byte[16];

        random.nextBytes(bs);
        return UrlSafeBase64.toUrlSafeString(bs);
    }

    /**
     * 使用'-'和'_'代替'+'和'/'的Base64编码
     */
    public static class UrlSafeBase64 extends Base64Encoder {
        /**
         * A single encoder, built when the nested class loads, is shared by every toUrlSafeString
         * call.
         */
        private static UrlSafeBase64 instance = new UrlSafeBase64();

        public UrlSafeBase64() {
            // The last two table slots are the index 62 and 63 characters, '+' and '/' in standard
            // Base64. The decoding table is rebuilt afterwards so that reverse lookup matches the
            // changed characters.
            encodingTable[encodingTable.length - 2] = '-';
            encodingTable[encodingTable.length - 1] = '_';
            initialiseDecodingTable();
        }

        public static String toUrlSafeString(byte[] data) {
            ByteArrayOutputStream fOut = new ByteArrayOutputStream();

            try {
                // Writing to a ByteArrayOutputStream does not fail with IOException, so the catch
                // only satisfies the checked signature of encode.
                instance.encode(data, 0, data.length, fOut);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Base64 output is ASCII, so decoding with the platform default charset gives the same
            // text on common charsets.
            return new String(fOut.toByteArray());
        }
    }
}
