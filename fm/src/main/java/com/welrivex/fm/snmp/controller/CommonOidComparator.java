/*
 * Orders dotted OID strings segment by segment, comparing numeric segments by value and any other
 * segment as text, so OIDs sort in numeric order; it keeps no state.
 */
package com.welrivex.fm.snmp.controller;

import java.io.Serializable;
import java.util.Comparator;

public class CommonOidComparator implements Comparator<String>, Serializable {
    private static final long serialVersionUID = 1L;


    @Override
    public int compare(String o1, String o2) {
        // Nulls sort before any string, and two nulls are equal.
        if (null == o1 && null == o2) {
            return 0;
        } else if (null == o1) {
            return -1;
        } else if (null == o2) {
            return 1;
        }

        if(o1.equals(o2)){
        	return 0;
        }
        
        String[] o1Arr = o1.split("\\.");
        String[] o2Arr = o2.split("\\.");

        // Example: "1.3.6.1.10" vs "1.3.6.1.9" compares 10 with 9 and returns 1, where plain
        // string order would put it first; a segment that fails to parse on either side, including
        // an empty one or one beyond int range, is compared as text.
        for (int i = 0; i < Math.min(o1Arr.length, o2Arr.length); i++) {
            try {
                int o1Idx = Integer.parseInt(o1Arr[i]);
                int o2Idx = Integer.parseInt(o2Arr[i]);

                if (o1Idx != o2Idx) {
                    return o1Idx < o2Idx ? -1 : 1;
                }
            } catch (NumberFormatException e) {
                // non-numeric segments are compared as text
                if (!o1Arr[i].equals(o2Arr[i])) {
                    return o1Arr[i].compareTo(o2Arr[i]);
                }
            }
        }
        return o1Arr.length == o2Arr.length ? 0 : o1Arr.length > o2Arr.length ? 1 : -1;
    }

}
