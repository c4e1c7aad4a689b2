/*
 * Orders map entries by value only: matches of the fixed OID pattern are removed, and the
 * remainder is parsed as an int, so remainders 2 and 10 sort numerically.
 */
package com.welrivex.fm.snmp.controller;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

public class OidComparator implements Comparator<Map.Entry<String, String>>,Serializable{
	
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
		 // A null value, or a remainder that is not a plain integer, throws and aborts the sort.
		 Integer i1=Integer.parseInt(o1.getValue().replaceAll("1.3.6.1.4.1.2011.2.255.2.4.3.3.",""));
	     Integer i2=Integer.parseInt(o2.getValue().replaceAll("1.3.6.1.4.1.2011.2.255.2.4.3.3.",""));
	     
	     return i1.compareTo(i2);
	}

}
