/*
 * Prints one time-based UUID, formatted as a "urn:uuid:" URN, to standard output.
 */
package org.torbetro.uuid;

import org.safehaus.uuid.*;

public class test {
	
	private static UUIDGenerator uuidGenerator = UUIDGenerator.getInstance();
	/**
	 * Static initializers run in order, so the generator exists before this address is taken from
	 * it.
	 */
	private static EthernetAddress addr = uuidGenerator.getDummyAddress();
	
	public static void main(String[] args) {
		UUID uuid = uuidGenerator.generateTimeBasedUUID(addr);
		String ID = "urn:uuid:"+uuid.toString();
		System.out.println(ID);
	}
}
