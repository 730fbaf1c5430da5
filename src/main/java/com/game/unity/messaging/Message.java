package com.game.unity.messaging;

import org.json.JSONException;
import org.json.JSONObject;

/** This is a message entity used to send it. */
public final class Message {
    /** plugin domain name. */
    public final String domain;
    /** action command. */
    public final String scheme;
    /** some message string. */
    public final String data;
    /** extra string. */
    public final String extra;

    /**
     * Here is a message constructor.
     *
     * @param domain domain
     * @param scheme scheme
     * @param data data
     * @param extra extra string.
     */
    public Message(String domain, String scheme, String data, String extra) {
        this.domain = domain;
        this.scheme = scheme;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final String toString() {
        // putOpt leaves out null fields, so a null extra produces no "extra" key.
        try {
            JSONObject object = new JSONObject();
            object.putOpt("domain", domain);
            object.putOpt("scheme", scheme);
            object.putOpt("data", data);
            object.putOpt("extra", extra);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return String.format("%s%s%s%s%s%s%s%s", "communicator://", domain, "$_communicator_", scheme, "$_communicator_", data, "$_communicator_", extra);
        }
    }
}
