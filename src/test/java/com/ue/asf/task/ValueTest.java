package com.ue.asf.task;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

/** Value's JSON text: quotes and line breaks are escaped so the text parses back to the same value. */
public class ValueTest {

    @Test
    public void jsonValueEscapesLineBreaks() throws Exception {
        String json = "{" + Value.getJSONValue("memo", "say \"hi\"\r\nline2") + "}";
        assertEquals("say \"hi\"\r\nline2", new JSONObject(json).getString("memo"));
    }
}
