// Stand-in for the IM SDK type ICloudContact (outside code that can't be had).
package com.alibaba.mobileim.channel.contact;

/** A contact in the cloud's recent-contact list. */
public interface ICloudContact {

	long getLatestTime();

	String getLid();
}
