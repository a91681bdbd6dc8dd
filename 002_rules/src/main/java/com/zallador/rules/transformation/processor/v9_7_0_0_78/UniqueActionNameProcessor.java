/*
 * Makes action column names unique in a metaphor XML document and carries the renames into the
 * table actions. A first pass over the field elements under the first "fields" element keeps the
 * first use of each action column name and maps the id of every later duplicate to its name. Each
 * duplicate then receives a name from StringUtil.generateUniqueName, which is added to the taken
 * names so later duplicates avoid it too. Finally, the field name elements and each actionColumn
 * whose columnId is a renamed id are rewritten, and the document is serialized.
 */
package com.zallador.rules.transformation.processor.v9_7_0_0_78;

import com.zallador.rules.transformation.processor.AbstractMetaphorParsingProcessor;
import com.zallador.rules.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UniqueActionNameProcessor extends AbstractMetaphorParsingProcessor {
    public UniqueActionNameProcessor(InputStream is) throws SAXException, IOException, ParserConfigurationException {
        super(is);
    }

    @Override
    protected ByteArrayOutputStream process() throws TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        // Requires at least one "fields" element in the metaphor namespace; only the first one is
        // used.
        Node fieldsNode = findAllNodes("http://com.zallador.rules/metaphor", "fields").get(0);
        List<String> actionColumnNames = new ArrayList<>();
        Map<String, String> duplicateActionColumnNames = new HashMap<>();
        List<Node> fields = findAllChildNodesWithName(fieldsNode, "field");
        for (Node field : fields) {
            //Find the fieldType node
            Node fieldTypeNode = findAllChildNodesWithName(field, "fieldType").get(0);
            if (fieldTypeNode != null && fieldTypeNode.getTextContent().equals("action")) {
                //Found the action field
                String actionColumnName = findColumnNameNode(field).getTextContent();
                String id = findNodeAttributeValue(field, "id");
                //It is a unique action name
                if (!actionColumnNames.contains(actionColumnName)) {
                    actionColumnNames.add(actionColumnName);
                }
                //The action name is already taken
                else {
                    // Keyed by field id, so the first field with a given name keeps it and every
                    // later one is renamed.
                    duplicateActionColumnNames.put(id, actionColumnName);
                }
            }
        }
        //Generate unique names for the duplicate action names
        for (String columnId : duplicateActionColumnNames.keySet()) {
            String oldName = duplicateActionColumnNames.get(columnId);
            String uniqueName = StringUtil.generateUniqueName(oldName, actionColumnNames);
            // Adding the new name lets the following duplicates, and later renames of the same
            // base name, avoid it.
            actionColumnNames.add(uniqueName);
            duplicateActionColumnNames.put(columnId, uniqueName);
        }
        if (!duplicateActionColumnNames.isEmpty()) {
            // A second pass over the fields, matched by id, applies the new names only when at
            // least one duplicate was found.
            for (Node field : findAllChildNodesWithName(fieldsNode, "field")) {
                String id = findNodeAttributeValue(field, "id");
                if (duplicateActionColumnNames.containsKey(id)) {
                    findColumnNameNode(field).setTextContent(duplicateActionColumnNames.get(id));
                }
            }
        }

        //fix it in the Tables
        List<Node> actionsNodes = findAllNodes("http://com.zallador.rules/metaphor", "actions");
        // The actions section is optional, but when present only its first element is processed.
        if (!actionsNodes.isEmpty()) {
            Node actionsNode = actionsNodes.get(0);
            List<Node> actionNodes = findActions(actionsNode);
            for (Node action : actionNodes) {
                List<Node> actionColumns = findActionColumns(action);
                for (Node actionColumn : actionColumns) {
                    Node nameAttribute = actionColumn.getAttributes().getNamedItem("name");
                    String id = findNodeAttributeValue(actionColumn, "columnId");
                    // An actionColumn is linked to its field through columnId matching the field's
                    // id; its name attribute must exist whenever that id was renamed.
                    if (duplicateActionColumnNames.containsKey(id)) {
                        nameAttribute.setTextContent(duplicateActionColumnNames.get(id));
                    }
                }
            }
        }

        return getParser().writeDocumentToByteArray();
    }

    /**
     * Returns the value of the attribute named by the second argument, or null when the node lacks
     * it.
     */
    private static String findNodeAttributeValue(Node node, String columnId) {
        Node idAttribute = node.getAttributes().getNamedItem(columnId);
        if (idAttribute != null) return idAttribute.getTextContent();
        return null;
    }

    /**
     * Returns the first direct child element with local name "name", or null if there is none.
     */
    private static Node findColumnNameNode(Node field) {
        NodeList children = field.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node item = children.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                if (item.getLocalName().equals("name")) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Only direct child elements named "actionColumn" are collected; deeper descendants are
     * ignored.
     */
    private static List<Node> findActionColumns(Node actionNode) {
        List<Node> results = new ArrayList<>();
        NodeList children = actionNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node item = children.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                if (item.getLocalName().equals("actionColumn")) {
                    results.add(item);
                }
            }
        }
        return results;
    }

    /**
     * Only direct child elements named "action" are collected, in document order.
     */
    private static List<Node> findActions(Node actionsNode) {
        List<Node> results = new ArrayList<>();
        NodeList children = actionsNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node item = children.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                if (item.getLocalName().equals("action")) {
                    results.add(item);
                }
            }
        }
        return results;
    }
}
