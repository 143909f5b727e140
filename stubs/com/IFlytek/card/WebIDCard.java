// Stand-in for the project's iFlytek ID-card OCR client (vendor cloud service, not reachable
// here). imageContrast reads the image file it is given and answers in the service's shape:
// payload.result.text = Base64 of {"object_list":[{"region_list":[{"type":..,"text_block_list":
// [{"value":..}]}]}]}. Without a recogniser, the regions are the text fields the picture itself
// carries (PNG tEXt chunks, keyword = field such as Name/ID/Address, text = value). A file that
// cannot be read or carries no text gives a payload without result.
package com.IFlytek.card;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class WebIDCard {

    public ResponseData imageContrast(String imagePath) throws IOException {
        JSONArray regions = new JSONArray();
        try (DataInputStream in = new DataInputStream(new FileInputStream(imagePath))) {
            byte[] sig = new byte[8];
            in.readFully(sig);
            if ((sig[0] & 0xff) == 0x89 && sig[1] == 'P' && sig[2] == 'N' && sig[3] == 'G') {
                while (true) {
                    int len;
                    try {
                        len = in.readInt();
                    } catch (EOFException e) {
                        break;
                    }
                    byte[] type = new byte[4];
                    in.readFully(type);
                    byte[] data = new byte[len];
                    in.readFully(data);
                    in.readInt(); // crc
                    String t = new String(type, StandardCharsets.US_ASCII);
                    if ("tEXt".equals(t)) {
                        int zero = 0;
                        while (zero < data.length && data[zero] != 0) zero++;
                        String key = new String(data, 0, zero, StandardCharsets.ISO_8859_1);
                        String value = zero + 1 <= data.length
                                ? new String(data, zero + 1, data.length - zero - 1, StandardCharsets.UTF_8) : "";
                        regions.put(new JSONObject().put("type", key)
                                .put("text_block_list", new JSONArray().put(new JSONObject().put("value", value))));
                    }
                    if ("IEND".equals(t)) {
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ResponseData response = new ResponseData();
        if (regions.length() > 0) {
            try {
                String json = new JSONObject().put("object_list",
                        new JSONArray().put(new JSONObject().put("region_list", regions))).toString();
                Result result = new Result();
                result.text = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
                response.payload.result = result;
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        return response;
    }

    public static class ResponseData {
        private final PayLoad payload = new PayLoad();

        public PayLoad getPayLoad() {
            return payload;
        }
    }

    public static class PayLoad {
        private Result result;

        public Result getResult() {
            return result;
        }
    }

    public static class Result {
        private String text;

        public String getText() {
            return text;
        }
    }
}
