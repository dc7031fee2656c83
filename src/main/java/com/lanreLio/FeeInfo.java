/*
 * Parses a pay agent's XML fee file once, in the constructor, into a name-to-text map and an
 * ordered list of priced items, and afterwards only answers lookups. BasePayAgent.initFeeInfo
 * builds one from an assets stream. A parse or number error throws out of the constructor, so no
 * partly filled FeeInfo is ever handed out.
 */
package com.lanreLio;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The fee data of a pay agent, read from its assets file:
 * {@code <feedata><value name="AppKey">..</value><item id="1" price="600" code="sku" desc=".."/></feedata>}.
 */
public class FeeInfo {

    public static class FeeItem {
        private final int id;
        private final int price;
        private final String code;
        private final String desc;

        FeeItem(int id, int price, String code, String desc) {
            this.id = id;
            this.price = price;
            this.code = code;
            this.desc = desc;
        }

        public int getID() {
            return id;
        }

        public int getPrice() {
            return price;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Keyed by the name attribute; a repeated name keeps the text of the last value element.
     */
    private final HashMap<String, String> values = new HashMap<>();
    /**
     * Items in document order; getFeeItem scans this list, so the first item with a matching id
     * and price wins.
     */
    private final List<FeeItem> items = new ArrayList<>();

    public FeeInfo(InputStream in) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        // getElementsByTagName searches all descendants, so value and item elements are found at
        // any depth, not only as direct children of the root.
        NodeList valueNodes = root.getElementsByTagName("value");
        for (int i = 0; i < valueNodes.getLength(); i++) {
            Element e = (Element) valueNodes.item(i);
            // Trimmed, so whitespace or line breaks around the text never reach getValue.
            values.put(e.getAttribute("name"), e.getTextContent().trim());
        }
        NodeList itemNodes = root.getElementsByTagName("item");
        for (int i = 0; i < itemNodes.getLength(); i++) {
            Element e = (Element) itemNodes.item(i);
            // A missing id or price attribute reads as an empty string and parseInt throws, which
            // aborts the whole parse; a missing code or desc becomes an empty string.
            items.add(new FeeItem(Integer.parseInt(e.getAttribute("id")), Integer.parseInt(e.getAttribute("price")),
                    e.getAttribute("code"), e.getAttribute("desc")));
        }
    }

    /**
     * Returns null for a name that has no value element.
     */
    public String getValue(String name) {
        return values.get(name);
    }

    /** The item with this pay id and price, or null. */
    public FeeItem getFeeItem(int payId, int payPrice) {
        // Both fields must match, e.g. id 1 with price 600 finds the item but id 1 with price 1
        // gives null, which GooglePayAgentTest expects to fail the pay at once.
        for (FeeItem item : items) {
            if (item.id == payId && item.price == payPrice) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the internal list itself, so a caller that changes it also changes what getFeeItem
     * finds.
     */
    public List<FeeItem> getFeeItemList() {
        return items;
    }
}
