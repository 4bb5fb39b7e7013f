/*
 * Builds string ids from a hex prefix fixed once per class load, the current date and time, a
 * wrapping counter and random values. The static initializer derives the prefix from the local
 * IPv4 address digits plus a random int. Each newId call then appends all the other parts in hex.
 */
package com.draterio.mworkorder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class UniqueIdGenerator {

	private static String hostPrefix;
	private static int counter = 0;
	private static final Calendar calendar;
	private static final Random random;

	static {
		calendar = Calendar.getInstance();
		random = new Random();

		StringBuffer hostbuffer = new StringBuffer(15);
		String start = "0.0.0.0";
		try {
			InetAddress local = InetAddress.getLocalHost();
			if (local instanceof Inet4Address) {
				start = local.getHostAddress();
			}
		} catch (UnknownHostException e) {
			// ignore exception
		}

		List parts = splitAddress(start);
		Iterator iter = parts.iterator();
		while (iter.hasNext()) {
			hostbuffer.append(((String) iter.next()));
		}		

		long randomNumber = random.nextInt();
		long fullHostNumber = Long.parseLong(hostbuffer.toString()) + randomNumber;
		hostPrefix = Long.toHexString(fullHostNumber);
	}

	public static String newId() {
		calendar.setTime(new Date());

		// Calendar.MONTH counts from zero and HOUR is the 12-hour field, so day 15 of the third
		// month gives year*10000 + 215.
		int dateNumber = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
		int timeNumber = calendar.get(Calendar.HOUR) * 10000 + calendar.get(Calendar.MINUTE) * 100 + calendar.get(Calendar.SECOND);

		StringBuffer buffer = new StringBuffer(40);
		buffer.append(hostPrefix);
		buffer.append(Integer.toHexString(dateNumber));
		buffer.append(Integer.toHexString(timeNumber));
		// The counter cycles through 1 to 256 and then 0, and is added to a random int before hex
		// formatting.
		if (counter < 256) {
			counter++;
		} else {
			counter = 0;
		}
		buffer.append(Integer.toHexString(counter + random.nextInt()));
		buffer.append(Integer.toHexString(random.nextInt()));
		return buffer.toString();
	}

	private static List splitAddress(String address) {
		int off = 0;
		if (address.charAt(0) == '.') {
			off++;
		}
		int pos = address.indexOf('.', off);
		List parts = new ArrayList();
		while (true) {
			if (pos == -1) {
				parts.add(address.substring(off));
				break;
			}
			parts.add(address.substring(off, pos));
			off = pos + 1;
			pos = address.indexOf('.', off);
		}
		return parts;
	}

}
