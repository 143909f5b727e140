package com.ue.asf.task;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/** Value's JSON and XML text: special characters are escaped so the text parses back to the same value. */
public class ValueTest {

    @Test
    public void jsonValueEscapesLineBreaks() throws Exception {
        String json = "{" + Value.getJSONValue("memo", "say \"hi\"\r\nline2") + "}";
        assertEquals("say \"hi\"\r\nline2", new JSONObject(json).getString("memo"));
    }

    @Test
    public void xmlValueEscapesMarkup() throws Exception {
        String xml = Value.getXMLValue("memo", "a < b & c");
        assertEquals("a < b & c", DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement().getTextContent());
    }
}
