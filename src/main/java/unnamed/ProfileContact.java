/*
 * Holds one contact's profile and serves it through IProfileContact. Most getters return a field
 * as it is, and setters exist for only some fields. Three getters build display text instead:
 * getShopBenefit joins discount, points and free shipping, getBuyerRelation maps buyerLevel to a
 * member title, and getCreateTime formats the creation timestamp as a date. Instances come from
 * the parsers in this package, such as ProfilePacker and ContactListPacker, through the protected
 * constructor.
 */
package unnamed;

import com.alibaba.mobileim.channel.contact.IContactExt;
import com.alibaba.mobileim.channel.contact.IProfileContact;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ProfileContact implements IProfileContact {
	private String profileName;
	private String avatarUrl;
	private boolean packageMail;
	private String selfDesc;
	private String lid;
	/**
	 * Starts at -2, which getGender returns until setGender is called.
	 */
	private int gender = -2;
	private String region;
	private String pubAccountName;
	private String pubAccountContent;
	private long pubAccountId;
	private int pubAccountFollowFlag;
	private List<IContactExt> contactExt;
	private String bgImg;
	/**
	 * Milliseconds since the epoch, boxed so that null can stand for no creation time, which
	 * getCreateTime turns into an empty string.
	 */
	private Long createTime;
	/**
	 * Starts at -1. Being protected, it can also be written directly by subclasses, not only
	 * through setUserIdentity.
	 */
	protected int userIdentity = -1;
	private String shopName;
	private String shopUrl;
	private long buyerRank;
	private long sellerRank;
	private String sellerRankImage;
	private String sellerPraiseRate;
	private String descriptionScore;
	private int descriptionFlag;
	private String descriptionRate;
	private String serviceScore;
	private int serviceFlag;
	private String serviceRate;
	private String deliveryScore;
	private int deliveryFlag;
	private String deliveryRate;
	private int vipLevel;
	/**
	 * Scaled by 100 relative to the figure shown; getShopBenefit divides by 100, so 850 is shown
	 * as 8.5.
	 */
	private Integer discount;
	private String points;
	/**
	 * Null, or any value outside 1 to 4, gives an empty relation text.
	 */
	private Integer buyerLevel;
	private String buyerImg;
	private String isAliEmployee;

	protected ProfileContact() {
	}

	@Override
	public String getShopBenefit() {
		List<String> benefits = new ArrayList();
		if (discount != null) {
			// For example, 850 gives 8.5 and the text "8.5折". A discount of 1000 or more gives
			// 10.0 or above and is left out.
			float dis = discount.intValue() / 100.0F;
			if (dis < 10.0F) {
				benefits.add(dis + "折");
			}

		}

		if (points != null) {
			benefits.add(points + "积分");
		}

		if (packageMail) {
			benefits.add("包邮");
		}

		StringBuilder sb = new StringBuilder();
		// Items are joined by single spaces in the order discount, points, free shipping, e.g.
		// "8.5折 100积分 包邮". With none of them the result is an empty string.
		if (!benefits.isEmpty()) {
			int i = 0;

			for (Iterator<String> iterator = benefits.iterator(); iterator.hasNext(); ++i) {
				String text = iterator.next();
				if (i > 0) {
					sb.append(" ");
				}

				sb.append(text);
			}
		}

		return sb.toString();
	}

	@Override
	public String getBuyerRelation() {
		String result = "";
		if (buyerLevel != null) {
			if (buyerLevel.intValue() == 1) {
				result = "普通会员";
			} else if (buyerLevel.intValue() == 2) {
				result = "高级会员";
			} else if (buyerLevel.intValue() == 3) {
				result = "vip会员";
			} else if (buyerLevel.intValue() == 4) {
				result = "至尊会员";
			}
		}

		return result;
	}

	@Override
	public String getCreateTime() {
		if (createTime == null) {
			return "";
		} else {
			Date date = new Date(createTime.longValue());
			// A new formatter is made on each call and uses the device's default time zone, so the
			// same timestamp can show a different day in another zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			return format.format(date);
		}
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setSelfDesc(String selfDesc) {
		this.selfDesc = selfDesc;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	@Override
	public String getProfileName() {
		return this.profileName;
	}

	@Override
	public String getAvatarUrl() {
		return this.avatarUrl;
	}

	@Override
	public String getSelfDesc() {
		return this.selfDesc;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	@Override
	public String getLid() {
		return this.lid;
	}

	@Override
	public int getGender() {
		return this.gender;
	}

	@Override
	public String getRegion() {
		return this.region;
	}

	@Override
	public String getPubAccountName() {
		return this.pubAccountName;
	}

	@Override
	public String getPubAccountContent() {
		return this.pubAccountContent;
	}

	@Override
	public List<IContactExt> getContactExt() {
		return this.contactExt;
	}

	public void setContactExt(List<IContactExt> contactExt) {
		this.contactExt = contactExt;
	}

	@Override
	public int getUserIdentity() {
		return this.userIdentity;
	}

	public void setUserIdentity(int userIdentity) {
		this.userIdentity = userIdentity;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	@Override
	public String getBgImg() {
		return this.bgImg;
	}

	public void setBgImg(String bgImg) {
		this.bgImg = bgImg;
	}

	@Override
	public String getShopName() {
		return this.shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	@Override
	public String getShopUrl() {
		return this.shopUrl;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}

	@Override
	public long getBuyerRank() {
		return this.buyerRank;
	}

	public void setBuyerRank(long buyerRank) {
		this.buyerRank = buyerRank;
	}

	@Override
	public String getBuyerImg() {
		return this.buyerImg;
	}

	@Override
	public long getSellerRank() {
		return this.sellerRank;
	}

	public void setSellerRank(long sellerRank) {
		this.sellerRank = sellerRank;
	}

	@Override
	public String getSellerRankImage() {
		return this.sellerRankImage;
	}

	@Override
	public String getSellerPraiseRate() {
		return this.sellerPraiseRate;
	}

	@Override
	public String getDescriptionScore() {
		return this.descriptionScore;
	}

	@Override
	public int getDescriptionFlag() {
		return this.descriptionFlag;
	}

	@Override
	public String getDescriptionRate() {
		return this.descriptionRate;
	}

	@Override
	public String getServiceScore() {
		return this.serviceScore;
	}

	@Override
	public int getServiceFlag() {
		return this.serviceFlag;
	}

	@Override
	public String getServiceRate() {
		return this.serviceRate;
	}

	@Override
	public String getDeliveryScore() {
		return this.deliveryScore;
	}

	@Override
	public int getDeliveryFlag() {
		return this.deliveryFlag;
	}

	@Override
	public String getDeliveryRate() {
		return this.deliveryRate;
	}

	@Override
	public int getVipLevel() {
		return this.vipLevel;
	}

	@Override
	public int getPubAccountFollowFlag() {
		return this.pubAccountFollowFlag;
	}

	@Override
	public long getPubAccountId() {
		return this.pubAccountId;
	}

	@Override
	public String getIsAliEmployee() {
		return this.isAliEmployee;
	}

	public void setIsAliEmployee(String isAliEmployee) {
		this.isAliEmployee = isAliEmployee;
	}
}
