package com.bravavik.quiclick.net;

public class DeviceRegisterParser extends ResponseParser {

	/**
	 * The device id of a device.register answer; null when missing.
	 */
	public String parse(String body) {
		return data(body).optString("devId", null);
	}
}
