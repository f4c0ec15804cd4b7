/*
 * Converts a Serializable object to Java serialization bytes and back; toChallengeData is toObject
 * plus a cast.
 */
package com.nornevia.wordhunt.util;

import com.nornevia.wordhunt.multiplayer.GameData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization of the data that travels between players, such as a challenge's GameData.
 */
public class Serializer {

	public static byte[] toByteArray(Serializable object) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(object);
		// Closing flushes the buffered bytes into bos before they are read.
		oos.close();
		return bos.toByteArray();
	}

	public static GameData toChallengeData(byte[] bytes) throws IOException, ClassNotFoundException {
		// Throws ClassCastException for any other stored type.
		return (GameData) toObject(bytes);
	}

	public static Object toObject(byte[] bytes) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return ois.readObject();
		} finally {
			// Closed in finally whether readObject returns or throws.
			ois.close();
		}
	}
}
