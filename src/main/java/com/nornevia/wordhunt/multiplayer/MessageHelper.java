package com.nornevia.wordhunt.multiplayer;

import com.nornevia.wordhunt.util.Serializer;

import java.io.IOException;

/**
 * Converts messages to and from the bytes of a real-time message.
 */
public class MessageHelper {

    public static byte[] getBytes(Message message) throws IOException {
        return Serializer.toByteArray(message);
    }

    public static Message readMessage(byte[] data) throws IOException {
        try {
            return (Message) Serializer.toObject(data);
        } catch (ClassNotFoundException e) {
            // Wrapped, so callers handle one checked IOException for any message that cannot be
            // read back.
            throw new IOException(e);
        }
    }
}
