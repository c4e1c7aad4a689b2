package com.welrivex.extern.fm;

/** 
 * SNMP send api interface
 * 
 */
public interface ISendSnmp 
{
	/** 
	 * 
	 * send SNMP alarm Method
	 * 
	 * @param oalarm
	 * @return int
	 */
    int sendSnmp(AlarmModel oalarm);
    
    /**
     * No description is given; what is counted is up to the implementation.
     */
    int getCount();
}
