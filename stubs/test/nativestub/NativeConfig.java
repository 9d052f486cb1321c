/*
 * Stand-in for the native library: its XML configuration objects (XmlConfigGuest, XmlConfigPhbook).
 * Each object keeps its values in memory; loadFile reads and storeFile writes a real XML file,
 * one element per value under the root element:
 *
 *   <phonebook>
 *     <Address>office-pc.example.test</Address>
 *     <Profile>TCP/IP (TCP)</Profile>
 *     <ScreenBlanked>false</ScreenBlanked>
 *     <CompressionLevel>11</CompressionLevel>
 *     ...
 *   </phonebook>
 *
 * Loading reads the children of whatever root element the file has, keeps the values it knows
 * and overlays them on the current ones. Results: 0 done, 2 no such file, 3 unreadable or not a
 * valid configuration, 4 cannot be written. Objects are found by their native pointer, as the
 * native control finds the phonebook whose pointer WGuestControl gives it.
 */
package nativestub;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

final class NativeConfig {
    static final int OK = 0;
    static final int NO_FILE = 2;
    static final int BAD_FILE = 3;
    static final int WRITE_FAILED = 4;

    private static final Map<Long, NativeConfig> objects = new HashMap<>();
    private static long lastPointer = 0;

    private final String rootName;
    private final Map<String, Object> defaults;
    private final Map<String, Object> values = new LinkedHashMap<>();
    final long pointer;

    private NativeConfig(String rootName, Map<String, Object> defaults, long pointer) {
        this.rootName = rootName;
        this.defaults = defaults;
        this.pointer = pointer;
        values.putAll(defaults);
    }

    /** A new object holding the defaults; its type and default value fix each value's type. */
    static synchronized NativeConfig create(String rootName, Map<String, Object> defaults) {
        NativeConfig config = new NativeConfig(rootName, defaults, ++lastPointer);
        objects.put(config.pointer, config);
        return config;
    }

    static synchronized NativeConfig find(long pointer) {
        return objects.get(pointer);
    }

    static synchronized void destroy(NativeConfig config) {
        objects.remove(config.pointer);
    }

    String getString(String key) {
        return (String) values.get(key);
    }

    boolean getBoolean(String key) {
        return (Boolean) values.get(key);
    }

    int getInt(String key) {
        return (Integer) values.get(key);
    }

    /** Stores value under key; a null string is kept as empty. */
    boolean set(String key, Object value) {
        values.put(key, value == null ? "" : value);
        return true;
    }

    int loadDefault() {
        values.clear();
        values.putAll(defaults);
        return OK;
    }

    int loadFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            NativeTrace.log("config load " + path + ": no such file");
            return NO_FILE;
        }
        Map<String, Object> loaded = new HashMap<>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = dbf.newDocumentBuilder().parse(file);
            NodeList children = doc.getDocumentElement().getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                if (node.getNodeType() != Node.ELEMENT_NODE || !defaults.containsKey(node.getNodeName())) {
                    continue;
                }
                String key = node.getNodeName();
                loaded.put(key, parse(defaults.get(key), node.getTextContent()));
            }
        } catch (Exception e) {
            NativeTrace.log("config load " + path + ": " + e);
            return BAD_FILE;
        }
        values.putAll(loaded);
        NativeTrace.log("config load " + path + ": " + loaded.size() + " values");
        return OK;
    }

    private static Object parse(Object sample, String text) {
        String t = text.trim();
        if (sample instanceof Integer) {
            return Integer.valueOf(t);
        }
        if (sample instanceof Boolean) {
            if (t.equals("true") || t.equals("1")) {
                return Boolean.TRUE;
            }
            if (t.equals("false") || t.equals("0")) {
                return Boolean.FALSE;
            }
            throw new IllegalArgumentException("not a boolean: " + t);
        }
        return text;
    }

    /** Writes every value; the folder must exist, as the callers create it first. */
    int storeFile(String path) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.newDocument();
            Element root = doc.createElement(rootName);
            doc.appendChild(root);
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Element element = doc.createElement(entry.getKey());
                element.setTextContent(String.valueOf(entry.getValue()));
                root.appendChild(element);
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            try (OutputStream out = new FileOutputStream(path)) {
                transformer.transform(new DOMSource(doc), new StreamResult(out));
            }
        } catch (Exception e) {
            NativeTrace.log("config store " + path + ": " + e);
            return WRITE_FAILED;
        }
        NativeTrace.log("config store " + path);
        return OK;
    }
}
