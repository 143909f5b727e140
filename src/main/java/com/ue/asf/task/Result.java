/*
 * Carries a task outcome: a success flag, a numeric code, a payload with a format tag, ordered
 * messages and named attributes. Typed getters convert attributes through Value, toString writes
 * everything as one JSON object, and the String constructor reads that shape back. A round trip
 * collapses all messages into one joined string.
 */
package com.ue.asf.task;

import com.ue.asf.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Result {
    private boolean result= false;
    private int resultCode= 0;
    /**
     * Stays "TEXT" unless a constructor receives a non-null format or the parsed JSON has a
     * dataFormat key.
     */
    private String dataFormat= "TEXT";
    private Object data;
    private List<Message> messages= new ArrayList<>();
    private Map<String,Object> attributes= new HashMap<>();

    public class Message {
        private long code;
        private String message;
        public Message(String message){
            this.message= message;
        }
        public Message(long code,String message){
            this.code= code;
            this.message= message;
        }
        public long getCode() {
            return code;
        }
        public void setCode(long code) {
            this.code = code;
        }
        public String getMessage() {
            return message;
        }
        public void setMessage(String message) {
            this.message = message;
        }
        @Override
        public String toString(){
            // A positive code is shown in brackets before the text, e.g. code 5 with "done" gives
            // "[5]done"; zero or negative codes show only the text.
            return (this.code>0?"["+this.code+"]":"")+this.message;
        }
    }

    public Long getLong(String attrName) {
        // An absent key yields 0; a present value is converted by Value.getLong, which also falls
        // back to 0 when it cannot parse the value.
        return attributes.containsKey(attrName) ? Value.getLong(attributes.get(attrName)) : 0l;
    }

    public String getString(String attrName){
        // Returns null for an absent key but "" for a key whose value Value.getString treats as
        // empty.
        return attributes.containsKey(attrName) ? Value.getString(attributes.get(attrName)) : null;
    }

    public Object get(String attrName){
        return attributes.get(attrName);
    }

    public List<Message> getMessages() {
        // Returns the live list, so changes made by the caller affect this result and its message
        // text.
        return messages;
    }

    public void set(String attrName,Object value) {
        attributes.put(attrName,value);
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /**
     * Drops any earlier messages, so afterwards exactly one message is held, even when the text is
     * null.
     */
    public void setMessage(String message) {
        this.messages.clear();
        this.messages.add(new Message(message));
    }

    /**
     * The position follows List.add, so it must lie between 0 and the current message count or the
     * list throws IndexOutOfBoundsException.
     */
    public Result addMessage(int pos,String message){
        this.messages.add(pos,new Message(message));
        return this;
    }

    public Result addMessage(String message) {
        this.messages.add(new Message(message));
        return this;
    }

    public Result addMessage(long code,String message) {
        this.messages.add(new Message(code,message));
        return this;
    }

    public Result addMessage(int pos,long code,String message) {
        this.messages.add(pos,new Message(code,message));
        return this;
    }

    public String getMessage() {
        return StringHelper.join(";",this.messages.iterator());
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public Result(){}

    public Result(boolean result,String message,Object data,String dataFormat){
        this.result= result;
        // Goes through setMessage, so one message is stored even when no text is given, holding
        // null.
        this.setMessage(message);
        this.data= data;
        if(dataFormat!=null) this.dataFormat= dataFormat;
    }

    public Result(boolean result,Object data) {
        this(result,null,data,null);
    }

    public Result(boolean result,String message) {
        this(result,message,null,null);
    }

    public Result(boolean result) {
        this(result,null,null,null);
    }

    /**
     * Expects the object toString writes: "result" and "message" must be present or org.json
     * throws, while resultCode, data, dataFormat and attributes are optional. The whole message
     * string becomes a single Message with code 0.
     */
    public Result(String json) throws Exception{
        JSONObject jObject = new JSONObject(json);
        this.result = jObject.getBoolean("result");
        if(jObject.has("resultCode")){
            this.resultCode = jObject.getInt("resultCode");
        }
        this.messages.add(new Message(jObject.getString("message")));
        if(jObject.has("data")){
            this.data = jObject.get("data");
        }
        if(jObject.has("dataFormat")){
            this.dataFormat = jObject.getString("dataFormat");
        }
        if(jObject.has("attributes")){
            JSONArray jArray  = jObject.getJSONArray("attributes");
            if(jArray != null){
                // Each array element is an object whose keys are merged into the attribute map; a
                // key seen again later overwrites the earlier value.
                for(int i = 0;i < jArray.length();i ++){
                    JSONObject jArrayObject = jArray.getJSONObject(i);
                    if(jArrayObject !=null){
                        Iterator<String> it = jArrayObject.keys();
                        while(it.hasNext()){
                            String key = it.next();
                            Object value = jArrayObject.get(key);
                            if(value !=null){
                                this.attributes.put(key,value);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public String toString(){
        try{
            JSONObject jObject = new JSONObject();
            jObject.put("result",result);
            // Adds an extra key named after the outcome; the String constructor does not read it
            // back.
            if(result){
                jObject.put("success","success");
            }else{
                jObject.put("failure","failure");
            }
            jObject.put("message",this.getMessage());
            jObject.put("resultCode",resultCode);
            if(this.data !=null){
                jObject.put("data",this.data);
            }
            if(this.dataFormat !=null){
                jObject.put("dataFormat",this.dataFormat);
            }
            if(this.attributes !=null){
                JSONArray jArray = new JSONArray();
                // Each attribute becomes its own single-key object in an array, the shape the
                // String constructor merges back into the map.
                for(String key:this.attributes.keySet()){
                    JSONObject jArrayObject = new JSONObject();
                    jArrayObject.put(key,this.attributes.get(key));
                    jArray.put(jArrayObject);
                }
                jObject.put("attributes",jArray);
            }
            return jObject.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a sample JSON string to exercise the String constructor; its "success" key is
     * ignored.
     */
    public static void main(String args[]){
        try{
            String sJSON = "{\"message\":\"操作成功！\",\"result\":true,\"dataFormat\":\"TEXT\",\"success\":\"success\"}";
            Result result = new Result(sJSON);
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
