// Stand-in for the IM SDK type IProfileContact (outside code that can't be had).
package com.alibaba.mobileim.channel.contact;

import java.util.List;

/** A contact's profile as the server returns it. */
public interface IProfileContact {

	String getShopBenefit();

	String getBuyerRelation();

	String getCreateTime();

	String getProfileName();

	String getAvatarUrl();

	String getSelfDesc();

	String getLid();

	int getGender();

	String getRegion();

	String getPubAccountName();

	String getPubAccountContent();

	List<IContactExt> getContactExt();

	int getUserIdentity();

	String getBgImg();

	String getShopName();

	String getShopUrl();

	long getBuyerRank();

	String getBuyerImg();

	long getSellerRank();

	String getSellerRankImage();

	String getSellerPraiseRate();

	String getDescriptionScore();

	int getDescriptionFlag();

	String getDescriptionRate();

	String getServiceScore();

	int getServiceFlag();

	String getServiceRate();

	String getDeliveryScore();

	int getDeliveryFlag();

	String getDeliveryRate();

	int getVipLevel();

	int getPubAccountFollowFlag();

	long getPubAccountId();

	String getIsAliEmployee();
}
