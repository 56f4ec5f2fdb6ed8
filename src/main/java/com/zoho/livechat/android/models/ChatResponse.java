package com.zoho.livechat.android.models;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The reply to a visitor's form message (sendmessage.ls objString): message, sender_name and an
 * optional error {field {name, options}, error_message}.
 */
public class ChatResponse extends JsonTable {

    public ChatResponse(Hashtable data) {
        super(data);
    }

    public String getMessage() {
        return string("message");
    }

    public void setMessage(String message) {
        put("message", message);
    }

    public String getSenderName() {
        return string("sender_name");
    }

    public ResponseError getError() {
        return nested("error", ResponseError::new);
    }

    public static class ResponseError extends JsonTable {
        ResponseError(Hashtable data) {
            super(data);
        }

        /** The form field the reply asks for, or null. */
        public Field getField() {
            return nested("field", Field::new);
        }

        public String getErrorMessage() {
            return string("error_message");
        }
    }

    public static class Field extends JsonTable {
        Field(Hashtable data) {
            super(data);
        }

        /** visitor_name, visitor_email, visitor_phone, campaign... */
        public String getFieldName() {
            return string("name");
        }

        /** The answers offered for the field, or null. */
        public ArrayList getOptions() {
            return list("options");
        }
    }
}
