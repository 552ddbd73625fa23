// Stand-in for the IM SDK's packet encoding (outside code that can't be had): the packets'
// fields travel as UTF-8 JSON, so unpackData(packData()) gives the same packet back.
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;
import java.nio.charset.Charset;

public abstract class WirePacket implements ItfPacker {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public byte[] packData() {
		return new Gson().toJson(this).getBytes(UTF8);
	}

	public int unpackData(byte[] data) {
		if (data == null)
			return 1;
		try {
			final WirePacket self = this;
			Gson gson = new GsonBuilder().registerTypeAdapter(getClass(), new InstanceCreator<Object>() {
				@Override
				public Object createInstance(Type type) {
					return self;
				}
			}).create();
			return gson.fromJson(new String(data, UTF8), getClass()) == this ? 0 : 1;
		} catch (RuntimeException e) {
			return 1;
		}
	}
}
