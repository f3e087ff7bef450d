// Stand-in for the OMA push SDK's register request (com.tencent.oma.push.message.RegisterRequestEx), which cannot be
// had: what the socket service sends first, written here as one JSON line.
package com.tencent.oma.push.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the builder's fields in one JSON object that toLine writes as a single CRLF-ended line;
 * a value org.json rejects surfaces as IllegalArgumentException.
 */
public class RegisterRequestEx {
    private final JSONObject fields;

    private RegisterRequestEx(JSONObject fields) {
        this.fields = fields;
    }

    public String toLine() {
        return fields.toString() + "\r\n";
    }

    public static class MessageBuilder {
        private final JSONObject fields = new JSONObject();

        private MessageBuilder put(String name, Object value) {
            try {
                fields.put(name, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public MessageBuilder bizType(short bid) {
            return put("bid", bid);
        }

        public MessageBuilder devId(String guid) {
            return put("did", guid);
        }

        public MessageBuilder userId(long uin) {
            return put("uin", uin);
        }

        public MessageBuilder appVersion(String version) {
            return put("ver", version);
        }

        public MessageBuilder netState(int state) {
            return put("net", state);
        }

        public MessageBuilder omgId(String omgId) {
            return put("omgid", omgId);
        }

        public MessageBuilder pushSwitch(int on) {
            return put("switch", on);
        }

        public RegisterRequestEx build() {
            return new RegisterRequestEx(fields);
        }
    }
}
